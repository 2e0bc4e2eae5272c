/*
 * A transition that moves both overlap objects downward by the same distance. The getOverlapIn
 * object slides from its rectangle until its top reaches the bottom edge of the frame. The
 * getOverlapOut object starts that same distance above its own rectangle and slides down into
 * place.
 */
package com.alvaza.internal.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.Identified;
import com.alvaza.internal.editor.modal.VisualM;

public class TDown extends Identified {

    /**
     * Used only by CREATOR, which fills the state through readFromParcel.
     */
    private TDown() {

    }

    public TDown(VisualM from, VisualM to) {
        // A transition time of 0 is raised to 15 by setTransitionTime.
        this(from, to, 0);
    }

    public TDown(VisualM from, VisualM to, int transitionTime) {
        super(from, to);
        setTransitionTime(transitionTime);

        createOverlapObjects(from, to);
        setTransitionInputObjectsStatus(from, to);

    }

    @Override
    public Identified clone(VisualM from, VisualM to) {
        return new TDown(from, to, m_nTransitionTime);
    }

    @Override
    public boolean onApply(EnhanceVideoEditor videoEditor) {
        getOverlapIn().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        VisualM inObject = getOverlapIn(true);

        // Set end info for In Object
        Rect from = inObject.getShowRectangleEnd();
        if (from.isEmpty()) {
            from = inObject.getShowRectangleStart();
            if (from.isEmpty())
                from.set(0, 0, getWidth(), getHeight());
        }
        int initialY = from.top;
        Rect to = new Rect(from);
        // Offsets by height minus top so the rectangle's top lands on the bottom edge. With a
        // 720-high frame and a top of 100, it moves down 620.
        to.offset(0, getHeight() - initialY);
        getOverlapIn().setShowRectangle(from, to, getWidth(), getHeight());

        // Set start info for out object
        getOverlapOut().setAnimationType(VisualM.AnimationType.MOVE, interpolation);
        VisualM outObject = getOverlapOut(true);

        from = outObject.getShowRectangleStart();
        if (from.isEmpty()) {
            to = new Rect(0, 0, getWidth(), getHeight());
            from = new Rect(to);
        } else {
            to = new Rect(from);
        }

        // Shifts the start up by the distance the in object travels. With height 720 and initialY
        // 100, the start sits 620 above the target.
        from.offset(0, initialY - getHeight());
        getOverlapOut().setShowRectangle(from, to, getWidth(), getHeight());

        return true;
    }

    @Override
    public void setTransitionTime(int transitionTime) {
        // Values below 15 become 15, so the two-argument constructor ends up with 15.
        m_nTransitionTime = Math.max(transitionTime, 15);
    }

    public static final Parcelable.Creator<TDown> CREATOR = new Parcelable.Creator<TDown>() {

        @Override
        public TDown createFromParcel(Parcel source) {

            TDown td = new TDown();
            td.readFromParcel(source);

            return td;
        }

        @Override
        public TDown[] newArray(int size) {

            return new TDown[size];
        }
    };
}
