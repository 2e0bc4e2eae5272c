/*
 * Holds one template scene (a list of TemplateMedia, a background and an optional transition) and
 * converts it between JSON, a live Scene and a ReplaceMedia slot. setMedia or readJson fill the
 * fields. getScene and getReplace build their results from those fields once and cache them in
 * mScene and mReplaceMedia, so later field changes do not reach a result already built. The
 * background follows type: 0 is a solid color, 1 an image file, 2 a blurred copy of the scene
 * media. moveFile copies media, background image and transition, then rewrites imagePath relative
 * to dirName before toJson runs again.
 */
package com.pelvovik.model.template.bean;

import android.content.Context;
import android.text.TextUtils;

import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;
import com.pelvovik.model.template.ReplaceType;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.VisualFilterConfig;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个场景 包括：背景 素材  转场
 */
public class TemplateScenes {
    private static final String KEY_DEFAULT = "isDefault";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_GROUP = "groupId";

    private static final String KEY_BACKGROUND = "background";

    private static final String KEY_BACKGROUND_TYPE = "type";
    private static final String KEY_BACKGROUND_COLOR = "color";
    private static final String KEY_BACKGROUND_PATH = "imagePath";
    private static final String KEY_BACKGROUND_BLUR = "blurIntensity";

    private static final String KEY_MEDIA = "media";
    private static final String KEY_TRANSITION = "transition";

    /**
     * Final and handed out by reference through getMediaList; setMedia and readJson clear it
     * before refilling, and updatePath relies on its order.
     */
    private final ArrayList<TemplateMedia> mediaList = new ArrayList<>();
    private ReplaceMedia mReplaceMedia;

    public int type; //0= 纯色背景 1=图片背景 2=视频模糊背景

    /**
     * Used only when type is 0, though readJson creates it whenever a background object exists.
     */
    public TemplateColor color;
    /**
     * NaN when readJson finds no value; toJson then leaves the key out.
     */
    public float blurIntensity;
    public String imagePath;
    private TemplateTransition transition;

    public boolean isDefault;      //默认是否显示
    public int groupId;
    /**
     * Matched against the tag in updatePath; setMedia generates one from "scene_" and
     * Utils.getId() when the ReplaceMedia carries none.
     */
    public String identifier;
    private Scene mScene;

    public Scene getScene(String rootBase) {
        // While mediaList is empty, null is returned and nothing is cached.
        if (mScene == null) {
            if (mediaList.size() > 0) {
                mScene = VirtualVideo.createScene();

                //插入素材，记录最后一个素材的结果
                MediaObject lastMediaObject = null;
                // Media whose getData returns null are skipped, but lastMediaObject still takes
                // that null, so only the final list entry feeds the type 2 background.
                for (TemplateMedia templateMedia : mediaList) {
                    MediaObject mediaObject = templateMedia.getData(rootBase);
                    lastMediaObject = mediaObject;
                    if (mediaObject != null) {
                        mScene.addMedia(mediaObject);
                    }
                }

                // The tag starts out meaning no background (blur -1, no path, color 0), and each
                // case below overwrites only its own field.
                ExtSceneParam extSceneParam = new ExtSceneParam();
                //设置默认的背景为无效
                extSceneParam.setBgBlur(-1);
                extSceneParam.setBgPath(null);
                extSceneParam.setColor(0);
                mScene.setTag(extSceneParam);
                switch (type) {
                    case 0:
                        if (color != null) {
                            int code = color.getData(rootBase);
                            mScene.setBackground(code);
                            // The tag color is read back from the scene rather than copied from
                            // code.
                            extSceneParam.setColor(mScene.getBackgroundColor());
                        }
                        break;
                    case 1:
                        //图片背景
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                String pathCover = PathUtils.getFilePath(rootBase, imagePath);
                                MediaObject media = new MediaObject(pathCover);
                                media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                mScene.setBackground(media);
                                extSceneParam.setBgPath(media.getMediaPath());
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        break;
                    case 2:
                        if (lastMediaObject != null) {
                            try {
                                // The background is a new MediaObject on the same file with the
                                // source trim range, clip rectangle and angle; 65548 is the same
                                // filter id setMedia checks to recognise a blurred background.
                                MediaObject copy = lastMediaObject;
                                MediaObject media = new MediaObject(copy.getMediaPath());
                                media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO);
                                media.setTimeRange(copy.getTrimStart(), copy.getTrimEnd());
                                media.setClipRectF(copy.getClipRectF());
                                //背景模糊滤镜
                                media.changeFilter(65548, blurIntensity);
                                media.setShowAngle(copy.getShowAngle());

                                mScene.setBackground(media);
                                extSceneParam.setBgBlur(blurIntensity);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }

                if (transition != null) {
                    Transition info = transition.getData(rootBase);

                    mScene.setTransition(info);
                }
                mScene.identifier = identifier;
            }
        }
        return mScene;
    }

    public ReplaceMedia getReplace(int tag, String rootBase) {
        // The loop visits every media and replaces mReplaceMedia each time one resolves, so the
        // last resolving media wins; if none resolves, null is returned and the next call retries.
        if (mReplaceMedia == null) {
            for (int i = 0; i < mediaList.size(); i++) {
                TemplateMedia data = mediaList.get(i);
                if (data != null) {
                    MediaObject mediaObject = data.getData(rootBase);
                    if (mediaObject != null) {
                        mReplaceMedia = new ReplaceMedia(ReplaceType.TypeScene);
                        mReplaceMedia.setLockingType(data.replaceType);
                        // Trim bounds are seconds, e.g. trimTimeStart 1.5 and trimTimeEnd 4.0 give
                        // a 2.5 s span passed through Utils.s2ms.
                        mReplaceMedia.setDuration(Utils.s2ms(data.trimTimeEnd - data.trimTimeStart));
                        mReplaceMedia.setPosition(tag);
                        mReplaceMedia.setGroup(groupId);

                        mReplaceMedia.setCover(mediaObject.getMediaPath());
                        // Only locked media carry the concrete MediaObject; others pass just the
                        // cover path.
                        if (data.replaceType == LockingType.Locking) {
                            mReplaceMedia.setLocking(true);
                            mReplaceMedia.setMediaObject(mediaObject);
                        }

                        switch (type) {
                            case 0:
                                if (color != null) {
                                    int code = color.getData(rootBase);
                                    mReplaceMedia.setBackgroundColor(code);
                                }
                                break;
                            case 1:
                                //图片背景
                                if (!TextUtils.isEmpty(imagePath)) {
                                    try {
                                        String pathCover = PathUtils.getFilePath(rootBase, imagePath);
                                        MediaObject media = new MediaObject(pathCover);
                                        media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                                        mReplaceMedia.setBackgroundMedia(media);
                                    } catch (InvalidArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }

                                break;
                            case 2:
                                // Here type 2 uses the media path alone, without the trim, clip or
                                // blur filter that getScene applies.
                                try {
                                    MediaObject media = new MediaObject(mediaObject.getMediaPath());

                                    mReplaceMedia.setBackgroundMedia(media);
                                } catch (InvalidArgumentException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                }
            }


        }
        return mReplaceMedia;
    }

    public ArrayList<TemplateMedia> getMediaList() {
        return mediaList;
    }

    /**
     * 保存一个场景信息
     *
     * @param media
     */
    public void setMedia(ReplaceMedia media) {
        // Replaces the scene content with exactly one media built from the ReplaceMedia; timeline
        // start and duration are converted from milliseconds with Utils.ms2s.
        if (media == null) {
            return;
        }

        if (media.getIdentifier() == null) {
            identifier = "scene_" + Utils.getId();
            media.setIdentifier(identifier);
        } else {
            identifier = media.getIdentifier();
        }

        mediaList.clear();
        TemplateMedia templateMedia = new TemplateMedia();
        templateMedia.setReplace(media);
        templateMedia.setTimeLine(Utils.ms2s(media.getTimeLineStart()), Utils.ms2s(media.getDuration()));
        groupId = media.getGroup();

        mediaList.add(templateMedia);

        // A background media carrying filter 65548 becomes type 2, using that filter default value
        // as intensity; any other background media becomes type 1 with its path; failing that, a
        // color other than Integer.MIN_VALUE becomes type 0. With none of these, type, color and
        // imagePath keep earlier values.
        MediaObject backgroundMedia = media.getBackgroundMedia();
        if (backgroundMedia != null) {
            boolean isBlur = false;
            for (VisualFilterConfig config : backgroundMedia.getFilterList()) {
                //背景模糊滤镜
                if (config.getId() == 65548) {
                    isBlur = true;
                    blurIntensity = config.getDefaultValue();
                    break;
                }
            }
            if (isBlur) {
                type = 2;
            } else {
                type = 1;
                imagePath = backgroundMedia.getMediaPath();
            }
        } else if (media.getBackgroundColor() != Integer.MIN_VALUE) {
            type = 0;
            color = new TemplateColor();
            color.setData(media.getBackgroundColor());
        }


        // Without transition info, a transition set earlier stays in place.
        Transition info = media.getTransitionInfo();
        if (info != null) {
            transition = new TemplateTransition();
            transition.setData(info);
        }

    }

    private boolean mSuccess;

    public boolean updatePath(String tag, ArrayList<String> mediaPathList) {
        // Paths are applied only when the tag equals identifier and the list size equals mediaList
        // size, then matched by index.
        if (TextUtils.isEmpty(tag) || !tag.equals(identifier) || mediaPathList == null || mediaPathList.size() != mediaList.size()) {
            return false;
        }

        for (int i = 0; i < mediaPathList.size(); i++) {
            mediaList.get(i).updatePath(mediaPathList.get(i));
        }

        return true;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void enabledReverse(boolean reverse) {
        for (TemplateMedia mediaObject : mediaList) {
            mediaObject.enabledReverse(reverse);
        }
    }

    public boolean readJson(JSONObject json) {
        if (null == json) {
            return false;
        }

        identifier = json.optString(KEY_IDENTIFIER);
        isDefault = json.optBoolean(KEY_DEFAULT);
        groupId = json.optInt(KEY_GROUP);
        mediaList.clear();
        JSONArray jsonArray = json.optJSONArray(KEY_MEDIA);
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                TemplateMedia mediaObject = new TemplateMedia();
                JSONObject object = jsonArray.optJSONObject(i);
                // Entries rejected by TemplateMedia.readJson are dropped, which shifts the indexes
                // that updatePath later matches.
                if (mediaObject.readJson(object)) {
                    mediaList.add(mediaObject);
                }
            }
        }

        JSONObject jsonBackground = json.optJSONObject(KEY_BACKGROUND);

        // Without a background object, type, color, blurIntensity and imagePath keep their earlier
        // values.
        if (jsonBackground != null) {
            type = jsonBackground.optInt(KEY_BACKGROUND_TYPE);
            color = new TemplateColor();
            color.readJson(jsonBackground.optJSONObject(KEY_BACKGROUND_COLOR));
            blurIntensity = (float) jsonBackground.optDouble(KEY_BACKGROUND_BLUR);
            imagePath = jsonBackground.optString(KEY_BACKGROUND_PATH);
        }
        transition = new TemplateTransition();
        // A missing or unreadable transition object leaves transition null, so getScene and toJson
        // skip it.
        if (!transition.readJson(json.optJSONObject(KEY_TRANSITION))) {
            transition = null;
        }

        return true;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A scene without media is written as an empty object, without even its identifier.
        if (mediaList.size() <= 0) {
            return json;
        }
        try {
            json.put(KEY_IDENTIFIER, identifier);
            json.put(KEY_DEFAULT, isDefault);
            json.put(KEY_GROUP, groupId);
            {
                JSONArray arrayMedia = new JSONArray();

                for (TemplateMedia mediaObject : mediaList) {
                    arrayMedia.put(mediaObject.toJson());
                }
                json.put(KEY_MEDIA, arrayMedia);
            }

            if (transition != null) {
                json.put(KEY_TRANSITION, transition.toJson());
            }

            {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put(KEY_BACKGROUND_TYPE, type);

                if (color != null) {
                    jsonObject.put(KEY_BACKGROUND_COLOR, color.toJson());
                }
                // JSONObject rejects NaN, so an unset intensity is left out and readJson reads it
                // back as NaN.
                if (!Float.isNaN(blurIntensity)) {
                    jsonObject.put(KEY_BACKGROUND_BLUR, blurIntensity);
                }
                jsonObject.put(KEY_BACKGROUND_PATH, imagePath);

                json.put(KEY_BACKGROUND, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean moveFile(String readPath, String writePath, String dirName) {
        // mSuccess is set first and cleared on any failure, so a finished move returns true at
        // once on later calls while a failed one runs again.
        if (mSuccess) {
            return true;
        }
        mSuccess = true;
        //素材
        for (int i = 0; i < mediaList.size(); i++) {
            // Media are moved in list order and the first failure stops the rest.
            if (!mediaList.get(i).moveFile(readPath, writePath, dirName)) {
                mSuccess = false;
                return false;
            }
        }

        //背景
        String newName = null;
        // imagePath is opened directly as a file here, so it must still be the openable path that
        // setMedia stored.
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            newName = file.getName();
            FileUtils.syncCopyFile(file, new File(writePath, newName), new FileUtils.IExport2() {
                @Override
                public boolean onProgress(int progress, int max) {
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
        }

        //转场 创建目录
        if (transition != null) {
            // The transition gets a "Transition" folder made by TemplateUtils.mkDir under
            // readPath, and its paths become relative to that name.
            String newName1 = TemplateUtils.mkDir(readPath, "Transition");
            if (!transition.moveFile(readPath, newName1, "Transition")) {
                mSuccess = false;
                return false;
            }
        }

        // imagePath is rewritten only when an image was copied, e.g. dirName "S" and file "bg.jpg"
        // give "S/bg.jpg".
        if (!TextUtils.isEmpty(newName)) {
            imagePath = dirName + "/" + newName;
        }
        return true;
    }

    public void setContent(Context mContext) {
        // Passes the context to every media in list order.
        for (int i = 0; i < mediaList.size(); i++) {
            mediaList.get(i).setContext(mContext);
        }
    }
}
