/*
 * Single-method contract: implementers free whatever they hold when release is called.
 */
package com.alvaza.models.internal;

/**
 * 绑定到编辑器素材的对象，不再使用时释放
 */
public interface InternalBindObject {
    void release();
}
