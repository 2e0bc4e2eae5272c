package com.rd.do_.for_.for_;

import android.graphics.PointF;

import com.rd.do_.for_.do_.try_;
import com.rd.do_.for_.do_.void_;
import com.rd.do_.int__2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a layer of a composition parsed by the AE engine's internal template parser (the
 * engine maker's code, not in this build). Only the members AEFragmentUtils calls. A layer is
 * shown from its in frame to its out frame of the composition; its in and out are given as
 * fractions of the composition's length, so they follow the composition when it is lengthened.
 */
public class int_ {

    /**
     * Layer kinds that AEFragmentUtils tells apart.
     */
    public enum do_ {
        IMAGE,
        PRE_COMP
    }

    private final int__2 composition;
    private final do_ type;
    private final String name;
    private final String refId;
    private final float inFrame;
    private final float outFrame;
    private final List<com.rd.do_.try_.do_<Float>> visibility = new ArrayList<>();
    private final Properties properties = new Properties();

    /**
     * @param composition the composition the layer is in
     * @param name        layer name
     * @param refId       id of the asset the layer shows
     * @param inFrame     frame the layer is shown from
     * @param outFrame    frame the layer is shown to
     */
    public int_(int__2 composition, do_ type, String name, String refId, float inFrame, float outFrame) {
        this.composition = composition;
        this.type = type;
        this.name = name;
        this.refId = refId;
        this.inFrame = inFrame;
        this.outFrame = outFrame;
        // Shown (1) from the in frame to the out frame.
        visibility.add(new com.rd.do_.try_.do_<>(1f, inFrame, outFrame));
    }

    public do_ Though() {
        return type;
    }

    /**
     * @return the composition the layer is in
     */
    public int__2 This() {
        return composition;
    }

    /**
     * @return layer name
     */
    public String From() {
        return name;
    }

    /**
     * @return id of the asset the layer shows
     */
    public String The() {
        return refId;
    }

    /**
     * @return in, as a fraction of the composition's length
     */
    public float darkness() {
        return inFrame / composition.i();
    }

    /**
     * @return out, as a fraction of the composition's length
     */
    public float I() {
        return outFrame / composition.i();
    }

    /**
     * @return start of a pre-composition's content within the layer, as a fraction of the
     * composition's length; the package format has no pre-compositions, so none is moved
     */
    public float of() {
        return 0;
    }

    /**
     * @return visibility keyframes: value 1 while the layer is shown
     */
    public List<com.rd.do_.try_.do_<Float>> acknowledge() {
        return visibility;
    }

    /**
     * @return the layer's animated properties
     */
    public Properties yet() {
        return properties;
    }

    /**
     * A layer's animated properties whose keyframes AEFragmentUtils moves: position, anchor, text,
     * opacity and mask. The package format gives no keyframes for them, so their lists are empty.
     */
    public static class Properties {
        private final void_<PointF, PointF> position = new void_<>();
        private final void_<Integer, Integer> anchor = new void_<>();
        private final void_<com.rd.do_.try_.int_, com.rd.do_.try_.int_> text = new void_<>();
        private final void_<Float, Float> opacity = new void_<>();
        private final void_<PointF, PointF> mask = new try_();

        public void_<PointF, PointF> This() {
            return position;
        }

        public void_<Integer, Integer> I() {
            return anchor;
        }

        public void_<com.rd.do_.try_.int_, com.rd.do_.try_.int_> of() {
            return text;
        }

        public void_<Float, Float> darkness() {
            return opacity;
        }

        public void_<PointF, PointF> thing() {
            return mask;
        }
    }
}
