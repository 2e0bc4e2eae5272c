package com.pelvovik.fragment;

import android.view.View;
import android.widget.ImageView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.HorizontalEditMenuView;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

/*
 * Edit menu fragment: routes menu clicks to the listener and keeps the pad
 * highlight state of the menu buttons.
 */
public class EditMenuFragment extends BaseFragment implements
        View.OnClickListener,PreviewPositionListener {
    private OnEditMenuListener mListener;
    private CollageInfo mCollageInfo;
    private EditMenuView mBtnSegmentPerson;
    private HorizontalEditMenuView mBtnPadSegmentPerson;
    private int mSpecialMark = 0;
    private int mCurrentMenu = 0;
    private int mCurrentLevel = 1;
    private boolean isPad = false;
    private int mClickId = 0;
    private ImageView mBtnCancel3;
    private HorizontalEditMenuView mPadBtnCancel3;
    private ImageView mBtnCancel4;
    private HorizontalEditMenuView mPadBtnCancel4;
    /**
     * Steps back from the fourth menu level to the third. On pad the pad menu is shown again and
     * the pad menu is then hidden with padHideMenu. On phone only the two cancel buttons are
     * swapped.
     */
    private void onCancelFour() {
        mCurrentLevel = 3;
        if (isPad) {
            showPadMenu();
            mPadBtnCancel3.setVisibility(View.VISIBLE);
            mPadBtnCancel4.setVisibility(View.GONE);
            padHideMenu();
        } else {
            mBtnCancel3.setVisibility(View.VISIBLE);
            mBtnCancel4.setVisibility(View.GONE);
        }
        // Only the sub-menus opened from the picture-in-picture panel (51, 52, 53, 62, 68) are
        // sent back to a parent. They return to menu 1 when mSpecialMark is positive and to 60
        // otherwise. Any other menu code stays as it is.
        switch (mCurrentMenu) {
            case 51:
            case 52:
            case 53:
            case 62:
            case 68:
                if (mSpecialMark > 0) {
                    mCurrentMenu = 1;
                } else {
                    mCurrentMenu = 60;
                }
                break;
        }
        // This runs after the cancel buttons and mCurrentMenu are updated, so showMenu sees the
        // level-3 state.
        showMenu();
    }

    /**
     * Routes a click to the first handler whose group owns the id. The order of the chain matters
     * because many handlers clear their pad highlights before they check the id. On pad, a click
     * therefore clears the highlights of every group tried before the one that handles it.
     * onFilterThree is the catch-all at the end, and it returns nothing.
     */
    public void onMenu(int id) {
        // With no listener the click is dropped completely, and mClickId is not updated.
        if (mListener == null) {
            return;
        }
        // On pad, the open fragment is hidden only when a different button is clicked. A repeated
        // click on the same id keeps it open. Because mClickId starts at 0, the first click always
        // counts as different.
        if(isPad && mClickId != id){
            mListener.onHideFragment();
        }
        mClickId = id;

        if (onClickVolume(id)) {
            return;
        }
        if (onClickEdit(id)) {
            return;
        }
        if (onClickAudio(id)) {
            return;
        }
        if (onClickText(id)) {
            return;
        }
        if (onClickPIP(id)) {
            return;
        }

        if (onClickWatermark(id)) {
            return;
        }

        if (onClickEffect(id)) {
            return;
        }

        if (onClickDelAndCopy(id)) {
            return;
        }
        if (onClickDoodle(id)) {
            return;
        }
        if (onClickParticle(id)) {
            return;
        }
        if (onClickFilter(id)) {
            return;
        }
        if (onClickBeauty(id)) {
            return;
        }
        if (onClickProportion(id)) {
            return;
        }
        if (onClickBackground(id)) {
            return;
        }
        if (onClickSpeed(id)) {
            return;
        }
        if (onClickSegment(id)) {
            return;
        }
        if (onClickAnim(id)) {
            return;
        }
        if (onClickEditThree(id)) {
            return;
        }
        if (onClickTextThree(id)) {
            return;
        }
        if (onClickStickerThree(id)) {
            return;
        }
        if (onClickPIPThree(id)) {
            return;
        }
        if (onClickTextTemplateThree(id)) {
            return;
        }
        if(onParticleThree(id)){
            return;
        }
        // Every id that no earlier handler claimed ends here. An unknown id still clears the pad
        // filter and adjust highlights, and then does nothing else.
        onFilterThree(id);
    }

    /**
     * 粒子三级菜单的点击监听
     */
    private boolean onParticleThree(int id) {
        // Particle delete is the only delete button that is highlighted on pad.
        if (id == R.id.btn_particle_delete3) {
            mListener.onDelete();
            if(isPad){
                HorizontalEditMenuView horizontalEditMenuView =
                        (HorizontalEditMenuView) $(R.id.btn_particle_delete3);
                horizontalEditMenuView.setBackground(true);
            }
            return true;
        }
        return false;
    }

    /**
     * 滤镜二级菜单的点击监听
     */
    private void onFilterThree(int id) {
        // The reset runs before the id is matched, so on pad it also happens for ids this method
        // does not handle.
        if(isPad){
            onFilterThree();
        }
        boolean isHigh = false;
        if (id == R.id.btn_filter3) {
            mListener.onFilter();
            isHigh = true;
        } else if (id == R.id.btn_adjust3) {
            mListener.onAdjust();
            isHigh = true;

        } else if (id == R.id.btn_filter3_delete) {
            mListener.onDelete();
        } else if (id == R.id.btn_filter3_copy) {
            mListener.onCopy();
        } else if (id == R.id.btn_filter3_split) {
            mListener.onSplit();
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
    }

    /**
     * This overload takes no argument. It only clears the pad highlight of the filter and adjust
     * buttons in this panel.
     */
    private void onFilterThree(){
        HorizontalEditMenuView mBtnFilter = (HorizontalEditMenuView) $(R.id.btn_filter3);
        mBtnFilter.setBackground(false);
        HorizontalEditMenuView mBtnAdjust = (HorizontalEditMenuView) $(R.id.btn_adjust3);
        mBtnAdjust.setBackground(false);
    }

    /**
     * 文本模板 三级菜单点击监听
     */
    private boolean onClickTextTemplateThree(int id) {
        if(isPad){
            onClickTextTemplateThree();
        }
        boolean isHigh = false;
        if (id == R.id.btn_text_template_replace) {//替换
            mListener.onEdit();
            isHigh = true;
        } else if (id == R.id.btn_text_template_text_to_speech) {//文字转语音
            mListener.onTemplateTextToSpeech();
            isHigh = true;
        } else if (id == R.id.btn_text_template_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_text_template_binding) {//关联
            mListener.onRole();
        } else if (id == R.id.btn_text_template_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_text_template_delete) {//删除
            mListener.onDelete();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * onClickText clears the text-panel highlights first. After that, only replace and
     * text-to-speech are cleared, because they are the only template buttons that can be
     * highlighted.
     */
    private void onClickTextTemplateThree(){
        onClickText();
        HorizontalEditMenuView mReplace = (HorizontalEditMenuView)
                $(R.id.btn_text_template_replace);
        mReplace.setBackground(false);
        HorizontalEditMenuView mTextToSpeech = (HorizontalEditMenuView)
                $(R.id.btn_text_template_text_to_speech);
        mTextToSpeech.setBackground(false);
    }

    /**
     * 画中画三级菜单 及首级二级菜单的点击监听
     */
    private boolean onClickPIPThree(int id) {
        // Handles both the picture-in-picture actions and the buttons that open sub-menus. The
        // sub-menu codes 51, 52, 53, 62, 67 and 68 set mCurrentMenu, and the pre-increment passes
        // the new deeper level to onClickMenu.
        if(isPad){
            onClickPIPThree();
        }
        boolean isHigh = false;
        if (id == R.id.btn_pip_keying) {//抠像
            // Without a collage item, keying does nothing but still counts as handled, so no later
            // handler sees the click.
            if (mCollageInfo != null) {
                // A video item is keyed in place and its button is relabelled, with no pad
                // highlight. Any other media type opens menu 67 and starts segmentation on the
                // item's tag, which is cast to VideoOb.
                if (mCollageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    mListener.onSegmentPerson();
                    if(isPad) {
                        isHigh = false;
                        mBtnPadSegmentPerson.setText(getString(R.string.edit_menu_keying));
                    }else{
                        mBtnSegmentPerson.setText(getString(R.string.edit_menu_keying));
                    }
                } else {
                    mCurrentMenu = 67;
                    onClickMenu(mCurrentMenu, ++mCurrentLevel);
                    segment((VideoOb) mCollageInfo.getMediaObject().getTag());
                }
            }
        } else if (id == R.id.btn_pip_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_pip_speed) {//入口
            mCurrentMenu = 51;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_volume) {//音量
            mCurrentMenu = 62;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
            setVolume();
        } else if (id == R.id.btn_pip_picture_duration) {//图片时长
            mListener.onPictureDuration();
            isHigh = true;
        } else if (id == R.id.btn_pip_mixed) {//图层模式
            mListener.onMixedMode();
            isHigh = true;
        } else if (id == R.id.btn_pip_cutout) {//抠图
            mListener.onCutout();
        } else if (id == R.id.btn_pip_morph) {//变形
            mListener.onMorph();
            if (isPad) {
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                // This is read after onMorph, so the pad highlight is the inverse of the morph
                // state that results from this click.
                mMorph.setBackground(!mListener.isMorph());
            }
        } else if (id == R.id.btn_pip_blurry) {//背景模糊
            mListener.onBlurry();
            isHigh = true;
        } else if (id == R.id.btn_pip_mask) {//蒙版
            mListener.onMask();
            isHigh = true;
        } else if (id == R.id.btn_pip_equalizer) {//均衡器
            mListener.onEqualizer();
            isHigh = true;
        } else if (id == R.id.btn_pip_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_pip_anim) {//入口
            mCurrentMenu = 52;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_level) {//图层顺序
            isHigh = true;
            mListener.onLevel();
        } else if (id == R.id.btn_pip_edit) {//入口
            // Rotate is enabled or disabled before the edit sub-menu (53) opens, so the sub-menu
            // opens with the correct rotate state.
            setRotateEnabled(mCollageInfo.getMediaObject());
            mCurrentMenu = 53;
            onClickMenu(mCurrentMenu, ++mCurrentLevel);
        } else if (id == R.id.btn_pip_switch) {//主轴切换
            mListener.onSwitchSpindle();
        } else if (id == R.id.btn_pip_replace) {//替换
            isHigh = true;
            mListener.onReplace();
        } else if (id == R.id.btn_pip_audio_separate) {//音频分离
            mListener.audioSeparate();
        } else if (id == R.id.btn_pip_filter) {//滤镜
            isHigh = true;
            mListener.onFilter();
        } else if (id == R.id.btn_pip_adjust) {//调节
            isHigh = true;
            mListener.onAdjust();
        } else if (id == R.id.btn_pip_alpha) {//透明度
            mListener.onAlpha();
            isHigh = true;
        } else if (id == R.id.btn_pip_beauty) {//美颜
            // On pad, beauty opens directly and is highlighted. On phone it opens sub-menu 68,
            // which onCancelFour later maps back.
            if(isPad){
                mListener.onBeauty(true);
                isHigh = true;
            }else {
                mCurrentMenu = 68;
                onClickMenu(mCurrentMenu, ++mCurrentLevel);
            }
        } else if (id == R.id.btn_pip_copy) {//复制
            mListener.onCopy();

        } else if (id == R.id.btn_pip_upside_down) {
            mListener.onUpsideDown();
        } else if (id == R.id.btn_pip_noise) {//降噪
            isHigh = true;
            mListener.onNoise();
        } else if (id == R.id.btn_pip_freeze) {//冻结
            mListener.onFreeze();
        } else {
            return false;
        }
        // Only actions that open a panel set isHigh. One-shot actions such as split, copy and
        // delete are never left highlighted.
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Rotate is available only for media shown by a rect (isShowByRectF).
     */
    public void setRotateEnabled(MediaObject object){
        if (object.isShowByRectF()) {
            $(R.id.btn_edit_rotate).setEnabled(true);
        }else{
            $(R.id.btn_edit_rotate).setEnabled(false);
        }
    }

    /**
     * Sets the default pad state of the picture-in-picture buttons before a click is applied.
     * Picture duration stays usable only for an image item. For video, or when there is no collage
     * item, it is disabled.
     */
    public void onClickPIPThree(){
        //初始化可编辑画中画 图片的时长及变形菜单
        if(mCollageInfo != null){
            if(mCollageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_IMAGE_TYPE){
                HorizontalEditMenuView mPicDuration = (HorizontalEditMenuView)
                        $(R.id.btn_pip_picture_duration);
                mPicDuration.setBackground(false);
            }else{
                $(R.id.btn_pip_picture_duration).setEnabled(false);
            }
            // Morph starts highlighted only for media that is not shown by a rect. When there is
            // no collage item it starts cleared.
            if (mCollageInfo.getMediaObject().isShowByRectF()) {
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                mMorph.setBackground(false);
            }else{
                HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                        $(R.id.btn_pip_morph);
                mMorph.setBackground(true);
            }
        }else{
            $(R.id.btn_pip_picture_duration).setEnabled(false);

            HorizontalEditMenuView mMorph = (HorizontalEditMenuView)
                    $(R.id.btn_pip_morph);
            mMorph.setBackground(false);
        }
        HorizontalEditMenuView mReplace = (HorizontalEditMenuView)
                $(R.id.btn_pip_replace);
        mReplace.setBackground(false);

        HorizontalEditMenuView mMixed = (HorizontalEditMenuView)
                $(R.id.btn_pip_mixed);
        mMixed.setBackground(false);

        HorizontalEditMenuView mMask = (HorizontalEditMenuView)
                $(R.id.btn_pip_mask);
        mMask.setBackground(false);

        HorizontalEditMenuView mEqualizer = (HorizontalEditMenuView)
                $(R.id.btn_pip_equalizer);
        mEqualizer.setBackground(false);

        HorizontalEditMenuView mLevel = (HorizontalEditMenuView)
                $(R.id.btn_pip_level);
        mLevel.setBackground(false);

        HorizontalEditMenuView mBeauty = (HorizontalEditMenuView)
                $(R.id.btn_pip_beauty);
        mBeauty.setBackground(false);

        HorizontalEditMenuView mAlpha = (HorizontalEditMenuView)
                $(R.id.btn_pip_alpha);
        mAlpha.setBackground(false);

        HorizontalEditMenuView mNoise = (HorizontalEditMenuView)
                $(R.id.btn_pip_noise);
        mNoise.setBackground(false);

        HorizontalEditMenuView mFilter = (HorizontalEditMenuView)
                $(R.id.btn_pip_filter);
        mFilter.setBackground(false);

        HorizontalEditMenuView mAdjust = (HorizontalEditMenuView)
                $(R.id.btn_pip_adjust);
        mAdjust.setBackground(false);

        HorizontalEditMenuView mBlurry = (HorizontalEditMenuView)
                $(R.id.btn_pip_blurry);
        mBlurry.setBackground(false);
    }

    /**
     * 贴纸三级菜单 及首级，二级菜单的点击监听
     */
    private boolean onClickStickerThree(int id) {
        // The reset runs on pad for every id that reaches this handler, including ids from other
        // groups.
        if(isPad){
            onClickStickerThree();
        }
        boolean isHigh = false;
        if (id == R.id.btn_sticker_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_sticker_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_sticker_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_sticker_edit) {//编辑
            mListener.onEdit();
            isHigh = true;
        } else if (id == R.id.btn_sticker_anim) {//动画
            mListener.onAnim();
            isHigh = true;
        } else if (id == R.id.btn_sticker_mirror) {//镜像
            mListener.onMirrorH();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    private void onClickStickerThree(){
        onClickText();
        HorizontalEditMenuView mBtnEdit = (HorizontalEditMenuView)
                $(R.id.btn_sticker_edit);
        mBtnEdit.setBackground(false);
        HorizontalEditMenuView mBtnAnim = (HorizontalEditMenuView)
                $(R.id.btn_sticker_anim);
        mBtnAnim.setBackground(false);
    }

    /**
     * 文本三级菜单 及首级，二级菜单的点击监听
     */
    private boolean onClickTextThree(int id) {
        // Text uses onClickText as its reset. The sticker and template resets also call it, so
        // clicks in those panels clear the text highlights too.
        if(isPad){
            onClickText();
        }
        boolean isHigh = false;
        if (id == R.id.btn_text_split) {//分割
            mListener.onSplit();
        } else if (id == R.id.btn_text_copy) {//复制
            mListener.onCopy();
        } else if (id == R.id.btn_text_unified_setting) {//统一设置
            mListener.onUnifiedSetting();
            isHigh = true;
        } else if (id == R.id.btn_text_style) {//文本样式
            mListener.onTextStyle();
        } else if (id == R.id.btn_text_to_speech) {//文字转语音
            mListener.onTextToSpeech();
            isHigh = true;
        } else if (id == R.id.btn_text_anim) {//文本动画
            mListener.onTextAnim(true);
        } else if (id == R.id.btn_text_delete) {//删除
            mListener.onDelete();
        } else if (id == R.id.btn_text_align) {//对齐方式
            mListener.onTextAlign();
        } else if (id == R.id.btn_text_binding) {//关联
            mListener.onRole();
        } else if (id == R.id.btn_text_flower) {//花字
            mListener.onTextFlower();
        } else if (id == R.id.btn_text_color) {//颜色
            mListener.onTextColor();
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    public void setUnifiedSettingBtn(){
        if(isPad) {
            HorizontalEditMenuView mBtnEdit = (HorizontalEditMenuView)
                    $(R.id.btn_text_unified_setting);
            mBtnEdit.setBackground(false);
        }
    }

    /**
     * 编辑三级 面板的点击监听
     */
    private boolean onClickEditThree(int id) {
        // Rotate, mirror and crop are one-shot actions, so this panel is never highlighted, on pad
        // or on phone.
        if (id == R.id.btn_edit_rotate) {
            mListener.onRotate();
        } else if (id == R.id.btn_edit_mirror_h) {
            mListener.onMirrorH();
        } else if (id == R.id.btn_edit_mirror_v) {
            mListener.onMirrorV();
        } else if (id == R.id.btn_edit_crop) {
            mListener.onCrop();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Only one of in, out or group animation can be highlighted at a time. All three are cleared
     * before the clicked one is set.
     */
    private boolean onClickAnim(int id) {
        if(isPad){
            onClickAnim();
        }
        boolean isHigh = false;
        if (id == R.id.btn_anim_in) {
            mListener.onInAnim();
            isHigh = true;
        } else if (id == R.id.btn_anim_out) {
            mListener.onOutAnim();
            isHigh = true;
        } else if (id == R.id.btn_anim_group) {
            mListener.onGroupAnim();
            isHigh = true;
        } else {
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    /**
     * Neither segment button sets a pad highlight. Person segmentation refreshes the segment
     * buttons right away.
     */
    private boolean onClickSegment(int id) {
        if (id == R.id.btn_segment_person) {
            mListener.onSegmentPerson();
            refreshSegement();
        } else if (id == R.id.btn_segment_reverse) {
            // Reverse segmentation runs asynchronously through the callback. segment is applied to
            // the tag of the value the listener returns, cast to VideoOb.
            mListener.onSegmentReverse((value) -> {
                segment((VideoOb) value.getTag());
            });
        } else {
            return false;
        }
        return true;
    }

    private void onClickAnim(){
        HorizontalEditMenuView mAnimIn = (HorizontalEditMenuView)
                $(R.id.btn_anim_in);
        mAnimIn.setBackground(false);

        HorizontalEditMenuView mAnimOut = (HorizontalEditMenuView)
                $(R.id.btn_anim_out);
        mAnimOut.setBackground(false);

        HorizontalEditMenuView mAnimGroup = (HorizontalEditMenuView)
                $(R.id.btn_anim_group);
        mAnimGroup.setBackground(false);
    }

    /**
     * Conventional and curve speed are exclusive on pad. Both are cleared, then the clicked one is
     * highlighted.
     */
    private boolean onClickSpeed(int id){
        if(isPad){
            onClickSpeed();
        }
        boolean isHigh = false;
        if(id == R.id.btn_speed_conventional){
            mListener.onSpeedConventional();
            isHigh = true;
        }else if(id == R.id.btn_speed_curve){
            mListener.onSpeedCurve();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    public void onClickSpeed(){
        HorizontalEditMenuView mBtnSpeedConventional = (HorizontalEditMenuView)
                $(R.id.btn_speed_conventional);
        mBtnSpeedConventional.setBackground(false);

        HorizontalEditMenuView mBtnSpeedCurve = (HorizontalEditMenuView)
                $(R.id.btn_speed_curve);
        mBtnSpeedCurve.setBackground(false);
    }

    /**
     * Colour, style and blur of the canvas background are exclusive pad highlights.
     */
    private boolean onClickBackground(int id){
        if(isPad){
            onClickBackground();
        }
        boolean isHigh = false;
        if(id == R.id.btn_canvas_color){
            mListener.onCanvasColor();
            isHigh = true;
        }else if(id == R.id.btn_canvas_style){
            mListener.onCanvasStyle();
            isHigh = true;
        }else if(id == R.id.btn_canvas_blurry){
            mListener.onCanvasBlurry();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    public void onClickBackground(){
        HorizontalEditMenuView mBtnCanvasColor = (HorizontalEditMenuView)
                $(R.id.btn_canvas_color);
        mBtnCanvasColor.setBackground(false);

        HorizontalEditMenuView mBtnCanvasStyle = (HorizontalEditMenuView)
                $(R.id.btn_canvas_style);
        mBtnCanvasStyle.setBackground(false);

        HorizontalEditMenuView mBtnCanvasBlurry = (HorizontalEditMenuView)
                $(R.id.btn_canvas_blurry);
        mBtnCanvasBlurry.setBackground(false);
    }

    /**
     * Sends the width-to-height ratio of the chosen preset. For example, 9:16 gives 9 / 16 =
     * 0.5625 and 16:9 gives 16 / 9 ≈ 1.7777778.
     */
    private boolean onClickProportion(int id){
        // This runs for every id that reaches this handler, before it is known whether the id is a
        // proportion button.
        setSelectProportion();
        float ratio;
        if(id == R.id.btn_original){
            // The original button sends 0 instead of a computed ratio.
            ratio = 0.0f;
            $(R.id.btn_original).setSelected(true);
        }else if(id == R.id.btn_9_16){
            ratio = 0.5625f;
            $(R.id.btn_9_16).setSelected(true);
        }else if(id == R.id.btn_3_4){
            ratio = 0.75f;
            $(R.id.btn_3_4).setSelected(true);
        }else if(id == R.id.btn_1_1){
            ratio = 1.0f;
            $(R.id.btn_1_1).setSelected(true);
        }else if(id == R.id.btn_4_3){
            // These are float literals of the quotients 4 / 3 and, further down, 6 / 7 ≈
            // 0.85714287.
            ratio = 1.3333334f;
            $(R.id.btn_4_3).setSelected(true);
        }else if(id == R.id.btn_16_9){
            ratio = 1.7777778f;
            $(R.id.btn_16_9).setSelected(true);
        }else if(id == R.id.btn_6_7){
            ratio = 0.85714287f;
            $(R.id.btn_6_7).setSelected(true);
        }else if(id == R.id.btn_4_5){
            ratio = 0.8f;
            $(R.id.btn_4_5).setSelected(true);
        }else{
            return false;
        }
        // Reached only for a matched preset, so the listener always gets one of the eight values
        // above.
        mListener.onProportion(ratio);
        return true;
    }

    /**
     * New filter and new adjust are exclusive pad highlights. Their reset overload has the same
     * name as this method but takes no argument.
     */
    private boolean onClickFilter(int id){
        if(isPad){
            onClickFilter();
        }
        boolean isHigh = false;
        if(id == R.id.btn_new_filter){
            mListener.onNewFilter();
            isHigh = true;
        }else if(id == R.id.btn_new_adjust){
            mListener.onNewAdjust();
            isHigh = true;
        }else{
            return false;
        }
        if(isPad && isHigh){
            HorizontalEditMenuView horizontalEditMenuView =
                    (HorizontalEditMenuView) $(id);
            horizontalEditMenuView.setBackground(true);
        }
        return true;
    }

    public void onClickFilter(){
        HorizontalEditMenuView mBtnFilter = (HorizontalEditMenuView)
                $(R.id.btn_new_filter);
        mBtnFilter.setBackground(false);

        HorizontalEditMenuView mBtnAdjust = (HorizontalEditMenuView)
                $(R.id.btn_new_adjust);
        mBtnAdjust.setBackground(false);
    }
}
