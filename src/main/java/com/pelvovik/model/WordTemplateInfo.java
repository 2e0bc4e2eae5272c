package com.pelvovik.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.http.MD5;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.subtitle.SubTemplateInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;

import java.io.File;

/**
 * 字幕模板：模板压缩包(下载后解压到按地址命名的目录)、文字字幕对象、时间线(单位:毫秒)、配音、绑定场景
 */
public class WordTemplateInfo {

    private int id;
    private int level = -1;
    private String url;
    private String icon;
    private String category;
    private String resourceId;
    private int start;
    private int end;
    private CaptionExtObject caption = new CaptionExtObject();
    private float previewAsp;
    private float angle;
    private boolean cv;
    private String speechPath;
    /**
     * 绑定的场景：随场景移动
     */
    private boolean bindScene;
    private boolean checked = true;
    private transient Scene mApplyScene;
    private transient BroadcastReceiver mReceiver;
    private transient VirtualVideo mVirtualVideo;
    private transient VirtualVideoView mVideoView;

    /**
     * @param url  模板地址
     * @param icon 图标
     */
    public WordTemplateInfo(String url, String icon) {
        id = Utils.getId();
        this.url = url;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 换成另一个模板
     */
    public void setUrl(String url, String icon) {
        this.url = url;
        this.icon = icon;
    }

    /**
     * @param category   分类id
     * @param resourceId 资源id
     */
    public void setSource(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * 模板解压目录
     */
    public String getLocalPath() {
        return PathUtils.getFilePath(PathUtils.getRdDownLoad(), "subtitleTemplate_" + MD5.getMD5(url));
    }

    /**
     * 是否已下载
     */
    public boolean isDown() {
        File dir = new File(getLocalPath());
        String[] files = dir.list();
        return dir.isDirectory() && files != null && files.length > 0;
    }

    public CaptionExtObject getCaption() {
        return caption;
    }

    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView videoView) {
        mVirtualVideo = virtualVideo;
        mVideoView = videoView;
        caption.setVirtualVideo(virtualVideo, videoView);
    }

    /**
     * @param start 开始(毫秒)
     * @param end   结束(毫秒)
     */
    public void setTimeline(int start, int end) {
        this.start = start;
        this.end = end;
        caption.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDuration() {
        return end - start;
    }

    public String getText() {
        return caption.getText();
    }

    public void setText(String text) {
        caption.setText(text);
    }

    public String getHintText() {
        CaptionItem item = caption.getCaptionItem();
        return item == null ? null : item.getHintContent();
    }

    /**
     * 是否固定字号(按文字量出大小)
     */
    public boolean isFontSize() {
        return !caption.isAutoSize();
    }

    /**
     * 显示区域(相对画面0~1)，未设置时为空区域
     */
    public RectF getShowRectF() {
        RectF rectF = caption.getShowRectF();
        return rectF == null ? new RectF() : rectF;
    }

    public void setShowRectF(RectF rectF) {
        caption.setShowRectF(rectF);
    }

    /**
     * 设置显示区域并刷新到播放器
     */
    public void refreshShow(RectF rectF) {
        caption.setShowRectF(rectF);
        caption.refresh(false, false);
    }

    /**
     * 字幕的旋转角度
     */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        caption.setRotateCaption(angle);
    }

    public void setPreviewAsp(float previewAsp) {
        this.previewAsp = previewAsp;
    }

    /**
     * 换成模板配置中的文字标签；无配置时保留原标签
     */
    public void setTemplateInfo(SubTemplateInfo info) {
        if (info == null) {
            return;
        }
        caption.getCaptionAll().clear();
        for (CaptionItem item : info.getLabels()) {
            caption.addLabel(item);
        }
        caption.setIndex(0);
    }

    public void refresh() {
        refresh(false);
    }

    /**
     * @param remake 是否重画各标签
     */
    public void refresh(boolean remake) {
        caption.refresh(remake, false);
    }

    /**
     * 重画并重新计算宽高
     */
    public void refreshMeasuring() {
        caption.refresh(true, true);
    }

    /**
     * 注册字幕大小更新：量好后显示区域取量出的大小
     */
    public void registeredCaption() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    caption.refreshSize(true);
                }
            };
        }
        caption.registered(mReceiver);
    }

    public boolean isCV() {
        return cv;
    }

    public void setCv(boolean cv) {
        this.cv = cv;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    /**
     * @param scene 绑定的场景
     * @param bind  是否绑定
     */
    public void setApplyScene(Scene scene, boolean bind) {
        mApplyScene = bind ? scene : null;
        bindScene = bind && scene != null;
    }

    public boolean isBindScene() {
        return bindScene;
    }

    /**
     * 是否在拖动框中显示(选中)
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 复制(同一 id)：字幕对象按草稿的保存方式复制一份(绑定同一虚拟视频与场景)
     */
    public WordTemplateInfo copy() {
        WordTemplateInfo info = DraftData.copy(this, WordTemplateInfo.class);
        info.setVirtualVideo(mVirtualVideo, mVideoView);
        info.mApplyScene = mApplyScene;
        return info;
    }
}
