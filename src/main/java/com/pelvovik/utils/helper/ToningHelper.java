/*
 * Rewrites a media object's filter list from toning parameters. The adjustment and vignette
 * filters are dropped and every other filter is kept in its order. A new adjustment filter is then
 * put first and a vignette filter last, each only when its values are set, and the new list
 * replaces the old one in a single changeFilterList call.
 */
package com.pelvovik.utils.helper;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.utils.IMediaParamImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 调色：调节参数写入媒体的滤镜(与模板读写的一致：id 0 为基础调节，65553 为暗角)，其它滤镜保留
 */
public class ToningHelper {

    private static final int FILTER_ADJUST = 0;
    private static final int FILTER_VIGNETTE = 65553;

    public static void changeFilter(MediaObject mediaObject, IMediaParamImp param) {
        if (mediaObject == null || param == null) {
            return;
        }
        // A positive id from param wins, and 0 or a negative id falls back to FILTER_VIGNETTE; for
        // example, getVignetteId() of 3 makes the loop below drop filters with ids 0, 65553 and 3.
        int vignetteId = param.getVignetteId() > 0 ? param.getVignetteId() : FILTER_VIGNETTE;
        List<VisualFilterConfig> list = new ArrayList<>();
        for (VisualFilterConfig config : mediaObject.getFilterList()) {
            int id = config.getId();
            // Removing both the default and the custom vignette id keeps a switch between them
            // from leaving two vignettes in the list.
            if (id != FILTER_ADJUST && id != FILTER_VIGNETTE && id != vignetteId) {
                list.add(config);
            }
        }
        // 未设置的参数为NaN，不写入
        if (isSet(param.getBrightness()) || isSet(param.getContrast()) || isSet(param.getSaturation())
                || isSet(param.getSharpen()) || isSet(param.getTemperature()) || isSet(param.getTintValue())
                || isSet(param.getHighlightsValue()) || isSet(param.getShadowsValue())
                || isSet(param.getGraininess()) || isSet(param.getLightSensation()) || isSet(param.getFade())) {
            // Once any one of the eleven values is set, all of them are copied, so the unset ones
            // reach the filter as NaN.
            VisualFilterConfig adjust = new VisualFilterConfig(FILTER_ADJUST);
            adjust.setBrightness(param.getBrightness());
            adjust.setContrast(param.getContrast());
            adjust.setSaturation(param.getSaturation());
            adjust.setSharpen(param.getSharpen());
            adjust.setTemperature(param.getTemperature());
            adjust.setTint(param.getTintValue());
            adjust.setHighlights(param.getHighlightsValue());
            adjust.setShadows(param.getShadowsValue());
            adjust.setGraininess(param.getGraininess());
            adjust.setLightSensation(param.getLightSensation());
            adjust.setFade(param.getFade());
            // Index 0 places the adjustment ahead of every filter that was kept.
            list.add(0, adjust);
        }
        // A vignette of 0 adds nothing, so together with the removal above it clears any existing
        // vignette.
        if (isSet(param.getVignette()) && param.getVignette() != 0) {
            VisualFilterConfig vignette = new VisualFilterConfig(vignetteId);
            vignette.setDefaultValue(param.getVignette());
            list.add(vignette);
        }
        try {
            mediaObject.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            // A rejected list is only logged, and the method returns normally.
            e.printStackTrace();
        }
    }

    private static boolean isSet(float value) {
        return !Float.isNaN(value);
    }
}
