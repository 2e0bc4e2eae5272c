package com.pelvovik.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.mvp.model.SubtitleFragmentModel;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;

public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {

    private LinearLayout mLlMenuEdit;
    private LinearLayout mLlMenuPIP;
    private LinearLayout mLlMenuEffect;
    private LinearLayout mLlMenuFilter;
    private LinearLayout mLlMenuText;
    private LinearLayout mLlMenuAudio;

    private LinearLayout mLlMenuBackground;
    private LinearLayout mLlMenuProportion;
    private LinearLayout mLlMenuWatermark;
    private LinearLayout mLlMenu3Sticker;
    private LinearLayout mLlMenu3Speed;
    private LinearLayout mLlMenu3Anim;
    private LinearLayout mLlMenu3TextTemplate;
    private LinearLayout mLlMenu3Watermark;
    private LinearLayout mLlMenuDoodle;
    private LinearLayout mLlMenuParticle;

    private LinearLayout mLlMenu3Edit;
    private LinearLayout mLlMenu3PIP;
    private LinearLayout mLlMenu3Volume;
    private LinearLayout mLlMenu3Segment;
    private LinearLayout mLlMenu3DELAMDCOPY;
    private LinearLayout mLlMenu3Text;
    private LinearLayout mLlMenu3Beauty;
    private LinearLayout mLlMenu3Audio;
    private LinearLayout mLlMenu3Filter;
    private LinearLayout mLlMenu3Effect;
    private LinearLayout mLlMenu3Particle;



    private VideoHandlerListener mHandleListener;

    private HorizontalEditMenuView mPadBtnCancel2;
    private HorizontalEditMenuView mPadBtnCancel3;
    private HorizontalEditMenuView mPadBtnCancel4;

    /**
     * Lower bound, in pixels, for the gap getPadding computes for four or more buttons.
     */
    private int mPadding = 20;
    private int mWidthPixels;

    /**
     * Only starts the slide-out animation on the visible level-3 panel; visibility itself is left
     * unchanged. The speed check stands apart from the else-if chain, so the speed panel and one
     * other panel can animate together. The level-3 edit branch does not animate rl_cancel.
     */
    private void padHideMenu() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_to_left);
        if (mLlMenu3Speed.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Speed.startAnimation(animation);
        }
        if (mLlMenu3Beauty.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Beauty.startAnimation(animation);

        } else if (mLlMenu3Anim.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Anim.startAnimation(animation);

        } else if (mLlMenu3Segment.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Segment.startAnimation(animation);
            refreshSegement();
        } else if (mLlMenu3Edit.getVisibility() == View.VISIBLE) {
            mLlMenu3Edit.startAnimation(animation);
        } else if (mLlMenu3Text.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Text.startAnimation(animation);
        } else if (mLlMenu3Sticker.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Sticker.startAnimation(animation);
        } else if (mLlMenu3Audio.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Audio.startAnimation(animation);
        } else if (mLlMenu3DELAMDCOPY.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3DELAMDCOPY.startAnimation(animation);
        } else if (mLlMenu3PIP.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3PIP.startAnimation(animation);
        } else if (mLlMenu3Filter.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Filter.startAnimation(animation);
        } else if (mLlMenu3Volume.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Volume.startAnimation(animation);
        } else if (mLlMenu3Watermark.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Watermark.startAnimation(animation);
        } else if (mLlMenu3Effect.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Effect.startAnimation(animation);
        } else if (mLlMenu3TextTemplate.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3TextTemplate.startAnimation(animation);
        } else if (mLlMenu3Particle.getVisibility() == View.VISIBLE) {
            $(R.id.rl_cancel).startAnimation(animation);
            mLlMenu3Particle.startAnimation(animation);
        }
    }

    private int mRbWidth = 0;
    private int mSpecialMark = 0;
    private int mCurrentMenu = 0;
    private int mCurrentLevel = 1;
    private ImageView mBtnCancel2, mBtnCancel3, mBtnCancel4;
    private boolean isPad = false;

    public void setCurrentMenu(int currentMenu, int currentLevel) {
        mCurrentMenu = currentMenu;
    }


    /**
     * Menu and level are recorded even when the views are not bound yet. showMenu runs only once
     * mLlMenuEdit exists.
     */
    public void onClickMenu(int menu, int level) {
        mCurrentMenu = menu;
        if (isPad) {
            padShowMenu();
        }
        mCurrentLevel = level;
        if (mLlMenuEdit == null) {
            return;
        }
        showMenu();
        // Exactly one cancel button stays visible: button 3 for level 3, button 4 for level 4, and
        // button 2 for any other level.
        if (isPad) {
            if (level == 3) {
                mPadBtnCancel2.setVisibility(View.GONE);
                mPadBtnCancel3.setVisibility(View.VISIBLE);
                mPadBtnCancel4.setVisibility(View.GONE);

            } else if (level == 4) {
                mPadBtnCancel2.setVisibility(View.GONE);
                mPadBtnCancel3.setVisibility(View.GONE);
                mPadBtnCancel4.setVisibility(View.VISIBLE);
            } else {
                mPadBtnCancel2.setVisibility(View.VISIBLE);
                mPadBtnCancel3.setVisibility(View.GONE);
                mPadBtnCancel4.setVisibility(View.GONE);
            }
        } else {
            if (level == 3) {
                mBtnCancel2.setVisibility(View.GONE);
                mBtnCancel3.setVisibility(View.VISIBLE);
                mBtnCancel4.setVisibility(View.GONE);
            } else if (level == 4) {
                mBtnCancel2.setVisibility(View.GONE);
                mBtnCancel3.setVisibility(View.GONE);
                mBtnCancel4.setVisibility(View.VISIBLE);
            } else {
                mBtnCancel2.setVisibility(View.VISIBLE);
                mBtnCancel3.setVisibility(View.GONE);
                mBtnCancel4.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opening menu 1 while another menu (neither 0 nor 1) is open goes to level 3 and remembers a
     * menu to come back to. Any other call opens the menu at level 2.
     */
    public void onClickMenu(int menu) {
        if (menu == 1 && mCurrentMenu != 0 && mCurrentMenu != 1) {
            // From level 4 the remembered menu becomes 4, whatever was open before.
            if (mCurrentLevel == 4) {
                mCurrentMenu = 4;
            } else if (mCurrentLevel == 3) {
                onCancelThree();
            }
            // Only the first remembered menu is kept, so repeated trips into menu 1 still return
            // to the original one.
            if (mSpecialMark == 0) {
                mSpecialMark = mCurrentMenu;
            }
            onClickMenu(menu, 3);
        } else {
            onClickMenu(menu, 2);
        }
    }

    /**
     * Goes back to the menu remembered by onClickMenu(int), one level up, and returns the mode
     * value for that menu. Menus without a branch give 0. With nothing remembered, the state drops
     * to menu 0 at level 1 and 0 is returned.
     */
    public int resetOriginal() {
        int mode = 0;
        if (mSpecialMark > 0) {
            mCurrentMenu = mSpecialMark;
            mSpecialMark = 0;
            // This step never takes the level below 2.
            if (mCurrentLevel > 2) {
                mCurrentLevel = mCurrentLevel - 1;
            }
            if (mCurrentMenu == 2) {
                mode = 4;
            } else if (mCurrentMenu == 3) {
                mode = 3;
            } else if (mCurrentMenu == 4) {
                mode = 5;
            } else if (mCurrentMenu == 5) {
                mode = 6;
            } else if (mCurrentMenu == 6) {
                mode = 7;
            } else if (mCurrentMenu == 7) {
                mode = 8;
            } else if (mCurrentMenu == 8) {
                mode = 2;
            } else if (mCurrentMenu == 9) {
                mode = 9;
            } else if (mCurrentMenu == 10) {
                mode = 12;
            } else if (mCurrentMenu == 11) {
                mode = 3;
            }
            onClickMenu(mCurrentMenu, mCurrentLevel);
        } else {
            mCurrentMenu = 0;
            mCurrentLevel = 1;
        }
        return mode;
    }

    public void setCurrentLevel(int level) {
        mCurrentLevel = level;
    }

    /**
     * True while a menu is remembered for resetOriginal to return to.
     */
    public boolean isSpecialMark() {
        return mSpecialMark > 0;
    }

    /**
     * Hides every panel, then shows the one for mCurrentMenu. An id with no branch, such as 0 or
     * 11, leaves all panels hidden. Id 66 reuses the background panel that 7 also shows.
     */
    private void showMenu() {
        mLlMenuEdit.setVisibility(View.GONE);
        mLlMenuAudio.setVisibility(View.GONE);
        mLlMenuText.setVisibility(View.GONE);
        mLlMenuPIP.setVisibility(View.GONE);
        mLlMenuEffect.setVisibility(View.GONE);
        mLlMenuFilter.setVisibility(View.GONE);
        mLlMenu3Beauty.setVisibility(View.GONE);
        mLlMenuBackground.setVisibility(View.GONE);
        mLlMenuProportion.setVisibility(View.GONE);
        mLlMenuWatermark.setVisibility(View.GONE);
        mLlMenuDoodle.setVisibility(View.GONE);
        mLlMenuParticle.setVisibility(View.GONE);

        mLlMenu3Speed.setVisibility(View.GONE);
        mLlMenu3Anim.setVisibility(View.GONE);
        mLlMenu3Segment.setVisibility(View.GONE);
        mLlMenu3Edit.setVisibility(View.GONE);
        mLlMenu3Text.setVisibility(View.GONE);
        mLlMenu3Sticker.setVisibility(View.GONE);
        mLlMenu3Audio.setVisibility(View.GONE);
        mLlMenu3DELAMDCOPY.setVisibility(View.GONE);
        mLlMenu3PIP.setVisibility(View.GONE);
        mLlMenu3Filter.setVisibility(View.GONE);
        mLlMenu3Volume.setVisibility(View.GONE);
        mLlMenu3Watermark.setVisibility(View.GONE);
        mLlMenu3Effect.setVisibility(View.GONE);
        mLlMenu3TextTemplate.setVisibility(View.GONE);
        mLlMenu3Particle.setVisibility(View.GONE);

        if (mCurrentMenu == 1) {
            editEnabled();
            mLlMenuEdit.setVisibility(View.VISIBLE);
        } else if (mCurrentMenu == 2) {
            mLlMenuAudio.setVisibility(View.VISIBLE);
        } else {
            // Every menu other than 1 and 2 needs mHandleListener to be set before this runs.
            EditDataHandler paramHandler = mHandleListener.getParamHandler();
            if (mCurrentMenu == 3) {

                // The identify buttons are enabled only when voice is enabled and AI identify is
                // not hidden. After that, each button follows its own flag.
                if (SubtitleFragmentModel.isVoiceEnable() && !paramHandler.isHideAIIdentify()) {
                    $(R.id.btn_identify_subtitles).setEnabled(paramHandler.isShowAISubtitle());
                    $(R.id.btn_identify_lyrics).setEnabled(paramHandler.isShowAILyrics());
                } else {
                    $(R.id.btn_identify_subtitles).setEnabled(false);
                    $(R.id.btn_identify_lyrics).setEnabled(false);
                }
                mLlMenuText.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 4) {
                mLlMenuPIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 5) {
                mLlMenuEffect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 6) {
                mLlMenuFilter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 68) {
                mLlMenu3Beauty.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 7) {
                mLlMenuBackground.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 8) {
                mLlMenuProportion.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 9) {
                mLlMenuWatermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 10) {
                mLlMenuDoodle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 12) {
                mLlMenuParticle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 51) {
                mLlMenu3Speed.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 52) {
                mLlMenu3Anim.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 67) {
                mLlMenu3Segment.setVisibility(View.VISIBLE);
                refreshSegement();
            } else if (mCurrentMenu == 53) {
                mLlMenu3Edit.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 54) {
                mLlMenu3Text.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 65) {
                mLlMenu3TextTemplate.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 69) {
                mLlMenu3Particle.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 55) {
                mLlMenu3Sticker.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 56) {
                mLlMenu3Audio.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 57) {
                mLlMenu3Effect.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 58 || mCurrentMenu == 59) {
                mLlMenu3DELAMDCOPY.setVisibility(View.VISIBLE);
                if (isPad) {
                    if (paramHandler.getEditMode() == 12) {
                        padMenu3DelAndCopy(false, mCurrentMenu == 58);
                        $(R.id.btn_edit3).setVisibility(View.GONE);

                    } else {
                        padMenu3DelAndCopy(true, mCurrentMenu == 58);
                        $(R.id.btn_edit3).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (paramHandler.getEditMode() == 12) {
                        menu3DelAndCopy(false, true);
                        $(R.id.btn_edit3).setVisibility(View.GONE);
                    } else {
                        menu3DelAndCopy(true, mCurrentMenu == 58);
                        $(R.id.btn_edit3).setVisibility(View.VISIBLE);
                    }
                }
            } else if (mCurrentMenu == 60) {
                mLlMenu3PIP.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 61) {
                mLlMenu3Filter.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 62) {
                mLlMenu3Volume.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 64) {
                mLlMenu3Watermark.setVisibility(View.VISIBLE);
            } else if (mCurrentMenu == 66) {
                mLlMenuBackground.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps an edit mode to a level-2 menu. Modes 3, 30, 3001 and 3002 all open menu 3. Unmatched
     * modes change nothing.
     */
    public void onClickModeLevel2(int mode) {
        if (mode == 6)
            onClickMenu(5);
        else if (mode == 12)
            onClickMenu(10);
        else if (mode == 16)
            onClickMenu(12);
        else if (mode == 9)
            onClickMenu(9);
        else if (mode == 3 || mode == 30 || mode == 3001 || mode == 3002)
            onClickMenu(3);
        else if (mode == 31)
            onClickMenu(11);
        else if (mode == 5)
            onClickMenu(4);
        else if (mode == 4)
            onClickMenu(2);
        else if (mode == 7)
            onClickMenu(6);
    }


    /**
     * Branch order sets priority. Modes 6, 12, 16 and 9 win over mode2, and the text and sticker
     * values of mode2 (30, 3001, 3002, 31) win over modes 5, 4 and 7. A pair that matches nothing
     * changes no state.
     */
    public void onClickModeLevel3(int mode, int mode2) {
        if (mode == 6)
            onClickMenu(57, 3);
        else if (mode == 12)
            onClickMenu(59, 3);
        else if (mode == 16)
            onClickMenu(69, 3);
        else if (mode == 9)
            onClickMenu(58, 3);
        else if (mode2 == 30 || mode2 == 3002)
            onClickMenu(54, 3);
        else if (mode2 == 3001)
            onClickMenu(65, 3);
        else if (mode2 == 31)
            onClickMenu(55, 3);
        else if (mode == 5)
            onClickMenu(60, 3);
        else if (mode == 4) {
            onClickMenu(56, 3);
            soundChanger(mode2 == 34);
        } else if (mode == 7) {
            onClickMenu(61, 3);
            editFilterThree(mode2 == 7);
        }
    }

    private int increaseDistance(int count, int rbw, int padding, int distance) {

        return Utils.increaseDistance(count, rbw, padding, distance);
    }

    /**
     * Lays out `size` buttons, each mRbWidth wide, across the screen and returns {gap between
     * buttons, leading offset}. A 30dp margin is taken off the screen width first.
     */
    private int[] getPadding(int size) {
        int[] rbPading = new int[2];
        int top = CoreUtils.dip2px(getContext(), 30);
        int pix = mWidthPixels - top;
        int padding = 0;
        int distance;
        // One button is centered. Example: width 1080 px, margin 90 px, mRbWidth 200 gives pix
        // 990, distance (990-200)/2 = 395 and offset 90+395 = 485. Handling 0 and 1 here keeps the
        // division by size - 1 below from dividing by zero.
        if (size <= 1) {
            distance = (pix - mRbWidth) / 2;
            padding = top + distance;
        } else if (size <= 2) {
            int value = CoreUtils.dip2px(getContext(), 90);
            distance = (pix - mRbWidth * size - value * 2) / (size - 1);
            padding = top + value;
        } else if (size <= 3) {
            int value = CoreUtils.dip2px(getContext(), 70);
            distance = (pix - mRbWidth * size - value * 2) / (size - 1);
            padding = top + value;
        } else {
            // Four or more buttons split the free space into size + 1 gaps, e.g. (990 - 4*200)/5 =
            // 38. The gap is floored at mPadding pixels and then adjusted by
            // Utils.increaseDistance.
            distance = (pix - mRbWidth * size) / (size + 1);

            distance = Math.max(mPadding, distance);
            padding = top + distance;
            distance = increaseDistance(size, mRbWidth, padding, distance);
        }

        //后
        rbPading[0] = distance;
        //前
        rbPading[1] = padding;
        return rbPading;
    }
}
