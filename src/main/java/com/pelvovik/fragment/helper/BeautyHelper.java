/*
 * Writes one beauty setting onto a MediaObject by storing the face values on its VideoOb and
 * rebuilding its filter list. Old skin-beauty entries are always dropped, face entries are dropped
 * when no face change is wanted, and every other filter keeps its order. A new SkinBeauty is
 * appended only if some skin value is non-zero, and face detection is then asked to rebuild the
 * face filters.
 */
package com.pelvovik.fragment.helper;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.model.BeautyFaceInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.utils.helper.VideoObHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜写入媒体：磨皮、美白、红润、细节为媒体的美颜滤镜；大眼、瘦脸与五官调整记在媒体的 VideoOb 上，
 * 由预览帧的人脸识别按人脸点生成(见 ExtraPreviewFrameListener)。媒体的其它滤镜保留。
 */
public class BeautyHelper {

    public static void changeFilter(MediaObject object, float bigEyes, float faceLift, BeautyFaceInfo faceInfo,
                                    float beauty, float whitening, float ruddy, float detail) {
        if (object == null) {
            return;
        }
        VideoOb videoOb = VideoObHelper.initVideoOb(object);
        videoOb.setFaceAdjust(bigEyes, faceLift);
        // Stores faceInfo.copy() rather than the caller's instance; a null faceInfo clears the
        // stored value.
        videoOb.setBeautyFaceInfo(faceInfo == null ? null : faceInfo.copy());

        List<VisualFilterConfig> list = new ArrayList<>();
        for (VisualFilterConfig config : object.getFilterList()) {
            if (config instanceof VisualFilterConfig.SkinBeauty) {
                continue;
            }
            // 不再调整脸型时去掉旧的人脸滤镜；调整时由人脸识别按新的值重建
            if ((config instanceof VisualFilterConfig.FaceAdjustment && !videoOb.isFaceAdjust())
                    || (config instanceof VisualFilterConfig.FaceAdjustmentExtra
                    && (faceInfo == null || !faceInfo.isAdjust()))) {
                continue;
            }
            list.add(config);
        }
        // For example, beauty 0.5 with the other three at 0 appends one filter, while all four at
        // 0 leave the media with no skin-beauty filter.
        if (beauty != 0 || whitening != 0 || ruddy != 0 || detail != 0) {
            list.add(new VisualFilterConfig.SkinBeauty(beauty)
                    .setWhitening(whitening)
                    .setRuddy(ruddy)
                    .setBeautyDetail(detail));
        }
        try {
            // A rejected list is only logged, and face detection still runs afterwards.
            object.changeFilterList(list);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // 重新识别人脸，使大眼、瘦脸、五官调整按新的值生效
        AnalyzerManager.getInstance().adjustFace();
    }
}
