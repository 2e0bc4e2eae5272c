/*
 * Holds the editable overlay and audio data of one editing session: captions, styled text, caption
 * templates, stickers, picture-in-picture, watermark, graffiti, masks, filters, particles, music,
 * sound effects, recordings and text-to-speech tracks. Mutators may call onSaveStep first, pushing
 * a Step whose Snapshot deep-copies every list plus the listener's scenes, then change the data
 * and call onSaveDraft. Undo and redo are newest-first LinkedLists: undo pops a step, pushes a
 * snapshot of the present onto the redo list and restores; redo mirrors it. getTimeData turns the
 * list chosen by mEditMode into timeline rows.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.AudioInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ParticleInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataExtWord;
import com.pelvovik.model.timedata.TimeDataFilter;
import com.pelvovik.model.timedata.TimeDataGraffiti;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.model.timedata.TimeDataMOInfo;
import com.pelvovik.model.timedata.TimeDataParticle;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.pelvovik.model.timedata.TimeDataWord;
import com.pelvovik.model.timedata.TimeDataWordTemplate;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 编辑数据：字幕、花字、字幕模板、贴纸、画中画、水印、涂鸦、马赛克/去水印、滤镜(调色)、粒子、配乐、音效、
 * 录音、虚拟配音、片尾、封面、比例、音量；每一步修改前保存快照，用于撤销/恢复，修改后保存草稿
 */
public class EditDataHandler {

    /**
     * 撤销步骤上限
     */
    private static final int MAX_STEP = 30;

    private final Context mContext;
    private final View mBtnUndo;
    private final View mBtnReduction;
    private OnChangeDataListener mListener;
    private ShortVideoInfoImp mShortVideoInfo;

    //当前编辑模式：1 主轨媒体，5 画中画，7 滤镜，9 马赛克，10 水印，12 涂鸦...
    private int mEditMode = 0;
    //编辑的视频时长(单位:毫秒)
    private int mEditingVideoDuration;
    /**
     * Aspect ratio, taken from the draft's current proportion; 0 until set.
     */
    private float mAsp = 0;
    private int mBgColor = Color.BLACK;
    //原音音量 0~500
    private int mFactor = 100;
    private boolean mMute = false;
    //片尾
    private MediaObject mEnding;
    /**
     * AI识别：1 隐藏识别字幕，2 隐藏识别歌词，4 隐藏全部识别
     */
    private int mShowAIIdentify = 0;

    private ArrayList<WordInfo> mWordList = new ArrayList<>();
    private ArrayList<WordInfoExt> mWordNewList = new ArrayList<>();
    private ArrayList<WordTemplateInfo> mWordTemplateList = new ArrayList<>();
    private ArrayList<StickerInfo> mStickerList = new ArrayList<>();
    private ArrayList<CollageInfo> mCollageList = new ArrayList<>();
    /**
     * At most one watermark; null means none.
     */
    private CollageInfo mWatermark;
    private ArrayList<GraffitiInfo> mGraffitiList = new ArrayList<>();
    private ArrayList<MOInfo> mMaskList = new ArrayList<>();
    private ArrayList<FilterInfo> mFilterList = new ArrayList<>();
    private ArrayList<ParticleInfo> mParticleList = new ArrayList<>();
    private ArrayList<EffectInfo> mEffectList = new ArrayList<>();
    private ArrayList<SoundInfo> mMusicList = new ArrayList<>();
    private ArrayList<SoundInfo> mSoundList = new ArrayList<>();
    private ArrayList<SoundInfo> mAudioList = new ArrayList<>();
    private ArrayList<SoundInfo> mFictitiousCvList = new ArrayList<>();
    private MediaCoverInfo mCoverInfo = new MediaCoverInfo();

    //撤销、恢复队列，最新的一步在最前
    private final LinkedList<Step> mUndoList = new LinkedList<>();
    /**
     * Redo steps, newest first like the undo list; every onSaveStep empties it.
     */
    private final LinkedList<Step> mReductionList = new LinkedList<>();

    /**
     * @param undo      撤销按钮，可为null
     * @param reduction 恢复按钮，可为null
     */
    public EditDataHandler(Context context, View undo, View reduction) {
        mContext = context;
        mBtnUndo = undo;
        mBtnReduction = reduction;
        if (mBtnUndo != null) {
            // The private onUndo and onReduction are reached only through these click listeners.
            mBtnUndo.setOnClickListener(v -> onUndo());
        }
        if (mBtnReduction != null) {
            mBtnReduction.setOnClickListener(v -> onReduction());
        }
        // Both lists start empty, so this disables both buttons at construction.
        judgeEnabled();
    }

    public void setListener(OnChangeDataListener listener) {
        mListener = listener;
    }

    /**
     * 草稿：恢复草稿中保存的编辑数据
     */
    public void setShortVideoInfo(ShortVideoInfoImp info) {
        mShortVideoInfo = info;
        // A null draft clears the stored reference but leaves the current lists as they are.
        if (info == null) {
            return;
        }
        // Only captions, picture-in-picture, music, cover, ratio and duration come from the draft;
        // the other lists keep their contents.
        setList(mWordList, info.getWordInfoList());
        setList(mCollageList, info.getCollageInfos());
        setList(mMusicList, info.getMusicInfos());
        if (info.getCoverInfo() != null) {
            mCoverInfo = info.getCoverInfo();
        }
        mAsp = info.getCurProportion();
        // The draft duration is converted with Utils.s2ms into the millisecond field.
        mEditingVideoDuration = Utils.s2ms(info.getDuration());
    }

    private static <T> void setList(ArrayList<T> target, List<T> src) {
        // Replaces the target's contents with the non-null elements of src, keeping the element
        // objects themselves; a null src leaves the target empty. Because the target is cleared
        // first, passing the same list as both arguments empties it.
        target.clear();
        if (src != null) {
            for (T t : src) {
                if (t != null) {
                    target.add(t);
                }
            }
        }
    }

    public int getEditMode() {
        return mEditMode;
    }

    public void setEditMode(int editMode) {
        mEditMode = editMode;
    }

    public int getEditingVideoDuration() {
        return mEditingVideoDuration;
    }

    public void setEditingVideoDuration(int duration) {
        mEditingVideoDuration = duration;
    }

    public float getAsp() {
        return mAsp;
    }

    public void setAsp(float asp) {
        mAsp = asp;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public int getFactor() {
        return mFactor;
    }

    public void setFactor(int factor) {
        mFactor = factor;
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    /**
     * 片尾
     */
    public void initEnding(MediaObject ending) {
        mEnding = ending;
    }

    public MediaObject getEnding() {
        return mEnding;
    }

    /**
     * 片头时长(单位:毫秒)，片头不可添加录音
     */
    public int getThemeHeader() {
        // Always 0 here.
        return 0;
    }

    /**
     * 片尾时长(单位:毫秒)
     */
    public int getThemeLast() {
        if (mEnding == null) {
            return 0;
        }
        return Utils.s2ms(mEnding.getDuration());
    }

    public MediaCoverInfo getCoverInfo() {
        return mCoverInfo;
    }

    public void setShowAIIdentify(int state) {
        mShowAIIdentify = state;
    }

    public boolean isHideAIIdentify() {
        // Bit 4 hides every recognition result; bits 1 and 2 hide subtitles and lyrics separately,
        // so state 3 hides both while this still returns false.
        return (mShowAIIdentify & 4) != 0;
    }

    public boolean isShowAISubtitle() {
        return (mShowAIIdentify & 1) == 0;
    }

    public boolean isShowAILyrics() {
        return (mShowAIIdentify & 2) == 0;
    }

    //字幕

    public ArrayList<WordInfo> getWordList() {
        return mWordList;
    }

    public void setWordList(ArrayList<WordInfo> list) {
        setList(mWordList, list);
    }

    /**
     * @param index 在列表中的下标
     */
    public WordInfo getWordInfo(int index) {
        // Out-of-range indices return null instead of throwing; the other index getters use the
        // same check.
        if (index >= 0 && index < mWordList.size()) {
            return mWordList.get(index);
        }
        return null;
    }

    public void addWordInfoList(ArrayList<WordInfo> list) {
        if (list != null) {
            // Bulk additions save the draft but record no undo step; a null list does nothing.
            mWordList.addAll(list);
            onSaveDraft(30);
        }
    }

    public void deleteWordInfo(WordInfo info) {
        if (info != null && removeById(mWordList, info.getId(), WordInfo::getId)) {
            onSaveDraft(30);
        }
    }

    public void deleteAllWord() {
        // Clears without an undo step or a draft save.
        mWordList.clear();
    }

    //花字

    public ArrayList<WordInfoExt> getWordNewList() {
        return mWordNewList;
    }

    public void setWordNewList(ArrayList<WordInfoExt> list) {
        setList(mWordNewList, list);
    }

    /**
     * @param index 在列表中的下标
     */
    public WordInfoExt getWordNewInfo(int index) {
        if (index >= 0 && index < mWordNewList.size()) {
            return mWordNewList.get(index);
        }
        return null;
    }

    public void addWordNewInfoList(ArrayList<WordInfoExt> list) {
        if (list != null) {
            mWordNewList.addAll(list);
            onSaveDraft(3002);
        }
    }

    public void deleteWordNewInfo(WordInfoExt info) {
        if (info != null && removeById(mWordNewList, info.getId(), WordInfoExt::getId)) {
            onSaveDraft(3002);
        }
    }

    public void deleteWordNewAll() {
        mWordNewList.clear();
    }

    //字幕模板

    public ArrayList<WordTemplateInfo> getWordTemplateList() {
        return mWordTemplateList;
    }

    /**
     * @param index 在列表中的下标
     */
    public WordTemplateInfo getWordTemplateInfo(int index) {
        if (index >= 0 && index < mWordTemplateList.size()) {
            return mWordTemplateList.get(index);
        }
        return null;
    }

    /**
     * @param save 是否保存撤销步骤
     * @return 模板在列表中的下标，用于选中编辑
     */
    public int addWordTemplateInfo(WordTemplateInfo info, boolean save) {
        if (save) {
            // The snapshot is taken before the list changes, so undoing returns to the state
            // without this template.
            onSaveStep(mContext.getString(R.string.prompt_add), 3001);
        }
        // A template with the same id is replaced in place, otherwise appended; the returned index
        // is looked up afterwards, so it is the kept position or the new last index.
        if (!replaceById(mWordTemplateList, info, WordTemplateInfo::getId)) {
            mWordTemplateList.add(info);
        }
        onSaveDraft(3001);
        return indexOf(mWordTemplateList, info.getId(), WordTemplateInfo::getId);
    }

    //贴纸

    public ArrayList<StickerInfo> getStickerInfo() {
        return mStickerList;
    }

    public void addSticker(StickerInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 31);
        }
        // Removing any same-id sticker and then appending moves an edited sticker to the end,
        // unlike replaceById, which keeps its position; the graffiti, mask, filter and particle
        // adds work the same way.
        removeById(mStickerList, info.getId(), StickerInfo::getId);
        mStickerList.add(info);
        onSaveDraft(31);
    }

    public void updateSticker(StickerInfo info) {
        // When no sticker has this id the list is unchanged, but the draft is still saved.
        replaceById(mStickerList, info, StickerInfo::getId);
        onSaveDraft(31);
    }

    /**
     * @return 是否删除
     */
    public boolean deleteSticker(StickerInfo info) {
        if (info == null) {
            return false;
        }
        int index = indexOf(mStickerList, info.getId(), StickerInfo::getId);
        // The undo step is saved only after the sticker is found, so deleting an unknown sticker
        // leaves the history untouched.
        if (index < 0) {
            return false;
        }
        onSaveStep(mContext.getString(R.string.del), 31);
        mStickerList.remove(index);
        onSaveDraft(31);
        return true;
    }

    //画中画

    public ArrayList<CollageInfo> getCollageList() {
        return mCollageList;
    }

    /**
     * @param index 画中画在列表中的下标
     */
    public CollageInfo getCollageInfo(int index) {
        if (index >= 0 && index < mCollageList.size()) {
            return mCollageList.get(index);
        }
        return null;
    }

    /**
     * 新增画中画；同一id已存在时替换
     *
     * @param save 是否保存撤销步骤
     */
    public void addCollage(CollageInfo info, boolean save) {
        if (info == null) {
            return;
        }
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 5);
        }
        if (!replaceById(mCollageList, info, CollageInfo::getId)) {
            mCollageList.add(info);
        }
        onSaveDraft(5);
    }

    /**
     * 复制(定格拆分)出的画中画；撤销步骤由调用方在修改前保存
     */
    public void copyCollage(CollageInfo info) {
        // save is false because the caller has already saved the step before splitting.
        addCollage(info, false);
    }

    public void deleteCollage(CollageInfo info, boolean save) {
        if (info == null) {
            return;
        }
        if (save) {
            onSaveStep(mContext.getString(R.string.del), 5);
        }
        removeById(mCollageList, info.getId(), CollageInfo::getId);
        onSaveDraft(5);
    }

    //水印

    public CollageInfo getWatermark() {
        return mWatermark;
    }

    /**
     * @param watermark null 删除水印
     * @param save      是否保存撤销步骤
     */
    public void setWatermark(CollageInfo watermark, boolean save) {
        if (save) {
            // A null watermark labels the step as a deletion, anything else as an adjustment.
            onSaveStep(mContext.getString(watermark == null ? R.string.del : R.string.prompt_adjust), 10);
        }
        mWatermark = watermark;
        onSaveDraft(10);
    }

    //涂鸦

    public ArrayList<GraffitiInfo> getGraffitiList() {
        return mGraffitiList;
    }

    public void addGraffiti(GraffitiInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 12);
        }
        removeById(mGraffitiList, info.getId(), GraffitiInfo::getId);
        mGraffitiList.add(info);
        onSaveDraft(12);
    }

    public void updateGraffiti(GraffitiInfo info) {
        replaceById(mGraffitiList, info, GraffitiInfo::getId);
        onSaveDraft(12);
    }

    public void deleteGraffiti(GraffitiInfo info) {
        if (info != null && removeById(mGraffitiList, info.getId(), GraffitiInfo::getId)) {
            onSaveDraft(12);
        }
    }

    //马赛克、去水印

    public ArrayList<MOInfo> getMaskList() {
        return mMaskList;
    }

    public void addMack(MOInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 9);
        }
        removeById(mMaskList, info.getId(), MOInfo::getId);
        mMaskList.add(info);
        onSaveDraft(9);
    }

    public void updateMask(MOInfo info) {
        replaceById(mMaskList, info, MOInfo::getId);
        onSaveDraft(9);
    }

    public void deleteMask(MOInfo info) {
        if (info != null && removeById(mMaskList, info.getId(), MOInfo::getId)) {
            onSaveDraft(9);
        }
    }

    //滤镜(调色)

    public ArrayList<FilterInfo> getFilterList() {
        return mFilterList;
    }

    public int getToningFilterSize() {
        return mFilterList.size();
    }

    public void addFilterInfo(FilterInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 7);
        }
        removeById(mFilterList, info.getId(), FilterInfo::getId);
        mFilterList.add(info);
        onSaveDraft(7);
    }

    public void updateFilter(FilterInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_adjust), 7);
        }
        replaceById(mFilterList, info, FilterInfo::getId);
        onSaveDraft(7);
    }

    //特效、粒子

    public ArrayList<EffectInfo> getEffectList() {
        return mEffectList;
    }

    public ArrayList<ParticleInfo> getParticleList() {
        return mParticleList;
    }

    public void addParticle(ParticleInfo info) {
        // Unlike the other adds, a particle addition always records an undo step.
        onSaveStep(mContext.getString(R.string.prompt_add), 6);
        removeById(mParticleList, info.getId(), ParticleInfo::getId);
        mParticleList.add(info);
        onSaveDraft(6);
    }

    //配乐

    public ArrayList<SoundInfo> getMusicInfoList() {
        return mMusicList;
    }

    /**
     * 配乐的播放对象
     */
    public ArrayList<Music> getMusicList() {
        ArrayList<Music> list = new ArrayList<>();
        for (SoundInfo info : mMusicList) {
            // Entries without a Music object are skipped, so the result can be shorter than the
            // info list.
            if (info.getMusic() != null) {
                list.add(info.getMusic());
            }
        }
        return list;
    }

    /**
     * 是否有配乐或录音(显示波形)
     */
    public boolean isPresenceMusic() {
        // Sound effects and text-to-speech tracks do not count here.
        return mMusicList.size() > 0 || mAudioList.size() > 0;
    }

    public void addMusic(SoundInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 32);
        }
        if (!replaceById(mMusicList, info, SoundInfo::getId)) {
            mMusicList.add(info);
        }
        onSaveDraft(32);
    }

    public void updateMusic(SoundInfo info) {
        replaceById(mMusicList, info, SoundInfo::getId);
        onSaveDraft(32);
    }

    /**
     * @param index 配乐下标
     */
    public void deleteMusic(int index) {
        if (index >= 0 && index < mMusicList.size()) {
            // Removal by index records no undo step.
            mMusicList.remove(index);
            onSaveDraft(32);
        }
    }

    //音效

    public ArrayList<SoundInfo> getSoundList() {
        return mSoundList;
    }

    public void addSound(SoundInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 33);
        }
        if (!replaceById(mSoundList, info, SoundInfo::getId)) {
            mSoundList.add(info);
        }
        onSaveDraft(33);
    }

    //录音

    public ArrayList<SoundInfo> getAudios() {
        return mAudioList;
    }

    /**
     * 录音：按录制时的时间线位置加入
     */
    public void addAudio(AudioInfo audioInfo) {
        onSaveStep(mContext.getString(R.string.prompt_add), 34);
        SoundInfo info = new SoundInfo();
        info.setId(audioInfo.getId());
        int duration = audioInfo.getEndRecordTime() - audioInfo.getStartRecordTime();
        info.setTrimTime(0, duration);
        info.setLineTime(audioInfo.getStartRecordTime(), audioInfo.getEndRecordTime());
        info.setPath(audioInfo.getPath());
        // Appended without an id check, so adding the same recording twice lists it twice.
        mAudioList.add(info);
        onSaveDraft(34);
    }

    //虚拟配音(文字转语音)，id 与对应字幕相同

    public ArrayList<SoundInfo> getFictitiousCvList() {
        return mFictitiousCvList;
    }

    public void addFictitiousCv(SoundInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_add), 35);
        }
        // Appends even when an entry with this id exists; replaceFictitiousCv is the variant that
        // replaces.
        mFictitiousCvList.add(info);
        onSaveDraft(35);
    }

    public void replaceFictitiousCv(SoundInfo info, boolean save) {
        if (save) {
            onSaveStep(mContext.getString(R.string.prompt_adjust), 35);
        }
        if (!replaceById(mFictitiousCvList, info, SoundInfo::getId)) {
            mFictitiousCvList.add(info);
        }
        onSaveDraft(35);
    }

    /**
     * 时间线上的数据：按当前编辑模式
     */
    public ArrayList<TimeDataInfo> getTimeData() {
        ArrayList<TimeDataInfo> list = new ArrayList<>();
        switch (mEditMode) {
            // Modes 30, 3001 and 3002 all show the full text timeline: captions, then templates,
            // then styled text, each row carrying its index within its own list.
            case 30:
            case 3001:
            case 3002:
                for (int i = 0; i < mWordList.size(); i++) {
                    list.add(new TimeDataWord(mContext, mWordList.get(i), mWordList.get(i).getInputText(), i));
                }
                for (int i = 0; i < mWordTemplateList.size(); i++) {
                    list.add(new TimeDataWordTemplate(mContext, mWordTemplateList.get(i), i));
                }
                for (int i = 0; i < mWordNewList.size(); i++) {
                    list.add(new TimeDataExtWord(mContext, mWordNewList.get(i), i));
                }
                break;
            case 31:
                for (int i = 0; i < mStickerList.size(); i++) {
                    list.add(new TimeDataSticker(mContext, mStickerList.get(i), i));
                }
                break;
            case 12:
                for (int i = 0; i < mGraffitiList.size(); i++) {
                    list.add(new TimeDataGraffiti(mContext, mGraffitiList.get(i), null, i));
                }
                break;
            case 9:
            // Modes 9 and 11 share the mask list; the mode is passed on to each row.
            case 11:
                for (int i = 0; i < mMaskList.size(); i++) {
                    MOInfo info = mMaskList.get(i);
                    list.add(new TimeDataMOInfo(mContext, info, info.getName(), i, mEditMode));
                }
                break;
            case 7:
                for (int i = 0; i < mFilterList.size(); i++) {
                    FilterInfo info = mFilterList.get(i);
                    list.add(new TimeDataFilter(mContext, info, EditValueUtils.COLOR_EFFECT, info.getToningNmae(), info.getToningNmae(), i, 7));
                }
                break;
            case 6:
                for (int i = 0; i < mParticleList.size(); i++) {
                    list.add(new TimeDataParticle(mContext, mParticleList.get(i), i));
                }
                break;
            default:
                // Other modes, such as 1 or 5, yield an empty list.
                break;
        }
        return list;
    }

    /**
     * 数据改变，通知界面
     */
    public void onChange(boolean refresh) {
        if (mListener != null) {
            mListener.onChange(refresh);
        }
    }

    /**
     * 保存草稿(编辑界面设置了草稿回调时)
     *
     * @param mode 修改的类型
     */
    public void onSaveDraft(int mode) {
        // The mode argument is not used; every call asks the DraftManager singleton to save the
        // whole draft.
        DraftManager.getInstance().onSaveDraftAllCompulsory();
    }

    /**
     * 修改前保存一步(快照)，新的一步清空恢复队列
     *
     * @param prompt 步骤名称
     * @param mode   类型：1 主轨媒体，5 画中画，30 字幕，31 贴纸，32 配乐...
     */
    public void onSaveStep(String prompt, int mode) {
        // A new edit starts a fresh history branch, so steps that could have been redone are
        // discarded.
        mReductionList.clear();
        // With 30 steps held, the oldest is dropped before the new one is added, so the list never
        // exceeds 30.
        if (mUndoList.size() >= MAX_STEP) {
            mUndoList.removeLast();
        }
        // Snapshot copies the current data, so this must run before the caller changes anything.
        mUndoList.addFirst(new Step(mode, prompt, new Snapshot()));
        judgeEnabled();
    }

    public void onSaveMediaStep(String prompt) {
        onSaveStep(prompt, 1);
    }

    /**
     * 调整字幕模板(3001)、花字(3002)前保存
     */
    public void onSaveAdjustStep(int mode) {
        onSaveStep(mContext.getString(R.string.prompt_adjust), mode);
    }

    /**
     * 未修改，删除刚保存的一步
     */
    public void onDeleteStep() {
        if (!mUndoList.isEmpty()) {
            // Pops the step just pushed when the caller made no change; the redo list stays empty
            // from that push.
            mUndoList.removeFirst();
        }
        judgeEnabled();
    }

    /**
     * 撤销：恢复最新一步的快照，当前数据进入恢复队列
     */
    private void onUndo() {
        if (mUndoList.isEmpty()) {
            return;
        }
        Step step = mUndoList.removeFirst();
        // The present state is captured onto the redo list before restore overwrites the fields;
        // swapping these lines would lose it.
        mReductionList.addFirst(new Step(step.mode, step.name, new Snapshot()));
        step.snapshot.restore();
        onStepRestored(step);
    }

    /**
     * 恢复：重做最新撤销的一步
     */
    private void onReduction() {
        if (mReductionList.isEmpty()) {
            return;
        }
        Step step = mReductionList.removeFirst();
        // Mirrors undo: the current state goes onto the undo list first, and unlike onSaveStep
        // this push leaves the redo list intact.
        mUndoList.addFirst(new Step(step.mode, step.name, new Snapshot()));
        step.snapshot.restore();
        onStepRestored(step);
    }

    private void onStepRestored(Step step) {
        judgeEnabled();
        if (mListener != null) {
            // Scenes exist only if a listener returned them when the snapshot was taken; they go
            // back through setSceneList because restore does not touch the scene list.
            if (step.snapshot.scenes != null) {
                mListener.setSceneList(step.snapshot.scenes);
            }
            mListener.onUndoReduction(step.mode, true);
            mListener.onRefresh(true);
        }
        // The restored state is then saved as the draft.
        onSaveDraft(step.mode);
    }

    private void judgeEnabled() {
        if (mBtnUndo != null) {
            mBtnUndo.setEnabled(!mUndoList.isEmpty());
        }
        if (mBtnReduction != null) {
            mBtnReduction.setEnabled(!mReductionList.isEmpty());
        }
    }

    private interface IdOf<T> {
        int getId(T t);
    }

    private static <T> int indexOf(List<T> list, int id, IdOf<T> idOf) {
        for (int i = 0; i < list.size(); i++) {
            // Linear scan returning the first match, or -1 when none matches.
            if (idOf.getId(list.get(i)) == id) {
                return i;
            }
        }
        return -1;
    }

    private static <T> boolean removeById(List<T> list, int id, IdOf<T> idOf) {
        int index = indexOf(list, id, idOf);
        if (index >= 0) {
            // Only the first element with the id is removed.
            list.remove(index);
            return true;
        }
        return false;
    }

    private static <T> boolean replaceById(List<T> list, T item, IdOf<T> idOf) {
        if (item == null) {
            return false;
        }
        int index = indexOf(list, idOf.getId(item), idOf);
        if (index >= 0) {
            // Keeps the element's position; a null item or an unknown id returns false so callers
            // can append instead.
            list.set(index, item);
            return true;
        }
        return false;
    }

    /**
     * One undo or redo entry: the edit mode it belongs to, its label and the data as it was before
     * the change.
     */
    private static class Step {
        final int mode;
        final String name;
        final Snapshot snapshot;

        Step(int mode, String name, Snapshot snapshot) {
            this.mode = mode;
            this.name = name;
            this.snapshot = snapshot;
        }
    }

    /**
     * 一步的快照：各数据列表(可复制的数据保存副本)及主轨场景
     */
    private class Snapshot {
        final ArrayList<WordInfo> words = new ArrayList<>();
        final ArrayList<WordInfoExt> wordNews = new ArrayList<>();
        final ArrayList<WordTemplateInfo> wordTemplates = new ArrayList<>();
        final ArrayList<StickerInfo> stickers = new ArrayList<>();
        final ArrayList<CollageInfo> collages = new ArrayList<>();
        /**
         * Field initialisers run as the snapshot is constructed, so watermark, volume and mute are
         * captured at the same moment as the lists.
         */
        final CollageInfo watermark = mWatermark == null ? null : mWatermark.copy();
        final ArrayList<GraffitiInfo> graffitis = new ArrayList<>();
        final ArrayList<MOInfo> masks = new ArrayList<>();
        final ArrayList<FilterInfo> filters = new ArrayList<>();
        final ArrayList<ParticleInfo> particles = new ArrayList<>();
        final ArrayList<SoundInfo> musics = new ArrayList<>();
        final ArrayList<SoundInfo> sounds = new ArrayList<>();
        final ArrayList<SoundInfo> audios = new ArrayList<>();
        final ArrayList<SoundInfo> fictitiousCvs = new ArrayList<>();
        final int factor = mFactor;
        final boolean mute = mMute;
        ArrayList<Scene> scenes;

        Snapshot() {
            // Each element is copied, so later edits to the live objects leave the snapshot
            // unchanged.
            for (WordInfo info : mWordList) words.add(info.copy());
            for (WordInfoExt info : mWordNewList) wordNews.add(info.copy());
            for (WordTemplateInfo info : mWordTemplateList) wordTemplates.add(info.copy());
            for (StickerInfo info : mStickerList) stickers.add(info.copy());
            for (CollageInfo info : mCollageList) collages.add(info.copy());
            for (GraffitiInfo info : mGraffitiList) graffitis.add(info.copy());
            for (MOInfo info : mMaskList) masks.add(info.copy());
            for (FilterInfo info : mFilterList) filters.add(info.copy());
            for (ParticleInfo info : mParticleList) particles.add(info.copy());
            for (SoundInfo info : mMusicList) musics.add(info.copy());
            for (SoundInfo info : mSoundList) sounds.add(info.copy());
            for (SoundInfo info : mAudioList) audios.add(info.copy());
            for (SoundInfo info : mFictitiousCvList) fictitiousCvs.add(info.copy());
            // Scenes are copied only when a listener is set and returns a list; otherwise scenes
            // stays null.
            List<Scene> list = mListener == null ? null : mListener.getSceneList();
            if (list != null) {
                scenes = new ArrayList<>();
                for (Scene scene : list) {
                    scenes.add(scene.copy());
                }
            }
        }

        void restore() {
            // Goes through setList, so the live lists take the snapshot's copies as their
            // elements; scenes are handed back by onStepRestored instead.
            setList(mWordList, words);
            setList(mWordNewList, wordNews);
            setList(mWordTemplateList, wordTemplates);
            setList(mStickerList, stickers);
            setList(mCollageList, collages);
            mWatermark = watermark;
            setList(mGraffitiList, graffitis);
            setList(mMaskList, masks);
            setList(mFilterList, filters);
            setList(mParticleList, particles);
            setList(mMusicList, musics);
            setList(mSoundList, sounds);
            setList(mAudioList, audios);
            setList(mFictitiousCvList, fictitiousCvs);
            mFactor = factor;
            mMute = mute;
        }
    }

    /**
     * 编辑界面：播放器、场景与刷新
     */
    public interface OnChangeDataListener {

        /**
         * Each Snapshot reads this to copy the main-track scenes, and setSceneList receives them
         * when a step is restored.
         */
        List<Scene> getSceneList();

        void setSceneList(ArrayList<Scene> sceneList);

        VirtualVideoView getEditor();

        VirtualVideo getEditorVideo();

        FrameLayout getContainer();

        /**
         * @return 当前播放位置(单位:毫秒)
         */
        int getCurrentTime();

        boolean isMenuShow();

        void onSeekTo(int time, boolean seek);

        void onChange(boolean refresh);

        void onRefresh(boolean update);

        void onFreshCover();

        /**
         * Called after every undo or redo with the step's mode and refresh set to true.
         */
        void onUndoReduction(int mode, boolean refresh);

        void onSelectData(int id);

        void updateDate(TimeDataInfo timeDataInfo, int type);

        void pipInvalidate();

        void setAsp(float asp);
    }
}
