/*
 * Turns a template directory's config.json into a SubTemplateInfo holding new CaptionItem objects,
 * one per label object, through a lazily created single instance. A missing path, an unreadable or
 * empty file, and malformed JSON all give null. A config without a labels array gives an info with
 * no labels.
 */
package com.pelvovik.model.subtitle;

import android.graphics.RectF;
import android.text.TextUtils;

import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.caption.CaptionItem;
import com.pelvovik.utils.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 字幕模板：读取模板目录中的 config.json
 * <p>
 * 格式：{"labels":[{"text","hint","font"(目录中的相对路径),"textColor"(ARGB),"textSize","rect":[左,上,右,下](0~1),"bold","italic"}]}
 */
public class SubTemplateManager {

    private static final String CONFIG = "config.json";
    private static final String KEY_LABELS = "labels";
    private static final String KEY_TEXT = "text";
    private static final String KEY_HINT = "hint";
    private static final String KEY_FONT = "font";
    private static final String KEY_TEXT_COLOR = "textColor";
    private static final String KEY_TEXT_SIZE = "textSize";
    private static final String KEY_RECT = "rect";
    private static final String KEY_BOLD = "bold";
    private static final String KEY_ITALIC = "italic";

    private static SubTemplateManager instance;

    public static SubTemplateManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new SubTemplateManager();
        }
        return instance;
    }

    private SubTemplateManager() {
    }

    /**
     * 每次新建标签(标签的文字会被修改，不共用)
     *
     * @param localPath 模板目录
     * @return 没有配置或配置无法读取时为null
     */
    public SubTemplateInfo parsingConfig(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        String text = FileUtils.readTxtFile(new File(localPath, CONFIG));
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SubTemplateInfo info = new SubTemplateInfo(localPath);
        try {
            JSONArray labels = new JSONObject(text).optJSONArray(KEY_LABELS);
            // A missing labels array ends the loop at once, leaving the info empty.
            for (int i = 0; labels != null && i < labels.length(); i++) {
                JSONObject label = labels.optJSONObject(i);
                // Non-object entries are skipped; the remaining labels keep their order.
                if (label == null) {
                    continue;
                }
                CaptionItem item = new CaptionItem();
                item.setTextContent(label.optString(KEY_TEXT, null));
                item.setHintContent(label.optString(KEY_HINT, null));
                // The font is a path relative to the template directory and is joined to it.
                String font = label.optString(KEY_FONT, null);
                if (!TextUtils.isEmpty(font)) {
                    item.setFontFile(PathUtils.getFilePath(localPath, font));
                }
                if (label.has(KEY_TEXT_COLOR)) {
                    // When the key is absent, the colour keeps CaptionItem's default. Casting the
                    // long keeps its low 32 bits, so 4294901760 becomes -65536.
                    item.setTextColor((int) label.optLong(KEY_TEXT_COLOR));
                }
                if (label.has(KEY_TEXT_SIZE)) {
                    item.setTextSize((float) label.optDouble(KEY_TEXT_SIZE));
                }
                JSONArray rect = label.optJSONArray(KEY_RECT);
                // The rect is applied only with exactly four numbers; any other length is ignored.
                if (rect != null && rect.length() == 4) {
                    item.setShowRect(new RectF((float) rect.optDouble(0), (float) rect.optDouble(1),
                            (float) rect.optDouble(2), (float) rect.optDouble(3)));
                }
                // A missing flag reads as false.
                item.setBold(label.optBoolean(KEY_BOLD));
                item.setItalic(label.optBoolean(KEY_ITALIC));
                info.getLabels().add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error anywhere discards the labels already parsed.
            return null;
        }
        return info;
    }
}
