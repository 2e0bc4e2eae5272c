/*
 * Tests DragMediaView touch handling and how BeautyFaceInfo builds filters. The view takes the
 * shown picture rectangle from setData and maps a face's normalized frame into it. A tap inside
 * that frame reaches onFace only after setDrawFace(true), and a drag reports the shifted picture
 * rectangle through onRectChange. The second test checks that a face has no filters until edited,
 * that face lift alone fills only the face config, and that copy keeps the id and the five-senses
 * edits.
 */
package com.dalrivio.lite.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alvaza.models.VisualFilterConfig;
import com.dalrivio.lite.beauty.widget.DragMediaView;
import com.pelvovik.model.BeautyFaceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The rules the beauty screen rests on: a face is picked by tapping its frame on the shown picture, and each face's edits become its filters. */
@RunWith(RobolectricTestRunner.class)
public class DragMediaViewTest {

    /**
     * These fields hold what the listener callbacks receive, so the test can read it after each
     * touch.
     */
    private final BeautyFaceInfo[] mPicked = new BeautyFaceInfo[1];
    private final RectF mMoved = new RectF();

    /**
     * Sends a down and then an up at the same point 50 ms later, a tap with no movement.
     */
    private static void tap(DragMediaView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aFaceIsPickedByItsFrameOnTheShownPictureAndDraggingMovesThePicture() {
        BeautyFaceInfo face = new BeautyFaceInfo();
        // A face over the middle half of the picture.
        face.setFace(0, new PointF[]{new PointF(0.25f, 0.25f), new PointF(0.75f, 0.75f)}, 0.5f);
        final ArrayList<BeautyFaceInfo> faces = new ArrayList<>();
        faces.add(face);
        DragMediaView view = new DragMediaView(RuntimeEnvironment.getApplication());
        view.setListener(new DragMediaView.OnDragListener() {
            @Override
            public ArrayList<BeautyFaceInfo> getFaceList() {
                return faces;
            }

            @Override
            public boolean onRectChange(RectF rectF) {
                mMoved.set(rectF);
                return true;
            }

            @Override
            public void onFace(BeautyFaceInfo faceInfo) {
                mPicked[0] = faceInfo;
            }

            @Override
            public void onMove() {
            }
        });
        // The picture is shown at 100..300 (x) and 200..400 (y): the face frame is 150..250, 250..350.
        view.setData(new RectF(100, 200, 300, 400));
        // Before setDrawFace(true), a tap in the frame's middle picks nothing.
        tap(view, 200, 300);
        assertNull(mPicked[0]);
        view.setDrawFace(true);
        // x = 120 is left of the frame's 150..250, so no face is picked; the tap at the centre,
        // (200, 300), then picks the face.
        tap(view, 120, 300);
        assertNull(mPicked[0]);
        tap(view, 200, 300);
        assertSame(face, mPicked[0]);

        // A drag from (200, 300) through (260, 300) to (300, 320) moves by (100, 20) in total,
        // shifting 100..300 by 200..400 to 200..400 by 220..420.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 260, 300, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 300, 320, 0));
        assertEquals(new RectF(200, 220, 400, 420), mMoved);
    }

    @Test
    public void thinFaceGoesToTheFaceFilterOnlyAndAnUneditedFaceHasNoFilter() {
        BeautyFaceInfo face = new BeautyFaceInfo();
        PointF[] contour = {new PointF(0.2f, 0.2f), new PointF(0.6f, 0.7f)};
        face.setFace(3, contour, 0.5f);
        // A freshly set face has neither a face config nor a five-senses config.
        assertNull(face.getFaceConfig());
        assertNull(face.getFiveSensesConfig());

        face.setFaceLift(0.4f);
        VisualFilterConfig.FaceAdjustment faceConfig = face.getFaceConfig();
        assertEquals(0.4f, faceConfig.getFaceLift(), 1e-6);
        // Both contour points passed to setFace are carried into the face config.
        assertEquals(2, faceConfig.getFacePoints().length);
        // Thin face alone is no five-senses edit, so it is not applied twice.
        assertNull(face.getFiveSensesConfig());

        // A smile edit makes a five-senses config appear; the copy keeps face id 3, and face
        // width, never set, is 0.
        face.setSmile(0.3f);
        BeautyFaceInfo copy = face.copy();
        assertEquals(3, copy.getFaceId());
        VisualFilterConfig.FaceAdjustmentExtra five = copy.getFiveSensesConfig();
        assertEquals(0f, five.getFaceWidth(), 1e-6);
    }
}
