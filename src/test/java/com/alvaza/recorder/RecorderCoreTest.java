/*
 * Exercises the static RecorderCore API under Robolectric. It covers a refused initialize, a
 * recording from a custom source whose output is read back as text, and preview refused for lack
 * of the camera permission. It also covers the licence refusal reported after the camera opens and
 * a recording asked for before the preview starts. Camera tests drive the preview's renderer by
 * hand, and main-thread callbacks run by idling the looper in polling loops.
 */
package com.alvaza.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alvaza.AlvaZa;
import com.alvaza.internal.editor.SurfaceRenderer;
import com.alvaza.recorder.api.IRecorderCallBack;
import com.alvaza.recorder.api.IRecorderSourceCustom;
import com.alvaza.recorder.api.RecorderCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderCoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // onDestory resets the static recorder after each test, so no recording or callback
        // carries into the next.
        RecorderCore.onDestory();
    }

    @Test
    public void initializeIsRefusedByTheLicenceCheck() {
        // The test never writes a file at this path before passing it.
        File licence = new File(context.getFilesDir(), "recorder.lic");
        assertFalse(RecorderCore.initialize(context, "appKey", "appSecret", licence.getPath()));
    }

    @Test
    public void customSourceRecordsFromStartToStop() throws Exception {
        IRecorderSourceCustom source = RecorderCore.setCustomSourceAndPrepare(context);
        assertNotNull(source);
        // The 640x480 size given here is what the output must report as size=640x480.
        assertTrue(source.initialize(null, 640, 480));
        File output = new File(context.getCacheDir(), "record.mp4");

        assertTrue(RecorderCore.startRecord(output.getPath()));
        waitFor(true);
        // All 2048 bytes must be counted in the file as audioBytes=2048.
        assertTrue(source.audioEncodeAndTransmit(new byte[2048]));
        RecorderCore.stopRecord();
        waitFor(false);

        // The test expects the output to be text lines, not encoded video.
        List<String> lines = Files.readAllLines(output.toPath(), StandardCharsets.UTF_8);
        assertTrue(lines.contains("size=640x480"));
        assertTrue(lines.contains("audioBytes=2048"));
        // 录制结束后的音频不再写入
        assertFalse(source.audioEncodeAndTransmit(new byte[16]));
        // Once recording has stopped, a pause is answered with -1.
        assertEquals(-1, RecorderCore.pauseRecord());
    }

    @Test
    public void cameraPreviewNeedsTheCameraPermission() {
        FrameLayout container = new FrameLayout(context);
        // A one-element array lets the anonymous callback store the failure for the assertions.
        final String[] failed = new String[1];
        RecorderCore.prepare(container, new IRecorderCallBack() {
            @Override
            public void onPrepared(int result) {
            }

            @Override
            public void onPermissionFailed(int result, String msg) {
                failed[0] = result + ":" + msg;
            }
        });

        // The looper is not idled, so the failure must arrive within prepare itself, with code
        // -101 and the camera permission named.
        assertEquals(-101 + ":Request permission " + Manifest.permission.CAMERA, failed[0]);
        // Without the permission, no preview view is added to the container.
        assertEquals(0, container.getChildCount());
        assertFalse(RecorderCore.isRecording());
    }

    @Test
    public void cameraPreviewReportsTheLicenceRefusal() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering a back-facing camera 0 with ShadowCamera gives the recorder a camera to
        // open.
        ShadowCamera.addCameraInfo(0, info);
        AlvaZa.initialize(context, null, "appKey", "appSecret", false);
        FrameLayout container = new FrameLayout(context);
        final List<String> events = new ArrayList<>();
        RecorderCore.prepare(container, new IRecorderCallBack() {
            @Override
            public void onPrepared(int result) {
            }

            @Override
            public void onPrepared(int result, String msg) {
                events.add("prepared " + result + " " + msg);
            }

            @Override
            public void onCamera(int result, String msg) {
                events.add("camera " + result);
            }
        });
        startPreview(container);

        // Polls for up to 200 rounds of 10 ms, about 2 s, idling the main looper each round so
        // posted callbacks run, and stops once two events are in.
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Order matters: the auth refusal with -401 must come before the camera callback with 1.
        assertEquals(Arrays.asList("prepared -401 Auth failed", "camera 1"), events);
    }

    @Test
    public void recordAskedBeforeThePreviewStartsOnceTheCameraOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        AlvaZa.initialize(context, null, "appKey", "appSecret", false);
        FrameLayout container = new FrameLayout(context);
        RecorderCore.prepare(container, new IRecorderCallBack() {
            @Override
            public void onPrepared(int result) {
            }
        });
        // 预览未开始时请求录制，摄像头打开后录制器以该路径开始（开始时创建输出文件）
        File output = new File(context.getCacheDir(), "early.mp4");
        // startRecord accepts the request although no camera is open yet.
        assertTrue(RecorderCore.startRecord(output.getPath()));
        startPreview(container);

        // Only the file's appearance is polled, for up to about 2 s; the main looper is not idled
        // here.
        for (int i = 0; i < 200 && !output.exists(); i++) {
            Thread.sleep(10);
        }
        assertTrue(output.exists());
    }

    /**
     * 录制的开始与停止在录制器自己的线程上进行
     */
    private static void waitFor(boolean recording) throws InterruptedException {
        // Waits up to 200 rounds of 10 ms; if the state never arrives, the assertion then fails.
        for (int i = 0; i < 200 && RecorderCore.isRecording() != recording; i++) {
            Thread.sleep(10);
        }
        assertEquals(recording, RecorderCore.isRecording());
    }

    /**
     * 代替 GL 线程：surface 创建、尺寸，再画两帧完成渲染器的初始化
     */
    private static void startPreview(FrameLayout container) throws Exception {
        Field field = RecorderView.class.getDeclaredField("surfaceRenderer");
        field.setAccessible(true);
        // The private surfaceRenderer field is read by reflection from the container's first
        // child, which prepare must have added as a RecorderView.
        SurfaceRenderer renderer = (SurfaceRenderer) field.get(container.getChildAt(0));
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
    }
}
