/*
 * Lists the collage items that overlap the current playback position together with the selected
 * collage, and lets the user move the selected one to another item's slot in the collage order.
 * The host reports positions through onGetPosition. It walks mCollageInfos from the end and
 * collects the ids whose ranges strictly contain the time. It computes the selected item's level
 * and refills the adapter only when the level or id set changes. A click moves the selected item
 * within the list, hands the list to the editor video through DataManager, and forces a refresh.
 * Going back reports the selected id to LevelListener and closes the editor.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.LevelAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 画中画层级调整
 */
public class LevelFragment extends BaseFragment implements PreviewPositionListener {
    private VideoHandlerListener mListener;

    /**
     * Collage list obtained from the host's parameter handler; clicks reorder it in place.
     */
    private ArrayList<CollageInfo> mCollageInfos = new ArrayList<>();
    /**
     * Ids shown in the adapter, ordered from the end of mCollageInfos backwards; used to detect
     * when the set changes.
     */
    private ArrayList<Integer> mIdList = new ArrayList<>();

    private RecyclerView mRvLevel;

    private LevelAdapter mLevelAdapter;

    private CollageInfo mCollageInfo;

    private View mMask;

    /**
     * Only while this is true does loadVideo fill the adapter; set when attached or shown, cleared
     * on back.
     */
    private boolean mIsShow = false;

    /**
     * 1-based position of the selected item within mIdList; -1 or 0 forces the next onGetPosition
     * to reload.
     */
    private int mCurrentLevel = 0;

    public static LevelFragment newInstance() {
        return new LevelFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
        mIsShow = true;
    }

    private boolean isPad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_level, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_level, container, false);
        }

        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_levels);
        if (mListener != null) {
            mListener.registerPositionListener(this);
            mCollageInfos = mListener.getParamHandler().getCollageList();
        }
        initView();
        return mRoot;
    }

    private void initView() {
        mRvLevel = (RecyclerView) $(R.id.rv_level);
        mMask = $(R.id.mask);
        Context context = getContext();
        // Without a context the adapter is never created and the first refresh is skipped;
        // loadVideo tolerates the null adapter.
        if (null == context)
            return;
        mRvLevel.setLayoutManager(new WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mLevelAdapter = new LevelAdapter(context);
        mLevelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                int id = (int) obj;
                // Nothing happens until both the list and the selected item exist; the undo step
                // is saved only after that.
                if (null == mCollageInfos || null == mCollageInfo)
                    return;
                mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_level), 5);
                int index = -1;
                int changeIndex = -1;
                for (int i = 0; i < mCollageInfos.size(); i++) {
                    CollageInfo collageInfo = mCollageInfos.get(i);
                    if (collageInfo.getId() == id) {
                        changeIndex = i;
                        // Clicking the selected item itself never sets index, because continue
                        // skips the second check, so the list stays unchanged; the loop ends once
                        // both indices are found.
                        if (index == -1) {
                            continue;
                        }
                        break;
                    }
                    if (mCollageInfo.getId() == collageInfo.getId()) {
                        index = i;
                        if (changeIndex != -1) {
                            break;
                        }
                    }
                }
                if (index != -1 && changeIndex != -1) {
                    swap(mCollageInfos, index, changeIndex);
                    DataManager.removeCollage(mListener.getEditorVideo(), mCollageInfos);
                    DataManager.updateCollage(mListener.getEditorVideo(), mCollageInfos);
                    // Reset because a pure reorder can leave the id set and its size unchanged,
                    // which onGetPosition alone would not detect.
                    mCurrentLevel = 0;
                    onGetPosition(mListener.getCurrentPosition());
                }
            }
        });
        mRvLevel.setAdapter(mLevelAdapter);
        onGetPosition(mListener.getCurrentPosition());
    }

    /**
     * 交换画中画图层位置
     */
    private void swap(List<CollageInfo> list, int fromPosition, int toPosition) {
        // Moves the element rather than exchanging two: with A,B,C,D, moving 0 to 2 gives B,C,A,D.
        // Equal positions change nothing, and a null list throws.
        if (list == null) {
            throw new IllegalStateException("The list can not be empty...");
        }
        CollageInfo element = list.get(fromPosition);
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                list.set(i, list.get(i + 1));
            }
            list.set(toPosition, element);
        }
        if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                list.set(i, list.get(i - 1));
            }
            list.set(toPosition, element);
        }
    }

    private void loadVideo() {
        // Passes the zero-based index of the selected id in mIdList, e.g. level 2 becomes 1.
        if (mIsShow && mMask.getVisibility() == View.GONE) {
            if (mLevelAdapter != null) {
                mLevelAdapter.addAll(mIdList, mCurrentLevel - 1);
            }
        }
    }

    @Override
    public void onGetPosition(int time) {
        // Runs only after the views are bound and while isRunning is set. The mask covers the list
        // when nothing is selected or the selected item does not span the time.
        if (mMask != null && isRunning) {
            if (mCollageInfo == null) {
                mMask.setVisibility(View.VISIBLE);
                return;
            }
            mMask.setVisibility(View.GONE);
            boolean refresh = false;
            int level = 1;
            List<Integer> idList = new ArrayList<>();
            // Walks from the end, so with A,B,C all overlapping and B selected, the ids are C,B,A
            // and the level is 2.
            for (int i = mCollageInfos.size() - 1; i >= 0; i--) {
                CollageInfo collageInfo = mCollageInfos.get(i);
                // Strict bounds: a collage whose start or end equals the time is not listed.
                if (collageInfo.getStart() < time && collageInfo.getEnd() > time) {
                    idList.add(collageInfo.getId());
                    if (!refresh) {
                        if (!mIdList.contains(collageInfo.getId())) {
                            refresh = true;
                        }
                    }
                }
                if (collageInfo.getId() == mCollageInfo.getId()) {
                    if (collageInfo.getStart() < time && collageInfo.getEnd() > time) {
                        level = idList.size();
                        continue;
                    }
                    // Returns before mIdList is touched, so the previous ids remain for the next
                    // refresh.
                    mMask.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // Reloads on a level change, a new id, or a size change, which covers removed ids.
            if (level != mCurrentLevel || refresh || mIdList.size() != idList.size()) {
                mCurrentLevel = level;
                mIdList.clear();
                mIdList.addAll(idList);
                loadVideo();
            }
        }
    }

    /**
     * 设置画中画信息项
     */
    public void setCollageInfo(CollageInfo collageInfo) {
        mCollageInfo = collageInfo;
        // Called before the view exists, it only stores the item; initView performs the first
        // refresh later.
        if (mMask != null) {
            onGetPosition(mListener.getCurrentPosition());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // -1 never equals a computed level, so showing again always reloads, after rereading
            // the collage list.
            mCurrentLevel = -1;
            mIsShow = true;
            mCollageInfos = mListener.getParamHandler().getCollageList();
            onGetPosition(mListener.getCurrentPosition());
        }
    }

    @Override
    public int onBackPressed() {
        if (mLevelListener != null && mCollageInfo != null) {
            // Reports the selected id before closing; nothing is reported when no item is
            // selected.
            mLevelListener.onSwap(mCollageInfo.getId());
        }
        mIsShow = false;
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            // Undoes the registration made in onCreateView.
            mListener.unregisterPositionListener(this);
        }
    }

    public interface LevelListener {
        void onSwap(int id);
    }

    private LevelListener mLevelListener;

    public void setLevelListener(LevelListener levelListener) {
        mLevelListener = levelListener;
    }
}
