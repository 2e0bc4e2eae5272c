/*
 * Drives a DoodleView, supplied by the host through setDoodleView, to draw graffiti over the
 * video. initView uses that view, so it has to be set before onCreateView. Each completed draw
 * saves the canvas to a new temporary PNG and adds a GraffitiInfo through the host's param handler
 * the first time in a session and updates it afterwards, with isAdd tracking which case applies.
 * onBackPressed either saves the final image and pushes it to the editor, or deletes the graffiti
 * when the canvas is empty, then resets the view and clears the session state.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.ColorAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.ui.DoodleView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;

/**
 * 涂鸦Fragment
 */

public class DoodleFragment extends BaseFragment {

    private DoodleView mDoodleView;
    private RecyclerView mRecyclerView;
    private ColorAdapter mColorAdapter;
    private VideoHandlerListener mListener;
    private boolean isPad = false;
    private TextView mTvReset;
    private ImageView mEraser;
    private RadioButton rbFree, rbRect, rbTriangle;
    private TextView mTvAlpha;
    /**
     * The stroke-width slider maps progress 0..100 linearly onto 0..25.
     */
    private final float MAX_STROKE_WIDTH=25f;//画笔最大宽度
    public static DoodleFragment newInstance() {
        return new DoodleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad)
            mRoot = inflater.inflate(R.layout.vemultitrack_fragment_edit_pad_doodle, container, false);
        else mRoot = inflater.inflate(R.layout.vemultitrack_fragment_edit_doodle, container, false);

        $(R.id.btnSure).setOnClickListener(view -> onBackPressed());
        TextView title = (TextView) $(R.id.tvTitle);
        title.setText(R.string.edit_menu_doodle);
        initView();
        init();
        return mRoot;
    }

    private void init() {
        // Clearing isAdd makes the next draw add a new graffiti rather than update one.
        isAdd = false;
        // The view is shared with the host, so it is cleared and made editable each time this
        // fragment shows.
        mDoodleView.reset();
        mDoodleView.setEditable(true);
        mDoodleView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mTvAlpha = (TextView) $(R.id.tvColorAlphaPercent);
        ExtSeekBar2 sbAlpha = (ExtSeekBar2) $(R.id.sbSubtitleColorAlpha);
        sbAlpha.setHideBackground(false);
        sbAlpha.setHidePrompt();
        sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setAlpha is also called directly so the label and view are set even if setProgress fires
        // no change: 10 shows "10%" and an alpha of 0.9.
        sbAlpha.setProgress(10);
        setAlpha(10);
        //画笔宽度
        ExtSeekBar2 sbStrok = (ExtSeekBar2) $(R.id.sbStrokeWdith);
        sbStrok.setHideBackground(false);
        sbStrok.setHidePrompt();
        // Starts the slider at the view's current width, e.g. width 5 gives 5 * 100 / 25 = 20.
        sbStrok.setProgress((int) (mDoodleView.getPaintWidth() * 100 /MAX_STROKE_WIDTH ));
        sbStrok.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mDoodleView != null) {
                    // Progress 40 gives a width of 25 * 40 / 100 = 10.
                    mDoodleView.setPaintWidth(MAX_STROKE_WIDTH*progress/100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rbRect = (RadioButton) $(R.id.rb_doodle_rect);
        rbRect.setOnClickListener(view -> {
            // The shape buttons switch to graph mode and turn the eraser off in both the view and
            // the icon.
            mDoodleView.setMode(DoodleView.MODE.GRAPH_MODE);
            mDoodleView.setGraphType(DoodleView.GRAPH_TYPE.RECT);
            mEraser.setSelected(false);
            mDoodleView.setEraser(false);

        });
        rbTriangle = (RadioButton) $(R.id.rb_doodle_triangle);
        rbTriangle.setOnClickListener(view -> {
            mDoodleView.setMode(DoodleView.MODE.GRAPH_MODE);
            mDoodleView.setGraphType(DoodleView.GRAPH_TYPE.ARROW);
            mEraser.setSelected(false);
            mDoodleView.setEraser(false);
        });

        rbFree = (RadioButton) $(R.id.rb_doodle_free);
        // Free drawing changes only the mode and leaves the eraser state as it is.
        rbFree.setOnClickListener(view -> mDoodleView.setMode(DoodleView.MODE.DOODLE_MODE));
        mDoodleView.setMode(DoodleView.MODE.DOODLE_MODE);
        mDoodleView.setEditable(true);

        mRecyclerView = (RecyclerView) $(R.id.rvColor);
        mColorAdapter = new ColorAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mColorAdapter);
        mColorAdapter.setOnItemClickListener((OnItemClickListener<Integer>) (position, color) -> mDoodleView.setPaintColor(color));

        mEraser = (ImageView) $(R.id.iv_eraser);
        mEraser.setOnClickListener(new View.OnClickListener() {
            // The eraser state lives in this listener and flips on each click.
            private boolean isEraser = false;

            @Override
            public void onClick(View v) {
                if (!isEraser) {
                    isEraser = true;
                } else {
                    isEraser = false;
                }

                mDoodleView.setEraser(isEraser);
                mEraser.setSelected(isEraser);

            }
        });


        mTvReset = (TextView) $(R.id.btnApplyAll);
        Drawable drawable= ResourcesCompat.getDrawable(mContext.getResources(),R.drawable.btn_graffiti_revoke,null);
        if (drawable!= null)
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvReset.setCompoundDrawables(drawable, null, null, null);
        mTvReset.setText(getResources().getString(R.string.edit_undo));
        if (!isPad) mTvReset.setVisibility(View.VISIBLE);
        // Undo removes the last step and disables itself when none remain; the next draw enables
        // it again.
        mTvReset.setOnClickListener((v) -> {
            mDoodleView.revoke();
            if (mDoodleView.getRevokeSize() == 0)
                mTvReset.setEnabled(false);
        });
    }

    public void setDoodleView(DoodleView view) {
        mDoodleView = view;
        if (null != mColorAdapter) {
            // Starts the paint color from the palette's checked item when the adapter exists.
            view.setPaintColor(mColorAdapter.getItem(mColorAdapter.getChecked()));
        }

        mDoodleView.setOnDrawClick(new DoodleView.OnDrawClick() {
            @Override
            public void onDraw() {
                // Each completed draw enables undo and pushes the current image to the timeline.
                mTvReset.setEnabled(true);
                addDoodle();
            }
        });
    }

    private void setAlpha(int progress) {
        String alpha = progress + "%";
        if (mTvAlpha != null && mDoodleView != null) {
            mTvAlpha.setText(alpha);
            // The slider sets transparency, so progress 10 gives alpha 0.9 and 100 gives 0.
            mDoodleView.setAlpha(1 - progress / 100f);
        }
    }

    /**
     * The graffiti being edited, created on the first saved draw of a session.
     */
    private GraffitiInfo mGraffitiInfo;
    private boolean isAdd = false;

    private void addDoodle() {
        int current = mListener.getCurrentPosition();
        // If the host refuses this position, nothing is saved.
        if (!mListener.isCanAdd(current)) return;
        // The end is 3000 after the current position, capped before the theme tail: current 10000,
        // duration 12000 and theme 500 give min(13000, 11500) = 11500.
        int time = Math.min(current + 3000, mListener.getDuration() - mListener.getParamHandler().getThemeLast());
        // The time range is fixed at creation, and later draws keep it.
        if (mGraffitiInfo == null) {
            mGraffitiInfo = new GraffitiInfo(current, time);
            mGraffitiInfo.setTimelineTo(time);
        }
        // Each save writes a new temp file, and the graffiti then points at it.
        String outPath = PathUtils.getTempFileNameForSdcard("temp_graffiti_", "png");
        mDoodleView.save(outPath);
        mGraffitiInfo.setPath(outPath);
        mGraffitiInfo.createObject();
        if (!isAdd) {
            isAdd = true;
            mListener.getParamHandler().addGraffiti(mGraffitiInfo, true);
        } else {
            mListener.getParamHandler().updateGraffiti(mGraffitiInfo);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) init();
    }

    @Override
    public int onBackPressed() {
        if (mListener == null) return -1;
        // A non-empty canvas is saved once more and pushed to the editor only if a graffiti in the
        // handler's list has the same id.
        if (!mDoodleView.isEmpty()) {
            if (mGraffitiInfo != null) {
                String path = PathUtils.getTempFileNameForSdcard("temp_graffiti_", "png");
                mDoodleView.save(path);
                mGraffitiInfo.setPath(path);
                mGraffitiInfo.createObject();
                ArrayList<GraffitiInfo> list = mListener.getParamHandler().getGraffitiList();
                for (int i = 0; i < list.size(); i++) {
                    GraffitiInfo graffitiInfo = list.get(i);
                    if (graffitiInfo.getId() == mGraffitiInfo.getId()) {
                        mListener.getEditorVideo().updateSubtitleObject(mGraffitiInfo.getLiteObject());
                        break;
                    }
                }
            }
        } else {
            // An empty canvas deletes any graffiti added in this session and records a delete
            // step.
            if (mGraffitiInfo != null){
                mListener.getParamHandler().deleteGraffiti(mGraffitiInfo);
                mListener.getParamHandler().onDeleteStep();
            }
            mGraffitiInfo = null;
        }
        mDoodleView.setVisibility(View.GONE);
        mDoodleView.reset();
        mListener.onSure(true);
        // On phones, the finished graffiti is then selected by id.
        if (!isPad&&mGraffitiInfo!=null)
        mListener.onSelectData(mGraffitiInfo.getId());

        // Clears the session so the next showing starts a new graffiti.
        mGraffitiInfo = null;
        isAdd = false;
        return -1;
    }

}
