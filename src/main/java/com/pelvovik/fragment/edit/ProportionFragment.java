/*
 * Shows a four-column grid of aspect-ratio choices. The choice at a tapped position is turned into
 * a float ratio and passed to the listener's setAsp. Icons and names come from two index-aligned
 * resource lists filled before the adapter is built, and the confirm button closes the panel.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.ProportionAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;

import java.util.ArrayList;

public class ProportionFragment extends BaseFragment {
    private VideoHandlerListener mListener;
    /**
     * Icon and name ids at the same index describe one choice, and the index is the position
     * onClickProportion receives.
     */
    ArrayList<Integer> mProportion = new ArrayList<>();
    ArrayList<Integer> mNmae = new ArrayList<>();
    private ProportionAdapter mProportionAdapter;
    private RecyclerView mData;

    public static ProportionFragment newInstance() {
        return new ProportionFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_pad_proportion, container, false);
        initData();
        initView();
        return mRoot;
    }

    private void initView() {
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(R.string.edit_menu_proportion);
        View btnSure = $(R.id.btnSure);
        btnSure.setOnClickListener(v -> onSure());
        mData = (RecyclerView) $(R.id.data);
        // Eight entries in four columns fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false);
        mData.setLayoutManager(layoutManager);
        mProportionAdapter = new ProportionAdapter(mContext, mProportion, mNmae);
        mData.setAdapter(mProportionAdapter);
        mProportionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                onClickProportion(position);
            }
        });
    }

    /**
     * Maps an adapter position to a ratio. Position 0 sends 0 and positions 1 to 7 send fixed
     * fractions in list order, for example position 3 sends 1. The boolean result is not used by
     * the click listener.
     */
    private boolean onClickProportion(int id) {
        float ratio;
        if (id == 0) {
            ratio = 0;
        } else if (id == 1) {
            ratio = 0.5625f;
        } else if (id == 2) {
            ratio = 0.75f;
        } else if (id == 3) {
            ratio = 1;
        } else if (id == 4) {
            ratio = 1.3333334f;
        } else if (id == 5) {
            ratio = 1.7777778f;
        } else if (id == 6) {
            ratio = 0.8571428571429f;
        } else if (id == 7) {
            ratio = 0.8f;
        } else {
            // Any other position returns false without calling setAsp.
            return false;
        }
        mListener.setAsp(ratio);
        return true;
    }

    private void onSure() {
        mListener.onSure(false);
    }

    // 比例图标与名称
    private void initData() {
        // Clearing first keeps the lists from doubling when the view is created again.
        mProportion.clear();
        mNmae.clear();
        mProportion.add(R.drawable.crop_original);
        mProportion.add(R.drawable.proportion_916);
        mProportion.add(R.drawable.proportion_34);
        mProportion.add(R.drawable.proportion_1x1);
        mProportion.add(R.drawable.proportion_43);
        mProportion.add(R.drawable.proportion_169);
        mProportion.add(R.drawable.proportion_67);
        mProportion.add(R.drawable.proportion_45);
        mNmae.add(R.string.proportion_ori);
        mNmae.add(R.string.proportion_9x16);
        mNmae.add(R.string.proportion_3x4);
        mNmae.add(R.string.proportion_1x1);
        mNmae.add(R.string.proportion_4x3);
        mNmae.add(R.string.proportion_16x9);
        mNmae.add(R.string.proportion_6x7);
        mNmae.add(R.string.proportion_4x5);
    }
}
