/*
 * Renders the typed text as a 1280x720 picture, with white centred lines on black, and returns the
 * saved file path as a one-element string list under album_result. onTextPic starts it with no
 * path, so onSure writes a new temporary PNG. editTextPic passes an existing picture path, which
 * onCreate shows as a preview and onSure overwrites with the newly rendered text. createTextPic
 * only builds the bitmap, and onSure owns saving it, recycling it and finishing with the result.
 */
package com.pelvovik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.R;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;

/**
 * 文字板：输入的文字画成一张图片(黑底白字，居中)。新建(onTextPic)时图片路径以 album_result 返回，
 * 供相册作为媒体加入；修改(editTextPic)时重画同一路径的图片并返回它
 */
public class ExtPhotoActivity extends BaseActivity {

    /**
     * Intent key for the existing picture path; when it is absent mPath stays null and the screen
     * works as "new picture".
     */
    private static final String EXTRA_PATH = "intent_extra_ext_pic";
    public static final String RESULT = "album_result";

    /**
     * Output size in pixels; the text size (HEIGHT / 10) and the wrap width (WIDTH * 4 / 5) are
     * both derived from these two values.
     */
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private EditText mEtText;
    /**
     * Null for a new picture; onSure uses it to choose between creating a temp file and
     * overwriting this same file.
     */
    private String mPath;

    /**
     * 新建文字板
     */
    public static void onTextPic(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ExtPhotoActivity.class), requestCode);
    }

    /**
     * 修改文字板(path 为它的图片)
     */
    public static void editTextPic(Context context, String path, int requestCode) {
        // The context is cast to Activity to start for a result, so callers must pass an Activity
        // or the cast throws ClassCastException.
        Intent intent = new Intent(context, ExtPhotoActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_photo);
        mPath = getIntent().getStringExtra(EXTRA_PATH);
        mEtText = $(R.id.et_text);
        ImageView ivPreview = $(R.id.iv_preview);
        // The preview is decoded only when the file exists, so a new picture starts with an empty
        // preview.
        if (FileUtils.isExist(mPath)) {
            ivPreview.setImageBitmap(BitmapFactory.decodeFile(mPath));
        }
        $(R.id.btnClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onSure());
    }

    private void onSure() {
        // The text is trimmed first, so whitespace-only input counts as empty: it shows a toast
        // and leaves the screen open.
        String text = mEtText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            onToast(R.string.edhost_text_pic_empty);
            return;
        }
        // An edit reuses the same path, so anything already referring to that file picks up the
        // new drawing; a new picture gets a fresh temp "text_pic" PNG name.
        String path = TextUtils.isEmpty(mPath) ? PathUtils.getTempFileNameForSdcard("text_pic", "png") : mPath;
        Bitmap bitmap = createTextPic(text);
        BitmapUtils.saveBitmapToFile(bitmap, path, true);
        // The bitmap is recycled right after saving because nothing uses it once it is on disk.
        bitmap.recycle();
        // The result is a list even for one path, so it has the same album_result shape that
        // VideoEditActivity reads with getStringArrayListExtra.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT, list));
        finish();
    }

    /**
     * 黑底，文字白色居中，宽度超出时换行
     */
    private Bitmap createTextPic(String text) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // 720 / 10 gives a 72 px text size.
        paint.setTextSize(HEIGHT / 10f);
        // The wrap width is 1280 * 4 / 5 = 1024 px; lines longer than that wrap onto new lines.
        int width = WIDTH * 4 / 5;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
        // save/restore keeps the translate below from affecting the canvas after the layout is
        // drawn.
        canvas.save();
        // x = (1280 - 1024) / 2 = 128 px centres the wrap box; y centres the whole block, e.g. a
        // 170 px tall layout gives y = (720 - 170) / 2 = 275. Text taller than 720 px gets a
        // negative y and is cut off at top and bottom.
        canvas.translate((WIDTH - width) / 2f, (HEIGHT - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
        return bitmap;
    }
}
