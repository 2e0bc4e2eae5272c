/*
 * Loads an AE fragment package from an asset URI, a file path or an InputStream and turns it into
 * an AEFragmentInfo. The async load overloads report through AEFragmentListener, and loadSync
 * returns the result or throws. Every path ends in parse, which reads the stream with new__2. If
 * custom texts are given, it retimes keyframes so each text fits its own focus span, using
 * buildFocusTimeLines, shiftFrames and copyFrames. It then sets a final duration and walks the
 * layer tree, collecting image layers with offset in/out times. The static collected list is
 * shared state between parse and shiftFrames and is cleared before each text is applied.
 */
package com.alvaza.utils;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;

import com.rd.do_.byte_;
import com.rd.do_.for_.do_.try_;
import com.rd.do_.for_.do_.void_;
import com.rd.do_.for_.for_.int_;
import com.rd.do_.int__2;
import com.rd.do_.new__2;
import com.rd.do_.try_.do_;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AECustomTextInfo;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.AETextFocusTimeLine;
import com.alvaza.models.internal.case_;
import com.alvaza.models.internal.if_;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * AE片段解析。
 *
 */
public class AEFragmentUtils {
    /**
     * Layers already shifted for the current custom text. A later layer with the same From() name
     * gets its frames copied from the stored one instead of being shifted a second time. Created
     * lazily in parse and cleared once per text.
     */
    private static List<int_> collected;

    /**
     * ae片段加载监听
     */
    public interface AEFragmentListener {
        /**
         * Called from onEnd with the parsed fragment, only when parse returned a non-null result.
         */
        void onLoadComplete(AEFragmentInfo result);

        /**
         * 加载失败
         *
         * @param errorCode
         * @param msg
         */
        void onLoadFailed(int errorCode, String msg);
    }

    /**
     * 加载 ae 片段，异步解析
     *
     * @param context  assert 资源作用
     * @param fileUri  ae.zip 路径，asset:// 开头时从 assets 读取
     * @param listener 解析监听
     * @throws InvalidArgumentException 解析失败抛出异常
     */
    public static void load(final Context context, String fileUri, AEFragmentListener listener) throws InvalidArgumentException {
        if (fileUri.startsWith("asset")) {
            if (context == null) {
                // An unchecked IllegalArgumentException is thrown here, not the declared
                // InvalidArgumentException, because getAssets needs a context.
                throw new IllegalArgumentException("Asset resource need context.");
            }
            String fileName = fileUri.replace("asset://", "");
            InputStream stream;
            try {
                // The opened stream is handed to the async overload and read later by the
                // background task; it is not closed in this method.
                stream = context.getAssets().open(fileName);
                load(stream, listener);
            } catch (IOException e) {
                throw new InvalidArgumentException("AE fragment asset resource invalid.", e);
            }

        } else {
            // Any other value is treated as a plain file path.
            load(fileUri, listener);
        }
    }

    public static void load(String ae_zip, AEFragmentListener listener) throws InvalidArgumentException {
        try {
            // A missing or unreadable file fails here, before anything is queued, and is wrapped
            // in InvalidArgumentException; parse errors come later through the listener.
            load(new FileInputStream(ae_zip), listener);
        } catch (IOException e) {
            throw new InvalidArgumentException("AE fragment resource invalid.", e);
        }

    }

    /**
     * 加载 ae 片段，异步解析
     *
     * @param stream   InputStream
     * @param listener 解析监听
     */
    public static void load(final InputStream stream, final AEFragmentListener listener) throws InvalidArgumentException {
        // Checked before queuing so a null stream fails in the caller instead of being reported
        // through onLoadFailed.
        if (stream == null) {
            throw new InvalidArgumentException("null stream");
        }
        try {
            // onBackground does the parse and onEnd reports the outcome; the three fields of the
            // anonymous runnable carry the result or the error from one to the other.
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                AEFragmentInfo result;
                int errorCode;
                private String errorMessage;

                @Override
                public void onBackground() {
                    try {
                        // No custom texts and zero duration, so no retiming takes place and the
                        // fragment keeps its own length.
                        result = parse(stream, null, 0);
                        // A null parse result and any exception are mapped to the same
                        // RESULT_EDITOR_NO_MEDIA code and message, so the listener cannot tell
                        // them apart.
                        if (result == null) {
                            errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                            errorMessage = "Invalid AE fragment.";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorCode = VirtualVideo.RESULT_EDITOR_NO_MEDIA;
                        errorMessage = "Invalid AE fragment.";
                    }
                }

                @Override
                public void onEnd() {
                    // With a null listener the parsed result is simply dropped.
                    if (listener != null) {
                        if (result != null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(errorCode, errorMessage);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Only failures while submitting the task are wrapped here; parse failures reach the
            // listener instead.
            throw new InvalidArgumentException("Invalid AE frament", e);
        }
    }

    /**
     * 同步加载
     *
     * @param aeFileZipPath zip包路径
     * @return AEFragmentInfo
     * @throws InvalidArgumentException 解析失败异常
     */
    public static AEFragmentInfo loadSync(String aeFileZipPath) throws InvalidArgumentException {
        // Null texts and 0 duration mean no text retiming and no forced duration.
        return loadSync(aeFileZipPath, null, 0f);
    }

    /**
     * 同步加载
     *
     * @param aeFileZipPath zip包路径
     * @return AEFragmentInfo
     * @throws InvalidArgumentException 解析失败异常
     */
    public static AEFragmentInfo loadSync(String aeFileZipPath, List<AECustomTextInfo> textInfoList, float duration) throws InvalidArgumentException {
        FileInputStream inputStream = null;
        try {
            // This path owns the stream it opens. It can close it in finally because the parse has
            // finished before loadSync returns.
            inputStream = new FileInputStream(aeFileZipPath);
            return loadSync(inputStream, textInfoList, duration);
        } catch (IOException e) {
            // Only the IOException message is kept in the new exception.
            throw new InvalidArgumentException(e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 加载 ae 片段，同步解析
     *
     * @param stream 数据流
     * @return AEFragmentInfo
     * @throws InvalidArgumentException 解析失败抛出异常
     */
    public static AEFragmentInfo loadSync(InputStream stream) throws InvalidArgumentException {
        return loadSync(stream, null, 0);
    }

    /**
     * 加载 ae 片段，同步解析
     *
     * @param stream 数据流
     * @return AEFragmentInfo
     * @throws InvalidArgumentException 解析失败抛出异常
     */
    public static AEFragmentInfo loadSync(InputStream stream, List<AECustomTextInfo> textInfoList, float duration) throws InvalidArgumentException {
        // Unlike the path overload, the caller keeps ownership of this stream and must close it.
        if (stream == null) {
            throw new InvalidArgumentException("null stream");
        }

        try {
            // Runs on the calling thread; custom texts and duration are passed straight through to
            // parse.
            AEFragmentInfo result = parse(stream, textInfoList, duration);
            if (result == null) {
                throw new InvalidArgumentException("Invalid AE fragment.");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, including the InvalidArgumentException thrown above for a null
            // result, is caught and rethrown with the same message. The original exception is only
            // printed.
            throw new InvalidArgumentException("Invalid AE fragment.");
        }

    }

    /**
     * ae片段解析
     *
     * @param stream            数据流
     * @param aeCustomTextInfos 自定义text文字列表
     * @param duration          要替换的时长单位秒，一般只需要给默认0即可。
     */
    private static AEFragmentInfo parse(InputStream stream, List<AECustomTextInfo> aeCustomTextInfos, float duration) {
        // If the reader yields null, the whole method returns null, which both load paths treat as
        // an invalid fragment.
        int__2 parse = new__2.This(stream, null).This();
        if_ result = null;
        if (parse != null) {
            result = new if_(parse);
            final ArrayList<case_> layers = new ArrayList<>();
            float textDuration = 0;
            // Keyframe retiming happens only when at least one custom text is supplied.
            if (aeCustomTextInfos != null && aeCustomTextInfos.size() > 0) {
                List<AETextFocusTimeLine> focusTimeLines = buildFocusTimeLines(parse);
                int focusTimeLineSize = focusTimeLines.size();
                int customTextSize = aeCustomTextInfos.size();
                // Texts and focus timelines are paired by index, and the surplus on either side is
                // ignored; for example, 3 texts and 2 timelines give 2 pairs.
                int minSize = customTextSize < focusTimeLineSize ? customTextSize : focusTimeLineSize;
                float totalShift = 0;
                for (int i = 0; i < minSize; i++) {
                    // Reset per text so each layer is shifted at most once for that text, however
                    // often it appears in the tree.
                    if (collected == null) {
                        collected = new ArrayList<>();
                    }
                    collected.clear();
                    AECustomTextInfo textInfo = aeCustomTextInfos.get(i);
                    AETextFocusTimeLine focusTimeLine = focusTimeLines.get(i);
                    float endTime = textInfo.getEndTime();
                    // Frames to insert so this text's focus span ends where the text ends. With
                    // mine() = 30, endTime = 2 and a focus end frame of 40, shift = 60 - 40 + 1 =
                    // 21. A text ending earlier gives a negative shift.
                    float shift = parse.mine() * endTime - focusTimeLine.getEndFrame() + 1;
                    totalShift += shift;
                    // Only keyframes strictly after the focus start move, so everything before
                    // this text's span keeps its timing.
                    float shiftStartTime = focusTimeLine.getStartFrame();
                    for (int_ layer : parse.From()) {
                        shiftFrames(layer, shiftStartTime, shift);
                    }
                    // The later focus timelines are moved by the same shift, so the next iteration
                    // compares against updated frames. The current timeline's start equals
                    // shiftStartTime and stays put, while its end moves.
                    for (AETextFocusTimeLine textFocusTimeLine : focusTimeLines) {
                        if (textFocusTimeLine.getStartFrame() > shiftStartTime) {
                            textFocusTimeLine.setStartFrame(textFocusTimeLine.getStartFrame() + shift);
                        }
                        if (textFocusTimeLine.getEndFrame() > shiftStartTime) {
                            textFocusTimeLine.setEndFrame(textFocusTimeLine.getEndFrame() + shift);
                        }
                    }
                    // The latest text end time, in seconds, among the texts actually applied.
                    textDuration = Math.max(textDuration, textInfo.getEndTime());
                }
            }
            float overplus = 0;
            // When I() is positive, overplus becomes I() / i() and is applied below as a negative
            // offset to every image in/out time.
            if (parse.I() > 0) {
                //兼容头部多出部分，收缩尾部
                overplus = parse.I() / parse.i();
            }
            float textDurationFrame = parse.mine();
            // The larger of the text end and the requested duration is scaled by mine(). For
            // example, 4 and 3 with mine() = 30 give 120. A value of 0 leaves the fragment's own
            // duration untouched.
            float finalDuration = Math.max(textDuration, duration) * textDurationFrame;
            if (finalDuration > 0) {
                parse.This(finalDuration);
            }
            for (int_ layer : parse.From()) {
                // Top-level layers start at offset -overplus with truncateTime 0, which means no
                // cap. parse.V() supplies the optional image sizes keyed by refId.
                collectImageLayers(layer, -overplus, 0, parse.V(), layers);
            }
            // The result receives the collected image list together with parse.This().
            result.This(layers, parse.This());
        }

        return result;
    }

    /**
     * Recursively gathers IMAGE layers into images, one case_ per refId (The()). PRE_COMP layers
     * add their of() offset and recurse into the children found through
     * layer.This().thing(layer.The()). Other layer types are skipped.
     */
    private static void collectImageLayers(int_ layer, float offset, float truncateTime,
                                           Map<String, byte_> camelInfo, List<case_> images) {
        if (layer.Though() == int_.do_.IMAGE) {
            // inFrame is layer.This().darkness() divided by 1000.
            float inFrame = layer.This().darkness() / 1000f;
            float timeIn = layer.darkness();
            float timeOut = layer.I();
            // A positive truncateTime caps the out time, and 0 leaves it uncapped.
            if (truncateTime > 0) {
                timeOut = Math.min(truncateTime, timeOut);
            }
            // The in time is clamped to [0, 1], but the out time is only capped at 1. With offset
            // -0.1, timeIn 0.05 and timeOut 1.05 give 0 and 1.
            float nTimeIn = Math.max(0, Math.min(1, timeIn + offset));
            float nTimeOut = Math.min(1, timeOut + offset);
            // An image whose refId is already present gains one more time range, unless an
            // identical in/out pair exists. Only the first entry with that refId is considered.
            for (case_ image : images) {
                if (image.getRefId().equals(layer.The())) {
                    for (AEFragmentInfo.TimeLine timeLine : image.getTimeLine()) {
                        case_.do_ imageTimeLine = (case_.do_) timeLine;
                        if (imageTimeLine.This() == nTimeIn && imageTimeLine.thing() == nTimeOut) {
                            //有重复的
                            return;
                        }
                    }
                    image.This(new case_.do_(nTimeIn, nTimeOut, inFrame));
                    return;
                }
            }
            // First use of this refId. A size rectangle is attached only when camelInfo has an
            // entry, with width This() and height thing().
            case_ newImage = new case_(layer.From(), layer.The(), inFrame);
            newImage.This(new case_.do_(nTimeIn, nTimeOut, inFrame));
            byte_ imageOption = camelInfo.get(layer.The());
            if (imageOption != null) {
                RectF rect = new RectF(0, 0, imageOption.This(), imageOption.thing());
                newImage.This(rect);
            }
            images.add(newImage);
        } else if (layer.Though() == int_.do_.PRE_COMP) {
            // Offsets add up through nested pre-comps. The cap only narrows to the pre-comp's I()
            // when a cap is already active.
            float newOffset = offset + layer.of();
            if (truncateTime > 0) {
                truncateTime = Math.min(layer.I(), truncateTime);
            }
            List<int_> children = layer.This().thing(layer.The());
            if (children != null) {
                for (final int_ child : children) {
                    collectImageLayers(child, newOffset, truncateTime, camelInfo, images);
                }
            }
        }
    }

    /**
     * Builds one focus timeline per distinct replaceable text layer in the tree, ordered by the
     * layer's display keyframe. parse pairs these with custom texts by index.
     */
    private static List<AETextFocusTimeLine> buildFocusTimeLines(int__2 parse) {
        final List<AETextFocusTimeLine> timeLineList = new ArrayList<>();
        List<int_> autoReplaceLayers = new ArrayList<>();
        for (int_ layer : parse.From()) {
            List<int_> replaceableTextList = findReplaceableTexts(layer);
            autoReplaceLayers.addAll(replaceableTextList);
        }
        //去掉重复的，文字图层需要去重
        for (int i = 0; i < autoReplaceLayers.size() - 1; i++) {
            // Keeps the first layer with each From() name and removes later duplicates. It scans j
            // from the end so removals don't shift the indices still to be checked.
            for (int j = autoReplaceLayers.size() - 1; j > i; j--) {
                if (autoReplaceLayers.get(j).From().equals(autoReplaceLayers.get(i).From())) {
                    autoReplaceLayers.remove(j);
                }
            }
        }
        //对自动替换list按frame从小到大排序
        Collections.sort(autoReplaceLayers, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByFrame((int_) o, (int_) o1);
            }

            // For each layer, takes the darkness of the last acknowledge() keyframe whose value is
            // 1.0F, or 0 if there is none. It returns first minus second, so the sort is
            // ascending. The int cast makes differences below one frame compare as equal.
            public int compareByFrame(int_ first, int_ second) {
                float timeOut1 = 0, timeOut2 = 0;
                for (do_ timeOutFrame1 : first.acknowledge()) {
                    timeOut2 = ((Float) timeOutFrame1.This).floatValue() == 1.0F ? timeOutFrame1.darkness : timeOut2;
                }
                for (do_ timeOutFrame2 : second.acknowledge()) {
                    timeOut1 = ((Float) timeOutFrame2.This).floatValue() == 1.0F ? timeOutFrame2.darkness : timeOut1;
                }
                return (int) (timeOut2 - timeOut1);
            }
        });
        for (int i = 0; i < autoReplaceLayers.size(); i++) {
            int_ replaceTextLayer = autoReplaceLayers.get(i);
            float startTime = findMinFrame(replaceTextLayer);
            float endTime = 0;
            if (i == autoReplaceLayers.size() - 1) {
                for (do_ endTimeFrame : replaceTextLayer.acknowledge()) {
                    endTime = ((Float) endTimeFrame.This).floatValue() == 1.0F ? endTimeFrame.I.floatValue() : endTime;
                }
            } else {
                int_ nextReplaceTextLayer = autoReplaceLayers.get(i + 1);
                for (do_ endTimeFrame : nextReplaceTextLayer.acknowledge()) {
                    endTime = ((Float) endTimeFrame.This).floatValue() == 1.0F ? endTimeFrame.darkness : endTime;
                }
            }
            // Only the first layer's start is replaced by its display keyframe, so the first span
            // has no leading gap.
            if (i == 0) {
                //第一个替换图层从其显示帧开始
                for (do_ startTimeFrame : replaceTextLayer.acknowledge()) {
                    startTime = ((Float) startTimeFrame.This).floatValue() == 1.0F ? startTimeFrame.darkness : startTime;
                }
            }
            AETextFocusTimeLine timeLine = new AETextFocusTimeLine(startTime, endTime);
            timeLineList.add(timeLine);
        }
        return timeLineList;
    }

    /**
     * Matches "ReplaceableText" case-insensitively anywhere in an IMAGE layer's From() name. It
     * descends into pre-comp children and returns an empty list for every other layer type.
     */
    private static List<int_> findReplaceableTexts(int_ layer) {
        List<int_> replaceableTexts = new ArrayList<>();
        if (layer.Though() == int_.do_.IMAGE) {
            //匹配Name
            if (layer.From().toLowerCase().contains("ReplaceableText".toLowerCase())) {
                replaceableTexts.add(layer);
            }
        } else if (layer.Though() == int_.do_.PRE_COMP) {
            List<int_> children = layer.This().thing(layer.The());
            if (children != null) {
                for (final int_ child : children) {
                    replaceableTexts.addAll(findReplaceableTexts(child));
                }
            }
        }
        return replaceableTexts;
    }

    /**
     * 取图层显示帧之后最早的关键帧结束位置
     */
    private static float findMinFrame(int_ layer) {
        List<Float> frames = new ArrayList<>();
        float startTime = 0;
        for (do_ startTimeFrame : layer.acknowledge()) {
            // The display frame is the darkness of the last acknowledge() keyframe whose value is
            // 1.0F, or 0 if there is none.
            startTime = ((Float) startTimeFrame.This).floatValue() == 1.0F ? startTimeFrame.darkness : startTime;
        }
        List<do_<PointF>> posFrames = layer.yet().This().of();
        if (posFrames != null && posFrames.size() > 0) {
            for (do_<PointF> frame : posFrames) {
                if (frame.I > startTime) {
                    frames.add(frame.I);
                }
            }
        }
        List<do_<Integer>> anchorFrames =
                layer.yet().I().of();
        if (anchorFrames != null && anchorFrames.size() > 0) {
            for (do_<Integer> frame : anchorFrames) {
                if (frame.I > startTime) {
                    frames.add(frame.I);
                }
            }
        }
        List<do_<com.rd.do_.try_.int_>> textFrames =
                layer.yet().of() != null ? layer.yet().of().of() : null;
        if (textFrames != null && textFrames.size() > 0) {
            for (do_<com.rd.do_.try_.int_> frame : textFrames) {
                if (frame.I > startTime) {
                    frames.add(frame.I);
                }
            }
        }
        if (layer.yet() != null && layer.yet().darkness() != null) {
            List<do_<Float>> opacityFrames =
                    layer.yet().darkness().of();
            if (opacityFrames != null && opacityFrames.size() > 0) {
                for (do_<Float> frame : opacityFrames) {
                    if (frame.I > startTime) {
                        frames.add(frame.I);
                    }
                }
            }
        }
        // Mask keyframes count only when the mask is a try_. Other mask kinds contribute nothing.
        void_<PointF, PointF> mask = layer.yet().thing();
        if (mask instanceof try_) {
            for (do_ frame : ((try_) mask).of()) {
                if (frame.I > startTime) {
                    frames.add(frame.I);
                }
            }
        }
        return Collections.min(frames);
    }

    /**
     * 将 fromFrame 之后的关键帧后移 shift，已处理过的同名图层直接复制其帧
     */
    private static void shiftFrames(int_ target, float fromFrame, float shift) {
        // Matching by From() name means a layer reused in several places is shifted once and its
        // copies follow it. For example, with fromFrame 40 and shift 21, a keyframe with darkness
        // 30 and I 45 ends as 30 and 66.
        boolean collect = false;
        for (int_ collectedTarget : collected) {
            if (collectedTarget.From().equals(target.From())) {
                collect = true;
                copyFrames(target, collectedTarget);
                break;
            }
        }
        if (collect) {
            return;
        }
        // Registered before shifting, so a same-named layer met later, including inside this
        // layer's own children, copies these frames rather than shifting again.
        collected.add(target);
        for (do_ startTimeFrame : target.acknowledge()) {
            if (startTimeFrame.darkness > fromFrame) {
                startTimeFrame.darkness = startTimeFrame.darkness + shift;
            }
            if (startTimeFrame.I > fromFrame) {
                startTimeFrame.I = startTimeFrame.I + shift;
            }
        }
        List<do_<PointF>> posFrames = target.yet().This().of();
        for (do_<PointF> startTimeFrame : posFrames) {
            if (startTimeFrame.darkness > fromFrame) {
                startTimeFrame.darkness = startTimeFrame.darkness + shift;
            }
            if (startTimeFrame.I > fromFrame) {
                startTimeFrame.I = startTimeFrame.I + shift;
            }
        }
        List<do_<Integer>> anchorFrames = target.yet().I().of();
        for (do_<Integer> startTimeFrame : anchorFrames) {
            if (startTimeFrame.darkness > fromFrame) {
                startTimeFrame.darkness = startTimeFrame.darkness + shift;
            }
            if (startTimeFrame.I > fromFrame) {
                startTimeFrame.I = startTimeFrame.I + shift;
            }
        }
        if (target.yet().of() != null && target.yet().of().of() != null) {
            for (do_<com.rd.do_.try_.int_> startTimeFrame : target.yet().of().of()) {
                if (startTimeFrame.darkness > fromFrame) {
                    startTimeFrame.darkness = startTimeFrame.darkness + shift;
                }
                if (startTimeFrame.I > fromFrame) {
                    startTimeFrame.I = startTimeFrame.I + shift;
                }
            }
        }
        if (target.yet().darkness() != null && target.yet().darkness().of() != null) {
            for (do_<Float> startTimeFrame : target.yet().darkness().of()) {
                if (startTimeFrame.darkness > fromFrame) {
                    startTimeFrame.darkness = startTimeFrame.darkness + shift;
                }
                if (startTimeFrame.I > fromFrame) {
                    startTimeFrame.I = startTimeFrame.I + shift;
                }
            }
        }
        void_<PointF, PointF> mask = target.yet().thing();
        if (mask instanceof try_) {
            for (do_ startTimeFrame : ((try_) mask).of()) {
                if (startTimeFrame.darkness > fromFrame) {
                    startTimeFrame.darkness = startTimeFrame.darkness + shift;
                }
                if (startTimeFrame.I > fromFrame) {
                    startTimeFrame.I = startTimeFrame.I + shift;
                }
            }
        }
        // Children of a pre-comp are shifted with the same fromFrame and shift, and each child is
        // also checked against collected.
        if (target.Though() == int_.do_.PRE_COMP) {
            List<int_> children = target.This().thing(target.The());
            if (children != null) {
                for (final int_ child : children) {
                    shiftFrames(child, fromFrame, shift);
                }
            }
        }
    }

    /**
     * Copies keyframe times from lessTarget onto copyTarget by index, up to the shorter list's
     * length. Acknowledge keyframes get only darkness; position, anchor, text, opacity and mask
     * keyframes get both darkness and I. Text, opacity and mask are copied only when both layers
     * have them. Pre-comp children are paired by index and copied recursively.
     */
    private static void copyFrames(int_ copyTarget, int_ lessTarget) {
        //拷贝帧，矫正帧
        int startTimeFrameSize = Math.min(copyTarget.acknowledge().size(), lessTarget.acknowledge().size());
        for (int i = 0; i < startTimeFrameSize; i++) {
            ((do_) copyTarget.acknowledge().get(i)).darkness = ((do_) lessTarget.acknowledge().get(i)).darkness;
        }
        List<do_<PointF>> targetPosFrames = copyTarget.yet().This().of();
        List<do_<PointF>> lessPosFrames = lessTarget.yet().This().of();
        int posFrameSize = Math.min(targetPosFrames.size(), lessPosFrames.size());
        for (int i = 0; i < posFrameSize; i++) {
            targetPosFrames.get(i).darkness = lessPosFrames.get(i).darkness;
            targetPosFrames.get(i).I = lessPosFrames.get(i).I;
        }
        List<do_<Integer>> targetAnchorFrames = copyTarget.yet().I().of();
        List<do_<Integer>> lessAnchorFrames = lessTarget.yet().I().of();
        int anchorFrameSize = Math.min(targetAnchorFrames.size(), lessAnchorFrames.size());
        for (int i = 0; i < anchorFrameSize; i++) {
            targetAnchorFrames.get(i).darkness = lessAnchorFrames.get(i).darkness;
            targetAnchorFrames.get(i).I = lessAnchorFrames.get(i).I;
        }
        if (copyTarget.yet().of() != null && copyTarget.yet().of().of() != null
                && lessTarget.yet().of() != null && lessTarget.yet().of().of() != null) {
            List<do_<com.rd.do_.try_.int_>> targetTextDocumentFrames =
                    copyTarget.yet().of().of();
            List<do_<com.rd.do_.try_.int_>> lessTextDocumentFrames =
                    lessTarget.yet().of().of();
            int textDocumentFrameSize = Math.min(targetTextDocumentFrames.size(),
                    lessTextDocumentFrames.size());
            for (int i = 0; i < textDocumentFrameSize; i++) {
                targetTextDocumentFrames.get(i).darkness = lessTextDocumentFrames.get(i).darkness;
                targetTextDocumentFrames.get(i).I = lessTextDocumentFrames.get(i).I;
            }
        }
        if (copyTarget.yet().darkness() != null && copyTarget.yet().darkness().of() != null
                && lessTarget.yet().darkness() != null && lessTarget.yet().darkness().of() != null) {
            List<do_<Float>> targetOpacityFrames =
                    copyTarget.yet().darkness().of();
            List<do_<Float>> lessOpacityFrames = lessTarget.yet().darkness().of();
            int opacityFrameSize = Math.min(targetOpacityFrames.size(), lessOpacityFrames.size());
            for (int i = 0; i < opacityFrameSize; i++) {
                targetOpacityFrames.get(i).darkness = lessOpacityFrames.get(i).darkness;
                targetOpacityFrames.get(i).I = lessOpacityFrames.get(i).I;
            }
        }
        void_ targetMask = copyTarget.yet().thing();
        void_ lessMask = lessTarget.yet().thing();
        if (targetMask instanceof try_ && lessMask instanceof try_) {
            int maskPointFrameSize = Math.min(((try_) targetMask).of().size(),
                    ((try_) lessMask).of().size());
            for (int i = 0; i < maskPointFrameSize; i++) {
                ((do_) ((try_) targetMask).of().get(i)).darkness =
                        ((do_) ((try_) lessMask).of().get(i)).darkness;
                ((do_) ((try_) targetMask).of().get(i)).I =
                        ((do_) ((try_) lessMask).of().get(i)).I;
            }
        }
        if (copyTarget.Though() == int_.do_.PRE_COMP) {
            List<int_> nextTargetChildren = copyTarget.This().thing(copyTarget.The());
            List<int_> nextLessChildren = lessTarget.This().thing(lessTarget.The());
            if (nextTargetChildren != null && nextLessChildren != null) {
                int size = Math.min(nextTargetChildren.size(), nextLessChildren.size());
                for (int i = 0; i < size; i++) {
                    copyFrames(nextTargetChildren.get(i), nextLessChildren.get(i));
                }
            }
        }
    }

}
