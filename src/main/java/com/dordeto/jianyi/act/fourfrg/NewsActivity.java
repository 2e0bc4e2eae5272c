/*
 * Shows a list fetched from the "news"/"list" endpoint in a RecyclerView, and opens ResultActivity
 * with a row's title and id when that row is tapped. onCreate inflates the layout, binds views,
 * registers with EventBus, tints the status bar and calls init(). The onResload override sets the
 * title, the layout manager and the adapter, then starts the request whose callback fills the
 * adapter. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.adapter.NewsAdapter;
import com.dordeto.jianyi.model.CJWTBean;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BaseActivity;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsActivity extends BaseActivity {

    private String TAG = "XTTZActivity";

    @BindView(R.id.tv_title_top)
    TextView tv_title_top;

    /**
     * The only bound click target is the back arrow, which closes this screen.
     */
    @OnClick({R.id.iv_bac})
    void onc(View view) {
        switch (view.getId()) {
            case R.id.iv_bac:
                finish();
                break;
        }
    }

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    private NewsAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_new);
        ButterKnife.bind(this);
        // Because onMessageEvent is a sticky subscriber, EventBus also delivers the most recent
        // sticky EventBean here at registration time.
        EventBus.getDefault().register(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.defbac), 0);
        init();

    }

    @Override
    protected void onResload() {
        tv_title_top.setText("常见问题");
        // Vertical list layout whose canScrollVertically always returns true.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // initRcyclerView creates the adapter that act()'s response callback writes into, so it
        // runs before the request is sent.
        initRcyclerView();
        act();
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

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBean event) {
        event.getType();
    }

    private void initRcyclerView() {
        adapter = new NewsAdapter(this);
        //条目点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are CJWTBean.ResultBean, the element type that act() hands to setNewData.
                CJWTBean.ResultBean orderBean = (CJWTBean.ResultBean)adapter.getItem(position);
                Bundle bundle = new Bundle();
                // ResultActivity receives the row title, a fixed type label equal to this screen's
                // title, and the row id under the key "catid".
                bundle.putString("title",orderBean.getTitle());
                bundle.putString("type","常见问题");
                bundle.putString("catid",orderBean.getId());
                openActivity(ResultActivity.class,bundle);
            }
        });
        // Enables BaseQuickAdapter's item appearance animation.
        adapter.openLoadAnimation();
        mRecyclerView.setAdapter(adapter);
    }

    public void act(){
        Map<String, String> mMap = new HashMap<>();
        // The request carries an empty parameter map.
        new Router<>().CommonPost("news", "list", mMap, this).execute(new CommonCallback<String>(this) {
            @Override
            public void onResponse(String response, int id) {
                // Parsed with the shared Gson from CommonCallback; setNewData replaces the
                // adapter's whole list instead of appending to it.
                CJWTBean data = CommonCallback.buildGson().fromJson(response, CJWTBean.class);
                adapter.setNewData(data.getResult());
            }
        });
    }

}
