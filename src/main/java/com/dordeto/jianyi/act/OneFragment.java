/*
 * Builds the home screen: a paged template grid filtered by category, a fixed three-item template
 * grid parsed from embedded JSON, a top banner, and two category tab bars. onInitData fires the
 * share-config request, creates the grids and their adapters, fires the banner and version
 * request, fills the fixed grid, fetches categories, then loads page 1 of the default category.
 * inittype and loadDef hold the current category and page; tab selections and the tv_hyp buttons
 * change them and call loadBottonData again. A tap on either grid opens the detail screen only
 * when cameraTask reports that permissions are already granted. Most buttons just post EventBean
 * codes on EventBus; the fragment registers itself in onCreateView and unregisters in onDestroy.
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
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;
import com.pelvovik.api.SdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.adapter.BasePageAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.publik.adapter.MyPagerAdapter;
import com.dalrivio.publik.gson.Gson;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.model.bean.DataBean;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.ICallBack;
import com.dalrivio.publik.mvp.model.TypeDataModel;
import com.dalrivio.publik.utils.ModeDataUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dorlera.edit.R;
import com.dordeto.jianyi.adapter.OneAdapter;
import com.dordeto.jianyi.adapter.OneJCAdapter;
import com.dordeto.jianyi.model.MemberBean;
import com.dordeto.jianyi.model.OneFrgBean;
import com.dordeto.jianyi.model.ShareBean;
import com.dordeto.jianyi.util.ChannelUtil;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.TabEntity;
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

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import com.sdk.dialog.ConfigData;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report back here; both callbacks are empty, so a grant does not by itself open a template.
 */
public class OneFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tabLayout)
    TabLayout tablayout;
    @BindView(R.id.iv_top)
    ImageView iv_top;
    /**
     * The scroll listener in onInitData shows this once the scroll offset reaches the height of
     * ll_xd and hides it below that.
     */
    @BindView(R.id.rl_xd)
    RelativeLayout rl_xd;
    @BindView(R.id.ll_xd)
    LinearLayout ll_xd;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.activity_train_common)
    CommonTabLayout activityTrainCommon;

    /**
     * A second copy of the category tabs: it gets the same tab data as activityTrainCommon, and a
     * selection on either bar moves the other to the same position.
     */
    @BindView(R.id.activity_train_common2)
    CommonTabLayout activityTrainCommon2;
    /**
     * act1 shows or hides this from the site_open value returned by the share request.
     */
    @BindView(R.id.ll_zxtx)
    LinearLayout ll_zxtx;

    private static final int RC_CAMERA_PERM = 123;
    private String TAG = "MainActivity";
/**
 * Filled in the category callback and used as tab data by both tab bars, so the two bars always
 * get identical titles.
 */
private ArrayList<CustomTabEntity> mTabEntities_time = new ArrayList<>();
    private String[] mTitles = {"模板", "教程"};
    @BindView(R.id.rv_1)
    RecyclerView rv_1;

    @BindView(R.id.rv_2)
    RecyclerView rv_2;

    /**
     * Adapter for rv_1, the paged grid; adapter2 below serves rv_2, the fixed list.
     */
    private AEModeAdapter adapter;
    private OneAdapter adapter2;
    private OneJCAdapter oneJCAdapter;
    private List<AETemplateInfo> admList;

    UIConfiguration uiConfiguration;
    /**
     * Category id sent with every page request; this starting value is used for the first load,
     * before any tab is selected.
     */
    String inittype = "89914103";
    TypeDataModel mTypeDataModelModel;
    ListDataModel mModel;
    /**
     * Page number sent to getList: starts at 1, goes up by one on each tv_hyp or tv_hyp2 press,
     * and goes back to 1 when a category tab is chosen.
     */
    int loadDef = 1;

    /**
     * Items of rv_2; initData rebuilds it, and the same list is cast and handed to the detail
     * screen when an item is tapped.
     */
    List<AETemplateInfo> mList2 = new ArrayList<>();
    ShowActDialog showActDialog;
    ShowImgDialog showImgDialog;
    ShareDialog shareDialog;
    /**
     * Set by actv from the member level returned by the server.
     */
    boolean isVip = false;

    public static OneFragment newInstance() {
        OneFragment frg = new OneFragment();
        return frg;
    }

    @OnClick({R.id.ll_cz, R.id.tv_sp1, R.id.tv_sp2, R.id.tv_sp3, R.id.tv_sp4, R.id.tv_sp5, R.id.tv_more2, R.id.tv_tk, R.id.tv_01, R.id.tv_03, R.id.tv_mv, R.id.iv_vip, R.id.tv_hyp, R.id.tv_hyp2})
    public void onc(View view) {
        if (!SdkEntry.isInitialized()) {
            App.getInstance().initializeSdk();
        }
        Bundle bundle = new Bundle();

        switch (view.getId()) {
            case R.id.tv_hyp:
            case R.id.tv_hyp2:
                // The page callback hands only the new page's items to setList, so each press
                // shows the next page from the server for the same category.
                loadDef = loadDef + 1;
                loadBottonData();
                break;
            case R.id.iv_vip:
                openActivity(VipActivity.class);
                break;
            case R.id.ll_cz:
                EventBus.getDefault().postSticky(new EventBean().setType(1001));
                break;
            case R.id.tv_mv:
                EventBus.getDefault().postSticky(new EventBean().setType(1002));
                break;
            case R.id.tv_more2:
                // Unlike tv_01, which sends the same code as a sticky post, this post reaches only
                // subscribers registered at that moment.
                EventBus.getDefault().post(new EventBean().setType(10191));
                break;
            case R.id.tv_01:
                EventBus.getDefault().postSticky(new EventBean().setType(10191));
                break;
            case R.id.tv_03:
                EventBus.getDefault().postSticky(new EventBean().setType(1039));
                break;
            case R.id.tv_sp1:
                EventBus.getDefault().postSticky(new EventBean().setType(10051));
                break;
            case R.id.tv_sp2:
                EventBus.getDefault().postSticky(new EventBean().setType(1011));
                break;
            case R.id.tv_sp3:
                EventBus.getDefault().postSticky(new EventBean().setType(1034));
                break;
            case R.id.tv_sp4:
                EventBus.getDefault().postSticky(new EventBean().setType(1039));
                break;
            case R.id.tv_sp5:
                EventBus.getDefault().postSticky(new EventBean().setType(10061));
                break;
            case R.id.tv_tk:
                EventBus.getDefault().postSticky(new EventBean().setType(1008));
                break;

        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_one, container, false);
        // Views must be bound here, before onInitData runs, because it touches nestedScrollView,
        // rv_1 and rv_2.
        ButterKnife.bind(this, view);
        // EventBus throws if an object registers twice, and onCreateView can run again on the same
        // instance before onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    /**
     * As a sticky subscriber this gets the last sticky EventBean as soon as it registers,
     * including codes this fragment posted from onc, but no type leads to any action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBean eventBean) {
        switch (eventBean.getType()) {
            case 0:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Member details are fetched only while App holds a non-empty auth value, and again on
        // every start, so the VIP state follows the latest server answer.
        if (!TextUtils.isEmpty(App.getInstance().getAut())) {
            actv();
        }

    }

    /**
     * Returns the list it is given, so mList and the rv_1 adapter end up holding the same list
     * instance.
     */
    private List<AETemplateInfo> getAEImp(List<AETemplateInfo> datas) {
        return datas;
    }

    @Override
    protected void onInitData() {

        shareDialog = new ShareDialog(getActivity());

        nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, with ll_xd 600 px tall, scrollY 599 hides rl_xd and 600 shows it.
                if (scrollY >= ll_xd.getHeight()) {
                    rl_xd.setVisibility(View.VISIBLE);
                } else {
                    rl_xd.setVisibility(View.GONE);
                }
            }
        });
        // The network calls are asynchronous, so their responses may arrive after the local setup
        // below has finished.
        act1();

        // initRecycle creates adapter and adapter2; initData and loadBottonData dereference them,
        // so it must run before both.
        initRecycle();
        act();
        initData();
        initPaperData();
        // The first load uses the starting inittype and loadDef 1; the category tabs fetched by
        // initPaperData replace inittype only when the user picks one.
        loadBottonData();
    }

    public void loadBottonData() {
        // Each call builds a new ListDataModel. onData stores the page as mList, which
        // onSelectedImp indexes by tapped position. onFailed and onSuccess do nothing, so a failed
        // request leaves the grid showing the previous page.
        mModel = new ListDataModel(new ListDataModel.PageCallBack<AETemplateInfo>() {
            @Override
            public void onData(List<AETemplateInfo> datas, String nextPage, int total, int page) {
                mList = getAEImp(datas);
                adapter.setList(datas, BasePageAdapter.FootLoading.LOADING_NO);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(List<AETemplateInfo> datas) {

            }
        });
        // Arguments are the app key, the resource type "videoae", the current category id and the
        // page number.
        mModel.getList(ConfigData.APP_DATA, "videoae", inittype, loadDef);
    }

    public void initData() {
        // Focus goes to the scroll view; initRecycle makes both grids non-focusable so they do not
        // take it.
        nestedScrollView.requestFocus();
        mList2 = new ArrayList<>();
        // Three fixed templates, each with cover, file and video URLs, an id and a name, parsed
        // into DataBean objects below.
        String datas ="[ {\n" +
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
        List<DataBean> list = null;

        list = new Gson().getGson().fromJson(datas, new TypeToken<List<DataBean> >() {}.getType());
        // If parsing yields null, mList2 stays empty and adapter2 is given an empty list.
        if (list != null) {
            mList2.addAll(ListDataModel.toAETemplate(list));
        }
        // adapter2 and the field share one list, so the position from an item click indexes the
        // list handed to the detail screen.
        adapter2.setNewData(mList2);
    }

    public void initRecycle() {
        // Two columns for the paged grid and three for the fixed one; the anonymous subclasses
        // only override canScrollVertically to return true.
        rv_1.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return true;//竖直方向
            }
        });
        rv_1.setFocusable(false);
        rv_2.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return true;//竖直方向
            }
        });
        rv_2.setFocusable(false);
        initAdapter();
    }


    private void initAdapter() {

        adapter = new AEModeAdapter(getContext());
        adapter2 = new OneAdapter(getActivity());

        // A tap on the paged grid passes only the position; onSelectedImp looks the item up in
        // mList.
        adapter.setOnItemClickListener((OnItemClickListener<AETemplateInfo>) (position, entity) -> {
            onSelectedImp(position);
        });

        rv_1.setAdapter(adapter);

        // Enables BaseQuickAdapter's item animation as rows are first shown.
        adapter2.openLoadAnimation();

        rv_2.setAdapter(adapter2);

        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position1) {
                // The fixed grid opens the detail screen with mList2, flag true and 800, while the
                // paged grid passes mList, false and 700.
                if(cameraTask()) {
                    AEDetailActivity.gotoAEDetail(getContext(), (ArrayList<AETemplateInfo>) mList2, position1, true, 800);
                }
            }

        });
    }

    @AfterPermissionGranted(RC_CAMERA_PERM)
    public boolean cameraTask() {
        if (hasCameraPermission()) {
            // Have permission, do the thing!
            return true;
        } else {
            // commonDialog is assigned before either button can be pressed, so both click handlers
            // dismiss this same dialog.
            commonDialog = (new MaterialDialog(getActivity()))
                    .setTitle("权限申请")
                    .setMessage("App需要使用以下权限\n1.访问媒体及文件权限使用说明：用于视频剪辑、存储等场景\n2.相机权限使用说明：用于拍摄、录制视频等场景\n3.麦克风权限使用说明：用于录制音频等场景")
                    .setPositiveButton("同意", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            // Asks through the host activity for storage, camera and audio
                            // permissions under RC_CAMERA_PERM.
                            EasyPermissions.requestPermissions(getActivity(), "用于拍摄、录制视频等场景", RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
            commonDialog.show();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions uses these results to call onPermissionsGranted or onPermissionsDenied
        // on this fragment and to run methods annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    /**
     * A denial leaves the screen as it is; the next tap on a template shows the consent dialog
     * again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * Checks storage read and write and camera; RECORD_AUDIO, though requested in the dialog, does
     * not take part in this check.
     */
    private boolean hasCameraPermission() {
        return EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * position indexes mList, the page last delivered by loadBottonData, which is also what rv_1
     * shows.
     */
    private void onSelectedImp(int position) {
        if(cameraTask()) {
            AEDetailActivity.gotoAEDetail(getContext(), (ArrayList<AETemplateInfo>) mList, position, false, 700);
        }
    }

    /**
     * Null until the first page arrives, and replaced with each new page.
     */
    private List<AETemplateInfo> mList;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts the device id and app id to the index endpoint. From the reply it loads the first
     * banner image, prefixed with Router.BURL, into iv_top, and posts sticky type 10004 when
     * VersionUtil.isUp reports the server version is newer than the installed version code.
     */
    public void act() {
        Map<String, String> mmap = new HashMap<>();
        mmap.put("phone_flag", CommonUtility.getUniqueId(getActivity()));
        mmap.put("appid", App.getInstance().getAppid());

        Router<String> router = new Router<String>();
        router.CommonPost("index", "index", mmap, getActivity()).execute(new CommonCallback<String>(getActivity()) {

            @Override
            public void onResponse(String response, int id) {
                OneFrgBean bean = CommonCallback.buildGson().fromJson(response, OneFrgBean.class);
                // A missing result or an empty banner list throws inside this block (get(0) on an
                // empty list), so iv_top keeps its current image and the version check below still
                // runs.
                try {
                    GlideImgManager.glideLoader(getActivity(), Router.BURL + bean.getResult().getBanner().get(0).getImage(), iv_top);
                } catch (Exception e) {

                }

                if (VersionUtil.isUp(bean.getVersion(), ChannelUtil.getVersionCode(getActivity()))) {
                    EventBus.getDefault().postSticky(new EventBean().setType(10004));
                }

            }

        });
    }

    /**
     * Fetches member data and stores the VIP flag in App. isVip starts at true and becomes false
     * only for level "V0": "V0" gives false, "V2" or any other non-null level gives true.
     */
    public void actv() {
        HashMap<String, String> mmap = new HashMap<>();

        Router<String> router = new Router<String>();
        router.CommonPost("member", "index", mmap, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                MemberBean bean = CommonCallback.buildGson().fromJson(response, MemberBean.class);
                isVip = true;
                try {
                    // logNum is not read later, but a non-numeric login_num throws here and skips
                    // both the level switch and setISVIP, leaving isVip true and App's flag
                    // unchanged.
                    int logNum = Integer.parseInt(bean.getData().getLogin_num());
                    switch (bean.getData().getLevel()) {
                        case "V0":
                            isVip = false;
                            break;
                        default:
                            isVip = true;
                            break;
                    }

                    App.getInstance().setISVIP(bean.getData().isType());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches share settings and stores them in App before reading site_open.
     */
    public void act1() {
        HashMap<String, String> mmap = new HashMap<>();

        Router<String> router = new Router<String>();
        router.CommonPost("index", "share", mmap, getActivity()).execute(new CommonCallback<String>(getActivity()) {
            @Override
            public void onResponse(String response, int id) {
                ShareBean bean = CommonCallback.buildGson().fromJson(response, ShareBean.class);
                App.getInstance().setShareBean(bean);
                // "1" shows ll_zxtx and "0" hides it; any other value leaves its visibility
                // unchanged.
                switch (bean.getSite_open()) {
                    case "1":
                        ll_zxtx.setVisibility(View.VISIBLE);
                        break;
                    case "0":
                        ll_zxtx.setVisibility(View.GONE);
                        break;
                }

            }
        });
    }

    /**
     * Ignores a zero container id or a null fragment; otherwise swaps the child fragment in that
     * container in one committed transaction.
     */
    void changeFragment(@IdRes int id, Fragment fragment) {
        if (0 == id || null == fragment) {
            return;
        }

        FragmentManager fmgr = getChildFragmentManager();
        FragmentTransaction ft = fmgr.beginTransaction();
        ft.replace(id, fragment);
        ft.commit();
    }

    /**
     * Tab titles come from each TypeBean's name, in list order; the fragment list given to
     * MyPagerAdapter is built empty here. The pager and tabs are linked both ways: paging moves
     * the selected tab, and selecting a tab smooth-scrolls the pager.
     */
    private void initPager(List<TypeBean> typeInfos, String inittype) {
        int count = typeInfos.size();
        String[] strings = new String[count];
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            strings[i] = typeInfos.get(i).getName();
        }

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), strings, fragments);
        tablayout.setTabsFromPagerAdapter(adapter);
        tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tablayout));
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setAdapter(adapter);

        // Closes the loading dialog once the pager is set up.
        SysAlertDialog.cancelLoadingDialog();
    }



    /**
     * Reads the SDK UI config and fetches categories when mResTypeUrl is set, or when both
     * mResTypeUrl and mAEUrl are empty. Traced: mResTypeUrl "x" fetches from x; both empty fetches
     * from ModeDataUtils.TYPE_URL; only mAEUrl set fetches nothing, so the tab bars stay empty.
     * Exceptions thrown here, such as from getSdkService, are swallowed and also leave the tabs
     * empty.
     */
    private void initPaperData() {
        try {
            uiConfiguration = com.dalrivio.lite.api.SdkEntry.getSdkService().getUIConfig();

            String resTypeUrl;
            if (!TextUtils.isEmpty(uiConfiguration.mAEUrl)) {
                String aeurl = uiConfiguration.mAEUrl;
            }
            if (!TextUtils.isEmpty(uiConfiguration.mResTypeUrl) || (TextUtils.isEmpty(uiConfiguration.mResTypeUrl) && TextUtils.isEmpty(uiConfiguration.mAEUrl))) {
                resTypeUrl = TextUtils.isEmpty(uiConfiguration.mResTypeUrl) ? ModeDataUtils.TYPE_URL : uiConfiguration.mResTypeUrl;
                mTypeDataModelModel = new TypeDataModel(new ICallBack<TypeBean>() {
                    @Override
                    public void onSuccess(List<TypeBean> datas) {
                        // Keeps only categories whose name matches one of six fixed names, in
                        // server order rather than the order written here; for example, server
                        // order [推荐, 音乐, 卡点] gives tabs [推荐, 卡点].
                        List<TypeBean> listtemp =new ArrayList<>();
                        for(int j=0;j<datas.size();j++){
                            if(datas.get(j).getName().equals("抖音")||
                                    datas.get(j).getName().equals("早晚安")||
                                    datas.get(j).getName().equals("节日热点")||
                                    datas.get(j).getName().equals("推荐")||
                                    datas.get(j).getName().equals("流行元素")||
                                    datas.get(j).getName().equals("卡点")){
                                listtemp.add(datas.get(j));
                            }
                        }
                        // Tab positions equal listtemp indices, which the select listeners rely on
                        // to look up the category id.
                        for (int i = 0; i < listtemp.size() ; i++) {
                            mTabEntities_time.add(new TabEntity().setTitle(listtemp.get(i).getName()));
                        }
                        activityTrainCommon.setTabData(mTabEntities_time);

                        activityTrainCommon.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                // A new category restarts paging at 1, reloads the grid, then
                                // moves the other bar to the same tab.
                                inittype = listtemp.get(position).getId();
                                loadDef = 1;
                                loadBottonData();
                                activityTrainCommon2.setCurrentTab(position);
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });

                        activityTrainCommon2.setTabData(mTabEntities_time);

                        activityTrainCommon2.setOnTabSelectListener(new OnTabSelectListener() {
                            @Override
                            public void onTabSelect(int position) {
                                inittype = listtemp.get(position).getId();
                                loadDef = 1;
                                loadBottonData();
                                activityTrainCommon.setCurrentTab(position);
                            }

                            @Override
                            public void onTabReselect(int position) {

                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        // A failed category fetch only closes the loading dialog; the tab bars
                        // stay empty and the default category remains in use.
                        SysAlertDialog.cancelLoadingDialog();
                    }
                });

                // Uses the same "videoae" resource type as the page requests in loadBottonData.
                mTypeDataModelModel.getTypeList(resTypeUrl, "videoae");
            }

        } catch (Exception e) {

        }
    }
}
