/*
 * A panel of nine alignment buttons and four nudge buttons for placing a subtitle, which forwards
 * clicks to a PositionListener. Alignment clicks pass the button id. getFixCenter maps such an id
 * and a rectangle to an aligned rectangle in coordinates where the frame spans 0 to 1. Nudges move
 * by 0.01 of that range on one axis.
 */
package com.pelvovik.fragment.subtitle;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;

/**
 * 位置
 */
public class SubtitlePositionFragment extends BaseFragment {

    private PositionListener mListener;
    private boolean isPad = false;

    public static SubtitlePositionFragment newInstance() {
        SubtitlePositionFragment fragment = new SubtitlePositionFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_subtitle_position, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_position, container, false);
        }
        init();
        return mRoot;
    }

    /**
     * The nine alignment buttons share mAlignedListener and the four move buttons share
     * mMoveListener, so each listener tells the buttons apart by view id.
     */
    private void init() {
        $(R.id.btn_left_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_top).setOnClickListener(mAlignedListener);
        $(R.id.btn_center_bottom).setOnClickListener(mAlignedListener);
        $(R.id.btn_left_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_right_center).setOnClickListener(mAlignedListener);
        $(R.id.btn_center).setOnClickListener(mAlignedListener);

        $(R.id.btn_move_top).setOnClickListener(mMoveListener);
        $(R.id.btn_move_bottom).setOnClickListener(mMoveListener);
        $(R.id.btn_move_left).setOnClickListener(mMoveListener);
        $(R.id.btn_move_right).setOnClickListener(mMoveListener);
    }

    /**
     * Keeps the rectangle's width and height and places it against the edges or centre named by
     * id. For example, width 0.4 and height 0.1 with btn_center_bottom gives (0.3, 0.9, 0.7, 1.0).
     * An id with no match returns the given rect object itself, and results are not clamped, so a
     * width above 1 gives a negative left edge.
     */
    public RectF getFixCenter(RectF rect, int id){
        float width = rect.width();
        float height = rect.height();
        RectF center = new RectF();
        if (id == R.id.btn_left_top) {
            center.set(0,0,width,height);
        }else if (id == R.id.btn_right_top){
            center.set(1 - width,0,1,height);
        } else if (id == R.id.btn_left_bottom) {
            center.set(0, 1 - height, width ,1);
        } else if (id == R.id.btn_right_bottom) {
            center.set(1 - width,1 - height,1,1);
        } else if (id == R.id.btn_center_bottom) {
            center.set(0.5f - width/2,1 - height,0.5f + width/2,1);
        } else if (id == R.id.btn_center_top) {
            center.set(0.5f - width/2,0,0.5f + width/2,height);
        } else if (id == R.id.btn_center) {
            center.set(0.5f - width/2,0.5f - height/2,0.5f + width/2,0.5f + height/2);
        } else if (id == R.id.btn_left_center) {
            center.set(0,0.5f - height/2,width,0.5f + height/2);
        } else if (id == R.id.btn_right_center) {
            center.set(1 - width,0.5f - height/2,1,0.5f + height/2);
        }else{
            return rect;
        }
        return center;
    }

    /**
     * Forwards the raw view id; the receiver decides the placement, for example through
     * getFixCenter.
     */
    private final View.OnClickListener mAlignedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onChangePosition(view.getId());
            }
        }
    };

    /**
     * Each tap moves by 0.01 on one axis. The top button uses a negative dy because y grows
     * downward, as in getFixCenter where the bottom edge is 1.
     */
    private final View.OnClickListener mMoveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(mListener != null){
                if(view.getId() == R.id.btn_move_left){
                    mListener.onMove(-0.01f,0);
                }else if(view.getId() == R.id.btn_move_right){
                    mListener.onMove(0.01f,0);
                }else if(view.getId() == R.id.btn_move_top){
                    mListener.onMove(0,-0.01f);
                }else if(view.getId() == R.id.btn_move_bottom){
                    mListener.onMove(0,0.01f);
                }
            }
        }
    };

    public void setListener(PositionListener listener) {
        this.mListener = listener;
    }

    @Override
    public int onBackPressed() {
        return -1;
    }

    /**
     * onChangePosition receives an alignment button id, and onMove receives a step in the
     * normalized 0 to 1 frame.
     */
    public interface PositionListener {
        void onChangePosition(int id);
        void onMove(float dx, float dy);
    }
}
