/*
 * Shows a bottom menu bar that switches between three button sets and forwards taps to a
 * host-supplied IMenuListener. In the default mode only the crop and doodle entry buttons show. In
 * crop mode, cancel and six crop tools show; in doodle mode, cancel and three doodle tools show.
 * onCreateView reads the dp offset and screen width first, then applies the current mode, then
 * sets each row's left margins from the measured button width. mCheckedId holds the mode: onClick
 * updates it through resetMenu when an entry button is tapped, and the host can set it with
 * resetMenu or setCheckedId.
 */
package com.pelvovik.demo.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.alvaza.base.lib.utils.CoreUtils;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onClick maps the tapped button to one of these callbacks; the host supplies the
     * implementation through setMenuListener.
     */
    public interface IMenuListener {
        void onCancel();

        void onMenuCrop();

        void onMenuDoodle();

        void onReset();

        void onMirrorH();

        void onMirrorV();

        void onRotate();

        void onScale();

        void onBackground();

        void onDoodle();

        void onText();

        void onSticker();

        void onCrop();
    }

    /**
     * Mode values stored in mCheckedId; resetMenu chooses the visible button set from them.
     */
    public static final int DEFAULT = 0;
    public static final int CROP = 1;
    public static final int DOODLE = 2;


    private int mCheckedId = DEFAULT;//代表当前模式

    private IMenuListener mMenuListener;
    /**
     * The minimum left margin for the first button in each row, set in onCreateView to 40 dp
     * converted to pixels.
     */
    private int mValue = 0;
    private int mWidthPixels;
    /**
     * The smallest gap in pixels between buttons, used when the screen is too narrow for the
     * computed gap.
     */
    private int mPadding = 4;

    public static EditMenuFragment newInstance() {
        return new EditMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_edit_menu,container ,false);
        // mValue and mWidthPixels must be set before the menu* calls below, because all three read
        // them.
        mValue = CoreUtils.dip2px(getContext(),40);
        mWidthPixels=CoreUtils.getMetrics().widthPixels;
        initView();
        // Applies the current mode's visibility first; the three layout passes only change margins
        // and do not depend on which buttons are showing.
        resetMenu(mCheckedId);
        menuCrop();
        menuDoodle();
        menuMain();
        return mRoot;
    }

    private void initView() {
        $(R.id.rb_cancel).setOnClickListener(this);

        $(R.id.rb_menu_crop).setOnClickListener(this);
        $(R.id.rb_menu_doodle).setOnClickListener(this);

        $(R.id.rb_reset).setOnClickListener(this);
        $(R.id.rb_mirror_h).setOnClickListener(this);
        $(R.id.rb_mirror_v).setOnClickListener(this);
        $(R.id.rb_rotate).setOnClickListener(this);
        $(R.id.rb_scale).setOnClickListener(this);
        $(R.id.rb_background).setOnClickListener(this);

        $(R.id.rb_doodle).setOnClickListener(this);
        $(R.id.rb_text).setOnClickListener(this);
        $(R.id.rb_sticker).setOnClickListener(this);
    }


    /**
     * Default mode: only the two entry buttons are visible.
     */
    private void onDefault() {
        setViewVisibility(R.id.rb_cancel, false);

        setViewVisibility(R.id.rb_menu_crop, true);
        setViewVisibility(R.id.rb_menu_doodle, true);

        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);
        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);


    }

    /**
     * Crop mode: cancel plus the six crop tools; the entry and doodle buttons are hidden.
     */
    private void onCrop() {
        setViewVisibility(R.id.rb_cancel, true);

        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);

        setViewVisibility(R.id.rb_reset, true);
        setViewVisibility(R.id.rb_mirror_h, true);
        setViewVisibility(R.id.rb_mirror_v, true);
        setViewVisibility(R.id.rb_rotate, true);
        setViewVisibility(R.id.rb_scale, true);
        setViewVisibility(R.id.rb_background, true);
        setViewVisibility(R.id.rb_doodle, false);
        setViewVisibility(R.id.rb_text, false);
        setViewVisibility(R.id.rb_sticker, false);

    }

    /**
     * Doodle mode: cancel plus the doodle, text and sticker tools.
     */
    private void onDoodle() {
        setViewVisibility(R.id.rb_cancel, true);

        setViewVisibility(R.id.rb_menu_crop, false);
        setViewVisibility(R.id.rb_menu_doodle, false);

        setViewVisibility(R.id.rb_reset, false);
        setViewVisibility(R.id.rb_mirror_h, false);
        setViewVisibility(R.id.rb_mirror_v, false);
        setViewVisibility(R.id.rb_rotate, false);
        setViewVisibility(R.id.rb_scale, false);
        setViewVisibility(R.id.rb_background, false);
        setViewVisibility(R.id.rb_doodle, true);
        setViewVisibility(R.id.rb_text, true);
        setViewVisibility(R.id.rb_sticker, true);

    }

    //按模式切换菜单
    public void resetMenu(int id) {
        mCheckedId = id;
        // An unknown id shows the default buttons, but mCheckedId keeps the unknown value rather
        // than DEFAULT.
        switch (mCheckedId) {
            case CROP:
                onCrop();
                break;

            case DOODLE:
                onDoodle();
                break;

            case DEFAULT:
            default:
                onDefault();
                break;
        }
    }

    private void menuCrop(){
        /**
         * 占比
         */
        $(R.id.rb_reset).measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs (a spec of 0), which yields the button's natural
        // width before any layout pass. The other five crop buttons are spaced as if they had the
        // same width.
        int msp = $(R.id.rb_reset).getMeasuredWidth();

        // Six buttons leave seven gaps. For example, a 1080 px screen with 120 px buttons gives
        // (1080 - 720) / 7 = 51 after integer division; a negative result on a narrow screen is
        // raised to mPadding (4).
        int padding = (mWidthPixels - msp * 6) / 7;
        /**
         * 取出最大的
         */
        padding = Math.max(mPadding, padding);
        //第一个按钮的左边距至少为 mValue
        int firstPadding = Math.max(padding, mValue);
        // Only the first button's margin uses firstPadding. If mValue is 120 px, the 51 px gap
        // above becomes 120 px there, while the other five margins stay 51.
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)$(R.id.rb_reset).getLayoutParams();
        layoutParams.setMargins(firstPadding, 0, 0, 0);
        // Setting the params back after setMargins makes the view pick up the new margin on its
        // next layout.
        $(R.id.rb_reset).setLayoutParams(layoutParams);


        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)$(R.id.rb_mirror_h).getLayoutParams();
        layoutParams1.setMargins(padding, 0, 0, 0);
        $(R.id.rb_mirror_h).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)$(R.id.rb_mirror_v).getLayoutParams();
        layoutParams2.setMargins(padding, 0, 0, 0);
        $(R.id.rb_mirror_v).setLayoutParams(layoutParams2);


        LinearLayout.LayoutParams layoutParams3=(LinearLayout.LayoutParams)$(R.id.rb_rotate).getLayoutParams();
        layoutParams3.setMargins(padding, 0, 0, 0);
        $(R.id.rb_rotate).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4=(LinearLayout.LayoutParams)$(R.id.rb_scale).getLayoutParams();
        layoutParams4.setMargins(padding, 0, 0, 0);
        $(R.id.rb_scale).setLayoutParams(layoutParams4);


        LinearLayout.LayoutParams layoutParams5=(LinearLayout.LayoutParams)$(R.id.rb_background).getLayoutParams();
        layoutParams5.setMargins(padding, 0, 0, 0);
        $(R.id.rb_background).setLayoutParams(layoutParams5);


    }

    private void menuDoodle(){
        $(R.id.rb_doodle).measure(0, 0);
        int msp1 = $(R.id.rb_doodle).getMeasuredWidth();


        // Three buttons leave four gaps. For example, a 1080 px screen with 150 px buttons gives
        // (1080 - 450) / 4 = 157, and with mValue at 120 the first margin is also 157.
        int padding1 = (mWidthPixels - msp1 * 3) / 4;

        padding1 = Math.max(mPadding, padding1);
        //第一个按钮的左边距至少为 mValue
        int firstPadding = Math.max(padding1, mValue);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)$(R.id.rb_doodle).getLayoutParams();
        layoutParams.setMargins(firstPadding, 0, 0, 0);
        $(R.id.rb_doodle).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)$(R.id.rb_text).getLayoutParams();
        layoutParams1.setMargins(padding1, 0, 0, 0);
        $(R.id.rb_text).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2=(LinearLayout.LayoutParams)$(R.id.rb_sticker).getLayoutParams();
        layoutParams2.setMargins(padding1, 0, 0, 0);
        $(R.id.rb_sticker).setLayoutParams(layoutParams2);


    }

    private void menuMain() {

        $(R.id.rb_menu_crop).measure(0, 0);
        int msp1 = $(R.id.rb_menu_crop).getMeasuredWidth();


        // Two entry buttons leave three gaps, with both assumed to be as wide as rb_menu_crop.
        int padding1 = (mWidthPixels - msp1 * 2) / 3;

        padding1 = Math.max(mPadding, padding1);
        //第一个按钮的左边距至少为 mValue
        int firstPadding = Math.max(padding1, mValue);

        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams)$(R.id.rb_menu_crop).getLayoutParams();
        layoutParams.setMargins(firstPadding, 0, 0, 0);
        $(R.id.rb_menu_crop ).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1=(LinearLayout.LayoutParams)$(R.id.rb_menu_doodle).getLayoutParams();
        layoutParams1.setMargins(padding1, 0, 0, 0);
        $(R.id.rb_menu_doodle).setLayoutParams(layoutParams1);


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Taps are dropped while no listener is set, or when the clicked view's id equals
        // mCheckedId.
        if (mMenuListener == null || mCheckedId == id) {
            return;
        }
        if (id == R.id.rb_cancel) {
            // Cancel only notifies the listener; it does not change the mode, so restoring the
            // default buttons is left to the host, for example through resetMenu().
            mMenuListener.onCancel();
        } else if (id == R.id.rb_menu_crop) {
            // Entry buttons switch the visible set before notifying, so getCheckedId already
            // reports the new mode inside the callback.
            resetMenu(CROP);
            mMenuListener.onMenuCrop();
        } else if (id == R.id.rb_menu_doodle) {
            resetMenu(DOODLE);
            mMenuListener.onMenuDoodle();
        } else if (id == R.id.rb_reset) {
            mMenuListener.onReset();
        } else if (id == R.id.rb_mirror_h) {
            mMenuListener.onMirrorH();
        } else if (id == R.id.rb_mirror_v) {
            mMenuListener.onMirrorV();
        } else if (id == R.id.rb_rotate) {
            mMenuListener.onRotate();
        } else if (id == R.id.rb_scale) {
            mMenuListener.onScale();
        } else if (id == R.id.rb_background) {
            mMenuListener.onBackground();
        } else if (id == R.id.rb_doodle) {
            mMenuListener.onDoodle();
        } else if (id == R.id.rb_text) {
            mMenuListener.onText();
        } else if (id == R.id.rb_sticker) {
            mMenuListener.onSticker();
        }
    }

    /**
     * 设置当前模式
     *
     * @param id 当前模式
     */
    public void setCheckedId(int id) {
        // Changes the mode without touching visibility, so the bar keeps showing the previous
        // button set until resetMenu(int) runs.
        mCheckedId = id;
    }

    public int getCheckedId() {
        return mCheckedId;
    }

    public void resetMenu() {
        // Returns to DEFAULT and shows the two entry buttons again.
        mCheckedId = DEFAULT;
        resetMenu(mCheckedId);
    }

    public void setMenuListener(IMenuListener menuListener) {
        mMenuListener = menuListener;
    }

}
