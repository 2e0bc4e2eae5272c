/*
 * Lets the user pick a subtitle template and apply it to the host video editor. Categories load
 * through SortModelEx from the type and data URLs. They appear in a horizontal strip kept in step
 * with a ViewPager2 of template pages, and a click on a template creates or updates the shared
 * mTemplateInfo. The host context must implement VideoHandlerListener, and setDragHandler must be
 * called before a template is applied, because startSubtitle uses mDragHandler without a null
 * check. mTemplateInfo is set by startSubtitle or onEditWordTemplate, read by the input views and
 * restoreSelect, and cleared by onBackPressed.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.model.subtitle.SubTemplateManager;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.models.Scene;

import java.util.ArrayList;

/**
 * 字幕模板
 */
public class SubtitleTemplateFragment extends BaseFragment {

    /**
     * Template being edited; null means none is applied yet, so the next template click builds a
     * new one instead of swapping the resource of this one.
     */
    private WordTemplateInfo mTemplateInfo;

    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private RecyclerView mRvTemplateSort;
    private ViewPager2 mViewPager;

    private EditDataPageAdapter mPageAdapter;
    private VideoHandlerListener mListener;
    private LinearLayout mLlInput;
    private TextView mTvSubtitle;
    private EditText mEtSubtitle;

    /**
     * Index of the shown category page, kept in step by strip clicks, page selection,
     * restoreSelect and initPager.
     */
    private int mCurFragmentItem = 0;

    private boolean isPad = false;

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private static final String TYPE_URL = "param_type_url";
    private static final String DATA_URL = "param_data_url";

    private String mTypeUrl, mDataUrl;

    private SortModelEx mModel;

    private CustomLoadingView mLoadingView;

    private SortAdapter mSortAdapter;
    /**
     * Id of the current category, passed to the page adapter's setPosition.
     */
    private String mCurrentID;

    private String mCheckID;
    private int mCheckPosition;//选中的位置

    private EditDragHandler mDragHandler;
    private ImageView mIvCancel;

    /**
     * Both URLs must be non-empty, or init shows the url_null error instead of loading categories.
     */
    public static SubtitleTemplateFragment newInstance(String typeUrl, String dataUrl) {
        SubtitleTemplateFragment fragment = new SubtitleTemplateFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public SubtitleTemplateFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement VideoHandlerListener.
        mListener = (VideoHandlerListener) context;
        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_subtitle_template, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_subtitle_template, container, false);
        }
        // initView must run first because init uses the strip, pager and loading view that
        // initView looks up.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        mRvTemplateSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter(Glide.with(this));
        mRvTemplateSort.setAdapter(mSortAdapter);

        mSortAdapter.setPoint();
        // Strip click: setChecked receives the old mCurFragmentItem as its first argument, so the
        // index is updated only afterwards.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, data) -> {
            mCurrentID = data;
            if (mViewPager.getCurrentItem() != position) {
                mViewPager.setCurrentItem(position, true);
            }
            if (mPageAdapter != null) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });

        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            mModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "text_template", new SortModel.SortCallBack() {
                @Override
                public void onFailed(String errorMsg) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(errorMsg);
                }

                @Override
                public void onSort(ArrayList<ISortApi> data) {
                    // The adapter gets the list before the emptiness check, so an empty result
                    // clears the strip and then shows the data_null error; initPager runs only
                    // with at least one category.
                    mISortApis.clear();
                    mISortApis.addAll(data);
                    mSortAdapter.addAll(mISortApis, 0);
                    if (mISortApis.size() <= 0) {
                        onFailed(getString(R.string.data_null));
                        return;
                    }
                    initPager();
                }
            });
            mModel.getApiSort();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        }
    }

    private void initView() {
        mRvTemplateSort = (RecyclerView) $(R.id.template_sort);
        mViewPager = (ViewPager2) $(R.id.viewpager);

        mLoadingView = (CustomLoadingView) $(R.id.loading);
        // Retry works only when the model exists; with missing URLs reloadLoading returns false.
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mModel != null) {
                    mModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                SubtitleTemplateFragment.this.onBackPressed();
            }
        });

        mLlInput = (LinearLayout) $(R.id.ll_input);
        mTvSubtitle = (TextView) $(R.id.et_subtitle);
        mEtSubtitle = (EditText) $(R.id.et_subtitles);
        // With no template the keyboard is hidden; otherwise the field is filled with the current
        // text and the cursor placed at its end, or left empty showing the hint.
        mEtSubtitle.setOnClickListener(v -> {
            if (mTemplateInfo == null) {
                hideInput();
                return;
            }
            if (TextUtils.isEmpty(mTemplateInfo.getText())) {
                mEtSubtitle.setHint(mTemplateInfo.getHintText());
                mEtSubtitle.setText("");
            } else {
                mEtSubtitle.setText(mTemplateInfo.getText());
                mEtSubtitle.setSelection(mTemplateInfo.getText().length());
            }
            showInput();
        });
        mTvSubtitle.setOnClickListener(view -> {
            if (mDragHandler != null) {
                mDragHandler.onTemplateInput();
            }
        });
        if (isPad) {
            // Pad only: each edit is pushed into the template live; an empty field is ignored, so
            // deleting every character keeps the last text, and only the clear button sets it to
            // null.
            mEtSubtitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    boolean isEmpty = s.length() <= 0;
                    if (mTemplateInfo != null && !isEmpty) {
                        String text = s.toString();
                        mTemplateInfo.setText(text);
                        mTemplateInfo.refreshMeasuring();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // Resets the template text to null, redraws it, and shows the hint (or nothing when there
        // is no hint) in both views.
        $(R.id.iv_clear).setOnClickListener(v -> {
            if (mTemplateInfo != null) {
                mTemplateInfo.setText(null);
                mTemplateInfo.refresh();

                String hintText = mTemplateInfo.getHintText();
                if (hintText == null) {
                    mTvSubtitle.setText("");
                    mEtSubtitle.setText("");
                } else {
                    mTvSubtitle.setText(hintText);
                    mEtSubtitle.setHint(hintText);
                    mEtSubtitle.setText("");
                }
            } else {
                mTvSubtitle.setText("");
                mEtSubtitle.setText("");
            }
        });
        $(R.id.input_save).setOnClickListener(v -> {
            onBackPressed();
        });

        mIvCancel = (ImageView) $(R.id.cancel);
        mIvCancel.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    private final Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            InputUtls.showInput(mEtSubtitle);
        }
    };

    public void showInput() {
        InputUtls.showInput(mEtSubtitle);
    }

    private void hideInput() {
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    private void initPager() {
        // The strip is hidden when there is only one category.
        mRvTemplateSort.setVisibility(mISortApis.size() <= 1 ? View.GONE : View.VISIBLE);
        if (mPageAdapter != null) {
            // On a reload the old page adapter is recycled before it is replaced.
            mPageAdapter.recycler();
        }
        mPageAdapter = new EditDataPageAdapter(this, mISortApis, mDataUrl, "text_template", false, 4, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onItemClick(int position, Object obj, ISortApi type) {
                // Only WordTemplateInfo items are applied; other item types are ignored.
                if (obj instanceof WordTemplateInfo) {
                    mCheckPosition = position;
                    mPageAdapter.setPosition(mCurrentID, mCheckPosition);
                    startSubtitle((WordTemplateInfo) obj);
                }
            }

            @Override
            public void onData(int position, ArrayList typeData) {
                // Only data for the visible page hides the loading view and restores the
                // selection; pages loading off screen do not.
                if (position == mCurFragmentItem) {
                    mLoadingView.setVisibility(View.GONE);
                    mCurrentID = mISortApis.get(position).getId();

                    restoreSelect();
                }
            }
        });
        mCurFragmentItem = 0;
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        // Keeps every category page alive; the count is at least 1 here because onSort returns
        // before initPager on an empty list.
        mViewPager.setOffscreenPageLimit(mISortApis.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the index, the current id and the strip highlight, so the strip
                // follows the pager.
                mCurFragmentItem = position;
                mCurrentID = mISortApis.get(position).getId();

                mSortAdapter.setCurrent(mCurrentID);
                mRvTemplateSort.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Applies the clicked template: it either creates and registers a new WordTemplateInfo or
     * swaps the resource of the existing one, then sets the source, aspect ratio and parsed
     * config, positions it, and opens text input.
     */
    private void startSubtitle(WordTemplateInfo resultInfo) {
        if (resultInfo == null) {
            return;
        }
        // First pick: a new id and timeline are created and the template is registered with the
        // param handler. Later picks keep the same id and timeline and only change the URL.
        if (mTemplateInfo == null) {
            mTemplateInfo = new WordTemplateInfo(resultInfo.getUrl(), resultInfo.getIcon());
            mTemplateInfo.setId(Utils.getId());
            mTemplateInfo.setVirtualVideo(mListener.getEditorVideo(), mListener.getEditor());
            if (mListener.isBind()) {
                Scene scene = mListener.getCurrentScene();
                mTemplateInfo.setApplyScene(scene, true);

                int[] indexTime = mListener.getIndexTime();
                // In bound mode the timeline is taken from the host's index times: element 0 is
                // the start and element 1 the end.
                mTemplateInfo.setTimeline(indexTime[0], indexTime[1]);
            } else {
                int currentPosition = mListener.getCurrentPosition();
                // Span of up to 3000 from the current position, capped before the theme tail. For
                // example, position 10000 with duration 60000 and themeLast 2000 gives 13000;
                // position 57000 gives min(60000, 58000) = 58000.
                int end = Math.min(currentPosition + 3000,
                        mListener.getDuration() - mListener.getParamHandler().getThemeLast());
                mTemplateInfo.setTimeline(currentPosition, end);
            }

            int addType = mListener.getParamHandler().addWordTemplateInfo(mTemplateInfo, true);
            if (isPad) {
                mListener.onSelectData(mTemplateInfo.getId());
            }
            mDragHandler.edit(addType, 3001);
        } else {
            // Old caption objects are removed before the new resource is set.
            mTemplateInfo.getCaption().removeListLiteObject();
            mTemplateInfo.setUrl(resultInfo.getUrl(), resultInfo.getIcon());
        }
        mTemplateInfo.setSource(resultInfo.getCategory(), resultInfo.getResourceId());
        FrameLayout frameLayout = mListener.getContainer();
        //给底层设置视图比例
        float previewAsp = frameLayout.getWidth() * 1.0f / frameLayout.getHeight();
        mTemplateInfo.setPreviewAsp(previewAsp);
        // Config is parsed from the chosen item's local file path.
        SubTemplateInfo info = SubTemplateManager.getInstance().parsingConfig(resultInfo.getLocalPath());
        mTemplateInfo.setTemplateInfo(info);

        mDragHandler.onGetPosition(mListener.getCurrentPosition());
        // The phone layout selects the template here; the pad layout already selected it right
        // after registering it.
        if (!isPad) {
            mListener.onSelectData(mTemplateInfo.getId());
        }
        mDragHandler.unRegisteredCaption();
        // Auto-size captions are redrawn and repositioned; the others are handed to the drag
        // handler's receiver.
        if (mTemplateInfo.getCaption().isAutoSize()) {
            mTemplateInfo.refresh(true);
            mDragHandler.onGetPosition(mListener.getCurrentPosition());
        } else {
            mTemplateInfo.getCaption().cutoverCaption(mDragHandler.getReceiver());
        }
        startInput();
        if (mListener.isBind()) {
            mListener.onRefresh(true);
        }
    }

    /**
     * The hint falls back from the template text to its hint text to the please_sub_hint string.
     */
    private void startInput() {
        if (mTemplateInfo == null) {
            return;
        }
        String text = mTemplateInfo.getText();
        if (TextUtils.isEmpty(text)) {
            text = mTemplateInfo.getHintText();
            if (text == null) {
                text = getString(R.string.please_sub_hint);
            }
        }
        mEtSubtitle.setHint(text);
        mTvSubtitle.setText(text);

        mLlInput.setVisibility(View.VISIBLE);
        mIvCancel.setVisibility(View.GONE);
        if (mDragHandler != null) {
            // Mirrors the caption text into mTvSubtitle as keys are typed; onBackPressed removes
            // this listener.
            mDragHandler.setKeyListener(changed -> {
                if (mTemplateInfo != null) {
                    mTvSubtitle.setText(mTemplateInfo.getCaption().getText());
                }
            });
        }
    }

    /**
     * Runs when the visible page's data arrives and each time the fragment is shown again. It
     * selects the edited template's category and item, or resets to the first category with
     * nothing checked.
     */
    private void restoreSelect() {
        if (mTemplateInfo != null) {
            mCheckID = mTemplateInfo.getCategory();
            mSortAdapter.setCurrent(mTemplateInfo.getCategory());
            // A negative value means the template's category is not in the strip, so the current
            // page is kept.
            if (mSortAdapter.getChecked() >= 0) {
                mPageAdapter.setChecked(mCurFragmentItem, mSortAdapter.getChecked());
                mCurFragmentItem = mSortAdapter.getChecked();
            }
            mRvTemplateSort.scrollToPosition(mCurFragmentItem);
            mViewPager.setCurrentItem(mCurFragmentItem, false);
            mPageAdapter.setPosition(mCurFragmentItem, mTemplateInfo.getResourceId());
            mCheckPosition = mPageAdapter.getPosition(mCurFragmentItem, mTemplateInfo.getResourceId());

            startInput();
        } else {
            // With no template, the first category is shown and -1 clears the item selection.
            mCheckPosition = -1;
            mCurFragmentItem = 0;

            mSortAdapter.setLastCheck(0);
            mRvTemplateSort.scrollToPosition(0);
            mViewPager.setCurrentItem(0, true);

            mPageAdapter.setChecked(mCurFragmentItem, 0);
            mCurrentID = mSortAdapter.getCurrent();
            mPageAdapter.setPosition(mCurrentID, -1);
            mPageAdapter.scrollToPosition(0, 0);

            // The phone layout shows cancel and makes the input row INVISIBLE, which keeps its
            // space; the pad layout only hides cancel.
            if (!isPad) {
                mIvCancel.setVisibility(View.VISIBLE);
                mLlInput.setVisibility(View.INVISIBLE);
            } else {
                mIvCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The host passes in an existing template to edit; the next restoreSelect, when the fragment
     * is shown, selects its category and item.
     */
    public void onEditWordTemplate(WordTemplateInfo editInfo) {
        mTemplateInfo = editInfo;
        if (isPad) {
            mEtSubtitle.setHint(editInfo.getHintText());
            mEtSubtitle.setText(mTemplateInfo.getText());
        }
    }

    public void setDragHandler(EditDragHandler dragHandler) {
        mDragHandler = dragHandler;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The restore is posted so it runs after the pager lays out; it is skipped until initPager
        // has built the adapter.
        if (!hidden && mPageAdapter != null) {
            mViewPager.post(new Runnable() {
                @Override
                public void run() {
                    restoreSelect();
                }
            });
        }
    }

    /**
     * Ends editing: clears the pad input, detaches the key listener, and confirms to the host. It
     * nulls mTemplateInfo so the next pick creates a new template, and returns -1.
     */
    @Override
    public int onBackPressed() {
        if (isPad) {
            hideInput();
            mEtSubtitle.setText("");
            mEtSubtitle.setHint("");
        }
        if (mDragHandler != null) {
            mDragHandler.setKeyListener(null);
        }
        mListener.onSure(false);
        // On the phone layout the finished template is selected again in the host after
        // confirming.
        if (mTemplateInfo != null && !isPad) {
            mListener.onSelectData(mTemplateInfo.getId());
        }
        mTemplateInfo = null;
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
