package com.pelvovik.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.PreviewPositionListener;

/**
 * Fragment for the editor's bottom menus. Each menu method spaces one horizontal row of buttons.
 * The first button gets the leading margin ints[1], and every button after it gets the gap margin
 * ints[0]. Both values come from getPadding.
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {

    /**
     * Switches the edit row between its two spacings. It changes the slot count passed to
     * getPadding and the margin given to the speed button.
     */
    private boolean isDeluxe = true;

    /**
     * Spaces the main edit row, from split through text. Split alone takes the leading margin, so
     * a button placed before it in the row would need the leading value moved to it.
     */
    private void menuEdit() {
        // getPadding is asked for 25 slots in the deluxe layout and 21 otherwise. Only the first
        // two entries are read: ints[1] for the leading button and ints[0] for every button after
        // it.
        int[] ints = getPadding(isDeluxe ? 25 : 21);
        LinearLayout.LayoutParams layoutParams;
        // The cast requires the button's parent to be a LinearLayout; any other parent throws
        // ClassCastException. Changing the params object alone does not re-measure the view, so
        // each change is written back through setLayoutParams, which requests a new layout.
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_split).getLayoutParams();
        // setMargins takes pixels in left, top, right, bottom order. It sets only the left margin
        // here and zeroes the other three, replacing any margin the layout file gave this button.
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_split).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_transition).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_transition).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed).getLayoutParams();
        // Speed is the only button whose margin depends on isDeluxe. Deluxe gives it the regular
        // gap ints[0]; otherwise it gets ints[1], the same value as the leading split button.
        if (isDeluxe) {
            layoutParams.setMargins(ints[0], 0, 0, 0);
        } else {
            layoutParams.setMargins(ints[1], 0, 0, 0);
        }
        $(R.id.btn_speed).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_keying).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_keying).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_volume).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_volume).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_picture_duration).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_picture_duration).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_blurry).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_blurry).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_morph).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_morph).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_delete).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_delete).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_switch_pip).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_switch_pip).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_replace).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_replace).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_separate).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_audio_separate).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_filter).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_filter).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_adjust).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_adjust).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_equalizer).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_equalizer).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_background).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_background).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_alpha).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_alpha).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_noise).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_noise).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_mask).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_mask).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_cutout).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_cutout).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_beauty).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_beauty).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_change).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_voice_change).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_copy).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_copy).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_upside_down).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_upside_down).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_freeze).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_freeze).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_text).setLayoutParams(layoutParams);

    }

    /**
     * Audio row. music_many leads with ints[1], and the six buttons after it share ints[0],
     * although getPadding is asked for 4 slots.
     */
    private void menuAudio() {
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_music_many).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_music_many).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_effects).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sound_effects).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_kadian).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_kadian).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_audio).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_voice_volume).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_voice_volume).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_extract_music).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_extract_music).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sound_changer).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sound_changer).setLayoutParams(layoutParams);
    }

    /**
     * Text row of new text, subtitle template, subtitle identification and sticker, spaced from a
     * 4-slot padding.
     */
    private void menuText() {
        // Forces the template button visible whatever state it had before, so it sits in the row
        // and receives the gap set below.
        $(R.id.btn_subtitle_template).setVisibility(View.VISIBLE);
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_text).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_text).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_subtitle_template).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_subtitle_template).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_identify_subtitles).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_identify_subtitles).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_sticker).setLayoutParams(layoutParams);
    }

    /**
     * A single-button row reads only ints[1]. The effect, doodle and particle rows work the same
     * way with getPadding(1).
     */
    private void menuPIP() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_pip).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_pip).setLayoutParams(layoutParams);
    }

    /**
     * Watermark row of three buttons with getPadding(3). add_watermark leads; mosaic and watermark
     * share the gap.
     */
    private void menuWatermark() {
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_add_watermark).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_add_watermark).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_mosaic).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_mosaic).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_watermark).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_watermark).setLayoutParams(layoutParams);

    }

    private void menuEffect() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_effects).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_effects).setLayoutParams(layoutParams);

    }

    private void menuDoodle() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_doodle).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_doodle).setLayoutParams(layoutParams);
    }

    private void menuParticle() {
        int[] ints = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_particle).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_particle).setLayoutParams(layoutParams);
    }

    /**
     * Canvas row of three buttons: color leads, then style and blurry.
     */
    private void menuBackground() {
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_color).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_canvas_color).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_style).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_canvas_style).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_canvas_blurry).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_canvas_blurry).setLayoutParams(layoutParams);
    }

    /**
     * Filter row: new_filter leads and new_adjust takes the gap, with two slots requested.
     */
    private void menuFilter() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_filter).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_filter).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_adjust).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_new_adjust).setLayoutParams(layoutParams);
    }

    /**
     * Beauty row: new_senses leads and new_beauty takes the gap, with two slots requested.
     */
    private void menuBeauty() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_senses).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_new_senses).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_new_beauty).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_new_beauty).setLayoutParams(layoutParams);
    }

    /**
     * Aspect-ratio row of eight buttons with getPadding(8). btn_original leads and the seven fixed
     * ratios share ints[0]. Adding or removing a ratio button leaves the slot count unchanged
     * unless the 8 is updated.
     */
    private void menuProportion() {
        int[] ints = getPadding(8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_original).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_original).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_9_16).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_9_16).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_3_4).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_3_4).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_1_1).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_1_1).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_4_3).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_4_3).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_16_9).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_16_9).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_6_7).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_6_7).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_4_5).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_4_5).setLayoutParams(layoutParams);
    }


    /**
     * Speed sub-row: conventional leads and curve follows, two slots.
     */
    private void menu3Speed() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_conventional).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_speed_conventional).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_speed_curve).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_speed_curve).setLayoutParams(layoutParams);
    }

    /**
     * Animation sub-row: in leads, then out and group, three slots.
     */
    private void menu3Anim() {
        int[] ints = getPadding(3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_in).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_anim_in).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_out).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim_out).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_anim_group).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_anim_group).setLayoutParams(layoutParams);
    }

    /**
     * Segment sub-row: person leads and reverse follows, two slots.
     */
    private void menu3segment() {
        int[] ints = getPadding(2);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_person).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_segment_person).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_segment_reverse).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_segment_reverse).setLayoutParams(layoutParams);
    }

    /**
     * Edit sub-row: rotate leads, followed by vertical mirror, horizontal mirror and crop, four
     * slots.
     */
    private void menu3Edit() {
        int[] ints = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_rotate).getLayoutParams();
        layoutParams.setMargins(ints[1], 0, 0, 0);
        $(R.id.btn_edit_rotate).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_v).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_mirror_v).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_mirror_h).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_mirror_h).setLayoutParams(layoutParams);
        layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_edit_crop).getLayoutParams();
        layoutParams.setMargins(ints[0], 0, 0, 0);
        $(R.id.btn_edit_crop).setLayoutParams(layoutParams);
    }

}
