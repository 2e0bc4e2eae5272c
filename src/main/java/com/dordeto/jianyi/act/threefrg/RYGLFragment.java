/*
 * Shows a three-column grid of courses for one category and opens a result screen when a course is
 * tapped. onCreateView inflates the layout, registers with EventBus and binds the views.
 * onInitData then sets the grid layout manager and calls initRcyclerView, so it depends on the
 * bound RecyclerView from onCreateView. initRcyclerView creates and attaches the adapter and then
 * calls act, which posts a course/index request for the catid and puts the parsed list into the
 * adapter. The EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.dordeto.jianyi.act.threefrg;

import android.os.Bundle;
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
import com.dordeto.jianyi.act.ResultActivity;
import com.dordeto.jianyi.adapter.FourFrgAdapter;
import com.dordeto.jianyi.model.JCBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  功能： 课程
 */
public class RYGLFragment extends BaseFragment {
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    private FourFrgAdapter adapter;
    /**
     * Category id sent with the course request; it is only set through getInstance, and an empty
     * value makes act request category "2".
     */
    String catid="";


    /**
     * catid is kept in a plain field, not in fragment arguments, so a fragment that the system
     * recreates starts again with the empty default and loads category "2".
     */
    public static RYGLFragment getInstance(String catid) {
        RYGLFragment fragment = new RYGLFragment();
        fragment.catid = catid;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.frg_wf, null, false);
        // The check keeps a rebuilt view from registering this fragment a second time, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //绑定ButterKnife
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onInitData() {

        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                //我们可以控制GridView能否通过itemview自上到下来滑动;
                return true;
            }
        });

        initRcyclerView();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undone in onDestroyView rather than onDestroy, which pairs it with the registration in
        // onCreateView so that each view lifetime registers once.
        EventBus.getDefault().unregister(this);
    }

    private void initRcyclerView() {
        adapter = new FourFrgAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because FourFrgAdapter is typed to JCBean.ResultBean.ListBean.
                // The tapped item's id becomes the catid handed to ResultActivity, together with
                // its name as the title.
                JCBean.ResultBean.ListBean  chlidBean= (JCBean.ResultBean.ListBean ) adapter.getItem(position);
                Bundle bundle=new Bundle();
                bundle.putString("title",chlidBean.getName());
                bundle.putString("type","教程");
                bundle.putString("catid",chlidBean.getId());
              openActivity(ResultActivity.class,bundle);


            }
        });
        adapter.openLoadAnimation();

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);
        // Runs only after the adapter exists and is attached, because the response callback writes
        // straight into adapter.
        act();
    }




    /***
     * 事件分发器
     * @param eventBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean eventBean) {
        eventBean.getType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void act(){
        Map<String, String> map = new HashMap<>();
        // A null or empty catid sends "2". For getInstance("5") the request map holds catid=5.
        map.put("catid", TextUtils.isEmpty(catid)?"2":catid);
        new Router<>().CommonPost("course", "index",map,getActivity())
                .execute(new CommonCallback<String>(getActivity()) {
                    @Override
                    public void onResponse(String response, int id2) {
                        JCBean data = CommonCallback.buildGson().fromJson(response,JCBean.class);

                        // setNewData replaces the adapter's list instead of appending, so calling
                        // act again refreshes the grid.
                        adapter.setNewData(data.getResult().getList());
                    }
                });
    }

}
