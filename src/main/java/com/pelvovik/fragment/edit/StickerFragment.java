/*
 * Shows sticker categories as a horizontal tab list above a ViewPager2 of item pages, and applies
 * a picked item to the video through the host activity. The arguments give two URLs and a minimum
 * version. init() asks SortModelEx for categories, and onSort builds the pager from them. An item
 * click runs onStyleItem and then startEdit, which either creates a StickerInfo or updates the one
 * being edited. A downloaded style is then exported to the VirtualVideo; a missing one starts a
 * download, and the local broadcast runs onStyleItem again when it finishes. The tab list, the
 * pager, the page callbacks and the receiver all share mCurrentID, mCheckID, mCheckPosition and
 * mCurFragmentItem, and onBackPressed resets the flags for the next showing.
 */
package com.pelvovik.fragment.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.StickerUtils;
import com.alvaza.VirtualVideo;

import java.io.File;
import java.util.ArrayList;

public class StickerFragment extends BaseFragment {

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private final static String TYPE_URL = "param_type_url";
    private final static String DATA_URL = "param_data_url";
    private final static String MIN_VER = "param_min_ver";

    /**
     * Categories in the same order as the tabs and the pager pages, so one index addresses all
     * three.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    /**
     * mCheckID is the category of the item last picked; mCurrentID is the category whose tab is
     * highlighted.
     */
    private String mTypeUrl, mDataUrl, mCheckID, mCurrentID;
    private SortModelEx mStickerModel;
    private SortAdapter mSortAdapter;
    private EditDataPageAdapter mPageAdapter;
    private RecyclerView mRvStickerSort;
    private ViewPager2 mViewPager;
    private VideoHandlerListener mListener;

    /**
     * Index of the current tab and page; callbacks read it as the page that owned the old check
     * mark.
     */
    private int mCurFragmentItem = 0;
    /**
     * Value handed to EditDataPageAdapter; set to 5 on pad layouts and 4 otherwise in
     * onCreateView.
     */
    private int count = 4;
    private CustomLoadingView mLoadingView;
    /**
     * mEdit is true while an existing sticker is being edited; startEdit sets it false when it
     * creates a new one.
     */
    private boolean mEdit = false;
    private int mCheckPosition, mMinVer;
    /**
     * Set only once a downloaded style is applied; onBackPressed deletes a newly created sticker
     * while this is false.
     */
    private boolean mIsAddSuccess = false;
    private StickerInfo mCurrentInfo;
    /**
     * Set by onEditSticker and cleared in onBackPressed; while true, startEdit takes the edit
     * branch even on pad.
     */
    private boolean mIsEdit = false;
    private boolean isPad = false;
    private EditDragHandler mDragHandler;
    /**
     * Guards updateSticker so it runs once per showing.
     */
    private boolean isRevise = false;

    public static StickerFragment newInstance(String type, String data, int minver) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, type);
        args.putString(DATA_URL, data);
        args.putInt(MIN_VER, minver);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
            mMinVer = getArguments().getInt(MIN_VER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pad layout and the larger count are chosen together.
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            count = 5;
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_sticker, container, false);
        } else {
            count = 4;
            mRoot = inflater.inflate(R.layout.fragment_edit_sticker, container, false);
        }
        // The confirm button runs the same cleanup as the back key.
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_sticker);
        initView();
        init();
        return mRoot;
    }

    private void init() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one used by the sender of the download broadcast;
        // onReceive compares against it again.
        filter.addAction("Sticker_download_success");
        if (getContext() != null) {
            // Registered only when a context exists; onDestroy unregisters under the same check.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, filter);
        }
        mRvStickerSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvStickerSort.setAdapter(mSortAdapter);
        mSortAdapter.setPoint();
        // A tab click moves the pager and then moves the check mark from the old page to the
        // clicked one. mCurFragmentItem is updated last because setChecked still needs the old
        // index.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, object) -> {
            mCurrentID = object;
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            if (mPageAdapter != null) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });
        // Both URLs are required; without them the loading view shows an error, and reloadLoading
        // has no model to retry.
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mStickerModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "stickers", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String e) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(e);
                }

                @Override
                public void onSort(ArrayList<ISortApi> sorts) {
                    mISortApis.clear();
                    mISortApis.addAll(sorts);
                    // The adapter is filled before the empty check, so an empty result also clears
                    // the tab list.
                    mSortAdapter.addAll(mISortApis, 0);
                    mSortAdapter.setCurrent(mCheckID);
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                        return;
                    }
                    initPager();
                }
            });
            mStickerModel.getApiSort(mMinVer);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initView() {
        mRvStickerSort = (RecyclerView) $(R.id.sticker_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Returning false tells the loading view there is nothing to retry.
                if (mStickerModel != null) {
                    mStickerModel.getApiSort(mMinVer);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
    }

    private void initPager() {
        // The tab strip is hidden when there are zero or one categories.
        mRvStickerSort.setVisibility(mISortApis.size() <= 1 ? View.GONE : View.VISIBLE);
        // On a reload the previous page adapter is recycled before it is replaced.
        if (mPageAdapter != null)
            mPageAdapter.recycler();
        // When editing, the pager opens on the sticker's category. getChecked can be negative if
        // that category is absent, and the next check clamps it to page 0.
        if (mCurrentInfo != null) {
            mSortAdapter.setCurrent(mCurrentInfo.getCategory());
            mCurFragmentItem = mSortAdapter.getChecked();
        }
        if (mCurFragmentItem < 0) {
            mCurFragmentItem = 0;
        }
        mPageAdapter = new EditDataPageAdapter(this, mISortApis, mDataUrl, "stickers", false, count, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onItemClick(int position, Object object, ISortApi sortApi) {
                // Whether an item can be added is asked for the edited sticker's start time, or
                // for the playhead when nothing is being edited.
                int currentPosition = 0;
                if (mCurrentInfo == null) {
                    currentPosition = mListener.getCurrentPosition();
                } else {
                    currentPosition = (int) mCurrentInfo.getStart();
                }
                boolean isCan = mListener.isCanAdd(currentPosition);
                if (!isCan) {
                    return;
                }
                mCurrentID = sortApi.getId();
                mCheckID = mCurrentID;
                mCheckPosition = position;
                mPageAdapter.setPosition(mCurrentID, mCheckPosition);
                onStyleItem();
            }

            @Override
            public void onData(int position, ArrayList arrayList) {
                // Logs every page load together with the page currently shown.
                Log.e(TAG, "current===>: "+position+"=mCurFragmentItem==>"+mCurFragmentItem);
                // Only the load of the page on screen hides the loader. It restores the selection
                // only when the edited sticker belongs to that category, so loads of neighbouring
                // pages change nothing.
                if (position == mCurFragmentItem) {
                    mLoadingView.setVisibility(View.GONE);
                    mCurrentID = mISortApis.get(position).getId();
                    if (mCurrentInfo != null && mCurrentInfo.getCategory().equals(mCurrentID)) {
                        mCheckID = mCurrentInfo.getCategory();
                        mSortAdapter.setCurrent(mCurrentInfo.getCategory());
                        if (mSortAdapter.getChecked() >= 0) {
                            mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());
                            mCurFragmentItem = mSortAdapter.getChecked();
                            mRvStickerSort.scrollToPosition(mCurFragmentItem);
                        }
                        mViewPager.setCurrentItem(mCurFragmentItem, false);
                        mPageAdapter.setPosition(mCurFragmentItem, mCurrentInfo.getResourceId());
                        mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, mCurrentInfo.getResourceId());
                    }
                }
            }
        });
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        // Swipes keep the tab highlight and the tab scroll in line with the page.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurFragmentItem = position;
                mCurrentID = mISortApis.get(position).getId();
                mSortAdapter.setCurrent(mCurrentID);
                mRvStickerSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Makes the selection restore happen once per showing; onBackPressed clears it.
     */
    private boolean isRestoreSelect = false;
    /**
     * With a sticker under edit, highlights its category tab, page and item. Otherwise it resets
     * to the first category with no item checked (-1). It needs mPageAdapter, so callers check
     * that it exists first.
     */
    private void restoreSelect() {
        if (mCurrentInfo != null) {
            mCheckID = mCurrentInfo.getCategory();
            mSortAdapter.setCurrent(mCurrentInfo.getCategory());
            if (mSortAdapter.getChecked() >= 0) {
                mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());
                mCurFragmentItem = mSortAdapter.getChecked();
                mRvStickerSort.scrollToPosition(mCurFragmentItem);
            }
            mViewPager.setCurrentItem(mCurFragmentItem, false);
            mPageAdapter.setPosition(mCurFragmentItem, mCurrentInfo.getResourceId());
            mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, mCurrentInfo.getResourceId());
        } else {
            mSortAdapter.setLastCheck(0);
            mRvStickerSort.scrollToPosition(0);
            mViewPager.setCurrentItem(0,true);
            mPageAdapter.setChecked(mCurFragmentItem, 0);
            mCurrentID = mSortAdapter.getCurrent();
            mPageAdapter.setPosition(mCurrentID, -1);
            mPageAdapter.scrollToPosition(0, 0);
            mCurFragmentItem = 0;
        }
    }
    /**
     * Download completions are ignored until isRunning is set, which happens after the selection
     * restore. The item position defaults to -1 when the extra is missing.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isRunning)
                return;
            if (TextUtils.equals("Sticker_download_success", action)) {
                mCheckPosition = intent.getIntExtra("downloaded_item_position", -1);
                onStyleItem();
            }
        }
    };

    /**
     * Records the sticker to edit. On pad the selection is restored right away if the pager
     * already exists; otherwise onHiddenChanged or onData does it later.
     */
    public void onEditSticker(StickerInfo info) {
        this.mCurrentInfo = info;
        mEdit = true;
        mIsEdit = true;
        if (isPad) {
            if (mCurrentInfo != null) {
                if (!isRestoreSelect) {
                    mIsAddSuccess = false;
                    isRestoreSelect = true;
                    if (mPageAdapter != null) {
                        restoreSelect();
                    }
                    isRunning = true;
                }
            }
        }

    }

    /**
     * Highlights the current tab, resolves the picked StyleInfo, pauses playback and applies it,
     * then gives the drag handler the playhead. If mCheckID matches no category, the current page
     * is used.
     */
    private void onStyleItem() {
        mSortAdapter.setCurrent(mCurrentID);
        // The item is read from the page of its category (mCheckID): a download that ends
        // after a swipe reports an item of a page that is no longer the current one.
        int page = mCurFragmentItem;
        for (int i = 0; i < mISortApis.size(); i++) {
            if (TextUtils.equals(mISortApis.get(i).getId(), mCheckID)) {
                page = i;
                break;
            }
        }
        StyleInfo styleInfo = (StyleInfo) mPageAdapter.getObject(page, mCheckPosition);
        mListener.onVideoPause();
        startEdit(styleInfo);
        if (null != mDragHandler) {
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
        }
    }

    /**
     * A null style, for example an index with no item, does nothing.
     */
    private void startEdit(StyleInfo styleInfo) {
        if (styleInfo == null)
            return;
        // Creates a new sticker when none is being edited, or on pad, unless onEditSticker set
        // mIsEdit.
        if ((mCurrentInfo == null || isPad) && !mIsEdit) {//新增
            this.mEdit = false;
            mCurrentInfo = new StickerInfo();
            int currentPosition = mListener.getCurrentPosition();
            // The integer 1500 / 30 is 50, so the start sits 50 before the playhead, clamped to 0.
            // With the playhead at 5000, a duration of 5020 and themeLast 0: start is 4950, end is
            // min(7950, 5020) = 5020, and the span of 70 is under 100, so the add fails.
            int start = currentPosition - 1500 / 30;
            if (start < 0) {
                start = 0;
            }
            int last = mListener.getParamHandler().getThemeLast();
            int end = start + 3000;
            end = Math.min(end, mListener.getDuration() - last);
            if ((end - start) < 100) {
                onToast(getString(R.string.add_failed));
                mCurrentInfo = null;
                return;
            }
            // When bound, the host's index times replace the computed range.
            if (mListener.isBind()) {
                int[] time = mListener.getIndexTime();
                mCurrentInfo.setTimelineRange(time[0], time[1]);
            } else {
                mCurrentInfo.setTimelineRange(start, end);
            }
            mCurrentInfo.setId(Utils.getRandomId());
            // mEdit was just set false, so this always passes true here.
            mListener.getParamHandler().addSticker(mCurrentInfo, !mEdit);
            if (isPad) {
                mListener.onEditSelectData(mCurrentInfo.getId());
            }
            mListener.updateName(mCurrentInfo.getId(), styleInfo.icon);
        } else {//编辑

                // The edit branch pushes updateSticker only once per showing. isRevise is
                // cleared in onBackPressed.
                if (mEdit == true) {
                    if (isRevise==false) {
                        isRevise = true;
                        mListener.getParamHandler().updateSticker(mCurrentInfo);
                    }
                }

            mListener.updateName(mCurrentInfo.getId(), styleInfo.icon);

        }
        if (styleInfo.isdownloaded) {
            File config = new File(styleInfo.mlocalpath, "config.json");
            // Without config.json the style is rejected, and mIsAddSuccess stays false, so backing
            // out deletes the new sticker.
            if (!FileUtils.isExist(config)) {
                onToast(getString(R.string.error_format));
                return;
            }

            mIsAddSuccess = true;
            mCurrentInfo.setStyleId(styleInfo.pid);
            mCurrentInfo.setCategory(styleInfo.category,styleInfo.icon);
            mCurrentInfo.setResourceId(styleInfo.resourceId);
            double srcWidth = styleInfo.srcWidth;
            double srcHeight = styleInfo.srcHeight;
            // Keeps the rect's centre and its longer side, then fits the source aspect. For a
            // 200x100 rect and a 400x200 source (aspect 2), the result is 200x100; for a 200x400
            // source (aspect 0.5), it is 100x200.
            if (srcWidth > 0 && srcHeight > 0) {
                RectF rectOriginal = mCurrentInfo.getRectOriginal();
                if (rectOriginal != null && !rectOriginal.isEmpty()) {
                    double aspectRatio = srcWidth / srcHeight;
                    float max = Math.max(rectOriginal.width(), rectOriginal.height());
                    PointF pointF = new PointF(rectOriginal.centerX(), rectOriginal.centerY());
                    float width=max;
                    float height=max;
                    if (aspectRatio > 1) {
                       height = (float) (width / aspectRatio);
                    } else {
                        width = (float) (height * aspectRatio);
                    }
                    rectOriginal.set(pointF.x - width / 2f, pointF.y - height / 2f, pointF.x + width / 2f, pointF.y + height / 2f);
                }
            }
            // Size is set only for new stickers; an edited sticker keeps its own.
            if (!mEdit) {
                if (styleInfo.isSetSizeW()) {
                    //只有预设才进行设置大小，其它使用默认
                    mCurrentInfo.setDisf(styleInfo.disf);
                } else {
                    // 20 maps to about 0.747 through getCustomSize.
                    int value = 20;
                    mCurrentInfo.setDisf(getCustomSize(value));
                }
            }

            addSticker();
            if (!isPad)
                mListener.onSelectData(mCurrentInfo.getId());
        } else {
            // Starts the download of the item; the broadcast receiver re-runs onStyleItem when it
            // completes.
            mPageAdapter.onDown(mCurFragmentItem, mCheckPosition);
        }
    }

    /**
     * Clamps value to 16..35 and maps it linearly onto 0.2..2.8. For 20: 2.6 * 4 / 19 + 0.2 ≈
     * 0.747; 16 and below give 0.2, and 35 and above give 2.8.
     */
    private float getCustomSize(int value) {
        int min_value = 16, max_value = 35;
        float min_size = 0.2f, max_size = 2.8f;
        value = Math.min(max_value, Math.max(min_value, value));
        float result = (max_size - min_size) * (value - min_value) / (float) (max_value - min_value) + min_size;
        return result;
    }

    /**
     * Looks the style up again through StickerUtils by id and resource id, and exports only if
     * that entry is downloaded.
     */
    private void addSticker() {
        if (mCurrentInfo == null)
            return;
        int id = mCurrentInfo.getStyleId();
        StyleInfo styleInfo = StickerUtils.getInstance().getStyleInfo(id, mCurrentInfo.getResourceId());
        if (styleInfo != null && styleInfo.isdownloaded) {
            bindLiteList(mCurrentInfo);
        } else {
            com.alvaza.utils.Log.e(TAG, "onSaveListener : error");
        }
    }

    private void bindLiteList(StickerInfo currentInfo) {
        if (currentInfo == null) {
            return;
        }
        // The preview aspect and parent size come from the host container's current pixel size.
        FrameLayout container = mListener.getContainer();
        int width = container.getWidth(), height = container.getHeight();
        float previewWidth = width;
        float previewHeight = height;
        float asp = previewWidth / previewHeight;
        currentInfo.setPreviewAsp(asp);
        currentInfo.setParent(previewWidth, previewHeight);
        VirtualVideo mVirtualVideo = mListener.getEditorVideo();
        // The sticker's earlier lite objects are removed from the video before the new export adds
        // its own.
        currentInfo.removeListLiteObject(mVirtualVideo);

        StickerExportHandler handler = new StickerExportHandler(mContext, currentInfo, width, height);
        handler.export(mVirtualVideo);
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Posting to the pager runs the restore after the current message, once the fragment is
        // shown again.
        if (!hidden && mPageAdapter != null) {
            if (!isRestoreSelect) {
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        isRestoreSelect = true;
                        mIsAddSuccess = false;
                        restoreSelect();
                        isRunning = true;
                    }
                });
            }
        }
    }

    @Override
    public int onBackPressed() {
        isRestoreSelect = false;
        // A sticker created in this showing whose style never applied is deleted; a delete step is
        // recorded only if the delete succeeded.
        if (!mEdit && !mIsAddSuccess && mCurrentInfo != null) {
            boolean delete = mListener.getParamHandler().deleteSticker(mCurrentInfo);
            if (delete) {
                mListener.getParamHandler().onDeleteStep();
            }
        }
        mListener.onSure(false);
        if (mCurrentInfo != null) {
            if (!isPad)
                mListener.onSelectData(mCurrentInfo.getId());
        }
        // Clearing these makes the next showing restore its selection and create or edit afresh.
        mCurrentInfo = null;
        isRunning = false;
        mIsEdit = false;
        isRevise = false;
        // Always returns -1.
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        }
        if (mStickerModel != null) {
            // Lets the sort model release its resources when the fragment is destroyed.
            mStickerModel.recycle();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }
}
