package com.alvaza.models;

import com.alvaza.internal.editor.utils.ParcelBuffer;

/**
 * 混合参数
 */
public abstract class BlendParameters {
    protected final int type;
    protected final boolean flag;

    protected BlendParameters(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    /**
     * Only type 2 yields an object. Type 3, which Screen(true) writes, and every other type return
     * null.
     */
    public static BlendParameters unmarshall(byte[] data, int off, int len) {
        ParcelBuffer parcel = null;
        try {
            parcel = ParcelBuffer.obtain();
            parcel.unmarshall(data, off, len);
            int type = parcel.readInt();
            // The flag is read only to advance past it; Screen always sets true.
            parcel.readBoolean();
            switch (type) {
                case 2:
                    return new Screen().readParams(parcel);
            }
        } finally {
            if (null != parcel) {
                parcel.recycle();
            }
        }
        return null;
    }

    protected abstract void writeParams(ParcelBuffer parcel);

    public byte[] marshall() {
        ParcelBuffer parcel = null;
        try {
            parcel = ParcelBuffer.obtain();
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

        protected Screen readParams(ParcelBuffer parcel) {
            return this;
        }
    }
}
