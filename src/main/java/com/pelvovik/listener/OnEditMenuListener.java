/*
 * Callback set the edit menu fires for each action on the main track, text, stickers,
 * picture-in-picture, watermarks, audio, canvas and effects. The host implements every method and
 * decides what the action does to the item it currently has selected. Most methods take no
 * arguments. A few carry a flag or value from the menu, and two return data to the menu:
 * getCurrentCollage and isMorph.
 */
package com.pelvovik.listener;

import com.pelvovik.model.CollageInfo;

/**
 * 编辑菜单的各项操作
 */
public interface OnEditMenuListener {

    void onCancel();

    void onCancelThree();

    void onCancelFour();

    void onSplit();

    void onTransition();

    void onSpeedConventional();

    void onSpeedCurve();

    void onVolume();

    void onMute();

    void onAnim();

    void onOutAnim();

    void onInAnim();

    void onGroupAnim();

    void onTextAnim(boolean isAI);

    void onDelete();

    void onRotate();

    void onMirrorH();

    void onMirrorV();

    void onCrop();

    void onSwitchPIP();

    void onReplace();

    void onNewFilter();

    void onNewAdjust();

    void onAlpha();

    void onBeauty(boolean isBeauty);

    void onVoiceChanger();

    void onCopy();

    void onUnifiedSetting();

    void onNoise();

    void onText();

    void onUpsideDown();

    void onFreeze();

    void onSoundEffects();

    void onMusicMany();

    void onExtractMusic();

    void onKadian();

    void onAudio();

    void onNewText();

    void onIdentifySubtitles();

    void onIdentifyLyrics();

    void onNewSticker();

    void onEdit();

    void onTextStyle();

    void onTextToSpeech();

    void onTemplateTextToSpeech();

    void onTextColor();

    void onTextFlower();

    void onTextAlign();

    void onNewPIP();

    void onAddWatermark();

    void onWatermark();

    void onWatermarkPosition();

    void onWatermarkReplace();

    void onBlur();

    void onMosaic();

    void onDeleteWatermark();

    void onMixedMode();

    void onLevel();

    void onSwitchSpindle();

    void onCutout();

    void onMask();

    void onNewEffect();

    void onNewDoodle();

    void onFilter();

    void onAdjust();

    void onProportion(float cur);

    void onCanvasColor();

    void onCanvasStyle();

    void onCanvasBlurry();

    void onAudioDilute();

    /**
     * Gives the menu the picture-in-picture item it is acting on.
     */
    CollageInfo getCurrentCollage();

    void onSegmentPerson();

    /**
     * The reversed media comes back through the given callback rather than as a return value.
     */
    void onSegmentReverse(SegmentReverseCallBack back);

    void onRole();

    void onSubtitleTemplate();

    void onPictureDuration();

    void onMorph();

    void onEqualizer();

    void onBlurry();

    boolean isMorph();

    void audioSeparate();

    void onHideFragment();

    void particle();
}
