/*
 * Hosts the local template list fragment under a title bar and closes with a result when that
 * fragment asks to make a video. onBackPressed lets the fragment handle back first. A successful
 * result from the detail screen is forwarded to this screen's caller.
 */
package com.pelvovik.activity;

import com.dalrivio.publik.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvovik.R;
import com.pelvovik.fragment.TemplateLocalFragment;

/**
 * 本地模板
 */
public class TemplateLocalActivity extends BaseActivity {
    /**
     * Request code whose successful result this screen passes up to its own caller.
     */
    public static final int CODE_DETAIL =200;
    private TemplateLocalFragment mFragment;

    public static void newInstance(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TemplateLocalActivity.class);
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_local);
        initView();
        init();
    }

    private void init() {
        mFragment = TemplateLocalFragment.newInstance();
        mFragment.setListener(new TemplateLocalFragment.AEPageListener() {
            @Override
            public void onMake() {
                backEdit();
            }
            @Override
            public void onComplete() {

            }
            @Override
            public void onDown() {

            }
        });
        // commitAllowingStateLoss lets the transaction commit even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commitAllowingStateLoss();
    }

    private void initView() {
        $(R.id.btnClose).setOnClickListener(v -> {
            onBackPressed();
        });
        $(R.id.btnExport).setVisibility(View.GONE);
        ((TextView)$(R.id.tvTitle)).setVisibility(View.VISIBLE);
        ((TextView)$(R.id.tvTitle)).setText(getString(R.string.template_local));
    }

    private void backEdit() {
        Intent intent = new Intent();
        // The caller reads the make_edit flag from this result to tell a make request apart from
        // other results.
        intent.putExtra("make_edit",true);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }


    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment returns -1. mFragment is set in onCreate, so
        // it is not null here.
        if ( mFragment.onBackPressed() == -1) // 返回
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // The detail screen's data is forwarded unchanged, and only RESULT_OK closes this
                // screen.
                setResult(RESULT_OK,data);
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            }
        }
    }
}
