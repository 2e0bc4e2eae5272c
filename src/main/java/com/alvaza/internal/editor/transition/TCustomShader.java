/*
 * A transition between two MGroup clips that keeps a list of filter types and mirrors the first
 * one into the native object. The constructor runs its setup in a fixed order: transition time,
 * overlap objects and input status, then the filter, then flags and linear interpolation. Filter
 * parameters pass through native data slot 201 as a ParcelBuffer. The active filter type sits in
 * the low 32 bits of native slot 4, which updateFilterFlags refreshes after setFilterType and
 * again in onApply. Parcelling writes the Java-side filter list after the superclass state.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.Identified;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.ParcelBuffer;

import java.util.ArrayList;
import java.util.List;

public class TCustomShader extends Identified {

    /**
     * Flag bit appended by the public constructor, alongside the blend bit 1 << 9.
     */
    private final long defaultFlag = 0x01;

    //the filter type
    private List<Integer> filterTypes;

    /**
     * Used only by CREATOR. It allocates the filter list so readFromParcel can fill it, and runs
     * none of the transition setup of the public constructor.
     */
    private TCustomShader() {
        filterTypes = new ArrayList<>();
    }

    public TCustomShader(MGroup from, MGroup to, int transitionTime, int filterType) {
        this(from, to, transitionTime, null, filterType);
    }

    public TCustomShader(MGroup from, MGroup to, int transitionTime) {
        this(from, to, transitionTime, 0);
    }

    public TCustomShader(MGroup from, MGroup to, int transitionTime, VisualM.FilterParams
            filterParams, int filterType) {
        super(from, to);

        filterTypes = new ArrayList<>();
        setTransitionTime(transitionTime);

        createOverlapObjects(from, to);
        setTransitionInputObjectsStatus(from, to);

        setFilterType(filterType, filterParams);

        appendFlag(defaultFlag);
        setBlendEnabled(true);
        interpolation = VisualM.Interpolation.LINER;
    }

    /**
     * With append false, the filter type is written first, with negatives clamped to 0 (for
     * example -3 becomes 0), and then the parameters. With append true, only the parameters are
     * written. Null params are replaced by a default FilterParams, so the record always has a
     * parameter block. The unclamped value is returned.
     */
    private int writeFilter(int filterValue, VisualM.FilterParams filterParams, ParcelBuffer pb,
                            boolean append) {
        if (!append) {
            pb.writeInt(filterValue < 0 ? 0 : filterValue);
        }
        if (null == filterParams) {
            filterParams = new VisualM.FilterParams();
        }
        filterParams.writeToParcel(pb);

        return filterValue;
    }

    // this function will write filter to the native code.
    private int exchangeFilter(int filterValue, VisualM.FilterParams filterParams, boolean append) {
        // Append mode clears slot 201 and starts from an empty buffer. Otherwise the existing
        // bytes are loaded first, so the new record joins them. The finally block stores the
        // buffer back and recycles it even if writing throws.
        ParcelBuffer pb = ParcelBuffer.obtain();
        try {
            if (append) {
                native_setData(201, null);
            } else {
                final byte[] buffer = native_getByteArray(201);
                if (buffer != null && buffer.length > 0) {
                    pb.unmarshall(buffer, 0, buffer.length);
                }
            }
            return writeFilter(filterValue, filterParams, pb, append);
        } finally {
            native_setData(201, pb.marshall());
            pb.recycle();
        }
    }

    // update the filter type in the low 32 bits of the native flags.
    private void updateFilterFlags() {
        // Example: a slot value of 0x0000000500000003 with first filter 7 becomes
        // 0x0000000500000007. An empty list writes 0 into the low half.
        long flag = native_getLong(4);
        flag &= 0xFFFFFFFF00000000L;
        flag |= (filterTypes.size() > 0 ? filterTypes.get(0) : 0L);
        native_setData(4, flag);
    }
    //set the filter type.
    private void storeFilter(int filterValue, VisualM.FilterParams filterParams, boolean append) {
        // Only append mode records the type in filterTypes, and it goes at index 0, so the most
        // recent setFilterType call is the one updateFilterFlags publishes.
        int retFilterType = exchangeFilter(filterValue, filterParams, append);
        if (append) {
            filterTypes.add(0, retFilterType);
        }
    }

    /**
     * Adds a typed record to the native data without touching filterTypes or the flags, so
     * getFilterType does not change.
     */
    public void addFilterType(int fType) {
        storeFilter(fType, null, false);
    }

    @Override
    public synchronized void applyOutputRectangle(int width, int height, EnhanceVideoEditor videoEditor) {
        super.applyOutputRectangle(width, height, videoEditor);
        // Shows the transition over the full output area, sized by the superclass call above.
        setShowRectangle(new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public Identified clone(VisualM from, VisualM to) {
        // The clone keeps only the transition time; it is built with filter type 0 and default
        // parameters.
        return new TCustomShader((MGroup) from, (MGroup) to, m_nTransitionTime);
    }

    /**
     * Reads the value that updateFilterFlags stores, not the Java list.
     */
    public int getFilterType() {
        return (int) (native_getLong(4) & 0xffffffffL);
    }

    @Override
    protected boolean onApply(EnhanceVideoEditor videoEditor) {
        // The incoming rectangle falls back from the end rectangle to the start rectangle, then to
        // the full frame. The outgoing rectangle falls back from its start rectangle to the full
        // frame.
        VisualM inObject = getOverlapIn();
        inObject.setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        Rect from = getOverlapIn(true).getShowRectangleEnd();

        if (from.isEmpty()) {
            from = getOverlapIn(true).getShowRectangleStart();
        }

        if (from.isEmpty()) {
            from.set(0, 0, getWidth(), getHeight());
        }
        getOverlapIn().setFadeInOut(0, 0);
        getOverlapIn().setShowRectangle(from, null);

        VisualM outObject = getOverlapOut();
        outObject.setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        Rect to = getOverlapOut(true).getShowRectangleStart();
        if (to.isEmpty()) {
            to.set(0, 0, getWidth(), getHeight());
        }
        getOverlapOut().setShowRectangle(to, null);
        getOverlapOut().setFadeInOut(0, 0);

        // The transition length follows the incoming overlap object's duration.
        setIntrinsicDuration(getOverlapIn().getDuration());

        // Rewrites the low 32 bits of slot 4 from the first entry of filterTypes each time the
        // transition is applied.
        updateFilterFlags();
        return true;
    }

    @Override
    protected void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Must mirror writeToParcel: the list is read after the superclass state.
        source.readList(filterTypes, Integer.class.getClassLoader());
    }

    public void setBlendEnabled(boolean enabled) {
        if (enabled) {
            // Bit 9 (value 512) of the flags; the public constructor sets it.
            appendFlag(1 << 9);
        } else {
            removeFlag(1 << 9);
        }
    }

    public void setFilterType(int filterType) {
        setFilterType(filterType, null);
    }

    public void setFilterType(int filterType, VisualM.FilterParams params) {
        storeFilter(filterType, params, true);
        updateFilterFlags();
    }

    @Override
    public void setTransitionTime(int transitionTime) {
        // Floor of 15: a request of 0 or 10 becomes 15, while 40 stays 40.
        m_nTransitionTime = Math.max(transitionTime, 15);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(filterTypes);
    }

    public static final Parcelable.Creator<TCustomShader> CREATOR = new Creator<TCustomShader>() {

        @Override
        public TCustomShader createFromParcel(Parcel source) {

            TCustomShader tCustomShader = new TCustomShader();
            tCustomShader.readFromParcel(source);

            return tCustomShader;
        }

        @Override
        public TCustomShader[] newArray(int size) {

            return new TCustomShader[size];
        }
    };
}
