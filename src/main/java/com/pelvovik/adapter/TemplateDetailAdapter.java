/*
 * Shows template detail pages, each with a video player, name, description and two actions, and
 * runs the downloads those actions need. The next action either hands a ready template to
 * OnDetailListener.onClickItem or starts a zip download through DownLoadUtils. A finished zip is
 * unpacked on a pool thread, after which the preview video is fetched into the unpacked folder.
 * The share action either shares a local video or saves the remote one into the shared MediaStore
 * video collection over OkHttp, then shares its content URI. Rows in flight are tracked as string
 * position keys in two lists, and adding or removing a key is followed by an adapter refresh so
 * the bound overlays match.
 */
package com.pelvovik.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.model.template.bean.TemplateBase;
import com.pelvovik.ui.GSYPlayerView;
import com.pelvovik.ui.loading.LoadingView;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 模板详情
 *
 */

public class TemplateDetailAdapter extends BasePageAdapter<TemplateShowInfo> {

    /**
     * Cap on keys in each tracking list; startDown and startDownVideo ignore a new request once
     * their list holds this many.
     */
    private static final int MAX_DOWN = 10;
    private final Context mContext;
    /**
     * Positions, as decimal strings, whose template zip is downloading or unpacking; a key stays
     * until the adapter's endDown removes it.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions, as decimal strings, whose video is being saved to MediaStore; while a key is
     * present, the row's share button shows a loading animation.
     */
    private final ArrayList<String> mDownVideoList = new ArrayList<>();
    private RequestManager mRequestManager;
    private OnDetailListener mListener;
    private Handler mHandler;
    /**
     * One progress value shared by all zip downloads: every row in mDownList shows this number,
     * taken from whichever download last reported and passed the filter in downFile.
     */
    private int mProgress;

    public TemplateDetailAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        // Handler(Callback) binds to the Looper of the constructing thread, so download callbacks
        // posted here run on that thread; the callback handles no messages itself. release() sets
        // it to null, and later posts are then skipped.
        mHandler = new Handler(msg -> {

            return false;
        });
        mRequestManager = requestManager;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a detail page and type 1 the footer from the base class; any other type yields
        // null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_datail, parent, false);
            return new DetailHolder(view);
        } else if (viewType == 1) {
            return createFootHolder(parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        if (holder instanceof DetailHolder) {
            updateUI((DetailHolder) holder, position);
        } else if (holder instanceof FootHolder) {
            FootHolder mFootHolder = (FootHolder) holder;
            updateFooter(mFootHolder, mLoadingStatue);
        }
    }

    private void updateUI(DetailHolder holder, int position) {
        TemplateShowInfo data = mList.get(position);
        // The listener reads the item again by position at click time; with no listener set, the
        // click does nothing, not even start a download.
        holder.mNext.setOnClickListener((v) -> {
            if (mListener != null) {
                TemplateShowInfo showInfo = getItem(position);
                if (showInfo.isExists()) {
                    mListener.onClickItem(position, showInfo);
                } else {
                    startDown(position);
                }
            }
        });
        holder.mName.setText(String.format("@ %s", data.getName()));
        holder.mDescription.setText(data.getDescription());
        String info = data.getInfo();
        if (TextUtils.isEmpty(info)) {
            holder.mInfo.setVisibility(View.GONE);
        } else {
            holder.mInfo.setVisibility(View.VISIBLE);
            holder.mInfo.setText(info);
        }
        // The progress overlay is shown only while the row's key is in mDownList; e.g. a zip in
        // flight for row 3 stores "3", and every bind of row 3 then shows mProgress.
        String key = String.valueOf(position);
        if (mDownList.contains(key)) {
            holder.mRlLoading.setVisibility(View.VISIBLE);
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mLlLoading.setVisibility(View.VISIBLE);
            String progress = mProgress + "%";
            holder.mTvProgress.setText(progress);
        } else {
            holder.mRlLoading.setVisibility(View.GONE);
            holder.mLoadingView.setVisibility(View.GONE);
            holder.mLlLoading.setVisibility(View.GONE);
        }

        holder.mPlayerView.loadCoverImage(data.getCover());
        holder.mPlayerView.setUp(data.getVideo(), true, data.getName());
        holder.mPlayerView.setPlayTag(TAG);
        holder.mPlayerView.setPlayPosition(position);
        holder.mPlayerView.customDetail();

        // While this row's video is being saved, the share button shows a loading GIF and gets no
        // new listener; otherwise it shows the share icon and a listener that shares a local video
        // or starts the save.
        boolean isDownVideo = mDownVideoList.contains(key);
        holder.mBtnShare.setVisibility(View.GONE);
        if (isDownVideo) {
            GlideUtils.setCoverGif(mRequestManager, holder.mBtnShare, R.drawable.gif_loading, 0);
        } else {
            GlideUtils.setCover(mRequestManager, holder.mBtnShare, R.drawable.ic_share, 0);
            holder.mBtnShare.setOnClickListener((v) -> {
                if (mListener != null) {
                    TemplateShowInfo showInfo = getItem(position);

                    if (showInfo.isLocal()) {
                        mListener.onShare(showInfo.getVideo());
                    } else {
                        startDownVideo(position);
                    }

                }
            });
        }
    }

    /**
     * Partial bind: payload 1 only rewrites the progress text of a row still in mDownList, leaving
     * the player untouched, and payload 3 refreshes a footer. An empty payload list falls back to
     * a full bind, and the first payload must be an Integer or the cast throws.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof DetailHolder) {
                int pos = (int) payloads.get(0);
                if (pos == 1) {
                    String key = String.valueOf(position);
                    if (mDownList.contains(key)) {
                        DetailHolder viewHolder = (DetailHolder) holder;
                        String progress = mProgress + "%";
                        viewHolder.mTvProgress.setText(progress);
                    }
                }
            } else if (holder instanceof FootHolder) {
                FootHolder mFootHolder = (FootHolder) holder;
                if (payloads.size() > 0 && (int) payloads.get(0) == 3) {
                    updateFooter(mFootHolder, mLoadingStatue);
                }
            }
        }
    }

    public void setListener(OnDetailListener listener) {
        mListener = listener;
    }

    /**
     * Returns null for any position outside the list instead of throwing.
     */
    public TemplateShowInfo getItem(int pos) {
        if (pos >= 0 && pos < mList.size()) {
            return mList.get(pos);
        }

        return null;
    }

    /**
     * Records the selected page; download callbacks compare against it to decide whether to share
     * a finished video or report progress.
     */
    @Override
    public void setChecked(int last) {
        lastCheck = last;
    }

    /**
     * Pending posts are removed before the handler is cleared, so no queued endDown or share runs
     * after release; callbacks that arrive later find it null and post nothing. Both lists are
     * then cleared and DownLoadUtils transfers cancelled.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        closeDown();
    }

    /**
     * Saves the row's remote video into the shared MediaStore video collection under DCIM/ve, then
     * shares its content URI if the row is still selected. It ignores a row already saving, a row
     * out of range, a request made while ten saves are running, and a local item.
     */
    public void startDownVideo(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }

        if (mDownVideoList.contains(String.valueOf(position)) || position < 0 || position >= mList.size() || mDownVideoList.size() >= MAX_DOWN) {
            return;
        }

        TemplateShowInfo info = getItem(position);
        if (info == null || info.isLocal()) {
            return;
        }
        // The name comes only from the video URL, so a template maps to the same display name each
        // time and the query below finds an earlier save instead of inserting a copy.
        String name = "Template_" + MD5.getMD5(info.getVideo()).hashCode() + ".mp4";
        String path = Environment.DIRECTORY_DCIM + "/ve";
        // Audio's DISPLAY_NAME constant is the display-name column that all media collections
        // share, so it works for this video query.
        final String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
        final String[] selectionArgs = {name};
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID},
                selection,
                selectionArgs,
                null);
        Uri uri = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int id = cursor.getInt(columnIndex);
                uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }
            cursor.close();
        }

        if (uri == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, info.getName());
            values.put(MediaStore.Video.Media.DESCRIPTION, info.getDescription());
            values.put(MediaStore.Video.Media.ARTIST, "ve");
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.RELATIVE_PATH, path);
            // IS_PENDING 1 keeps the new entry hidden from other apps until downVideo clears it
            // after the copy.
            values.put(MediaStore.Video.Media.IS_PENDING, 1);
            long currentTime = System.currentTimeMillis();
            values.put(MediaStore.Video.Media.DATE_TAKEN, String.valueOf(currentTime));
            uri = mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The key is added and a refresh requested so the share button switches to the loading
            // GIF before the transfer starts.
            mDownVideoList.add(String.valueOf(position));
            notifyDataSetChanged();

            downVideo(position, info.getVideo(), uri);

        } else {
            // An entry that already exists is shared at once, but only when this row is the
            // selected page.
            if (mListener != null && lastCheck == position) {
                mListener.onShare(uri.toString());
            }
        }

    }


    /**
     * OkHttp runs the request off the calling thread and calls back on its own thread, so UI
     * changes are posted to mHandler. A failure, a bad response and the end of the copy all call
     * the callback's endDown.
     */
    private void downVideo(int position, String url, Uri uri) {
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                endDown(position);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 response with a body is written; anything else just clears the
                // row's saving state.
                if (response == null || response.body() == null || response.code() != 200) {
                    endDown(position);
                    return;
                }

                int len;
                InputStream inputStream = null;
                byte[] bytes = new byte[2048];
                OutputStream os = mContext.getContentResolver().openOutputStream(uri);
                try {
                    inputStream = response.body().byteStream();
                    while ((len = inputStream.read(bytes)) != -1) {
                        os.write(bytes, 0, len);
                    }
                    os.flush();
                    ContentValues values = new ContentValues();
                    // Clearing IS_PENDING publishes the finished file so other apps and the share
                    // target can read it.
                    values.put(MediaStore.Video.Media.IS_PENDING, 0);
                    mContext.getContentResolver().update(uri, values, null, null);
                    // The share is posted to the handler thread and fires only if the user is
                    // still on this page.
                    if (mHandler != null) {
                        mHandler.post(() -> {
                            if (mListener != null && lastCheck == position) {
                                mListener.onShare(uri.toString());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (os != null) {
                            os.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Sits in finally, so a copy that threw also clears the row's key.
                    endDown(position);
                }
            }

            // This endDown belongs to the callback and clears mDownVideoList; calls to endDown
            // inside the callback resolve here, not to the adapter's endDown, which clears
            // mDownList.
            private void endDown(int position) {
                if (mHandler != null) {
                    mHandler.post(() -> {
                        mDownVideoList.remove(String.valueOf(position));
                        notifyDataSetChanged();
                    });
                }
            }
        });
    }

    /**
     * Downloads the template's zip for the row. An item that is null or already local goes to
     * downPreviewVideo instead, and duplicate, out-of-range or over-limit requests are ignored.
     */
    public void startDown(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }

        if (mDownList.contains(String.valueOf(position)) || position < 0 || position >= mList.size() || mDownList.size() >= MAX_DOWN) {
            return;
        }

        TemplateShowInfo info = getItem(position);
        if (info == null || info.isLocal()) {
            downPreviewVideo(position);
            return;
        }
        mDownList.add(String.valueOf(position));
        // Progress is shared, so it restarts at 0 for the new download, and the refresh shows the
        // overlay at 0%.
        mProgress = 0;
        notifyDataSetChanged();

        // The zip file name is an MD5 of the template name, so templates with the same name share
        // one zip path.
        final String zipPath = PathUtils.getDownloadZip(MD5.getMD5(info.getName()));
        downFile(position, info.getFile(), zipPath);
    }

    /**
     * Removes the zip key and refreshes; used for zip failure, cancel and after unpacking.
     */
    private void endDown(int index) {
        int position = index;
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Clears both tracking lists without refreshing the adapter and cancels DownLoadUtils
     * transfers.
     */
    public void closeDown() {
        mDownVideoList.clear();

        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    private void downFile(int index, String url, String zipPath) {
        int position = index;
        // The row position is passed as the download tag, and each callback casts the tag back to
        // find its row.
        DownLoadUtils load = new DownLoadUtils(mContext, position, url, zipPath);
        load.DownFile(new IDownListener() {
            @Override
            public void onFailed(long tag, int errorno) {
                endDown((int) tag);
            }

            @Override
            public void onProgress(long tag, int progress) {
                // Progress is applied only for rows within one position of the selected page; e.g.
                // with lastCheck 5, tag 6 updates (distance 1) but tag 7 is dropped (distance 2).
                if (Math.abs(lastCheck - tag) >= 2) {
                    return;
                }

                mProgress = progress;
                // Payload 1 makes the partial bind update only the percentage text instead of
                // rebinding the player.
                notifyItemChanged((int) tag, 1);
            }

            @Override
            public void Finished(long tag, String localPahtl) {
                downFinished((int) tag, localPahtl);
            }

            @Override
            public void Canceled(long tag) {
                endDown((int) tag);
            }
        });
    }

    /**
     * Unzips a finished download and, on success, reports the template as ready; a position no
     * longer in the list only clears its key.
     */
    private void downFinished(int position, String localPath) {
        if (position < 0 || position >= mList.size()) {
            endDown(position);
            return;
        }
        TemplateShowInfo info = mList.get(position);
        boolean isExist = FileUtils.isExist(new File(localPath));
        if (isExist) {
            // The zip is unpacked on a pool thread. onEnd then reports the item if it was unpacked
            // and clears its loading state.
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                // volatile makes the write in onBackground visible to onEnd on whichever thread
                // runs it.
                private volatile boolean mUnzipped;

                @Override
                public void onBackground() {
                    String strDir = null;
                    try {
                        // Unpacks into a folder derived from the template's file URL; an
                        // IOException leaves strDir null, so the steps below are skipped.
                        strDir = FileUtils.unzip(localPath, PathUtils.getDownTemplate(info.getFile()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    /** 下载完成，解压成功 */
                    if (!TextUtils.isEmpty(strDir)) {
                        // downPreviewVideo returns early while the local path is empty, so the
                        // path must be set on the item before it is called.
                        info.setLocalPath(strDir);
                        mUnzipped = true;

                        // The template descriptor is read from the unpacked folder, and its base
                        // gets the item's video and cover URLs.
                        TemplateInfo templateInfo = new TemplateInfo();
                        if (templateInfo.readInfo(strDir)) {
                            TemplateBase temp = templateInfo.getBase();
                            temp.mVideo = info.getVideo();
                            temp.mCover = info.getCover();
                        }

                        // Called from the pool thread; fetches the preview video into the unpacked
                        // folder.
                        downPreviewVideo(position);

                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();

                    // Reports the item only after a successful unzip, then clears the row's key
                    // either way.
                    if (mListener != null && mUnzipped) {
                        mListener.onClickItem(position, info);
                    }

                    endDown(position);
                }
            });
        }
    }

    /**
     * Fetches the item's preview video to video.mp4 inside its unpacked folder, with no progress
     * or result handling. It is skipped for an out-of-range row, a row whose video is saving to
     * MediaStore, an item with no local path, or a file that already exists; mDownList and
     * MAX_DOWN are not checked.
     */
    public void downPreviewVideo(int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }

        if (mDownVideoList.contains(String.valueOf(position)) || position < 0 || position >= mList.size()) {
            return;
        }

        TemplateShowInfo info = getItem(position);
        if (info == null || TextUtils.isEmpty(info.getLocalPath())) {
            return;
        }
        String path = PathUtils.getFilePath(info.getLocalPath(), "video.mp4");
        boolean isExist = FileUtils.isExist(path);
        if (isExist) {
            return;
        }

        DownLoadUtils load = new DownLoadUtils(mContext, position, info.getVideo(), path);
        load.DownFile(new IDownListener() {
            @Override
            public void onFailed(long tag, int errorno) {

            }

            @Override
            public void onProgress(long tag, int progress) {

            }

            @Override
            public void Finished(long tag, String localPahtl) {

            }

            @Override
            public void Canceled(long tag) {

            }
        });
    }

    /**
     * Callbacks to the hosting screen: onClickItem when a template is unpacked or already present,
     * and onShare with a local video path or a MediaStore content URI string.
     */
    public interface OnDetailListener {
        void onClickItem(int position, TemplateShowInfo info);

        void onShare(String path);
    }

    /**
     * Views of one detail page: the three loading views form the download overlay, and mTvProgress
     * shows its percentage.
     */
    public static class DetailHolder extends ItemHolder {
        ExtTextView mName, mDescription, mInfo, mNext;
        public GSYPlayerView mPlayerView;
        ImageView mBtnShare;
        RelativeLayout mRlLoading;
        LoadingView mLoadingView;
        LinearLayout mLlLoading;
        TextView mTvProgress;

        public DetailHolder(View view) {
            super(view);
            mName = view.findViewById(R.id.tv_name);
            mDescription = view.findViewById(R.id.btn_description);
            mInfo = view.findViewById(R.id.btn_info);
            mNext = view.findViewById(R.id.btn_next);
            mPlayerView = view.findViewById(R.id.player);
            mRlLoading = view.findViewById(R.id.rl_loading);
            mLoadingView = view.findViewById(R.id.down_loading);
            mLlLoading = view.findViewById(R.id.ll_loading);
            mTvProgress = view.findViewById(R.id.tv_progress);
            mBtnShare = view.findViewById(R.id.btn_share);
        }
    }
}
