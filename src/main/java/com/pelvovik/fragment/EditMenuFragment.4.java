package com.pelvovik.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

/**
 * Dispatches taps on the edit menu to OnEditMenuListener, one handler per button group. Each
 * onClickX(int) returns true when the id belongs to its group and false otherwise. On a pad
 * (isPad) the buttons are HorizontalEditMenuView, and the tapped one is highlighted with
 * setBackground(true).
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {
    /**
     * Segment button used in the pad layout. mBtnSegmentPerson is the phone-layout counterpart.
     */
    private HorizontalEditMenuView mBtnPadSegmentPerson;
    private EditMenuView mBtnSegmentPerson;
    private VideoHandlerListener mHandleListener;
    private OnEditMenuListener mListener;

    /**
     * Sub-menu code last opened through onClickMenu. The edit handler sets it to 51, 52, 53, 62,
     * 66, 67 or 68.
     */
    private int mCurrentMenu = 0;
    /**
     * Menu depth, starting at 1. Each submenu opened from the edit group raises it by one before
     * onClickMenu runs.
     */
    private int mCurrentLevel = 1;

    /**
     * False by default. When true, handlers also update highlights and the reset methods run
     * before each group's dispatch.
     */
    private boolean isPad = false;

    /**
     * 美颜
     */
    private boolean onClickBeauty(int i) {
        // The group is cleared before any highlight, so at most one button in the group stays
        // highlighted. The clear runs even when the id is not in this group and false is returned.
        if (isPad) {
            onClickBeauty();
        }
        if (i == R.id.btn_new_senses) {
            mListener.onBeauty(false);
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_senses)).setBackground(true);
            }
        } else if (i == R.id.btn_new_beauty) {
            mListener.onBeauty(true);
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_beauty)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears both beauty-group highlights. It is public so a caller can reset the group on its
     * own.
     */
    public void onClickBeauty() {
        ((HorizontalEditMenuView) $(R.id.btn_new_senses)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_beauty)).setBackground(false);
    }

    /**
     * 特效
     */
    private boolean onClickEffect(int i) {
        if (isPad) {
            onClickEffect();
        }
        if (i == R.id.btn_effects) {
            mListener.onNewEffect();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(true);
            }
        } else if (i == R.id.btn_effect_edit) {
            mListener.onEdit();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effect_edit)).setBackground(true);
            }
        } else if (i == R.id.btn_effect_copy) {
            mListener.onCopy();
        } else if (i == R.id.btn_effect_split) {
            mListener.onSplit();
        } else if (i == R.id.btn_effect_role) {
            mListener.onRole();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_effect_role)).setBackground(true);
            }
        } else if (i == R.id.btn_effect_delete) {
            mListener.onDelete();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Lets a caller set or clear the effects highlight directly, without going through the click
     * path.
     */
    public void onClickEffect(boolean adjust) {
        if (adjust) {
            ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(false);
        }
    }

    /**
     * Clears only the buttons this group can highlight. Copy, split and delete never get a
     * highlight.
     */
    private void onClickEffect() {
        ((HorizontalEditMenuView) $(R.id.btn_effects)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_effect_edit)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_effect_role)).setBackground(false);
    }

    /**
     * 删除和复制
     */
    private boolean onClickDelAndCopy(int i) {
        if (isPad) {
            onClickDelAndCopy();
        }
        // Copy, split and delete are one-shot actions and leave no highlight. Only edit is
        // highlighted.
        if (i == R.id.btn_copy3) {
            mListener.onCopy();
        } else if (i == R.id.btn_split3) {
            mListener.onSplit();
        } else if (i == R.id.btn_delete3) {
            mListener.onDelete();
        } else if (i == R.id.btn_edit3) {
            mListener.onEdit();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_edit3)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    private void onClickDelAndCopy() {
        ((HorizontalEditMenuView) $(R.id.btn_edit3)).setBackground(false);
    }

    /**
     * 涂鸦
     */
    private boolean onClickDoodle(int i) {
        if (isPad) {
            onClickDoodle();
        }
        if (i == R.id.btn_doodle) {
            mListener.onNewDoodle();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 粒子
     */
    private boolean onClickParticle(int i) {
        // Unlike the other groups, nothing is cleared before the particle button is highlighted.
        if (i == R.id.btn_particle) {
            mListener.particle();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_particle)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    public void onClickDoodle(boolean doodle) {
        if (doodle) {
            ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_doodle)).setBackground(false);
        }
    }

    /**
     * Clearing the doodle group means clearing its single button.
     */
    private void onClickDoodle() {
        onClickDoodle(false);
    }

    /**
     * 画中画
     */
    private boolean onClickPIP(int i) {
        // PIP highlights before calling the listener and clears nothing first. onClickPIP(false)
        // is the only way the highlight is removed.
        if (i == R.id.btn_new_pip) {
            if (isPad) {
                onClickPIP(true);
            }
            mListener.onNewPIP();
        } else {
            return false;
        }
        return true;
    }

    public void onClickPIP(boolean pip) {
        if (pip) {
            ((HorizontalEditMenuView) $(R.id.btn_new_pip)).setBackground(true);
        } else {
            ((HorizontalEditMenuView) $(R.id.btn_new_pip)).setBackground(false);
        }
    }

    /**
     * 水印/片尾
     */
    private boolean onClickWatermark(int i) {
        if (isPad) {
            onClickWatermark();
        }
        // Three of these buttons get a highlight. The replace, position, watermark and delete
        // actions leave none.
        if (i == R.id.btn_add_watermark) {
            mListener.onBlur();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(true);
            }
        } else if (i == R.id.btn_mosaic) {
            mListener.onMosaic();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(true);
            }
        } else if (i == R.id.btn_watermark) {
            mListener.onDeleteWatermark();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(true);
            }
        } else if (i == R.id.btn_watermark_replace) {
            mListener.onWatermarkReplace();
        } else if (i == R.id.btn_water) {
            mListener.onWatermark();
        } else if (i == R.id.btn_watermark_position) {
            mListener.onWatermarkPosition();
        } else if (i == R.id.btn_watermark_delete) {
            mListener.onDelete();
        } else {
            return false;
        }
        return true;
    }

    public void onClickWatermark() {
        ((HorizontalEditMenuView) $(R.id.btn_watermark)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mosaic)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_add_watermark)).setBackground(false);
    }

    /**
     * 字幕/贴纸
     */
    private boolean onClickText(int i) {
        if (isPad) {
            onClickText();
        }
        if (i == R.id.btn_new_text) {
            mListener.onNewText();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(true);
            }
        } else if (i == R.id.btn_identify_subtitles) {
            mListener.onIdentifySubtitles();
        } else if (i == R.id.btn_identify_lyrics) {
            mListener.onIdentifyLyrics();
        } else if (i == R.id.btn_sticker) {
            mListener.onNewSticker();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(true);
            }
        } else if (i == R.id.btn_subtitle_template) {
            mListener.onSubtitleTemplate();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Also clears btn_text_to_speech and btn_text_unified_setting, which onClickText(int) never
     * handles.
     */
    public void onClickText() {
        ((HorizontalEditMenuView) $(R.id.btn_subtitle_template)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sticker)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text_to_speech)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text_unified_setting)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_new_text)).setBackground(false);
    }

    /**
     * 音乐
     */
    private boolean onClickAudio(int i) {
        if (isPad) {
            onClickAudio();
        }
        if (i == R.id.btn_sound_effects) {
            mListener.onSoundEffects();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(true);
            }
        } else if (i == R.id.btn_voice_volume) {
            // btn_voice_volume and btn_audio_volume both call onVolume, but only btn_audio_volume
            // is highlighted.
            mListener.onVolume();
        } else if (i == R.id.btn_music_many) {
            mListener.onMusicMany();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(true);
            }
        } else if (i == R.id.btn_kadian) {
            mListener.onKadian();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(true);
            }
        } else if (i == R.id.btn_extract_music) {
            mListener.onExtractMusic();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_extract_music)).setBackground(true);
            }
        } else if (i == R.id.btn_sound_changer) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(true);
            }
        } else if (i == R.id.btn_audio) {
            mListener.onAudio();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_volume) {
            mListener.onVolume();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_dilute) {
            mListener.onAudioDilute();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_split) {
            mListener.onSplit();
        } else if (i == R.id.btn_audio_delete) {
            mListener.onDelete();
        } else if (i == R.id.btn_audio_equalizer) {
            // Here the highlight is set before onEqualizer is called, the reverse of the other
            // buttons in this group.
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_equalizer)).setBackground(true);
            }
            mListener.onEqualizer();
        } else if (i == R.id.btn_audio_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_speed) {
            mListener.onSpeedConventional();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_copy) {
            mListener.onCopy();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clears every audio button, including the ones the click path never highlights.
     */
    public void onClickAudio() {
        ((HorizontalEditMenuView) $(R.id.btn_audio_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_equalizer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_split)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_dilute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_changer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_extract_music)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_kadian)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_music_many)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_sound_effects)).setBackground(false);
    }

    /**
     * 编辑
     */
    private boolean onClickEdit(int i) {
        if (isPad) {
            onClickEdit();
        }
        if (i == R.id.btn_split) {
            mListener.onSplit();
        } else if (i == R.id.btn_transition) {
            mListener.onTransition();
        } else if (i == R.id.btn_speed) {
            mCurrentMenu = 51;
            // Pre-increment stores the deeper level before the call: starting at level 1, the
            // first submenu opens at level 2. mCurrentMenu is set first so it already names the
            // submenu during onClickMenu.
            onClickMenu(51, ++mCurrentLevel);
        } else if (i == R.id.btn_volume) {
            mCurrentMenu = 62;
            onClickMenu(62, ++mCurrentLevel);
            // Runs after the volume submenu is opened so its controls show the current volume.
            setVolume();
        } else if (i == R.id.btn_anim) {
            mCurrentMenu = 52;
            onClickMenu(52, ++mCurrentLevel);
        } else if (i == R.id.btn_morph) {
            mListener.onMorph();
            if (isPad) {
                // The highlight is the inverse of isMorph() after toggling, matching the reset in
                // onClickEdit(), which also uses !isMorph(). The morph highlight is therefore kept
                // rather than cleared on reset.
                if (mListener.isMorph()) {
                    ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(false);
                } else {
                    ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(true);
                }
            }
        } else if (i == R.id.btn_delete) {
            mListener.onDelete();
        } else if (i == R.id.btn_keying) {

            // Reads element 0 of the current scene's media list, so the scene must hold at least
            // one item and it must be a MediaObject. An empty list throws
            // IndexOutOfBoundsException before any menu changes.
            MediaObject mediaObject = (MediaObject) mHandleListener.getCurrentScene().getAllMedia().get(0);
            // Video media goes straight to onSegmentPerson. Any other media type opens submenu 67
            // instead and segments the VideoOb stored in its tag, so that tag must be a VideoOb.
            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                mListener.onSegmentPerson();
                if (isPad) {
                    // After onSegmentPerson the label is set back to the keying text on whichever
                    // button exists for this layout: the pad one or the phone one.
                    mBtnPadSegmentPerson.setText(getString(R.string.edit_menu_keying));
                } else {
                    mBtnSegmentPerson.setText(getString(R.string.edit_menu_keying));
                }

            } else {
                mCurrentMenu = 67;
                onClickMenu(67, ++mCurrentLevel);

                VideoOb oldMedia = (VideoOb) mediaObject.getTag();
                segment(oldMedia);
            }
        } else if (i == R.id.btn_picture_duration) {
            mListener.onPictureDuration();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(true);
            }
        } else if (i == R.id.btn_edit) {
            // Rotate availability is set from the same first media before submenu 53 opens, so the
            // submenu shows the state for that item. The same non-empty precondition applies.
            setRotateEnabled((MediaObject) mHandleListener.getCurrentScene().getAllMedia().get(0));
            mCurrentMenu = 53;
            onClickMenu(53, ++mCurrentLevel);
        } else if (i == R.id.btn_switch_pip) {
            mListener.onSwitchPIP();
        } else if (i == R.id.btn_blurry) {
            mListener.onBlurry();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(true);
            }
        } else if (i == R.id.btn_replace) {
            mListener.onReplace();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_replace)).setBackground(true);
            }
        } else if (i == R.id.btn_audio_separate) {
            mListener.audioSeparate();
        } else if (i == R.id.btn_filter) {
            mListener.onFilter();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(true);
            }
        } else if (i == R.id.btn_adjust) {
            mListener.onAdjust();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(true);
            }
        } else if (i == R.id.btn_equalizer) {
            mListener.onEqualizer();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_equalizer)).setBackground(true);
            }
        } else if (i == R.id.btn_background) {
            mCurrentMenu = 66;
            onClickMenu(66, ++mCurrentLevel);
        } else if (i == R.id.btn_mask) {
            mListener.onMask();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(true);
            }
        } else if (i == R.id.btn_cutout) {
            mListener.onCutout();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(true);
            }
        } else if (i == R.id.btn_alpha) {
            mListener.onAlpha();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(true);
            }
        } else if (i == R.id.btn_noise) {
            mListener.onNoise();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(true);
            }
        } else if (i == R.id.btn_beauty) {
            // On a pad, beauty calls the listener directly. On a phone it opens submenu 68 and
            // raises the menu level instead.
            if (isPad) {
                mListener.onBeauty(true);
                if (isPad) {
                    ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(true);
                }
            } else {
                mCurrentMenu = 68;
                onClickMenu(68, ++mCurrentLevel);

            }
        } else if (i == R.id.btn_voice_change) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(true);
            }
        } else if (i == R.id.btn_copy) {
            mListener.onCopy();
        } else if (i == R.id.btn_text) {
            mListener.onText();
        } else if (i == R.id.btn_upside_down) {
            mListener.onUpsideDown();
        } else if (i == R.id.btn_freeze) {
            mListener.onFreeze();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Cast without checking isPad, so it expects the pad layout where every listed id is a
     * HorizontalEditMenuView. The same holds for the other public reset methods.
     */
    public void onClickEdit() {
        ((HorizontalEditMenuView) $(R.id.btn_morph)).setBackground(!mListener.isMorph());
        ((HorizontalEditMenuView) $(R.id.btn_freeze)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_upside_down)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_text)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_copy)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_voice_change)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_beauty)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_noise)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_alpha)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_cutout)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_mask)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_background)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_adjust)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_equalizer)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_filter)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_replace)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_audio_separate)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_switch_pip)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_edit)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_picture_duration)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_keying)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_delete)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_anim)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_blurry)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_speed)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_transition)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_split)).setBackground(false);
        // Runs after every edit button is un-highlighted, so it has the last word on each button's
        // enabled state.
        editEnabled();
    }

    /**
     * 音量
     */
    private boolean onClickVolume(int i) {
        if (isPad) {
            onClickVolume();
        }
        // rl_volume is not a HorizontalEditMenuView. On a pad it is marked as selected by
        // disabling its text and icon and swapping its background drawable. onClickVolume()
        // reverses all three.
        if (i == R.id.rl_volume) {
            if (isPad) {
                $(R.id.tv_volume).setEnabled(false);
                $(R.id.btn_volume_volume).setEnabled(false);
                $(R.id.rl_volume).setBackgroundResource(R.drawable.pad_menu_btn_bg);
            }
            mListener.onVolume();
        } else if (i == R.id.btn_volume_mute) {
            mListener.onMute();
            // Refreshes the volume controls after muting so they match the new state.
            setVolume();
        } else if (i == R.id.btn_volume_voice) {
            mListener.onVoiceChanger();
            if (isPad) {
                ((HorizontalEditMenuView) $(R.id.btn_volume_voice)).setBackground(true);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restores rl_volume to its unselected look (enabled text and icon, pad_menu_btn background)
     * and clears the two toggle buttons.
     */
    public void onClickVolume() {
        $(R.id.tv_volume).setEnabled(true);
        $(R.id.btn_volume_volume).setEnabled(true);
        $(R.id.rl_volume).setBackgroundResource(R.drawable.pad_menu_btn);

        ((HorizontalEditMenuView) $(R.id.btn_volume_mute)).setBackground(false);
        ((HorizontalEditMenuView) $(R.id.btn_volume_voice)).setBackground(false);
    }

    /**
     * Slides rl_menu in from the right. mRoot must already hold the inflated layout, or
     * findViewById returns null.
     */
    private void padShowMenu() {
        Animation slip = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_from_right);
        mRoot.findViewById(R.id.rl_menu).startAnimation(slip);
    }
}
