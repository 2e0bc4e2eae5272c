package com.dalrivio.lite.demo.zishuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.lite.R;
import com.dalrivio.publik.BaseActivity;
import com.pelvovik.model.WordInfoExt;

/**
 * 字说的一行字幕：在画面比例的预览框里改文字，确定后以 "wordInfo" 返回(文字为空即删除这一行)
 */
public class SubtitleEditActivity extends BaseActivity {

    private static final String EXTRA_WORD_INFO = "wordInfo";
    private static final String EXTRA_ASP = "asp";

    private WordInfoExt mWordInfoExt;
    private EditText mEtText;

    /**
     * @param info 要编辑的字幕(一份副本)
     * @param asp  画面比例(宽/高)
     */
    public static void newInstance(Activity activity, WordInfoExt info, float asp, int requestCode) {
        Intent intent = new Intent(activity, SubtitleEditActivity.class);
        intent.putExtra(EXTRA_WORD_INFO, info);
        intent.putExtra(EXTRA_ASP, asp);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_subtitle_edit);
        mWordInfoExt = getIntent().getParcelableExtra(EXTRA_WORD_INFO);
        if (mWordInfoExt == null) {
            finish();
            return;
        }
        ((PreviewFrameLayout) $(R.id.rlPreview)).setAspectRatio(getIntent().getFloatExtra(EXTRA_ASP, 9 / 16f));
        final TextView tvPreview = $(R.id.tvPreview);
        mEtText = $(R.id.etSubtitle);
        String text = mWordInfoExt.getText();
        mEtText.setText(text == null ? "" : text.replace("\n", ""));
        mEtText.setHint(mWordInfoExt.getHintText());
        tvPreview.setText(mEtText.getText());
        mEtText.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvPreview.setText(s);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
        $(R.id.btnRight).setOnClickListener(v -> {
            mWordInfoExt.setText(mEtText.getText().toString().trim());
            Intent data = new Intent();
            data.putExtra(EXTRA_WORD_INFO, mWordInfoExt);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
