/*
 * Holds one music track of a template and converts it between three forms: JSON, read by readJson
 * and written by toJson; a SoundInfo, built lazily by getData or adopted by setData; and a copy of
 * its audio file, made by moveFile. readJson fills the public fields. getData turns them into a
 * SoundInfo once and caches it in mSoundInfo, and later calls return that same object whatever
 * base URL they pass. setData works the other way: it keeps the given SoundInfo and refreshes the
 * fields from it, so a following toJson writes the edited values. moveFile acts only once
 * mSoundInfo exists, and it rewrites path to the copied file's relative location.
 */
package com.pelvovik.model.template.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.SpeedCurveInfo;
import com.pelvovik.model.equalizer.Equalizer;
import com.pelvovik.model.equalizer.EqualizerItem;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.UriUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.Music;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MusicFilterType;
import com.alvaza.models.SpeedCurvePoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐的Info
 */
public class TemplateMusics implements BaseInfo<SoundInfo> {

    /**
     * JSON keys shared by readJson and toJson, so renaming one changes the template format in both
     * directions.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_NAME = "name";
    private static final String KEY_DENOISE_LEVEL = "denoiseLevel";
    private static final String KEY_TIME_LINE_FROM = "timelineFrom";
    private static final String KEY_TIME_LINE_TO = "timelineTo";
    private static final String KEY_TRIM_START = "trimTimeStart";
    private static final String KEY_TRIM_END = "trimTimeEnd";
    private static final String KEY_SPEED = "speed";
    private static final String KEY_SPEED_CURVED = "curvedSpeedPointArray";
    private static final String KEY_FADE_IN = "isFadeInOut";
    private static final String KEY_AUDIO_FILTER_TYPE = "audioFilterType";
    private static final String KEY_PITCH = "pitch";
    private static final String KEY_HEAD_FADE_DURATION = "fadeInDuration";
    private static final String KEY_END_FADE_DURATION = "fadeOutDuration";
    private static final String KEY_EQ = "eq";
    private static final String KEY_CAPTION_IDENTIFIER = "captionIdentifier";
    private static final String KEY_VOLUME = "volume";

    public String path;  //可能是绝对路径，可能以封装好！
    public String name;
    public int denoiseLevel;  //降噪等级
    /**
     * getData builds a SoundInfo only when timelineTo minus timelineFrom is above zero, so a zero
     * or reversed span, or a missing one read as NaN, yields null.
     */
    public float timelineFrom;
    public float timelineTo;
    public float timeFrom;  //裁剪开始时间
    public float timeTo;    //裁剪结束时间
    public float speed;

    /**
     * Null until readJson or setData fills it; readJson always replaces it with a list, which is
     * empty when the JSON has no curve points.
     */
    private ArrayList<CurvedSpeed> speedCurvedList;

    public int audioFilterType; //变音
    public float pitch; //pitch
    public float headFadeDuration;  //淡入
    public float endFadeDuration;  //淡出
    public float volume; //音量

    public String identifier;   //唯一标识
    public boolean isFadeInOut;
    private Equalizer mEqualizer; //EQ
    /**
     * Cached result of getData, or the SoundInfo given to setData; once set, getData no longer
     * rebuilds it from the fields.
     */
    private SoundInfo mSoundInfo;

    /**
     * Lets a successful copy in moveFile happen once; the copy's error callback clears it again,
     * which lets a later call retry.
     */
    private boolean mSuccess;

    /**
     * Copied from the SoundInfo in setData and matched by updatePath; it stays 0 for a track
     * loaded only through readJson.
     */
    public int id; //id

    @Override
    public SoundInfo getData(String baseUrl) {
        // Builds only when nothing is cached, a path exists and the span is positive; otherwise it
        // returns the cached object or null.
        if (mSoundInfo == null && !TextUtils.isEmpty(path) && timelineTo - timelineFrom > 0) {
            final String musicPath = PathUtils.getFilePath(baseUrl, path);


            mSoundInfo = new SoundInfo();
            // The SoundInfo id comes from Utils.getId, not from the id field.
            mSoundInfo.setId(Utils.getId());
            mSoundInfo.setPath(musicPath);
            mSoundInfo.setAudioFadeIn(headFadeDuration);
            mSoundInfo.setAudioFadeOut(endFadeDuration);
            mSoundInfo.setPitch(pitch);
            mSoundInfo.setMusicFilterType(
                    MusicFilterType.valueOf(TemplateUtils.getAudioFilterType(audioFilterType)),
                    pitch
            );
            mSoundInfo.setMusicNsLevel(denoiseLevel);

            // Volume is a factor scaled to a whole-number mix factor, so 0.5 becomes 50; a volume
            // missing from the JSON is NaN, which the int cast turns into 0.
            mSoundInfo.setMixFactor((int) (volume * 100));
            mSoundInfo.setSpeed(speed);
            // Points whose getData returns null are skipped, so the curve may hold fewer points
            // than the list.
            if (speedCurvedList != null && speedCurvedList.size() > 0) {
                ArrayList<SpeedCurveInfo> speedCurveInfos = new ArrayList<>();
                for (CurvedSpeed curvedSpeed : speedCurvedList) {
                    SpeedCurvePoint data = curvedSpeed.getData(baseUrl);
                    if (data != null) {
                        SpeedCurveInfo ticket = new SpeedCurveInfo(data.timeFactor, data.speed);
                        speedCurveInfos.add(ticket);
                    }
                }
                CurveInfo c = new CurveInfo(1, "file:///android_asset/speed/customize.png", -1, speedCurveInfos);
                mSoundInfo.setCurveInfo(c);
            }
            // Trim and timeline values pass through Utils.s2ms here, while setData reads them back
            // through Utils.ms2s.
            mSoundInfo.setTrimTime(Utils.s2ms(timeFrom), Utils.s2ms(timeTo));
            mSoundInfo.setLineTime(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));

            mSoundInfo.setIdentifier(identifier);

            // mEqualizer is null when the JSON had no eq array.
            mSoundInfo.setEqualizer(mEqualizer);
        }

        return mSoundInfo;
    }

    @Override
    public boolean setData(SoundInfo data) {
        // Data without a Music is rejected, because the speed curve below is read from it.
        if (data == null) {
            return false;
        }
        final Music music = data.getMusic();
        if (music == null) {
            return false;
        }
        // Adopts the given object as the cache, so getData now returns it as is.
        mSoundInfo = data;
        path = mSoundInfo.getPath();
        headFadeDuration = mSoundInfo.getAudioFadeIn();
        endFadeDuration = mSoundInfo.getAudioFadeOut();

        pitch = mSoundInfo.getPitch();
        audioFilterType = TemplateUtils.getAudioIndex(mSoundInfo.getMusicFilterType());
        denoiseLevel = mSoundInfo.getMusicNsLevel();

        // Reverses getData's scaling: a mix factor of 80 gives a volume of 0.8.
        volume = mSoundInfo.getMixFactor() * 1f / 100;

        speed = mSoundInfo.getSpeed();
        final List<SpeedCurvePoint> speedCurvePoints = music.getSpeedCurvePoints();
        // When the Music has no curve points, speedCurvedList keeps its earlier value.
        if (null != speedCurvePoints && speedCurvePoints.size() > 0) {
            speedCurvedList = new ArrayList<>();
            for (SpeedCurvePoint curvePoint : speedCurvePoints) {
                final CurvedSpeed curvedSpeed = new CurvedSpeed();
                curvedSpeed.setData(curvePoint);
                speedCurvedList.add(curvedSpeed);
            }
        }

        timeFrom = Utils.ms2s(mSoundInfo.getTrimStart());
        timeTo = Utils.ms2s(mSoundInfo.getTrimEnd());
        timelineFrom = Utils.ms2s(mSoundInfo.getStart());
        timelineTo = Utils.ms2s(mSoundInfo.getEnd());

        mEqualizer = mSoundInfo.getEqualizer();

        // The identifier is derived from the SoundInfo id; for example, id 7 gives "subtitle_7".
        identifier = "subtitle_" + mSoundInfo.getId();
        // Keeping the id lets updatePath later match this track to an edited SoundInfo.
        id = mSoundInfo.getId();

        return true;
    }


    /**
     * Copies the path only from a SoundInfo whose id equals this track's id; mSoundInfo itself is
     * not changed.
     */
    public boolean updatePath(SoundInfo soundInfo) {
        if (soundInfo == null || soundInfo.getId() != id) {
            return false;
        }
        path = soundInfo.getPath();

        return true;
    }

    @Override
    public boolean readJson(JSONObject object) {

        if (object == null) {
            return false;
        }
        // Through the opt getters, missing keys read as an empty string, false, 0 or NaN; toJson
        // turns NaN back into defaults.
        path = object.optString(KEY_PATH);
        name = object.optString(KEY_NAME);

        isFadeInOut = object.optBoolean(KEY_FADE_IN);

        timelineFrom = (float) object.optDouble(KEY_TIME_LINE_FROM);

        // Only negative starts are clamped; NaN fails the comparison and stays NaN.
        if (timelineFrom < 0) {
            timelineFrom = 0;
        }
        timelineTo = (float) object.optDouble(KEY_TIME_LINE_TO);
        timeFrom = (float) object.optDouble(KEY_TRIM_START);
        timeTo = (float) object.optDouble(KEY_TRIM_END);
        denoiseLevel = object.optInt(KEY_DENOISE_LEVEL);
        volume = (float) object.optDouble(KEY_VOLUME);
        speed = (float) object.optDouble(KEY_SPEED);
        speedCurvedList = new ArrayList<>();
        JSONArray jsonArray = object.optJSONArray(KEY_SPEED_CURVED);
        if (jsonArray != null) {
            for (int s = 0; s < jsonArray.length(); s++) {
                JSONObject jsonObject = jsonArray.optJSONObject(s);
                final CurvedSpeed curvedSpeed = new CurvedSpeed();
                // Points that fail to parse are dropped.
                if (curvedSpeed.readJson(jsonObject)) {
                    speedCurvedList.add(curvedSpeed);
                }
            }
        }
        pitch = (float) object.optDouble(KEY_PITCH);
        audioFilterType = object.optInt(KEY_AUDIO_FILTER_TYPE);
        headFadeDuration = (float) object.optDouble(KEY_HEAD_FADE_DURATION);
        endFadeDuration = (float) object.optDouble(KEY_END_FADE_DURATION);

        identifier = object.optString(KEY_CAPTION_IDENTIFIER);

        final JSONArray jsonEqs = object.optJSONArray(KEY_EQ);
        if (jsonEqs != null) {
            // The item array has one slot per JSON entry, and a slot whose entry fails to parse
            // stays null.
            mEqualizer = new Equalizer(1);
            final EqualizerItem[] equalizerItems = new EqualizerItem[jsonEqs.length()];
            for (int s = 0; s < jsonEqs.length(); s++) {
                TemplateEqualizer equalizer = new TemplateEqualizer();
                if (equalizer.readJson(jsonEqs.optJSONObject(s))) {
                    equalizerItems[s] = equalizer.getData(path);
                }
            }
            mEqualizer.setEq(equalizerItems);
        }
        // Returns true for any non-null object, even when every key is missing.
        return true;
    }

    @Override
    public JSONObject toJson() {
        final JSONObject object = new JSONObject();
        // A track without a path is written as an empty object.
        if (TextUtils.isEmpty(path)) {
            return object;
        }

        // A JSONException skips the writes after it, and the partly filled object is still
        // returned.
        try {
            object.put(KEY_PATH, path);
            object.put(KEY_NAME, name);
            object.put(KEY_FADE_IN, isFadeInOut);
            // NaN from a missing key is written as 0.0, or as 1.0 for volume and speed.
            object.put(KEY_TIME_LINE_FROM, Float.isNaN(timelineFrom) ? 0.0 : timelineFrom);
            object.put(KEY_TIME_LINE_TO, Float.isNaN(timelineTo) ? 0.0 : timelineTo);
            object.put(KEY_TRIM_START, Float.isNaN(timeFrom) ? 0.0 : timeFrom);
            object.put(KEY_TRIM_END, Float.isNaN(timeTo) ? 0.0 : timeTo);
            object.put(KEY_DENOISE_LEVEL, denoiseLevel);
            object.put(KEY_VOLUME, Float.isNaN(volume) ? 1.0 : volume);
            object.put(KEY_SPEED, Float.isNaN(speed) ? 1.0 : speed);

            // The curve array is omitted when empty, and readJson then builds an empty list.
            if (speedCurvedList != null && speedCurvedList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (CurvedSpeed curvedSpeed : speedCurvedList) {
                    JSONObject jsonObject = curvedSpeed.toJson();
                    jsonArray.put(jsonObject);
                }
                object.put(KEY_SPEED_CURVED, jsonArray);
            }
            object.put(KEY_PITCH, Float.isNaN(pitch) ? 0.0 : pitch);
            object.put(KEY_AUDIO_FILTER_TYPE, audioFilterType);
            object.put(KEY_HEAD_FADE_DURATION, Float.isNaN(headFadeDuration) ? 0.0 : headFadeDuration);
            object.put(KEY_END_FADE_DURATION, Float.isNaN(endFadeDuration) ? 0.0 : endFadeDuration);
            object.put(KEY_CAPTION_IDENTIFIER, identifier);

            if (mEqualizer != null) {
                final EqualizerItem[] items = mEqualizer.getEq();
                final JSONArray jsonArray = new JSONArray();
                for (EqualizerItem item : items) {
                    TemplateEqualizer equalizer = new TemplateEqualizer();
                    equalizer.setData(item);
                    jsonArray.put(equalizer.toJson());
                }
                object.put(KEY_EQ, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public boolean moveFile(String baseUrl, String targetFolder, String relativeFolder) {
        // Nothing is copied when no target folder is given or no SoundInfo has been built or set,
        // and these cases still report success.
        if (TextUtils.isEmpty(targetFolder)) {
            return true;
        }
        if (mSoundInfo == null) {
            return true;
        }
        if (mSuccess) {
            return true;
        }
        // The flag is set before copying so that onError can clear it, and it is read right after
        // syncCopyFile returns.
        mSuccess = true;

        File file;

        // A URI path is resolved to an absolute file path when UriUtils can do so; otherwise the
        // string is used as a plain file path.
        if (UriUtils.isUri(path)) {
            String s = UriUtils.getAbsolutePath(null, Uri.parse(path));
            if (s != null) {
                file = new File(s);
            } else {
                file = new File(path);
            }
        } else {
            file = new File(path);
        }

        String name = file.getName();

        // A name without a dot gets no extension. The extension keeps the dot: "song.mp3" gives ".mp3".
        int dot = name.lastIndexOf(".");
        String last = dot >= 0 ? name.substring(dot) : "";

        // The target name is the decimal String.hashCode of the source name followed by its
        // extension, so "a.mp3" becomes that hash plus ".mp3"; a negative hash starts with a minus
        // sign.
        String targetName = "" + name.hashCode() + last;

        final File tag = new File(targetFolder, targetName);

        FileUtils.syncCopyFile(file, tag, new FileUtils.IExport2() {
            @Override
            public boolean onProgress(int percent, int totalsize) {
                return false;
            }

            @Override
            public void onError() {
                mSuccess = false;
            }
        });

        if (!mSuccess) {
            return false;
        }

        // The stored path becomes relative to relativeFolder; for example, "music" and "123.mp3"
        // give "music/123.mp3".
        path = relativeFolder + "/" + targetName;

        return true;
    }
}
