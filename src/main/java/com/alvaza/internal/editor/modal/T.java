/*
 * Abstract transition base that adds only a protected constructor.
 */
package com.alvaza.internal.editor.modal;

/**
 * 转场基类：两段素材之间的过渡对象，素材通过 setIdentifiedId/setSecondaryId 记下所属转场
 */
public abstract class T extends VisualM {

    protected T() {
        super();
    }
}
