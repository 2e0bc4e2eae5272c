/*
 * Shows one page of a categorized resource list in a RecyclerView grid and passes the user's
 * choice to a listener. The config's type string decides which one of eleven adapter kinds
 * loadData creates, and loadData then asks SortModelEx for that page's items. The data callback
 * refills mDataList and posts MSG_DATA; the handler copies the list into the active adapter's item
 * type and then calls the listener's onData. Every public method sends its work through if-else
 * chains to whichever adapter field is non-null. The config must come from the arguments in
 * onAttach before onCreateView runs init, and setListener must be called before the data message
 * is handled for onData to be received.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.AnimDataAdapter;
import com.pelvovik.adapter.BooksStyleAdapter;
import com.pelvovik.adapter.CategoryAdapter;
import com.pelvovik.adapter.EffectsDataAdapter;
import com.pelvovik.adapter.FilterLookupAdapter;
import com.pelvovik.adapter.MaterialLibraryAdapter;
import com.pelvovik.adapter.StickerDataAdapter;
import com.pelvovik.adapter.SubtitleAdapter;
import com.pelvovik.adapter.SubtitleTemplateAdapter;
import com.pelvovik.adapter.TransitionAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.mvp.model.SortModel;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;

import java.util.ArrayList;
import java.util.List;

public class DataSelectionFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the CategoryConfig in the arguments bundle; onAttach
     * reads the config back with the same key.
     */
    private static final String PARAM_CONFIG = "config";

    /**
     * Untyped items from the latest data callback, cleared and refilled each time, so it holds
     * only the newest batch. The handler casts each element to the active adapter's item type, so
     * data of another type would throw ClassCastException. getNum and scrollToPositionLast count
     * only these items, not the leading "none" entry that the anim and category branches add.
     */
    private final ArrayList mDataList = new ArrayList<>();
    /**
     * Null when the fragment was built without arguments; init then returns early, no adapter
     * exists, and every dispatch method does nothing.
     */
    private CategoryConfig mConfig;
    private RecyclerView mRvData;
    /**
     * Created in loadData and recycled in onDestroy; its callback is the only path that fills
     * mDataList.
     */
    private SortModelEx mSortModel;
    private OnSelectionListener mListener;

    /**
     * At most one of these adapter fields is set, by the single branch loadData takes. Each method
     * below tests them in its own order, and the first non-null one wins.
     */
    private CategoryAdapter mCategoryAdapter;
    private FilterLookupAdapter mFilterAdapter;
    private TransitionAdapter mTransitionAdapter;
    private SubtitleAdapter mSubtitleAdapter;
    private SubtitleTemplateAdapter mSubtitleTemplateAdapter;
    private StickerDataAdapter mStickerAdapter;
    private AnimDataAdapter mStickerAnimAdapter, mWordAnimAdapter;
    private EffectsDataAdapter mEffectsAdapter;
    private BooksStyleAdapter mBooksAdapter;
    private MaterialLibraryAdapter mMaterialAdapter;
    /**
     * Message code for delivering fetched data; the callback removes any pending copy before
     * sending, so callbacks that arrive close together collapse into one adapter update.
     */
    private final int MSG_DATA = 20;
    /**
     * Built without an explicit Looper, so messages run on the looper of the thread that
     * constructs the fragment, where touching the adapters is expected to happen.
     */
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_DATA) {

            // Each branch copies the shared list into a typed list because the adapters take typed
            // collections; the order of these checks only matters if more than one adapter were
            // set.
            if (mSubtitleAdapter != null) {
                ArrayList<StyleInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((StyleInfo) mDataList.get(i));
                }
                mSubtitleAdapter.addAll(datas, -1);
            } else if (mFilterAdapter != null) {

                ArrayList<WebFilterInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((WebFilterInfo) mDataList.get(i));
                }
                mFilterAdapter.addAll(true, datas, -1);
            } else if (mEffectsAdapter != null) {

                ArrayList<EffectFilterInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((EffectFilterInfo) mDataList.get(i));
                }
                mEffectsAdapter.addAll(datas, -1);
            } else if (mStickerAdapter != null) {
                ArrayList<StyleInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((StyleInfo) mDataList.get(i));
                }
                mStickerAdapter.addStyles(datas, -1);
            } else if (mTransitionAdapter != null) {
                ArrayList<TransitionInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((TransitionInfo) mDataList.get(i));
                }
                mTransitionAdapter.addData(datas, -1);
            } else if (mStickerAnimAdapter != null) {
                ArrayList<AnimInfo> datas = new ArrayList<>();
                // Inserts a synthetic "none" entry first, with a drawable resource id passed as a
                // string. Adapter position 0 is therefore "no animation", and fetched item i lands
                // at position i + 1; for example, 3 fetched anims give 4 adapter rows.
                datas.add(new AnimInfo(getString(R.string.anim_none), null, Integer.toString(R.drawable.none_gray)));
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((AnimInfo) mDataList.get(i));
                }
                mStickerAnimAdapter.addStyles(datas);
            } else if (mSubtitleTemplateAdapter != null) {
                ArrayList<WordTemplateInfo> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((WordTemplateInfo) mDataList.get(i));
                }
                mSubtitleTemplateAdapter.addAll(datas, -1);
            } else if (mWordAnimAdapter != null) {
                ArrayList<AnimInfo> datas = new ArrayList<>();
                datas.add(new AnimInfo(getString(R.string.anim_none), null, Integer.toString(R.drawable.none_gray)));
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((AnimInfo) mDataList.get(i));
                }
                mWordAnimAdapter.addStyles(datas);
            } else if (mBooksAdapter != null) {
                ArrayList<ImageBean> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((ImageBean) mDataList.get(i));
                }
                mBooksAdapter.addAll(datas, -1);
            } else if (mMaterialAdapter != null) {
                ArrayList<MaterialLibrary> datas = new ArrayList<>();
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((MaterialLibrary) mDataList.get(i));
                }
                mMaterialAdapter.addAll(datas);
            } else if (mCategoryAdapter != null) {

                ArrayList<ICategoryApi> datas = new ArrayList<>();
                // With isNone, a synthetic entry with id "-1" is placed at position 0, and 0 is
                // passed as the second argument; otherwise -1 is passed, as in the other branches.
                if (mConfig.isNone) {
                    ICategoryApi none = new ICategoryApi("", "", getString(R.string.vemultitrack_none));
                    none.setId("-1");
                    datas.add(none);
                }
                for (int i = 0; i < mDataList.size(); i++) {
                    datas.add((ICategoryApi) mDataList.get(i));
                }
                mCategoryAdapter.addAll(datas, mConfig.isNone ? 0 : -1);
            }
            // The listener receives the configured currentIndex rather than a computed position,
            // and the raw list without any synthetic "none" entry.
            if (mListener != null)
                mListener.onData(mConfig.currentIndex, mDataList);
        }
        // Returning false lets the Handler also run its own handleMessage; the default
        // implementation does nothing.
        return false;
    });

    /**
     * Defaults to a horizontal grid with a span of 1, i.e. a single scrolling row.
     */
    public static DataSelectionFragment newInstance(String type, String path, ISortApi sortApi, int currentIndex) {
        return newInstance(type, path, sortApi, currentIndex, true, 1);
    }

    /**
     * Fills only these six config fields; typeUrl and isNone keep whatever values CategoryConfig's
     * constructor gives them.
     */
    public static DataSelectionFragment newInstance(String type, String path, ISortApi sortApi, int currentIndex, boolean isHorizontal, int spanCount) {
        CategoryConfig categoryConfig = new CategoryConfig();
        categoryConfig.type = type;
        categoryConfig.dataUrl = path;
        categoryConfig.sortApi = sortApi;
        categoryConfig.currentIndex = currentIndex;
        categoryConfig.isHorizontal = isHorizontal;
        categoryConfig.spanCount = spanCount;
        return newInstance(categoryConfig);
    }

    /**
     * The config travels in the arguments bundle so the fragment can be rebuilt from its arguments
     * when the framework recreates it.
     */
    public static DataSelectionFragment newInstance(CategoryConfig categoryConfig) {
        DataSelectionFragment myFragment = new DataSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_CONFIG, categoryConfig);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so
     * configuration must go through newInstance and not a constructor.
     */
    public DataSelectionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        mHideFragment = false;
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read here so mConfig is ready before onCreateView calls init; if there are no
            // arguments, it stays null.
            mConfig = bundle.getParcelable(PARAM_CONFIG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_data_selection, container, false);
        init();
        return mRoot;
    }

    private void init() {
        // Without a config, the inflated view is returned empty and no data is requested.
        if (mConfig == null)
            return;

        mRvData = (RecyclerView) $(R.id.rv_data);
        // In a horizontal GridLayoutManager, spanCount counts rows; in a vertical one, it counts
        // columns. For example, spanCount 2 with isHorizontal gives two rows scrolling sideways.
        if (mConfig.isHorizontal)
            mRvData.setLayoutManager(new GridLayoutManager(getContext(), mConfig.spanCount, GridLayoutManager.HORIZONTAL, false));
        else
            mRvData.setLayoutManager(new GridLayoutManager(getContext(), mConfig.spanCount, GridLayoutManager.VERTICAL, false));
        // Must run after mRvData is assigned, because every branch in loadData sets the adapter on
        // it.
        loadData();
    }

    private void loadData() {
        final String type = mConfig.type;
        final ISortApi sortApi = mConfig.sortApi;
        // The callback cancels the loading dialog and replaces the list. A null or empty result
        // still clears the list and sends MSG_DATA, so the adapter gets an empty batch (plus any
        // "none" entry) and onData still fires. Failures are ignored: the list, the adapter and
        // the listener are left untouched.
        mSortModel = new SortModelEx(getContext(), null, mConfig.dataUrl, mConfig.typeUrl, new SortModel.DataCallBack() {
            @Override
            public void onData(List data, String ziyuan) {
                SysAlertDialog.cancelLoadingDialog();
                mDataList.clear();
                if (data != null && data.size() > 0)
                    mDataList.addAll(data);
                mHandler.removeMessages(MSG_DATA);
                mHandler.sendEmptyMessage(MSG_DATA);
            }

            @Override
            public void onFailed(String error) {
            }
        });
        // Ten named type strings each choose a dedicated adapter and request. Any other type falls
        // through to the final branch, which uses CategoryAdapter and passes the whole sortApi to
        // getParticle.
        if ("sub_title".equals(type)) {
            mSubtitleAdapter = new SubtitleAdapter(mContext, true, Glide.with(this));
            mSubtitleAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mSubtitleAdapter);
            // The adapter field is assigned before the request, so it is already non-null when the
            // handler later looks for the active adapter.
            mSortModel.getSubtitle(sortApi.getId());
        } else if ("filter2".equals(type)) {
            // Without a context, this branch creates no adapter and sends no request, so every
            // later dispatch call does nothing.
            if (getContext() != null) {
                mFilterAdapter = new FilterLookupAdapter(getContext(), Glide.with(this));
                mFilterAdapter.setEnableRepeatClick(true);
                mFilterAdapter.setNewFilter(true);
                String color = sortApi.getBgColor();
                if (!TextUtils.isEmpty(color) && !SdkEntry.getSdkService().getUIConfig().isPad())//pad强制使用白色背景
                    mFilterAdapter.setTvBackColor(Color.parseColor("#" + color));
                mFilterAdapter.setOnItemClickListener((position, item) -> {
                    if (mListener != null)
                        mListener.onItemClick(position, item, sortApi);
                });
                mRvData.setAdapter(mFilterAdapter);
                mSortModel.getFilterData(sortApi.getType(), sortApi.getId(), sortApi.getName());
            }
        } else if ("specialeffects".equals(type)) {
            if (getContext() != null) {
                mEffectsAdapter = new EffectsDataAdapter(getContext(), Glide.with(this));
                // The adapter gets the player and thumbnail video through this callback at the
                // moment it needs them. It sees whatever setVideo last stored, or null if setVideo
                // has not been called.
                mEffectsAdapter.setCallback(new EffectsDataAdapter.OnCallBack() {
                    @Override
                    public VirtualVideoView getPlayer() {
                        return mVirtualVideoView;
                    }

                    @Override
                    public VirtualVideo getThumbVirtualVideo() {
                        return mVirtualVideo;
                    }

                    @Override
                    public void onItemClick(int position, String item) {
                        if (mListener != null)
                            mListener.onItemClick(position, item, sortApi);
                    }
                });
                mRvData.setAdapter(mEffectsAdapter);
                mSortModel.getEffectsData(sortApi.getId(), sortApi.getName());
            }
        } else if ("stickers".equals(type)) {
            mStickerAdapter = new StickerDataAdapter(mContext, true, Glide.with(this));
            mStickerAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mStickerAdapter);
            mSortModel.getStickerData(sortApi.getId());
        } else if ("ani_sticker".equals(type)) {
            mStickerAnimAdapter = new AnimDataAdapter(mContext, Glide.with(this));
            mStickerAnimAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mStickerAnimAdapter);
            mSortModel.getStickerAnim(sortApi.getId(), sortApi.getName());
        } else if ("transition".equals(type)) {
            mTransitionAdapter = new TransitionAdapter(getContext(), Glide.with(this));
            mTransitionAdapter.setOnItemClickListener((position, item) -> {
                // Clicks reported with position -1 are dropped here and in the text-template
                // branch; the other branches forward every click.
                if (position != -1 && mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mTransitionAdapter);
            mSortModel.getTransition(getContext(), sortApi.getId());
        } else if ("text_template".equals(type)) {
            mSubtitleTemplateAdapter = new SubtitleTemplateAdapter(getContext(), Glide.with(this));
            mSubtitleTemplateAdapter.setOnItemClickListener((position, item) -> {
                if (position != -1 && mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mSubtitleTemplateAdapter);
            mSortModel.getSubtitleTemplate(sortApi.getId());
        } else if ("ani_subtitle".equals(type)) {
            mWordAnimAdapter = new AnimDataAdapter(mContext, Glide.with(this));
            mWordAnimAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mWordAnimAdapter);
            mSortModel.getWordAnim(sortApi.getId(), sortApi.getName());
        } else if ("books_style".equals(type)) {
            mBooksAdapter = new BooksStyleAdapter(getContext(), Glide.with(this));
            mBooksAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mBooksAdapter);
            mSortModel.getBooksStyle(sortApi.getId());
        } else if ("cloud_video".equals(type)) {
            mMaterialAdapter = new MaterialLibraryAdapter(getContext(), Glide.with(this));
            mMaterialAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mMaterialAdapter);
            mSortModel.getMaterial(sortApi.getId(), sortApi.getName());
        } else {
            // Unlike the other adapters, CategoryAdapter receives the whole config, and it allows
            // repeat clicks on the same item, as the filter adapter does.
            mCategoryAdapter = new CategoryAdapter(getContext(), mConfig, Glide.with(this));
            mCategoryAdapter.setEnableRepeatClick(true);
            mCategoryAdapter.setOnItemClickListener((position, item) -> {
                if (mListener != null)
                    mListener.onItemClick(position, item, sortApi);
            });
            mRvData.setAdapter(mCategoryAdapter);
            mSortModel.getParticle(sortApi);
        }
    }

    private VirtualVideoView mVirtualVideoView;
    private VirtualVideo mVirtualVideo;

    /**
     * Can be called before or after loading, because the effects callback reads these fields each
     * time the adapter asks.
     */
    public void setVideo(VirtualVideoView virtualVideoView, VirtualVideo virtualVideo) {
        mVirtualVideoView = virtualVideoView;
        mVirtualVideo = virtualVideo;
    }

    /**
     * Starts the active adapter's download at the given position. For stickers, this happens only
     * if that item's view is currently laid out; otherwise the call is ignored.
     */
    public void onDown(int position) {
        if (mSubtitleAdapter != null) {
            mSubtitleAdapter.startDown(position);
        } else if (mFilterAdapter != null) {
            mFilterAdapter.startDown(position);
        } else if (mStickerAdapter != null) {
            if (mRvData.getLayoutManager() != null && mRvData.getLayoutManager().findViewByPosition(position) != null) {
                mStickerAdapter.startDown(position);
            }
        } else if (mStickerAnimAdapter != null) {
            mStickerAnimAdapter.startDown(position);
        } else if (mTransitionAdapter != null) {
            mTransitionAdapter.startDown(position);
        } else if (mEffectsAdapter != null) {
            mEffectsAdapter.startDown(position);
        } else if (mSubtitleTemplateAdapter != null) {
            mSubtitleTemplateAdapter.startDown(position);
        } else if (mWordAnimAdapter != null) {
            mWordAnimAdapter.startDown(position);
        } else if (mBooksAdapter != null) {
            mBooksAdapter.startDown(position);
        } else if (mMaterialAdapter != null) {
            mMaterialAdapter.startDown(position);
        } else if (mCategoryAdapter != null) {
            mCategoryAdapter.startDown(position);
        }
    }

    /**
     * Checks the item only when id matches this page's sortApi id; otherwise it forces position to
     * -1 so this page shows no check. For example, if pages A and B exist and the selection is on
     * B, calling this on A with B's id clears A and returns false. The return value tells the
     * caller whether this page owns the id.
     */
    public boolean setCheckItem(String id, int position) {
        if (mConfig == null)
            return false;
        ISortApi sortApi = mConfig.sortApi;
        if (!(id != null && id.equals(sortApi.getId()))) {
            position = -1;
        }
        if (mSubtitleAdapter != null) {
            mSubtitleAdapter.setChecked(position);
            // Scrolls to the adapter's reported checked position rather than the argument, so the
            // scroll follows what the adapter actually recorded.
            scrollToPosition(mSubtitleAdapter.getChecked());
        } else if (mFilterAdapter != null) {
            mFilterAdapter.setChecked(position);
            scrollToPosition(mFilterAdapter.getChecked());
        } else if (mEffectsAdapter != null) {
            mEffectsAdapter.setChecked(position);
            scrollToPosition(mEffectsAdapter.getChecked());
        } else if (mStickerAdapter != null) {
            mStickerAdapter.setChecked(position);
            scrollToPosition(mStickerAdapter.getChecked());
        } else if (mTransitionAdapter != null) {
            mTransitionAdapter.setChecked(position);
            scrollToPosition(mTransitionAdapter.getChecked());
        } else if (mStickerAnimAdapter != null) {
            mStickerAnimAdapter.setChecked(position);
            scrollToPosition(mStickerAnimAdapter.getChecked());
        } else if (mSubtitleTemplateAdapter != null) {
            mSubtitleTemplateAdapter.setChecked(position);
            scrollToPosition(mSubtitleTemplateAdapter.getChecked());
        } else if (mWordAnimAdapter != null) {
            mWordAnimAdapter.setChecked(position);
            scrollToPosition(mWordAnimAdapter.getChecked());
        } else if (mBooksAdapter != null) {
            mBooksAdapter.setChecked(position);
            scrollToPosition(mBooksAdapter.getChecked());
        } else if (mMaterialAdapter != null) {
            mMaterialAdapter.setChecked(position);
            scrollToPosition(mMaterialAdapter.getChecked());
        } else if (mCategoryAdapter != null) {
            mCategoryAdapter.setChecked(position);
            scrollToPosition(mCategoryAdapter.getChecked());
        }
        return (id != null && id.equals(sortApi.getId()));
    }

    /**
     * Finds the position for the item id in the adapter and checks it. Only eight adapter kinds
     * are handled; with the books, material or category adapter, nothing happens.
     */
    public void setCheckItem(String id) {
        if (mSubtitleAdapter != null) {
            mSubtitleAdapter.setChecked(mSubtitleAdapter.getPosition(id));
            scrollToPosition(mSubtitleAdapter.getChecked());
        } else if (mFilterAdapter != null) {
            mFilterAdapter.setChecked(mFilterAdapter.getPosition(id));
            scrollToPosition(mFilterAdapter.getChecked());
        } else if (mEffectsAdapter != null) {
            mEffectsAdapter.setChecked(mEffectsAdapter.getPosition(id));
            scrollToPosition(mEffectsAdapter.getChecked());
        } else if (mStickerAdapter != null) {
            mStickerAdapter.setChecked(mStickerAdapter.getPosition(id));
            scrollToPosition(mStickerAdapter.getChecked());
        } else if (mTransitionAdapter != null) {
            mTransitionAdapter.setChecked(mTransitionAdapter.getPosition(id));
            scrollToPosition(mTransitionAdapter.getChecked());
        } else if (mStickerAnimAdapter != null) {
            mStickerAnimAdapter.setChecked(mStickerAnimAdapter.getPosition(id));
            scrollToPosition(mStickerAnimAdapter.getChecked());
        } else if (mSubtitleTemplateAdapter != null) {
            mSubtitleTemplateAdapter.setChecked(mSubtitleTemplateAdapter.getPosition(id));
            scrollToPosition(mSubtitleTemplateAdapter.getChecked());
        } else if (mWordAnimAdapter != null) {
            mWordAnimAdapter.setChecked(mWordAnimAdapter.getPosition(id));
            scrollToPosition(mWordAnimAdapter.getChecked());
        }
    }

    /**
     * Uses the fetched count, so an empty list scrolls to -1.
     */
    public void scrollToPositionLast() {
        scrollToPosition(mDataList.size() - 1);
    }

    public void scrollToPosition(int position) {
        // mRvData stays null until init runs with a config, so earlier calls are ignored.
        if (mRvData != null) {
            mRvData.scrollToPosition(position);
        }
    }

    /**
     * Clamps the checked position to at least 0 and writes it back. When nothing is checked (-1),
     * the first item becomes checked and is returned. Returns null only if no adapter exists.
     */
    public Object getCurrent() {
        if (mSubtitleAdapter != null) {
            int check = Math.max(mSubtitleAdapter.getChecked(), 0);
            mSubtitleAdapter.setChecked(check);
            return mSubtitleAdapter.getItem(check);
        } else if (mFilterAdapter != null) {
            int check = Math.max(mFilterAdapter.getChecked(), 0);
            mFilterAdapter.setChecked(check);
            return mFilterAdapter.getItem(check);
        } else if (mEffectsAdapter != null) {
            int check = Math.max(mEffectsAdapter.getChecked(), 0);
            mEffectsAdapter.setChecked(check);
            return mEffectsAdapter.getItem(check);
        } else if (mStickerAdapter != null) {
            int check = Math.max(mStickerAdapter.getChecked(), 0);
            mStickerAdapter.setChecked(check);
            return mStickerAdapter.getItem(check);
        } else if (mTransitionAdapter != null) {
            int check = Math.max(mTransitionAdapter.getChecked(), 0);
            mTransitionAdapter.setChecked(check);
            return mTransitionAdapter.getItem(check);
        } else if (mStickerAnimAdapter != null) {
            int check = Math.max(mStickerAnimAdapter.getChecked(), 0);
            mStickerAnimAdapter.setChecked(check);
            return mStickerAnimAdapter.getItem(check);
        } else if (mSubtitleTemplateAdapter != null) {
            int check = Math.max(mSubtitleTemplateAdapter.getChecked(), 0);
            mSubtitleTemplateAdapter.setChecked(check);
            return mSubtitleTemplateAdapter.getItem(check);
        } else if (mWordAnimAdapter != null) {
            int check = Math.max(mWordAnimAdapter.getChecked(), 0);
            mWordAnimAdapter.setChecked(check);
            return mWordAnimAdapter.getItem(check);
        } else if (mBooksAdapter != null) {
            int check = Math.max(mBooksAdapter.getChecked(), 0);
            mBooksAdapter.setChecked(check);
            return mBooksAdapter.getItem(check);
        } else if (mMaterialAdapter != null) {
            int check = Math.max(mMaterialAdapter.getChecked(), 0);
            mMaterialAdapter.setChecked(check);
            return mMaterialAdapter.getItem(check);
        } else if (mCategoryAdapter != null) {
            int check = Math.max(mCategoryAdapter.getChecked(), 0);
            mCategoryAdapter.setChecked(check);
            return mCategoryAdapter.getItem(check);
        }
        return null;
    }

    /**
     * Unlike getCurrent(), this does no clamping: the given position is scrolled to, checked and
     * fetched as is.
     */
    public Object getCurrent(int position) {
        scrollToPosition(position);
        if (mSubtitleAdapter != null) {
            mSubtitleAdapter.setChecked(position);
            return mSubtitleAdapter.getItem(position);
        } else if (mFilterAdapter != null) {
            mFilterAdapter.setChecked(position);
            return mFilterAdapter.getItem(position);
        } else if (mEffectsAdapter != null) {
            mEffectsAdapter.setChecked(position);
            return mEffectsAdapter.getItem(position);
        } else if (mStickerAdapter != null) {
            mStickerAdapter.setChecked(position);
            return mStickerAdapter.getItem(position);
        } else if (mTransitionAdapter != null) {
            mTransitionAdapter.setChecked(position);
            return mTransitionAdapter.getItem(position);
        } else if (mStickerAnimAdapter != null) {
            mStickerAnimAdapter.setChecked(position);
            return mStickerAnimAdapter.getItem(position);
        } else if (mSubtitleTemplateAdapter != null) {
            mSubtitleTemplateAdapter.setChecked(position);
            return mSubtitleTemplateAdapter.getItem(position);
        } else if (mWordAnimAdapter != null) {
            mWordAnimAdapter.setChecked(position);
            return mWordAnimAdapter.getItem(position);
        } else if (mBooksAdapter != null) {
            mBooksAdapter.setChecked(position);
            return mBooksAdapter.getItem(position);
        } else if (mMaterialAdapter != null) {
            mMaterialAdapter.setChecked(position);
            return mMaterialAdapter.getItem(position);
        } else if (mCategoryAdapter != null) {
            mCategoryAdapter.setChecked(position);
            return mCategoryAdapter.getItem(position);
        }
        return null;
    }

    /**
     * Covers the same eight adapters as setCheckItem(String); for the others, and when no adapter
     * exists, it returns -1.
     */
    public int getPosition(String id) {
        if (mSubtitleAdapter != null) {
            return mSubtitleAdapter.getPosition(id);
        } else if (mFilterAdapter != null) {
            return mFilterAdapter.getPosition(id);
        } else if (mEffectsAdapter != null) {
            return mEffectsAdapter.getPosition(id);
        } else if (mStickerAdapter != null) {
            return mStickerAdapter.getPosition(id);
        } else if (mTransitionAdapter != null) {
            return mTransitionAdapter.getPosition(id);
        } else if (mStickerAnimAdapter != null) {
            return mStickerAnimAdapter.getPosition(id);
        } else if (mSubtitleTemplateAdapter != null) {
            return mSubtitleTemplateAdapter.getPosition(id);
        } else if (mWordAnimAdapter != null) {
            return mWordAnimAdapter.getPosition(id);
        }
        return -1;
    }

    /**
     * Number of fetched items only; adapters with a leading "none" entry hold one more row.
     */
    public int getNum() {
        return mDataList.size();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending MSG_DATA first, so the handler does not fill adapters after teardown.
        // Then every created adapter is closed and the sort model is recycled.
        mHandler.removeCallbacksAndMessages(null);
        if (mTransitionAdapter != null)
            mTransitionAdapter.closeDown();
        if (mStickerAdapter != null)
            mStickerAdapter.closeDown();
        if (mStickerAnimAdapter != null)
            mStickerAnimAdapter.closeDown();
        if (mEffectsAdapter != null)
            mEffectsAdapter.closeDown();
        if (mSubtitleTemplateAdapter != null)
            mSubtitleTemplateAdapter.closeDown();
        if (mWordAnimAdapter != null)
            mWordAnimAdapter.closeDown();
        if (mBooksAdapter != null)
            mBooksAdapter.closeDown();
        if (mMaterialAdapter != null)
            mMaterialAdapter.closeDown();
        if (mCategoryAdapter != null)
            mCategoryAdapter.closeDown();
        if (mSubtitleAdapter != null)
            mSubtitleAdapter.closeDown();
        if (mFilterAdapter != null)
            mFilterAdapter.closeDown();
        if (mSortModel != null)
            mSortModel.recycle();
    }

    /**
     * onData reaches only a listener that is set by the time MSG_DATA is handled; item clicks read
     * the field on each click.
     */
    public void setListener(OnSelectionListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback pair for the host: onData gets config.currentIndex as its first argument together
     * with the fetched list, and onItemClick gets the adapter position, the item and this page's
     * sortApi.
     */
    public interface OnSelectionListener {
        void onData(int id, ArrayList dataList);

        void onItemClick(int position, Object t, ISortApi sortApi);
    }
}
