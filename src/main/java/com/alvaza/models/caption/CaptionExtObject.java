/*
 * Keeps a caption as labels plus placement, timing and animation, renders each label to a PNG and
 * hands the images to the bound VirtualVideo. refresh drives the work: optional measuring for a
 * fixed text size, drawing each label into liteList (kept index-aligned with captionAll),
 * applyParts copying timeline, rectangle, angle and animation onto each image, then
 * updateSubTemplate and deletion of replaced files. Placement nests three rectangles: showRectF in
 * the frame, textRectF in the caption, each label's own rect in the text area. setVirtualVideo
 * must come first for anything to reach playback, and refreshSize relies on sizes from an earlier
 * measuring refresh.
 */
package com.alvaza.models.caption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.internal.LabelStatusUpdatedIntent;
import com.alvaza.utils.Log;
import com.alvaza.utils.internal.TempFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 文字字幕(字幕模板)：由一个或多个文字标签({@link CaptionItem})组成，有显示时间范围、显示区域(相对画面0~1)、
 * 角度、关键帧动画与出入场动画。各标签画成图片({@link CaptionLiteObject})，经{@link #refresh}交给虚拟视频。
 * 有固定字号的字幕按文字量出大小；量的刷新(自动大小的也是)之后向注册的接收者发{@link LabelStatusUpdatedIntent}
 */
public class CaptionExtObject {
    private static final String TAG = "CaptionExtObject";
    private static final String ACTION_LABEL_STATUS_UPDATED = "com.alvaza.caption.LABEL_STATUS_UPDATED";
    /**
     * Shared counter so every instance gets its own notification action suffix.
     */
    private static final AtomicInteger sId = new AtomicInteger();
    // 标签图片文字四周的留白(px)
    private static final int PADDING = 4;

    private final ArrayList<CaptionItem> captionAll = new ArrayList<>();
    /**
     * Not checked when set; getCaptionItem clamps it into range when read.
     */
    private int index;
    private float timelineStart;
    private float timelineEnd;
    private RectF showRectF;
    // 缩放的基准区域
    private RectF originalRectF;
    // 文字在字幕中的区域(相对字幕0~1)，null 表示整个字幕
    private RectF textRectF;
    private float rotate;
    private List<AnimationObject> keyAnimate;
    private CaptionAnimation normalAnimate;
    // 播放时的绑定与画成的图片，不随草稿保存
    private transient VirtualVideo virtualVideo;
    private transient VirtualVideoView videoView;
    private transient ArrayList<CaptionLiteObject> liteList = new ArrayList<>();
    private transient ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    private transient String action;
    // 量出的文字大小(px)
    private transient float measuredWidth;
    private transient float measuredHeight;

    public CaptionExtObject() {
    }

    /**
     * 绑定虚拟视频与预览
     */
    public void setVirtualVideo(VirtualVideo virtualVideo, VirtualVideoView videoView) {
        this.virtualVideo = virtualVideo;
        this.videoView = videoView;
    }

    /**
     * @param start 开始(秒)
     * @param end   结束(秒)
     */
    public void setTimelineRange(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    /**
     * 添加一个文字标签
     */
    public void addLabel(CaptionItem item) {
        if (item != null) {
            captionAll.add(item);
        }
    }

    /**
     * 全部文字标签
     */
    public ArrayList<CaptionItem> getCaptionAll() {
        return captionAll;
    }

    /**
     * 当前编辑的标签
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * @return 当前编辑的标签，无标签时为 null
     */
    public CaptionItem getCaptionItem() {
        if (captionAll.isEmpty()) {
            return null;
        }
        // Clamps the index, e.g. index 5 with 3 labels returns the last one and -1 returns the
        // first.
        return captionAll.get(Math.max(0, Math.min(index, captionAll.size() - 1)));
    }

    /**
     * 当前标签的文字，无标签时先添加一个
     */
    public void setText(String text) {
        // Guarantees a label exists so the following getCaptionItem call never returns null.
        if (getCaptionItem() == null) {
            addLabel(new CaptionItem());
        }
        getCaptionItem().setTextContent(text);
    }

    /**
     * @return 当前标签的文字
     */
    public String getText() {
        CaptionItem item = getCaptionItem();
        return item == null ? null : item.getTextContent();
    }

    /**
     * 是否由多个文字标签组成
     */
    public boolean isCaptionLite() {
        return captionAll.size() > 1;
    }

    /**
     * 是否自动大小：当前标签没有固定字号，文字随显示区域缩放；否则按字号量出字幕大小
     */
    public boolean isAutoSize() {
        CaptionItem item = getCaptionItem();
        // An empty caption also counts as auto size, so refresh never calls measure without a
        // label.
        return item == null || item.getTextSize() <= 0;
    }

    public void setShowRectF(RectF rectF) {
        // Copies the rectangle, so later changes to the caller's object do not move the caption.
        showRectF = rectF == null ? null : new RectF(rectF);
    }

    /**
     * 显示区域(相对画面0~1)
     */
    public RectF getShowRectF() {
        return showRectF;
    }

    /**
     * 设置显示区域，并以它为缩放的基准
     *
     * @param textRectF 文字在字幕中的区域(相对字幕0~1)，null 表示整个字幕
     * @param showRectF 显示区域(相对画面0~1)
     */
    public void setOriginalRectF(RectF textRectF, RectF showRectF) {
        this.textRectF = textRectF == null ? null : new RectF(textRectF);
        setShowRectF(showRectF);
        // The base is a separate copy of the argument, so moving or resizing showRectF later
        // leaves it intact for getScale.
        originalRectF = showRectF == null ? null : new RectF(showRectF);
    }

    /**
     * @return 显示区域相对基准区域的缩放，无基准时为1
     */
    public float getScale() {
        if (originalRectF == null || showRectF == null || originalRectF.width() <= 0) {
            return 1;
        }
        // Width ratio only, e.g. base width 0.4 and current width 0.6 give 1.5.
        return showRectF.width() / originalRectF.width();
    }

    /**
     * 中心点(相对画面0~1)：显示区域保持大小移到新中心
     */
    public void setCenter(PointF pointF) {
        if (pointF == null || showRectF == null) {
            return;
        }
        // Shifts by the center difference, e.g. center x 0.5 moved to 0.3 offsets left and right
        // by -0.2, keeping the size.
        showRectF.offset(pointF.x - showRectF.centerX(), pointF.y - showRectF.centerY());
    }

    /**
     * 旋转字幕，立即应用到播放器
     *
     * @param angle 角度
     */
    public void setRotateCaption(float angle) {
        rotate = angle;
        // Only images already bound to playback are updated at once; the rest pick the angle up at
        // the next refresh.
        applyParts(true);
    }

    /**
     * 关键帧动画，null 表示无
     */
    public void setKeyAnimate(List<AnimationObject> list) {
        keyAnimate = list;
    }

    public List<AnimationObject> getKeyFrameAnimateList() {
        return keyAnimate;
    }

    /**
     * 出入场动画，null 表示无
     */
    public void setNormalAnimate(CaptionAnimation animation) {
        normalAnimate = animation;
    }

    public CaptionAnimation getNormalAnimate() {
        return normalAnimate;
    }

    /**
     * 注册接收字幕大小更新({@link LabelStatusUpdatedIntent})的接收者
     *
     * @return 更新通知的 action
     */
    public String registered(BroadcastReceiver receiver) {
        // Duplicates and null are ignored, so a receiver is notified once per update; the action
        // is returned even for null.
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
        return getAction();
    }

    public void unRegistered(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * 切换字幕(样式或模板改变后)：注册接收者，重画并量出大小，量好后接收者收到通知
     */
    public void cutoverCaption(BroadcastReceiver receiver) {
        // Registers before refreshing so the receiver is in the list when the posted notification
        // runs.
        registered(receiver);
        refresh(true, true);
    }

    private String getAction() {
        if (action == null) {
            // Created lazily and then fixed, e.g. the third instance to ask gets suffix .3; draw
            // also uses its hash in file names.
            action = ACTION_LABEL_STATUS_UPDATED + "." + sId.incrementAndGet();
        }
        return action;
    }

    /**
     * 画成的各标签图片
     */
    public ArrayList<CaptionLiteObject> getList() {
        return liteList;
    }

    /**
     * 刷新字幕并交给虚拟视频
     *
     * @param remake  true 重画各标签；false 只重画样式改变了的，都未改变时只更新时间线、显示区域、角度与动画
     * @param measure true 有固定字号时先量出文字大小；刷新后通知注册的接收者(自动大小的也通知，大小不变)
     */
    public void refresh(boolean remake, boolean measure) {
        Point base = getBaseSize();
        if (measure && !isAutoSize()) {
            measure(base);
        }
        // A count mismatch, e.g. after addLabel or a failed draw, forces a full redraw.
        boolean redraw = remake || liteList.size() != captionAll.size();
        for (CaptionItem item : captionAll) {
            // Uses |= rather than an early break, so every label is asked, not only those up to
            // the first changed one.
            redraw |= item.isEffectChanged();
        }
        if (redraw) {
            // Old images are copied before clearing so the player can be told which ones are
            // replaced.
            List<CaptionLiteObject> old = new ArrayList<>(liteList);
            liteList.clear();
            for (CaptionItem item : captionAll) {
                CaptionLiteObject part = draw(item, base);
                if (part != null) {
                    liteList.add(part);
                }
            }
            // Placement must be set on the new images before they are handed to updateSubTemplate.
            applyParts(false);
            if (virtualVideo != null) {
                virtualVideo.updateSubTemplate(this, old);
            }
            for (CaptionLiteObject part : old) {
                // Old files are deleted only after the player has switched to the new images.
                new File(part.getPath()).delete();
            }
        } else {
            // 图片不变：时间线、显示区域、角度与动画交给新的素材
            applyParts(false);
            if (virtualVideo != null) {
                // A copy of the current list is passed as the old list, since the same images are
                // reapplied.
                virtualVideo.updateSubTemplate(this, new ArrayList<>(liteList));
            }
        }
        if (measure) {
            notifyReceivers();
        }
    }

    /**
     * 显示区域取量出的文字大小(中心不变)
     *
     * @param refresh true 随后按新大小重画并刷新到播放器
     */
    public void refreshSize(boolean refresh) {
        Point base = getBaseSize();
        if (measuredWidth > 0 && measuredHeight > 0) {
            RectF text = textRectF == null ? new RectF(0, 0, 1, 1) : textRectF;
            CaptionItem item = getCaptionItem();
            RectF itemRect = item == null ? new RectF(0, 0, 1, 1) : item.getShowRect();
            // Converts measured pixels to a size relative to the frame by undoing the text and
            // label fractions, e.g. 200 px on a 1000 px base with the label at half the text width
            // gives w = 200/1000/0.5 = 0.4.
            float w = measuredWidth / base.x / (text.width() * itemRect.width());
            float h = measuredHeight / base.y / (text.height() * itemRect.height());
            float cx = showRectF == null ? 0.5f : showRectF.centerX();
            float cy = showRectF == null ? 0.5f : showRectF.centerY();
            // Keeps the center, defaulting to the frame center when no display area exists yet.
            showRectF = new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        }
        if (refresh) {
            // Redraws without measuring, so no notification is sent from here.
            refresh(true, false);
        }
    }

    /**
     * 从虚拟视频移除字幕画成的图片
     */
    public void removeListLiteObject() {
        if (virtualVideo != null) {
            // Detaches from the player before deleting the files it was showing.
            virtualVideo.deleteSubTemplate(this);
        }
        for (CaptionLiteObject part : liteList) {
            new File(part.getPath()).delete();
        }
        liteList.clear();
    }

    /**
     * 编辑时的预览大小(像素)；未绑定预览时按默认最大边长的正方形
     */
    private Point getBaseSize() {
        // Zero sizes, e.g. before layout, fall back to the default square.
        if (videoView != null && videoView.getWidth() > 0 && videoView.getHeight() > 0) {
            return new Point(videoView.getWidth(), videoView.getHeight());
        }
        return new Point(VideoConfig.DEFAULT_MAX_WH, VideoConfig.DEFAULT_MAX_WH);
    }

    /**
     * 各部分的时间线、显示区域(字幕区域内的标签区域)、角度与动画
     *
     * @param fast true 已交给播放器的部分立即更新显示区域与角度
     */
    private void applyParts(boolean fast) {
        RectF show = showRectF == null ? new RectF(0, 0, 1, 1) : showRectF;
        RectF text = textRectF == null ? new RectF(0, 0, 1, 1) : textRectF;
        // Pairs labels and images by index, stopping at the shorter list.
        for (int i = 0; i < liteList.size() && i < captionAll.size(); i++) {
            CaptionItem item = captionAll.get(i);
            CaptionLiteObject part = liteList.get(i);
            RectF r = item.getShowRect();
            // Maps the label rect into the text rect and then into the display area, e.g. area
            // (0.2,0.2)-(0.6,0.6), whole text and label rect (0,0.5)-(1,1) give left 0.2, top 0.4,
            // width 0.4, height 0.2.
            float l = show.left + show.width() * (text.left + text.width() * r.left);
            float t = show.top + show.height() * (text.top + text.height() * r.top);
            float w = show.width() * text.width() * r.width();
            float h = show.height() * text.height() * r.height();
            part.setTimelineRange(timelineStart, timelineEnd);
            part.setShowRectF(new RectF(l, t, l + w, t + h));
            // Caption and label angles add, then round to whole degrees, e.g. 10.3 plus 5 gives
            // 15.
            part.setAngle(Math.round(rotate + item.getAngle()));
            part.setAnimationList(keyAnimate);
            if (normalAnimate != null && normalAnimate.isFade()) {
                part.setFadeInOut(normalAnimate.getFadeIn(), normalAnimate.getFadeOut());
            } else {
                // Clears fades set earlier, so removing the animation or switching to a non-fade
                // one drops them.
                part.setFadeInOut(0, 0);
            }
            // Only images already bound to an internal object are pushed to the player.
            if (fast && virtualVideo != null && part.getBindInternalObject() != null) {
                virtualVideo.fastCaptionLite(part);
            }
        }
    }

    private static Paint createPaint(CaptionItem item) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Typeface typeface = Typeface.DEFAULT;
        // A font file is used only if the path is set and the file exists.
        if (!TextUtils.isEmpty(item.getFontFile()) && new File(item.getFontFile()).exists()) {
            typeface = Typeface.createFromFile(item.getFontFile());
        }
        // Bold and italic combine as bit flags, giving BOLD_ITALIC when both are set.
        int style = (item.isBold() ? Typeface.BOLD : 0) | (item.isItalic() ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(typeface, style));
        paint.setUnderlineText(item.isUnderline());
        paint.setLetterSpacing(item.getWordKerning());
        return paint;
    }

    private static String[] lines(CaptionItem item) {
        String text = TextUtils.isEmpty(item.getTextContent()) ? item.getHintContent() : item.getTextContent();
        // Falls back to hint text when content is empty; limit -1 keeps trailing empty lines, so
        // "a\n" is two lines and counts in height.
        return (text == null ? "" : text).split("\n", -1);
    }

    /**
     * 按当前标签的字号量出文字大小(px)
     */
    private void measure(Point base) {
        CaptionItem item = getCaptionItem();
        Paint paint = createPaint(item);
        paint.setTextSize(item.getTextSize());
        String[] lines = lines(item);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Widest line plus padding on both sides and, with outline, the stroke width on both
        // sides.
        measuredWidth = width + PADDING * 2 + (item.isOutline() ? item.getOutlineWidth() * 2 : 0);
        // E.g. two lines of height 30 with spacing 5 give 60 + 5 + 8 = 73 px.
        measuredHeight = lines.length * lineHeight + (lines.length - 1) * item.getLineSpacing() + PADDING * 2;
    }

    /**
     * 把标签画成图片(大小为它在预览上的像素区域)，写入临时文件
     *
     * @return 图片字幕，失败时为 null
     */
    private CaptionLiteObject draw(CaptionItem item, Point base) {
        RectF show = showRectF == null ? new RectF(0, 0, 1, 1) : showRectF;
        RectF text = textRectF == null ? new RectF(0, 0, 1, 1) : textRectF;
        RectF r = item.getShowRect();
        // The label's nested share of the preview, at least 1 px so createBitmap never gets zero.
        int width = Math.max(1, Math.round(show.width() * text.width() * r.width() * base.x));
        int height = Math.max(1, Math.round(show.height() * text.height() * r.height() * base.y));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(item.getBackgroundColor());
        String[] lines = lines(item);
        Paint paint = createPaint(item);
        float textSize = item.getTextSize();
        float inner = height - PADDING * 2;
        if (textSize <= 0) {
            // 自动大小：行高铺满高度，再按最宽的一行缩到宽度以内
            textSize = Math.max(1, (inner - (lines.length - 1) * item.getLineSpacing()) / lines.length);
            paint.setTextSize(textSize);
            Paint.FontMetrics afm = paint.getFontMetrics();
            // Rescales so the font's real line height, not the text size, fills that space, e.g.
            // size 92 with line height 110 becomes about 76.9.
            textSize = Math.max(1, textSize * textSize / (afm.descent - afm.ascent));
            paint.setTextSize(textSize);
            float max = 0;
            for (String line : lines) {
                max = Math.max(max, paint.measureText(line));
            }
            // Shrinks in proportion when the widest line exceeds the space inside the padding.
            if (max > width - PADDING * 2) {
                textSize = Math.max(1, textSize * (width - PADDING * 2) / max);
            }
        }
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float block = lines.length * lineHeight + (lines.length - 1) * item.getLineSpacing();
        // Vertical alignment 0 puts the block at the top, 1 centers it and 2 puts it at the
        // bottom; subtracting the negative ascent moves from line top down to the baseline.
        float y = PADDING + (inner - block) * item.getAlignmentVer() / 2f - fm.ascent;
        for (String line : lines) {
            // Horizontal alignment uses the same 0/1/2 scale per line, so lines of different
            // widths align separately.
            float x = PADDING + (width - PADDING * 2 - paint.measureText(line)) * item.getAlignmentHor() / 2f;
            if (item.isShadow()) {
                double rad = Math.toRadians(item.getShadowAngle());
                int color = item.getShadowColor();
                // Radius stays above zero because a zero radius removes the shadow layer; the
                // offset follows the angle, e.g. distance 10 at 90 degrees gives dx 0, dy 10
                // (downward).
                paint.setShadowLayer(Math.max(item.getShadowRadius(), 0.01f),
                        (float) (item.getShadowDistance() * Math.cos(rad)),
                        (float) (item.getShadowDistance() * Math.sin(rad)),
                        Color.argb(Math.round(Color.alpha(color) * item.getShadowAlpha()), Color.red(color),
                                Color.green(color), Color.blue(color)));
            }
            if (item.isOutline() && item.getOutlineWidth() > 0) {
                // Outline is stroked first so the fill is drawn on top of it.
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(item.getOutlineWidth());
                paint.setColor(item.getOutlineColor());
                paint.setAlpha(Math.round(255 * item.getAlpha()));
                canvas.drawText(line, x, y, paint);
                // Clearing here means the shadow is drawn once, under the outline, and not again
                // under the fill.
                paint.clearShadowLayer();
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(item.getTextColor());
            // Fill alpha scales the text color's own alpha by the label alpha, e.g. 200 × 0.5 =
            // 100.
            paint.setAlpha(Math.round(Color.alpha(item.getTextColor()) * item.getAlpha()));
            canvas.drawText(line, x, y, paint);
            paint.clearShadowLayer();
            y += lineHeight + item.getLineSpacing();
        }
        // Action hash plus nanoTime keeps file names distinct across captions and redraws.
        String path = TempFileUtils.getTempFilePath("caption_" + getAction().hashCode() + "_" + System.nanoTime(), "png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "draw: " + e);
            return null;
        } finally {
            // Recycled on success and failure alike, once the PNG is written or abandoned.
            bitmap.recycle();
        }
        // Marked drawn only after the file is written; a failure returns null and leaves the label
        // out of liteList.
        item.setEffectDrawn();
        return new CaptionLiteObject(path, width, height);
    }

    /**
     * 在主线程通知注册的接收者：字幕大小已更新
     */
    private void notifyReceivers() {
        // Context is null when no preview is bound; receivers must allow that.
        final Context context = videoView == null ? null : videoView.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            LabelStatusUpdatedIntent intent = new LabelStatusUpdatedIntent();
            intent.setAction(getAction());
            // Iterates a copy so a receiver can unregister itself inside onReceive.
            for (BroadcastReceiver receiver : new ArrayList<>(receivers)) {
                receiver.onReceive(context, intent);
            }
        });
    }
}
