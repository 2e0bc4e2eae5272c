/*
 * Hosts the recording fragment in srFragmentParent and routes activity results and permission
 * results to it. Results whose request code the fragment does not accept through isSR get only the
 * default handling.
 */
package com.sr.uisdk;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.sr.uisdk.fragment.RecordFragment;

/**
 * 录屏页：承载RecordFragment，并把悬浮窗权限与运行时权限的结果交给它
 */
public class ScreenRecordActivity extends AppCompatActivity {

    private RecordFragment mRecordFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_activity_screen_record);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first; adding a new one only when none is found avoids two stacked copies.
        mRecordFragment = (RecordFragment) getSupportFragmentManager().findFragmentById(R.id.srFragmentParent);
        if (mRecordFragment == null) {
            mRecordFragment = RecordFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.srFragmentParent, mRecordFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 由Activity发起的悬浮窗授权（FloatPermissionHelper）结果交给录屏页
        if (mRecordFragment.isSR(requestCode)) {
            mRecordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same filter as for activity results: only request codes the fragment recognises are
        // forwarded.
        if (mRecordFragment.isSR(requestCode)) {
            mRecordFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
