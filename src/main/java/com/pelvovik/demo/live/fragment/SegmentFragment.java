/*
 * Portrait-matting picker with three options: off, green screen and AI. Each tap first clears
 * every highlight through recovery, then marks the chosen option with an orange stroke and a
 * selected label, and writes the choice into the activity-scoped LiveRoomViewModel. On open, the
 * AI option is highlighted without the view model being written. Both the confirm button and back
 * report to the host through onSure.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.pelvovik.fragment.recorder.OnRecorderFragmentListener;

/**
 * 人像抠图
 */
public class SegmentFragment extends BaseFragment {
    private LinearLayout llClose, llGreenScreen, llAi;
    private ShapeableImageView ivClose, ivGreenScreen, ivAi;
    private TextView tvClose, tvGreenScreen, tvAi;
    /**
     * Cast in onAttach; a host that does not implement OnRecorderFragmentListener makes the cast
     * throw, so the field is set once attach succeeds.
     */
    private OnRecorderFragmentListener mListener;
    private LiveRoomViewModel mViewModel;

    public static SegmentFragment newInstance() {
        return new SegmentFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnRecorderFragmentListener) context;
    }

    @Override
    public void initView(View view) {
        // Without a listener, no view is bound and no handler is installed.
        if (mListener == null)
            return;
        $(R.id.iv_sure).setOnClickListener(v -> onBackPressed());
        ViewModelStoreOwner activity = getActivity();
        // Same activity-scoped view model as MenuMainFragment, so its segment observer sees the
        // choices made here.
        mViewModel = activity == null ? new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class) :
                new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(LiveRoomViewModel.class);
        llClose = (LinearLayout) $(R.id.ll_close);
        ivClose = (ShapeableImageView) $(R.id.iv_close);
        tvClose = (TextView) $(R.id.tv_close);

        llGreenScreen = (LinearLayout) $(R.id.ll_green_screen);
        ivGreenScreen = (ShapeableImageView) $(R.id.iv_green_screen);
        tvGreenScreen = (TextView) $(R.id.tv_green_screen);

        llAi = (LinearLayout) $(R.id.ll_ai);
        ivAi = (ShapeableImageView) $(R.id.iv_ai);
        tvAi = (TextView) $(R.id.tv_ai);

        // The initial highlight is AI, whatever the view model currently holds.
        recovery();
        ivAi.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.main_orange));
        tvAi.setSelected(true);

        llClose.setOnClickListener(v -> {
            recovery();
            // "Off" only switches segmentation off and leaves the green-screen flag as it was.
            mViewModel.setSegment(false);
            ivClose.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.main_orange));
            tvClose.setSelected(true);
        });
        llGreenScreen.setOnClickListener(v -> {
            recovery();
            ivGreenScreen.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.main_orange));
            tvGreenScreen.setSelected(true);
            // The mode flag is written before segmentation is switched on, both here and in the AI
            // handler.
            mViewModel.setGreenScreen(true);
            mViewModel.setSegment(true);
        });
        llAi.setOnClickListener(v -> {
            recovery();
            ivAi.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.main_orange));
            tvAi.setSelected(true);
            mViewModel.setGreenScreen(false);
            mViewModel.setSegment(true);
        });

    }

    /**
     * Resets all three options to a transparent stroke and an unselected label. Each caller then
     * highlights exactly one option.
     */
    private void recovery() {
        ivClose.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.transparent));
        tvClose.setSelected(false);

        ivGreenScreen.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.transparent));
        tvGreenScreen.setSelected(false);

        ivAi.setStrokeColor(AppCompatResources.getColorStateList(getContext(), R.color.transparent));
        tvAi.setSelected(false);
    }

    @Override
    public int onBackPressed() {
        // Always returns 0, whether or not a listener is set.
        if (mListener != null) {
            mListener.onSure();
        }
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room_segment;
    }
}
