/*
 * A fragment that inflates frg_one and shows two three-column grids of AE templates. The first
 * grid is filled from a remote list request and the second from a built-in JSON array of three
 * entries. Both sources go through getAEImp into AETemplateInfo lists, and a tap opens
 * AEDetailActivity at that position. onInitData must run after onCreateView has bound the views,
 * because it builds the adapters that the list callback and initData write into. Separate index
 * and member requests set the top banner and the app-wide VIP flag, and button clicks become
 * EventBus events for other subscribers.
 */
package com.dordeto.jianyi.act;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.api.SdkEntry;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.publik.gson.Gson;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.OneAdapter;
import com.dordeto.jianyi.adapter.OneJCAdapter;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.model.OneFrgBean;
import com.dordeto.jianyi.model.ShareBean;
import com.dordeto.jianyi.util.ChannelUtil;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.ShareDialog;
import common.me.zjy.base.dialog.ShowActDialog;
import common.me.zjy.base.dialog.ShowImgDialog;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.CommonUtility;
import common.me.zjy.base.util.VersionUtil;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import com.sdk.dialog.ConfigData;

public class OnePtkFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    private String TAG = "MainActivity";

    public static OnePtkFragment newInstance() {
        OnePtkFragment fragment = new OnePtkFragment();
        return fragment;
    }


    private static final int RC_CAMERA_PERM = 123;

    ShareDialog shareDialog;
    ShowActDialog showActDialog;
    ShowImgDialog showImgDialog;
    private OneAdapter adapter;
    private OneAdapter adapter2;
    private OneJCAdapter oneJCAdapter;
    ListDataModel mModel;
    /**
     * Null until the first successful list reply. The rv_1 click handler passes this full list
     * while the adapter shows at most its first six items, so positions 0 to 5 refer to the same
     * indexes here.
     */
    private List<AETemplateInfo> mList;
    List<AETemplateInfo> mList2 = new ArrayList<>();

    /**
     * Bound to nine ids. Each click first makes sure the SDK is initialized, then posts an
     * EventBus event whose type number identifies the button. An id without a case does nothing
     * after the SDK check.
     */
    @OnClick({R.id.ll_cz, R.id.tv_more2, R.id.tv_sp1, R.id.tv_sp2, R.id.tv_sp3, R.id.tv_sp4, R.id.tv_sp5,
            R.id.tv_01, R.id.tv_03})
    public void onc(View view) {
        if (!SdkEntry.isInitialized()) {
            App.getInstance().initializeSdk();
        }
        new Bundle();
        switch (view.getId()) {
            case R.id.ll_cz:
                // postSticky keeps the latest EventBean cached, so a subscriber that registers
                // later still receives it. tv_more2 below uses plain post, which reaches only
                // subscribers registered at that moment.
                EventBus.getDefault().postSticky(new EventBean().setType(1001));
                break;
            case R.id.tv_more2:
                EventBus.getDefault().post(new EventBean().setType(10191));
                break;
            case R.id.tv_sp1:
                EventBus.getDefault().postSticky(new EventBean().setType(1002));
                break;
            case R.id.tv_sp2:
                EventBus.getDefault().postSticky(new EventBean().setType(1016));
                break;
            case R.id.tv_sp3:
                EventBus.getDefault().postSticky(new EventBean().setType(1034));
                break;
            case R.id.tv_sp4:
                EventBus.getDefault().postSticky(new EventBean().setType(1011));
                break;
            case R.id.tv_sp5:
                EventBus.getDefault().postSticky(new EventBean().setType(1007));
                break;
            case R.id.tv_01:
                EventBus.getDefault().postSticky(new EventBean().setType(10191));
                break;
            case R.id.tv_03:
                EventBus.getDefault().postSticky(new EventBean().setType(1039));
                break;
        }
    }

    @BindView(R.id.rv_1)
    RecyclerView rv_1;

    @BindView(R.id.rv_2)
    RecyclerView rv_2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frg_one, container, false);
        // Binding must happen before onInitData's initRecycle, which dereferences rv_1 and rv_2.
        ButterKnife.bind(this, rootView);
        // The check avoids the EventBus error on registering the same object twice, which can
        // happen if the view is recreated while this fragment instance lives on. Registration is
        // undone only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * As a sticky subscriber it receives the most recent sticky EventBean as soon as it registers,
     * delivered on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBean messageEvent) {
        messageEvent.getType();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Member data is fetched only when App holds a non-empty value from getAut. This runs on
        // every onStart, so returning to the fragment refreshes the VIP state.
        if (!TextUtils.isEmpty(App.getInstance().getAut()))
            actv();
    }

    @Override
    protected void onInitData() {
        shareDialog = new ShareDialog(getActivity());
        // initRecycle creates adapter and adapter2, and both the list callback and initData write
        // into them, so it must run first.
        initRecycle();
        act();
        mModel = new ListDataModel(new ICallBack<DataBean>() {
            @Override
            public void onSuccess(List<DataBean> data) {
                mList = getAEImp(data);
                // subList gives a view over mList capped at six items. With 20 results the grid
                // shows items 0 to 5, with 4 results it shows all four, and an empty reply shows
                // nothing.
                adapter.setNewData(mList.subList(0, Math.min(6, mList.size())));
            }

            @Override
            public void onFailed() {

            }
        });

        // The reply arrives through the ICallBack above. A failure leaves rv_1 empty because
        // onFailed does nothing.
        mModel.getList(ConfigData.APP_DATA, "videoae", "46209031", 20);

        initData();
    }

    /**
     * Fills the second grid synchronously from a fixed JSON array of three templates, so adapter2
     * must already exist.
     */
    public void initData() {
        String data = "[ {\n" +
                "\t\"cover\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187782726/cover.jpg\",\n" +
                "\t\"file\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187782726/file.zip\",\n" +
                "\t\"height\": 0,\n" +
                "\t\"id\": \"1003832\",\n" +
                "\t\"name\": \"with u\",\n" +
                "\t\"picture_need\": 0,\n" +
                "\t\"text_need\": 0,\n" +
                "\t\"updatetime\": 0,\n" +
                "\t\"video\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187782726/video.mp4\",\n" +
                "\t\"video_need\": 0,\n" +
                "\t\"width\": 0\n" +
                "},{\n" +
                "\t\"cover\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/1592301342989/cover.jpg\",\n" +
                "\t\"file\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/1592301342989/file.zip\",\n" +
                "\t\"height\": 0,\n" +
                "\t\"id\": \"1004199\",\n" +
                "\t\"name\": \"恋爱情感语录\",\n" +
                "\t\"picture_need\": 0,\n" +
                "\t\"text_need\": 0,\n" +
                "\t\"updatetime\": 0,\n" +
                "\t\"video\": \"http://media.example/vesystem/files\",\n" +
                "\t\"video_need\": 0,\n" +
                "\t\"width\": 0\n" +
                "}, {\n" +
                "\t\"cover\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187987485/cover.jpg\",\n" +
                "\t\"file\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187987485/file.zip\",\n" +
                "\t\"height\": 0,\n" +
                "\t\"id\": \"1003896\",\n" +
                "\t\"name\": \"我爱祖国\",\n" +
                "\t\"picture_need\": 0,\n" +
                "\t\"text_need\": 0,\n" +
                "\t\"updatetime\": 0,\n" +
                "\t\"video\": \"http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187987485/video.mp4\",\n" +
                "\t\"video_need\": 0,\n" +
                "\t\"width\": 0\n" +
                "}]";
        List<DataBean> dataBeanList = new ArrayList<>();
        dataBeanList = new Gson().getGson().fromJson(data, new TypeToken<List<DataBean>>() {
        }.getType());
        // mList2 is reassigned here, and the rv_2 click handler reads the field at click time, so
        // it always sees this converted list.
        mList2 = getAEImp(dataBeanList);
        adapter2.setNewData(mList2);
    }
    /**
     * 获取AE模板列表
     */
    private List<AETemplateInfo> getAEImp(List<DataBean> list) {
        List<AETemplateInfo> imps = new ArrayList<>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DataBean bean = list.get(i);
            AETemplateInfo info = new AETemplateInfo();
            info.setUrl(bean.getFile());
            info.setIconPath(bean.getCover());
            info.setName(bean.getName());
            // updatetime is numeric in DataBean and is stored as its decimal string, so 0 becomes
            // "0".
            info.setUpdatetime(Long.toString(bean.getUpdatetime()));
            // The aspect ratio is width divided by height in float arithmetic, so it never throws.
            // For example, 1280 by 720 gives about 1.78, a height of 0 with a positive width gives
            // Infinity, and the embedded entries with width and height both 0 give NaN.
            info.setCoverAsp(bean.getWidth() / (float) bean.getHeight(), bean.getWidth(), bean.getHeight());
            info.setVideoUrl(bean.getVideo());
            info.setMediaNum(bean.getPicture_need(), bean.getText_need(), bean.getVideo_need());
            imps.add(info);
        }
        // The caller's list is emptied after conversion, so the caller must not read it again. In
        // onSuccess that is the list passed back by ListDataModel.
        list.clear();
        return imps;
    }

    public void initRecycle() {
        // Three columns per row. The anonymous subclass only pins canScrollVertically to true.
        rv_1.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        // Keeps the RecyclerView itself from taking focus.
        rv_1.setFocusable(false);
        rv_2.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        rv_2.setFocusable(false);

        initAdapter();
    }

    /**
     * Each grid gets its own OneAdapter. The two click handlers differ only in which list they
     * pass and in the last two arguments to gotoAEDetail.
     */
    private void initAdapter() {
        adapter = new OneAdapter(getActivity());
        adapter.openLoadAnimation();
        rv_1.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because mList always comes from getAEImp, which returns an
                // ArrayList.
                AEDetailActivity.gotoAEDetail(OnePtkFragment.this.getContext(), (ArrayList<AETemplateInfo>) mList, position, false, 700);

            }
        });
        adapter2 = new OneAdapter(getActivity());
        adapter2.openLoadAnimation();
        rv_2.setAdapter(adapter2);
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AEDetailActivity.gotoAEDetail(OnePtkFragment.this.getContext(), (ArrayList<AETemplateInfo>) mList2, position, true, 800);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @BindView(R.id.iv_top)
    ImageView iv_top;
    @BindView(R.id.ll_zxtx)
    LinearLayout ll_zxtx;

    /**
     * Sends the device's unique id and the app id to the index/index endpoint. The reply supplies
     * the banner image for iv_top and a version value that is compared with this build's version
     * code.
     */
    public void act() {
        Map<String, String> param = new HashMap<>();
        param.put("phone_flag", CommonUtility.getUniqueId(getActivity()));
        param.put("appid", App.getInstance().getAppid());

        new Router<String>().CommonPost("index", "index", param, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                OneFrgBean bean = CommonCallback.buildGson().fromJson(response, OneFrgBean.class);
                // Any failure here, such as a missing result or an empty banner list, is swallowed
                // so the version check below still runs.
                try {
                    GlideImgManager.glideLoader(OnePtkFragment.this.getActivity(), Router.BURL + bean.getResult().getBanner().get(0).getImage(), iv_top);
                } catch (Exception e) {

                }

                // When VersionUtil.isUp returns true for the server version against this build's
                // version code, a sticky event of type 10004 is posted for whichever subscriber
                // handles it.
                if (VersionUtil.isUp(bean.getVersion(), ChannelUtil.getVersionCode(OnePtkFragment.this.getActivity()))) {
                    EventBus.getDefault().postSticky(new EventBean().setType(10004));
                }
            }
        });
    }

    boolean isVip = false;

    public void actv() {
        HashMap<String, String> param = new HashMap<>();

        // member/index is posted with an empty parameter map.
        new Router<String>().CommonPost("member", "index", param, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                MemberBean bean = CommonCallback.buildGson().fromJson(response, MemberBean.class);
                // isVip is set to true before parsing, so a level outside V0 to V4 leaves it true.
                // Only V0 makes it false.
                isVip = true;
                try {
                    // The parsed value is discarded, so the call acts only as a check. A
                    // non-numeric login_num throws and skips both the level switch and setISVIP.
                    Integer.parseInt(bean.getData().getLogin_num());
                    switch (bean.getData().getLevel()) {
                        case "V0":
                            isVip = false;
                            break;
                        case "V1":
                            isVip = true;
                            break;
                        case "V2":
                            isVip = true;
                            break;
                        case "V3":
                            isVip = true;
                            break;
                        case "V4":
                            isVip = true;
                            break;
                    }
                    // The app-wide flag comes from the data's type field, not from isVip.
                    App.getInstance().setISVIP(bean.getData().isType());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches share settings, stores them app-wide and toggles the ll_zxtx row. "0" hides it, "1"
     * shows it, and any other value leaves it unchanged.
     */
    public void act1() {
        HashMap<String, String> param = new HashMap<>();

        new Router<String>().CommonPost("index", "share", param, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                ShareBean bean = CommonCallback.buildGson().fromJson(response, ShareBean.class);
                App.getInstance().setShareBean(bean);
                switch (bean.getSite_open()) {
                    case "0":
                        ll_zxtx.setVisibility(View.GONE);
                        break;
                    case "1":
                        ll_zxtx.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    /**
     * EasyPermissions calls this method again once every permission for RC_CAMERA_PERM has been
     * granted. When all three are already held, it does nothing.
     */
    @AfterPermissionGranted(RC_CAMERA_PERM)
    public void cameraTask() {
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(this, getString(R.string.allowlocation), RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and re-run the annotated cameraTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * True only when all three storage and camera permissions are held.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

}
