/*
 * Builds the intent that passes the capture-permission outcome to RecSdkService: the grant bundle
 * on success, or a result of -1 on refusal.
 */
package com.dalrivio.lite.demo.audiorecord.core.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalrivio.lite.demo.audiorecord.core.RecSdkService;

/**
 * 录应用内声音的授权：与录屏授权同一流程，结果交回录音的RecSdkService
 * 授权成功时以ar_auth_bundle携带授权数据，拒绝时以ar_auth_result = -1通知服务
 */
public class VerifyActivity extends com.sr.core.activity.VerifyActivity {

    @Override
    protected Intent toService(Bundle grant) {
        Intent intent = new Intent(this, RecSdkService.class);
        return grant != null ? intent.putExtra("ar_auth_bundle", grant) : intent.putExtra("ar_auth_result", -1);
    }
}
