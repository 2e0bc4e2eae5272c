/*
 * Fetches JSON listings of categories and of the resources inside a category (stickers, filters,
 * effects, subtitles, MV templates, animations, backgrounds, transitions, music, page templates
 * and more), builds model objects from each item and reports them through the nested callback
 * interfaces. Each loader first calls judgment, then submits an anonymous
 * ThreadPoolUtils.ThreadPoolRunnable: onBackground fills that runnable's own list and message, and
 * onEnd delivers the list, or the message when the list is empty. Stickers, subtitles, filters,
 * effects, MV templates and transitions are matched against stored records by file URL, and a
 * changed updatetime discards the old download. All runnables share the constructor's context,
 * URLs, callback, the type for getApiSort, and the isRecycled flag.
 */
package com.pelvovik.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.R;
import com.pelvovik.database.EffectData;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.MVData;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.database.TransitionData;
import com.pelvovik.demo.live.MediaInfo;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.TransitionManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ImageBean;
import com.pelvovik.model.MVWebInfo;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.model.WebMusicInfo;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.equalizer.EqualizerResponse;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.template.TemplateShowInfo;
import com.pelvovik.utils.CommonStyleUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.StickerUtils;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.AlvaZa;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MVInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can run many loaders with the same callback and URLs. Each runnable keeps its own
 * result list and message, so requests do not overwrite each other's data. Nothing here orders
 * their callbacks, so a caller running two loaders must tell the results apart by the id argument
 * of onData.
 */
public class SortModel {
    private static final String TAG = "SortModel";

    /**
     * JSON keys read by the parsers. Every response is checked the same way: "code" must be 0
     * before "data" is read, and a non-zero code makes "msg" the failure text. A missing "code"
     * makes getInt throw, and the caught JSONException message becomes the failure text instead.
     */
    private static final String sCode = "code";
    private static final String sId = "id";
    private static final String sAppKey = "appkey";
    private static final String sName = "name";
    private static final String sNameEn = "name_en";
    private static final String sType = "type";
    private static final String sIcon = "icon";
    private static final String sIconChecked = "icon_checked";
    private static final String sIconUnchecked = "icon_unchecked";
    private static final String sExtra = "extra";
    private static final String sExtraBg = "bg";
    /**
     * The updatetime value is the version stamp. A stored filter, effect, MV template or
     * transition whose stamp differs from the server's has its local files deleted and is treated
     * as not downloaded.
     */
    private static final String sUpdateTime = "updatetime";
    private static final String sData = "data";
    private static final String sFile = "file";
    private static final String sCover = "cover";
    /**
     * Read only by getCategory. There it goes through getString, so an item without this key stops
     * that parse.
     */
    private static final String sFId = "ufid";
    /**
     * Only the sticker parser prefers this key over "cover" for the icon. getCategory stores it
     * separately as cover2.
     */
    private static final String sCover2 = "cover2";
    /**
     * Read only by getMusic, which multiplies the value by 1000 before storing it.
     */
    private static final String sDuration = "duration";
    private static final String sMsg = "msg";
    /**
     * Paging fields inside the "data" object of music and template responses. Both are read with
     * getInt, so a paged response without them fails as a JSONException.
     */
    private static final String sCurrentPage = "current_page";
    private static final String sLastPage = "last_page";
    /**
     * Template-only fields read with optInt or optString. An absent key gives 0 or an empty string
     * instead of failing the item.
     */
    private static final String sWidth = "width";
    private static final String sHeight = "height";
    private static final String sVideo = "video";
    private static final String sTextNeed = "text_need";
    private static final String sPictureNeed = "picture_need";
    private static final String sVideoNeed = "video_need";

    /**
     * With mCallBack, this must be non-null or judgment makes every loader return without any
     * callback. It also supplies the network check and the failure strings.
     */
    private final Context mContext;
    /**
     * Used only by getApiSort as the base for the category list. Every other network loader uses
     * mDataUrl.
     */
    private final String mTypeUrl;
    private final String mDataUrl;
    /**
     * Not final: getTemplateSort overwrites it, so later getApiSort calls from the same instance
     * also use the new type.
     */
    private String mType;
    /**
     * The runtime subtype decides which delivery works. onSuccessSort only reaches SortCallBack or
     * SortAndDataCallBack. onSuccessData reaches SortAndDataCallBack or DataCallBack. getMusic and
     * getTemplate reach only PageCallBack.
     */
    private final CallBack mCallBack;
    /**
     * Filled by getTransition on the calling thread before its runnable starts, and read by that
     * runnable's isBuiltIn. A later getTransition call replaces both arrays for any runnable still
     * parsing. Both arrays stay null until getTransition runs.
     */
    private String[] mBuiltInName;
    private String[] mBuiltInNameEn;

    /**
     * The two URLs and the type are stored unchanged. A null context or callback is accepted here
     * but makes each later loader return at judgment without reporting anything.
     */
    public SortModel(Context context, String typeUrl, String dataUrl, String type, CallBack callBack) {
        mContext = context;
        mTypeUrl = typeUrl;
        mDataUrl = dataUrl;
        mType = type;
        mCallBack = callBack;
    }

    /**
     * Starts false and is never reset. Once set, no callback fires for any runnable of this
     * instance, including ones already running. Some parsers also check it inside their loops to
     * stop early.
     */
    private boolean isRecycled = false;

    /**
     * Call when the owner no longer wants results. The background work in flight still finishes;
     * only the delivery and some parse loops react.
     */
    public void recycle() {
        isRecycled = true;
    }

    /**
     * 判断是否需要直接返回
     *
     * @return true：无需继续;false：继续执行
     */
    private boolean judgment() {
        // Without a callback or context there is nobody to tell, so the loader stops silently. No
        // onFailed is sent in this case.
        if (mCallBack == null || mContext == null) {
            return true;
        }
        // A zero from checkNetworkInfo is treated as no connection. The loader stops after
        // reporting please_check_network. This runs before any asset-based loader as well, so
        // getParticle, getFlower and getEqualizer also fail offline.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            onFailed(mContext.getString(R.string.please_check_network));
            return true;
        }
        return false;
    }

    /**
     * The single failure path for all loaders. It drops the message after recycle. The error may
     * be null when a parser ended with an empty list without setting mMsg.
     */
    private void onFailed(final String error) {
        if (mCallBack != null && !isRecycled) {
            mCallBack.onFailed(error);
        }
    }

    /**
     * A DataCallBack or PageCallBack gets nothing from here even when data was found, so only
     * sort-aware callbacks see category lists.
     */
    private void onSuccessSort(final ArrayList<ISortApi> data) {
        if (mCallBack != null && !isRecycled) {
            if (mCallBack instanceof SortCallBack) {
                ((SortCallBack) mCallBack).onSort(data);
            } else if (mCallBack instanceof SortAndDataCallBack) {
                ((SortAndDataCallBack) mCallBack).onSort(data);
            }
        }
    }

    /**
     * The SortAndDataCallBack check comes first, so an object implementing both interfaces
     * receives only that onData. The cast to SortAndDataCallBack<T> is unchecked: the element type
     * is whatever the calling loader built, and nothing verifies it matches the callback's T.
     */
    private <T> void onSuccessData(final List<T> data, final String id) {
        if (mCallBack != null && !isRecycled) {
            if (mCallBack instanceof SortAndDataCallBack) {
                ((SortAndDataCallBack<T>) mCallBack).onData(data, id);
            } else if (mCallBack instanceof DataCallBack) {
                ((DataCallBack) mCallBack).onData(data, id);
            }
        }
    }

    /**
     * Passing -1 selects the two-argument getModeData overload in the runnable, so no version
     * limit is sent.
     */
    public void getApiSort() {
        getApiSort(-1);
    }

    /**
     * Loads the category list for mType from mTypeUrl. Each JSON item becomes an ISortApi, and the
     * list goes to onSuccessSort.
     */
    public void getApiSort(final int verMin) {
        if (judgment()) {
            return;
        }
        // The list and message below belong to this one request. onEnd reads what onBackground
        // left in them.
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<ISortApi> ISortApiList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                final String json;
                // Only a positive verMin is passed on. For example, verMin 3 uses
                // getModeData(mTypeUrl, mType, 3), while 0 or -1 use getModeData(mTypeUrl, mType).
                if (verMin > 0) {
                    json = ModeDataUtils.getModeData(mTypeUrl, mType, verMin);
                } else {
                    json = ModeDataUtils.getModeData(mTypeUrl, mType);
                }

                // An empty or null reply skips parsing and leaves load_http_failed as the message
                // for onEnd.
                if (!TextUtils.isEmpty(json)) {
                    onParseTypeJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                // An empty list is reported as a failure even when the server answered code 0 with
                // an empty array. In that case mMsg was never set and onFailed receives null.
                if (ISortApiList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessSort(ISortApiList);
                }
            }

            // getJSONArray throws when "data" is missing or not an array, and the catch turns that
            // into the message. The loop fills ISortApiList one item at a time. If getJSONObject
            // throws at item i, the items before i stay in the list and onEnd reports them as a
            // success.
            private void onParseTypeJson(final String json) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray jsonArray = object.getJSONArray(sData);
                        final int length = jsonArray.length();
                        if (length > 0) {
                            JSONObject jsonObject;
                            for (int i = 0; i < length; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                final ISortApi info = new ISortApi();
                                info.setId(jsonObject.optString(sId));
                                info.setName(jsonObject.optString(sName));
                                info.setNameEn(jsonObject.optString(sNameEn));
                                info.setAppkey(jsonObject.optString(sAppKey));
                                info.setType(jsonObject.optString(sType));
                                info.setIcon(jsonObject.optString(sIcon));
                                info.setIconChecked(jsonObject.optString(sIconChecked));
                                info.setIconUnchecked(jsonObject.optString(sIconUnchecked));
                                info.setUpdatetime(jsonObject.optString(sUpdateTime));
                                // The "extra" object is optional. Only when it exists is its "bg"
                                // value copied as the background color; otherwise bgColor keeps
                                // its default.
                                final JSONObject jsonObject1 = jsonObject.optJSONObject(sExtra);
                                if (jsonObject1 != null) {
                                    info.setBgColor(jsonObject1.optString(sExtraBg));
                                }
                                ISortApiList.add(info);
                            }
                        }
                    } else {
                        // A non-zero code adds nothing to the list, so onEnd reports this server
                        // text (empty if absent) through onFailed.
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON lands here. The exception message becomes the failure text
                    // unless some items were already added, in which case onEnd reports those
                    // items and the message is ignored.
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads the stickers of one category. Each is merged with its stored record, the StickerData
     * store is rewritten with this list, and the list is delivered with the category as id.
     */
    public void getStickerData(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<StyleInfo> mStickerList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "stickers" and the category select the listing under mDataUrl.
                final String json = ModeDataUtils.getModeData(mDataUrl, "stickers", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseStickerDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mStickerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mStickerList, category);
                }
            }

            private void onParseStickerDataJson(final String json, final String category) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray jsonArray = object.getJSONArray(sData);
                        final int length = jsonArray.length();
                        if (length > 0) {
                            // A snapshot of the stored stickers, fetched once per response so each
                            // item is matched against the same list. It is cleared after the loop
                            // and is not used again.
                            final ArrayList<StyleInfo> all = StickerData.getInstance().getAll(true);

                            JSONObject jsonObject;
                            for (int i = 0; i < length; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                final StyleInfo info = new StyleInfo(true, false);
                                // In this listing, the item's name becomes code and its file URL
                                // becomes caption. The caption is the key checkExit matches stored
                                // stickers on.
                                info.code = jsonObject.optString(sName);
                                info.caption = jsonObject.optString(sFile);
                                {
                                    // pid is derived from the name, so two stickers with the same
                                    // name get the same pid. index below is derived from the file
                                    // URL instead.
                                    info.pid = info.code.hashCode();
                                }
                                {
                                    // The alternative cover wins whenever it is non-empty. For
                                    // example, an item with cover "a.png" and cover2 "b.png" gets
                                    // icon "b.png". With cover2 absent, optString gives "" and the
                                    // icon falls back to "a.png".
                                    final String cover2 = jsonObject.optString(sCover2);
                                    if (!TextUtils.isEmpty(cover2)) {
                                        info.icon = cover2;
                                    } else {
                                        info.icon = jsonObject.optString(sCover);
                                    }
                                }
                                // optLong gives 0 when updatetime is absent. Every sticker from
                                // this listing is marked with the special style type.
                                info.nTime = jsonObject.optLong(sUpdateTime);
                                info.st = CommonStyleUtils.STYPE.special;
                                {
                                    info.index = info.caption.hashCode();
                                }
                                {
                                    info.category = category;
                                }
                                {
                                    info.resourceId = jsonObject.optString(sId);
                                }
                                // Without a stored match, the new info keeps the defaults from its
                                // constructor. With a match, the store decides below whether the
                                // old download still counts.
                                final StyleInfo existing = checkExit(all, info);
                                if (existing != null) {
                                    // When StickerData.checkDelete returns true, the entry is
                                    // treated as not downloaded. Otherwise the stored downloaded
                                    // flag is copied, and a downloaded entry also inherits the
                                    // stored local path.
                                    if (StickerData.getInstance().checkDelete(info, existing)) {
                                        info.isdownloaded = false;
                                    } else {
                                        info.isdownloaded = existing.isdownloaded;
                                        if (info.isdownloaded) {
                                            info.mlocalpath = existing.mlocalpath;
                                            CommonStyleUtils.checkStyle(new File(info.mlocalpath), info);
                                        }
                                    }
                                }

                                mStickerList.add(info);
                                // Each item is also registered with the StickerUtils singleton as
                                // it is parsed, before the store is rewritten.
                                StickerUtils.getInstance().putStyleInfo(info);
                            }
                            // The store is replaced with exactly the stickers of this response.
                            // This runs only when the array was non-empty, so an empty reply
                            // leaves the store untouched.
                            StickerData.getInstance().replaceAll(mStickerList);
                            if (all != null) {
                                all.clear();
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            // Returns the first stored sticker with the same caption (file URL) and the same
            // isbUseCustomApi value, or null. A null snapshot means no match. Only the caption and
            // that flag are compared, not the category.
            private StyleInfo checkExit(final ArrayList<StyleInfo> all, final StyleInfo dst) {
                if (all != null) {
                    final int size = all.size();
                    StyleInfo info;
                    for (int i = 0; i < size; i++) {
                        info = all.get(i);
                        if (info.caption.equals(dst.caption) && info.isbUseCustomApi() == dst.isbUseCustomApi()) {
                            return info;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Loads one filter category. category selects the listing and tags each item. name is the
     * source of the generated display names. type is used only as the id passed to onData.
     */
    public void getFilterData(final String type, final String category, final String name) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<WebFilterInfo> mFilterList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "filter2" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "filter2", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseFilterDataJson(json, category, name);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mFilterList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    // Reported under type, not category. A caller that issues several filter loads
                    // must pass distinct type values to tell the results apart.
                    onSuccessData(mFilterList, type);
                }
            }

            private void onParseFilterDataJson(final String result, final String category, final String catName) {
                try {
                    final JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.getJSONArray(sData);
                        final int length = array.length();
                        // Display names come from the category name, not from the server. A name
                        // longer than 3 characters is cut to its first character, so "Vintage"
                        // gives "V". "Pop" (3 characters) stays whole. An empty or null name is
                        // left as it is.
                        String subTitle = catName;
                        if (!TextUtils.isEmpty(subTitle) && subTitle.length() > 3) {
                            subTitle = subTitle.substring(0, 1);
                        }
                        if (length > 0) {
                            JSONObject object1;
                            String fileUrl, coverUrl, id;
                            long versionUp;
                            String name;
                            WebFilterInfo filterInfo;
                            WebFilterInfo WebFilterInfo;
                            boolean versionUpdate;
                            for (int i = 0; i < length; i++) {
                                object1 = array.getJSONObject(i);
                                // Names count from 1 by array position. With subTitle "V", items
                                // are "V1", "V2", and so on. With "Pop" they are "Pop1", "Pop2". A
                                // null subTitle concatenates as the text "null" followed by the
                                // number.
                                name = subTitle + (i + 1);

                                fileUrl = object1.optString(sFile);
                                coverUrl = object1.optString(sCover);
                                id = object1.optString(sId);
                                versionUp = object1.optLong(sUpdateTime);
                                versionUpdate = false;
                                // The stored filter is looked up by file URL through quweryOne. A
                                // stored record whose updatetime differs from the server's has its
                                // local files deleted before anything else.
                                filterInfo = FilterData.getInstance().quweryOne(fileUrl);
                                if (filterInfo != null) {
                                    if (versionUp != filterInfo.getUpdatetime()) {
                                        FileUtils.deleteAll(filterInfo.getLocalPath());
                                        versionUpdate = true;
                                    }
                                }

                                // A changed version reuses the stored object. The cover, name,
                                // version and network id are refreshed and the local path is
                                // cleared, so the item shows as not downloaded. Its row is then
                                // deleted from FilterData by URL, so the next load finds no stored
                                // record for it.
                                if (versionUpdate) {
                                    filterInfo.setCover(coverUrl);
                                    filterInfo.setName(name);
                                    filterInfo.setLocalPath("");
                                    filterInfo.setUpdatetime(versionUp);
                                    filterInfo.setNetworkId(category, id);

                                    mFilterList.add(filterInfo);
                                    FilterData.getInstance().delete(filterInfo.getUrl());
                                } else {
                                    // A fresh entry built from the server fields with id 0 and an
                                    // empty local path. It is used unless a stored record with an
                                    // existing file takes its place.
                                    WebFilterInfo = new WebFilterInfo(0, fileUrl, coverUrl, name, "", versionUp);
                                    WebFilterInfo.setNetworkId(category, id);
                                    // Same version: the stored object keeps its local path only if
                                    // that path is non-empty and still exists. It then gets the
                                    // new cover, name and network id. Its new updatetime is set on
                                    // the object only and is not written back here.
                                    if (filterInfo != null) {
                                        filterInfo.setUpdatetime(versionUp);
                                        final String path = filterInfo.getLocalPath();

                                        if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
                                            filterInfo.setCover(coverUrl);
                                            filterInfo.setName(name);
                                            filterInfo.setNetworkId(category, id);

                                            mFilterList.add(filterInfo);
                                        } else {
                                            // The stored record's file is gone, so the fresh
                                            // server entry with an empty path is delivered
                                            // instead.
                                            mFilterList.add(WebFilterInfo);
                                        }
                                    } else {
                                        mFilterList.add(WebFilterInfo);
                                    }
                                }
                            }
                        }

                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one special-effects category. catName is passed into each EffectFilterInfo. Downloaded
     * items are linked to the filter id that EffectManager already registered for their file.
     */
    public void getEffectsData(final String category, final String name) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<EffectFilterInfo> mEffectList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "specialeffects" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "specialeffects", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseEffectsDataJson(json, category, name);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mEffectList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mEffectList, category);
                }
            }

            private void onParseEffectsDataJson(final String json, final String category, final String catName) {
                // category 71 gets a fixed one-second duration
                final boolean isTransition = Integer.toString(71).equals(category);

                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.getJSONArray(sData);
                        final int length = array.length();
                        if (length > 0) {
                            // A single query of all stored effects. Each item is matched against
                            // it by file URL in checkExitEffect.
                            final List<EffectFilterInfo> all = EffectData.getInstance().queryAll();

                            JSONObject jsonObject;
                            String name, file, cover, id;
                            long versionUp;
                            EffectFilterInfo filterInfo;
                            EffectFilterInfo webInfo;
                            boolean isReplace;
                            for (int i = 0; i < length; i++) {
                                jsonObject = array.getJSONObject(i);
                                name = jsonObject.optString(sName);
                                file = jsonObject.optString(sFile);
                                cover = jsonObject.optString(sCover);
                                versionUp = jsonObject.optLong(sUpdateTime);
                                id = jsonObject.optString(sId);
                                isReplace = false;
                                filterInfo = checkExitEffect(all, file);
                                if (filterInfo != null) {
                                    // A changed updatetime deletes the stored effect's files. The
                                    // item is then written back as a fresh record with no local
                                    // path.
                                    if (versionUp != filterInfo.getUpdatetime()) {
                                        FileUtils.deleteAll(filterInfo.getLocalPath());
                                        isReplace = true;
                                    }
                                }
                                // A new object is built for every item, even when a stored one
                                // exists. Its id is the hash of the file URL, so the same file
                                // always gets the same id.
                                webInfo = new EffectFilterInfo(name, file, cover, versionUp, catName);
                                webInfo.setNetworkId(category, id);
                                webInfo.setId(file.hashCode());
                                // This one-second duration is the starting value only. A
                                // downloaded effect with a registered filter takes its duration
                                // from the registered info below.
                                if (isTransition) {
                                    webInfo.setDuration(1);
                                }
                                // EffectData.replace stores the fresh server entry with no local
                                // path, so the old download no longer counts.
                                if (isReplace) {
                                    EffectData.getInstance().replace(webInfo);
                                } else {
                                    // Same version or no record: only a stored effect whose
                                    // non-empty local path still exists passes its path on. Items
                                    // without a stored record stay undownloaded, and nothing is
                                    // written to EffectData for them.
                                    if (filterInfo != null) {
                                        final String path = filterInfo.getLocalPath();
                                        if (!TextUtils.isEmpty(path)
                                                && FileUtils.isExist(path)) {
                                            webInfo.setLocalPath(filterInfo.getLocalPath());
                                            // getRegistered looks up the core filter id by file
                                            // URL. A result of 0 is treated as not registered, so
                                            // the core id, color and duration stay as built.
                                            final int filterId = EffectManager.getInstance().getRegistered(webInfo.getFile());
                                            if (filterId != 0) {
                                                webInfo.setCoreFilterId(filterId);
                                                final EffectFilterInfo fi = EffectManager.getInstance().getRegisterFilterInfo(filterId);
                                                if (fi != null) {
                                                    webInfo.setColor(fi.getColor());
                                                    webInfo.setDuration(fi.getDuration());
                                                }
                                            }
                                        }
                                    }
                                }
                                mEffectList.add(webInfo);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            // Linear scan returning the first stored effect whose file equals the given URL, or
            // null when the snapshot is null or has no match.
            private EffectFilterInfo checkExitEffect(final List<EffectFilterInfo> all, final String file) {
                if (all != null) {
                    final int size = all.size();
                    EffectFilterInfo info;
                    for (int i = 0; i < size; i++) {
                        info = all.get(i);
                        if (info.getFile().equals(file)) {
                            return info;
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Loads one subtitle-style category. Items are matched to stored styles by caption, then
     * SubData is rewritten from the SubUtils collection.
     */
    public void getSubtitle(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<StyleInfo> mSubtitleList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "sub_title" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "sub_title", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseSubtitleDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mSubtitleList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mSubtitleList, category);
                }
            }

            private void onParseSubtitleDataJson(final String json, final String category) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray jsonArray = object.getJSONArray(sData);
                        final int length = jsonArray.length();
                        if (length > 0) {
                            // A snapshot of the stored subtitle styles, matched by caption below
                            // and cleared after the loop.
                            final ArrayList<StyleInfo> all = SubData.getInstance().getAll(true);

                            JSONObject jsonObject;
                            for (int i = 0; i < length; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                // As with stickers, name goes to code and the file URL goes to
                                // caption. Each entry is a new StyleInfo with both constructor
                                // flags true.
                                final StyleInfo info = new StyleInfo(true, true);
                                info.code = jsonObject.optString(sName);
                                info.caption = jsonObject.optString(sFile);
                                info.icon = jsonObject.optString(sCover);
                                {
                                    // Unlike stickers, pid here is derived from the file URL and
                                    // index from the cover URL. Two subtitle items with the same
                                    // cover therefore share an index.
                                    info.pid = info.caption.hashCode();
                                }
                                {
                                    info.index = info.icon.hashCode();
                                }
                                {
                                    info.nTime = jsonObject.optLong(sUpdateTime);
                                }
                                {
                                    info.resourceId = jsonObject.optString(sId);
                                }
                                {
                                    info.category = category;
                                }
                                final StyleInfo existing = checkExit(all, info);
                                if (existing != null) {
                                    if (SubData.getInstance().checkDelete(info, existing)) {
                                        info.isdownloaded = false;
                                    } else {
                                        // The flag ends up equal to the stored entry's flag,
                                        // because the next line overwrites this assignment.
                                        info.isdownloaded = true;
                                        info.isdownloaded = existing.isdownloaded;
                                        if (info.isdownloaded) {
                                            info.mlocalpath = existing.mlocalpath;
                                            CommonStyleUtils.checkStyle(new File(info.mlocalpath), info);
                                        }
                                    }
                                }
                                mSubtitleList.add(info);
                                // Each parsed style is added to the SubUtils singleton as it is
                                // built.
                                SubUtils.getInstance().putStyleInfo(info);
                            }
                            if (all != null) {
                                all.clear();
                            }
                            // The store is rewritten from everything SubUtils holds, not only this
                            // response. Styles put there by earlier loads are saved too. This runs
                            // only for a non-empty array.
                            final ArrayList<StyleInfo> subInfos = SubUtils.getInstance().getStyleInfos();
                            SubData.getInstance().replaceAll(subInfos);
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            // Same rule as the sticker matcher, but stored entries with an empty caption are
            // skipped. They can never match, even against an item whose file is empty.
            private StyleInfo checkExit(final ArrayList<StyleInfo> all, final StyleInfo dst) {
                if (all != null) {
                    final int size = all.size();
                    StyleInfo info;
                    for (int i = 0; i < size; i++) {
                        info = all.get(i);
                        if (!TextUtils.isEmpty(info.caption) && info.caption.equals(dst.caption) &&
                                info.isbUseCustomApi() == dst.isbUseCustomApi()) {
                            return info;
                        }
                    }
                }
                return null;
            }

        });
    }

    /**
     * Loads MV templates. Downloaded ones that are still current are registered with AlvaZa so
     * their head and tail durations and core id are known.
     */
    public void getMvAe(final String category) {
        // Loads one MV template category. Each item is checked against MVData by file URL, and
        // stale downloads are reset.
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<MVWebInfo> mMvAeList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "mvae2" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "mvae2", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseMVAEDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mMvAeList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMvAeList, category);
                }
            }

            private void onParseMVAEDataJson(final String result) {
                try {
                    final JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        // optJSONArray gives null when "data" is missing or not an array. Nothing
                        // is added, mMsg stays null, and onEnd calls onFailed(null).
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            MVWebInfo mvWebInfo;
                            MVInfo mvInfo;
                            boolean isEmpty;
                            String fileUrl, name;
                            String localPath;
                            long versionUp;
                            JSONObject jsonObject;
                            MVWebInfo mvInfo1;
                            String coverUrl;
                            for (int i = 0; i < length; i++) {
                                // After recycle the loop stops at the next item. onEnd then finds
                                // the callback silenced anyway.
                                if (isRecycled) {
                                    break;
                                }
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    // file, name and cover use getString, so an item missing any
                                    // of them throws. The whole parse stops there, but the items
                                    // already added are still delivered by onEnd.
                                    fileUrl = jsonObject.getString(sFile);
                                    name = jsonObject.getString(sName);
                                    coverUrl = jsonObject.getString(sCover);
                                    // A missing updatetime counts as 0. A stored template with a
                                    // non-zero stamp is then treated as changed.
                                    versionUp = jsonObject.optLong(sUpdateTime, 0);
                                    isEmpty = false;
                                    mvWebInfo = MVData.getInstance().quweryOne(fileUrl);
                                    if (mvWebInfo != null) {
                                        if (versionUp != mvWebInfo.getUpdatetime()) {
                                            FileUtils.deleteAll(mvWebInfo.getLocalPath());
                                            isEmpty = true;
                                        }
                                    }
                                    // A changed version keeps the stored object but resets it to
                                    // undownloaded: id -1, zero head and tail durations, empty
                                    // path, and the new cover, name and stamp. MVData.replace then
                                    // stores that reset state.
                                    if (isEmpty) {
                                        mvWebInfo.setId(-1);
                                        mvWebInfo.setCover(coverUrl);
                                        mvWebInfo.setHeadDuration(0);
                                        mvWebInfo.setLastDuration(0);
                                        mvWebInfo.setLocalPath("");
                                        mvWebInfo.setName(name);
                                        mvWebInfo.setUpdatetime(versionUp);
                                        mMvAeList.add(mvWebInfo);
                                        MVData.getInstance().replace(mvWebInfo);
                                    } else {
                                        if (mvWebInfo != null) {
                                            // The stored stamp is refreshed on this object only.
                                            // MVData is not updated in this branch.
                                            mvWebInfo.setUpdatetime(versionUp);
                                            localPath = mvWebInfo.getLocalPath();
                                            // Registration needs a non-empty stored path. When
                                            // AlvaZa returns null or throws IOException, the item
                                            // falls back to id -1 but keeps the stored path.
                                            if (!TextUtils.isEmpty(localPath)) {
                                                try {
                                                    mvInfo = AlvaZa.registerMV(localPath);
                                                    if (mvInfo != null) {
                                                        // Head and tail durations from AlvaZa pass through
                                                        // Utils.s2ms before being stored on the entry.
                                                        mvWebInfo.setHeadDuration(Utils.s2ms(mvInfo.getHeadDuration()));
                                                        mvWebInfo.setLastDuration(Utils.s2ms(mvInfo.getLastDuration()));
                                                        mvWebInfo.setId(mvInfo.getId());
                                                        mvWebInfo.setCover(coverUrl);
                                                        mMvAeList.add(mvWebInfo);
                                                    } else {
                                                        mvInfo1 = new MVWebInfo(-1, fileUrl, coverUrl, name, localPath, versionUp);
                                                        mMvAeList.add(mvInfo1);
                                                    }
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    mvInfo1 = new MVWebInfo(-1, fileUrl, coverUrl, name, localPath, versionUp);
                                                    mMvAeList.add(mvInfo1);
                                                }
                                            } else {
                                                mvInfo1 = new MVWebInfo(-1, fileUrl, coverUrl, name, localPath, versionUp);
                                                mMvAeList.add(mvInfo1);
                                            }

                                        } else {
                                            // A template never stored is delivered with id -1 and
                                            // an empty path. Nothing is written to MVData for it.
                                            mvInfo1 = new MVWebInfo(-1, fileUrl, coverUrl, name, "", versionUp);
                                            mMvAeList.add(mvInfo1);
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one "animate" category. type is stored in every AnimInfo and, as text, is the id
     * passed to onData. For example, type 2 is reported as "2".
     */
    public void getNewAnim(final String category, final int type) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<AnimInfo> mList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "animate" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "animate", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseAnimDataJson(json, category, type);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mList, String.valueOf(type));
                }
            }

            private void onParseAnimDataJson(final String json, final String sortID, final int type) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject object1;
                            String id, name, fileUrl, coverUrl, loadFilePath;
                            AnimInfo animInfo;
                            for (int i = 0; i < length; i++) {
                                // After recycle the parse returns. onEnd still runs, but
                                // onSuccessData and onFailed drop the result.
                                if (isRecycled) {
                                    return;
                                }
                                // optJSONObject gives null for a non-object element, and such
                                // elements are skipped rather than failing the parse.
                                object1 = array.optJSONObject(i);
                                if (object1 != null) {
                                    fileUrl = object1.optString(sFile);
                                    name = object1.optString(sName);
                                    coverUrl = object1.optString(sCover);
                                    // The local file path is derived from the file URL by
                                    // PathUtils.getAnimPath. The downloaded flag is simply whether
                                    // that file exists now. No store is consulted.
                                    loadFilePath = PathUtils.getAnimPath(fileUrl);
                                    animInfo = new AnimInfo(name, coverUrl, type, fileUrl);
                                    animInfo.setLocalFilePath(loadFilePath);
                                    {
                                        id = object1.optString(sId);
                                    }
                                    // The network id pairs the requested category with the item's
                                    // "id", or an empty string when that is absent.
                                    animInfo.setNetworkId(sortID, id);
                                    animInfo.setDownloaded(FileUtils.isExist(loadFilePath));

                                    mList.add(animInfo);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one background category. Each item's local path is derived from the MD5 of its file
     * URL.
     */
    public void getBackgroundData(final String id) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<ImageBean> mBackgroundList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "bg_style" and the given id select the listing, and the same id
                // is used when reporting.
                final String json = ModeDataUtils.getModeData(mDataUrl, "bg_style", id);
                if (!TextUtils.isEmpty(json)) {
                    onParseBackgroundDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mBackgroundList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mBackgroundList, id);
                }
            }

            private void onParseBackgroundDataJson(final String json) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            if (length > 0) {
                                JSONObject jsonObject;
                                String fileUrl, coverUrl;
                                ImageBean imageBean;
                                for (int i = 0; i < length; i++) {
                                    jsonObject = array.getJSONObject(i);
                                    fileUrl = jsonObject.optString(sFile);
                                    coverUrl = jsonObject.optString(sCover);
                                    imageBean = new ImageBean(fileUrl, coverUrl);
                                    // The local path is computed but not checked here, so nothing
                                    // tells the caller whether the background is already on disk.
                                    imageBean.setLocalPath(PathUtils.getBackgroundPath(MD5.getMD5(imageBean.getFileUrl())));
                                    mBackgroundList.add(imageBean);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one animated-sticker category. In English mode the server names can be replaced with
     * generated ones based on catName.
     */
    public void getStickerAnim(final String category, final String catName) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            // Unlike the other loaders, this list field is not final, but it is only ever filled,
            // never reassigned.
            private ArrayList<AnimInfo> mStickerAnimList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "ani_sticker" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "ani_sticker", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseAnimDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mStickerAnimList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mStickerAnimList, category);
                }
            }

            private void onParseAnimDataJson(final String json, final String sortID) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject object1;
                            String id, name, fileUrl, coverUrl, loadFilePath;
                            AnimInfo animInfo;
                            // The prefix is set only when ModeDataUtils.isEn() is true and catName
                            // is non-empty. For "Sparkle" it becomes "S". Otherwise it stays null
                            // and the server names are kept.
                            String subTitle = null;
                            if (ModeDataUtils.isEn() && !TextUtils.isEmpty(catName) && catName.length() >= 1) {
                                subTitle = catName.substring(0, 1);
                            }
                            for (int i = 0; i < length; i++) {
                                if (isRecycled) {
                                    return;
                                }
                                object1 = array.optJSONObject(i);
                                if (object1 != null) {
                                    fileUrl = object1.optString(sFile);
                                    name = object1.optString(sName);
                                    coverUrl = object1.optString(sCover);
                                    loadFilePath = PathUtils.getAnimPath(fileUrl);
                                    // The number is the array position plus 1, not a running
                                    // count. If element 2 is not an object and gets skipped, the
                                    // names run "S1", "S3".
                                    if (ModeDataUtils.isEn() && subTitle != null) {
                                        name = subTitle + (i + 1);
                                    }
                                    // Every animated sticker is created with type 0, unlike
                                    // getNewAnim, which passes its type argument through.
                                    animInfo = new AnimInfo(name, coverUrl, 0, fileUrl);
                                    animInfo.setLocalFilePath(loadFilePath);
                                    {
                                        id = object1.optString(sId);
                                    }
                                    animInfo.setNetworkId(sortID, id);
                                    animInfo.setDownloaded(FileUtils.isExist(loadFilePath));
                                    mStickerAnimList.add(animInfo);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one transition category. It marks items that match one of the seven built-in
     * transitions, detects the kind of each downloaded file and writes some results back to
     * TransitionData. context supplies the built-in names, while mContext still supplies the
     * failure message.
     */
    public void getTransition(final Context context, final String category) {
        if (judgment()) {
            return;
        }
        // Two arrays paired by index: a fixed Chinese name and the localized resource string for
        // the same transition. Both must keep the same length and order, because isBuiltIn reads
        // them in step.
        mBuiltInName = new String[]{"叠化", "闪黑", "闪白", "上移", "下移", "左移", "右移"};
        mBuiltInNameEn = new String[]{
                context.getString(R.string.show_style_item_recovery),
                context.getString(R.string.show_style_item_flash_black),
                context.getString(R.string.show_style_item_flash_white),
                context.getString(R.string.show_style_item_to_up),
                context.getString(R.string.show_style_item_to_down),
                context.getString(R.string.show_style_item_to_left),
                context.getString(R.string.show_style_item_to_right)
        };
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<TransitionInfo> newStyleInfo = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "transition" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "transition", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseTransitionDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (newStyleInfo.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(newStyleInfo, category);
                }
            }

            private void onParseTransitionDataJson(final String json, final String category) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray jsonArray = object.getJSONArray(sData);
                        final int length = jsonArray.length();
                        if (length > 0) {
                            // A single query of all stored transitions, matched by URL in
                            // checkExit and cleared after the loop.
                            final List<TransitionInfo> all = TransitionData.getInstance().queryAll();

                            JSONObject jsonObject;

                            String name, file, cover, id;
                            long versionUp;
                            TransitionInfo Data;
                            boolean isReplace;
                            String builtIn;
                            for (int i = 0; i < length; i++) {
                                // optJSONObject gives null for a non-object element, and the
                                // following optString calls assume it is not null.
                                jsonObject = jsonArray.optJSONObject(i);

                                name = jsonObject.optString(sName);
                                file = jsonObject.optString(sFile);
                                cover = jsonObject.optString(sCover);
                                versionUp = jsonObject.optLong(sUpdateTime);
                                id = jsonObject.optString(sId);

                                isReplace = false;
                                // The stored record whose URL equals this file URL, or null. A
                                // differing updatetime deletes its files and selects the replace
                                // branch.
                                Data = checkExit(all, file);
                                if (Data != null) {
                                    if (versionUp != Data.getUpdatetime()) {
                                        FileUtils.deleteAll(Data.getLocalPath());
                                        isReplace = true;
                                    }
                                }
                                // Holds the localized built-in name when the server name matches
                                // either name of one of the seven built-ins, and null otherwise.
                                builtIn = isBuiltIn(name);
                                // For a changed version the entry is rebuilt with no local path
                                // and stored with TransitionData.replace. A built-in match also
                                // gets the built-in mark and takes its localized name as URL.
                                if (isReplace) {
                                    FileUtils.deleteAll(Data.getLocalPath());
                                    final TransitionInfo Info;
                                    if (!TextUtils.isEmpty(builtIn)) {
                                        Info = new TransitionInfo(file, cover, name, "", versionUp);
                                        Info.setBuiltIn();
                                        Info.setUrl(builtIn);
                                        Info.setNetworkId(category, id);

                                        newStyleInfo.add(Info);
                                        TransitionData.getInstance().replace(Info);
                                    } else {
                                        Info = new TransitionInfo(file, cover, name, "", versionUp);
                                        Info.setNetworkId(category, id);

                                        newStyleInfo.add(Info);
                                        TransitionData.getInstance().replace(Info);
                                    }

                                } else {
                                    // A stored transition at the same version. The new stamp and
                                    // cover are set on the snapshot object only, which is cleared
                                    // after the loop, so they are not saved from here.
                                    if (Data != null) {
                                        Data.setUpdatetime(versionUp);
                                        Data.setCover(cover);
                                        String path = Data.getLocalPath();
                                        final TransitionInfo Info;
                                        // A built-in transition ignores any stored file. Its URL
                                        // becomes the localized name, for example the
                                        // show_style_item_flash_black text. It is not written to
                                        // TransitionData.
                                        if (!TextUtils.isEmpty(builtIn)) {
                                            Info = new TransitionInfo(file, cover, name, "", versionUp);
                                            Info.setBuiltIn();
                                            Info.setUrl(builtIn);
                                            Info.setNetworkId(category, id);
                                            newStyleInfo.add(Info);

                                        } else if (FileUtils.isExist(path)) {
                                            Info = new TransitionInfo(file, cover, name, path, versionUp);
                                            File file1 = new File(path);
                                            // For a folder, the first contained file whose
                                            // lowercased name contains "json" marks the entry as
                                            // JSON. A folder with no such file, or an unreadable
                                            // one, gets no mark.
                                            if (file1.isDirectory()) {
                                                File[] files = file1.listFiles();
                                                if (files != null) {
                                                    for (File f : files) {
                                                        if (f.getName().toLowerCase().contains("json")) {
                                                            Info.setJson();
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                // For a single file the test is a substring of the
                                                // whole lowercased path, with glsl checked first.
                                                // "/x/fade.GLSL" is marked GLSL, "/x/a.jfif" is
                                                // marked JPG, and any other path gets no mark.
                                                if (path.toLowerCase().contains("glsl")) {
                                                    Info.setGlsl();
                                                } else if (path.toLowerCase().contains("jpg") || path.toLowerCase().contains("jfif")) {
                                                    Info.setJpg();
                                                }
                                            }

                                            // The core filter id comes from TransitionManager by
                                            // file URL. It is set on downloaded, non-built-in
                                            // entries only.
                                            Info.setCoreFilterId(TransitionManager.getInstance().getFilterId(file));
                                            Info.setNetworkId(category, id);
                                            newStyleInfo.add(Info);
                                        } else {
                                            // The stored file is missing, so the entry is saved
                                            // back to TransitionData with an empty path and
                                            // delivered as undownloaded.
                                            Info = new TransitionInfo(file, cover, name, "", versionUp);
                                            Info.setNetworkId(category, id);
                                            TransitionData.getInstance().replace(Info);
                                            newStyleInfo.add(Info);
                                        }
                                    } else {
                                        // A transition never stored is delivered without being
                                        // saved, marked built-in when the name matched.
                                        final TransitionInfo Info;
                                        if (!TextUtils.isEmpty(builtIn)) {
                                            Info = new TransitionInfo(file, cover, name, "", versionUp);
                                            Info.setBuiltIn();
                                            Info.setUrl(builtIn);
                                            Info.setNetworkId(category, id);

                                            newStyleInfo.add(Info);
                                        } else {
                                            Info = new TransitionInfo(file, cover, name, "", versionUp);
                                            Info.setNetworkId(category, id);

                                            newStyleInfo.add(Info);
                                        }
                                    }

                                }
                            }
                            if (all != null) {
                                all.clear();
                            }
                        }

                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }

            // Linear scan returning the first stored transition whose URL equals the given one.
            // TextUtils.equals treats two nulls as equal and one null as different.
            private TransitionInfo checkExit(final List<TransitionInfo> all, final String url) {
                if (all != null) {
                    final int size = all.size();
                    TransitionInfo Info;
                    for (int i = 0; i < size; i++) {
                        Info = all.get(i);
                        if (TextUtils.equals(url, Info.getUrl())) {
                            return Info;
                        }
                    }
                }
                return null;
            }

            // Returns the localized name at the first index where either array matches, so a
            // server name equal to the Chinese entry or to the localized string at index 2 returns
            // the localized string at index 2. Returns null when no name matches or before
            // getTransition has filled the arrays.
            private String isBuiltIn(final String name) {
                if (mBuiltInName != null && mBuiltInNameEn != null) {
                    for (int i = 0; i < mBuiltInName.length; i++) {
                        if (mBuiltInName[i].equals(name) || mBuiltInNameEn[i].equals(name)) {
                            return mBuiltInNameEn[i];
                        }
                    }
                }
                return null;
            }

        });
    }

    /**
     * Loads the cloud video material for category and reports it under id, which is used only for
     * reporting.
     */
    public void getMaterial(final String category, final String id) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<MaterialLibrary> mMaterialList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // Uses the same "cloud_video" key as getCategory. Here it is queried with the
                // category argument, and only file and cover are read.
                final String json = ModeDataUtils.getModeData(mDataUrl, "cloud_video", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseMaterialDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mMaterialList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMaterialList, id);
                }
            }

            private void onParseMaterialDataJson(final String result) {
                try {
                    final JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject jsonObject;
                            MaterialLibrary materialLibrary;
                            String file, cover;
                            for (int i = 0; i < length; i++) {
                                if (isRecycled) {
                                    break;
                                }
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    // Both keys use getString, so an item missing either stops the
                                    // parse. Items added before it are still reported.
                                    file = jsonObject.getString(sFile);
                                    cover = jsonObject.getString(sCover);
                                    materialLibrary = new MaterialLibrary(file, cover, 0);
                                    mMaterialList.add(materialLibrary);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads the cloud video items for a category entry obtained earlier. api.getId() both selects
     * the listing and labels the result.
     */
    public void getCategory(final ISortApi api) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<ICategoryApi> mCategoryList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // api must be non-null, since its id is read here on the background thread and
                // again in onEnd.
                final String json = ModeDataUtils.getModeData(mDataUrl, "cloud_video", api.getId());
                if (!TextUtils.isEmpty(json)) {
                    onParseCategoryDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mCategoryList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mCategoryList, api.getId());
                }
            }

            private void onParseCategoryDataJson(final String result) {
                try {
                    final JSONObject object = new JSONObject(result);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject jsonObject;
                            ICategoryApi categoryApi;
                            for (int i = 0; i < length; i++) {
                                if (isRecycled) {
                                    break;
                                }
                                jsonObject = array.getJSONObject(i);
                                if (jsonObject != null) {
                                    categoryApi = new ICategoryApi();
                                    // All seven fields use getString, so an item missing any of
                                    // them, including ufid, cover2 or updatetime, stops the parse.
                                    // The items before it are kept.
                                    categoryApi.setId(jsonObject.getString(sId));
                                    categoryApi.setUfid(jsonObject.getString(sFId));
                                    categoryApi.setName(jsonObject.getString(sName));
                                    categoryApi.setFile(jsonObject.getString(sFile));
                                    categoryApi.setCover(jsonObject.getString(sCover));
                                    categoryApi.setCover2(jsonObject.getString(sCover2));
                                    categoryApi.setUpdatetime(jsonObject.getString(sUpdateTime));

                                    mCategoryList.add(categoryApi);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Builds a fixed list of 25 particle assets without contacting the server, but only after
     * judgment, so it still needs a network connection. The result is reported under api.getId().
     */
    public void getParticle(final ISortApi api) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<ICategoryApi> mCategoryList = new ArrayList<>();

            @Override
            public void onBackground() {
                for (int i = 1; i <= 25; i++) {
                    ICategoryApi api = new ICategoryApi("asset://particle/" + i + "/file.zip", "file:///android_asset/particle/" + i + "/icon.png", "粒子" + i);
                    api.setId(String.valueOf(i));
                    mCategoryList.add(api);
                }
            }

            @Override
            public void onEnd() {
                // The list always holds 25 items, so there is no failure branch. The result still
                // goes through onSuccessData and is dropped after recycle.
                onSuccessData(mCategoryList, api.getId());
            }

        });
    }

    /**
     * Loads one page of music. key selects the resource kind, id the category, and num is passed
     * through to getModeData as its fourth argument. The result reaches only a PageCallBack,
     * together with the page numbers.
     */
    public void getMusic(final String key, final String id, final int num) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final List<WebMusicInfo> mMusicList = new ArrayList<>();

            private String mMsg;

            private int mCurrentPage;

            private int mLastPage;

            @Override
            public void onBackground() {
                // Unlike the other loaders, the resource key comes from the caller rather than
                // being fixed.
                final String json = ModeDataUtils.getModeData(mDataUrl, key, id, num);
                if (!TextUtils.isEmpty(json)) {
                    onParseSoundJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                // A non-empty list reaches only a PageCallBack. With any other callback type, a
                // successful load is delivered nowhere and no failure is sent either.
                if (mMusicList.size() <= 0) {
                    onFailed(mMsg);
                } else if (mCallBack != null && !isRecycled && mCallBack instanceof PageCallBack) {
                    ((PageCallBack<WebMusicInfo>) mCallBack).onData(mMusicList, id, mCurrentPage, mLastPage);
                }
            }

            private void onParseSoundJson(final String json) {
                try {
                    final JSONObject object1 = new JSONObject(json);
                    final int code = object1.getInt(sCode);
                    if (code == 0) {
                        // This response nests the page info and item array inside "data", so
                        // "data" must be an object here rather than an array.
                        final JSONObject object2 = object1.getJSONObject(sData);
                        {
                            mCurrentPage = object2.getInt(sCurrentPage);
                        }
                        {
                            mLastPage = object2.getInt(sLastPage);
                        }
                        final JSONArray array = object2.getJSONArray(sData);

                        JSONObject object;
                        WebMusicInfo musicInfo;
                        // Each element must be an object, or getJSONObject throws and the
                        // remaining items are lost. The items already added are still delivered
                        // with the page numbers read above.
                        for (int j = 0; j < array.length(); j++) {
                            object = array.getJSONObject(j);
                            musicInfo = new WebMusicInfo();
                            musicInfo.setMusicUrl(object.optString(sFile));
                            musicInfo.setMusicName(object.optString(sName));
                            {
                                musicInfo.setId(object.optLong(sId));
                            }
                            {
                                // The server value is multiplied by 1000. For example, 95 is
                                // stored as 95000, and a missing duration gives 0.
                                musicInfo.setDuration(object.optInt(sDuration) * 1000);
                            }
                            {
                                // The local path is derived from the music URL and set before
                                // checkExists, so that check sees the path.
                                musicInfo.setLocalPath(PathUtils.getMusicPath(musicInfo.getMusicUrl()));
                            }
                            musicInfo.checkExists();
                            mMusicList.add(musicInfo);
                        }
                    } else {
                        mMsg = object1.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });

    }

    /**
     * Loads one page of templates, either a search or a plain category listing. Like getMusic, it
     * reports only to a PageCallBack, with id as the label.
     */
    public void getTemplate(final String id, final String name, final boolean isSearch, final int page) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            // Only ever filled, never reassigned, although not declared final.
            private ArrayList<TemplateShowInfo> mTemplateList = new ArrayList<>();

            private String mMsg;

            int mCurrentPage;

            int mLastPage;

            @Override
            public void onBackground() {
                final String json;
                // With isSearch, searchAppData is queried with the name; otherwise getPageData is
                // queried with the same name, id and page.
                if (isSearch) {
                    json = ModeDataUtils.searchAppData(mDataUrl, name, id, page);
                } else {
                    json = ModeDataUtils.getPageData(mDataUrl, name, id, page);
                }
                if (!TextUtils.isEmpty(json)) {
                    try {
                        final JSONObject object = new JSONObject(json);
                        final int code = object.getInt(sCode);
                        if (code == 0) {
                            // The same paged envelope as music: current_page and last_page via
                            // getInt, then a nested "data" array.
                            final JSONObject jsonObject = object.getJSONObject(sData);
                            {
                                mCurrentPage = jsonObject.getInt(sCurrentPage);
                            }
                            {
                                mLastPage = jsonObject.getInt(sLastPage);
                            }
                            final JSONArray array = jsonObject.getJSONArray(sData);
                            JSONObject jsonObject1;
                            TemplateShowInfo templateShowInfo;
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject1 = array.getJSONObject(i);
                                templateShowInfo = new TemplateShowInfo();
                                // Every server template is marked as not local, before its fields
                                // are copied.
                                templateShowInfo.setLocal(false);
                                {
                                    templateShowInfo.setId(jsonObject1.optString(sId));
                                }
                                {
                                    templateShowInfo.setName(jsonObject1.optString(sName));
                                }
                                {
                                    templateShowInfo.setFile(jsonObject1.optString(sFile));
                                }
                                {
                                    templateShowInfo.setCover(jsonObject1.optString(sCover));
                                }
                                {
                                    // Missing width or height read as 0, as do the three need
                                    // counts below.
                                    templateShowInfo.setWidth(jsonObject1.optInt(sWidth));
                                }
                                {
                                    templateShowInfo.setHeight(jsonObject1.optInt(sHeight));
                                }
                                {
                                    templateShowInfo.setVideo(jsonObject1.optString(sVideo));
                                }
                                {
                                    templateShowInfo.setTextNeed(jsonObject1.optInt(sTextNeed));
                                }
                                {
                                    templateShowInfo.setPictureNeed(jsonObject1.optInt(sPictureNeed));
                                }
                                {
                                    templateShowInfo.setVideoNeed(jsonObject1.optInt(sVideoNeed));
                                }
                                mTemplateList.add(templateShowInfo);
                            }
                        } else {
                            mMsg = object.optString(sMsg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        mMsg = e.getMessage();
                    }
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                // As in getMusic, a non-PageCallBack callback gets neither data nor failure when
                // templates were found.
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else if (mCallBack != null && !isRecycled && mCallBack instanceof PageCallBack) {
                    ((PageCallBack<TemplateShowInfo>) mCallBack).onData(mTemplateList, id, mCurrentPage, mLastPage);
                }
            }

        });
    }

    /**
     * Loads one text-template category. Each item keeps its file, cover and the category and id it
     * came from.
     */
    public void getSubtitleTemplate(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<WordTemplateInfo> mTemplateList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "text_template" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "text_template", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseSubtitleDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mTemplateList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mTemplateList, category);
                }
            }

            private void onParseSubtitleDataJson(final String json) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray jsonArray = object.getJSONArray(sData);
                        final int length = jsonArray.length();
                        if (length > 0) {
                            JSONObject jsonObject;
                            WordTemplateInfo templateInfo;
                            for (int i = 0; i < length; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                // Only file and cover go into the constructor. setSource then
                                // records the category and the item's id, which is empty when
                                // absent.
                                templateInfo = new WordTemplateInfo(jsonObject.optString(sFile), jsonObject.optString(sCover));
                                templateInfo.setSource(category, jsonObject.optString(sId));
                                mTemplateList.add(templateInfo);
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Loads one subtitle-animation category. The naming rule is the same as getStickerAnim:
     * generated English names from catName's first character, numbered by array position.
     */
    public void getWordAnim(final String category, final String catName) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<AnimInfo> mAnimList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "ani_subtitle" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "ani_subtitle", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseAnimDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mAnimList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mAnimList, category);
                }
            }

            private void onParseAnimDataJson(final String json, final String sortID) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject object1;
                            String id, name, fileUrl, coverUrl, loadFilePath;
                            AnimInfo animInfo;
                            String subTitle;
                            for (int i = 0; i < length; i++) {
                                if (isRecycled) {
                                    return;
                                }
                                // The prefix is recomputed for each item but depends only on
                                // catName and the language, so it is the same for every item of
                                // one call.
                                subTitle = null;
                                object1 = array.optJSONObject(i);

                                if (ModeDataUtils.isEn() && !TextUtils.isEmpty(catName) && catName.length() >= 1) {
                                    subTitle = catName.substring(0, 1);
                                }
                                if (object1 != null) {
                                    fileUrl = object1.optString(sFile);
                                    name = object1.optString(sName);
                                    coverUrl = object1.optString(sCover);
                                    loadFilePath = PathUtils.getAnimPath(fileUrl);
                                    if (ModeDataUtils.isEn() && subTitle != null) {
                                        name = subTitle + (i + 1);
                                    }
                                    // Type 0 for every item, as with animated stickers. Downloaded
                                    // state is whether the derived local file exists.
                                    animInfo = new AnimInfo(name, coverUrl, 0, fileUrl);
                                    animInfo.setLocalFilePath(loadFilePath);

                                    {
                                        id = object1.optString(sId);
                                    }
                                    animInfo.setNetworkId(sortID, id);
                                    animInfo.setDownloaded(FileUtils.isExist(loadFilePath));

                                    mAnimList.add(animInfo);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Same parsing as getBackgroundData but with the "books_style" listing, reported under the
     * category. Local paths come from the same background path helper.
     */
    public void getBooksStyle(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<ImageBean> mBackgroundList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "books_style" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "books_style", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseBackgroundDataJson(json);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mBackgroundList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mBackgroundList, category);
                }
            }

            private void onParseBackgroundDataJson(final String json) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            if (length > 0) {
                                JSONObject jsonObject;
                                String fileUrl, coverUrl;
                                ImageBean imageBean;
                                for (int i = 0; i < length; i++) {
                                    jsonObject = array.getJSONObject(i);
                                    fileUrl = jsonObject.optString(sFile);
                                    coverUrl = jsonObject.optString(sCover);
                                    imageBean = new ImageBean(fileUrl, coverUrl);
                                    imageBean.setLocalPath(PathUtils.getBackgroundPath(MD5.getMD5(imageBean.getFileUrl())));
                                    mBackgroundList.add(imageBean);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Builds a fixed list of 16 flower assets without querying the server, after the same judgment
     * network check. The list is reported under category.
     */
    public void getFlower(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<Flower> mFlowerList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {

                for (int i = 1; i < 17; i++) {
                    mFlowerList.add(new Flower("asset://flower/flower" + i + ".zip", "file:///android_asset/flower/flower_" + i + ".png", "0", String.valueOf(i)));
                }
            }

            @Override
            public void onEnd() {
                // The list always has 16 entries here, so the failure branch is not taken.
                if (mFlowerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mFlowerList, category);
                }
            }

            // Parses a server flower listing into Flower objects tagged with the given category
            // and each item's id. Non-object elements are skipped, and recycle ends the loop.
            private void onParseFlowerDataJson(final String json, final String category) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject object1;
                            String id, fileUrl, coverUrl;
                            Flower flower;
                            for (int i = 0; i < length; i++) {
                                if (isRecycled) {
                                    return;
                                }
                                object1 = array.optJSONObject(i);
                                if (object1 != null) {
                                    fileUrl = object1.optString(sFile);
                                    coverUrl = object1.optString(sCover);
                                    {
                                        id = object1.optString(sId);
                                    }
                                    flower = new Flower(fileUrl, coverUrl, category, id);
                                    mFlowerList.add(flower);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Changes the stored type and reloads the category list. The new type stays in effect for
     * later getApiSort calls on this instance.
     */
    public void getTemplateSort(final String type) {
        mType = type;
        getApiSort();
    }

    /**
     * Loads one "scale" category into MediaInfo objects tagged with the category and each item's
     * id.
     */
    public void getMediaList(final String category) {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

            private final ArrayList<MediaInfo> mMediaList = new ArrayList<>();

            private String mMsg;

            @Override
            public void onBackground() {
                // The resource key "scale" and the category select the listing.
                final String json = ModeDataUtils.getModeData(mDataUrl, "scale", category);
                if (!TextUtils.isEmpty(json)) {
                    onParseMediaDataJson(json, category);
                } else {
                    mMsg = mContext.getString(R.string.load_http_failed);
                }
            }

            @Override
            public void onEnd() {
                if (mMediaList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mMediaList, category);
                }
            }

            private void onParseMediaDataJson(final String json, final String category) {
                try {
                    final JSONObject object = new JSONObject(json);
                    final int code = object.getInt(sCode);
                    if (code == 0) {
                        final JSONArray array = object.optJSONArray(sData);
                        if (array != null) {
                            final int length = array.length();
                            JSONObject object1;
                            String id, fileUrl, coverUrl;
                            MediaInfo flower;
                            for (int i = 0; i < length; i++) {
                                // After recycle the parse returns early. onEnd then drops whatever
                                // was collected.
                                if (isRecycled) {
                                    return;
                                }
                                object1 = array.optJSONObject(i);
                                if (object1 != null) {
                                    fileUrl = object1.optString(sFile);
                                    coverUrl = object1.optString(sCover);
                                    {
                                        id = object1.optString(sId);
                                    }
                                    flower = new MediaInfo(fileUrl, coverUrl, category, id);
                                    mMediaList.add(flower);
                                }
                            }
                        }
                    } else {
                        mMsg = object.optString(sMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mMsg = e.getMessage();
                }
            }
        });
    }

    /**
     * Lists the files in the app's "eq/" asset folder and turns each into an EqualizerResponse,
     * reported under id "0". It does not query the server, but judgment still requires a
     * connection.
     */
    public void getEqualizer() {
        if (judgment()) {
            return;
        }
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            private final ArrayList<EqualizerResponse> mEqualizerList = new ArrayList<>();
            private String mMsg = null;

            @Override
            public void onBackground() {
                try {
                    final String[] eqs = Utils.getContext().getAssets().list("eq/");
                    if (eqs.length > 0) {
                        for (String eq : eqs) {
                            // The display name is the asset name up to its last dot, so "rock.eq"
                            // gives "rock". Each name must contain a dot, because the substring
                            // end comes from lastIndexOf.
                            final String name = eq.substring(0, eq.lastIndexOf("."));
                            EqualizerResponse equalizerResponse = new EqualizerResponse(
                                    "asset://eq/" + eq, name, String.valueOf(eq.hashCode()));
                            mEqualizerList.add(equalizerResponse);
                        }
                    }
                } catch (IOException e) {
                }
            }

            @Override
            public void onEnd() {
                // An empty folder or an IOException from the asset listing leaves the list empty.
                // mMsg is still null then, so onFailed receives null.
                if (mEqualizerList.size() <= 0) {
                    onFailed(mMsg);
                } else {
                    onSuccessData(mEqualizerList, "0");
                }
            }
        });
    }

    /**
     * Base of all callbacks. Each loader reports errors through onFailed, and the subinterface
     * decides which success calls can arrive.
     */
    public interface CallBack {
        void onFailed(final String error);
    }

    /**
     * Receives only the getApiSort and getTemplateSort results. Data loads reach neither this
     * interface nor any onFailed for success.
     */
    public interface SortCallBack extends CallBack {
        void onSort(final ArrayList<ISortApi> sortApis);
    }

    /**
     * The raw List carries whatever model type the loader built. The receiver must know which
     * loader it called, or check the id, to cast the items.
     */
    public interface DataCallBack extends CallBack {
        void onData(final List data, final String id);
    }

    /**
     * Receives both category lists and data lists. onSuccessData prefers it over DataCallBack when
     * an object implements both.
     */
    public interface SortAndDataCallBack<T> extends CallBack {
        void onSort(final ArrayList<ISortApi> sortApis);

        void onData(final List<T> data, final String id);
    }

    /**
     * Only getMusic and getTemplate deliver through this interface, adding the current and last
     * page numbers from the response.
     */
    public interface PageCallBack<T> extends CallBack {
        void onData(final List<T> data, final String id, final int currentPage, final int lastPage);
    }

}
