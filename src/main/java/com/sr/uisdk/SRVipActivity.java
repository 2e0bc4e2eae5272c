/*
 * Shows the VIP screen: back closes it, and buy shows an unpaid notice and sets a cancelled
 * result.
 */
package com.sr.uisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * 录屏VIP：购买未接入支付，任何购买都以未支付结束
 */
public class SRVipActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_activity_vip);
        findViewById(R.id.btnSrVipBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnSrVipBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未接入支付：购买结果总是未支付
                Toast.makeText(SRVipActivity.this, R.string.sr_vip_unpaid, Toast.LENGTH_SHORT).show();
                // The activity stays open, and RESULT_CANCELED reaches the caller once the user
                // leaves, for example with the back button.
                setResult(RESULT_CANCELED);
            }
        });
    }
}
