/*
 * Asks the system for screen-capture permission as soon as it is created, then passes the outcome
 * to RecSdkService through startService and closes itself. Only a granted result carries data; a
 * refusal or missing data is sent as a refusal marker.
 */
package com.sr.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.sr.core.RecSdkService;

/**
 * 录屏授权：向系统申请屏幕捕获，并把结果交回RecSdkService
 * 授权成功时以sr_auth_bundle携带授权数据，拒绝时以sr_auth_result = -1通知服务
 */
public class VerifyActivity extends Activity {

    private static final int REQUEST_CODE_CAPTURE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The system consent screen answers in onActivityResult under this request code.
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAPTURE) {
            // A non-OK result and a null Intent both count as refusal, and finish() runs either
            // way, so the activity closes whichever answer arrives.
            startService(toService(resultCode == RESULT_OK && data != null ? data.getExtras() : null));
            finish();
        }
    }

    /**
     * 交回服务的授权结果，grant为null时是拒绝
     */
    protected Intent toService(Bundle grant) {
        // Protected so subclasses can change the Intent; the grant Bundle is the whole extras of
        // the system's result.
        Intent intent = new Intent(this, RecSdkService.class);
        if (grant != null) {
            intent.putExtra("sr_auth_bundle", grant);
        } else {
            intent.putExtra("sr_auth_result", -1);
        }
        return intent;
    }
}
