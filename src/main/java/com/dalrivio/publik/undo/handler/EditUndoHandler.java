/*
 * Holds a working copy of the editor's state and keeps bounded undo and redo deques of UndoInfo
 * snapshots. That state covers effects, a single filter, toning, captions, stickers, collages,
 * masks, graffiti, music, sound and audio lists, plus aspect ratio, background, cover, watermark,
 * volume and pitch values. Each edit method first calls onSaveStep with a mode number, which
 * copies the part of the state that mode covers into a new head entry; it then attaches an extra
 * object to that entry and only then changes the state. onClickUndo and onClickReduction pop an
 * entry and pass it to onUndoReduction. That method snapshots the current state under the same
 * mode, writes the stored snapshot back here and into the editor through OnChangeDataListener, and
 * returns an entry that is pushed onto the other deque.
 */
package com.dalrivio.publik.undo.handler;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TempVideoParams;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.model.AudioInfo;
import com.dalrivio.publik.listener.OnStepListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.IMediaParam;
import com.pelvovik.utils.IMediaParamImp;
import com.dalrivio.publik.utils.IParamDataImp;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * One instance is shared through getInstance. onSaveStep and onAddOperate implement
 * OnStepListener, so other code can also request a snapshot by mode number without going through
 * the typed edit methods below.
 */
public class EditUndoHandler implements OnStepListener {
    /**
     * Step names used as UndoInfo names. They are static but filled by the private constructor, so
     * they stay null until getInstance has run once. isAdd, isDelete, isAdjust and isReplace
     * recognise entries by comparing names against the same resource strings.
     */
    public static String PROMPT_ADD;
    public static String PROMPT_DELETE;
    public static String PROMPT_ADJUST;
    public static String PROMPT_REPLACE;
    /**
     * onUndoReduction sends UNDO_NONE to the listener before restoring and one of these states
     * after it. UNDO_BUILD_ALL is 1 and UNDO_BUILD_AUDIO is 1 << 1 = 2, so the two occupy distinct
     * bits.
     */
    public static final int UNDO_NONE = 0;
    public static final int UNDO_BUILD_ALL = 1;
    public static final int UNDO_BUILD_AUDIO = UNDO_BUILD_ALL << 1;
    /**
     * Capacity of both deques. A LinkedBlockingDeque rejects offerFirst once it holds 30 entries,
     * which is why addUndo evicts the oldest entry before pushing.
     */
    private final int MAX_STEP = 30;
    /**
     * The newest entry sits at the head: pushes use offerFirst, undo and redo use pollFirst, and
     * eviction uses pollLast. The name lists run the other way, with the newest name at the end
     * and the oldest at index 0. So every head removal pairs with removing the last name, and
     * every eviction pairs with removing name 0.
     */
    private Deque<UndoInfo> mUndoInfoList = new LinkedBlockingDeque<>(MAX_STEP);
    private Deque<UndoInfo> mReductionInfoList = new LinkedBlockingDeque<>(MAX_STEP);
    private ArrayList<String> mUndoInfos = new ArrayList<>();
    private ArrayList<String> mReductionInfos = new ArrayList<>();
    /**
     * When true, several restore branches also push the restored data into the editor: collages
     * for modes 5 and 63 to 65, caption and mask re-attachment, the audio lists in
     * TempVideoParams, and the watermark. When false, those branches only rewrite the lists held
     * here.
     */
    private boolean mIsMainEdit = false;
    private static EditUndoHandler mInstance;
    private Context mContext;
    private Comparator mComparator = null;


    /**
     * Resolves the four prompt strings once. The context kept here also serves every later
     * getString call and the Toast shown by onUndoReduction.
     */
    private EditUndoHandler(Context context) {
        mContext = context;
        PROMPT_DELETE = mContext.getString(R.string.del);
        PROMPT_ADD = mContext.getString(R.string.prompt_add);
        PROMPT_ADJUST = mContext.getString(R.string.prompt_adjust);
        PROMPT_REPLACE = mContext.getString(R.string.replace);
    }

    /**
     * Creates the single instance on the first call. The context from that call is kept, and
     * contexts passed later are ignored.
     */
    public static EditUndoHandler getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EditUndoHandler(context);
        }
        return mInstance;
    }

    public void setMainEdit(boolean isMain) {
        mIsMainEdit = isMain;
    }

    /**
     * Empties the nine content lists. It keeps the undo and redo deques, the list of collages
     * mirrored in CollageManager, and the scalar values; clearAllQueue resets all of those as
     * well.
     */
    public void release() {
        mEffectInfoList.clear();
        mAudioInfoList.clear();
        mWordInfoList.clear();
        mCollageInfoList.clear();
        mStickerList.clear();
        mSoundList.clear();
        mFilterList.clear();
        mGraffitiInfoList.clear();
        mMOInfoList.clear();
    }

    /**
     * Editing length used to trim items when they are read. Graffiti timelines are compared with
     * it directly, effects are compared against Utils.ms2s of it, and a re-applied watermark is
     * stretched over that span.
     */
    private int mVideoDuration;

    public void setEditingVideoDuration(int duration) {
        mVideoDuration = duration;
    }

    /**
     * A name counts as an add when it equals either the add prompt or the copy label used by
     * copyCollage. All four checks call equals on the name, so a null name throws.
     */
    public boolean isAdd(String name) {
        return name.equals(mContext.getString(R.string.prompt_add))
                || name.equals(mContext.getString(R.string.preview_copy));
    }

    public boolean isDelete(String name) {
        return name.equals(mContext.getString(R.string.del));
    }

    public boolean isAdjust(String name) {
        return name.equals(mContext.getString(R.string.prompt_adjust));
    }

    public boolean isReplace(String name) {
        return name.equals(mContext.getString(R.string.replace));
    }

    private float mAsp = 0;

    public float getAsp() {
        return mAsp;
    }

    /**
     * onSaveStep runs before mAsp changes, so the mode 2 entry holds the old ratio in its list and
     * the new ratio as its object. Example: with mAsp at 0, setAsp(1.5f) pushes list [0.0] with
     * object 1.5, and undoing that entry hands 0.0 back to the listener.
     */
    public void setAsp(float asp) {
        onSaveStep(PROMPT_ADJUST, 2);
        mAsp = asp;
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(asp);
        }
    }

    /**
     * Background that is currently applied. Mode 8 restores write into mScene and rebuild it, so
     * mScene must be set, through setScene or addBackGround, before such an entry is undone.
     */
    private BackGroundInfo mbgInfo = null;
    private Scene mScene = null;

    /**
     * Immutable type and value pair kept in mode 8 snapshots. onUndoReduction reads the value as
     * an int colour for type 1 and as a path string for type 2, where an empty path clears the
     * background. For type 3 it reads a float that is passed to changeFilter on a copy of the
     * scene's first media.
     */
    public class BackGroundInfo {
        private byte bytType;
        private Object oValue;

        //byte == 1颜色型，byte == 2图片型， byte == 3原媒体帧
        public BackGroundInfo(byte type, Object value) {
            bytType = type;
            oValue = value;
        }

        public byte getType() {
            return bytType;
        }

        public Object getValue() {
            return oValue;
        }
    }

    /**
     * A null value becomes black of type 1, and a missing previous background is taken to be the
     * same black, so setting black when nothing was set records no step. Otherwise the snapshot
     * holds the previous pair before it is replaced. Example: a first call with type 2 and a path
     * pushes [(1, BLACK)] and stores (2, path); repeating the same call returns early because type
     * and value match.
     */
    public void addBackGround(Scene scene, byte type, Object obj) {
        if (obj == null) {
            type = 0x1;
            obj = Color.BLACK;
        }

        if (null == mbgInfo) {
            mbgInfo = new BackGroundInfo((byte) 0x1, Color.BLACK);
        }

        if (type == mbgInfo.bytType && obj.equals(mbgInfo.oValue)) {
            return;
        }

        onSaveStep(PROMPT_ADJUST, 8);

        // The scene is remembered only when a step is recorded, so the mode 8 restore works on the
        // scene of the latest real change.
        mScene = scene;

        mbgInfo = new BackGroundInfo(type, obj);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(mbgInfo);
        }
    }


    public BackGroundInfo getBgInfo() {
        return mbgInfo;
    }

    public void setScene(Scene mScene) {
        this.mScene = mScene;
    }


    public Scene getScene() {
        return mScene;
    }

    /**
     * Peeks at the newest undo entry without removing it; returns null when the deque is empty.
     */
    public UndoInfo getUndoFromUndoQueue() {
        UndoInfo undoInfo = null;
        if (mUndoInfoList.peekFirst() != null) {
            undoInfo = mUndoInfoList.peekFirst();
        }
        return undoInfo;
    }


    private CollageInfo mWatermark;

    public CollageInfo getWatermark() {
        return mWatermark;
    }

    public void setWatermark(CollageInfo watermark) {
        mWatermark = watermark;
    }

    /**
     * Records mode 10 under the replace prompt when the flag is true and under the add prompt
     * otherwise. The snapshot holds a copy of the previous watermark, or is empty when there was
     * none. An empty snapshot leaves mWatermark as it is during a restore.
     */
    public void addWatermark(CollageInfo item, boolean isNullBeforeAdd) {
        if (isNullBeforeAdd) {
            onSaveStep(PROMPT_REPLACE, 10);
        } else {
            onSaveStep(PROMPT_ADD, 10);
        }
        // Both the held watermark and the entry's object come from item.copy(); later changes to
        // item are not meant to reach either of them.
        mWatermark = item.copy();
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(item.copy());
        }
    }

    /**
     * The argument becomes the current watermark and is copied onto the new entry, so it must be
     * non-null. The mode 10 snapshot taken first still holds the watermark as it was before the
     * deletion.
     */
    public void deleteWatermark(CollageInfo watermark) {
        onSaveStep(PROMPT_DELETE, 10);
        mWatermark = watermark;
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(watermark.copy());
        }
    }

    private MediaCoverInfo mCoverInfo;

    /**
     * The first call creates an empty placeholder and labels the step as an add; later calls label
     * it as an adjust. The placeholder is created before the early return, so isSameCoverInfo and
     * the mode 13 snapshot have an object to read.
     */
    public void addCoverInfo(MediaCoverInfo mediaCoverInfo) {
        String prompt = PROMPT_ADJUST;
        if (mCoverInfo == null) {
            mCoverInfo = new MediaCoverInfo();
            prompt = PROMPT_ADD;
        }

        // Nothing is recorded for a null argument or for a cover whose photo path equals the one
        // held, so reselecting the same picture adds no undo step.
        if (mediaCoverInfo == null || isSameCoverInfo(mediaCoverInfo.getPhotoPath())) {
            return;
        }
        onSaveStep(prompt, 13);
        mCoverInfo = mediaCoverInfo;

        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(mCoverInfo);
        }
    }

    /**
     * Compares photo paths and treats null as a value, so a null path matches only a null stored
     * path. mCoverInfo must be non-null; addCoverInfo guarantees this by creating the placeholder
     * first.
     */
    private boolean isSameCoverInfo(String path) {
        return null == path ? (mCoverInfo.getPhotoPath() == null) : (path.equals(mCoverInfo.getPhotoPath()));
    }

    public MediaCoverInfo getCoverInfo() {
        return mCoverInfo;
    }

    public void setCoverInfo(MediaCoverInfo cover) {
        mCoverInfo = cover;
    }


    private ArrayList<EffectInfo> mEffectInfoList = new ArrayList<>();

    public ArrayList<EffectInfo> getEffectList() {
        return mEffectInfoList;
    }

    private void setEffectList(ArrayList<EffectInfo> list) {
        mEffectInfoList.clear();
        if (list != null && list.size() > 0) {
            mEffectInfoList.addAll(list);
        }
    }

    /**
     * The list receives info.copy(), while the new entry's object is info itself. onSaveDraft then
     * tells the listener that the project changed.
     */
    public void addEffect(EffectInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 6);
        mEffectInfoList.add(info.copy());
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(6, true);
    }

    /**
     * Entries are matched by the nId of their EffectsTag, so each visited entry's tag must be an
     * EffectsTag or the cast throws. The info passed in, not the stored copy, becomes the entry's
     * object.
     */
    public void deleteEffect(EffectInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 6);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        int nId = ((EffectsTag) info.getTag()).getNId();
        for (int index = 0; index < mEffectInfoList.size(); index++) {
            if (((EffectsTag) mEffectInfoList.get(index).getTag()).getNId() == nId) {
                mEffectInfoList.remove(index);
            }
        }
    }

    /**
     * Replaces entries whose tag nId equals nId with info, then attaches the pair {old nId, new
     * nId}. Example: replacing effect 3 with one tagged 7 stores {3, 7} on the mode 6 entry.
     */
    public void replaceEffect(EffectInfo info, int nId) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 6);
        for (int index = 0; index < mEffectInfoList.size(); index++) {
            if (((EffectsTag) mEffectInfoList.get(index).getTag()).getNId() == nId) {
                mEffectInfoList.set(index, info);
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(new int[]{nId, ((EffectsTag) info.getTag()).getNId()});
        }
    }

    private IMediaParamImp mToning = null;

    /**
     * Snapshots the previous toning under mode 16 before storing a copy of the new one.
     * getCloneToning dereferences mToning, so a value must already be held, for example one seeded
     * through setToning.
     */
    public void addToning(IMediaParamImp mediaParamImp) {
        if (mediaParamImp != null) {
            onSaveStep(PROMPT_ADD, 16);
            mToning = mediaParamImp.copy();
        }
    }

    /**
     * Seeds the toning only when none is held; later calls leave the existing value unchanged.
     */
    public void setToning(IMediaParamImp mediaParamImp) {
        if (mToning == null) {
            mToning = mediaParamImp.copy();
        }
    }

    public IMediaParamImp getToning() {
        return mToning;
    }

    /**
     * Holds at most one filter, because addFilterInfo clears the list before adding. mfStrength
     * remembers the default value of the last added lookup config and starts as NaN; Float.equals
     * treats NaN as equal to itself.
     */
    private ArrayList<IMediaParam> mFilterList = new ArrayList<>();
    private Float mfStrength = Float.NaN;

    public ArrayList<IMediaParam> getFilterList() {
        return mFilterList;
    }

    private void setFilterList(ArrayList<IMediaParam> list) {
        mFilterList.clear();
        if (list != null && list.size() > 0) {
            mFilterList.addAll(list);
        }
    }

    /**
     * Skips duplicates: nothing is recorded when the held filter has the same index, sort id and
     * equal lookup config, and the remembered strength equals the new config's default value. The
     * held entry is cast to IParamDataImp, so only that type may sit in the list when this runs.
     */
    public void addFilterInfo(IMediaParam info) {
        if (info != null) {
            if (!mFilterList.isEmpty()) {
                IParamDataImp filter = (IParamDataImp) mFilterList.get(0);
                if (filter != null && filter.getFilterIndex() == info.getFilterIndex()
                        && filter.getFilterSortId().equals(info.getFilterSortId()) && filter.getLookupConfig().equals(info
                                .getLookupConfig())
                        && mfStrength.equals(info.getLookupConfig().getDefaultValue())) {
                    return;
                }
            }

            // A first filter is recorded as an add under mode 7 and a replacement as an adjust.
            // The stored item is a new IParamDataImp with a copied lookup config, built the same
            // way getCloneFilterInfos builds snapshot items.
            if (mFilterList.isEmpty()) {
                onSaveStep(PROMPT_ADD, 7);
            } else {
                onSaveStep(PROMPT_ADJUST, 7);
            }
            mFilterList.clear();
            IParamDataImp iParam = new IParamDataImp();
            iParam.setFilterIndex(info.getFilterIndex());
            iParam.setFilterSortId(info.getFilterSortId());
            iParam.setLookupConfig(info.getLookupConfig().copy());
            mFilterList.add(iParam);
            mfStrength = info.getLookupConfig().getDefaultValue();
            onSaveDraft(7, true);
        }
    }

    /**
     * mCollageInfoList is the list that onSaveStep snapshots. mCollageInfoListReally tracks the
     * collages that restore branches have passed to CollageManager.udpate, so they can be removed
     * from it before the next restore.
     */
    private ArrayList<CollageInfo> mCollageInfoList = new ArrayList<>();
    private ArrayList<CollageInfo> mCollageInfoListReally = new ArrayList<>();

    /**
     * Upserts by id. When no id matches, the loop leaves index equal to the size and the item is
     * appended. Example: with ids [4, 9], updating id 9 replaces index 1 and skips the append; id
     * 5 leaves index at 2 and is appended.
     */
    public void updateCollageInfoListReally(CollageInfo collageInfo) {
        if (collageInfo != null) {
            int index;
            for (index = 0; index < mCollageInfoListReally.size(); index++) {
                if (mCollageInfoListReally.get(index).getId() == collageInfo.getId()) {
                    mCollageInfoListReally.set(index, collageInfo);
                    break;
                }
            }
            if (index >= mCollageInfoListReally.size()) {
                mCollageInfoListReally.add(collageInfo);
            }
        }
    }

    /**
     * Removes the first entry with the same id. A null argument or an absent id changes nothing.
     */
    public void removeCollageInfoListReally(CollageInfo collageInfo) {
        if (collageInfo != null) {
            for (int i = 0; i < mCollageInfoListReally.size(); i++) {
                if (mCollageInfoListReally.get(i).getId() == collageInfo.getId()) {
                    mCollageInfoListReally.remove(i);
                    break;
                }
            }
        }
    }

    public ArrayList<CollageInfo> getCollageInfoListReally() {
        return mCollageInfoListReally;
    }

    public ArrayList<CollageInfo> getCollageList() {
        return mCollageInfoList;
    }

    /**
     * Null items are dropped and the rest are kept as given. Restores pass raw snapshot lists
     * here, so the held list then shares its items with that snapshot.
     */
    public void setCollageList(ArrayList<CollageInfo> list) {
        mCollageInfoList.clear();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CollageInfo item = list.get(i);
                if (item != null) {
                    mCollageInfoList.add(item);
                }
            }
        }
    }

    public void addCollage(CollageInfo item) {
        if (item != null) {
            // An already known collage is replaced in place instead of being added again
            for (CollageInfo collageInfo : mCollageInfoList) {
                if (collageInfo.getId() == item.getId()) {
                    mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), item);
                    return;
                }
            }
            // Only a collage with a new id reaches here. Mode 5 snapshots the list before the add,
            // and the entry's object is a copy-constructed CollageInfo.
            onSaveStep(PROMPT_ADD, 5);
            mCollageInfoList.add(item);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(new CollageInfo(item));
            }
            onSaveDraft(5, true);
        }
    }

    /**
     * Two-phase recording: priorSaveCollage snapshots the collages before an edit, and
     * saveCollageToUndoQueue later pushes that snapshot under the caller's mode and name. The
     * snapshot is not cleared after it is pushed, and nothing is pushed while it is still null.
     */
    private ArrayList mCollageListTemp = null;

    public void priorSaveCollage() {
        mCollageListTemp = getCloneCollageInfos();
    }

    public void saveCollageToUndoQueue(String name, int mode) {
        if (null != mCollageListTemp) {
            addUndo(mode, name, mCollageListTemp);
        }
    }

    /**
     * The caller's mode decides which snapshot onSaveStep takes; collage snapshots are taken for
     * mode 5 and for modes 63 to 75. The first item with the same id is replaced, and the id
     * becomes the entry's object.
     */
    public void replaceCollage(CollageInfo item, String prompt, int mode) {
        if (item != null) {
            onSaveStep(prompt, mode);
            for (CollageInfo collageInfo : mCollageInfoList) {
                if (collageInfo.getId() == item.getId()) {
                    mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), item);
                    break;
                }
            }
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(item.getId());
            }
            onSaveDraft(mode, true);
        }
    }

    /**
     * Records mode 65. When the id is found, the object list becomes [value, blend parameters of
     * item after the swap, id]. onUndoReduction applies index 0 on undo and index 1 on redo to the
     * collage carrying that id.
     */
    public void mixCollage(CollageInfo item, String prompt, BlendParameters value) {
        if (item != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(value);
            onSaveStep(prompt, 65);
            for (CollageInfo collageInfo : mCollageInfoList) {
                if (collageInfo.getId() == item.getId()) {
                    mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), item);
                    arrayList.add(item.getMediaObject().getBlendParameters());
                    break;
                }
            }
            arrayList.add(item.getId());
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(arrayList);
            }
            onSaveDraft(65, true);
        }
    }

    /**
     * Behaves like addCollage but records mode 75 under the copy label, which isAdd also accepts.
     * The item itself is the entry's object.
     */
    public void copyCollage(CollageInfo item) {
        if (item != null) {
            // An already known collage is replaced in place instead of being added again
            for (CollageInfo collageInfo : mCollageInfoList) {
                if (collageInfo.getId() == item.getId()) {
                    mCollageInfoList.set(mCollageInfoList.indexOf(collageInfo), item);
                    return;
                }
            }
            onSaveStep(mContext.getResources().getString(R.string.preview_copy), 75);
            mCollageInfoList.add(item);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(item);
            }
            onSaveDraft(75, true);
        }
    }

    /**
     * The snapshot is taken before removal, so undo brings back the full list. The removed info is
     * attached as the object, and only the first id match is removed.
     */
    public void deleteCollage(CollageInfo info) {
        if (info != null) {
            onSaveStep(PROMPT_DELETE, 5);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            for (int index = 0; index < mCollageInfoList.size(); index++) {
                if (mCollageInfoList.get(index).getId() == info.getId()) {
                    mCollageInfoList.remove(index);
                    break;
                }
            }
        }
    }

    private ArrayList<GraffitiInfo> mGraffitiInfoList = new ArrayList<>();

    /**
     * mComparator is null, and Collections.sort with a null comparator uses natural ordering, so
     * GraffitiInfo must be Comparable once two or more items exist. The stored list itself is
     * sorted, and an item running past mVideoDuration has its end cut in place.
     */
    public ArrayList<GraffitiInfo> getGraffitiList() {
        ArrayList<GraffitiInfo> list = new ArrayList<>();
        if (mGraffitiInfoList.size() >= 2) {
            Collections.sort(mGraffitiInfoList, mComparator);
        }

        // Example: with a duration of 10000, an item from 9000 to 12000 is cut to 10000 and
        // returned. An item starting at 11000 is left out of the result but stays stored.
        for (GraffitiInfo graffitiInfo : mGraffitiInfoList) {
            if (graffitiInfo.getTimelineFrom() <= mVideoDuration) {
                if (graffitiInfo.getTimelineTo() > mVideoDuration) {
                    graffitiInfo.setTimelineTo(mVideoDuration);
                }
                list.add(graffitiInfo);
            }
        }
        return list;
    }

    public void setGraffitiList(ArrayList<GraffitiInfo> list) {
        mGraffitiInfoList.clear();
        if (list != null && list.size() > 0) {
            mGraffitiInfoList.addAll(list);
        }
    }

    /**
     * Linear search by id that returns the stored object itself, or null when no item has that id.
     */
    public GraffitiInfo getGraffiti(int id) {
        for (GraffitiInfo info : mGraffitiInfoList) {
            if (info.getId() == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * The graffiti is stored and attached to the mode 12 entry as given, without a copy.
     */
    public void addGraffiti(GraffitiInfo info) {
        if (info != null) {
            onSaveStep(PROMPT_ADD, 12);
            mGraffitiInfoList.add(info);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            onSaveDraft(12, true);
        }
    }

    public void deleteGraffiti(GraffitiInfo info) {
        if (info != null) {
            onSaveStep(PROMPT_DELETE, 12);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            for (int index = 0; index < mGraffitiInfoList.size(); index++) {
                if (mGraffitiInfoList.get(index).getId() == info.getId()) {
                    mGraffitiInfoList.remove(index);
                    break;
                }
            }
        }
    }

    private ArrayList<WordInfo> mWordInfoList = new ArrayList<>();

    public ArrayList<WordInfo> getWordList() {
        return mWordInfoList;
    }

    public void setWordList(ArrayList<WordInfo> list) {
        mWordInfoList.clear();
        if (list != null && list.size() > 0) {
            mWordInfoList.addAll(list);
        }
    }

    private ArrayList<WordInfo> mWordInfoListTemp = null;

    /**
     * An id already in the list is replaced in place without an undo step. A new caption is
     * recorded under mode 30, and a copy of it is both stored and attached.
     */
    public void addWordInfo(WordInfo info) {
        if (info != null) {
            info.getCaptionObject().getListPoint();

            for (WordInfo wordInfo : mWordInfoList) {
                if (wordInfo.getId() == info.getId()) {
                    mWordInfoList.set(mWordInfoList.indexOf(wordInfo), info);
                    return;
                }
            }
            onSaveStep(PROMPT_ADD, 30);
            WordInfo wInfo = info.copy();
            mWordInfoList.add(wInfo);
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(wInfo);
            }
            onSaveDraft(30, true);
        }
    }

    /**
     * Pushes the snapshot taken by priorSaveWordInfo instead of a fresh one, so the entry reflects
     * the captions as they were when the edit began. Without a prior snapshot, addUndo ignores the
     * null list and pushes nothing. Every entry with the id is then replaced.
     */
    public void editWordInfo(WordInfo info) {
        if (info != null) {
            addUndo(30, PROMPT_ADJUST, mWordInfoListTemp);
            for (WordInfo wordInfo : mWordInfoList) {
                if (wordInfo.getId() == info.getId()) {
                    mWordInfoList.set(mWordInfoList.indexOf(wordInfo), info);
                }

            }
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            onSaveDraft(30, true);
        }
    }

    /**
     * Call this before a caption edit starts; editWordInfo consumes the snapshot. The snapshot is
     * kept until the next call.
     */
    public void priorSaveWordInfo() {
        mWordInfoListTemp = getCloneWordInfos();
    }

    /**
     * info must be non-null, because its id is read in the removal loop. The snapshot is taken
     * first, so undo restores the deleted caption.
     */
    public void deleteWordInfo(WordInfo info) {
        onSaveStep(PROMPT_DELETE, 30);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }

        for (int index = 0; index < mWordInfoList.size(); index++) {
            if (mWordInfoList.get(index).getId() == info.getId()) {
                mWordInfoList.remove(index);
                break;
            }
        }
    }

    private ArrayList<StickerInfo> mStickerList = new ArrayList<>();

    public ArrayList<StickerInfo> getStickerInfo() {
        return mStickerList;
    }

    public void setStickerList(ArrayList<StickerInfo> list) {
        mStickerList.clear();
        if (list != null && list.size() > 0) {
            mStickerList.addAll(list);
        }
    }

    public void addSticker(StickerInfo info) {
        if (info != null) {
            onSaveStep(PROMPT_ADD, 31);
            mStickerList.add(info);

            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            onSaveDraft(31, true);
        }
    }

    /**
     * Records mode 31, replaces the first sticker with the same id, and attaches info as the
     * object.
     */
    public void editSticker(StickerInfo info, StickerInfo oldInfo) {
        if (info != null) {
            onSaveStep(PROMPT_ADJUST, 31);
            for (int index = 0; index < mStickerList.size(); index++) {
                if (mStickerList.get(index).getId() == info.getId()) {
                    mStickerList.set(index, info);
                    break;
                }
            }
            // In the snapshot just pushed, the item with the same id is swapped for oldInfo. Undo
            // then restores oldInfo rather than the copy taken from the list.
            UndoInfo undoInfo = mUndoInfoList.peekFirst();
            if (undoInfo != null) {
                undoInfo.setObject(info);
                for (int i = 0; i < undoInfo.getList().size(); i++) {
                    if (((StickerInfo) undoInfo.getList().get(i)).getId() == info.getId()) {
                        undoInfo.getList().set(i, oldInfo);
                        break;
                    }
                }
            }
            onSaveDraft(31, true);
        }
    }

    /**
     * Returns false only for a null argument. Otherwise it records the deletion and returns true
     * whether or not an id matched.
     */
    public boolean deleteSticker(StickerInfo info) {
        if (info == null) {
            return false;
        }

        onSaveStep(PROMPT_DELETE, 31);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int index = 0; index < mStickerList.size(); index++) {
            if (mStickerList.get(index).getId() == info.getId()) {
                mStickerList.remove(index);
                break;
            }
        }
        return true;
    }

    private ArrayList<MOInfo> mMOInfoList = new ArrayList<>();

    public ArrayList<MOInfo> getMaskList() {
        return mMOInfoList;
    }

    public void setMaskList(ArrayList<MOInfo> list) {
        mMOInfoList.clear();
        if (list != null && list.size() > 0) {
            mMOInfoList.addAll(list);
        }
    }

    /**
     * Masks record mode 9 when isMosaic is set and mode 11 otherwise; getCloneMOInfs snapshots
     * both. onSaveDraft ignores its mode argument, so passing 9 for both kinds has the same
     * effect.
     */
    public void addMask(MOInfo info, boolean isMosaic) {
        if (info != null) {
            if (isMosaic) {
                onSaveStep(PROMPT_ADD, 9);
            } else {
                onSaveStep(PROMPT_ADD, 11);
            }

            mMOInfoList.add(info.copy());
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info.copy());
            }
            onSaveDraft(9, true);
        }
    }

    /**
     * Replaces the first mask with the same id and attaches info. The restore branch casts the
     * object to MOInfo to choose its label, so the object must stay an MOInfo.
     */
    public void editMask(MOInfo info, boolean isMosaic) {
        if (info != null) {
            if (isMosaic) {
                onSaveStep(PROMPT_ADJUST, 9);
            } else {
                onSaveStep(PROMPT_ADJUST, 11);
            }
            for (int index = 0; index < mMOInfoList.size(); index++) {
                if (mMOInfoList.get(index).getId() == info.getId()) {
                    mMOInfoList.set(index, info);
                    break;
                }
            }

            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            onSaveDraft(9, true);
        }
    }

    /**
     * The removed mask becomes the object, which the restore branch reads for its type name when
     * choosing the label.
     */
    public void deleteMask(MOInfo info, boolean isMosaic) {
        if (info != null) {
            if (isMosaic) {
                onSaveStep(PROMPT_DELETE, 9);
            } else {
                onSaveStep(PROMPT_DELETE, 11);
            }
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(info);
            }
            for (int index = 0; index < mMOInfoList.size(); index++) {
                if (mMOInfoList.get(index).getId() == info.getId()) {
                    mMOInfoList.remove(index);
                    break;
                }
            }
        }
    }

    /**
     * Music entries use mode 32. The sound list below uses mode 33 and the audio list uses mode
     * 34, in the same pattern.
     */
    private ArrayList<SoundInfo> mMusicList = new ArrayList<>();

    public void setMusicList(ArrayList<SoundInfo> list) {
        mMusicList.clear();
        if (list != null && list.size() > 0) {
            mMusicList.addAll(list);
        }
    }

    public ArrayList<SoundInfo> getMusicInfoList() {
        return mMusicList;
    }

    /**
     * The snapshot precedes removal. A SoundInfo object makes the restore branch pass -1 to
     * onDubUndo.
     */
    public void deleteMusic(SoundInfo info) {
        if (info == null) {
            return;
        }

        onSaveStep(PROMPT_DELETE, 32);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int index = 0; index < mMusicList.size(); index++) {
            if (mMusicList.get(index).getId() == info.getId()) {
                mMusicList.remove(index);
                break;
            }
        }
    }

    /**
     * Stores new SoundInfo(info) and attaches that same object, so the restore branch sees a
     * SoundInfo and passes -1 to onDubUndo.
     */
    public void addMusic(SoundInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 32);
        SoundInfo data = new SoundInfo(info);
        mMusicList.add(data);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(data);
        }
        onSaveDraft(32, true);
    }

    /**
     * value is attached as the entry's object. The restore branch passes value[0] to onDubUndo on
     * undo and value[1] on redo, so value needs at least two elements.
     */
    public void editMusic(SoundInfo info, int[] value) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 32);
        for (int index = 0; index < mMusicList.size(); index++) {
            if (mMusicList.get(index).getId() == info.getId()) {
                mMusicList.set(index, info);
                break;
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(value);
        }
        onSaveDraft(32, true);
    }

    private ArrayList<SoundInfo> mSoundList = new ArrayList<>();

    public void setSoundList(ArrayList<SoundInfo> list) {
        mSoundList.clear();
        if (list != null && list.size() > 0) {
            mSoundList.addAll(list);
        }
    }

    public ArrayList<SoundInfo> getSoundInfoList() {
        return mSoundList;
    }

    public void deleteSound(SoundInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 33);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        for (int index = 0; index < mSoundList.size(); index++) {
            if (mSoundList.get(index).getId() == info.getId()) {
                mSoundList.remove(index);
                break;
            }
        }
    }

    /**
     * Unlike addMusic, this stores and attaches the argument itself rather than a copy.
     */
    public void addSound(SoundInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADD, 33);
        mSoundList.add(info);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }
        onSaveDraft(33, true);
    }

    /**
     * Every entry with the id is replaced, because the loop has no break. value follows the same
     * two-element rule as in editMusic.
     */
    public void editSound(SoundInfo info, int[] value) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_ADJUST, 33);
        for (int index = 0; index < mSoundList.size(); index++) {
            if (mSoundList.get(index).getId() == info.getId()) {
                mSoundList.set(index, info);
            }
        }
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(value);
        }
        onSaveDraft(33, true);
    }

    private ArrayList<AudioInfo> mAudioInfoList = new ArrayList<>();

    public ArrayList<AudioInfo> getAudios() {
        return mAudioInfoList;
    }

    public void setAudioList(ArrayList<AudioInfo> list) {
        mAudioInfoList.clear();
        if (list != null && list.size() > 0) {
            mAudioInfoList.addAll(list);
        }
    }

    /**
     * Stores and attaches new AudioInfo(info). The AudioInfo object makes the restore branch pass
     * -1 to onDubUndo.
     */
    public void addAudio(AudioInfo info) {
        if (info != null) {
            onSaveStep(PROMPT_ADD, 34);
            AudioInfo data = new AudioInfo(info);
            mAudioInfoList.add(data);

            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(data);
            }
            onSaveDraft(34, true);
        }
    }

    /**
     * Every entry with the id is replaced. value must carry the undo position at index 0 and the
     * redo position at index 1.
     */
    public void editAudio(AudioInfo info, int[] value) {
        if (info != null) {
            onSaveStep(PROMPT_ADJUST, 34);
            for (int index = 0; index < mAudioInfoList.size(); index++) {
                if (mAudioInfoList.get(index).getId() == info.getId()) {
                    mAudioInfoList.set(index, info);
                }
            }
            if (mUndoInfoList.peekFirst() != null) {
                mUndoInfoList.peekFirst().setObject(value);
            }
            onSaveDraft(34, true);
        }
    }

    public void deleteAudio(AudioInfo info) {
        if (info == null) {
            return;
        }
        onSaveStep(PROMPT_DELETE, 34);
        if (mUndoInfoList.peekFirst() != null) {
            mUndoInfoList.peekFirst().setObject(info);
        }

        for (int index = 0; index < mAudioInfoList.size(); index++) {
            if (mAudioInfoList.get(index).getId() == info.getId()) {
                mAudioInfoList.remove(index);
                break;
            }
        }
    }

    /**
     * Volume factor clamped to 0..500; for example, setFactor(-20) stores 0 and setFactor(800)
     * stores 500. Mode 60 snapshots the raw mFactor, and restores fall back to 100 when a snapshot
     * is empty.
     */
    private static final int MAX_FACTOR = 500;
    private int mFactor = 100;
    private int mSoundEffectId = 0;
    /**
     * Pitch and sound effect id captured by modes 61 and 62. Restores reset them to 0.5 and 0 when
     * a snapshot is empty.
     */
    private float mMusicPitch = 0.5f;

    /**
     * Reports 0 while muted but keeps mFactor, so clearing the mute reports the earlier level
     * again.
     */
    public int getFactor() {
        return mMute ? 0 : mFactor;
    }

    public void setFactor(int factor) {
        mFactor = Math.max(factor, 0);
        mFactor = Math.min(mFactor, MAX_FACTOR);
    }

    private boolean mMute = false;

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }


    private int mHeadTime = 0;

    public int getThemeLast() {
        return 0;
    }

    public int getThemeHeader() {
        return mHeadTime;
    }

    /**
     * Always true, so the guards in onClickUndo and onClickReduction depend only on whether the
     * deques are empty.
     */
    public boolean isCanUndo() {
        return true;
    }

    /**
     * Scene snapshot taken by saveScene and pushed later by saveMediaToUndoQueue. It is not
     * cleared after pushing.
     */
    private ArrayList arrayList = null;

    public void saveScene() {
        arrayList = getCloneScene();
    }

    /**
     * Pushes the saveScene snapshot under mode 37 when isFreeze is set and under mode 1 otherwise.
     * Nothing is pushed before saveScene has run.
     */
    public void saveMediaToUndoQueue(String name, boolean isFreeze) {
        if (null != arrayList) {
            if (isFreeze) {
                addUndo(37, name, arrayList);
            } else {
                addUndo(1, name, arrayList);
            }
        }
    }


    /**
     * Unlike saveMediaToUndoQueue, these take a fresh scene snapshot at the time of the call.
     */
    public void onSaveMediaStep(String prompt) {
        onSaveStep(prompt, 1);
    }

    public void onSaveFreezeStep(String prompt) {
        onSaveStep(prompt, 37);
    }

    @Override
    public void onSaveStep(String prompt, int what) {
        // Composite modes store a list of lists in a fixed order that onUndoReduction indexes.
        // Scalar modes wrap one value in a list, and list modes store copies of one list. Any mode
        // not listed pushes nothing.
        switch (what) {
            // Six lists in this order: scenes, captions, stickers, effects, filters, collages. The
            // restore casts them by these same indices.
            case 38:
            case 39:
                ArrayList list = new ArrayList();
                list.add(getCloneScene());
                list.add(getCloneWordInfos());
                list.add(getCloneStickerInfos());
                list.add(getCloneEffects());
                list.add(getCloneFilterInfos());
                list.add(getCloneCollageInfos());
                addUndo(what, prompt, list);
                break;
            // Same as modes 38 and 39 without collages, giving five lists.
            case 36:
                ArrayList mediaReductionList = new ArrayList();
                mediaReductionList.add(getCloneScene());
                mediaReductionList.add(getCloneWordInfos());
                mediaReductionList.add(getCloneStickerInfos());
                mediaReductionList.add(getCloneEffects());
                mediaReductionList.add(getCloneFilterInfos());
                addUndo(what, prompt, mediaReductionList);
                break;
            case 1:
            case 37:
                addUndo(what, prompt, getCloneScene());
                break;
            case 30:
                addUndo(what, prompt, getCloneWordInfos());
                break;
            case 31:
                addUndo(what, prompt, getCloneStickerInfos());
                break;
            case 5:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                addUndo(what, prompt, getCloneCollageInfos());
                break;
            case 33:
                addUndo(what, prompt, getCloneSoundInfos());
                break;
            case 34:
                addUndo(what, prompt, getCloneAudioInfos());
                break;
            case 32:
                addUndo(what, prompt, getCloneMusicInfos());
                break;
            case 12:
                addUndo(what, prompt, getCloneGraffitiInfos());
                break;
            case 9:
            case 11:
                addUndo(what, prompt, getCloneMOInfs());
                break;
            case 6:
                addUndo(what, prompt, getCloneEffects());
                break;
            // Scalar values are wrapped in a one-element list so that every entry carries an
            // ArrayList; restores read index 0 or fall back to a default value.
            case 2:
                ArrayList aspectRatiolist = new ArrayList();
                aspectRatiolist.add(mAsp);
                addUndo(what, prompt, aspectRatiolist);
                break;
            case 8:
                ArrayList backgroundlist = new ArrayList();
                backgroundlist.add(mbgInfo);
                addUndo(what, prompt, backgroundlist);
                break;
            case 61:
                ArrayList pitchList = new ArrayList();
                pitchList.add(mMusicPitch);
                addUndo(what, prompt, pitchList);
                break;
            case 62:
                ArrayList soundEffectIdList = new ArrayList();
                soundEffectIdList.add(mSoundEffectId);
                addUndo(what, prompt, soundEffectIdList);
                break;
            case 7:
            case 35:
                addUndo(what, prompt, getCloneFilterInfos());
                break;
            case 16:
                addUndo(what, prompt, getCloneToning());
                break;
            case 60:
                ArrayList volumeList = new ArrayList();
                volumeList.add(mFactor);
                addUndo(what, prompt, volumeList);
                break;
            // getCloneCover reads mCoverInfo, so a cover must already exist when mode 13 is
            // recorded.
            case 13:
                addUndo(what, prompt, getCloneCover());
                break;
            // Nine lists in this order: captions, stickers, effects, filters, collages, masks,
            // sounds, audio, music. Scenes are not included.
            case 14:
                ArrayList collageEditList = new ArrayList();
                collageEditList.add(getCloneWordInfos());
                collageEditList.add(getCloneStickerInfos());
                collageEditList.add(getCloneEffects());
                collageEditList.add(getCloneFilterInfos());
                collageEditList.add(getCloneCollageInfos());
                collageEditList.add(getCloneMOInfs());
                collageEditList.add(getCloneSoundInfos());
                collageEditList.add(getCloneAudioInfos());
                collageEditList.add(getCloneMusicInfos());
                addUndo(what, prompt, collageEditList);
                break;
            case 10:
                addUndo(what, prompt, getCloneWatermark());
                break;
            default:
                break;
        }
    }

    /**
     * Serves both undo (isUndo true) and redo. Returns null without touching anything when the
     * entry or the listener is missing. Otherwise it returns a new entry with the same mode that
     * reverses this restore. The toast reads the undo or redo label, a tab, the category for the
     * mode, a tab and the entry name.
     */
    public UndoInfo onUndoReduction(boolean isUndo, UndoInfo undoInfo, boolean isJump) {
        if (undoInfo == null || mListener == null) {
            return null;
        }
        int mUndoState = UNDO_NONE;
        StringBuilder builder = new StringBuilder();
        if (isUndo) {
            builder.append(mContext.getString(R.string.edit_undo));
        } else {
            builder.append(mContext.getString(R.string.edit_reduction));
        }
        // The listener is told first with UNDO_NONE and true, and again after the restore with
        // false and the chosen state.
        mListener.onUndoReduction(UNDO_NONE, true);
        mUndoInfo = undoInfo;
        VirtualVideo virtualVideo = mListener.getEditorVideo();
        VirtualVideoView vvShow = mListener.getEditor();

        // Before overwriting anything, each branch copies the current state into list, in the same
        // layout onSaveStep uses for that mode. This is what lets the returned entry reverse the
        // restore.
        ArrayList list = new ArrayList();
        switch (undoInfo.getMode()) {
            case 38:
            case 39:
                builder.append("\t");
                if (undoInfo.getMode() == 39) {
                    builder.append(mContext.getString(R.string.media));
                } else {
                    builder.append(mContext.getString(R.string.collage));
                }
                list.add(getCloneScene());
                list.add(getCloneWordInfos());
                list.add(getCloneStickerInfos());
                list.add(getCloneEffects());
                list.add(getCloneFilterInfos());
                list.add(getCloneCollageInfos());
                ArrayList mediaLists = undoInfo.getList();
                ArrayList<Scene> sceneList = (ArrayList) mediaLists.get(0);
                ArrayList<WordInfo> wordList = (ArrayList<WordInfo>) mediaLists.get(1);
                ArrayList<StickerInfo> stickerList = (ArrayList<StickerInfo>) mediaLists.get(2);
                ArrayList<EffectInfo> effectList = (ArrayList<EffectInfo>) mediaLists.get(3);
                ArrayList<IMediaParam> filterList = (ArrayList<IMediaParam>) mediaLists.get(4);
                ArrayList<CollageInfo> collageList = (ArrayList<CollageInfo>) mediaLists.get(5);

                // Current captions are taken out of edit mode and removed before the list is
                // swapped. The restored captions are then attached to the video and view. Stickers
                // are removed from the video in the same way, and the restored set is exported at
                // the container's size.
                mListener.setSceneList(sceneList);
                for (WordInfo wordInfo : mWordInfoList) {
                    wordInfo.getCaptionObject().quitEditCaptionMode(false);
                    wordInfo.getCaptionObject().removeCaption();
                }
                setWordList(wordList);
                for (WordInfo wordInfo : mWordInfoList) {
                    try {
                        wordInfo.getCaptionObject().setVirtualVideo(virtualVideo, vvShow);
                        wordInfo.getCaptionObject().quitEditCaptionMode(true);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }

                for (StickerInfo stickerInfo : mStickerList) {
                    stickerInfo.removeListLiteObject(virtualVideo);
                }
                setStickerList(stickerList);
                StickerExportHandler stickerHandler = new StickerExportHandler(mContext, getStickerInfo(), mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                stickerHandler.export(virtualVideo);

                setEffectList(effectList);
                setFilterList(filterList);
                // In this branch collages only replace the held list; nothing is sent to
                // CollageManager.
                setCollageList(collageList);
                mUndoState = UNDO_BUILD_ALL;
                break;
            case 36:
                builder.append("\t").append(mContext.getString(R.string.media));
                list.add(getCloneScene());
                list.add(getCloneWordInfos());
                list.add(getCloneStickerInfos());
                list.add(getCloneEffects());
                list.add(getCloneFilterInfos());
                ArrayList mediasChangeLists = undoInfo.getList();
                ArrayList<Scene> mediasChangeSceneList = (ArrayList) mediasChangeLists.get(0);
                ArrayList<WordInfo> mediasChangeWordList = (ArrayList<WordInfo>) mediasChangeLists.get(1);
                ArrayList<StickerInfo> mediasChangeStickerList = (ArrayList<StickerInfo>) mediasChangeLists.get(2);
                ArrayList<EffectInfo> mediasChangeEffectList = (ArrayList<EffectInfo>) mediasChangeLists.get(3);
                ArrayList<IMediaParam> mediasChangeFilterList = (ArrayList<IMediaParam>) mediasChangeLists.get(4);

                mListener.setSceneList(mediasChangeSceneList);
                for (WordInfo wordInfo : mWordInfoList) {
                    wordInfo.getCaptionObject().quitEditCaptionMode(false);
                    wordInfo.getCaptionObject().removeCaption();
                }
                setWordList(mediasChangeWordList);
                for (WordInfo wordInfo : mWordInfoList) {
                    try {
                        wordInfo.getCaptionObject().setVirtualVideo(virtualVideo, vvShow);
                        wordInfo.getCaptionObject().quitEditCaptionMode(true);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
                for (StickerInfo stickerInfo : mStickerList) {
                    stickerInfo.removeListLiteObject(virtualVideo);
                }
                setStickerList(mediasChangeStickerList);
                StickerExportHandler mediasChangeStickerHandler = new StickerExportHandler(mContext, getStickerInfo(), mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                mediasChangeStickerHandler.export(virtualVideo);
                setEffectList(mediasChangeEffectList);
                setFilterList(mediasChangeFilterList);
                mUndoState = UNDO_BUILD_ALL;
                break;
            // Modes 66 to 75 update CollageManager regardless of mIsMainEdit. The reverse snapshot
            // comes from the mirrored list, every mirrored collage is removed, and each restored
            // collage is updated and recorded again.
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
                builder.append("\t").append(mContext.getString(R.string.collage));
                list.addAll(getCloneCollageInfosReally());
                for (CollageInfo collageInfo : mCollageInfoListReally) {
                    CollageManager.remove(collageInfo);
                }
                mCollageInfoListReally.clear();
                setCollageList(undoInfo.getList());
                for (CollageInfo collageInfo : mCollageInfoList) {
                    CollageManager.udpate(collageInfo);
                    updateCollageInfoListReally(collageInfo);
                }
                break;
            case 5:
            case 63:
            case 64:
            case 65:
                builder.append("\t").append(mContext.getString(R.string.collage));
                // Modes 5 and 63 to 65 take the reverse snapshot from the held list and update
                // CollageManager only in the main editor.
                list.addAll(getCloneCollageInfos());
                if (mIsMainEdit) {
                    for (CollageInfo item : mCollageInfoListReally) {
                        CollageManager.remove(item);
                    }
                    mCollageInfoListReally.clear();
                }

                setCollageList(undoInfo.getList());
                if (mIsMainEdit) {
                    for (CollageInfo item : mCollageInfoList) {
                        // For mode 65 the object is the list built by mixCollage, holding [index
                        // 0, index 1, id]. Only the collage whose id equals element 2 receives the
                        // blend parameters.
                        if (undoInfo.getMode() == 65) {
                            if (isUndo) {
                                if (((int) ((ArrayList) undoInfo.getObject()).get(2)) == item.getId()) {
                                    item.getMediaObject().setBlendParameters((BlendParameters) ((ArrayList) undoInfo.getObject()).get(0));
                                }
                            } else {
                                if (((int) ((ArrayList) undoInfo.getObject()).get(2)) == item.getId()) {
                                    item.getMediaObject().setBlendParameters((BlendParameters) ((ArrayList) undoInfo.getObject()).get(1));
                                }
                            }
                        }
                        CollageManager.udpate(item);
                        updateCollageInfoListReally(item);
                    }
                }
                break;
            case 30:
                builder.append("\t").append(mContext.getString(R.string.edit_menu_text));
                list.addAll(getCloneWordInfos());

                // Captions are removed even outside the main editor, but the restored ones are
                // attached to the video only in the main editor.
                for (WordInfo wordInfo : mWordInfoList) {
                    wordInfo.getCaptionObject().quitEditCaptionMode(false);
                    wordInfo.getCaptionObject().removeCaption();
                }
                setWordList(undoInfo.getList());

                if (mIsMainEdit) {
                    for (WordInfo wordInfo : mWordInfoList) {
                        try {
                            wordInfo.getCaptionObject().setVirtualVideo(virtualVideo, vvShow);
                            wordInfo.getCaptionObject().quitEditCaptionMode(true);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 1:
            case 37:
                builder.append("\t");
                if (undoInfo.getMode() == 37) {
                    builder.append(mContext.getString(R.string.dingge));
                } else {
                    builder.append(mContext.getString(R.string.media));
                }
                // The reverse snapshot is a flat scene list, matching the mode 1 and 37 layout
                // that onSaveStep produces.
                list.addAll(getCloneScene());

                mListener.setSceneList(undoInfo.getList());
                mUndoState = UNDO_BUILD_ALL;
                break;
            case 9:
            case 11:
                builder.append("\t");
                // The object must be an MOInfo. The label is chosen from its type name: exactly
                // "blur", a name starting with "mo", or one starting with "water". Any other name
                // adds no category after the tab.
                MOInfo item = (MOInfo) undoInfo.getObject();
                if (item.getObject().getType().name().equals("blur")){
                    builder.append(mContext.getString(R.string.osd_rb_blur));
                }else if (item.getObject().getType().name().startsWith("mo")){
                    builder.append(mContext.getString(R.string.mosaic));
                }else if (item.getObject().getType().name().startsWith("water")){
                    builder.append(mContext.getString(R.string.dewatermark));
                }
                list.addAll(getCloneMOInfs());
                for (MOInfo moInfo : mMOInfoList) {
                    moInfo.getObject().remove();
                }
                setMaskList(undoInfo.getList());
                if (mIsMainEdit) {
                    for (MOInfo moInfo : mMOInfoList) {
                        try {
                            moInfo.getObject().setVirtualVideo(virtualVideo, vvShow);
                            moInfo.getObject().quitEditCaptionMode(true);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 12:
                builder.append("\t").append(mContext.getString(R.string.edit_menu_doodle));
                list.addAll(getCloneGraffitiInfos());
                // Each current graffiti's object is deleted from the video before the list is
                // swapped, and each restored one is then updated. This happens whether or not this
                // is the main editor.
                for (GraffitiInfo graffiti : mGraffitiInfoList) {
                    virtualVideo.deleteSubtitleObject(graffiti.getLiteObject());
                }
                setGraffitiList(undoInfo.getList());
                for (GraffitiInfo graffiti : mGraffitiInfoList) {
                    virtualVideo.updateSubtitleObject(graffiti.getLiteObject());
                }
                break;
            case 31:
                builder.append("\t").append(mContext.getString(R.string.sticker));
                list.addAll(getCloneStickerInfos());
                for (StickerInfo stickerInfo : mStickerList) {
                    stickerInfo.removeListLiteObject(virtualVideo);
                }

                setStickerList(undoInfo.getList());

                // An empty restored list goes through export and a non-empty one through
                // exportReduction, both at the container's size.
                if (mStickerList.isEmpty()) {
                    StickerExportHandler exportHandler = new StickerExportHandler(mContext, mStickerList, mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                    exportHandler.export(virtualVideo);
                } else {
                    StickerExportHandler exportHandler = new StickerExportHandler(mContext, mStickerList, mListener.getContainer().getWidth(), mListener.getContainer().getHeight());
                    exportHandler.exportReduction(virtualVideo);
                }
                break;
            case 34:
                builder.append("\t").append(mContext.getString(R.string.audio));
                list.addAll(getCloneAudioInfos());
                setAudioList(undoInfo.getList());
                if (mIsMainEdit) {
                    TempVideoParams.getInstance().setAudioList(mAudioInfoList);
                    // An AudioInfo object, from an add or delete, sends -1. An int array from
                    // editAudio sends element 0 on undo and element 1 on redo.
                    if (undoInfo.getObject() instanceof AudioInfo) {
                        mListener.onDubUndo(-1);
                    } else {
                        if (isUndo) {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[0]);
                        } else {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[1]);
                        }
                    }
                }
                mUndoState = UNDO_BUILD_AUDIO;
                break;
            case 33:
                builder.append("\t").append(mContext.getString(R.string.sound));
                list.addAll(getCloneSoundInfos());

                setSoundList(undoInfo.getList());
                if (mIsMainEdit) {
                    TempVideoParams.getInstance().setSoundInfoList(mSoundList);
                    if (undoInfo.getObject() instanceof SoundInfo) {
                        mListener.onDubUndo(-1);
                    } else {
                        if (isUndo) {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[0]);
                        } else {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[1]);
                        }
                    }
                }
                mUndoState = UNDO_BUILD_AUDIO;
                break;
            case 32:
                builder.append("\t").append(mContext.getString(R.string.matting_music));
                list.addAll(getCloneMusicInfos());
                setMusicList(undoInfo.getList());
                if (mIsMainEdit) {
                    TempVideoParams.getInstance().setMusicInfoList(mMusicList);
                    if (undoInfo.getObject() instanceof SoundInfo) {
                        mListener.onDubUndo(-1);
                    } else {
                        if (isUndo) {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[0]);
                        } else {
                            mListener.onDubUndo(((int[]) undoInfo.getObject())[1]);
                        }
                    }
                }
                mUndoState = UNDO_BUILD_AUDIO;
                break;
            case 7:
            case 35:
                builder.append("\t");
                // Filter snapshots from modes 7 and 35 share one layout; only the label differs.
                if (undoInfo.getMode() == 35) {
                    builder.append(mContext.getString(R.string.adjust));
                } else {
                    builder.append(mContext.getString(R.string.filter));
                }
                list.addAll(getCloneFilterInfos());
                setFilterList(undoInfo.getList());
                mListener.onFilterUndo();
                break;
            case 16:
                builder.append("\t").append(mContext.getString(R.string.toning));
                list.addAll(getCloneToning());
                ArrayList toning = undoInfo.getList();
                // Only a non-empty snapshot replaces mToning. The listener always receives the
                // resulting value.
                if (toning != null && toning.size() > 0) {
                    mToning = (IMediaParamImp) toning.get(0);
                }
                mListener.onToningUndo(mToning);
                break;
            case 6:
                builder.append("\t").append(mContext.getString(R.string.effect));
                list.addAll(getCloneEffects());
                setEffectList(undoInfo.getList());
                // Effects are rebuilt from scratch: cleared, re-added with clipping to the video
                // duration through getEffectAndFilter, then updated on the view.
                virtualVideo.clearEffects(vvShow);
                loadEffects(virtualVideo, getEffectAndFilter());
                virtualVideo.updateEffects(vvShow);
                break;
            case 13:
                builder.append("\t").append(mContext.getString(R.string.cover));
                list.addAll(getCloneCover());
                ArrayList coverList = undoInfo.getList();
                if (null != coverList && coverList.size() > 0) {
                    // The stored data is copied into the existing cover object, so mCoverInfo must
                    // be non-null here. It is non-null whenever a mode 13 entry exists, because
                    // the snapshot needs it and clearAllQueue empties the deques when it drops the
                    // cover.
                    mCoverInfo.setData((MediaCoverInfo) coverList.get(0));
                }
                mListener.onFreshCover(mCoverInfo.getPhotoPath());
                break;
            case 14:
                builder.append("\t").append(mContext.getString(R.string.edit_menu_ending));
                list.add(getCloneWordInfos());
                list.add(getCloneStickerInfos());
                list.add(getCloneEffects());
                list.add(getCloneFilterInfos());
                list.add(getCloneCollageInfos());
                list.add(getCloneMOInfs());
                list.add(getCloneSoundInfos());
                list.add(getCloneAudioInfos());
                list.add(getCloneMusicInfos());
                ArrayList endingLists = undoInfo.getList();
                // Entries with fewer than nine lists change nothing but still trigger a full
                // rebuild. The indices follow onSaveStep's mode 14 order. The scene list is set
                // again with a fresh copy of the listener's current scenes.
                if (endingLists.size() >= 9) {
                    ArrayList<WordInfo> endingWordList = (ArrayList<WordInfo>) endingLists.get(0);
                    ArrayList<StickerInfo> endingStickerList = (ArrayList<StickerInfo>) endingLists.get(1);
                    ArrayList<EffectInfo> endingEffectList = (ArrayList<EffectInfo>) endingLists.get(2);
                    ArrayList<IMediaParam> endingFilterList = (ArrayList<IMediaParam>) endingLists.get(3);
                    ArrayList<CollageInfo> endingCollageList = (ArrayList<CollageInfo>) endingLists.get(4);
                    ArrayList<MOInfo> endingMaskList = (ArrayList<MOInfo>) endingLists.get(5);
                    ArrayList<SoundInfo> endingSoundList = (ArrayList<SoundInfo>) endingLists.get(6);
                    setWordList(endingWordList);
                    setStickerList(endingStickerList);
                    setEffectList(endingEffectList);
                    setFilterList(endingFilterList);
                    setMaskList(endingMaskList);
                    setCollageList(endingCollageList);
                    setSoundList(endingSoundList);
                    List<Scene> currentScenes = mListener.getSceneList();
                    mListener.setSceneList(new ArrayList<>(currentScenes));
                }
                mUndoState = UNDO_BUILD_ALL;
                break;
            case 15:
                builder.append("\t").append(mContext.getString(R.string.edit_menu_ending));
                // Mode 15 restores no data; it only labels the toast and requests a full rebuild.
                undoInfo.getList();
                mUndoState = UNDO_BUILD_ALL;
                break;
            case 10:
                builder.append("\t").append(mContext.getString(R.string.watermark));
                list.addAll(getCloneWatermark());
                if (mIsMainEdit) {
                    CollageManager.remove(mWatermark);
                }
                // Whether the restored watermark is re-applied, or removed from the editor
                boolean updateWatermark;
                boolean clearWatermark;
                // Undoing a delete or a replace re-applies the watermark, and undoing an add or
                // copy clears it. Redoing an add or a replace re-applies it, and redoing a delete
                // clears it. Any other name, such as an adjust, does neither.
                if (isUndo) {
                    if (isDelete(undoInfo.getName())) {
                        updateWatermark = true;
                        clearWatermark = false;
                    } else if (!isAdd(undoInfo.getName())) {
                        updateWatermark = isReplace(undoInfo.getName());
                        clearWatermark = false;
                    } else {
                        updateWatermark = false;
                        clearWatermark = true;
                    }
                } else if (isAdd(undoInfo.getName())) {
                    updateWatermark = true;
                    clearWatermark = false;
                } else if (!isDelete(undoInfo.getName())) {
                    updateWatermark = isReplace(undoInfo.getName());
                    clearWatermark = false;
                } else {
                    updateWatermark = false;
                    clearWatermark = true;
                }
                // Example: undoing the first add of a watermark finds an empty snapshot, so
                // mWatermark keeps the added watermark, and clearWatermark sends null to the
                // listener.
                if (!undoInfo.getList().isEmpty()) {
                    mWatermark = ((CollageInfo) undoInfo.getList().get(0)).copy();
                }
                if (updateWatermark && mIsMainEdit) {
                    // The re-applied watermark's media line spans 0 to Utils.ms2s(mVideoDuration)
                    // before it is updated in CollageManager.
                    mWatermark.fixMediaLine(0.0f, Utils.ms2s(mVideoDuration));
                    CollageManager.udpate(mWatermark);
                }
                if (mIsMainEdit) {
                    mListener.onWaterMarkUndo(clearWatermark ? null : mWatermark);
                }
                break;
            case 60:
                builder.append("\t").append(mContext.getString(R.string.volume));
                ArrayList volumeInfos = new ArrayList();
                volumeInfos.add(mFactor);
                list.addAll(volumeInfos);
                ArrayList volumeList = undoInfo.getList();
                if (volumeList != null && volumeList.size() > 0) {
                    // The restored factor goes straight to the video's original mix factor. An
                    // empty snapshot means the default of 100.
                    mFactor = (int) volumeList.get(0);
                } else {
                    mFactor = 100;
                }
                virtualVideo.setOriginalMixFactor(mFactor);
                break;
            case 61:
                builder.append("\t").append(mContext.getString(R.string.sound_effect));
                ArrayList pitchInfos = new ArrayList();
                pitchInfos.add(mMusicPitch);
                list.addAll(pitchInfos);
                ArrayList pitchList = undoInfo.getList();
                if (pitchList != null && pitchList.size() > 0) {
                    // Pitch and sound effect id are only stored here; the audio rebuild state
                    // tells the listener to apply them.
                    mMusicPitch = (float) pitchList.get(0);
                } else {
                    mMusicPitch = 0.5f;
                }
                mUndoState = UNDO_BUILD_AUDIO;
                break;
            case 62:
                builder.append("\t").append(mContext.getString(R.string.sound_effect));
                ArrayList idInfos = new ArrayList();
                idInfos.add(mSoundEffectId);
                list.addAll(idInfos);
                ArrayList idList = undoInfo.getList();
                if (idList != null && idList.size() > 0) {
                    mSoundEffectId = (int) idList.get(0);
                } else {
                    mSoundEffectId = 0;
                }
                mUndoState = UNDO_BUILD_AUDIO;
                break;
            case 2:
                builder.append("\t").append(mContext.getString(R.string.edit_menu_proportion));
                ArrayList aspectRatioInfos = new ArrayList();
                aspectRatioInfos.add(mAsp);
                list.addAll(aspectRatioInfos);
                ArrayList aspectRatioList = undoInfo.getList();
                if (aspectRatioList != null && aspectRatioList.size() > 0) {
                    // The listener receives the ratio before mAsp is updated. An empty snapshot
                    // resets both to 0.
                    mListener.setAsp((float) (aspectRatioList).get(0));
                    mAsp = (float) (aspectRatioList).get(0);
                } else {
                    mListener.setAsp(0);
                    mAsp = 0;
                }
                mUndoState = UNDO_BUILD_ALL;
                break;
            case 8:
                builder.append("\t").append(mContext.getString(R.string.canvas));
                ArrayList backgroundInfos = new ArrayList();
                backgroundInfos.add(mbgInfo);
                list.addAll(backgroundInfos);
                ArrayList backgroundList = undoInfo.getList();
                if (backgroundList != null && backgroundList.size() > 0) {
                    BackGroundInfo backGroundInfo = (BackGroundInfo) backgroundList.get(0);
                    // Needs mScene. For a colour, the scene tag drops any blur and path. For a
                    // picture, the tag colour becomes opaque white 0xFFFFFFFF and an empty path
                    // clears the background.
                    if (backGroundInfo.getType() == 1) {
                        ExtSceneParam sceneData = (ExtSceneParam) mScene.getTag();
                        if (sceneData != null) {
                            sceneData.setColor((int) backGroundInfo.getValue());
                            sceneData.setBgBlur(-1);
                            sceneData.setBgPath(null);
                        }
                        mScene.setBackground((int) backGroundInfo.getValue());
                    } else if (backGroundInfo.getType() == 2) {
                        ExtSceneParam sceneData = (ExtSceneParam) mScene.getTag();
                        if (sceneData != null) {
                            sceneData.setColor(0xFFFFFFFF);
                            sceneData.setBgBlur(-1);
                            if (TextUtils.isEmpty((CharSequence) backGroundInfo.getValue())) {
                                mScene.setBackground(null);
                                sceneData.setBgPath(null);
                            } else {
                                try {
                                    MediaObject mediaObject = new MediaObject(mContext, (String) backGroundInfo.getValue());
                                    mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                    mScene.setBackground(mediaObject);
                                } catch (InvalidArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (backGroundInfo.getType() == 3) {
                        // Builds the background from the scene's first media, which must exist. It
                        // copies trim range, clip rectangle and angles, applies the stored float
                        // through changeFilter, and mutes the audio.
                        MediaObject sourceMedia = mScene.getAllMedia().get(0);
                        if (sourceMedia != null) {
                            try {
                                MediaObject mediaObject = new MediaObject(mContext, sourceMedia.getMediaPath());
                                mediaObject.setTimeRange(sourceMedia.getTrimStart(), sourceMedia.getTrimEnd());
                                mediaObject.setClipRectF(sourceMedia.getClipRectF());
                                mediaObject.setAngle(sourceMedia.getAngle());
                                mediaObject.setShowAngle(Utils.getBGShowAngle(sourceMedia.getShowAngle()));
                                mediaObject.changeFilter(65548, (float) backGroundInfo.getValue());
                                mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                mediaObject.setAudioMute(true);
                                mScene.setBackground(mediaObject);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    virtualVideo.updateScene(mScene);
                    // mbgInfo is updated only after the scene is rebuilt, so the reverse snapshot
                    // still holds the previous pair.
                    mbgInfo = (BackGroundInfo) backgroundList.get(0);
                }
                break;
            default:
                // Unknown modes restore nothing but still request a full rebuild.
                mUndoState = UNDO_BUILD_ALL;
                break;
        }
        builder.append("\t").append(undoInfo.getName());
        Toast.makeText(mContext, builder.toString(), Toast.LENGTH_SHORT).show();
        // For an aspect ratio entry outside a jump, the closing notification is skipped; the
        // listener has already received the ratio through setAsp. A jump always asks for a full
        // rebuild.
        if (undoInfo.getMode() != 2 || isJump) {
            mListener.onUndoReduction(isJump ? UNDO_BUILD_ALL : mUndoState, false);
        }
        // The reverse entry keeps the mode, name and object. Mode-specific objects such as the int
        // pair or the blend list are therefore read from the same positions in both directions,
        // with isUndo choosing the side.
        mReductionInfo = new UndoInfo(undoInfo.getMode(), undoInfo.getName(), list);
        mReductionInfo.setObject(undoInfo.getObject());
        return mReductionInfo;
    }

    private UndoInfo mReductionInfo;
    private UndoInfo mUndoInfo;

    public UndoInfo getUndoInfo() {
        return mUndoInfo;
    }

    public UndoInfo getReductionInfo() {
        return mReductionInfo;
    }

    /**
     * Does nothing for a null video or a null or empty list; otherwise each effect is added in
     * list order.
     */
    public static void loadEffects(VirtualVideo virtualVideo, ArrayList<EffectInfo> list) {
        if (virtualVideo != null && list != null && list.size() > 0) {
            for (EffectInfo info : list) {
                virtualVideo.addEffect(info);
            }
        }
    }

    /**
     * The mode is not read. With a listener and force set, it reports a change through
     * onChange(true).
     */
    private void onSaveDraft(int mode, boolean force) {
        if (mListener == null) {
            return;
        }
        if (force) {
            mListener.onChange(true);
        }
    }

    /**
     * Works on a shallow copy of the list, so ends are trimmed on the stored effects themselves.
     * With a limit T, an effect running from 2 to T + 3 is cut to end at T, while one starting
     * exactly at T is dropped because the start test is strict.
     */
    public ArrayList<EffectInfo> getEffectAndFilter() {
        ArrayList<EffectInfo> effectInfos = new ArrayList<>();
        ArrayList<EffectInfo> tempList = new ArrayList<>(mEffectInfoList);
        float timeOut = Utils.ms2s(mVideoDuration);
        for (EffectInfo item : tempList) {
            if (item.getStartTime() < timeOut) {
                if (item.getEndTime() > timeOut) {
                    item.setTimelineRange(item.getStartTime(), timeOut);
                }
                effectInfos.add(item);
            }
        }
        return effectInfos;
    }

    /**
     * Reads scenes through the listener, so a listener must be set. Each scene is copied, and an
     * ExtSceneParam tag is rebuilt from its colour, blur, path, angle and show rectangle, so
     * snapshot scenes do not share the live tag.
     */
    private ArrayList getCloneScene() {
        List<Scene> scenelist = mListener.getSceneList();
        ArrayList list = new ArrayList();
        for (int i = 0; i < scenelist.size(); i++) {
            Scene s = scenelist.get(i).copy();
            Object object = s.getTag();
            if (object instanceof ExtSceneParam) {
                ExtSceneParam sEd = ((ExtSceneParam) object);
                ExtSceneParam scene = new ExtSceneParam();
                scene.setColor(sEd.getColor());
                scene.setBgBlur(sEd.getBgBlur());
                scene.setBgPath(sEd.getBgPath());
                scene.setAngle(sEd.getAngle());
                scene.setMediaShowRectF(sEd.getMediaShowRectF());
                s.setTag(scene);
            }
            list.add(s);
        }
        return list;
    }

    /**
     * Each copied effect gets a new EffectsTag built from url, name, type, nId and index, so later
     * tag edits on the live list do not reach the snapshot.
     */
    private ArrayList getCloneEffects() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mEffectInfoList.size(); i++) {
            EffectInfo item = mEffectInfoList.get(i).copy();
            EffectsTag ed = (EffectsTag) item.getTag();
            if (ed != null) {
                EffectsTag eff = new EffectsTag(ed.getUrl(), ed.getName(), ed.getEffectType(), ed.getNId());
                eff.setIndex(ed.getIndex());
                item.setTag(eff);
            }
            list.add(item);
        }
        return list;
    }

    private ArrayList getCloneMOInfs() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mMOInfoList.size(); i++) {
            list.add(mMOInfoList.get(i).copy());
        }
        return list;
    }

    private ArrayList getCloneGraffitiInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mGraffitiInfoList.size(); i++) {
            list.add(mGraffitiInfoList.get(i).copy());
        }
        return list;
    }

    private ArrayList getCloneWordInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mWordInfoList.size(); i++) {
            list.add(mWordInfoList.get(i).copy());
        }
        return list;
    }

    private ArrayList getCloneStickerInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mStickerList.size(); i++) {
            list.add(mStickerList.get(i).copy());
        }
        return list;
    }

    /**
     * Snapshot items come from the CollageInfo copy constructor, the same one addCollage uses for
     * its entry object.
     */
    private ArrayList getCloneCollageInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mCollageInfoList.size(); i++) {
            list.add(new CollageInfo(mCollageInfoList.get(i)));
        }
        return list;
    }

    private ArrayList getCloneCollageInfosReally() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mCollageInfoListReally.size(); i++) {
            list.add(new CollageInfo(mCollageInfoListReally.get(i)));
        }
        return list;
    }

    private ArrayList getCloneSoundInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mSoundList.size(); i++) {
            list.add(new SoundInfo(mSoundList.get(i)));
        }
        return list;
    }

    private ArrayList getCloneAudioInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mAudioInfoList.size(); i++) {
            list.add(new AudioInfo(mAudioInfoList.get(i)));
        }
        return list;
    }

    private ArrayList getCloneMusicInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mMusicList.size(); i++) {
            list.add(new SoundInfo(mMusicList.get(i)));
        }
        return list;
    }

    /**
     * Rebuilds each filter as an IParamDataImp with a copied lookup config, whatever IMediaParam
     * type was held.
     */
    private ArrayList getCloneFilterInfos() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mFilterList.size(); i++) {
            IParamDataImp iParam = new IParamDataImp();
            iParam.setFilterIndex(mFilterList.get(i).getFilterIndex());
            iParam.setFilterSortId(mFilterList.get(i).getFilterSortId());
            iParam.setLookupConfig(mFilterList.get(i).getLookupConfig().copy());
            list.add(iParam);
        }
        return list;
    }

    /**
     * A one-element list. It needs a non-null cover, which the mode 13 callers and restore rely
     * on.
     */
    private ArrayList getCloneCover() {
        ArrayList mediaCoverInfos = new ArrayList();
        mediaCoverInfos.add(mCoverInfo.copy());
        return mediaCoverInfos;
    }

    /**
     * A one-element list that dereferences mToning, so toning must be set before mode 16 is
     * recorded.
     */
    private ArrayList getCloneToning() {
        ArrayList mediaToningInfos = new ArrayList();
        mediaToningInfos.add(mToning.copy());
        return mediaToningInfos;
    }

    /**
     * Returns an empty list when there is no watermark; the mode 10 restore takes that as keep the
     * current one.
     */
    private ArrayList getCloneWatermark() {
        ArrayList watermark = new ArrayList();
        if (null != mWatermark) {
            watermark.add(mWatermark.copy());
        }
        return watermark;
    }


    /**
     * Editor side of a restore. It supplies the scenes, video, view and container, and receives
     * the rebuild state and per-feature undo callbacks.
     */
    public interface OnChangeDataListener {
        void setSceneList(ArrayList<Scene> scenes);

        List<Scene> getSceneList();

        /**
         * Called twice per restore: first with UNDO_NONE and true, then with the rebuild state and
         * false.
         */
        void onUndoReduction(int state, boolean isPlaying);

        VirtualVideo getEditorVideo();

        VirtualVideoView getEditor();

        FrameLayout getContainer();

        /**
         * Receives -1 after an add or delete of audio, music or sound, otherwise the undo-side or
         * redo-side element of the int pair.
         */
        void onDubUndo(int time);

        void onSeekTo(int ms, boolean forcePause);

        void onToningUndo(IMediaParamImp toning);

        void onRefresh(boolean needRebuildThemeDate);

        void onChange(boolean isRefresh);

        void onFreshCover(String coverPath);

        void onWaterMarkUndo(CollageInfo watermark);

        void onFilterUndo();

        void setAsp(float asp);
    }

    private OnChangeDataListener mListener;

    public void setListener(OnChangeDataListener listener) {
        mListener = listener;

    }

    /**
     * Enables each button only while its deque holds entries. It is called after every push and
     * pop so the buttons stay in step with the deques.
     */
    public void judgeEnabled() {
        if (mVUndo != null) {
            mVUndo.setEnabled(!mUndoInfoList.isEmpty());
        }
        if (mVReduction != null) {
            mVReduction.setEnabled(!mReductionInfoList.isEmpty());
        }
    }

    private View mVUndo;
    private View mVReduction;

    /**
     * Binding buttons also wipes both deques and all held state, then sets the buttons' enabled
     * state.
     */
    public void setUndoButton(View undo, View reduction) {
        mVUndo = undo;
        mVReduction = reduction;
        clearAllQueue();
        judgeEnabled();
    }

    /**
     * Label stored in the name lists: a category for the mode, a tab, then the entry name. Modes
     * without a case, such as 16, 35 and 63 to 75, get only the tab and name.
     */
    private String getName(UndoInfo undoInfo) {
        int mode = undoInfo.getMode();
        StringBuilder builder = new StringBuilder();
        switch (mode) {
            case 1:
            case 36:
            case 37:
            case 39:
                builder.append(mContext.getString(R.string.media));
                break;
            case 5:
            case 38:
                builder.append(mContext.getString(R.string.collage));
                break;
            case 30:
                builder.append(mContext.getString(R.string.edit_menu_text));
                break;
            case 31:
                builder.append(mContext.getString(R.string.sticker));
                break;
            case 32:
                builder.append(mContext.getString(R.string.matting_music));
                break;
            case 33:
                builder.append(mContext.getString(R.string.sound));
                break;
            case 34:
                builder.append(mContext.getString(R.string.audio));
                break;
            case 12:
                builder.append(mContext.getString(R.string.edit_menu_doodle));
                break;
            case 9:
                builder.append(mContext.getString(R.string.mosaic));
                break;
            case 11:
                builder.append(mContext.getString(R.string.dewatermark));
                break;
            case 6:
                builder.append(mContext.getString(R.string.effect));
                break;
            case 7:
                builder.append(mContext.getString(R.string.filter));
                break;
            case 13:
                builder.append(mContext.getString(R.string.cover));
                break;
            case 2:
                builder.append(mContext.getString(R.string.edit_menu_proportion));
                break;
            case 8:
                builder.append(mContext.getString(R.string.edit_menu_background));
                break;
            case 14:
                builder.append(mContext.getString(R.string.edit_menu_ending));
                break;
            case 15:
                builder.append(mContext.getString(R.string.edit_menu_ending));
                break;
            case 10:
                builder.append(mContext.getString(R.string.watermark));
                break;
            case 60:
                builder.append(mContext.getString(R.string.volume));
                break;
            case 61:
                builder.append(mContext.getString(R.string.sound_effect));
                break;
            case 62:
                builder.append(mContext.getString(R.string.sound_effect));
                break;
            default:
                break;

        }
        builder.append("\t").append(undoInfo.getName());
        return builder.toString();
    }

    /**
     * A null list is ignored before anything changes. Otherwise redo history is cleared, because a
     * new step makes it stale.
     */
    public void addUndo(int mode, String name, ArrayList list) {
        if (list == null) {
            return;
        }
        mReductionInfoList.clear();
        mReductionInfos.clear();
        // Example: with 30 entries held, the oldest entry and name 0 are dropped, the new entry
        // goes to the head and its name to the end, so both sizes stay at 30.
        if (mUndoInfoList.size() >= MAX_STEP) {
            mUndoInfoList.pollLast();
            mUndoInfos.remove(0);
        }
        UndoInfo undoInfo = new UndoInfo(mode, name, list);
        // If the push still fails, one more entry is evicted and the push retried; the name is
        // added only when an entry was actually inserted.
        if (!mUndoInfoList.offerFirst(undoInfo)) {
            mUndoInfoList.pollLast();
            mUndoInfos.remove(0);
            if (mUndoInfoList.offerFirst(undoInfo)) {
                mUndoInfos.add(getName(undoInfo));
            }
        } else {
            mUndoInfos.add(getName(undoInfo));
        }
        judgeEnabled();
    }

    /**
     * Resets both deques, both name lists, every content list including the mirrored collages, and
     * the aspect ratio, background, cover, watermark and toning. Volume, mute, pitch and sound
     * effect values are kept.
     */
    public void clearAllQueue() {
        mUndoInfoList.clear();
        mUndoInfos.clear();
        mReductionInfoList.clear();
        mReductionInfos.clear();

        mStickerList.clear();
        mEffectInfoList.clear();
        mWordInfoList.clear();
        mMusicList.clear();
        mSoundList.clear();
        mAudioInfoList.clear();
        mFilterList.clear();
        mMOInfoList.clear();
        mCollageInfoList.clear();
        mCollageInfoListReally.clear();
        mGraffitiInfoList.clear();

        mAsp = 0;
        mbgInfo = null;
        mCoverInfo = null;
        mWatermark = null;
        mToning = null;

    }

    /**
     * Drops the newest entry and its name without restoring anything.
     */
    public void popUndoQueue() {
        if (!mUndoInfoList.isEmpty()) {
            mUndoInfoList.pollFirst();
        }
        if (mUndoInfos.size() > 0) {
            mUndoInfos.remove(mUndoInfos.size() - 1);
        }
        judgeEnabled();
    }

    public void onClickUndo() {
        if (isCanUndo()) {
            if (!mUndoInfoList.isEmpty()) {
                // The newest entry is restored, and the reverse entry is pushed onto the redo
                // deque and named. A failed redo push leaves it only out of the deque.
                UndoInfo undoInfo = onUndoReduction(true, mUndoInfoList.pollFirst(), false);
                if (mUndoInfos.size() > 0) {
                    mUndoInfos.remove(mUndoInfos.size() - 1);
                }
                if (null != undoInfo) {
                    if (mReductionInfoList.offerFirst(undoInfo)) {
                        mReductionInfos.add(getName(undoInfo));
                    }
                }
                judgeEnabled();
            }
        }
    }

    public void onClickReduction() {
        if (isCanUndo()) {
            if (!mReductionInfoList.isEmpty()) {
                // The reverse entry goes straight onto the undo deque instead of through addUndo.
                // The remaining redo entries therefore survive and can be replayed in turn.
                UndoInfo undoInfo = onUndoReduction(false, mReductionInfoList.pollFirst(), false);
                if (mReductionInfos.size() > 0) {
                    mReductionInfos.remove(mReductionInfos.size() - 1);
                }
                if (null != undoInfo) {
                    if (mUndoInfoList.offerFirst(undoInfo)) {
                        mUndoInfos.add(getName(undoInfo));
                    }
                }
                judgeEnabled();
            }
        }
    }

    /**
     * Required by OnStepListener. It does nothing here, so such calls record no step.
     */
    @Override
    public void onAddOperate(String hint, int function, Object value) {

    }
}
