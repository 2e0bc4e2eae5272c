/*
 * Holds a transition between two visual materials. It keeps the source materials (from, to) and
 * separate copies of them (overlapIn, overlapOut) that are shown during the overlap. Subclasses
 * set the copies' animation in onApply, which runs only when both copies exist. Duplicating a
 * transition goes through clone with the original sources. Parceling adds the transition time and
 * interpolation after the fields written by the superclass.
 */
package com.alvaza.internal.editor.modal;

import android.os.Parcel;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * 两段素材间的转场。转场期间显示两段素材重叠部分的副本：
 * 前一段的结尾(in)与后一段的开头(out)，由子类在 onApply 中设置它们的动画。
 */
public abstract class Identified extends T {
    /**
     * 转场时长(毫秒)
     */
    protected int m_nTransitionTime;
    /**
     * 转场动画的插值方式
     */
    protected VisualM.Interpolation interpolation = VisualM.Interpolation.LINER;
    /**
     * The original materials. getOverlapIn(true) and getOverlapOut(true) return them.
     */
    private VisualM from;
    private VisualM to;
    /**
     * Copies made by createOverlapObjects. They stay null until it is called.
     */
    private VisualM overlapIn;
    private VisualM overlapOut;

    protected Identified() {
        super();
    }

    protected Identified(VisualM from, VisualM to) {
        super();
        this.from = from;
        this.to = to;
    }

    public int getTransitionTime() {
        return m_nTransitionTime;
    }

    public void setTransitionTime(int transitionTime) {
        m_nTransitionTime = transitionTime;
    }

    /**
     * 创建重叠部分的副本：前一段素材的结尾、后一段素材的开头
     */
    protected void createOverlapObjects(VisualM from, VisualM to) {
        // A null input gives a null copy. A null copy stops onApply from running in
        // applyOutputRectangle.
        overlapIn = from == null ? null : (VisualM) from.copy();
        overlapOut = to == null ? null : (VisualM) to.copy();
    }

    /**
     * 记录两段素材所属的转场
     */
    protected void setTransitionInputObjectsStatus(VisualM from, VisualM to) {
        if (from != null) {
            from.setIdentifiedId(this);
        }
        if (to != null) {
            to.setSecondaryId(this);
        }
    }

    public VisualM getOverlapIn() {
        return getOverlapIn(false);
    }

    /**
     * @param source true 返回原素材，false 返回重叠部分的副本
     */
    public VisualM getOverlapIn(boolean source) {
        return source ? from : overlapIn;
    }

    public VisualM getOverlapOut() {
        return getOverlapOut(false);
    }

    /**
     * @param source true 返回原素材，false 返回重叠部分的副本
     */
    public VisualM getOverlapOut(boolean source) {
        return source ? to : overlapOut;
    }

    /**
     * 以新的两段素材复制当前转场
     */
    public abstract Identified clone(VisualM from, VisualM to);

    /**
     * 按输出尺寸设置重叠素材的动画
     *
     * @return 是否已应用
     */
    protected abstract boolean onApply(EnhanceVideoEditor videoEditor);

    @Override
    public void applyOutputRectangle(int outputWidth, int outputHeight, EnhanceVideoEditor editor) {
        // The transition takes the full output size as its own size before subclasses compute the
        // animation.
        setIntrinsicSize(outputWidth, outputHeight);
        // Skipped unless both overlap copies were created. The return value of onApply is ignored.
        if (overlapIn != null && overlapOut != null) {
            onApply(editor);
        }
        super.applyOutputRectangle(outputWidth, outputHeight, editor);
    }

    @Override
    public M copy() {
        // Uses the original materials, not the overlap copies. The subclass's clone decides
        // whether overlaps are made again.
        return clone(from, to);
    }

    @Override
    protected void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        // Must read in the same order writeToParcel writes: time first, then the interpolation as
        // its ordinal.
        m_nTransitionTime = parcel.readInt();
        interpolation = VisualM.Interpolation.valueOf(parcel.readInt());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(m_nTransitionTime);
        parcel.writeInt(interpolation.ordinal());
    }
}
