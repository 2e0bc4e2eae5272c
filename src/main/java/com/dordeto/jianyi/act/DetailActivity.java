/*
 * Shows a detail page with a back button and a blanked top title. During onCreate it reads the
 * "VIDEOURL" and "status" intent extras into fields and then runs onResload.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlera.edit.R;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;

public class DetailActivity extends BaseActivity {
    String progress, status = "1";
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    private int statusInt = 0;
    /**
     * Replaced in onCreate by the "VIDEOURL" extra, which is null when the intent does not carry
     * it.
     */
    private String VIDEOURL = "1";

    @OnClick({R.id.iv_bac})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kcxq);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        VIDEOURL = getIntent().getStringExtra("VIDEOURL");
        // Defaults to 0 when the intent carries no "status" extra.
        statusInt = getIntent().getIntExtra("status", 0);
        // Called directly, after both extras are read, so anything placed in onResload can use
        // them.
        onResload();
        // Runs after onResload, so this blank title replaces any title that onResload sets.
        tv_title_top.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResload() {

    }
}
