/*
 * Lets the user retype the text of a caption, a styled word or a word template in a dialog, then
 * pushes the change to the player. Each public method passes showInput the current text and a
 * callback. showInput pauses playback and calls back only on non-blank OK input. The callback
 * updates the model and calls refresh, which redraws the player only while the playback position
 * lies inside the text's time range.
 */
package com.pelvovik.model.template;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.caption.CaptionObject;
import com.pelvovik.model.WordInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;

/**
 * 使用模板时修改文字：字幕、花字与字幕模板的文字在输入框中修改后刷新到播放器
 */
public class EditWordHandler {

    /**
     * Supplies the player and the playback position; nothing is cached, so these are read fresh on
     * every edit.
     */
    public interface OnWordListener {

        /**
         * 播放器
         */
        VirtualVideoView getEditor();

        /**
         * 文字所在的编辑区域
         */
        FrameLayout getContainer();

        /**
         * 当前播放位置(单位:毫秒)
         */
        int getPosition();
    }

    /**
     * 输入完成
     */
    private interface OnInputListener {
        void onInput(String text);
    }

    private final Context mContext;
    private final OnWordListener mListener;

    public EditWordHandler(Context context, View root, OnWordListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * 字幕
     */
    public void editWord(WordInfo info) {
        if (info == null) {
            return;
        }
        // Caption text is stored as both input text and display text. The CaptionObject is
        // re-applied so the player picks up the new text; a failed apply is only logged, and the
        // refresh still runs.
        showInput(info.getInputText(), null, text -> {
            info.setInputText(text);
            info.setText(text);
            CaptionObject caption = info.getCaptionObject();
            if (caption != null) {
                try {
                    caption.apply(true);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            refresh((int) info.getStart(), (int) info.getEnd());
        });
    }

    /**
     * 花字/文字
     */
    public void editWordExt(WordInfoExt info) {
        if (info == null) {
            return;
        }
        showInput(info.getText(), info.getHintText(), text -> {
            info.setText(text);
            info.refreshMeasuring();
            refresh(info.getStart(), info.getEnd());
        });
    }

    /**
     * 字幕模板
     */
    public void editWordTemplate(WordTemplateInfo info) {
        if (info == null) {
            return;
        }
        showInput(info.getText(), info.getHintText(), text -> {
            info.setText(text);
            info.refreshMeasuring();
            refresh(info.getStart(), info.getEnd());
        });
    }

    /**
     * 暂停播放，弹出输入框；空文字不应用
     */
    private void showInput(String text, String hint, OnInputListener listener) {
        VirtualVideoView editor = mListener.getEditor();
        if (editor != null && editor.isPlaying()) {
            editor.pause();
        }
        EditText editText = new EditText(mContext);
        editText.setText(text);
        editText.setHint(hint);
        if (text != null) {
            // Puts the cursor after the existing text.
            editText.setSelection(text.length());
        }
        new AlertDialog.Builder(mContext)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String input = editText.getText().toString();
                    // Whitespace-only input is ignored, but accepted input is passed on untrimmed,
                    // so leading and trailing spaces are kept.
                    if (!TextUtils.isEmpty(input.trim())) {
                        listener.onInput(input);
                    }
                })
                .show();
    }

    /**
     * 当前画面显示该文字时刷新播放器
     */
    private void refresh(int start, int end) {
        int position = mListener.getPosition();
        VirtualVideoView editor = mListener.getEditor();
        // Both bounds are inclusive: for text shown from 2000 to 5000 ms, positions 2000 and 5000
        // redraw, and 5001 does not.
        if (editor != null && position >= start && position <= end) {
            editor.refresh();
        }
    }
}
