/*
 * Loads remote category lists and per-category item lists for stickers, filters, effects,
 * subtitles, animations and backgrounds, turning each JSON reply into the model objects the UI
 * shows. Each public loader runs on a ThreadPoolUtils worker, fetches a JSON string with
 * ModeDataUtils.getModeData, parses it in a matching private method, and posts the result or
 * onFailed through mHandler to mCallBack. Every reply is read the same way: an int "code" where 0
 * means success, and a "data" array of items. Sticker and subtitle results are merged with the
 * records already stored in StickerData or SubData, and filter results with FilterData, so that
 * download state and local paths carry over. Results reach the caller as
 * SortAndDataCallBack.onSort or onData, so mCallBack must implement that interface, or the cast
 * inside the posted runnable throws.
 */
package com.dalrivio.publik.mvp.model;

import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.pelvovik.database.FilterData;
import com.pelvovik.database.StickerData;
import com.pelvovik.database.SubData;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ISortApi;
import com.dalrivio.publik.model.IStyle;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WebFilterInfo;
import com.pelvovik.utils.net.StickerUtils;
import com.pelvovik.utils.net.SubUtils;
import com.pelvovik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.dalrivio.publik.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on mCallBack, mHandler and isRecycled from BaseModel; most success paths check isRecycled
 * before posting, so results are dropped once the model has been marked recycled.
 */
public class SortModel extends BaseModel {
    private final String TAG = "SortModel";

    /**
     * Endpoint used only by getApiSort to fetch the category list.
     */
    private String mTypeUrl;

    /**
     * Endpoint used by every per-category loader and by preLoad.
     */
    public String mDataUrl;

    /**
     * Data key for the category request, also reused as the data key by getBackgroundData and
     * compared against "sub_title" and "stickers" to decide icon filtering.
     */
    private String mType;

    /**
     * JSON keys shared by all parsers: every reply holds "code" and "data", and most items hold
     * "name", "file" and "cover".
     */
    private final static String sData = "data";
    private final static String sCode = "code";
    private final static String sName = "name";
    private final static String sFile = "file";
    private final static String sCover = "cover";


    /**
     * url_sort becomes mTypeUrl and mDataUrl serves the item loaders, so one instance can fetch
     * both the category list and the items of each category for the same type.
     */
    public SortModel(ICallBack callBack, String url_sort, String mDataUrl, String type) {
        super(callBack);
        this.mTypeUrl = url_sort;
        this.mDataUrl = mDataUrl;
        this.mType = type;
    }

    /**
     * Fetches the category list for mType off the main thread; an empty or null reply posts
     * onFailed, anything else goes to onParseTypeJson, which answers with onSort.
     */
    public void getApiSort() {
        ThreadPoolUtils.execute(() -> {
            String sortJson = ModeDataUtils.getModeData(mTypeUrl, mType);
            if (!TextUtils.isEmpty(sortJson)) {
                onParseTypeJson(sortJson, mType);
            } else {
                if (mCallBack != null && !isRecycled) {
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        });
    }

    /**
     * onSort delivers the category list; onData delivers one category's items together with the id
     * or category string that was requested, so a caller can match replies to requests; the list
     * element type depends on the loader (StyleInfo, WebFilterInfo, EffectFilterInfo, AnimInfo or
     * IStyle).
     */
    public interface SortAndDataCallBack extends ICallBack {
        void onSort(ArrayList<ISortApi> sortApis);

        void onData(List datas, final String sortid);
    }

    /**
     * Builds one ISortApi per item in "data". A non-zero code or an empty array still leads to
     * onSort with an empty list, not onFailed; only a JSONException stops the callback.
     */
    private void onParseTypeJson(final String json, String type) {
        final ArrayList<ISortApi> newList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    if (size > 0) {
                        boolean isInternalIcon = false;
                        // For subtitle and sticker categories only, items without an unchecked
                        // icon are skipped; other types keep every item.
                        if ("sub_title".equals(type) || "stickers".equals(type)) {
                            isInternalIcon = true;
                        }
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            // getString throws when "icon_unchecked" is absent, which aborts the
                            // whole parse through the catch below, so no onSort is posted for that
                            // reply.
                            String iconUnchecked = item.getString("icon_unchecked");
                            if (!isInternalIcon || !TextUtils.isEmpty(iconUnchecked)) {
                                ISortApi o = new ISortApi();
                                o.setId(item.getString("id"));
                                // "name" and "name_en" are optional and trimmed, defaulting to "";
                                // the remaining fields use getString and must be present.
                                String name = item.optString("name", "");
                                o.setName(!TextUtils.isEmpty(name) ? name.trim() : "");
                                String nameEn = item.optString("name_en", "");
                                o.setNameEn(!TextUtils.isEmpty(nameEn) ? nameEn.trim() : "");
                                o.setAppkey(item.getString("appkey"));
                                o.setType(item.getString("type"));
                                o.setIcon(item.getString("icon"));
                                o.setIconUnchecked(iconUnchecked);
                                o.setIconChecked(item.getString("icon_checked"));
                                o.setUpdatetime(item.getString("updatetime"));
                                newList.add(o);
                            }
                        }
                    }
                }

            }

            // newList is posted even when empty; it is built fully before the post, so the UI
            // thread only reads a finished list.
            if (mCallBack != null && !isRecycled) {
                mHandler.post(() -> {
                    ((SortAndDataCallBack) mCallBack).onSort(newList);
                });
            }

        } catch (JSONException e) {
            // Parse errors are only printed, and the caller receives neither onSort nor onFailed.
            e.printStackTrace();
        }
    }


    /**
     * Fetches sticker items for one category under the fixed data key "stickers"; an empty reply
     * posts onFailed.
     */
    public void getStickerData(String category) {
        ThreadPoolUtils.execute(() -> {
            String sortJson = ModeDataUtils.getModeData(mDataUrl, "stickers", category);
            if (!TextUtils.isEmpty(sortJson)) {
                onParseStickerDataJson(sortJson, category);
            } else {
                if (mCallBack != null && !isRecycled) {
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        });
    }

    //获取贴纸
    private void onParseStickerDataJson(final String json, String category) {
        // Turns each item into a special-type StyleInfo, keeps the download state of a matching
        // stored sticker unless StickerData reports it must be deleted, then replaces the stored
        // set and posts onData. An empty "data" array posts nothing.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    if (size > 0) {
                        // Snapshot of stored stickers, used only to look up previous download
                        // state for each incoming item.
                        ArrayList<StyleInfo> list = StickerData.getInstance().getAll(true);
                        ArrayList<StyleInfo> newStyle = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            StyleInfo style = new StyleInfo(true, false);
                            style.code = item.getString(sName);
                            style.caption = item.getString(sFile);
                            String cover2 = "";
                            // "cover2" is optional, so its lookup failure is swallowed; when it is
                            // present and non-empty it is used as the icon, otherwise "cover" is
                            // used and must exist.
                            try {
                                cover2 = item.getString("cover2");
                            } catch (Exception ignored) {
                            }
                            if (!TextUtils.isEmpty(cover2)) {
                                style.icon = cover2;
                            } else {
                                style.icon = item.getString(sCover);
                            }
                            // pid is derived from the name and index from the file URL, so the
                            // same sticker keeps the same ids across refreshes while its fields
                            // stay unchanged.
                            style.pid = style.code.hashCode();
                            style.nTime = item.optLong("updatetime");
                            style.st = CommonStyleUtils.STYPE.special;
                            style.index = style.caption.hashCode();
                            style.category = category;

                            // A stored match is found by file URL plus the custom-API flag; with
                            // no match the new style keeps the download flag set by its
                            // constructor.
                            StyleInfo styleInfo = checkExit(list, style);
                            if (styleInfo != null) {
                                if (StickerData.getInstance().checkDelete(style, styleInfo)) {
                                    style.isdownloaded = false;
                                } else {
                                    style.isdownloaded = styleInfo.isdownloaded;
                                    if (style.isdownloaded) {
                                        style.mlocalpath = styleInfo.mlocalpath;
                                        CommonStyleUtils.checkStyle(new File(style.mlocalpath), style);
                                    }
                                }
                            }
                            newStyle.add(style);
                            // Each style is registered with StickerUtils as it is built, and after
                            // the loop the stored table is replaced with exactly this category's
                            // list.
                            StickerUtils.getInstance().replaceOAdd(style);
                        }
                        StickerData.getInstance().replaceAll(newStyle);
                        // The snapshot is cleared only after replaceAll, since checkExit read from
                        // it during the loop.
                        if (list != null) list.clear();
                        if (mCallBack != null && !isRecycled) {
                            mHandler.post(() ->
                                    ((SortAndDataCallBack) mCallBack).onData(newStyle, category));
                        }
                    }
                }
            } else {
                // A non-zero code posts onFailed without checking isRecycled.
                if (mCallBack != null) {
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear search for the first stored style whose caption (the file URL) and isbUseCustomApi
     * flag both equal those of styleInfo; returns null for a null list, a null style or no match.
     */
    private StyleInfo checkExit(ArrayList<StyleInfo> list, StyleInfo styleInfo) {
        if (list == null || styleInfo == null) return null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            StyleInfo mixStyle = list.get(i);
            if (mixStyle != null && TextUtils.equals(mixStyle.caption, styleInfo.caption)
                    && mixStyle.isbUseCustomApi() == styleInfo.isbUseCustomApi()) {
                return mixStyle;
            }
        }
        return null;
    }


    /**
     * Fetches filters for sortId under the data key "filter2"; frequentlyUse decides how the
     * filters are named and is passed through to the parser.
     */
    public void getFilterData(String sortId, final String frequentlyUse) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String sortJson = ModeDataUtils.getModeData(mDataUrl, "filter2", sortId);
                if (!TextUtils.isEmpty(sortJson)) {
                    onParseFilterDataJson(sortJson, sortId, frequentlyUse);
                } else {
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Builds a WebFilterInfo per item, renames it for display, reconciles it with FilterData in
     * fixFilterState and posts the reconciled list with onData. An empty array posts nothing; a
     * non-zero code posts onFailed.
     */
    private void onParseFilterDataJson(final String json, final String sortid, final String frequentlyUse) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    if (size > 0) {
                        // Only when frequentlyUse equals "精选" do filters keep their server names.
                        boolean isMelite = "精选".equals(frequentlyUse);
                        String fname = frequentlyUse;
                        // A label longer than three characters is cut to its first character for
                        // numbering; for example "Warm" gives "W", so filters become "W1", "W2",
                        // while "ABC" stays whole and gives "ABC1".
                        if (!TextUtils.isEmpty(frequentlyUse) && frequentlyUse.length() > 3) {
                            fname = frequentlyUse.substring(0, 1);
                        }
                        ArrayList<WebFilterInfo> list = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            String name = item.getString(sName);
                            String url = item.getString(sFile);
                            String cover = item.getString(sCover);
                            long updatetime = item.optLong("updatetime");
                            // Numbering follows the item's position in the reply, starting at 1.
                            String changename = isMelite ? name : fname + (i + 1);
                            WebFilterInfo filterinfo = new WebFilterInfo(url, cover, changename,
                                    "", updatetime);
                            list.add(filterinfo);

                        }
                        // Reconciliation reads and writes FilterData and may delete files, and it
                        // runs here on the worker thread, before the post.
                        final ArrayList<WebFilterInfo> root = fixFilterState(list, sortid);
                        if (mCallBack != null && !isRecycled) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((SortAndDataCallBack) mCallBack).onData(root, sortid);

                                }
                            });

                        }
                    }
                }
            } else {
                if (mCallBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onFailed();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新滤镜状态，保证本地和库中的一致性
     */
    private ArrayList<WebFilterInfo> fixFilterState(List<WebFilterInfo> root, String nGroud) {
        // Returns a new list in the same order as root, one entry per input. A stored filter whose
        // updatetime differs from the server's has its files deleted and its record removed; a
        // stored filter whose local file still exists is reused with the new cover and name;
        // anything else becomes a fresh not-downloaded entry.
        ArrayList<WebFilterInfo> n = new ArrayList<>();
        int size = root.size();
        for (int i = 0; i < size; i++) {
            WebFilterInfo old = root.get(i);
            String url = old.getUrl();
            String name = old.getName();
            String cover = old.getCover();
            long time = old.getUpdatetime();
            // Stored filters are looked up by URL, so the URL is the identity that links server
            // data to local state.
            WebFilterInfo quweryOne = FilterData.getInstance().quweryOne(url);
            boolean isUpdated = false;
            if (quweryOne != null) {
                long oldupdatetime = quweryOne.getUpdatetime();
                // Any difference in update time, newer or older, counts as an update, and the
                // local files under the stored path are deleted.
                if (time != oldupdatetime) {
                    String localPath = quweryOne.getLocalPath();
                    FileUtils.deleteAll(localPath);
                    isUpdated = true;
                }
            }
            if (isUpdated) {
                quweryOne.setCover(cover);
                quweryOne.setName(name);
                // The local path is cleared so the updated filter shows as not downloaded, and its
                // record is dropped from FilterData after being added to the result.
                quweryOne.setLocalPath("");
                quweryOne.setUpdatetime(time);
                n.add(quweryOne);
                FilterData.getInstance().delete(quweryOne.getUrl());
            } else {
                if (quweryOne != null) {
                    // Here the times already match, so this only stores the value on the in-memory
                    // object.
                    quweryOne.setUpdatetime(time);
                    String old_path = quweryOne.getLocalPath();
                    // A stored record is reused only if its path is non-empty and the file still
                    // exists; a record whose files are missing is replaced by a fresh entry.
                    if (!TextUtils.isEmpty(old_path) && FileUtils.isExist(old_path)) {
                        quweryOne.setCover(cover);
                        quweryOne.setName(name);
                        n.add(quweryOne);
                    } else {
                        n.add(new WebFilterInfo(0, url, cover, name, "", time));
                    }

                } else {
                    n.add(new WebFilterInfo(0, url, cover, name, "", time));
                }
            }
            // Exactly one entry was added to n for index i, so n.get(i) is the entry just added; a
            // single-item list gets both the start and end flags.
            n.get(i).setGroupId(nGroud);
            if (i == 0) {
                n.get(i).setStartItem(true);
            }
            if (i == (size - 1)) {
                n.get(i).setEndItem(true);
            }
        }
        return n;
    }

    /**
     * Fetches effects for sortId under the data key "specialeffects"; type is passed through into
     * each EffectFilterInfo.
     */
    public void getEffectsData(String sortId, final String type) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String sortJson = ModeDataUtils.getModeData(mDataUrl, "specialeffects", sortId);
                if (!TextUtils.isEmpty(sortJson)) {
                    onParseEffectsDataJson(sortJson, sortId, type);
                } else {
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Issues the same data request as the loaders with an arbitrary type key but discards the
     * reply and never calls back; it runs through executeEx rather than execute.
     */
    public void preLoad(String id, final String type) {
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {
                ModeDataUtils.getModeData(mDataUrl, type, id);
            }
        });
    }

    private void onParseEffectsDataJson(final String json, final String sortid, String type) {
        // Only the sort id "71" marks the list as special, which sets every effect's duration to
        // 1.
        final boolean isSpecial = Integer.toString(71).equals(sortid);
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    if (size > 0) {
                        java.util.ArrayList<EffectFilterInfo> newFilterinfo =
                                new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            String name = item.getString(sName);
                            String url = item.getString(sFile);
                            String cover = item.getString(sCover);
                            long updatetime = item.optLong("updatetime");

                            // name, file and cover must be present, since getString throws and
                            // aborts the whole parse; a missing updatetime becomes 0.
                            EffectFilterInfo efinfo = new EffectFilterInfo(name, url, cover, updatetime, type);
                            if (isSpecial) {
                                efinfo.setDuration(1);
                            }
                            newFilterinfo.add(efinfo);
                        }
                        if (mCallBack != null && !isRecycled) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((SortAndDataCallBack) mCallBack).onData(newFilterinfo, sortid);
                                }
                            });
                        }
                    }
                }
            } else {
                if (mCallBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onFailed();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches subtitle styles for one category under the data key "sub_title"; an empty reply
     * posts onFailed.
     */
    public void getSubtitle(String category) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String sortJson = ModeDataUtils.getModeData(mDataUrl, "sub_title", category);
                if (!TextUtils.isEmpty(sortJson)) {
                    onParseSubtitleDataJson(sortJson, category);
                } else {
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches animation items for one category under the data key "animate"; an empty reply posts
     * onFailed.
     */
    public void getAnimList(final String category) {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String sortJson = ModeDataUtils.getModeData(mDataUrl, "animate", category);
                if (!TextUtils.isEmpty(sortJson)) {
                    onParseAnimDataJson(sortJson, category);
                } else {
                    if (mCallBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallBack.onFailed();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Builds AnimInfo items whose download state is just whether the file at
     * PathUtils.getAnimPath(file) exists, with no stored records consulted.
     */
    private void onParseAnimDataJson(final String json, String category) {
        final List<AnimInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                // optJSONArray returns null for a missing "data", so unlike the other parsers this
                // one still posts onData, with an empty list.
                final JSONArray data = jsonObject.optJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    // The loop stops early once the model is recycled, and the post below is then
                    // skipped as well.
                    for (int i = 0; i < size && !isRecycled; i++) {
                        JSONObject dataItem = data.getJSONObject(i);
                        if (dataItem != null) {
                            String file = dataItem.getString(sFile);
                            String name = dataItem.getString(sName);
                            String cover = dataItem.getString(sCover);
                            String localFilePath = PathUtils.getAnimPath(file);
                            AnimInfo item = new AnimInfo(name,
                                    cover, 0, file);
                            item.setLocalFilePath(localFilePath);
                            item.setDownloaded(FileUtils.isExist(localFilePath));
                            list.add(item);
                        }
                    }
                }
                // An empty or partly built list is still delivered, because this post is not gated
                // on size.
                if (mCallBack != null && !isRecycled) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((SortAndDataCallBack) mCallBack).onData(list, category);
                        }
                    });
                }
            } else {
                if (mCallBack != null) {
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds subtitle StyleInfo objects, merges them with the records stored in SubData, registers
     * them with SubUtils, then stores every style SubUtils holds and posts this reply's styles
     * with onData. An empty array posts nothing.
     */
    private void onParseSubtitleDataJson(final String json, String category) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                if (data != null) {
                    final int size = data.length();
                    if (size > 0) {
                        ArrayList<StyleInfo> list = SubData.getInstance().getAll(true);
                        final ArrayList<StyleInfo> newStyleInfo = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject item = data.getJSONObject(i);
                            // Unlike stickers, pid comes from the file URL and index from the
                            // cover URL.
                            StyleInfo style = new StyleInfo(true, true);
                            style.code = item.getString(sName);
                            style.caption = item.getString(sFile);
                            style.icon = item.getString(sCover);
                            style.pid = style.caption.hashCode();
                            style.index = style.icon.hashCode();
                            style.nTime = item.optLong("updatetime");
                            // The entry named "text_sample" is loaded from the bundled sample file
                            // when that file exists, and it skips the stored-record merge.
                            if ("text_sample".equals(style.code) && FileUtils.isExist(SubUtils.getInstance().getAssetSmapleLocalPath())) {
                                SubUtils.getInstance().initStyle(style,
                                        SubUtils.getInstance().getAssetSmapleLocalPath());
                                SubUtils.getInstance().replaceOAdd(style);
                            } else {
                                StyleInfo styleInfo = checkExit(list, style);
                                if (styleInfo != null) {
                                    if (SubData.getInstance().checkDelete(style, styleInfo)) {
                                        style.isdownloaded = false;
                                    } else {
                                        // The assignment copies the stored download flag, and the
                                        // body runs only when that copied flag is true.
                                        if (style.isdownloaded = styleInfo.isdownloaded) {
                                            style.mlocalpath = styleInfo.mlocalpath;
                                            CommonStyleUtils.checkStyle(new File(style.mlocalpath), style);
                                        }
                                    }
                                }
                                // Regular styles go in through putStyleInfo, while the sample goes
                                // in through replaceOAdd.
                                SubUtils.getInstance().putStyleInfo(style);
                            }
                            newStyleInfo.add(style);
                        }
                        if (list != null) list.clear();
                        // SubData receives everything SubUtils now holds, which may include styles
                        // from other categories, whereas the callback receives only newStyleInfo.
                        SubData.getInstance().replaceAll(SubUtils.getInstance().getStyleInfos());
                        if (mCallBack != null && !isRecycled) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((SortAndDataCallBack) mCallBack).onData(newStyleInfo, category);
                                }
                            });
                        }
                    }
                }
            } else {
                if (mCallBack != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onFailed();
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches background items for id, reusing mType as the data key.
     */
    public void getBackgroundData(String id) {
        ThreadPoolUtils.execute(() -> {
            String sortJson = ModeDataUtils.getModeData(mDataUrl, mType, id);
            if (!TextUtils.isEmpty(sortJson)) {
                onParseBackgroundDataJson(sortJson, id);
            } else {
                if (mCallBack != null) {
                    // As in the other loaders, onFailed is posted through mHandler.
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        });
    }

    /**
     * Builds IStyle items from cover, file and name, and marks an item as local when its mapped
     * file exists; an empty array posts nothing and a non-zero code posts onFailed.
     */
    private void onParseBackgroundDataJson(final String json, final String id) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt(sCode);
            if (code == 0) {
                final JSONArray data = jsonObject.getJSONArray(sData);
                // getJSONArray throws on a missing "data", so no null check is needed before
                // length().
                int length = data.length();
                if (length > 0) {
                    final ArrayList<IStyle> newStyleInfo = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject dataItem = data.getJSONObject(i);
                        // optString yields "" for missing fields, so a partial item is kept rather
                        // than aborting the parse.
                        IStyle iStyle = new IStyle(dataItem.optString("cover"), dataItem.optString("file"), dataItem.optString("name"));
                        String local;
                        // The local path is derived from getGlidePath and is set only when that
                        // file already exists; otherwise the item keeps whatever local path IStyle
                        // starts with.
                        if (FileUtils.isExist(local = PathUtils.getBackgroundPath(iStyle.getGlidePath()))) {
                            iStyle.setLocalPath(local);
                        }
                        newStyleInfo.add(iStyle);
                    }

                    if (mCallBack != null && !isRecycled) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((SortAndDataCallBack) mCallBack).onData(newStyleInfo, id);
                            }
                        });
                    }
                }
            } else {
                if (mCallBack != null) {
                    mHandler.post(() -> mCallBack.onFailed());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
