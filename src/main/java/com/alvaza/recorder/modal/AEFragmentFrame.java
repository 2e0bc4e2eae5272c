/*
 * Draws a list of AE fragments onto one overlay image frame, timing each fragment from its own
 * start offset. addFragment loads and appends a fragment, removeFragment and clearFragments
 * release them, and draw turns the incoming timestamp into seconds and renders each visible,
 * in-range fragment in its own canvas layer. onStateChanged freezes the drawing clock while paused
 * and, on re-render, takes the manager's position and zeroes every start offset; reset clears the
 * started flags so offsets are chosen again. add, find, remove, clear, hasFragments and draw share
 * this object's monitor around the fragment list.
 */
package com.alvaza.recorder.modal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.Paint;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.internal.AEFragmentDrawable;
import com.alvaza.models.internal.AEFragmentInfoImpl;
import com.alvaza.recorder.RecorderManager;
import com.alvaza.recorder.RecorderPreviewUtil;
import com.alvaza.recorder.api.RecorderAEFragmentCtrl;
import com.alvaza.utils.internal.AEFragmentLoader;
import com.alvaza.utils.internal.VisualRenderUtil;

import java.util.ArrayList;
import java.util.List;

public class AEFragmentFrame extends RecorderFrame implements FrameStateListener {
    private final String tag = "RecorderCore(CDF)";
    private List<RecorderAEFragment> fragments;
    private Rect clipBounds = new Rect();
    private Paint paint;
    /**
     * Last timestamp accepted by draw. It stays frozen while paused, so drawing repeats the same
     * moment.
     */
    private long currentTime;
    private boolean paused;

    AEFragmentFrame(ImageObject frame, RecorderPreviewUtil manager) {
        super(frame, manager);
        // This white anti-aliased paint is used only for saveLayer in drawFragment.
        paint  = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        fragments = new ArrayList<>();
        internalFrame.setCustomDraw(true);
        internalFrame.setOverlay(true);
    }


    public synchronized RecorderAEFragmentCtrl addFragment(Context context, AEFragmentInfo aeFragmentInfo, RecorderAEFragmentCtrl.Parameters parameter) {
        //重复添加
        RecorderAEFragmentCtrl recorderAEFragmentCtrl = findFragment(aeFragmentInfo);
        // Duplicates are found by reference, so adding the same info object twice returns the
        // existing control. A null info returns null, because findFragment yields null for it.
        if (aeFragmentInfo == null || recorderAEFragmentCtrl != null) {
            return recorderAEFragmentCtrl;
        }
        if (parameter == null) {
            parameter = new RecorderAEFragmentCtrl.Parameters();
        }

        AEFragmentLoader loader = new AEFragmentLoader();
        // This cast needs the AEFragmentInfoImpl implementation; any other AEFragmentInfo throws
        // ClassCastException here.
        RecorderAEFragment fragment = new RecorderAEFragment((AEFragmentInfoImpl) aeFragmentInfo);
        fragment.setParameters(parameter);
        // Leaving started false postpones the choice of start offset until the first draw that
        // sees this fragment.
        fragment.started = false;
        loader.load(context, fragment, false, null);
        fragment.setProgress(0.0F);
        fragments.add(fragment);
        return fragment;
    }

    private synchronized RecorderAEFragmentCtrl findFragment(AEFragmentInfo aeFragmentInfo) {
        if (aeFragmentInfo == null) {
            return null;
        }
        for (int i = 0; i < fragments.size(); i++) {
            RecorderAEFragment aeFragment = fragments.get(i);
            // Compares by identity, not equals.
            if (aeFragment.info == aeFragmentInfo) {
                return aeFragment;
            }
        }
        return null;
    }


    public synchronized boolean removeFragment(AEFragmentInfo aeFragmentInfo) {
        boolean remove = false;
        for (int i = 0; i < fragments.size(); i++) {
            RecorderAEFragment aeFragment = fragments.get(i);
            if (aeFragment.info == aeFragmentInfo) {
                // Only the first matching fragment is removed and released, and the loop stops at
                // once.
                fragments.remove(aeFragment);
                aeFragment.release();
                remove = true;
                break;
            }
        }
        return remove;
    }

    public synchronized boolean clearFragments() {
        for (RecorderAEFragment aeFragment : fragments) {
            aeFragment.release();
        }
        fragments.clear();
        // Asks the preview for a new render once the list is empty.
        previewUtil.requestRender();
        return true;
    }

    synchronized public void draw(Canvas canvas, long timestamp) {
        //暂停后不更新
        if (!paused) {
            // Example: a timestamp of 2500 becomes 2.5 in the division below.
            currentTime = timestamp;
        }
        drawFragments(canvas, currentTime / 1000f);
    }

    private void drawFragments(Canvas canvas, double time) {

        canvas.getClipBounds(clipBounds);
        for (RecorderAEFragment aeFragment : fragments) {
            if (!aeFragment.isVisibility()) {
                continue;
            }
            // On the first visible draw, startOffset is set to the current time only when not
            // recording. While recording, it keeps its existing value (0 after a re-render), so
            // the fragment follows the recording clock.
            if (!aeFragment.started) {
                aeFragment.started = true;
                //未在录制时，以当前时间作为该片段的起始偏移
                if (!RecorderManager.getInstance().isRecording()) {
                    aeFragment.startOffset = time;
                }
            }
            // Example: time 10.0, startOffset 8.0, startTime 1.0 and endTime 5.0 give localTime
            // 2.0. That lies in [1, 5), so the fragment is drawn at 1.0. At time 14.0, localTime
            // is 6.0, past the end, and it is drawn only if repeat is set.
            double localTime = time - aeFragment.startOffset;

            if (localTime >= aeFragment.getStartTime() && (localTime < aeFragment.getEndTime() || aeFragment.isRepeat())) {
                localTime -= aeFragment.getStartTime();
                drawFragment(canvas, aeFragment, localTime);
            }
        }
    }

    private void drawFragment(Canvas canvas, AEFragmentDrawable aeFragment, double time) {
        // Each fragment gets its own layer over the clip bounds read above. restoreToCount then
        // drops that fragment's transform so it cannot carry into the next one.
        final int saveCount = canvas.saveLayer(clipBounds.left, clipBounds.top,
                clipBounds.right, clipBounds.bottom, paint);
        VisualRenderUtil.applyTransform(canvas, aeFragment);
        aeFragment.draw(canvas, (float) time);
        canvas.restoreToCount(saveCount);
    }


    public synchronized boolean hasFragments() {
        return fragments.size() > 0;
    }

    @Override
    public void onProgress(double time) {
    }

    public void reset() {
        currentTime = 0;
        paused = false;
        for (RecorderAEFragment aeFragment : fragments) {
            aeFragment.started = false;
        }
    }

    @Override
    public void onStateChanged(boolean paused, boolean render) {
        // A re-render restarts timing from the manager's current position, with every startOffset
        // set to 0.
        this.paused = paused;
        if (render) {
            //重新渲染时重置各片段的起始偏移
            currentTime = RecorderManager.getInstance().getCurrentPosition();
            for (RecorderAEFragment aeFragment : fragments) {
                aeFragment.startOffset = 0;
            }
        }
    }
}
