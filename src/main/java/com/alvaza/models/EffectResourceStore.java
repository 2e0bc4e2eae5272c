/*
 * Interface for effects that carry any resource object through setData and getData.
 */
package com.alvaza.models;

/**
 * 可附带资源数据的特效
 */
public interface EffectResourceStore {
    void setData(Object object);

    Object getData();
}
