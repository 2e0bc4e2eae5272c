/*
 * Binds ThreeFragment's two RecyclerView fields to the rv and rv2 views inside source, and
 * unbind() nulls them again. A missing or wrongly typed view throws at bind time.
 */
package com.dordeto.jianyi.act;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class ThreeFragment_ViewBinding implements Unbinder {
    private ThreeFragment target;

    public ThreeFragment_ViewBinding(ThreeFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.rv2, "field 'mRecyclerView2'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ThreeFragment target = this.target;
        // A second unbind throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mRecyclerView2 = null;
    }
}
