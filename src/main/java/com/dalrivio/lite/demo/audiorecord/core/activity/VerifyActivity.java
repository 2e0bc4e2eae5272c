package com.dalrivio.lite.demo.audiorecord.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;

/**
 * 录应用内声音的授权：向系统申请屏幕捕获，并把结果交回RecSdkService
 * 授权成功时以ar_auth_bundle携带授权数据，拒绝时以ar_auth_result = -1通知服务
 */
public class VerifyActivity extends Activity {

    private static final int REQUEST_CODE_CAPTURE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE) {
            Intent intent = new Intent(this, RecSdkService.class);
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                intent.putExtra("ar_auth_bundle", data.getExtras());
            } else {
                intent.putExtra("ar_auth_result", -1);
            }
            startService(intent);
            finish();
        }
    }
}
