/*
 * Describes a renderer blend mode as an integer type plus a flag, and converts it to and from
 * bytes through a pooled ParcelBuffer. marshall writes the type, then the flag, then whatever the
 * subclass adds in writeParams. unmarshall reads them back in that order and picks the subclass by
 * a switch on the type. Only the Screen variants go on to call readParams, and they read nothing,
 * so every mode is rebuilt from its constructor alone.
 */
package com.alvaza.models;

import com.alvaza.internal.editor.utils.ParcelBuffer;

/**
 * 混合参数：type 为渲染器的混合模式(滤色 2，画中画的滤色 3，其余模式 4~12)
 */
public abstract class BlendParameters {
    protected final int type;
    /**
     * Every subclass here passes true, and unmarshall discards the stored value, so a decoded
     * object's flag always comes from its constructor.
     */
    protected final boolean flag;

    protected BlendParameters(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    /**
     * Reads back what marshall writes; an unknown type returns null.
     */
    public static BlendParameters unmarshall(byte[] data, int off, int len) {
        ParcelBuffer parcel = null;
        try {
            // The finally block recycles the buffer on every exit, including returns from inside
            // the switch and exceptions during reading.
            parcel = ParcelBuffer.obtain();
            parcel.unmarshall(data, off, len);
            int type = parcel.readInt();
            // The flag is read only to advance past it; Screen always sets true.
            parcel.readBoolean();
            switch (type) {
                case 2:
                    return new Screen().readParams(parcel);
                case 3:
                    return new Screen(true).readParams(parcel);
                // Types 4 to 12 carry no extra fields. For example, Darken marshals to the int 4
                // and the boolean true and nothing more, so nothing is read past the flag.
                case 4:
                    return new Darken();
                case 5:
                    return new Overlay();
                case 6:
                    return new Multiply();
                case 7:
                    return new Lighten();
                case 8:
                    return new HardLight();
                case 9:
                    return new SoftLight();
                case 10:
                    return new LinearBurn();
                case 11:
                    return new ColorBurn();
                case 12:
                    return new ColorDodge();
            }
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
        return null;
    }

    /**
     * Runs in marshall after the type and flag. Anything a subclass writes here must be read back
     * in the same order by its branch in unmarshall.
     */
    protected abstract void writeParams(ParcelBuffer parcel);

    public byte[] marshall() {
        ParcelBuffer parcel = null;
        try {
            parcel = ParcelBuffer.obtain();
            // The type must come first because unmarshall reads it first to choose the subclass.
            parcel.writeInt(type);
            parcel.writeBoolean(flag);
            writeParams(parcel);
            return parcel.marshall();
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
    }


    public static class Screen extends BlendParameters {

        public Screen() {
            this(false);
        }

        public Screen(boolean pip) {
            // Type 3 for picture-in-picture, 2 otherwise. The flag is always true.
            super(pip ? 3 : 2, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }

        /**
         * Screen stores no fields beyond the type, so this just returns the instance, which
         * unmarshall returns directly.
         */
        protected Screen readParams(ParcelBuffer parcel) {
            return this;
        }
    }

    /**
     * 变暗
     */
    public static class Darken extends BlendParameters {

        public Darken() {
            super(4, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 叠加
     */
    public static class Overlay extends BlendParameters {

        public Overlay() {
            super(5, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 正片叠底
     */
    public static class Multiply extends BlendParameters {

        public Multiply() {
            super(6, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 变亮
     */
    public static class Lighten extends BlendParameters {

        public Lighten() {
            super(7, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 强光
     */
    public static class HardLight extends BlendParameters {

        public HardLight() {
            super(8, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 柔光
     */
    public static class SoftLight extends BlendParameters {

        public SoftLight() {
            super(9, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 线性加深
     */
    public static class LinearBurn extends BlendParameters {

        public LinearBurn() {
            super(10, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 颜色加深
     */
    public static class ColorBurn extends BlendParameters {

        public ColorBurn() {
            super(11, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }

    /**
     * 颜色减淡
     */
    public static class ColorDodge extends BlendParameters {

        public ColorDodge() {
            // The type must match the case 12 branch in unmarshall. A new mode needs both a
            // distinct type in its constructor and a case there, or it decodes as null.
            super(12, true);
        }

        @Override
        protected void writeParams(ParcelBuffer parcel) {

        }
    }
}
