package com.pelvovik.fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.PreviewPositionListener;

/**
 * Lays out the third-level edit menus. Each menu3* method spaces one row of buttons by setting
 * only their left margins. The first button in a row gets padding[1] and every later one gets
 * padding[0].
 */
public class EditMenuFragment extends BaseFragment implements View.OnClickListener, PreviewPositionListener {
    /**
     * Changes the count passed to getPadding in the sticker, audio and picture-in-picture menus.
     * In the picture-in-picture menu it also decides which margin btn_pip_speed gets.
     */
    private boolean isDeluxe = true;

    //文字菜单
    private void menu3Text() {
        // 11 equals the number of buttons laid out below. Only btn_text_unified_setting, the first
        // in the row, takes padding[1].
        int padding[] = getPadding(11);

        // The cast needs the button's parent to be a LinearLayout, or it throws
        // ClassCastException. The same holds for every cast in this class.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_text_unified_setting).getLayoutParams();
        // setMargins also sets top, right and bottom to 0, which replaces any other margins from
        // the layout XML.
        layoutParams.setMargins(padding[1], 0, 0, 0);
        // The params object is reassigned so the new margin is applied to the view. Changing the
        // object alone would not ask for a new layout pass.
        $(R.id.btn_text_unified_setting).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_text_style).getLayoutParams();
        layoutParams1.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_style).setLayoutParams(layoutParams1);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_text_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_copy).setLayoutParams(layoutParams2);


        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_text_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_split).setLayoutParams(layoutParams3);


        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_text_color).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_color).setLayoutParams(layoutParams4);


        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_text_to_speech).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_to_speech).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_text_flower).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_flower).setLayoutParams(layoutParams6);
        //跟踪
        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_text_binding).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_binding).setLayoutParams(layoutParams7);


        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) $(R.id.btn_text_align).getLayoutParams();
        layoutParams8.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_align).setLayoutParams(layoutParams8);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_text_delete).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_delete).setLayoutParams(layoutParams9);


        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) $(R.id.btn_text_anim).getLayoutParams();
        layoutParams10.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_text_anim).setLayoutParams(layoutParams10);
    }

    //贴纸字幕菜单
    private void menu3Sticker() {
        // The deluxe count 6 equals the six sticker buttons laid out here. The non-deluxe count is
        // 3.
        int padding[] = getPadding(!isDeluxe ? 3 : 6);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_sticker_edit).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_sticker_edit).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_copy).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_delete).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_delete).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_split).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_split).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_anim).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_anim).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_sticker_mirror).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_sticker_mirror).setLayoutParams(layoutParams6);
    }

    //音乐音效菜单
    private void menu3Audio() {
        // The deluxe count 9 equals the nine audio buttons laid out here. Their order in this
        // method does not follow the layoutParams variable numbers.
        int padding[] = getPadding(!isDeluxe ? 3 : 9);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_audio_volume).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_audio_volume).setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_audio_dilute).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_dilute).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_audio_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_split).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_audio_delete).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_delete).setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_audio_equalizer).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_equalizer).setLayoutParams(layoutParams7);

        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_audio_noise).getLayoutParams();
        layoutParams1.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_noise).setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_audio_change).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_change).setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_audio_speed).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_speed).setLayoutParams(layoutParams5);

        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_audio_copy).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_audio_copy).setLayoutParams(layoutParams9);

    }

    //视频编辑菜单
    private void menu3DelAndCopy(boolean showEdit, boolean showSplit) {
        // Counts the visible buttons out of edit, copy, split and delete. For example, both shown
        // gives 4, edit hidden gives 3, and both hidden gives 2.
        int num = showEdit ? 4 : 3;
        num = showSplit ? num : num - 1;
        int padding[] = getPadding(num);
        // This one variable is reused for every button. In either branch it holds btn_copy3's
        // params when it reaches the shared setLayoutParams below.
        LinearLayout.LayoutParams layoutParams0 = null;
        // The first visible button takes padding[1]. That is btn_edit3 when shown, otherwise
        // btn_copy3.
        if (showEdit) {
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_edit3).getLayoutParams();
            layoutParams0.setMargins(padding[1], 0, 0, 0);
            $(R.id.btn_edit3).setLayoutParams(layoutParams0);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            layoutParams0.setMargins(padding[0], 0, 0, 0);
        } else {
            // With btn_edit3 gone, btn_copy3 becomes the first button, so it gets padding[1].
            $(R.id.btn_edit3).setVisibility(View.GONE);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_copy3).getLayoutParams();
            layoutParams0.setMargins(padding[1], 0, 0, 0);
        }
        $(R.id.btn_copy3).setLayoutParams(layoutParams0);
        if (showSplit) {
            // Set back to VISIBLE because an earlier call with showSplit false leaves this button
            // GONE.
            $(R.id.btn_split3).setVisibility(View.VISIBLE);
            layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_split3).getLayoutParams();
            layoutParams0.setMargins(padding[0], 0, 0, 0);
            $(R.id.btn_split3).setLayoutParams(layoutParams0);
        } else {
            $(R.id.btn_split3).setVisibility(View.GONE);
        }
        // btn_delete3 is always present and always follows another button, so it always takes
        // padding[0].
        layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_delete3).getLayoutParams();
        layoutParams0.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_delete3).setLayoutParams(layoutParams0);

    }

    //画中画片段编辑
    private void menu3PIP() {
        // The count passed depends on isDeluxe: 24 when deluxe, 22 otherwise.
        int padding[] = getPadding(isDeluxe ? 24 : 22);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_pip_split).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_pip_split).setLayoutParams(layoutParams);


        // Only the deluxe layout gives btn_pip_speed the inner margin padding[0]. Otherwise it
        // gets padding[1], the same margin as btn_pip_split.
        if ( isDeluxe) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            layoutParams1.setMargins(padding[0], 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(layoutParams1);
        } else {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) $(R.id.btn_pip_speed).getLayoutParams();
            layoutParams1.setMargins(padding[1], 0, 0, 0);
            $(R.id.btn_pip_speed).setLayoutParams(layoutParams1);
        }

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_pip_keying).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_keying).setLayoutParams(layoutParams2);


        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_pip_mixed).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_mixed).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_pip_volume).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_volume).setLayoutParams(layoutParams4);


        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) $(R.id.btn_pip_picture_duration).getLayoutParams();
        layoutParams7.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_picture_duration).setLayoutParams(layoutParams7);


        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) $(R.id.btn_pip_cutout).getLayoutParams();
        layoutParams8.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_cutout).setLayoutParams(layoutParams8);


        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) $(R.id.btn_pip_morph).getLayoutParams();
        layoutParams9.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_morph).setLayoutParams(layoutParams9);

        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) $(R.id.btn_pip_morph).getLayoutParams();
        layoutParams10.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_morph).setLayoutParams(layoutParams10);


        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) $(R.id.btn_pip_mask).getLayoutParams();
        layoutParams11.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_mask).setLayoutParams(layoutParams11);


        LinearLayout.LayoutParams layoutParams14 = (LinearLayout.LayoutParams) $(R.id.btn_pip_equalizer).getLayoutParams();
        layoutParams14.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_equalizer).setLayoutParams(layoutParams14);

        LinearLayout.LayoutParams layoutParams7r = (LinearLayout.LayoutParams) $(R.id.btn_pip_delete).getLayoutParams();
        layoutParams7r.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_delete).setLayoutParams(layoutParams7r);

        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) $(R.id.btn_pip_anim).getLayoutParams();
        layoutParams6.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_anim).setLayoutParams(layoutParams6);


        LinearLayout.LayoutParams layoutParams15 = (LinearLayout.LayoutParams) $(R.id.btn_pip_level).getLayoutParams();
        layoutParams15.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_level).setLayoutParams(layoutParams15);

        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) $(R.id.btn_pip_edit).getLayoutParams();
        layoutParams0.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_edit).setLayoutParams(layoutParams0);

        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) $(R.id.btn_pip_switch).getLayoutParams();
        layoutParams12.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_switch).setLayoutParams(layoutParams12);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) $(R.id.btn_pip_replace).getLayoutParams();
        layoutParams5.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_replace).setLayoutParams(layoutParams5);


        LinearLayout.LayoutParams layoutParams13 = (LinearLayout.LayoutParams) $(R.id.btn_pip_audio_separate).getLayoutParams();
        layoutParams13.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_audio_separate).setLayoutParams(layoutParams13);

        LinearLayout.LayoutParams layoutParams16 = (LinearLayout.LayoutParams) $(R.id.btn_pip_filter).getLayoutParams();
        layoutParams16.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_filter).setLayoutParams(layoutParams16);

        LinearLayout.LayoutParams layoutParams17 = (LinearLayout.LayoutParams) $(R.id.btn_pip_adjust).getLayoutParams();
        layoutParams17.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_adjust).setLayoutParams(layoutParams17);

        LinearLayout.LayoutParams layoutParams18 = (LinearLayout.LayoutParams) $(R.id.btn_pip_alpha).getLayoutParams();
        layoutParams18.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_alpha).setLayoutParams(layoutParams18);


        LinearLayout.LayoutParams layoutParams19 = (LinearLayout.LayoutParams) $(R.id.btn_pip_beauty).getLayoutParams();
        layoutParams19.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_beauty).setLayoutParams(layoutParams19);

        LinearLayout.LayoutParams layoutParams20 = (LinearLayout.LayoutParams) $(R.id.btn_pip_copy).getLayoutParams();
        layoutParams20.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_copy).setLayoutParams(layoutParams20);

        // Upside-down mirror button. It follows btn_pip_copy with the inner margin.
        LinearLayout.LayoutParams layoutParams21;//上下镜像
        layoutParams21 = (LinearLayout.LayoutParams) $(R.id.btn_pip_upside_down).getLayoutParams();
        layoutParams21.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_upside_down).setLayoutParams(layoutParams21);


        LinearLayout.LayoutParams layoutParams22;
        layoutParams22 = (LinearLayout.LayoutParams) $(R.id.btn_pip_noise).getLayoutParams();
        layoutParams22.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_noise).setLayoutParams(layoutParams22);


        // Freeze-frame button, the last one placed in this row.
        LinearLayout.LayoutParams layoutParams12x;//静帧
        layoutParams12x = (LinearLayout.LayoutParams) $(R.id.btn_pip_freeze).getLayoutParams();
        layoutParams12x.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_pip_freeze).setLayoutParams(layoutParams12x);


    }

    //滤镜片段编辑
    private void menu3Filter() {
        // Five buttons are laid out here with a count of 4.
        int padding[] = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_filter3).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_filter3).setLayoutParams(layoutParams);

        // btn_adjust3 gets the same leading margin padding[1] as btn_filter3, not the inner
        // margin.
        LinearLayout.LayoutParams layoutParamsx = (LinearLayout.LayoutParams) $(R.id.btn_adjust3).getLayoutParams();
        layoutParamsx.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_adjust3).setLayoutParams(layoutParamsx);


        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_copy).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_copy).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_split).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_split).setLayoutParams(layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_filter3_delete).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_filter3_delete).setLayoutParams(layoutParams4);
    }

    //粒子特效
    private void menu3Particle() {
        // A single button, so only the leading margin padding[1] is used.
        int padding[] = getPadding(1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_particle_delete3).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_particle_delete3).setLayoutParams(layoutParams);
    }

    //音量设置
    private void menu3Volume() {
        // 3 equals the volume control plus the mute and voice buttons.
        int padding[] = getPadding(3);
        // rl_volume is a container, not a button, but it takes the leading margin like the first
        // button in the other rows. Its parent must still be a LinearLayout for the cast.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.rl_volume).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.rl_volume).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_volume_mute).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_volume_mute).setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_volume_voice).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_volume_voice).setLayoutParams(layoutParams3);
    }

    /**
     * Watermark menu. 4 equals the water, replace, position and delete buttons laid out here.
     */
    private void menu3Watermark() {
        int padding[] = getPadding(4);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) $(R.id.btn_water).getLayoutParams();
        layoutParams.setMargins(padding[1], 0, 0, 0);
        $(R.id.btn_water).setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_replace).getLayoutParams();
        layoutParams2.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_replace).setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_position).getLayoutParams();
        layoutParams3.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_position).setLayoutParams(layoutParams3);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) $(R.id.btn_watermark_delete).getLayoutParams();
        layoutParams4.setMargins(padding[0], 0, 0, 0);
        $(R.id.btn_watermark_delete).setLayoutParams(layoutParams4);
    }
}
