/*
 * Shows one AEPageFragment full screen, picking recorder or normal templates from the launching
 * intent. A successful detail-page result is passed straight back to this screen's caller, and the
 * screen then closes.
 */
package com.dalrivio.lite.demo.ae;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.fragment.AEPageFragment;
import com.dalrivio.publik.BaseActivity;
import com.sdk.dialog.ConfigData;

/**
 * AE模板列表：一页AE模板(视频模板或录制同款模板)；详情页的结果原样返回给调用者
 */
public class AEListActivity extends BaseActivity {

    private static final String PARAM_IS_RECORDER_AE = "param_is_recorder_AE";
    /**
     * AEPageFragment 打开详情页的请求码
     */
    private static final int REQUEST_FOR_DETAIL = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the restored fragment is
        // kept instead of a second one being added.
        if (savedInstanceState == null) {
            boolean isRecorderAE = getIntent().getBooleanExtra(PARAM_IS_RECORDER_AE, false);
            // 未配置AE地址时用资源服务器的数据地址(同剪同款页)
            UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
            String url = TextUtils.isEmpty(config.mAEUrl) ? ConfigData.APP_DATA : config.mAEUrl;
            changeFragment(android.R.id.content, AEPageFragment.newInstance(isRecorderAE, "", url));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled detail page, leaves this list open.
        if (requestCode == REQUEST_FOR_DETAIL && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
