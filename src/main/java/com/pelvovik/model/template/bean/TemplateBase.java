/*
 * Holds a template's header fields: name, description, frame size, duration in seconds, number of
 * texts to replace, and the draft, picture-text and ending flags. Each field maps one to one onto
 * a JSON key. toJson writes into an object the caller supplies rather than creating one, so these
 * keys can share an object with other template data. The preview video and cover paths are built
 * from the template folder and fixed file names, independent of the mVideo and mCover fields.
 */
package com.pelvovik.model.template.bean;

import com.pelvovik.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板基本信息：名称、描述、尺寸、时长、需要的文字数、是否草稿，及预览视频与封面
 */
public class TemplateBase {
    private static final String KEY_TYPE = "type";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_TEXT_NEED = "textNeed";
    private static final String KEY_DRAFT = "isDraft";
    private static final String KEY_BOOKS = "isBooks";
    private static final String KEY_ENDING = "isEnding";
    private static final String KEY_VIDEO = "video";
    private static final String KEY_COVER = "cover";

    /**
     * 模板目录中的预览视频与封面
     */
    private static final String VIDEO_NAME = "video.mp4";
    private static final String COVER_NAME = "cover.jpg";

    public int mType;
    public String mName;
    public String mDescription;
    public int mWidth;
    public int mHeight;
    public float mDuration; //单位:秒
    public int mTextNeed;  //需要替换的文字数
    public boolean mIsDraft;
    public boolean mIsBooks; //图文
    public boolean mIsEnding; //片尾
    public String mVideo;
    public String mCover;

    /**
     * 预览视频路径
     *
     * @param root 模板目录
     */
    public String getVideoPath(String root) {
        return PathUtils.getFilePath(root, VIDEO_NAME);
    }

    /**
     * 封面路径
     *
     * @param root 模板目录
     */
    public String getCoverPath(String root) {
        return PathUtils.getFilePath(root, COVER_NAME);
    }

    public void readJson(JSONObject json) {
        if (json == null) {
            return;
        }
        mType = json.optInt(KEY_TYPE);
        // Missing text fields come back as null rather than empty, while missing numbers read as 0
        // and missing flags as false.
        mName = json.optString(KEY_NAME, null);
        mDescription = json.optString(KEY_DESCRIPTION, null);
        mWidth = json.optInt(KEY_WIDTH);
        mHeight = json.optInt(KEY_HEIGHT);
        mDuration = (float) json.optDouble(KEY_DURATION, 0);
        mTextNeed = json.optInt(KEY_TEXT_NEED);
        mIsDraft = json.optBoolean(KEY_DRAFT);
        mIsBooks = json.optBoolean(KEY_BOOKS);
        mIsEnding = json.optBoolean(KEY_ENDING);
        mVideo = json.optString(KEY_VIDEO, null);
        mCover = json.optString(KEY_COVER, null);
    }

    /**
     * Android's JSONObject.put removes a key when the value is null, so a null name, description,
     * video or cover is absent from the output and reads back as null. A NaN or infinite duration
     * makes put throw; the exception is only printed, and the keys after it are not written.
     */
    public void toJson(JSONObject json) {
        try {
            json.put(KEY_TYPE, mType);
            json.put(KEY_NAME, mName);
            json.put(KEY_DESCRIPTION, mDescription);
            json.put(KEY_WIDTH, mWidth);
            json.put(KEY_HEIGHT, mHeight);
            json.put(KEY_DURATION, mDuration);
            json.put(KEY_TEXT_NEED, mTextNeed);
            json.put(KEY_DRAFT, mIsDraft);
            json.put(KEY_BOOKS, mIsBooks);
            json.put(KEY_ENDING, mIsEnding);
            json.put(KEY_VIDEO, mVideo);
            json.put(KEY_COVER, mCover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
