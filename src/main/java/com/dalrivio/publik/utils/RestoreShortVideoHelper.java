/*
 * Rebuilds runtime state for a saved short-video project whose object tags were read back from
 * JSON. restoreData goes through the project once. It regenerates captions that have no rendered
 * data, then turns each scene's transition and clip-effect tags from Gson maps back into typed
 * objects and looks up their filter ids again through TransitionManager, EffectData and
 * EffectManager. It re-registers and applies downloaded clip animations, and finally gives the
 * project-wide effects fresh filter ids. Entries whose resource cannot be found are either dropped
 * or left as they are.
 */
package com.dalrivio.publik.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.caption.CaptionObject;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.pelvovik.database.EffectData;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.TransitionTagInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfo;
import com.dalrivio.publik.mvp.model.AnimationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据还原对象
 */
public class RestoreShortVideoHelper {

    private static final String TAG = "RestoreShortVideoHelper";

    /**
     * 还原作品数据
     *
     * @param info info
     */
    public void restoreData(Context context, ShortVideoInfoImp info) {

        // The word list is iterated without a null check, so info must supply a list, which may be
        // empty.
        List<WordInfo> wordInfoList = info.getWordInfoList();
        for (WordInfo apply : wordInfoList) {

            CaptionObject caption = apply.getCaptionObject();
            ArrayList<CaptionLiteObject> list = caption.getList();

            //没有图片数据时重新生成字幕
            if (list != null && list.size() > 0) {

                for (CaptionLiteObject captionLiteObject : list) {
                    // An entry with neither bytes nor a file path has no rendered image, so
                    // caption.apply(false) regenerates the caption; a failure is only printed.
                    if (captionLiteObject.getBytes() == null && TextUtils.isEmpty(captionLiteObject.getPath())) {
                        try {
                            caption.apply(false);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        List<Scene> sceneList = info.getSceneList();
        if (sceneList != null && sceneList.size() > 0) {
            int size = sceneList.size();
            for (int i = 0; i < size; i++) {
                Scene scene = sceneList.get(i);

                //还原转场
                Transition anim = scene.getTransition();
                if (anim != null) {
                    Object tagTmp = anim.getTag();
                    // Gson reads an untyped tag back as a LinkedTreeMap, so fields must be read by
                    // their stored names, such as mPath and mSortId.
                    if (tagTmp instanceof LinkedTreeMap) {

                        LinkedTreeMap<?, ?> tag = (LinkedTreeMap<?, ?>) tagTmp;
                        String mPath = "" + tag.get("mPath");

                        // -1 means TransitionManager has no filter for this path; the transition
                        // and its map tag are then left as they were.
                        int filterId = TransitionManager.getInstance().getFilterId(mPath);
                        if (-1 != filterId) {
                            anim.setFilterId(filterId);

                            //重置tag类实例化
                            try {
                                TransitionTagInfo tagInfo = new TransitionTagInfo();
                                // Gson reads JSON numbers in a map as Double, so the sort id goes
                                // through its string form: "3.0" parses to 3.0 and casts to 3.
                                tagInfo.setSortId((int) Double.parseDouble("" + tag.get("mSortId")));
                                tagInfo.setPath(mPath);
                                tagInfo.setCoreFilterId(filterId);
                                anim.setTag(tagInfo);
                            } catch (Exception e) {
                                // A missing or non-numeric mSortId ends up here, and the whole
                                // transition is removed from the scene.
                                e.printStackTrace();
                                //数据丢失
                                scene.setTransition(null);
                            }
                        }
                    } else if (tagTmp instanceof String) {

                        String anmiKey = (String) tagTmp;
                        int filterId = TransitionManager.getInstance().getFilterId(anmiKey);
                        if (-1 != filterId) {
                            anim.setFilterId(filterId);
                        } else {
                            // An unknown key is dropped only when it names a built-in asset
                            // transition; any other unknown key keeps its old filter id.
                            if (anmiKey.startsWith("asset://transition/")) {
                                scene.setTransition(null);
                            }
                        }
                    }
                }

                List<MediaObject> mediaList = scene.getAllMedia();
                int mediaSize = mediaList.size();
                for (int j = 0; j < mediaSize; j++) {
                    //还原特效
                    ArrayList<EffectInfo> infos = mediaList.get(j).getEffectInfos();
                    if (infos == null) continue;
                    int count = infos.size();
                    if (count > 0) {
                        for (int k = 0; k < count; k++) {
                            EffectInfo effectInfo = infos.get(k);
                            Object tagObt = effectInfo.getTag();
                            // Only map tags, that is tags read back by Gson, are rebuilt; typed
                            // tags are left alone.
                            if (tagObt instanceof Map) {
                                //重构tag  获取id和path
                                String key = EffectsTag.getUrl((Map) tagObt);

                                if (!TextUtils.isEmpty(key)) {
                                    EffectFilterInfo filterInfo = EffectData.getInstance().quweryOne(key);

                                    // The database entry is used directly only for freeze-frame
                                    // effects; every other case, a key missing from the database
                                    // included, goes to the else branch.
                                    if (filterInfo != null &&
                                            //冻结中间帧数据解析
                                            EffectsDataAdapter.isFreeze(filterInfo.getType())
                                    ) {

                                        // The freeze effect is set up and registered with
                                        // EffectManager from the database entry before that
                                        // entry's core filter id is stored on the effect.
                                        EffectManager.getInstance().init(context, filterInfo);
                                        //添加
                                        EffectManager.getInstance().add(filterInfo.getFile(), filterInfo.getCoreFilterId());
                                        //重建tag
                                        EffectsTag tag = new EffectsTag(filterInfo.getUrl(), filterInfo.getName(), filterInfo.getType(), filterInfo.getCoreFilterId());
                                        effectInfo.setTag(tag);
                                        effectInfo.setFilterId(filterInfo.getCoreFilterId());
                                    } else {//数据改为本地处理
                                        // The Gson round trip, from map to JSON tree to
                                        // EffectsTag, produces a typed tag so that restoreEffectId
                                        // can read its URL.
                                        effectInfo.setTag(new Gson().fromJson(new Gson().toJsonTree(tagObt), EffectsTag.class));
                                        restoreEffectId(effectInfo);
                                    }
                                }

                            }
                        }
                    }

                }

                //处理动画
                for (MediaObject object : mediaList) {
                    // Only clips whose tag is a VideoOb with a downloaded animation are animated
                    // again; all others keep their current animation state.
                    if (object.getTag() instanceof VideoOb) {
                        AnimInfo animInfo = ((VideoOb) object.getTag()).getAnimInfo();
                        if (animInfo != null && animInfo.isDownloaded()) {
                            AnimationModel animationModel = new AnimationModel();
                            // -1 means AnimationModel does not yet know this animation file, so it
                            // is registered; otherwise the known id is written back into animInfo
                            // before setAnimation reads getAnimId.
                            int id = animationModel.getId(animInfo.getInternetFile());
                            if (-1 == id)
                                animationModel.registered(animInfo);
                            else animInfo.setAnimId(id);
                            //设置动画
                            object.setAnimation(1, animInfo.getAnimId(), animInfo.isApplyScreen(), animInfo.getAnimDuration());
                        }
                    }
                }
            }
        }

        //处理全局滤镜
        List<EffectInfo> total = info.getEffectInfos();
        // Project-wide effects go straight to restoreEffectId, which acts only on tags that are
        // already EffectsTag, so map tags in this list keep their old filter id.
        if (total != null) {
            int size = total.size();
            for (int i = 0; i < size; i++) {
                restoreEffectId(total.get(i));
            }

        }

    }

    /**
     * 数据结果库查询解析后最新数据
     *
     * @param effectInfo
     */
    private void restoreEffectId(EffectInfo effectInfo) {
        //还原滤镜id
        Object tagObt = effectInfo.getTag();
        // A non-empty URL is required, and the stored filter id is then replaced by whatever
        // EffectManager returns for that URL.
        if (tagObt instanceof EffectsTag) {//转化后tag变为EffectsTag
            EffectsTag tag = (EffectsTag) tagObt;
            if (!TextUtils.isEmpty(tag.getUrl())) {
                effectInfo.setFilterId(EffectManager.getInstance().getFilterId(tag.getUrl()));
            }

        }
    }

}
