/*
 * Holds one subtitle of a template as plain fields and converts it four ways: readJson and toJson
 * move the fields to and from JSON, setData fills them from an editor WordInfo, and getData and
 * getWordExt build a WordInfo or WordInfoExt from them. The two builders run once each, cache
 * their result and return it on later calls, so field changes made after the first call are not
 * seen. getData and getWordExt resolve imageFolderPath and fontPath against a root through
 * PathUtils.getFilePath, while moveFile copies the folder and font as given and rewrites both
 * paths. sizeShow is stored divided by scale and textShowRectF multiplied by it, and each
 * conversion undoes that.
 */
package com.pelvovik.model.template.bean;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.pelvovik.database.WordData;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.FlowerTextInfo;
import com.pelvovik.model.StyleInfo;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.flower.Flower;
import com.pelvovik.model.template.AnimUtils;
import com.pelvovik.model.template.BaseInfo;
import com.pelvovik.model.template.TemplateUtils;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.StringUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.SubUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionExtObject;
import com.alvaza.models.caption.CaptionItem;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 特效字幕
 */
public class TemplateSubtitle implements BaseInfo<WordInfo> {
    /**
     * JSON key names shared by readJson and toJson. Renaming one changes the stored format, and
     * files written under the old name then read back as the opt defaults.
     */
    private final static String KEY_IDENTIFIER = "identifier";
    private final static String KEY_GROUP_ID = "groupId";
    private final static String KEY_IMAGE_FOLDER_PATH = "imageFolderPath";
    private final static String KEY_FONT_PATH = "fontPath";
    private final static String KEY_MIRROR_HORIZONTAL = "isHorizontalMirror";
    private final static String KEY_MIRROR_VERTICAL = "isVerticalMirror";

    private final static String KEY_TIME_LINE_FROM = "timelineFrom";
    private final static String KEY_TIME_LINE_TO = "timelineTo";

    private final static String KEY_TEXT = "text";
    private final static String KEY_TEXT_ALIGNMENT = "textAlignment";
    private final static String KEY_TEXT_COLOR = "textColor";
    private final static String KEY_OPACITY = "opacity";

    private final static String KEY_IS_STROKE = "isStroke";
    private final static String KEY_STROKE_COLOR = "strokeColor";
    private final static String KEY_STROKE_WIDTH = "strokeWidth";
    private final static String KEY_STROKE_ALPHA = "strokeAlpha";

    private final static String KEY_IS_SHADOW = "isShadow";
    private final static String KEY_SHADOW_COLOR = "shadowColor";
    private final static String KEY_SHADOW_ALPHA = "shadowAlpha";
    private final static String KEY_SHADOW_WIDTH = "shadowWidth";

    /**
     * backgroundColor in JSON maps to the labelColor field.
     */
    private final static String KEY_LABEL_COLOR = "backgroundColor";

    private final static String KEY_IS_BOLD = "isBold";
    private final static String KEY_IS_ITALIC = "isItalic";
    private final static String KEY_ANGLE = "angle";
    private final static String KEY_ANIM_KEYFRAME = "animates";
    private final static String KEY_FLOWER = "flowerTextType";
    private final static String KEY_SIZE = "sizeF";
    private final static String KEY_CENTER = "centerF";

    private final static String KEY_CATEGORY_ID = "networkCategoryId";
    private final static String KEY_RESOURCE_ID = "networkResourceId";

    private final static String KEY_IMAGE_ANIMATION = "imageAnimation";
    private final static String KEY_TEXT_SHOW = "textShowRectF";
    private final static String KEY_SCALE = "scale";
    private final static String KEY_IS_VERTICAL_TEXT = "isVertical";
    private final static String KEY_TEXT_ALPHA = "textAlpha";


    /**
     * getData turns this into the WordInfo id by hashing it, or uses Utils.getId when it is empty.
     * setData writes it as "subtitle_" plus the WordInfo id.
     */
    public String identifier;
    public int groupId;

    /**
     * Folder expected to contain config.json. When it is empty, toJson returns an empty object and
     * moveFile returns false.
     */
    public String imageFolderPath;

    public String fontPath;

    public boolean isVerticalMirror;

    public boolean isHorizontalMirror;

    /**
     * getData and getWordExt pass the timeline values through Utils.s2ms before handing them on.
     */
    public float timelineFrom;

    public float timelineTo;


    public String text;

    public int textAlignment;

    /**
     * May be null, and each converter then skips the text colour.
     */
    public TemplateColor textColor;

    public float opacity;

    public boolean isStroke;

    /**
     * readJson creates this only when isStroke is true, and setData only when the stroke colour is
     * non-zero. Otherwise it keeps its earlier value, possibly null.
     */
    public TemplateColor strokeColor;

    public float strokeWidth;

    public boolean isShadow;

    public TemplateColor shadowColor;

    public float shadowWidth;

    /**
     * Null when readJson finds no readable backgroundColor. setData always creates one, so toJson
     * then always writes the key.
     */
    public TemplateColor labelColor;

    public boolean isBold;

    public boolean isItalic;

    /**
     * 旋转角度
     */
    public int angle;

    /**
     * 动画关键帧
     */
    private ArrayList<AnimKeyframe> animateKeyList;

    /**
     * 花字类型
     */
    private int flowerTextType;

    /**
     * Unscaled width and height of the display box. getData multiplies them by scale and setData
     * divides by it. Only width and height are read from it.
     */
    public final SizeInfo sizeShow = new SizeInfo();

    /**
     * Centre of the display box. Only x and y are read from it, and they are used unscaled.
     */
    public final SizeInfo centerF = new SizeInfo();

    public String networkCategoryId;

    public String networkResourceId;

    /**
     * Null unless setData saw an in or out animation type, or readJson parsed an imageAnimation
     * object.
     */
    public SubAnim imageAnimation;//动画是多个一个进画，一个出画

    /**
     * Centre and size of the text area. setData multiplies the size by scale and getWordExt
     * divides it back.
     */
    public SizeInfo textShowRectF = new SizeInfo();

    /**
     * 设置字幕的缩放比
     */
    public float scale;

    /**
     * 是否是竖排字幕
     */
    public boolean isVertical;

    /**
     * 文字透明度
     */
    public float textAlpha;

    public float shadowAlpha;

    /**
     * getData passes this to setTextStrokeAlpha.
     */
    public float strokeAlpha;


    /**
     * Shared by getData and moveFile. It is set to true before each copy and cleared by the copy's
     * onError. getData restores the earlier value after its own copy, so only a successful move
     * makes moveFile return early.
     */
    private boolean mSuccess;//拷贝文件的时候需要置为true
    /**
     * Caches for getData and getWordExt. Once a cache is set, it is returned without reading the
     * fields again.
     */
    private WordInfo mWordInfo;
    private WordInfoExt mWordInfoExt;

    /**
     * Builds the WordInfo. It copies the style folder into a sub folder, registers the style, then
     * moves text, colours, stroke, shadow, keyframes, flower and geometry across. If config.json
     * is missing under the resolved folder, the still empty WordInfo is cached, and later calls
     * return that same empty object.
     */
    @Override
    public WordInfo getData(String root) {
        if (mWordInfo != null)
            return mWordInfo;

        mWordInfo = new WordInfo();

        String imgFolderPath = PathUtils.getFilePath(root, imageFolderPath);
        File file = new File(imgFolderPath, "config.json");
        String fullImageFolderPath = "";
        if (!FileUtils.isExist(file)) {
            return mWordInfo;
        }
        File srcFile = new File(imgFolderPath);
        // The target name is the hash of the resolved path, so one template folder always maps to
        // the same sub folder. Two paths with equal hashes would share a sub folder.
        String newPath = PathUtils.getFilePath(PathUtils.getRdSubPath(), String.valueOf(imgFolderPath.hashCode()));
        //拷贝配置文件
        File destFile = new File(newPath);
        boolean moved = mSuccess;
        mSuccess = true;
        FileUtils.syncCopyFolder(srcFile, destFile, new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int progress, int max) {
                return false;
            }
        });

        //如果拷贝成功了才使用新路径
        if (mSuccess)
            fullImageFolderPath = newPath;
        else//如果没有拷贝成功，则还是使用原始的
            fullImageFolderPath = imgFolderPath;

        //后面修改新的路径
        StyleInfo style = new StyleInfo(true, true);
        // pid is the hash of the copied path when the copy succeeded and of the original path
        // otherwise. It becomes the style id of the WordInfo below.
        style.pid = fullImageFolderPath.hashCode();
        style.mlocalpath = fullImageFolderPath;
        style.category = networkCategoryId;
        style.resourceId = networkResourceId;
        style.isdownloaded = true;

        // Reads config.json from the original folder, not from the copy.
        CommonStyleUtils.getConfig(file, style);
        //添加到数据表里面
        SubUtils.getInstance().putStyleInfo(style);

        //如果拷贝成功再添加到数据库里面
        if (mSuccess)
            WordData.getInstance().replace(style);
        mSuccess = moved;

        // For example, an identifier of "subtitle_5" gives the id "subtitle_5".hashCode(). An
        // empty identifier gets a fresh id on each build.
        if (TextUtils.isEmpty(identifier))
            mWordInfo.setId(Utils.getId());
        else
            mWordInfo.setId(identifier.hashCode());

        mWordInfo.setStyleId(style.pid);
        mWordInfo.setSortId(networkCategoryId);
        mWordInfo.setResourceId(networkResourceId);

        mWordInfo.getCaptionObject().setCaptionType(CaptionObject.CaptionType.sub);

        //字幕字体
        if (!TextUtils.isEmpty(fontPath)) {
            String ttfFile = PathUtils.getFilePath(root, fontPath);
            mWordInfo.getCaptionObject().setFontByFilePath(ttfFile);
        }

        mWordInfo.setStart(Utils.s2ms(timelineFrom));
        mWordInfo.setEnd(Utils.s2ms(timelineTo));

        //针对竖排的
        String textStr = addLine(text);
        // textStr is null when text is empty. The WordInfo receives both the plain text and the
        // addLine form.
        mWordInfo.setInputText(text);
        mWordInfo.setInputText(text, textStr);

        /**
         * 竖排的还算比较正常，横排并且有多行的就要特别处理了,横排的文字
         */
        if (style.vertical) {
            // For a vertical style, as left by getConfig, the shown text is the addLine form with
            // newlines removed. Otherwise the text is used as typed.
            mWordInfo.setText(textStr);
        } else {
            mWordInfo.setText(text);
        }

        mWordInfo.getCaptionObject().setTextAlignment(textAlignment);

        if (textColor != null)
            mWordInfo.setInputTextColor(textColor.getData(null));

        mWordInfo.setInputTextColorAlpha(opacity);

        // Stroke colour and width are applied only when isStroke is set. A null strokeColor still
        // lets the width through.
        if (isStroke) {
            if (strokeColor != null) {
                mWordInfo.setStrokeColor(strokeColor.getData(null));
            }
            mWordInfo.setInputTextStrokeWidth(strokeWidth);
        }

        if (isShadow) {
            if (shadowColor != null) {
                mWordInfo.setShadowColor(shadowColor.getData(null));
            }
            mWordInfo.setShadowWidth(shadowWidth);
            mWordInfo.setShadow(true);
        } else
            mWordInfo.setShadow(false);

        if (labelColor != null) {
            mWordInfo.setBackground(labelColor.getData(null));
        }

        mWordInfo.setBold(isBold);
        mWordInfo.setItalic(isItalic);

        mWordInfo.setRotateAngle(angle);

        //如果字幕使用动画关键帧
        if (animateKeyList != null) {
            // Keyframes whose getData returns null are dropped. With animateKeyList null, the
            // caption's animation list is not touched.
            List<AnimationObject> list = new ArrayList<>();
            for (AnimKeyframe key : animateKeyList) {
                AnimationObject object = key.getData(root);
                if (object != null)
                    list.add(object);
            }
            mWordInfo.getCaptionObject().setAnimList(list);
        }

        /**
         * 花字样式需要处理, 从asset中找到对应的
         */
        if (flowerTextType > 0) {
            // Only positive types are looked up, so 0 (the readJson default) means no flower.
            mWordInfo.setFlowerTextInfo(TemplateUtils.getFlower(flowerTextType));
        }


        mWordInfo.getCaptionObject().setCenter(new PointF(centerF.x, centerF.y));

        //通过宽高得到Y值，居中的
        float width = sizeShow.width * scale;
        float height = sizeShow.height * scale;
        // Worked example: sizeShow 0.4 by 0.1, scale 2 and centre (0.5, 0.5) give a 0.8 by 0.2
        // box, so the rect is (0.1, 0.4, 0.9, 0.6).
        RectF rectF = new RectF(centerF.x - width / 2, centerF.y - height / 2, centerF.x + width / 2, centerF.y + height / 2);
        mWordInfo.getCaptionObject().setShowRectF(rectF);

        if (imageAnimation != null) {
            // The centre is set before getData so the built animation is placed around the caption
            // centre.
            imageAnimation.setCenterPointF(new PointF(centerF.x, centerF.y));
            mWordInfo.setAnimType(imageAnimation.getData(root), imageAnimation.getInPosition(), imageAnimation.getOutPosition());
        }

        // setData reads this value back through getDisf as scale.
        mWordInfo.setDisf(scale);

        mWordInfo.setTextStrokeAlpha(strokeAlpha);

        return mWordInfo;
    }


    /**
     * 复原成模板
     */
    public WordInfoExt getWordExt(final String root) {
        // Cached like getData: the first result is kept for every later call.
        if (mWordInfoExt != null)
            return mWordInfoExt;

        mWordInfoExt = new WordInfoExt();

        CaptionItem labelItem = new CaptionItem();
        labelItem.setTextContent(text);
        if (textColor != null)
            labelItem.setTextColor(textColor.getData(root));

        if (!TextUtils.isEmpty(fontPath))
            labelItem.setFontFile(PathUtils.getFilePath(root, fontPath));

        // Divides the stored size by scale again and halves it for each side. For example, width
        // 0.6 with scale 2 gives a half width of 0.15 and a text width of 0.3.
        RectF rc = new RectF(
                textShowRectF.x - textShowRectF.width / scale / 2,
                textShowRectF.y - textShowRectF.height / scale / 2,
                textShowRectF.x + textShowRectF.width / scale / 2,
                textShowRectF.y + textShowRectF.height / scale / 2
        );//不为空说明是重新定义了
        // RectF.isEmpty is true when the width or height is zero or negative. The full unit rect
        // is then used.
        if (rc.isEmpty())
            labelItem.setShowRect(new RectF(0, 0, 1, 1));//默认是
        else
            labelItem.setShowRect(rc);

        // The same alignment value is passed for both arguments.
        labelItem.setAlignment(textAlignment, textAlignment);

        labelItem.setBold(isBold);
        labelItem.setItalic(isItalic);

        labelItem.setShadow(isShadow);
        if (isShadow) {
            if (shadowColor != null)
                labelItem.setShadow(shadowColor.getData(root), 0.5f, shadowWidth, 0);
        }

        labelItem.setAlpha(opacity);

        labelItem.setOutline(isStroke);
        // Unlike getData, the outline width here is set only when a stroke colour exists.
        if (labelItem.isOutline()) {
            if (strokeColor != null) {
                labelItem.setOutlineColor(strokeColor.getData(root));
                labelItem.setOutlineWidth(strokeWidth);
            }
        }

        if (labelColor != null) {
            labelItem.setBackgroundColor(labelColor.getData(root));
        }

        mWordInfoExt.getCaption().addLabel(labelItem);

        // Missing ids are generated and written back into the fields, so a later toJson stores
        // them.
        if (!TextUtils.isEmpty(imageFolderPath)) {
            if (TextUtils.isEmpty(networkCategoryId))
                networkCategoryId = String.valueOf(Utils.getId());

            if (TextUtils.isEmpty(networkResourceId))
                networkResourceId = String.valueOf(Utils.getId());

            String imgFolderPath = PathUtils.getFilePath(root, imageFolderPath);
            File file = new File(imgFolderPath, "config.json");
            if (FileUtils.isExist(file)) {

                //后面修改新的路径
                StyleInfo style = new StyleInfo(true, true);
                // pid here hashes the unresolved imageFolderPath, while getData hashes the
                // resolved or copied path. The two methods can therefore register different ids
                // for the same folder.
                style.pid = imageFolderPath.hashCode();//这里是新的样式id
                style.mlocalpath = file.getParent();
                style.category = networkCategoryId;
                style.resourceId = networkResourceId;
                style.isdownloaded = true;

                //添加到数据表里面
                SubUtils.getInstance().putStyleInfo(style);
            }
            // The bubble is set even when config.json is missing, with the resolved folder path.
            mWordInfoExt.setBubble(networkCategoryId, networkResourceId, imgFolderPath);//封面背景
        }

        if (flowerTextType > 0) {
            //花字
            Flower flower = new Flower(
                    "asset://flower/flower" + flowerTextType + ".zip",
                    "file:///android_asset/flower/flower_" + flowerTextType + ".png",
                    "0",
                    String.valueOf(flowerTextType)
            );
            // The asset archive is unzipped to the flower's local path only when that path does
            // not exist. An IOException is printed and the flower is still set.
            String sourcePath = flower.getUrl();
            final String zipPath = flower.getLocalPath();
            try {
                if (!PathUtils.fileExists(zipPath)) {
                    FileUtils.deleteAll(zipPath);
                    FileUtils.unzip(Utils.getContext(), sourcePath, zipPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            mWordInfoExt.setFlower(flower);
        }

        CaptionExtObject caption = mWordInfoExt.getCaption();
        // The angle is negated, so a stored 30 becomes -30 here, while getData passes it
        // unchanged.
        caption.setRotateCaption(-angle);//360 - angle  也可以直接计算
        //设置位置
        float width = sizeShow.width * scale;
        float height = sizeShow.height * scale;
        RectF rectF = new RectF(centerF.x - width / 2, centerF.y - height / 2, centerF.x + width / 2, centerF.y + height / 2);
        // Same box as in getData: sizeShow times scale, centred on centerF.
        caption.setOriginalRectF(null, rectF);

        //设置动画
        if (imageAnimation != null) {
            imageAnimation.setCenterPointF(new PointF(centerF.x, centerF.y));
            CaptionAnimation animation = imageAnimation.getData(root);
            //把以前的动画赋值到新动画上
            AnimInfo animInfo = AnimUtils.getOld2Anim(imageAnimation.getInPosition(), true);
            if (animInfo != null)
                animInfo.setAnimDuration(animation.getInDuration());

            AnimInfo animInfoOut = AnimUtils.getOld2Anim(imageAnimation.getOutPosition(), false);
            if (animInfoOut != null)
                animInfoOut.setAnimDuration(animation.getOutDuration());

            //以前的动画数值
            mWordInfoExt.setRecoverAnim(animInfo, animInfoOut);
            //设置动画
            mWordInfoExt.getCaption().setNormalAnimate(animation);
        }

        //缩放比例
        mWordInfoExt.setRecoverScale(scale);

        // Timeline, groupId and identifier are copied as they are, with the times going through
        // Utils.s2ms.
        mWordInfoExt.setTimeline(Utils.s2ms(timelineFrom), Utils.s2ms(timelineTo));
        //识别值和组号
        mWordInfoExt.setGroupId(groupId);
        mWordInfoExt.setIdentifier(identifier);

        return mWordInfoExt;
    }

    /**
     * Fills the fields from an editor WordInfo, the reverse of getData. It returns false and
     * leaves the fields unchanged when data is null, when the caption is null, or when neither the
     * style nor the default style is found. Otherwise it returns true.
     */
    @Override
    public boolean setData(WordInfo data) {
        if (data == null)
            return false;

        CaptionObject caption = data.getCaptionObject();
        if (caption == null)
            return false;
        StyleInfo style = SubUtils.getInstance().getStyleInfo(data.getStyleId());
        if (style == null) {//没有找到则使用默认的
            style = SubUtils.getInstance().getStyleInfo(SubUtils.DEFAULT_ID);
            if (style == null)
                return false;
        }

        // For example, a WordInfo id of 5 gives the identifier "subtitle_5".
        identifier = "subtitle_" + data.getId();
        // Stores the style's local path as it is. moveFile later uses this path directly.
        imageFolderPath = style.mlocalpath;
        fontPath = data.getTtfLocalPath();

        ArrayList<CaptionLiteObject> captionLiteObjects = caption.getList();
        if (captionLiteObjects != null && captionLiteObjects.size() > 0) {
            // Only the first caption item's flip is read. The mirror flags are only ever set to
            // true here, so an instance reused for another WordInfo keeps earlier true values.
            FlipType flipType = captionLiteObjects.get(0).getFlipType();
            if (flipType == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
                isVerticalMirror = true;
                isHorizontalMirror = true;
            } else if (flipType == FlipType.FLIP_TYPE_VERTICAL) {
                isVerticalMirror = true;
            } else if (flipType == FlipType.FLIP_TYPE_HORIZONTAL) {
                isHorizontalMirror = true;
            }
        }

        timelineFrom = caption.getTimelineStart();
        timelineTo = caption.getTimelineEnd();

        text = data.getInputText();

        textAlignment = caption.getTextAlignment();

        textColor = new TemplateColor();
        textColor.setData(data.getInputTextColor());

        opacity = data.getInputTextColorAlpha();

        // A stroke colour of 0 counts as no stroke, and strokeColor then keeps its earlier value.
        // strokeWidth is copied either way.
        isStroke = data.getStrokeColor() != 0;
        if (isStroke) {
            int color = data.getStrokeColor();
            strokeColor = new TemplateColor();
            strokeColor.setData(color);
        }

        strokeWidth = data.getInputTextStrokeWidth();

        isShadow = data.isShadow();
        if (isShadow) {
            int shadowColor1 = data.getShadowColor();
            shadowColor = new TemplateColor();
            shadowColor.setData(shadowColor1);
        }

        shadowWidth = data.getShadowWidth();

        // Always created, so objects filled here always write backgroundColor in toJson.
        labelColor = new TemplateColor();
        labelColor.setData(data.getBackground());

        isBold = data.isBold();
        isItalic = data.isItalic();


        //角度归一到 0~359
        angle = data.getRotateAngle();
        // Maps any int into 0 to 359. For example, -30 gives (-30 + 360) % 360 = 330, and 725
        // gives (5 + 360) % 360 = 5.
        angle = ((angle % 360) + 360) % 360;

        List<AnimationObject> andObj = data.getCaptionObject().getAnimationObjectList();
        // Each keyframe is marked as not belonging to media. With no keyframes, animateKeyList
        // keeps its earlier value.
        if (andObj != null && andObj.size() > 0) {
            //关键帧类的动画
            animateKeyList = new ArrayList<>();
            for (AnimationObject object : andObj) {
                AnimKeyframe animKeyframe = new AnimKeyframe();
                animKeyframe.setData(object);
                animKeyframe.setMedia(false);//不是素材的
                animateKeyList.add(animKeyframe);
            }
        }

        FlowerTextInfo info = data.getFlowerTextInfo();
        if (info != null) {
            // With no flower info, flowerTextType keeps its earlier value.
            flowerTextType = info.getIndex();
        }

        scale = data.getDisf();
        //用到显示区域 rc
        RectF projectRectF = caption.getShowRectF();
        if (projectRectF != null) {
            // Stores the size divided by scale so getData can multiply it back. For example, a 0.8
            // wide rect at scale 2 stores 0.4, which returns as 0.8.
            sizeShow.setSize(projectRectF.width() / scale, projectRectF.height() / scale);

            centerF.x = projectRectF.centerX();
            centerF.y = projectRectF.centerY();
        } else {
            // Without a show rect, only the centre is taken and sizeShow keeps its earlier value.
            centerF.setPintF(caption.getCenter());
        }

        networkCategoryId = data.getSortId();
        networkResourceId = data.getResourceId();

        CaptionAnimation animation = data.getCaptionAnimation();
        // An animation object with neither an in type nor an out type does not replace
        // imageAnimation.
        if (animation != null && (animation.getAnimationType() != null || animation.getAnimationTypeOut() != null)) {
            imageAnimation = new SubAnim();
            imageAnimation.setCenterPointF(caption.getCenter());//保持中点
            imageAnimation.setData(animation);
        }

        RectF textRc = data.getCaptionObject().getTextRectF();
        //文字的显示区域
        if (textRc == null || textRc.isEmpty())
            textRc = new RectF(0, 0, 1, 1);

        // A missing or empty text rect becomes the unit rect. At scale 1.5 it is stored as centre
        // (0.5, 0.5) with size 1.5, and getWordExt turns that back into (0, 0, 1, 1).
        textShowRectF.x = textRc.centerX();
        textShowRectF.y = textRc.centerY();
        textShowRectF.width = textRc.width() * scale;
        textShowRectF.height = textRc.height() * scale;

        //默认为1
        textAlpha = 1;

        shadowAlpha = data.getTextStrokeAlpha();
        strokeAlpha = data.getTextStrokeAlpha();

        //文字是否为竖排
        isVertical = style.vertical;
        // Vertical layout comes from the style, not from the WordInfo.
        return true;
    }

    /**
     * Returns null for null or empty content. Otherwise it removes every newline and passes the
     * rest to StringUtils.char2VerChar.
     */
    private String addLine(String content) {
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("\n", "");
            return StringUtils.char2VerChar(content);
        }

        return null;
    }

    /**
     * org.json rejects NaN with a JSONException. Inside toJson's single try block, that would stop
     * every later key, so NaN values are left out instead.
     */
    private static void putFloat(JSONObject object, String key, float value) throws JSONException {
        if (!Float.isNaN(value))
            object.put(key, value);
    }


    @Override
    public boolean readJson(JSONObject object) {
        if (object == null)
            return false;

        identifier = object.optString(KEY_IDENTIFIER);
        groupId = object.optInt(KEY_GROUP_ID);
        imageFolderPath = object.optString(KEY_IMAGE_FOLDER_PATH);
        fontPath = object.optString(KEY_FONT_PATH);

        isHorizontalMirror = object.optBoolean(KEY_MIRROR_HORIZONTAL);
        isVerticalMirror = object.optBoolean(KEY_MIRROR_VERTICAL);

        timelineFrom = (float) object.optDouble(KEY_TIME_LINE_FROM);
        // A negative start is clamped, so -1.5 becomes 0. A missing key gives NaN, which Math.max
        // passes through.
        timelineFrom = Math.max(timelineFrom, 0);

        timelineTo = (float) object.optDouble(KEY_TIME_LINE_TO);
        timelineFrom = Math.max(timelineFrom, timelineFrom);

        text = object.optString(KEY_TEXT);
        textAlignment = object.optInt(KEY_TEXT_ALIGNMENT);

        textColor = new TemplateColor();
        textColor.readJson(object.optJSONObject(KEY_TEXT_COLOR));

        opacity = (float) object.optDouble(KEY_OPACITY);

        isStroke = object.optBoolean(KEY_IS_STROKE);
        // Without a stroke, strokeColor keeps whatever value it already had.
        if (isStroke) {
            strokeColor = new TemplateColor();
            strokeColor.readJson(object.optJSONObject(KEY_STROKE_COLOR));
        }

        strokeWidth = (float) object.optDouble(KEY_STROKE_WIDTH);

        isShadow = object.optBoolean(KEY_IS_SHADOW);
        shadowWidth = (float) object.optDouble(KEY_SHADOW_WIDTH);
        if (isShadow) {
            shadowColor = new TemplateColor();
            shadowColor.readJson(object.optJSONObject(KEY_SHADOW_COLOR));
        }


        labelColor = new TemplateColor();
        // readJson failing, including for a missing key, leaves labelColor null so the converters
        // skip the background.
        if (!labelColor.readJson(object.optJSONObject(KEY_LABEL_COLOR)))
            labelColor = null;

        isBold = object.optBoolean(KEY_IS_BOLD);
        isItalic = object.optBoolean(KEY_IS_ITALIC);

        angle = object.optInt(KEY_ANGLE);

        // Entries whose readJson fails are skipped. A missing array leaves animateKeyList as it
        // was.
        JSONArray arrayKeys = object.optJSONArray(KEY_ANIM_KEYFRAME);
        if (arrayKeys != null) {
            animateKeyList = new ArrayList<>();
            for (int i = 0; i < arrayKeys.length(); i++) {
                AnimKeyframe point = new AnimKeyframe();
                if (point.readJson(arrayKeys.optJSONObject(i))) {
                    animateKeyList.add(point);
                }
            }
        }

        flowerTextType = object.optInt(KEY_FLOWER);

        sizeShow.readJson(object.optJSONObject(KEY_SIZE));
        centerF.readJson(object.optJSONObject(KEY_CENTER));

        networkCategoryId = object.optString(KEY_CATEGORY_ID);
        networkResourceId = object.optString(KEY_RESOURCE_ID);

        imageAnimation = new SubAnim();
        // A missing or unreadable object leaves imageAnimation null.
        if (!imageAnimation.readJson(object.optJSONObject(KEY_IMAGE_ANIMATION)))
            imageAnimation = null;

        // A failed read replaces the text area with a fresh SizeInfo instead of keeping a partly
        // read one.
        if (!textShowRectF.readJson(object.optJSONObject(KEY_TEXT_SHOW)))
            textShowRectF = new SizeInfo();

        scale = (float) object.optDouble(KEY_SCALE);

        isVertical = object.optBoolean(KEY_IS_VERTICAL_TEXT);

        textAlpha = (float) object.optDouble(KEY_TEXT_ALPHA);

        shadowAlpha = (float) object.optDouble(KEY_SHADOW_ALPHA);
        strokeAlpha = (float) object.optDouble(KEY_STROKE_ALPHA);

        return true;
    }

    /**
     * Writes the fields under the KEY_ names. An empty imageFolderPath yields an empty object,
     * which readJson then reads as defaults. A JSONException is printed, and the object filled up
     * to that key is returned.
     */
    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        if (TextUtils.isEmpty(imageFolderPath))
            return object;

        try {
            object.put(KEY_IDENTIFIER, identifier);
            object.put(KEY_GROUP_ID, groupId);
            object.put(KEY_IMAGE_FOLDER_PATH, imageFolderPath);
            object.put(KEY_FONT_PATH, fontPath);

            object.put(KEY_MIRROR_HORIZONTAL, isHorizontalMirror);
            object.put(KEY_MIRROR_VERTICAL, isVerticalMirror);

            putFloat(object, KEY_TIME_LINE_FROM, timelineFrom);
            putFloat(object, KEY_TIME_LINE_TO, timelineTo);

            object.put(KEY_TEXT, text);
            object.put(KEY_TEXT_ALIGNMENT, textAlignment);

            if (textColor != null)
                object.put(KEY_TEXT_COLOR, textColor.toJson());

            putFloat(object, KEY_OPACITY, opacity);

            object.put(KEY_IS_STROKE, isStroke);
            putFloat(object, KEY_STROKE_WIDTH, strokeWidth);
            if (strokeColor != null)
                object.put(KEY_STROKE_COLOR, strokeColor.toJson());

            object.put(KEY_IS_SHADOW, isShadow);
            putFloat(object, KEY_SHADOW_WIDTH, shadowWidth);
            if (shadowColor != null)
                object.put(KEY_SHADOW_COLOR, shadowColor.toJson());

            if (labelColor != null)
                object.put(KEY_LABEL_COLOR, labelColor.toJson());

            object.put(KEY_IS_BOLD, isBold);
            object.put(KEY_IS_ITALIC, isItalic);

            object.put(KEY_ANGLE, angle);

            // An empty keyframe list is not written, so readJson leaves animateKeyList unset.
            if (animateKeyList != null && animateKeyList.size() > 0) {
                JSONArray array = new JSONArray();
                for (AnimKeyframe key : animateKeyList) {
                    array.put(key.toJson());
                }
                object.put(KEY_ANIM_KEYFRAME, array);
            }

            // Always written, including 0, which the converters treat as no flower.
            object.put(KEY_FLOWER, flowerTextType);

            sizeShow.setHideXY();
            object.put(KEY_SIZE, sizeShow.toJson());

            centerF.setHideWH();
            object.put(KEY_CENTER, centerF.toJson());

            object.put(KEY_CATEGORY_ID, networkCategoryId);
            object.put(KEY_RESOURCE_ID, networkResourceId);

            if (imageAnimation != null)
                object.put(KEY_IMAGE_ANIMATION, imageAnimation.toJson());

            object.put(KEY_TEXT_SHOW, textShowRectF.toJson());

            putFloat(object, KEY_SCALE, scale);

            object.put(KEY_IS_VERTICAL_TEXT, isVertical);

            putFloat(object, KEY_TEXT_ALPHA, textAlpha);

            putFloat(object, KEY_SHADOW_ALPHA, shadowAlpha);
            putFloat(object, KEY_STROKE_ALPHA, strokeAlpha);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Copies the style folder into saveRd under its own name, then the font file, and on success
     * points both paths at rdPath plus those names. For example, /a/sub1 with rdPath "rd" becomes
     * "rd/sub1". Any copy error returns false with the paths unchanged, and a folder copied before
     * a failed font copy stays in saveRd.
     */
    @Override
    public boolean moveFile(String ratio, String saveRd, String rdPath) {
        if (TextUtils.isEmpty(imageFolderPath))
            return false;

        // A true flag from an earlier successful move returns here. No files are copied and
        // neither path is rewritten.
        if (mSuccess)
            return true;

        mSuccess = true;
        // The path is used as stored, not resolved against a root as getData does.
        File srcImageFile = new File(imageFolderPath);
        String newName = srcImageFile.getName();
        FileUtils.syncCopyFolder(srcImageFile, new File(saveRd, srcImageFile.getName()), new FileUtils.IExport2() {
            @Override
            public void onError() {
                mSuccess = false;
            }

            @Override
            public boolean onProgress(int progress, int max) {
                return false;
            }
        });

        if (mSuccess == false)
            return false;

        String newFontName = null;//新字体名称
        //字体
        if (!TextUtils.isEmpty(fontPath)) {
            File srcFontFile = new File(fontPath);
            newFontName = srcFontFile.getName();
            FileUtils.syncCopyFile(srcFontFile, new File(saveRd, srcFontFile.getName()), new FileUtils.IExport2() {
                @Override
                public void onError() {
                    mSuccess = false;
                }

                @Override
                public boolean onProgress(int progress, int max) {
                    return false;
                }
            });
        }

        // Checked again because the font copy's onError can clear the flag.
        if (mSuccess == false)
            return false;

        //设置新的路径
        if (!TextUtils.isEmpty(newFontName))
            fontPath = rdPath + "/" + newFontName;
        imageFolderPath = rdPath + "/" + newName;

        // Always true at this point, and it makes later calls return early.
        return mSuccess;
    }
}
