/*
 * Fakes the renderer's side of an EnhanceVideoEditor: native_setup writes a never-zero value
 * (identity hash with the low bit set) into m_lNativeContext so that events sent through the
 * editor's postEventFromNative are delivered, and native_release zeroes it. An export needs
 * native_setSaveParam before native_save, since the written file takes its size from that config;
 * without one the write fails and completes with RESULT_CORE_ERROR_UNKNOWN. Progress climbs 250
 * per poll, so the fourth native_getSavingProgress call reaches 1000, writes the file and posts
 * completion; later polls just return 1000.
 */
package shadows.alvaza;

import com.alvaza.internal.editor.EnhanceVideoEditor;
import com.alvaza.internal.editor.modal.M;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Stands in for the native renderer's editor context, playhead and export (the native setup, seek,
 * position and save methods of {@link EnhanceVideoEditor}) when the engine runs on Robolectric. The
 * save parameters are taken when an output size is given; a save reports "prepared", then progress in
 * steps of a quarter on each poll, then completion, and writes the output file with the size and
 * free space it was given. A cancel ends the save with {@link EnhanceVideoEditor#RESULT_SAVE_CANCEL} and no file.
 */
@Implements(EnhanceVideoEditor.class)
public class ShadowEnhanceVideoEditor {
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_INFO = 200;
    private static final int EVENT_CORE_SAVE_PREPARED = 101;
    private static final int EVENT_CORE_SAVE_COMPLETED = 102;
    private static final int PROGRESS_MAX = 1000;

    @RealObject
    private EnhanceVideoEditor realEditor;
    private int[] videoConfig;
    private String outputPath;
    private double freeSpaceMb;
    private int progress;
    private boolean saving;
    private int position;

    /**
     * The native side keeps its context in the editor's m_lNativeContext; the editor drops events
     * while it is 0.
     */
    @Implementation
    protected void native_setup(Object editorWeakThis, Object renderNode) {
        setNativeContext(System.identityHashCode(realEditor) | 1L);
    }

    @Implementation
    protected void native_release() {
        setNativeContext(0);
    }

    private void setNativeContext(long value) {
        try {
            Field field = EnhanceVideoEditor.class.getDeclaredField("m_lNativeContext");
            field.setAccessible(true);
            field.setLong(realEditor, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The preview is ready as soon as it is asked for: the renderer reports it prepared.
     */
    @Implementation
    protected void native_prepareAsync(int width, int height, int loopPos, int endPos, boolean looping) {
        post(EVENT_PREPARED, 0, 0);
    }

    /**
     * The length of what the editor was given (ms): where its last source ends on the timeline.
     */
    @Implementation
    @SuppressWarnings("unchecked")
    protected int native_getDuration() {
        int end = 0;
        try {
            Field field = EnhanceVideoEditor.class.getDeclaredField("mediaList");
            field.setAccessible(true);
            List<M> sources = (List<M>) field.get(realEditor);
            for (int i = 0; sources != null && i < sources.size(); i++) {
                end = Math.max(end, sources.get(i).getTimelineTo());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return end;
    }

    /**
     * A seek moves the playhead to the time it was given (ms), which the position then answers.
     */
    @Implementation
    protected void native_seekTo(int msec, int syncPoint) {
        position = msec;
    }

    @Implementation
    protected int native_getCurrentPosition() {
        return position;
    }

    @Implementation
    protected int native_setSaveParam(int[] cfg, int[] audio, double frpms, int savemode) {
        videoConfig = cfg;
        // The first two entries of a video config are the output width and height.
        return cfg != null && cfg.length > 1 && cfg[0] > 0 && cfg[1] > 0 ? 1 : audio != null ? 1 : -1;
    }

    @Implementation
    protected int native_save(String path, String configPath, double freeSpaceMb) {
        outputPath = path;
        this.freeSpaceMb = freeSpaceMb;
        progress = 0;
        saving = true;
        post(EVENT_INFO, EVENT_CORE_SAVE_PREPARED, 0);
        return EnhanceVideoEditor.RESULT_SUCCESS;
    }

    @Implementation
    protected int native_getSavingProgress() {
        if (saving) {
            progress = Math.min(PROGRESS_MAX, progress + PROGRESS_MAX / 4);
            if (progress >= PROGRESS_MAX) {
                saving = false;
                post(EVENT_INFO, EVENT_CORE_SAVE_COMPLETED, writeOutput());
            }
        }
        return progress;
    }

    @Implementation
    protected int native_cancelSave() {
        if (!saving) {
            return -1;
        }
        saving = false;
        post(EVENT_INFO, EVENT_CORE_SAVE_COMPLETED, EnhanceVideoEditor.RESULT_SAVE_CANCEL);
        return 0;
    }

    private int writeOutput() {
        File file = new File(outputPath);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("size=" + videoConfig[0] + "x" + videoConfig[1] + "\nfreeSpaceMb=" + freeSpaceMb + "\n");
            return EnhanceVideoEditor.RESULT_SUCCESS;
        } catch (IOException | RuntimeException e) {
            return EnhanceVideoEditor.RESULT_CORE_ERROR_UNKNOWN;
        }
    }

    private void post(int what, int arg1, int arg2) {
        try {
            Method method = EnhanceVideoEditor.class.getDeclaredMethod("postEventFromNative", Object.class,
                    int.class, int.class, int.class, Object.class);
            method.setAccessible(true);
            method.invoke(null, new WeakReference<>(realEditor), what, arg1, arg2, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
