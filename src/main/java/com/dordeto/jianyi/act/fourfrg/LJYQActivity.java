/*
 * Shows a paged list of invited members, with a pull-to-refresh and a pull-up-to-load-more list.
 * onCreate shows the invitation count passed in the "cumInvitation" extra, or "0" if it is absent.
 * onResload sets up the list, its adapter and the refresh listeners, and fetches the first page.
 * act2 posts the page index and status to member/recommend. Page 0 replaces the list and later
 * pages are appended, so the index field shared by the listeners and act2 decides which happens.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.TDAdapter;
import com.dordeto.jianyi.model.LJYQBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LJYQActivity extends BaseActivity  {
    String itemNum;
    List<String> itemList;
    String page;
    private String TAG = "XTTZActivity";
    private TDAdapter adapter;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_ljyq)
    TextView tv_ljyq;

    @OnClick({R.id.iv_bac})
    void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ljyq);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        EventBus.getDefault().register(this);
        // The extra may be missing, in which case getStringExtra gives null and the empty check
        // below shows "0".
        cumInvitation = getIntent().getStringExtra("cumInvitation");
        tv_ljyq.setText(TextUtils.isEmpty(cumInvitation)?"0":cumInvitation);
        init();
    }

    /**
     * This initial "" is overwritten in onCreate by the extra, which can be null.
     */
    String cumInvitation = "";
    @Override
    protected void onResload() {
        tv_title_top.setText("累计邀请");
        // The override always allows vertical scrolling.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        initRcyclerView();
        act2();
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        eventBean.getType();
    }
    /**
     * Zero-based page number, sent as "page". Refresh resets it and load-more raises it.
     */
    private int index = 0;
    private int count = 10;
    String type = "";

    private void initRcyclerView() {
        adapter = new TDAdapter(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.openLoadAnimation();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);
        // With auto load-more off, the next page is fetched only when the user pulls up at the
        // bottom, not as soon as the end scrolls into view.
        refreshLayout.setEnableAutoLoadMore(false);
        // 刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before act2 makes the reply replace the list instead of appending to
                // it.
                index = 0;
                act2();
                // Re-enables load-more in case an earlier call marked the list as finished.
                refreshLayout.setNoMoreData(false);
                // The spinners stop after a fixed 1000 ms whether or not the request has returned,
                // so a slow reply can land after they stop.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
        // 加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so it asks for the next page; for example, after the
                // first load index goes from 0 to 1. It is not rolled back if the request fails or
                // returns nothing.
                index++;
                act2();
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }


    int jjpos = 0;
    String status = "0";
    public void act2() {
        Map<String, String> map = new HashMap<>();
        // For example, index 2 is sent as "2". status stays "0", as nothing in this class changes
        // it.
        map.put("page", "" + index);
        map.put("status", status);
        new Router<>().CommonPost("member", "recommend", map, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                LJYQBean gson = CommonCallback.buildGson().fromJson(response, LJYQBean.class);
                // the first page (index 0) replaces the list, later pages are appended
                if (index == 0) {
                    adapter.setNewData(gson.getResult());
                } else {
                    adapter.addData(gson.getResult());
                }
            }
        });
    }
}
