/*
 * Wallet screen that shows a total income passed in by the launching intent, plus a paged list of
 * records fetched from the member/income_trace endpoint. Two tabs choose which kind of record is
 * requested, through flag. Pull-to-refresh, load-more and tab switches all adjust the shared page
 * counter index before calling act. The response to act either replaces the list when index is 1
 * or appends to it, so any path that starts over must reset index to 1 first. The withdraw button
 * opens SYZCActivity with the same income string.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.fourfrg.SYZCActivity;
import com.dordeto.jianyi.adapter.SYAdapter;
import com.dordeto.jianyi.model.TXBean;
import com.dordeto.jianyi.util.StatusBarUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.TabEntity;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QBActivity extends BaseActivity {
    @BindView(R.id.rv_pj)
    RecyclerView mRecyclerView_pl;

    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.tv_title_top)
    TextView tv_title_top;
    @BindView(R.id.tv_money)
    TextView tv_money;
    @BindView(R.id.tl_time)
    CommonTabLayout tl_time; //收入明细提现明细
    private SYAdapter adapter_pl;

    /**
     * Page number sent to the server; 1 means the next response replaces the list rather than
     * extending it.
     */
    private int index = 1;
    private int count = 10;

    private ArrayList<CustomTabEntity> mTabEntities_time = new ArrayList<>();
    private String[] mTitles_time = {"收入明细", "提现明细"} ;
    String income;//总收益
    String flag="1";//1收入明细 2提现明细

    @Override
    public void onResume() {
        super.onResume();
    }
    public void onPause() {
        super.onPause();
    }
    @OnClick({R.id.iv_bac,R.id.tv_tx})
    void onc(View view)
    {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
            case R.id.tv_tx:
                // The income string read in onResload is passed on under the key amounts; it is
                // null if the intent had no income extra.
                Bundle bundle = new Bundle();
                bundle.putString("amounts", income);
                openActivity(SYZCActivity.class,bundle);
                break;
        }
    }
    @Override
    protected void onResload() {
        income=getIntent().getStringExtra("income");
        tv_title_top.setText("我的钱包");
        initRecycle();
        tv_money.setText("￥"+income);

        // The list is cleared before the tabs are rebuilt from mTitles_time, so calling onResload
        // again does not duplicate them; tab position 0 maps to flag 1 and position 1 to flag 2.
        mTabEntities_time.clear();
        for (int i = 0; i < mTitles_time.length; i++) {
            mTabEntities_time.add(new TabEntity().setTitle(mTitles_time[i]));
        }
        tl_time.setTabData(mTabEntities_time);
        tl_time.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Switching tabs restarts the list from page 1, so the response replaces the
                // previous tab's items instead of mixing with them.
                index=1;
                switch (position) {
                    case 0:
                        flag="1";
                        break;
                    case 1:
                        flag="2";
                        break;
                }
                act();
            }
            @Override
            public void onTabReselect(int position) {
            }
        });


    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qb);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.defbac),0);
        init();
        // Requests page 1 for the current flag as soon as the screen is created.
        act();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkHttpUtils requests tagged with this activity, so their callbacks do
        // not update the views of a destroyed screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
    public void initRecycle()
    {
        mRecyclerView_pl.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        initAdapter();
    }
    private void initAdapter() {

        adapter_pl = new SYAdapter(this);
        adapter_pl.openLoadAnimation();
        mRecyclerView_pl.setAdapter(adapter_pl);
        setemptyv(adapter_pl);

        refreshLayout.autoRefresh();
        refreshLayout.setEnableAutoLoadMore(false);//关闭自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                index=1;
                // The refresh indicator is closed at once, rather than when the data arrives.
                refreshlayout.finishRefresh();
                act();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: after two load-more gestures, index is 3 and act appends page 3's
                // records.
                index++;
                refreshlayout.finishLoadMore();
                act();
            }
        });

    }

    public void act()
    {
        Map<String, String> map = new HashMap<>();
        map.put("page", ""+index);
        // Page size is fixed at 20 items in the request.
        map.put("itemNum", "20");
        map.put("flag", flag);//1收益 2提现
        new Router<String>().CommonPost("member", "income_trace", map, this)
                .execute(new CommonCallback<String>(this) {

                    @Override
                    public void onResponse(String response, int id) {
                        TXBean userBean = buildGson().fromJson(response,TXBean.class);
                        // With index 1 the adapter's data is replaced; any later page is appended
                        // after what is already shown.
                        if (index==1)
                            adapter_pl.setNewData(userBean.getResult());
                        else
                            adapter_pl.addData(userBean.getResult());
                    }
                });
    }
}
