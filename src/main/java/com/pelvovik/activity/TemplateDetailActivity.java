/*
 * Shows a vertical, page-by-page list of template previews that autoplay, and turns a tap into the
 * path to the editor. The starting items, position and paging or query settings come from the
 * launching intent. PageDataHandler asks for further pages through queryDataImp and SortModel,
 * whose callback feeds the adapter. Tapping a downloaded template loads it in TemplateManager. The
 * user then picks media for its slots, or goes straight to the editor when there are none. A
 * successful edit result is passed back to this screen's caller.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.BasePageAdapter;
import com.pelvovik.adapter.TemplateDetailAdapter;
import com.pelvovik.listener.OnViewPagerListener;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.layoutmanager.LinearManager;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.IntentUtils;
import com.pelvovik.utils.helper.PageDataHandler;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.alvaza.base.lib.utils.CoreUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TemplateDetailActivity extends BaseActivity {

    /**
     * Intent extra keys. newInstance writes them and onCreate reads them back, so both sides must
     * use these same constants.
     */
    private static final String PARAM_DATA = "param_data";
    private static final String PARAM_POSITION = "param_ae_position";
    private static final String PARAM_CURRENT_PAGE = "param_current_page";
    private static final String PARAM_LAST_PAGE = "param_last_page";
    private static final String PARAM_SEARCH_TEXT = "param_search_text";
    private static final String PARAM_CATEGORY_ID = "param_category_id";
    private static final String PARAM_DATA_URL = "param_data_url";
    private static final String PARAM_BOOK = "param_book";
    private static final String DELUXE = "deluxe";

    /**
     * Request codes that onActivityResult tells apart: the media picker returns under
     * CODE_MEDIA_SELECT and the editor under CODE_EDIT.
     */
    private static final int CODE_MEDIA_SELECT = 300;
    private static final int CODE_EDIT = 301;

    private RecyclerView mRvDetail;
    private TemplateDetailAdapter mDetailAdapter;
    /**
     * The starting list copied from the intent. Pages loaded later go straight to the adapter and
     * are not added here.
     */
    private final ArrayList<TemplateShowInfo> mAEInfoList = new ArrayList<>();
    private int mPosition;
    /**
     * Replaceable slots of the chosen template, refilled on each onSelectMedia. onActivityResult
     * needs at least this many picked items.
     */
    private ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();

    private String mSearchText;
    private String mCategoryId;
    private String mDataUrl;
    private boolean mIsBook;

    private PageDataHandler mPageDataHandler;
    private SortModel mSortModel;

    /**
     * @param param_double  跳转最全版
     */
    public static void newInstance(Context context, ArrayList<TemplateShowInfo> list, int position, boolean param_double, int currentPage, int lastPage, String searchText, String id, String mDataUrl, boolean mBook,int requestCode) {
        // context must be an Activity, because it is cast in order to start this screen for a
        // result.
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_DATA, list);
        intent.putExtra(DELUXE, param_double);
        intent.putExtra(PARAM_CURRENT_PAGE, currentPage);
        intent.putExtra(PARAM_LAST_PAGE, lastPage);
        intent.putExtra(PARAM_SEARCH_TEXT, searchText);
        intent.putExtra(PARAM_CATEGORY_ID, id);
        intent.putExtra(PARAM_DATA_URL, mDataUrl);
        intent.putExtra(PARAM_BOOK, mBook);
        ((Activity) context).startActivityForResult(intent,requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Shorter form without paging or query extras, so onCreate falls back to page 1 of 1 with no
     * search text, category or data URL.
     */
    public static void newInstance(Context context, ArrayList<TemplateShowInfo> list, int position, boolean param_double,int requestCode) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        intent.putExtra(PARAM_POSITION, position);
        intent.putExtra(PARAM_DATA, list);
        intent.putExtra(DELUXE, param_double);
        ((Activity) context).startActivityForResult(intent,requestCode);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = CoreUtils.getMetrics();
        // The + 0.0f forces float division, since integer division would give 0. A 1080 by 2160
        // screen gives 0.5 and stays windowed. A 1080 by 1920 screen gives exactly 0.5625 and goes
        // full screen when the virtual bar check also passes.
        if (dm.widthPixels / (dm.heightPixels + 0.0f) >= 0.5625f &&  CoreUtils.checkDeviceVirtualBar(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_template_detail);
        Intent intent = getIntent();
        ArrayList<TemplateShowInfo> list = intent.getParcelableArrayListExtra(PARAM_DATA);
        mPosition = intent.getIntExtra(PARAM_POSITION, 0);
        // An empty or absent list closes the screen before the view and paging are set up, which
        // is why onPause checks mPageDataHandler for null.
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        int currentPage = getIntent().getIntExtra(PARAM_CURRENT_PAGE, 1);
        int lastPage = getIntent().getIntExtra(PARAM_LAST_PAGE, 1);
        mSearchText = getIntent().getStringExtra(PARAM_SEARCH_TEXT);
        mCategoryId = getIntent().getStringExtra(PARAM_CATEGORY_ID);
        mDataUrl = getIntent().getStringExtra(PARAM_DATA_URL);
        mIsBook = getIntent().getBooleanExtra(PARAM_BOOK, false);
        mAEInfoList.addAll(list);
        initView();
        // Built after initView because it needs the adapter. It calls back with a page number, and
        // queryDataImp turns that into a request.
        mPageDataHandler = new PageDataHandler(mDetailAdapter, (page) -> {
            queryDataImp(page);
        });
        mPageDataHandler.setPage(currentPage, lastPage);
        mDetailAdapter.setList(mAEInfoList, mPageDataHandler.getLoading());
        mSortModel = new SortModel(this, null, mDataUrl, "videoae", new SortModel.PageCallBack<TemplateShowInfo>() {
            @Override
            public void onData(List<TemplateShowInfo> list, String dataUrl, int page, int pageCount) {
                // The request is marked complete and the page counters are updated even when the
                // list is empty. Page 1 replaces the adapter's list, and any later page is
                // appended.
                mPageDataHandler.onRequstCompleted();
                mPageDataHandler.setPage(page, pageCount);
                if (list.size() > 0) {
                    if (page == 1) {
                        mDetailAdapter.setList(list, mPageDataHandler.getLoading());
                    } else {
                        mDetailAdapter.addList(list, mPageDataHandler.getLoading());
                    }
                }
            }
            @Override
            public void onFailed(String msg) {
                // A failure clears the pending request and sets the footer back to LOADING,
                // leaving the shown items as they were.
                mPageDataHandler.onRequstCompleted();
                mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);
            }
        });

    }

    private void queryDataImp(int page) {
        // Non-empty search text takes precedence over the category id, and mIsBook picks between
        // the two endpoint names.
        boolean search = !TextUtils.isEmpty(mSearchText);
        mSortModel.getTemplate(search ? mSearchText : mCategoryId, mIsBook ? "templateapi_books":"templateapi",search, page);
        mDetailAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
    }

    public static boolean isPad(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks out the size bits of screenLayout, so both large and extra-large screens count as
        // a pad.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity"})
    private void initView() {
        $(R.id.btnClose).setOnClickListener((v) -> {
            onBackPressed();
        });
        $(R.id.btnExport).setVisibility(View.GONE);

        mRvDetail = (RecyclerView) $(R.id.rv_detail);
        LinearManager linearManager = new LinearManager(this, RecyclerView.VERTICAL, false);
        linearManager.setOnViewPagerListener(new OnViewPagerListener() {
            // Any page release sets this flag, whatever its argument. onPageSelected then acts
            // once and clears it, and a selection with no release before it does nothing.
            boolean isNext = false;

            @Override
            public void onPageRelease(boolean isNext, int position) {
                this.isNext = true;
                GSYVideoManager.instance().stop();
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (this.isNext) {
                    // A page other than the player's last play position is started fresh.
                    // Returning to the same position resumes the player that the release stopped.
                    if (position != GSYVideoManager.instance().getPlayPosition()) {
                        View itemView = linearManager.findViewByPosition(position);
                        if (null != itemView) {
                            // A holder is wrapped around the existing row only to reach its player
                            // view. findViewByPosition gives null when the row is not laid out,
                            // and then nothing plays.
                            TemplateDetailAdapter.DetailHolder holder = new TemplateDetailAdapter.DetailHolder(itemView);
                            if (null != holder.mPlayerView) {
                                holder.mPlayerView.startPlayLogic();
                            }
                        }

                    } else {
                        GSYVideoManager.instance().start();
                    }
                    runOnUiThread(() -> mDetailAdapter.setChecked(position));
                    this.isNext = false;
                }
            }
        });
        mRvDetail.setLayoutManager(linearManager);
        mDetailAdapter = new TemplateDetailAdapter(this, Glide.with(this));
        mDetailAdapter.setListener(new TemplateDetailAdapter.OnDetailListener() {
            @Override
            public void onClickItem(int position, TemplateShowInfo templateShowInfo) {
                // A template already on disk goes to media selection, and any other template
                // starts its download in the adapter.
                if (templateShowInfo.isExists()) {
                    onSelectMedia(templateShowInfo);
                } else {
                    mDetailAdapter.startDown(position);
                }
            }

            @Override
            public void onShare(String path) {
                if (!TextUtils.isEmpty(path)) {
                    // Paths starting with content are shared as a Uri, and anything else as a
                    // file.
                    if (path.startsWith("content")) {
                        IntentUtils.shareVideo(TemplateDetailActivity.this, Uri.parse(path), getString(R.string.app_name));
                    } else {
                        IntentUtils.shareVideo(TemplateDetailActivity.this, new File(path), getString(R.string.app_name));
                    }
                } else {
                    onToast(getString(R.string.loading_error));
                }

            }
        });
        mRvDetail.setAdapter(mDetailAdapter);
        mRvDetail.scrollToPosition(mPosition);
        // Playback starts in a post so that it runs after the scroll to mPosition has laid out
        // that row.
        mRvDetail.post(() -> {
            View itemView = linearManager.findViewByPosition(mPosition);
            if (null != itemView) {
                TemplateDetailAdapter.DetailHolder holder = new TemplateDetailAdapter.DetailHolder(itemView);
                if (null != holder.mPlayerView) {
                    holder.mPlayerView.startPlayLogic();
                }
            }
        });
    }

    public void onSelectMedia(TemplateShowInfo info) {
        if (info == null) return;
        TemplateManager.getInstance().setLocalPath(info.getLocalPath(), (value) -> {
            // The callback reports whether loading the local path succeeded. false only shows
            // error_parsing.
            if (value) {
                // Book templates skip media selection and open BookVideoActivity.
                if (TemplateManager.getInstance().isBook()) { // 图文
                    BookVideoActivity.newInstance(this,CODE_EDIT);
                } else {
                    mReplaceMediaList.clear();
                    mReplaceMediaList.addAll(TemplateManager.getInstance().getReplaceMediaList());
                    if (mReplaceMediaList.size() > 0) {
                        int videoSize = 0, imageSize = 0, anySize = 0;
                        for (ReplaceMedia replaceMedia : mReplaceMediaList) {
                            if (replaceMedia.getLockingType() == LockingType.LockingImage) {
                                imageSize++;
                            } else if (replaceMedia.getLockingType() == LockingType.LockingVideo) {
                                videoSize++;
                            } else {
                                anySize++;
                            }
                        }

                        // The picker mode comes from the slot counts: only video slots gives 1,
                        // only image slots gives 2, and any mix or other type gives 0. For
                        // example, two LockingVideo slots and one LockingImage slot give 0.
                        if (videoSize > 0 && imageSize == 0 && anySize == 0) {
                            SelectMediaActivity.templateEdit(this, 1, mReplaceMediaList, CODE_MEDIA_SELECT);
                        } else if (videoSize == 0 && imageSize > 0 && anySize == 0) {
                            SelectMediaActivity.templateEdit(this, 2, mReplaceMediaList, CODE_MEDIA_SELECT);
                        } else {
                            SelectMediaActivity.templateEdit(this, 0, mReplaceMediaList, CODE_MEDIA_SELECT);
                        }
                    } else {
                        // A template with no replaceable slots goes straight to the editor.
                        onEdit();
                    }
                }

            } else {
                onToast(getString(R.string.error_parsing));
            }
        });
    }

    private void onEdit() {
        TemplateUseActivity.newInstance(TemplateDetailActivity.this,CODE_EDIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The paging scroll listener is removed here and added again in onResume, so further pages
        // load only while the screen is in front.
        if (mPageDataHandler != null) {
            mPageDataHandler.removeOnScrollListener(mRvDetail);
        }
        GSYVideoManager.onPause();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onResume() {
        // Orientation is requested before super.onResume: landscape on a pad and portrait
        // otherwise.
        if (isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        if (mPageDataHandler != null) {
            mPageDataHandler.addOnScrollListener(mRvDetail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every GSY player, then the adapter's own resources, as the screen goes away.
        GSYVideoManager.releaseAllVideos();
        if (null != mDetailAdapter) {
            mDetailAdapter.release();
        }
    }

    @Override
    public void onBackPressed() {
        // When the player consumes back to leave full screen, the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MEDIA_SELECT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList mediaList = data.getParcelableArrayListExtra("extra_media_list");
                // Fewer picked items than slots leaves this screen open with nothing changed.
                if (mediaList == null || mediaList.size() < mReplaceMediaList.size()) {
                    return;
                }
                TemplateManager.getInstance().setMediaList(mediaList);
                onEdit();
            }
        }else if (requestCode == CODE_EDIT) {  // 编辑返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A successful edit hands the editor's data to this screen's caller and closes
                // with the same fade used on entry.
                setResult(RESULT_OK,data);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            }
        }
    }
}
