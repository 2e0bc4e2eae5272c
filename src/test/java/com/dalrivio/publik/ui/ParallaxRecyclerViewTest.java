/*
 * Checks that a rightward drag, begun on a clickable item while a horizontal list sits at its
 * start, raises exactly one pull. The list gets ten 200 px items in a 600 px wide host and is laid
 * out by idling the looper. Touches are then dispatched to the list directly as one synthetic
 * gesture.
 */
package com.dalrivio.publik.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParallaxRecyclerViewTest {

    @Test
    public void dragRightFromClickableItemAtStartCallsOnPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ParallaxRecyclerView list = new ParallaxRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(200, 200));
                // A click listener makes each item clickable, so the gesture starts on a view that
                // could claim it as a tap.
                item.setOnClickListener(v -> { });
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(600, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array, since the anonymous listener can only capture effectively final
        // locals.
        int[] pulls = {0};
        list.setListener(new ParallaxRecyclerView.OnLoadListener() {
            @Override
            public void onPull() {
                pulls[0]++;
            }

            @Override
            public void firstItem(int fltpx) {
            }

            @Override
            public void onPush() {
            }
        });
        long t = SystemClock.uptimeMillis();
        // Down at x 50, then moves to 100, 200 and 300, then up: a 250 px rightward drag at a
        // fixed y of 100. Actions are stored as floats and cast back to int when each event is
        // made.
        float[][] steps = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (float[] s : steps) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) s[0], s[1], 100, 0));
        }
        // Exactly one pull for the whole gesture, not one per move.
        assertEquals(1, pulls[0]);
    }
}
