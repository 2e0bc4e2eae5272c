/*
 * Describes an animation type, its interpolation and type-specific parameters, and converts them
 * to and from bytes through a ParcelBuffer. marshall writes the type ordinal, then the
 * interpolation ordinal, then the subclass fields from writeParams. unmarshall reads the two ints
 * in the same order, builds the matching subclass and lets readParams fill it. Only the EXPAND
 * type is handled, as Expand.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.ParcelBuffer;

/**
 * 动画参数
 */
public abstract class AnimationParameters {
    protected final VisualM.AnimationType animationType;
    protected final VisualM.Interpolation interpolation;

    protected AnimationParameters(VisualM.AnimationType animationType, VisualM.Interpolation interpolation) {
        this.animationType = animationType;
        this.interpolation = interpolation;
    }

    /**
     * Returns null for any type other than EXPAND; the buffer is recycled in the finally block on
     * every path, including the early return.
     */
    public static AnimationParameters unmarshall(byte[] data, int off, int len) {
        ParcelBuffer parcel = null;
        try {
            parcel = ParcelBuffer.obtain();
            parcel.unmarshall(data, off, len);
            VisualM.AnimationType animationType = VisualM.AnimationType.valueOf(parcel.readInt());
            VisualM.Interpolation interpolation = VisualM.Interpolation.valueOf(parcel.readInt());
            if (animationType == VisualM.AnimationType.EXPAND) {
                AnimationParameters result = new Expand(interpolation).readParams(parcel);
                return result;
            }
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
        return null;
    }

    protected abstract void writeParams(ParcelBuffer parcel);

    public VisualM.Interpolation getInterpolation() {
        return interpolation;
    }

    public byte[] marshall() {
        ParcelBuffer parcel = null;
        try {
            parcel = ParcelBuffer.obtain();
            parcel.writeInt(animationType.ordinal());
            parcel.writeInt(interpolation.ordinal());
            // Subclass fields follow the two header ints, and readParams must read them back in
            // the same order.
            writeParams(parcel);
            return parcel.marshall();
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }

    protected abstract AnimationParameters readParams(ParcelBuffer parcel);

    public final static class Expand extends AnimationParameters {
        private Direct direction;
        /**
         * Set to 1 for expand and 0 otherwise by the public constructor.
         */
        private int flag;

        /**
         * Used by unmarshall; direction and flag stay unset until readParams runs.
         */
        protected Expand(VisualM.Interpolation interpolation) {
            super(VisualM.AnimationType.EXPAND, interpolation);
        }

        public Expand(VisualM.Interpolation interpolation, Direct direction, boolean expand) {
            this(interpolation);
            this.direction = direction;
            flag = expand ? 1 : 0;
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {
            parcel.writeInt(direction.ordinal());
            parcel.writeInt(flag);
        }

        @Override
        protected AnimationParameters readParams(ParcelBuffer parcel) {
            direction = Direct.valueOf(parcel.readInt());
            flag = parcel.readInt();
            return this;
        }
    }

    public enum Direct {
        LEFT, UP, RIGHT, DOWN, CENTER;

        public static Direct valueOf(int val) {
            // Out-of-range values fall back to RIGHT, e.g. -1 and 5 both give RIGHT, while 0 gives
            // LEFT.
            return val < 0 || val >= Direct.values().length ? RIGHT : Direct.values()[val];
        }
    }
}
