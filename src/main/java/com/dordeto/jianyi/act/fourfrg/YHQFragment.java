/*
 * Shows one category of "ticket" entries (YHQBean.DataBean) in a RecyclerView, with the category
 * fixed by the type string given to getInstance. act2 chooses the endpoint action and parameters
 * from that type and fills the adapter. Tapping an item's child view calls act1 with that item's
 * id, which posts "ticket"/"add", removes the tapped row and broadcasts EventBean type 100001.
 * Every registered instance receives that event, and only the instance whose type is "未使用"
 * reloads. EventBus registration happens in onCreateView and is undone in onDestroyView.
 */
package com.dordeto.jianyi.act.fourfrg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.YhqFrgAdapter;
import com.dordeto.jianyi.model.CommonBean;
import com.dordeto.jianyi.model.YHQBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YHQFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    private YhqFrgAdapter adapter;

    /**
     * Set only by getInstance; the "" default matches no case in act2's switch.
     */
    String type = "";

    /**
     * Set by act2's switch; when type matches no case it keeps its previous value, which is null
     * on the first call.
     */
    String act;
    /**
     * Position of the last tapped row, read later by act1's callback; stays -1 until the first
     * tap.
     */
    int lostPos = -1;


    /**
     * The type is stored directly on the new instance, not placed in a Bundle of arguments.
     */
    public static YHQFragment getInstance(String type) {
        YHQFragment sf = new YHQFragment();
        sf.type = type;
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_yhq, null, false);
        // EventBus throws if the same subscriber registers twice, so a view created again after
        // one that was never torn down does not register a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    protected void onInitData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        initRcyclerView();
        // Runs after initRcyclerView because that method creates the adapter.
        adapter.setType(type);
        act2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initRcyclerView() {
        adapter = new YhqFrgAdapter(getActivity());
        //条目点击
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                YHQBean.DataBean orderBean = (YHQBean.DataBean)adapter.getItem(position);
                // Stored before the request is sent; the callback removes whatever position
                // lostPos holds when the response arrives.
                lostPos = position;
                act1(orderBean.getId());
            }
        });
        adapter.openLoadAnimation();
        mRecyclerView.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        int type = event.getType();
        switch (type) {
            // 100001 is posted by act1; among all instances, only the "未使用" one reloads its list.
            case 100001:
                switch (this.type) {

                    case "未使用":
                        act2();
                        break;

                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void act2() {
        Map<String, String> mMap = new HashMap<>();
        // "未领取" calls index with no parameters; "未使用" calls myticket with status 1, "已使用" with
        // status 2, and "已过期" with express_flag 1.
        switch (type) {
            case "未领取":
                act = "index";
                break;

            case "未使用":
                act = "myticket";
                mMap.put("status", "1");
                break;

            case "已使用":
                act = "myticket";
                mMap.put("status", "2");
                break;

            case "已过期":
                act = "myticket";
                mMap.put("express_flag", "1");
                break;

        }
        new Router<>().CommonPost("ticket", act, mMap, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                try {
                    YHQBean data = CommonCallback.buildGson().fromJson(response, YHQBean.class);
                    List<YHQBean.DataBean> date = data.getData();
                    // For "未使用", only entries whose express_flag is 0 are kept; for example, flags
                    // [0, 1, 0] produce two rows.
                    if (type.equals("未使用")) {
                        List<YHQBean.DataBean> data1 = new ArrayList<>();
                        for (int i = 0; i < date.size(); i++) {
                            if (date.get(i).getExpress_flag() == 0) {
                                data1.add(date.get(i));
                            }
                        }
                        adapter.setNewData(data1);
                    } else {
                        // The other types show the list exactly as returned.
                        adapter.setNewData(date);
                    }
                } catch (Exception e) {
                    // a malformed response leaves the list as it is
                }
                // Runs whether or not parsing succeeded.
                setemptyv(adapter);
            }
        });
    }

    public void act1(String yhqid) {
        Map<String, String> mMap = new HashMap<>();
        // The "" + concatenation turns a null id into the string "null".
        mMap.put("id", ""+yhqid);
        new Router<>().CommonPost("ticket", "add", mMap, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                CommonBean data = CommonCallback.buildGson().fromJson(response, CommonBean.class);
                // The message comes from the response's errmsg, and the row is removed whatever
                // that response contains.
                showToast(data.getErrmsg());
                adapter.remove(lostPos);
                // The event is delivered to every registered subscriber, including this fragment
                // itself.
                EventBus.getDefault().post(new EventBean().setType(100001));
            }
        });
    }
}
