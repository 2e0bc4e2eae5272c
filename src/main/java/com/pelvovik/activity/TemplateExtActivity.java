/*
 * Runs the media-pick step for a template already loaded in TemplateManager, then opens the
 * editor. It has no user interaction of its own. onCreate counts the template's replaceable slots
 * and opens the picker in a matching mode, or goes straight to the editor when there are none.
 * onActivityResult either moves on to the editor or closes, passing back any successful result.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.template.LockingType;
import com.pelvovik.model.template.ReplaceMedia;

import java.util.ArrayList;

/**
 * 跳转功能逻辑处理
 */
public class TemplateExtActivity extends BaseActivity {

    private static final int CODE_MEDIA_SELECT = 300;
    private static final int CODE_EDIT = 301;
    /**
     * Slots copied from TemplateManager in onCreate. A returned media list must be at least this
     * long.
     */
    private final ArrayList<ReplaceMedia> mReplaceMediaList = new ArrayList<>();

    public static void newInstance(Activity activity,int requestCode) {
        Intent intent = new Intent(activity, TemplateExtActivity.class);
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_ext);
        mReplaceMediaList.clear();
        mReplaceMediaList.addAll(TemplateManager.getInstance().getReplaceMediaList());
        if (mReplaceMediaList.size() > 0) {
            int videoSize = 0, imageSize = 0, anySize = 0;
            for (ReplaceMedia replaceMedia : mReplaceMediaList) {
                if (replaceMedia.getLockingType() == LockingType.LockingImage) {
                    imageSize++;
                } else if (replaceMedia.getLockingType() == LockingType.LockingVideo) {
                    videoSize++;
                } else {
                    anySize++;
                }
            }

            // The same mode rule applies: only video slots gives 1, only image slots gives 2, and
            // anything else gives 0.
            if (videoSize > 0 && imageSize == 0 && anySize == 0) {
                SelectMediaActivity.templateEdit(this, 1, mReplaceMediaList, CODE_MEDIA_SELECT);
            } else if (videoSize == 0 && imageSize > 0 && anySize == 0) {
                SelectMediaActivity.templateEdit(this, 2, mReplaceMediaList, CODE_MEDIA_SELECT);
            } else {
                SelectMediaActivity.templateEdit(this, 0, mReplaceMediaList, CODE_MEDIA_SELECT);
            }
        } else {
            onEdit();
        }
    }

    private void onEdit() {
        TemplateUseActivity.newInstance(TemplateExtActivity.this,CODE_EDIT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_MEDIA_SELECT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList mediaList = data.getParcelableArrayListExtra("extra_media_list");
                // Only a full media list moves on to the editor, and the return keeps the screen
                // open for the editor's result. A short or missing list falls through and closes.
                if (mediaList != null && mediaList.size() >= mReplaceMediaList.size()) {
                    TemplateManager.getInstance().setMediaList(mediaList);
                    onEdit();
                    return;
                }
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            setResult(RESULT_OK,data);
        }
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }
}
