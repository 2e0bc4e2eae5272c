package com.pelvovik.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

/**
 * Edit menu panel whose buttons are enabled, relabelled and highlighted to match the selected
 * clip, picture-in-picture item or text. isPad decides whether the EditMenuView or the
 * HorizontalEditMenuView widgets are used.
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {


    private CollageInfo mCollageInfo;
    private OnEditMenuListener mListener;
    private EditMenuView mBtnVolumeMute;
    private EditMenuView mBtnSegmentPerson;
    private EditMenuView mBtnSegmentReverse;
    private EditMenuView mTvTextBind;
    private EditMenuView mTvTextTemplateBind;
    private ExtTextView mTvVolume;
    private VideoHandlerListener mHandleListener;

    /**
     * Menu code that showPadMenu uses to rebuild the pad panel. Codes it has no branch for,
     * including the initial 0, rebuild nothing.
     */
    private int mCurrentMenu = 0;
    /**
     * Menu depth from 1 to 4. onBackPressed cancels the whole menu at level 1 and closes one level
     * at a time above that.
     */
    private int mCurrentLevel = 1;

    private HorizontalEditMenuView mPadBtnCancel2;
    private HorizontalEditMenuView mPadBtnCancel3;
    private HorizontalEditMenuView mPadBtnCancel4;
    private HorizontalEditMenuView mBtnPadSegmentPerson;
    private HorizontalEditMenuView mBtnPadSegmentReverse;
    private HorizontalEditMenuView mHBtnVolumeMute;
    private HorizontalEditMenuView mHTvTextBind;
    private HorizontalEditMenuView mHTvTextTemplateBind;
    /**
     * Phone and pad widgets share the same ids. Each isPad branch casts and uses only its own set
     * of fields, and a cast to the other widget class throws.
     */
    private boolean isPad = false;
    private ImageView mBtnCancel2;
    private ImageView mBtnCancel3;
    private ImageView mBtnCancel4;

    private void menu3Effect() {
        // The first button takes pad[1] as its left margin and every later button takes pad[0].
        // The argument matches the number of buttons placed: five here, six in menu3TextTemplate.
        // The cast requires each button's parent to be a LinearLayout.
        int[] pad = getPadding(5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) $(R.id.btn_effect_role).getLayoutParams();
        params.setMargins(pad[1], 0, 0, 0);
        $(R.id.btn_effect_role).setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) $(R.id.btn_effect_edit).getLayoutParams();
        params1.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_edit).setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) $(R.id.btn_effect_copy).getLayoutParams();
        params2.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_copy).setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) $(R.id.btn_effect_split).getLayoutParams();
        params3.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_split).setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) $(R.id.btn_effect_delete).getLayoutParams();
        params4.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_effect_delete).setLayoutParams(params4);
    }

    /**
     * 字幕模板3-OSD
     */
    private void menu3TextTemplate() {
        int[] pad = getPadding(6);
        LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_replace).getLayoutParams();
        params0.setMargins(pad[1], 0, 0, 0);
        $(R.id.btn_text_template_replace).setLayoutParams(params0);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) $(R.id.btn_text_template_text_to_speech).getLayoutParams();
        params.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_text_to_speech).setLayoutParams(params);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_split).getLayoutParams();
        params1.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_split).setLayoutParams(params1);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_binding).getLayoutParams();
        params2.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_binding).setLayoutParams(params2);
        LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_copy).getLayoutParams();
        params3.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_copy).setLayoutParams(params3);
        LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) $(R.id.btn_text_template_delete).getLayoutParams();
        params4.setMargins(pad[0], 0, 0, 0);
        $(R.id.btn_text_template_delete).setLayoutParams(params4);
    }

    private void editEnabled() {
        // Expects the current scene to hold at least one media object. An empty scene throws here.
        MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_speed).setEnabled(false);
            $(R.id.btn_volume).setEnabled(false);
            $(R.id.btn_voice_change).setEnabled(false);
            $(R.id.btn_upside_down).setEnabled(false);
            $(R.id.btn_freeze).setEnabled(false);
            $(R.id.btn_noise).setEnabled(false);
            // For a still image that is not a motion image, btn_split is not set on this path.
            if (mediaObject.isMotionImage()) {
                $(R.id.btn_split).setEnabled(false);
                $(R.id.btn_segment_reverse).setEnabled(false);
            } else {
                $(R.id.btn_segment_reverse).setEnabled(true);
            }
            $(R.id.btn_picture_duration).setEnabled(true);
            $(R.id.btn_equalizer).setEnabled(false);
            $(R.id.btn_audio_separate).setEnabled(false);
        } else {
            $(R.id.btn_split).setEnabled(true);
            $(R.id.btn_speed).setEnabled(true);
            $(R.id.btn_volume).setEnabled(true);
            $(R.id.btn_voice_change).setEnabled(true);
            $(R.id.btn_upside_down).setEnabled(true);
            $(R.id.btn_freeze).setEnabled(true);
            $(R.id.btn_noise).setEnabled(true);
            $(R.id.btn_picture_duration).setEnabled(false);
            $(R.id.btn_equalizer).setEnabled(true);
            $(R.id.btn_audio_separate).setEnabled( mediaObject.isHasAudio());
        }
        // The tag must be a VideoOb or null. A tag of any other type throws ClassCastException.
        VideoOb ob = (VideoOb) mediaObject.getTag();
        // Text is offered only for clips with isExtPic == 1. Replace, filter, adjust and beauty
        // below are offered only for clips without it, so each pair is mutually exclusive.
        $(R.id.btn_text).setEnabled(ob != null && ob.isExtPic == 1);
        if (ob != null) {
            $(R.id.btn_replace).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_filter).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_adjust).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_beauty).setEnabled(ob.isExtPic != 1);
            //是否解绑
            String string = ob.isAudioSeparate() ? getString(R.string.edit_menu_audio_restore) : getString(R.string.edit_menu_audio_separate);
            // This runs after the media-type block, so a separated track keeps volume disabled
            // even though the video branch has just enabled it.
            if (ob.isAudioSeparate()) {
                $(R.id.btn_volume).setEnabled(false);
            }
            if (isPad) {
                ((HorizontalEditMenuView)$(R.id.btn_audio_separate)).setText(string);
            } else {
                ((EditMenuView)$(R.id.btn_audio_separate)).setText(string);
            }
        }
    }

    public void editEnding(boolean isEnding) {
        $(R.id.btn_split).setEnabled(!isEnding);
        $(R.id.btn_transition).setEnabled(!isEnding);
        $(R.id.btn_speed).setEnabled(!isEnding);
        $(R.id.btn_keying).setEnabled(!isEnding);
        $(R.id.btn_volume).setEnabled(!isEnding);
        $(R.id.btn_anim).setEnabled(!isEnding);
        $(R.id.btn_morph).setEnabled(!isEnding);
        $(R.id.btn_edit).setEnabled(!isEnding);
        $(R.id.btn_switch_pip).setEnabled(!isEnding);
        $(R.id.btn_replace).setEnabled(!isEnding);
        $(R.id.btn_audio_separate).setEnabled(!isEnding);
        $(R.id.btn_filter).setEnabled(!isEnding);
        $(R.id.btn_adjust).setEnabled(!isEnding);
        $(R.id.btn_background).setEnabled(!isEnding);
        $(R.id.btn_mask).setEnabled(!isEnding);
        $(R.id.btn_cutout).setEnabled(!isEnding);
        $(R.id.btn_alpha).setEnabled(!isEnding);
        $(R.id.btn_noise).setEnabled(!isEnding);
        $(R.id.btn_beauty).setEnabled(!isEnding);
        $(R.id.btn_voice_change).setEnabled(!isEnding);
        $(R.id.btn_copy).setEnabled(!isEnding);
        $(R.id.btn_upside_down).setEnabled(!isEnding);
        $(R.id.btn_freeze).setEnabled(!isEnding);
        $(R.id.btn_text).setEnabled(!isEnding);
        $(R.id.btn_picture_duration).setEnabled(!isEnding);
        $(R.id.btn_blurry).setEnabled(!isEnding);
        $(R.id.btn_equalizer).setEnabled(!isEnding);
        // On pad, leaving ending mode rebuilds the edit menu so that the buttons it controls are
        // set again.
        if (isPad&&!isEnding){
            onClickEdit();
        }
    }

    public void editPIPEnabled(CollageInfo info) {
        // A null item is ignored, and mCollageInfo keeps the previous item.
        if (info == null)
            return;
        mCollageInfo = info;
        MediaObject obj = info.getMediaObject();
        if (obj.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            $(R.id.btn_pip_speed).setEnabled(false);
            $(R.id.btn_pip_volume).setEnabled(false);
            $(R.id.btn_pip_freeze).setEnabled(false);
            $(R.id.btn_pip_upside_down).setEnabled(false);
            $(R.id.btn_pip_noise).setEnabled(false);
            $(R.id.btn_pip_picture_duration).setEnabled(true);
            $(R.id.btn_pip_equalizer).setEnabled(false);
            $(R.id.btn_pip_audio_separate).setEnabled(false);
        } else {
            $(R.id.btn_pip_speed).setEnabled(true);
            $(R.id.btn_pip_volume).setEnabled(true);
            $(R.id.btn_pip_freeze).setEnabled(true);
            $(R.id.btn_pip_upside_down).setEnabled(true);
            $(R.id.btn_pip_noise).setEnabled(true);
            $(R.id.btn_pip_picture_duration).setEnabled(false);
            $(R.id.btn_pip_equalizer).setEnabled(true);
            $(R.id.btn_pip_audio_separate).setEnabled(obj.isHasAudio());
        }
        //变形
        $(R.id.btn_pip_morph).setSelected(!obj.isShowByRectF());

        // Same VideoOb tag rules as in editEnabled, applied to the PIP buttons.
        VideoOb ob = (VideoOb) obj.getTag();
        if (ob != null) {
            $(R.id.btn_pip_replace).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_filter).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_adjust).setEnabled(ob.isExtPic != 1);
            $(R.id.btn_pip_beauty).setEnabled(ob.isExtPic != 1);
            //是否解绑
            String string = ob.isAudioSeparate() ? getString(R.string.edit_menu_audio_restore) : getString(R.string.edit_menu_audio_separate);
            if (ob.isAudioSeparate()) {
                $(R.id.btn_pip_volume).setEnabled(false);
            }
            if (isPad) {
                ((HorizontalEditMenuView)$(R.id.btn_pip_audio_separate)).setText(string);
            } else {
                ((EditMenuView)$(R.id.btn_pip_audio_separate)).setText(string);
            }
        }
    }

    /**
     * 滤镜调节3
     *
     * @param isFilter
     */
    public void editFilterThree(boolean isFilter) {
        $(R.id.btn_filter3).setVisibility(isFilter ? View.VISIBLE : View.GONE);
        $(R.id.btn_adjust3).setVisibility(isFilter ? View.GONE : View.VISIBLE);
    }

    private void setSelectProportion() {
        // Clears every ratio button so that setAsp leaves exactly one of them selected.
        $(R.id.btn_original).setSelected(false);
        $(R.id.btn_9_16).setSelected(false);
        $(R.id.btn_3_4).setSelected(false);
        $(R.id.btn_1_1).setSelected(false);
        $(R.id.btn_4_3).setSelected(false);
        $(R.id.btn_16_9).setSelected(false);
        $(R.id.btn_6_7).setSelected(false);
        $(R.id.btn_4_5).setSelected(false);

    }

    public void setAsp(float ratio) {
        setSelectProportion();
        // Exact float comparison. The constants are the float results of 9/16f, 3/4f, 4/3f, 16/9f,
        // 6/7f and 4/5f. A ratio computed any other way, for example as a double narrowed to
        // float, misses every constant and selects "original".
        if (ratio == 0.5625f) {
            $(R.id.btn_9_16).setSelected(true);
        } else if (ratio == 0.75f) {
            $(R.id.btn_3_4).setSelected(true);
        } else if (ratio == 1) {
            $(R.id.btn_1_1).setSelected(true);
        } else if (ratio == 1.3333334f) {
            $(R.id.btn_4_3).setSelected(true);
        } else if (ratio == 1.7777778f) {
            $(R.id.btn_16_9).setSelected(true);
        } else if (ratio == 0.85714287f) {
            $(R.id.btn_6_7).setSelected(true);
        } else if (ratio == 0.8f) {
            $(R.id.btn_4_5).setSelected(true);
        } else {
            $(R.id.btn_original).setSelected(true);
        }
    }


    /**
     * true shows the "unbind" label and false shows "bind". The same rule applies to
     * setTextTemplateBind.
     */
    public void setTextBind(boolean isSelect) {
        if (isPad) {
            if (isSelect) {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (isSelect) {
                mTvTextBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextBind.setText(getString(R.string.edit_menu_binding));
            }

        }

    }

    public void setTextTemplateBind(boolean isSelect) {
        if (isPad) {
            if (isSelect) {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mHTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }
        } else {
            if (isSelect) {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding_un));
            } else {
                mTvTextTemplateBind.setText(getString(R.string.edit_menu_binding));
            }

        }

    }

    public void setVolume() {
        // Runs only when the volume text and at least one mute button, phone or pad, exist.
        if ((mBtnVolumeMute != null||mHBtnVolumeMute!=null) && mTvVolume != null && mHandleListener != null) {
            // Falls back to 100 when the edit mode is neither 1 nor 5, or when mode 5 has no
            // current collage.
            int volume = 100;
            int mode = mHandleListener.getParamHandler().getEditMode();
            if (mode == 1) {
                MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
                volume = mediaObject.getMixFactor();
            } else if (mode == 5) {
                // In mode 5 this expects mListener to be set, because it is not checked here.
                CollageInfo collageInfo = mListener.getCurrentCollage();
                if (collageInfo != null) {
                    volume = collageInfo.getMediaObject().getMixFactor();
                }
            }
            if (mBtnVolumeMute!=null) {
                // Zero or a negative mix factor shows the mute icon.
                if (volume <= 0) {
                    mBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
                } else {
                    mBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
                }
            }
            if (mHBtnVolumeMute!=null) {
                if (volume <= 0) {
                    mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_mute);
                } else {
                    mHBtnVolumeMute.setDrawables(R.drawable.ic_volume_n);
                }
            }
            mTvVolume.setText(String.valueOf(volume));
        }
    }

    /**
     * 水印编辑
     *
     * @param isAdd
     */
    public void watermark(boolean isAdd) {
        // The watermark buttons are updated only on pad. On phone this call changes nothing.
        if (isPad) {

            // When a watermark exists, the label offers editing and position, delete and replace
            // are enabled. Otherwise the label offers adding one.
            if (isAdd) {
                ((HorizontalEditMenuView)$(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark));
            } else {
                ((HorizontalEditMenuView)$(R.id.btn_water)).setText(getString(R.string.edit_menu_watermark_add));
            }

            $(R.id.btn_watermark_position).setEnabled(isAdd);
            $(R.id.btn_watermark_delete).setEnabled(isAdd);
            $(R.id.btn_watermark_replace).setEnabled(isAdd);
        }

    }

    public void soundChanger(boolean isAdd) {
        $(R.id.btn_audio_noise).setVisibility(isAdd ? View.VISIBLE : View.GONE);
    }


    public void morph(boolean isMorph) {
        if (!isPad) {
            $(R.id.btn_morph).setSelected(isMorph);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(isMorph);
        }
    }

    public void fresh() {
        showMenu();
    }

    /**
     * Only edit modes 1 and 5 have a clip whose segment labels are refreshed.
     */
    private void refreshSegement() {
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 1) {
            MediaObject mediaObject = mHandleListener.getCurrentScene().getAllMedia().get(0);
            VideoOb ob = (VideoOb) mediaObject.getTag();
            segment(ob);
        } else if (mode == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                VideoOb ob = (VideoOb) collageInfo.getMediaObject().getTag();
                segment(ob);
            }
        }
    }

    private void segment(VideoOb videoOb) {
        String s1, s2;
        if (videoOb != null) {
            // Segment 1 offers undoing the person segment, and 2 offers undoing the reverse
            // segment. Any other value, or no tag, offers both actions. At most one button shows
            // its undo label.
            if (videoOb.getSegment() == 1) {
                s1 = getString(R.string.edit_menu_segment_person_un);
                s2 = getString(R.string.edit_menu_segment_reverse);
            } else if (videoOb.getSegment() == 2) {
                s1 = getString(R.string.edit_menu_segment_person);
                s2 = getString(R.string.edit_menu_segment_reverse_un);
            } else {
                s1 = getString(R.string.edit_menu_segment_person);
                s2 = getString(R.string.edit_menu_segment_reverse);
            }
        } else {
            s1 = getString(R.string.edit_menu_segment_person);
            s2 = getString(R.string.edit_menu_segment_reverse);
        }
        if (isPad) {
            mBtnPadSegmentPerson.setText(s1);
            mBtnPadSegmentReverse.setText(s2);
        } else {
            mBtnSegmentPerson.setText(s1);
            mBtnSegmentReverse.setText(s2);
        }
    }

    @Override
    public void switchScene() {
        super.switchScene();
        // Scene changes refresh the clip buttons and volume only in edit mode 1.
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 1) {
            editEnabled();
            setVolume();
        }
    }

    @Override
    public int onBackPressed() {
        // Levels 2 to 4 simulate a tap on that level's cancel button, so back and cancel share one
        // path. Levels outside 1 to 4 do nothing.
        if (mCurrentLevel == 1) {
            mListener.onCancel();
        } else if (mCurrentLevel == 2) {
            if (isPad) {
                onClick(mPadBtnCancel2);
            } else {
                onClick(mBtnCancel2);
            }
        } else if (mCurrentLevel == 3) {
            if (isPad) {
                onClick(mPadBtnCancel3);
            } else {
                onClick(mBtnCancel3);
            }
        } else if (mCurrentLevel == 4) {
            if (isPad) {
                onClick(mPadBtnCancel4);
            } else {
                onClick(mBtnCancel4);
            }
        }
        // Always -1 for every level.
        return -1;
    }

    public void setListener(OnEditMenuListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onGetPosition(int current) {
        if (mHandleListener == null) {
            return;
        }
        // Only mode 5 updates the PIP layer button. Other modes leave its state unchanged.
        int mode = mHandleListener.getParamHandler().getEditMode();
        if (mode == 5) {
            CollageInfo collageInfo = mListener.getCurrentCollage();
            if (collageInfo != null) {
                // The bounds are strict. A playhead exactly at the start or end disables the layer
                // button.
                if (collageInfo.getStart() < current && collageInfo.getEnd() > current) {
                    $(R.id.btn_pip_level).setEnabled(true);
                } else {
                    $(R.id.btn_pip_level).setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops position callbacks from reaching this fragment after it is destroyed.
        if (mHandleListener != null) {
            mHandleListener.unregisterPositionListener(this);
        }

    }

    public void showPadMenu() {
        // Restores the pad panel for the last menu code. 54 and 55 both open the sticker
        // third-level menu, 56 reuses the audio menu and 57 reuses the effect menu.
        if (mCurrentMenu == 1) {
            onClickEdit();
        } else if (mCurrentMenu == 2) {
            onClickAudio();
        } else if (mCurrentMenu == 3) {
            onClickText();
        } else if (mCurrentMenu == 4) {
            onClickPIP(false);
        } else if (mCurrentMenu == 5) {
            onClickEffect();
        } else if (mCurrentMenu == 6) {
            onClickFilter();
        } else if (mCurrentMenu == 7) {
            onClickBackground();
        } else if (mCurrentMenu == 9) {
            onClickWatermark();
        } else if (mCurrentMenu == 10) {
            onClickDoodle();
        } else if (mCurrentMenu == 51) {
            //刷新速度
            onClickSpeed();
        } else if (mCurrentMenu == 68) {
            //刷新磨皮
            onClickBeauty();
        } else if (mCurrentMenu == 52) {
            //刷新入场/出场
            onClickAnim();
        } else if (mCurrentMenu == 54) {
            onClickStickerThree();
        } else if (mCurrentMenu == 55) {
            //贴纸
            onClickStickerThree();
        } else if (mCurrentMenu == 56) {
            //音频
            onClickAudio();
        } else if (mCurrentMenu == 57) {
            onClickEffect();
        } else if (mCurrentMenu == 60) {
            onClickPIPThree();
        } else if (mCurrentMenu == 61) {
            onFilterThree();
        } else if (mCurrentMenu == 62) {
            onClickVolume();
        } else if (mCurrentMenu == 65) {
            onClickTextTemplateThree();
        }
    }

    /**
     * 隐藏osd菜单三级编辑按钮
     */
    public void hideOsdEditBtn() {
        // Hides the third-level edit button in addition to the change made by the menu3DelAndCopy
        // call.
        menu3DelAndCopy(false, true);
        $(R.id.btn_edit3).setVisibility(View.GONE);
    }
}
