package com.pelvovik.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.util.HashMap;

/**
 * 花字(文字字幕)：文字字幕对象、时间线(单位:毫秒)、气泡样式、花字、出入场及高级动画、配音
 */
public class WordInfoExt {

    private int id;
    private int level = -1;
    private int start;
    private int end;
    private float angle;
    private CaptionExtObject caption = new CaptionExtObject();
    /**
     * 气泡：样式id、分类、资源id、本地目录
     */
    private int styleId;
    private String category;
    private String resourceId;
    private String bubblePath;
    private Flower flower;
    private int kokColor;
    private AnimInfo animIn;
    private AnimInfo animOut;
    private AnimInfo animGroup;
    private HashMap<Integer, AnimInfo> advanceAnims = new HashMap<>();
    /**
     * 模板恢复时的出入场动画与缩放
     */
    private AnimInfo recoverInAnim;
    private AnimInfo recoverOutAnim;
    private float recoverScale = 1;
    private boolean cv;
    private String speechPath;
    private String identifier;
    private int groupId;
    private boolean hideDashed;
    private boolean bindScene;
    private boolean checked = true;
    private transient BroadcastReceiver mReceiver;
    private transient VirtualVideo mVirtualVideo;
    private transient VirtualVideoView mVideoView;

    public WordInfoExt() {
        id = Utils.getId();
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

    public CaptionExtObject getCaption() {
        return caption;
    }

    /**
     * 当前编辑的文字标签
     */
    public CaptionItem getCaptionItem() {
        return caption.getCaptionItem();
    }

    /**
     * 新建的字幕：一个文字标签，提示文字为 hint
     */
    public void initDefault(String hint) {
        CaptionItem item = new CaptionItem();
        item.setHintContent(hint);
        caption.addLabel(item);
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

    public float getTextSize() {
        CaptionItem item = caption.getCaptionItem();
        return item == null ? 0 : item.getTextSize();
    }

    public void setTextSize(float textSize) {
        CaptionItem item = caption.getCaptionItem();
        if (item != null) {
            item.setTextSize(textSize);
            item.refreshEffect();
        }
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

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        caption.setRotateCaption(angle);
    }

    /**
     * 刷新到播放器
     *
     * @param remake 是否重画各标签
     */
    public void refresh(boolean remake) {
        caption.refresh(remake, false);
    }

    /**
     * 重画并重新计算宽高(固定字号时量好后通知注册的接收者)
     */
    public void refreshMeasuring() {
        caption.refresh(true, true);
    }

    /**
     * 显示区域取量出的文字大小并刷新
     */
    public void refreshSize() {
        caption.refreshSize(true);
    }

    /**
     * 注册字幕大小更新：量好后显示区域取量出的大小
     */
    public void registeredCaption() {
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    refreshSize();
                }
            };
        }
        caption.registered(mReceiver);
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * 气泡样式
     *
     * @param fit true 显示区域保持中心与宽度，改为样式素材的宽高比
     */
    public void setBubble(StyleInfo style, boolean fit) {
        if (style == null) {
            return;
        }
        styleId = style.pid;
        category = style.category;
        resourceId = style.resourceId;
        bubblePath = style.mlocalpath;
        RectF show = caption.getShowRectF();
        if (fit && style.srcWidth > 0 && style.srcHeight > 0 && show != null && !show.isEmpty()) {
            float height = show.width() * style.srcHeight / style.srcWidth;
            caption.setShowRectF(new RectF(show.left, show.centerY() - height / 2, show.right, show.centerY() + height / 2));
        }
        for (CaptionItem item : caption.getCaptionAll()) {
            item.refreshEffect();
        }
    }

    /**
     * 气泡样式(模板)：样式目录中有 config.json
     */
    public void setBubble(String category, String resourceId, String path) {
        this.category = category;
        this.resourceId = resourceId;
        bubblePath = path;
        styleId = path == null ? 0 : path.hashCode();
    }

    /**
     * 草稿恢复后，气泡目录还在时各标签按样式重画
     */
    public void recoverBubble() {
        if (!TextUtils.isEmpty(bubblePath) && new File(bubblePath).exists()) {
            for (CaptionItem item : caption.getCaptionAll()) {
                item.refreshEffect();
            }
        }
    }

    public Flower getFlower() {
        return flower;
    }

    public void setFlower(Flower flower) {
        this.flower = flower;
        for (CaptionItem item : caption.getCaptionAll()) {
            item.refreshEffect();
        }
    }

    /**
     * 卡拉OK(已唱部分)的文字颜色
     */
    public void setKokColor(int kokColor) {
        this.kokColor = kokColor;
    }

    public AnimInfo getAnimIn() {
        return animIn;
    }

    public AnimInfo getAnimOut() {
        return animOut;
    }

    public AnimInfo getAnimGroup() {
        return animGroup;
    }

    /**
     * @param in    入场动画
     * @param out   出场动画
     * @param group 循环(组合)动画
     */
    public void setAnim(AnimInfo in, AnimInfo out, AnimInfo group) {
        animIn = in;
        animOut = out;
        animGroup = group;
    }

    /**
     * 高级动画：按类型
     */
    public HashMap<Integer, AnimInfo> getAnimList() {
        return advanceAnims;
    }

    public void setAdvanceAnim(Integer type, AnimInfo anim) {
        advanceAnims.put(type, anim);
    }

    public void resetAdvanceAnim() {
        advanceAnims.clear();
    }

    public AnimInfo getRecoverInAnim() {
        return recoverInAnim;
    }

    public AnimInfo getRecoverOutAnim() {
        return recoverOutAnim;
    }

    public void setRecoverAnim(AnimInfo in, AnimInfo out) {
        recoverInAnim = in;
        recoverOutAnim = out;
    }

    public void setRecoverScale(float recoverScale) {
        this.recoverScale = recoverScale;
    }

    /**
     * 是否已配音
     */
    public boolean isCV() {
        return cv;
    }

    public void setCV(boolean cv) {
        this.cv = cv;
    }

    public void setSpeechPath(String speechPath) {
        this.speechPath = speechPath;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 是否不画其它标签的虚线框
     */
    public boolean isHideDashed() {
        return hideDashed;
    }

    /**
     * 是否绑定到场景(随场景移动)
     */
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
     * 复制(同一 id)：字幕对象按草稿的保存方式复制一份(绑定同一虚拟视频)，动画各复制一份
     */
    public WordInfoExt copy() {
        WordInfoExt info = DraftData.copy(this, WordInfoExt.class);
        info.setVirtualVideo(mVirtualVideo, mVideoView);
        return info;
    }
}
