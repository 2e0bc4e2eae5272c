/*
 * Shows a bottom bar of edit buttons in four groups: a default row with three entries (crop,
 * doodle, adjust), and a crop, doodle or adjust row that adds a cancel button. resetMenu(style)
 * picks which buttons are visible and then gives every button the same left padding, so the
 * visible ones spread across the screen width. onClick turns a tap into one IMenuListener
 * callback. Taps on the three group entries also store the tapped id in mCheckedId and switch to
 * that group. The no-argument resetMenu() clears that id and returns to the default row.
 */
package com.dalrivio.lite.demo.editpicture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.pelvovik.fragment.edit.BaseFragment;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These constants are the styles resetMenu(int) accepts. Any other value changes no visibility
     * and computes padding with a count of 0.
     */
    public static final int DEFAULT = 0;
    public static final int CROP = 1;
    public static final int DOODLE = 2;
    public static final int ADJUEST = 3;
    public static final int VIDEO_EDIT = -1;
    /**
     * Width of the rb_menu_crop button, measured on the first resetMenu call and then reused as
     * the width of every button in the padding calculation.
     */
    private int mRbWidth=0;
    /**
     * Id of the group entry last tapped, or -1 when the default row is showing. onClick ignores a
     * second tap on that same entry.
     */
    private int mCheckedId =-1;
    private IMenuListener mMenuListener;

    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into mRoot first, so the button setup and the first
        // resetMenu(DEFAULT) work on this fragment's own views.
        mRoot=inflater.inflate(R.layout.veliteuisdk_fragment_edit_menu,container,false);
        initView();
        resetMenu(DEFAULT);
        return mRoot;
    }

    /**
     * Registers this fragment as the click listener for every button. rb_cancel and the three
     * group entries are wired here as well, and onClick tells them apart by id.
     */
    private void initView(){
        $(R.id.rb_cancel).setOnClickListener(this);
        $(R.id.rb_menu_crop).setOnClickListener(this);
        $(R.id.rb_menu_doodle).setOnClickListener(this);
        $(R.id.rb_menu_adjust).setOnClickListener(this);
        $(R.id.rb_crop).setOnClickListener(this);
        $(R.id.rb_reset).setOnClickListener(this);
        $(R.id.rb_mirror_h).setOnClickListener(this);
        $(R.id.rb_mirror_v).setOnClickListener(this);
        $(R.id.rb_rotate).setOnClickListener(this);
        $(R.id.rb_scale).setOnClickListener(this);
        $(R.id.rb_background).setOnClickListener(this);
        $(R.id.rb_doodle).setOnClickListener(this);
        $(R.id.rb_text).setOnClickListener(this);
        $(R.id.rb_sticker).setOnClickListener(this);
        $(R.id.rb_toning).setOnClickListener(this);
        $(R.id.rb_shadow).setOnClickListener(this);
        $(R.id.rb_tilt).setOnClickListener(this);
        $(R.id.rb_filter).setOnClickListener(this);
        $(R.id.rb_color_gamut).setOnClickListener(this);
    }

    /**
     * Each onX method sets the visibility of all nineteen buttons and returns how many are
     * visible, not counting rb_cancel. rb_cancel is hidden only in the default row, and three
     * group entries remain visible.
     */
    private int onDefault(){
        setViewVisibility(R.id.rb_cancel,false);
        setViewVisibility(R.id.rb_menu_crop,true);
        setViewVisibility(R.id.rb_menu_doodle,true);
        setViewVisibility(R.id.rb_menu_adjust,true);
        setViewVisibility(R.id.rb_crop,false);
        setViewVisibility(R.id.rb_reset,false);
        setViewVisibility(R.id.rb_mirror_h,false);
        setViewVisibility(R.id.rb_mirror_v,false);
        setViewVisibility(R.id.rb_rotate,false);
        setViewVisibility(R.id.rb_scale,false);
        setViewVisibility(R.id.rb_background,false);
        setViewVisibility(R.id.rb_doodle,false);
        setViewVisibility(R.id.rb_text,false);
        setViewVisibility(R.id.rb_sticker,false);
        setViewVisibility(R.id.rb_toning,false);
        setViewVisibility(R.id.rb_shadow,false);
        setViewVisibility(R.id.rb_tilt,false);
        setViewVisibility(R.id.rb_filter,false);
        setViewVisibility(R.id.rb_color_gamut,false);
        return 3;
    }

    /**
     * Shows cancel and seven crop tools (crop, reset, both mirrors, rotate, scale, background), so
     * it returns 7.
     */
    private int onCrop(){
        setViewVisibility(R.id.rb_cancel,true);
        setViewVisibility(R.id.rb_menu_crop,false);
        setViewVisibility(R.id.rb_menu_doodle,false);
        setViewVisibility(R.id.rb_menu_adjust,false);
        setViewVisibility(R.id.rb_crop,true);
        setViewVisibility(R.id.rb_reset,true);
        setViewVisibility(R.id.rb_mirror_h,true);
        setViewVisibility(R.id.rb_mirror_v,true);
        setViewVisibility(R.id.rb_rotate,true);
        setViewVisibility(R.id.rb_scale,true);
        setViewVisibility(R.id.rb_background,true);
        setViewVisibility(R.id.rb_doodle,false);
        setViewVisibility(R.id.rb_text,false);
        setViewVisibility(R.id.rb_sticker,false);
        setViewVisibility(R.id.rb_toning,false);
        setViewVisibility(R.id.rb_shadow,false);
        setViewVisibility(R.id.rb_tilt,false);
        setViewVisibility(R.id.rb_filter,false);
        setViewVisibility(R.id.rb_color_gamut,false);
        return 7;
    }

    /**
     * Shows cancel plus doodle, text and sticker, and returns 3.
     */
    private int onDoodle(){
        setViewVisibility(R.id.rb_cancel,true);
        setViewVisibility(R.id.rb_menu_crop,false);
        setViewVisibility(R.id.rb_menu_doodle,false);
        setViewVisibility(R.id.rb_menu_adjust,false);
        setViewVisibility(R.id.rb_crop,false);
        setViewVisibility(R.id.rb_reset,false);
        setViewVisibility(R.id.rb_mirror_h,false);
        setViewVisibility(R.id.rb_mirror_v,false);
        setViewVisibility(R.id.rb_rotate,false);
        setViewVisibility(R.id.rb_scale,false);
        setViewVisibility(R.id.rb_background,false);
        setViewVisibility(R.id.rb_doodle,true);
        setViewVisibility(R.id.rb_text,true);
        setViewVisibility(R.id.rb_sticker,true);
        setViewVisibility(R.id.rb_toning,false);
        setViewVisibility(R.id.rb_shadow,false);
        setViewVisibility(R.id.rb_tilt,false);
        setViewVisibility(R.id.rb_filter,false);
        setViewVisibility(R.id.rb_color_gamut,false);
        return 3;
    }

    /**
     * Shows cancel plus toning, shadow, tilt, filter and colour gamut, and returns 5.
     */
    private int onAdjust(){
        setViewVisibility(R.id.rb_cancel,true);
        setViewVisibility(R.id.rb_menu_crop,false);
        setViewVisibility(R.id.rb_menu_doodle,false);
        setViewVisibility(R.id.rb_menu_adjust,false);
        setViewVisibility(R.id.rb_crop,false);
        setViewVisibility(R.id.rb_reset,false);
        setViewVisibility(R.id.rb_mirror_h,false);
        setViewVisibility(R.id.rb_mirror_v,false);
        setViewVisibility(R.id.rb_rotate,false);
        setViewVisibility(R.id.rb_scale,false);
        setViewVisibility(R.id.rb_background,false);
        setViewVisibility(R.id.rb_doodle,false);
        setViewVisibility(R.id.rb_text,false);
        setViewVisibility(R.id.rb_sticker,false);
        setViewVisibility(R.id.rb_toning,true);
        setViewVisibility(R.id.rb_shadow,true);
        setViewVisibility(R.id.rb_tilt,true);
        setViewVisibility(R.id.rb_filter,true);
        setViewVisibility(R.id.rb_color_gamut,true);
        return 5;
    }

    public void resetMenu(int style) {
        // number of visible menu buttons; any other style leaves it at 0
        int count=0;
        if(style == CROP){
            count = onCrop();
        }else if(style == DOODLE){
            count = onDoodle();
        }else if(style == ADJUEST){
            count = onAdjust();
        }else if(style == DEFAULT){
            count = onDefault();
        }

        // Measuring with a spec of 0 asks the view for its unconstrained size, so a width is
        // available even before the first layout pass.
        $(R.id.rb_menu_crop).measure(0, 0);
        if(mRbWidth==0)
            mRbWidth=$(R.id.rb_menu_crop).getMeasuredWidth();
        // Example: with a screen 1080 px wide, a button 100 px wide, 15dp as 45 px and 45dp as 135
        // px, DEFAULT (count 3) gives 1080-300=780, then 780-45*4=600, and 600/4=150 px padding.
        // CROP (count 7) gives 1080-700=380, then 380-45*8=20, then 20-135=-115, and -115/8 clamps
        // to 0.
        int allWidth = CoreUtils.getMetrics().widthPixels - mRbWidth*count;
        int leftWidth = allWidth -CoreUtils.dpToPixel(15)*(count+1);
        // The extra 45dp is taken off for exactly the styles other than DEFAULT, which are the
        // rows that also show rb_cancel.
        if (style != DEFAULT) {
            leftWidth -= CoreUtils.dip2px(mContext, 45);
        }
        // Integer division truncates. Math.max keeps the padding from going negative when the
        // buttons do not fit, and count+1 stays at least 1, so the division is always defined.
        int padding = Math.max(0, leftWidth / (count + 1));
        // The same left padding is set on all buttons, hidden ones included, so a later style
        // switch needs no extra step. rb_cancel keeps its own padding.
        $(R.id.rb_menu_crop).setPadding(padding, 0, 0, 0);
        $(R.id.rb_menu_doodle).setPadding(padding, 0, 0, 0);
        $(R.id.rb_menu_adjust).setPadding(padding, 0, 0, 0);
        $(R.id.rb_crop).setPadding(padding, 0, 0, 0);
        $(R.id.rb_reset).setPadding(padding, 0, 0, 0);
        $(R.id.rb_mirror_h).setPadding(padding, 0, 0, 0);
        $(R.id.rb_mirror_v).setPadding(padding, 0, 0, 0);
        $(R.id.rb_rotate).setPadding(padding, 0, 0, 0);
        $(R.id.rb_scale).setPadding(padding, 0, 0, 0);
        $(R.id.rb_background).setPadding(padding, 0, 0, 0);
        $(R.id.rb_doodle).setPadding(padding, 0, 0, 0);
        $(R.id.rb_text).setPadding(padding, 0, 0, 0);
        $(R.id.rb_sticker).setPadding(padding, 0, 0, 0);
        $(R.id.rb_toning).setPadding(padding, 0, 0, 0);
        $(R.id.rb_filter).setPadding(padding, 0, 0, 0);
        $(R.id.rb_shadow).setPadding(padding, 0, 0, 0);
        $(R.id.rb_tilt).setPadding(padding, 0, 0, 0);
        $(R.id.rb_color_gamut).setPadding(padding, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens without a listener. Because mCheckedId only ever holds a group-entry id,
        // repeated taps on tool buttons always get through.
        int id= v.getId();
        if (mMenuListener == null || mCheckedId == id) {
            return;
        }
        if(id==R.id.rb_cancel){
            // The cancel button does not touch mCheckedId or the visible row. Only resetMenu()
            // clears them.
            mMenuListener.onCancel();
        }else if(id==R.id.rb_menu_crop){
            // The id is stored and the row switched before the listener is called, so
            // getCheckedId() already returns the new group inside the callback.
            mCheckedId=id;
            resetMenu(CROP);
            mMenuListener.onMenuCrop();
        }else if(id==R.id.rb_menu_doodle){
            mCheckedId=id;
            resetMenu(DOODLE);
            mMenuListener.onMenuDoodle();
        }else if(id==R.id.rb_menu_adjust){
            mCheckedId=id;
            resetMenu(ADJUEST);
            mMenuListener.onMenuAdjust();
        }else if(id==R.id.rb_crop){
            mMenuListener.onCrop();
        }
        // This chain is separate from the one above, but each id matches at most one branch in the
        // two chains together, so a tap fires a single callback.
        if(id==R.id.rb_reset){
            mMenuListener.onReset();
        }else if(id==R.id.rb_mirror_h){
            mMenuListener.onMirrorH();

        } else if(id==R.id.rb_mirror_v){
            mMenuListener.onMirrorV();

        } else if(id==R.id.rb_rotate){
            mMenuListener.onRotate();

        } else if(id==R.id.rb_scale){
            mMenuListener.onScale();

        } else if(id==R.id.rb_background){
            mMenuListener.onBackground();

        } else if(id==R.id.rb_doodle){
            mMenuListener.onDoodle();

        } else if(id==R.id.rb_text){
            mMenuListener.onText();

        } else if(id==R.id.rb_sticker){
            mMenuListener.onSticker();

        } else if(id==R.id.rb_toning){
            mMenuListener.onToning();

        } else if(id==R.id.rb_shadow){
            mMenuListener.onShadow();

        } else if(id==R.id.rb_tilt){
            mMenuListener.onTilt();

        } else if(id==R.id.rb_filter){
            mMenuListener.onFilter();

        } else if(id==R.id.rb_color_gamut){
            mMenuListener.onColorGamut();

        }
    }

    /**
     * Returns -1 until a group entry is tapped, and again after resetMenu().
     */
    public int getCheckedId() {
        return mCheckedId;
    }

    /**
     * There is one callback per button. onMenuCrop, onMenuDoodle and onMenuAdjust fire only after
     * the row has already switched.
     */
    public interface IMenuListener {
        void onCrop();
        void onCancel();
        void onReset();
        void onMirrorH();
        void onMirrorV();
        void onRotate();
        void onScale();
        void onBackground();
        void onDoodle();
        void onMenuCrop();
        void onMenuDoodle();
        void onMenuAdjust();
        void onText();
        void onSticker();
        void onToning();
        void onShadow();
        void onTilt();
        void onFilter();
        void onColorGamut();
    }

    /**
     * Clearing mCheckedId lets the next tap on any group entry be handled again, even the one that
     * was last selected.
     */
    public void resetMenu() {
        mCheckedId =-1;
        resetMenu(DEFAULT);
    }

    /**
     * Until this is called, or after null is passed, onClick ignores every tap, including the
     * group switches.
     */
    public void setMenuListener(IMenuListener menuListener) {
        mMenuListener = menuListener;
    }
}
