/*
 * Wires the views of SetGRXXActivity for ButterKnife. The constructor looks up nine views by ID
 * and stores them in the activity's fields. It then finds seventeen more views and routes each
 * one's clicks, through a debouncing listener, to the activity's single onc(View) handler. This
 * object keeps the clickable views only so unbind() can detach their listeners later. Calls must
 * go bind, then unbind: unbind() clears the target first and throws if called again.
 */
package com.dordeto.jianyi.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlera.edit.R;

public class SetGRXXActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind() can reach the activity and null its fields; it becomes null after unbind,
     * which is how a repeated unbind is detected.
     */
    private SetGRXXActivity target;

    /**
     * Each click-bound view is kept here because the activity has no field for it, and unbind()
     * needs these references to remove the listeners.
     */
    private View ivBacView;
    private View rlQchcView;
    private View rlGrxxView;
    private View rlYhkView;
    private View rlXgView;
    private View rlTcView;
    private View rlZxView;
    private View tv1View;
    private View tv2View;
    private View tv3View;
    private View tv4View;
    private View tv5View;
    private View tv6View;
    private View tv7View;
    private View tv8View;
    private View tv9View;
    private View tv51View;

    /**
     * Binds against the window's decor view, so every ID is searched across the whole window; the
     * content view must already be set or the required lookups fail.
     */
    public SetGRXXActivity_ViewBinding(SetGRXXActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Both lookup forms throw IllegalStateException when a required ID is absent from source or
     * the view is not of the given class, so a layout missing any of these IDs fails here at bind
     * time rather than later with a null field. The quoted text only appears in that error
     * message.
     */
    public SetGRXXActivity_ViewBinding(final SetGRXXActivity target, View source) {
        this.target = target;

        // Reused for each click-bound view in turn; only the per-view fields below keep the
        // references.
        View view;
        target.tv_title_top = Utils.findRequiredViewAsType(source, R.id.tv_title_top, "field 'tv_title_top'", TextView.class);
        target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
        target.tb_yx = Utils.findRequiredViewAsType(source, R.id.tb_yx, "field 'tb_yx'", TextView.class);
        target.tb_xgmm = Utils.findRequiredViewAsType(source, R.id.tb_xgmm, "field 'tb_xgmm'", TextView.class);
        target.tv_bankno = Utils.findRequiredViewAsType(source, R.id.tv_bankno, "field 'tv_bankno'", TextView.class);
        target.tb_birthday = Utils.findRequiredViewAsType(source, R.id.tb_birthday, "field 'tb_birthday'", TextView.class);
        target.civ = Utils.findRequiredViewAsType(source, R.id.civ, "field 'civ'", ImageView.class);
        target.ll_set = Utils.findRequiredViewAsType(source, R.id.ll_set, "field 'll_set'", LinearLayout.class);
        target.ll_head = Utils.findRequiredViewAsType(source, R.id.ll_head, "field 'll_head'", LinearLayout.class);
        // The back view and every view after it share one handler, so onc(View) has to tell them
        // apart by the clicked view it receives as v.
        view = Utils.findRequiredView(source, R.id.iv_bac, "method 'onc'");
        ivBacView = view;
        // DebouncingOnClickListener drops rapid repeated clicks before calling doClick, so a quick
        // double tap reaches onc once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_qchc, "method 'onc'");
        rlQchcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_grxx, "method 'onc'");
        rlGrxxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_yhk, "method 'onc'");
        rlYhkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_xg, "method 'onc'");
        rlXgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_tc, "method 'onc'");
        rlTcView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_zx, "method 'onc'");
        rlZxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        // tv_1 through tv_9 and tv_51 repeat the same pattern: required lookup, stored for unbind,
        // clicks sent to onc.
        view = Utils.findRequiredView(source, R.id.tv_1, "method 'onc'");
        tv1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_2, "method 'onc'");
        tv2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_3, "method 'onc'");
        tv3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_4, "method 'onc'");
        tv4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_5, "method 'onc'");
        tv5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_6, "method 'onc'");
        tv6View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_7, "method 'onc'");
        tv7View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_8, "method 'onc'");
        tv8View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_9, "method 'onc'");
        tv9View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_51, "method 'onc'");
        tv51View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onc(v);
            }
        });
    }

    @Override
    public void unbind() {
        SetGRXXActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else makes a second call fail at the check above instead
        // of calling setOnClickListener on view fields that are already null.
        this.target = null;

        target.tv_title_top = null;
        target.tv_nickname = null;
        target.tb_yx = null;
        target.tb_xgmm = null;
        target.tv_bankno = null;
        target.tb_birthday = null;
        target.civ = null;
        target.ll_set = null;
        target.ll_head = null;

        // Removing each listener drops the view's reference to the anonymous listener that holds
        // target; nulling the field then releases the view from this object.
        ivBacView.setOnClickListener(null);
        ivBacView = null;
        rlQchcView.setOnClickListener(null);
        rlQchcView = null;
        rlGrxxView.setOnClickListener(null);
        rlGrxxView = null;
        rlYhkView.setOnClickListener(null);
        rlYhkView = null;
        rlXgView.setOnClickListener(null);
        rlXgView = null;
        rlTcView.setOnClickListener(null);
        rlTcView = null;
        rlZxView.setOnClickListener(null);
        rlZxView = null;
        tv1View.setOnClickListener(null);
        tv1View = null;
        tv2View.setOnClickListener(null);
        tv2View = null;
        tv3View.setOnClickListener(null);
        tv3View = null;
        tv4View.setOnClickListener(null);
        tv4View = null;
        tv5View.setOnClickListener(null);
        tv5View = null;
        tv6View.setOnClickListener(null);
        tv6View = null;
        tv7View.setOnClickListener(null);
        tv7View = null;
        tv8View.setOnClickListener(null);
        tv8View = null;
        tv9View.setOnClickListener(null);
        tv9View = null;
        tv51View.setOnClickListener(null);
        tv51View = null;
    }
}
