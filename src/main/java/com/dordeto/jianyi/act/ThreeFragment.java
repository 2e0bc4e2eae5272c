/*
 * Shows two three-column grids filled from the course/index endpoint once the view exists.
 * onInitData sets up one FourFrgAdapter per RecyclerView and schedules act() about 500 ms later.
 * act() posts with no parameters, keeps the returned categories, and calls actDetail for the first
 * two, whose lists fill the first and second grid respectively. Tapping an item in either grid
 * opens ResultActivity with the item's name and id. The fragment is registered on the EventBus
 * from onCreateView until onDestroyView.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.FourFrgAdapter;
import com.dordeto.jianyi.model.JCBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeFragment extends BaseFragment {

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.rv2)
    RecyclerView mRecyclerView2;

    /**
     * Backs mRecyclerView; actDetail fills it when type is 1.
     */
    private FourFrgAdapter adapter;
    /**
     * Backs mRecyclerView2; actDetail fills it for any type other than 1.
     */
    private FourFrgAdapter adapter2;
    /**
     * Categories from the first course/index response, stored by act(); only entries 0 and 1 are
     * used.
     */
    List<JCBean.ResultBean.CategoryBean> category;

    public ThreeFragment(){}


    /**
     * The argument has no effect on the returned fragment.
     */
    public static ThreeFragment newInstance(String param1){
        ThreeFragment fragment = new ThreeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.frg_three, container, false);
        ButterKnife.bind(this, view);
        // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced when the view is re-created.
        EventBus.getDefault().register(this);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onInitData() {

        adapter = new FourFrgAdapter(getActivity());
        // The item is cast to ListBean, so the adapter's data must hold ListBean entries; the
        // second grid's listener below does the same.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JCBean.ResultBean.ListBean item = (JCBean.ResultBean.ListBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title",item.getName());
                bundle.putString("type","教程");
                bundle.putString("catid",item.getId());

                openActivity(ResultActivity.class,bundle);
            }
        });
        adapter.openLoadAnimation();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);
        // Three columns, and canScrollVertically returns false, so this grid never scrolls
        // vertically on its own.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter2 = new FourFrgAdapter(getActivity());
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JCBean.ResultBean.ListBean item = (JCBean.ResultBean.ListBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("title",item.getName());
                bundle.putString("type","教程");
                bundle.putString("catid",item.getId());

                openActivity(ResultActivity.class,bundle);
            }
        });
        adapter2.openLoadAnimation();
        mRecyclerView2.setAdapter(adapter2);
        mRecyclerView2.setFocusable(false);
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView2.setLayoutManager(gridLayoutManager2);

        try {
            // The no-argument Handler uses the calling thread's Looper, so act() later runs on the
            // thread that ran onInitData.
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    act();
                }
            };
            handler.postDelayed(runnable, 500);
        }catch (Exception e){}
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean event) {
        event.getType();
    }

    public void act() {

        // Empty parameter map: this first request sends no catid.
        Map<String, String> map = new HashMap<>();

        Router<String> router = new Router<>();
        router.CommonPost("course", "index", map, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String baseEntity, int id) {
                JCBean response = CommonCallback.buildGson().fromJson(baseEntity, JCBean.class);
                try {

                   // A null result throws here and the catch ends the callback. With fewer than
                   // two categories, get throws IndexOutOfBoundsException; with exactly one, the
                   // first request has already been sent.
                   category = response.getResult().getCategory();
                    // Category 0 fills the first grid (type 1) and category 1 fills the second
                    // (type 2).
                    actDetail(category.get(0).getCatid(),1);
                    actDetail(category.get(1).getCatid(),2);
                }
                catch (Exception e){}

            }
        });
    }

    /**
     * Posts course/index for one category and hands the returned list to the grid chosen by type:
     * 1 selects adapter, and any other value selects adapter2.
     */
    public void actDetail(String catid,int type) {

        Map<String, String> map = new HashMap<>();
        // A null or empty catid falls back to "2"; for example, actDetail(null, 2) sends catid=2
        // and fills adapter2.
        map.put("catid",TextUtils.isEmpty(catid)?"2":catid);
        Router<String> router = new Router<>();
        router.CommonPost("course", "index", map, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String baseEntity, int id) {
                try {

                JCBean response = CommonCallback.buildGson().fromJson(baseEntity, JCBean.class);



                if (type==1) {
                    // setNewData replaces the adapter's whole list rather than appending, so
                    // repeated calls show only the latest response.
                    adapter.setNewData(response.getResult().getList());
                }
                else {
                    adapter2.setNewData(response.getResult().getList());
                }}
                catch (Exception e){}
            }
        });
    }


}
