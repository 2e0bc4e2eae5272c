/*
 * Builds an AudioFilterParam from a strength and optional echo and reverb option arrays, turning
 * each public option into the editor's ReverbOption.
 */
package com.alvaza.utils.audio;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.models.MusicFilterType;

/**
 * 自定义音效参数
 */
public class AudioFilterUtils {
    private AudioFilterUtils() {
    }

    /**
     * @param strength     强度 0~1
     * @param echoParams   回声参数，可为 null
     * @param reverbParams 混响参数，可为 null
     */
    public static AudioObject.AudioFilterParam createFilterParam(float strength,
                                                                 MusicFilterType.MusicReverbOption[] echoParams,
                                                                 MusicFilterType.MusicReverbOption[] reverbParams) {
        return new AudioObject.AudioFilterParam(strength, toOptions(echoParams), toOptions(reverbParams));
    }

    /**
     * A null array stays null and a null element stays null at the same index, so the length and
     * positions are kept; for example, [a, null] becomes [A, null].
     */
    private static AudioObject.AudioFilter.ReverbOption[] toOptions(MusicFilterType.MusicReverbOption[] params) {
        if (params == null) {
            return null;
        }
        AudioObject.AudioFilter.ReverbOption[] options = new AudioObject.AudioFilter.ReverbOption[params.length];
        for (int i = 0; i < params.length; i++) {
            options[i] = params[i] == null ? null : params[i].toReverOption();
        }
        return options;
    }
}
