/*
 * Lets the user choose which layer an effect applies to: the scene's main media or one of the
 * picture-in-picture items showing at the playhead. loadVideo builds the cover list, with the main
 * media first and then each collage item spanning the current position. It then marks the entry
 * that matches the effect's apply range and picture-in-picture id. A tap writes the choice into
 * the effect and asks the listener to reapply the filter. Position updates from the listener close
 * the panel while it is running.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.RoleAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.CoverInfo;
import com.pelvovik.model.EffectsTag;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;
import com.alvaza.base.http.MD5;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：画中画角色
 */
public class RoleFragment extends BaseFragment implements PreviewPositionListener {
    private VideoHandlerListener mListener;
    /**
     * Effect being edited, given through setEffectInfo. While it is null, taps do nothing and the
     * mask stays visible.
     */
    private EffectInfo mEffectInfo;
    private RoleAdapter mRoleAdapter;
    private View mMask;
    private boolean isPad = false;

    public static RoleFragment newInstance() {
        return new RoleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_role, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_role, container, false);
        }
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        TextView textView = (TextView) $(R.id.tvTitle);
        textView.setText(R.string.edit_menu_role);
        if (mListener != null) {
            // Registered here and removed in onDestroy, so onGetPosition only reaches this
            // fragment between those calls.
            mListener.registerPositionListener(this);
        }
        initView();
        return mRoot;
    }

    private void initView() {
        RecyclerView rvRole = (RecyclerView) $(R.id.rv_role);
        mMask = $(R.id.mask);
        Context context = getContext();
        if (context == null) {
            return;
        }
        rvRole.setLayoutManager(new WrapContentLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        mRoleAdapter = new RoleAdapter(Glide.with(this));
        mRoleAdapter.setOnItemClickListener((OnItemClickListener<CoverInfo>) (position, obj) -> {
            // Each tap first clears the picture-in-picture media, so a failed match below leaves
            // the effect on no picture-in-picture item.
            if (mEffectInfo == null || obj == null) {
                return;
            }
            //默认给定null主素材有的
            mEffectInfo.setPIPMediaobject(null);
            // Cover id 0 is the main-media entry and sets apply range 1. Picture-in-picture covers
            // carry their collage id and set apply range 0.
            if (obj.getId() == 0) {
                mEffectInfo.setApplyRange(1);
                mListener.onChangeEffectFilter();
            } else {
                mEffectInfo.setApplyRange(0);
                ArrayList<CollageInfo> collageInfos = mListener.getParamHandler()
                        .getCollageList();
                if (collageInfos == null || collageInfos.size() <= 0) {
                    return;
                }
                // The matching collage's id goes into the effect's tag, created on first use,
                // along with its media object. The filter is only reapplied when a match is found.
                for (CollageInfo collageInfo : collageInfos) {
                    if (collageInfo.getId() == obj.getId()) {
                        EffectsTag effectsTag = (EffectsTag) mEffectInfo.getTag();
                        if (effectsTag == null) {
                            effectsTag = new EffectsTag();
                            mEffectInfo.setTag(effectsTag);
                        }
                        effectsTag.setPipId(collageInfo.getId());
                        mEffectInfo.setPIPMediaobject(collageInfo.getMediaObject());
                        mListener.onChangeEffectFilter();
                        break;
                    }
                }
            }
        });
        rvRole.setAdapter(mRoleAdapter);

        // Sets apply range 0 with no picture-in-picture media and clears the check mark with -1.
        $(R.id.btn_role).setOnClickListener(v -> {
            if (mEffectInfo != null) {
                mEffectInfo.setApplyRange(0);
                //默认给定null主素材有的
                mEffectInfo.setPIPMediaobject(null);
                mListener.onChangeEffectFilter();
                mRoleAdapter.setChecked(-1);
            }
        });

        loadVideo();
    }


    /**
     * Runs on creation and on each reshow so the list follows the playhead.
     */
    private void loadVideo() {
        int timeMs = mListener.getCurrentPosition();
        ArrayList<CoverInfo> coverInfos = new ArrayList<>();
        Scene scene = mListener.getCurrentScene();
        List<MediaObject> mediaObjects = scene.getAllMedia();
        MediaObject mediaObject = mediaObjects.get(0);
        // The main entry uses the first medium of the current scene and keeps the default cover
        // id.
        coverInfos.add(new CoverInfo(getCoverPath(mediaObject, false),
                getString(R.string.primary_medias)));
        ArrayList<CollageInfo> collageInfos = mListener.getParamHandler().getCollageList();
        if (collageInfos != null && collageInfos.size() > 0) {
            for (CollageInfo collageInfo : collageInfos) {
                // Only collage items strictly spanning the playhead are listed. The same test is
                // repeated below, so list positions line up with the index counted there.
                if (collageInfo.getStart() < timeMs && collageInfo.getEnd() > timeMs) {
                    MediaObject object = collageInfo.getMediaObject();
                    CoverInfo coverInfo = new CoverInfo(getCoverPath(object, true),
                            getString(R.string.edit_menu_pip));
                    coverInfo.setId(collageInfo.getId());
                    coverInfos.add(coverInfo);
                }
            }
        }
        mRoleAdapter.addAdd(coverInfos);
        if (mEffectInfo == null) {
            mMask.setVisibility(View.VISIBLE);
        } else {
            // The mask hides the controls unless the current position, in seconds, falls inside
            // the effect's start and end.
            if (mEffectInfo.getStartTime() <= Utils.ms2s(timeMs)
                    && mEffectInfo.getEndTime() >= Utils.ms2s(timeMs)) {
                mMask.setVisibility(View.GONE);
            } else {
                mMask.setVisibility(View.VISIBLE);
            }
            if (mEffectInfo.getApplyRange() == 0) {
                MediaObject pipMediaobject = mEffectInfo.getPIPMediaobject();
                if (pipMediaobject != null
                        && collageInfos != null && collageInfos.size() > 0) {
                    // index is raised before the match test for each spanning item, so the first
                    // picture-in-picture item maps to position 1, one past the main entry at 0.
                    int index = 0;
                    for (int i = 0; i < collageInfos.size(); i++) {
                        CollageInfo collageInfo = collageInfos.get(i);
                        if (!(collageInfo.getStart() < timeMs && collageInfo.getEnd() > timeMs)) {
                            continue;
                        }
                        index++;
                        // Without a tag, the item is matched by media object id; with a tag, by
                        // the stored collage id.
                        EffectsTag effectsTag = (EffectsTag) mEffectInfo.getTag();
                        if (effectsTag == null) {
                            if (pipMediaobject.getId() == collageInfo.getMediaObject().getId()) {
                                mRoleAdapter.setChecked(index);
                                return;
                            }
                        } else {
                            if (effectsTag.getPipId() == collageInfo.getId()) {
                                mRoleAdapter.setChecked(index);
                                return;
                            }
                        }
                    }
                }
            } else {
                // Any apply range other than 0 checks the main-media entry.
                mRoleAdapter.setChecked(0);
            }
        }
    }


    /**
     * Returns a cover image path for the media. When no file is there yet, it is filled from the
     * first cached thumbnail found. The path is returned whether or not a file got written.
     */
    private String getCoverPath(MediaObject mediaObject, boolean pip) {
        String path = PathUtils.getMediaNail(mediaObject.getMediaPath());
        if (!PathUtils.fileExists(path)) {
            int itemWidth = EditValueUtils.THUMB_WIDTH;
            // 从100ms开始查找已缓存的缩略图
            int seekTime = 100;
            int step = 1000;
            if (pip) {
                // Picture-in-picture thumbnails are spaced by 1000 ms scaled by PIP_WIDTH over
                // THUMB_WIDTH, and the search starts half a step in. For example, a width ratio of
                // 0.5 gives a step of 500 and a start of 250.
                step = (int) (Utils.s2ms(1) * (1.0f * EditValueUtils.PIP_WIDTH / itemWidth));
                seekTime = step / 2;
            }
            Bitmap bitmap = null;
            int alpha = Utils.s2ms(mediaObject.getDurationNoneSpeed());
            // Probes cache keys built from the path plus the time until a hit or until the time
            // reaches the speed-independent duration in ms.
            while (seekTime < alpha) {
                String key = MD5.getMD5(mediaObject.getMediaPath() + seekTime);
                bitmap = ThumbNailCache.getInstance().getCache(key);
                if (bitmap != null) {
                    break;
                }

                seekTime += step;
            }
            if (bitmap != null) {
                BitmapUtils.saveBitmapToFile(bitmap, path, true);
            }
        }
        return path;
    }

    @Override
    public void onGetPosition(int time) {
        // Any position report while the panel is running closes it.
        if (isRunning) {
            onBackPressed();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadVideo();
        }
    }

    public void setEffectInfo(EffectInfo effectInfo) {
        this.mEffectInfo = effectInfo;
    }

    @Override
    public int onBackPressed() {
        // Cleared before closing so later position reports do not close it again.
        isRunning = false;
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mListener != null) {
            mListener.unregisterPositionListener(this);
        }
    }
}
