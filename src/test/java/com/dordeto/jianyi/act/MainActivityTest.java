/*
 * Exercises MainActivity through Robolectric. Each test starts the shared backend, may initialise
 * SdkEntry and grant runtime permissions, and opens the screen through open(). It then taps tabs
 * or buttons and inspects toasts, adapters and the intents the shadow records. Every controller
 * that open() builds is kept in mains, so closeMainScreens can take it down after the test. open()
 * also reproduces single-task launching: a second MainActivity intent goes to the first controller
 * through newIntent instead of building a new instance. Backend.await idles the main looper
 * between polls, which is what lets backend answers reach the views.
 */
package com.dordeto.jianyi.act;

import static com.dorlera.edit.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.AlvaZa;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.demo.ae.AEListActivity;
import com.dordeto.jianyi.act.login.LoginActivity;
import com.dorlera.edit.Backend;
import com.dorlera.edit.R;
import com.dordeto.jianyi.model.JCBean;
import com.flyco.tablayout.CommonTabLayout;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.permissions.PermissionConfig;
import com.pelvovik.activity.VideoEditActivity;
import com.pelvovik.api.SdkEntry;

import common.me.zjy.base.eventbus.EventBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen starts on its home tab, whose buttons name the features; one opens the templates.
 * Without a licence key the engine features are refused. Logging in brings back the one main
 * screen, and the manifest declares the permissions it asks for. The home tab and the 剪同款 tab
 * list the template categories and templates that the resource stand-in serves
 * (stubs/sdk-resources), the home tab's 剪同款 button the served recorder templates; the tutorials
 * tab lists the tutorials published on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application of the current test's sandbox, used for intents, permissions and
     * the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order open() built them. Index 0 receives single-task intents, and the
     * whole list drives teardown.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The main screens close (and leave EventBus, which outlives a test). */
    @After
    public void closeMainScreens() {
        // Each controller goes pause, stop, destroy in lifecycle order. The list is empty for
        // tests that never call open(), which makes this a no-op.
        for (ActivityController<MainActivity> main : mains) {
            main.pause().stop().destroy();
        }
    }

    /** Opens the main screen as the system does under its manifest launch mode: single task hands the intent to the running one. */
    private MainActivity open(Intent intent) throws Exception {
        // Reads the target's launchMode from the manifest. The intent is redirected only when a
        // main screen already exists and that mode is single task. For example, the login screen's
        // intent in afterLogInOneTapOpensOneEditor reaches the first controller.
        if (!mains.isEmpty() && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            return mains.get(0).newIntent(intent).get();
        }
        // Otherwise a fresh controller is built, driven through setup (create, start, resume,
        // visible) and remembered for teardown.
        mains.add(Robolectric.buildActivity(MainActivity.class, intent).setup());
        return mains.get(mains.size() - 1).get();
    }

    /**
     * Grants storage, camera and audio up front, so features start without the permission dialog.
     * theManifestDeclaresThePermissionsItAsksFor skips this on purpose so that it sees the
     * request.
     */
    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The common start order is backend, then permissions, then a plain launch intent. That way
     * the screen's first requests find the server already running.
     */
    private MainActivity start() throws Exception {
        Backend.server();
        grantPermissions();
        return open(new Intent(app, MainActivity.class));
    }

    @Test
    public void startsOnTheHomeTabWithItsFeatures() throws Exception {
        // SdkEntry is initialised before the screen exists, so the template button can start its
        // activity.
        SdkEntry.initialize(app, "key", "secret");
        MainActivity main = start();
        CommonTabLayout tabs = main.findViewById(R.id.commontablayout);
        // The tab bar is filled after setup, so the count of five is awaited; asserting titles
        // earlier could see an empty bar.
        await(() -> tabs.getTabCount() == 5);
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertEquals("我的", tabs.getTitleView(4).getText().toString());

        // await returns the view itself once findViewById stops giving null, so the home
        // fragment's buttons are found only after that fragment is attached.
        TextView template = await(() -> main.findViewById(R.id.tv_sp1));
        assertEquals("模板", template.getText().toString());
        assertEquals("音乐相册", ((TextView) main.findViewById(R.id.tv_sp2)).getText().toString());
        template.performClick();
        // Polls the recorded starts until the click has started something. The target is compared
        // by class-name string.
        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("com.pelvovik.activity.TemplateActivity", next.getComponent().getClassName());
    }

    /** With the shipped strings (no key) 剪辑, 视频拼接, 模板拍摄 and 语音文字转换 are refused with a toast. */
    @Test
    public void withoutAKeyTheEngineFeaturesAreRefused() throws Exception {
        // An earlier test in this sandbox may have started the engine with its own key: the start
        // here is the shipped one (engine off), and the earlier state comes back afterwards.
        boolean initialized = AlvaZa.isInitialized();
        // Forcing the static flag to false makes the screen start as if no key were set. The
        // finally block restores the value read just above, so later tests in the same sandbox
        // keep their engine state.
        ReflectionHelpers.setStaticField(AlvaZa.class, "initialized", false);
        try {
            MainActivity main = start();
            assertFalse(AlvaZa.isInitialized());
            // 1001 剪辑, 1034 视频拼接, 1039 模板拍摄, 1037 语音文字转换, as their buttons post them
            for (int type : new int[]{1001, 1034, 1039, 1037}) {
                // Reset before each event, so the toast checked is the one this type produced and
                // not one left from the previous pass.
                ShadowToast.reset();
                // A sticky post reaches the already registered main screen and is also kept for
                // later subscribers. The idle that follows runs the main-thread handler before the
                // toast is read.
                EventBus.getDefault().postSticky(new EventBean().setType(type));
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(main.getString(R.string.sdk_not_initialized), ShadowToast.getTextOfLatestToast());
                // A refused feature must start no activity at all.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        } finally {
            ReflectionHelpers.setStaticField(AlvaZa.class, "initialized", initialized);
        }
    }

    @Test
    public void afterLogInOneTapOpensOneEditor() throws Exception {
        // Each test uses its own phone number, so registrations on the shared backend never
        // collide.
        String tel = "13800000022";
        SdkEntry.initialize(app, "key", "secret");
        // logIn registers the number and stores a token first, so the login form below submits
        // credentials the backend already knows.
        Backend.logIn(tel, "pass22");
        grantPermissions();
        // This first open builds the controller that open() later reuses for the login screen's
        // intent.
        open(new Intent(app, MainActivity.class));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.tv_xm)).setText(tel);
        ((EditText) login.findViewById(R.id.tv_xx)).setText("pass22");
        login.findViewById(R.id.tv_to_yk).performClick();
        // The intent LoginActivity starts is routed through open(). Under single task it arrives
        // as a new intent on the existing main screen rather than creating a second instance.
        MainActivity main = open(await(() -> shadowOf(login).getNextStartedActivity()));

        CommonTabLayout tabs = main.findViewById(R.id.commontablayout);
        await(() -> tabs.getTabCount() == 5);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        View edit = await(() -> main.findViewById(R.id.rl_tc));
        edit.performClick();
        // what the tap posted runs (ButterKnife lets the next tap through only then)
        shadowOf(Looper.getMainLooper()).idle();
        // Counts only VideoEditActivity starts among all queued intents. Exactly one shows that a
        // single tap did not open the editor twice.
        int editors = 0;
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (VideoEditActivity.class.getName().equals(next.getComponent().getClassName())) editors++;
        }
        assertEquals(1, editors);
    }

    @Test
    public void theManifestDeclaresThePermissionsItAsksFor() throws Exception {
        Backend.server();
        // No grantPermissions here, so tapping a feature has to ask for them.
        MainActivity main = open(new Intent(app, MainActivity.class));
        TextView template = await(() -> main.findViewById(R.id.tv_sp1));
        template.performClick();
        // without the permissions a feature asks for them: 同意 requests them
        ArrayList<View> agree = new ArrayList<>();
        // Awaits the latest dialog and searches its decor view for views showing 同意; get(0) below
        // fails if none was found.
        await(ShadowDialog::getLatestDialog).getWindow().getDecorView().findViewsWithText(agree, "同意", View.FIND_VIEWS_WITH_TEXT);
        agree.get(0).performClick();
        // Copies the last requested set into a mutable list, because the further expected
        // permissions are appended below.
        List<String> asked = new ArrayList<>(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // the album's reads for each kind of media, and the backend
        for (int mode : new int[]{SelectMimeType.ofAll(), SelectMimeType.ofImage(), SelectMimeType.ofVideo(), SelectMimeType.ofAudio()}) {
            asked.addAll(Arrays.asList(PermissionConfig.getReadPermissionArray(main, mode)));
        }
        asked.add(Manifest.permission.INTERNET);
        // requestedPermissions lists the manifest's uses-permission entries. Each asked permission
        // must be among them, and the assertion message names any that is missing.
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : asked) {
            assertTrue(permission, declared.contains(permission));
        }
    }

    @Test
    public void homeTabListsTheServedCategoriesAndTemplates() throws Exception {
        MainActivity main = start();
        // The category tab bar is awaited, since it exists only once the home fragment has been
        // shown.
        CommonTabLayout categories = await(() -> main.findViewById(R.id.activity_train_common));
        await(() -> categories.getTabCount() == 6);
        assertEquals("推荐", categories.getTitleView(0).getText().toString());
        assertEquals("卡点", categories.getTitleView(5).getText().toString());

        RecyclerView grid = main.findViewById(R.id.rv_1);
        // Waits for the first template of the first grid, which arrives from the served template
        // data.
        AETemplateInfo first = await(() -> ((AEModeAdapter) grid.getAdapter()).getItem(0));
        assertEquals("birthday", first.getName());
        // the counts come from the template package's layers
        assertEquals(3, first.getPicNum());
    }

    @Test
    public void aTemplateOfTheJtkTabOpensItsDetail() throws Exception {
        MainActivity main = start();
        CommonTabLayout tabs = main.findViewById(R.id.commontablayout);
        await(() -> tabs.getTabCount() == 5);
        // the tab bar's second tab: 剪同款
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();

        // The lambda returns null until three things hold: the fragment tagged 剪同款 exists, it has
        // a view, and its list shows more than one child. Only then does the tap on child 0 hit a
        // laid-out template row.
        RecyclerView templates = await(() -> {
            JtkFragment jtk = (JtkFragment) main.getSupportFragmentManager().findFragmentByTag("剪同款");
            RecyclerView list = jtk == null || jtk.getView() == null ? null
                    : jtk.getView().findViewById(com.dalrivio.lite.R.id.recyclerView);
            return list != null && list.getChildCount() > 1 ? list : null;
        });
        templates.getChildAt(0).performClick();
        Intent detail = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(AEDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the template list under param_data, and the tapped template
        // is its first entry.
        ArrayList<AETemplateInfo> sent = detail.getParcelableArrayListExtra("param_data");
        assertEquals("birthday", sent.get(0).getName());
    }

    @Test
    public void sameStyleFromTheHomeTabListsTheServedRecorderTemplates() throws Exception {
        SdkEntry.initialize(app, "key", "secret");
        MainActivity main = start();
        View sameStyle = await(() -> main.findViewById(R.id.tv_01));
        sameStyle.performClick();
        Intent next = await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(AEListActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is fed to a new AEListActivity by hand, because Robolectric records
        // started activities but does not launch them.
        AEListActivity list = Robolectric.buildActivity(AEListActivity.class, next).setup().get();
        RecyclerView templates = await(() -> {
            RecyclerView grid = list.findViewById(com.dalrivio.lite.R.id.recyclerView);
            return grid.getChildCount() > 1 ? grid : null;
        });
        templates.getChildAt(0).performClick();
        Intent detail = await(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(AEDetailActivity.class.getName(), detail.getComponent().getClassName());
        // getBooleanExtra falls back to false when the extra is absent, so this passes only if the
        // list screen set param_same_style.
        assertTrue(detail.getBooleanExtra("param_same_style", false));
        ArrayList<AETemplateInfo> sent = detail.getParcelableArrayListExtra("param_data");
        // the template of the stand-in's recorderAE kind
        assertEquals("follow", sent.get(0).getName());
    }

    @Test
    public void tutorialsTabListsThePublishedTutorials() throws Exception {
        // Publishes one tutorial before the screen starts, so the tutorials request finds it.
        Backend.server().publishCourse("剪辑入门", "导入视频", "", "<p>点击剪辑，选择视频</p>");
        MainActivity main = start();
        CommonTabLayout tabs = main.findViewById(R.id.commontablayout);
        await(() -> tabs.getTabCount() == 5);
        // the tab bar's fourth tab: 教程
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // The fragment tagged 教程 exists only after its tab is selected, so it is awaited.
        ThreeFragment three = await(() -> (ThreeFragment) main.getSupportFragmentManager().findFragmentByTag("教程"));
        // the tab asks for its tutorials half a second after it is shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView grid = three.getView().findViewById(R.id.rv);
        // Polls the adapter's first item until the tutorials response has been bound.
        JCBean.ResultBean.ListBean course = await(() -> ((BaseQuickAdapter<JCBean.ResultBean.ListBean, ?>) grid.getAdapter()).getItem(0));
        assertEquals("导入视频", course.getName());
    }

    @Test
    public void homeTabSecondGridListsItsTemplates() throws Exception {
        MainActivity main = start();
        RecyclerView grid = await(() -> main.findViewById(R.id.rv_2));
        // Unchecked cast: the grid's adapter is treated as a BaseQuickAdapter of templates so its
        // data list can be read.
        BaseQuickAdapter<AETemplateInfo, ?> templates = (BaseQuickAdapter<AETemplateInfo, ?>) grid.getAdapter();
        assertEquals(3, templates.getData().size());
        assertEquals("with u", templates.getItem(0).getName());
        assertEquals("http://media.example/vesystem/files/6ecb39f1c12f1a35/recorderAE/15882187782726/file.zip", templates.getItem(0).getUrl());
    }
}
