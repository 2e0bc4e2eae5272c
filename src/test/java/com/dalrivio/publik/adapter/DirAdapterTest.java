/*
 * Builds a DirAdapter over two directories, binds one view holder to a row and clicks it
 * repeatedly, collecting the bucket names the click listener reports. With repeat clicks off only
 * the first click on a row is reported; with them on, every click is.
 */
package com.dalrivio.publik.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;

import com.dalrivio.publik.model.IDirInfo;
import com.pelvovik.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picking a media directory: a click reports the row's directory, and a second click on the
 * checked row is ignored unless repeat clicks are enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class DirAdapterTest {

    /**
     * Minimal directory with a name and an empty image list, enough for binding and for the
     * listener to report it.
     */
    private static IDirInfo dir(String name) {
        return new IDirInfo() {
            @Override
            public String getBucketName() {
                return name;
            }

            @Override
            public List<ImageItem> getList() {
                return Collections.emptyList();
            }
        };
    }

    private static List<Object> clicksOnRow(boolean enableRepeatClick, int row, int times) {
        Context context = RuntimeEnvironment.getApplication();
        DirAdapter adapter = new DirAdapter(context, enableRepeatClick, null);
        List<IDirInfo> dirs = new ArrayList<>();
        dirs.add(dir("Camera"));
        dirs.add(dir("Download"));
        adapter.addAll(dirs);
        List<Object> picked = new ArrayList<>();
        adapter.setOnItemClickListener((position, item) -> picked.add(((IDirInfo) item).getBucketName()));
        // One holder is reused for every click, so from the second click on the row is already the
        // checked one.
        DirAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, row);
        for (int i = 0; i < times; i++) {
            holder.itemView.performClick();
        }
        return picked;
    }

    @Test
    public void secondClickOnTheCheckedRowIsIgnored() {
        // Row 1 is Download; two clicks with repeat off give a single report.
        assertEquals(Collections.singletonList("Download"), clicksOnRow(false, 1, 2));
    }

    @Test
    public void repeatClicksAreReportedWhenEnabled() {
        assertEquals(List.of("Camera", "Camera"), clicksOnRow(true, 0, 2));
    }
}
