/*
 * Shows an equalizer panel that edits the band settings of one audio target: a standalone sound
 * (SoundInfo), a collage media object, or, when neither is set, the first media of the current
 * scene. setSoundInfo and setCollageInfo choose the target and clear the other two. restoreSelect
 * then loads that target's equalizer into the band adapter and the preset picker, both at creation
 * and each time the panel is shown again. The first band drag or preset pick of a session saves
 * one undo step through the listener's param handler, and changeEqualizer writes mEqualizer back
 * to the target.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.adapter.EqualizerAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.equalizer.Equalizer;
import com.pelvovik.model.equalizer.EqualizerManager;
import com.pelvovik.model.equalizer.EqualizerResponse;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.EqualizerPopLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.utils.PathUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 均衡器面板
 */

public class EqualizerFragment extends BaseFragment {
    /**
     * Preset picker. Its index 0 is the locally built custom entry, both in the placeholder list
     * and after remote presets arrive.
     */
    private EqualizerPopLayout mSpinner;

    private VideoHandlerListener mListener;
    private EqualizerAdapter mEqualizerAdapter;
    /**
     * Set by the first edit of a session so the undo step is saved only once; cleared in init and
     * onBackPressed.
     */
    private boolean mIsChange = false;
    /**
     * True only when the session's first change came from a preset pick and the custom entry has
     * not been picked since. onBackPressed uses it to decide whether to drop that step.
     */
    private boolean mPresetsChange = false;
    /**
     * Index of the last picker click, -1 until one happens; it is not reset in onBackPressed.
     */
    private int mSpinnerPosition = -1;

    /**
     * Working equalizer. Its bands are shown by the adapter, and changeEqualizer copies it onto
     * the current target.
     */
    private Equalizer mEqualizer;
    /**
     * Non-null only on the scene path of restoreSelect or switchScene; onStart, chooseEqualizer
     * and changeEqualizer treat it as the scene target.
     */
    private Scene mScene;
    private SoundInfo mSoundInfo;
    private CollageInfo mCollageInfo;

    public static EqualizerFragment newInstance() {
        return new EqualizerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement VideoHandlerListener, or this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;
    }

    private boolean isPad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_equalizer, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_equalizer, container, false);
        }
        // initView must run before init, because init fills mEqualizerAdapter and mSpinner, which
        // initView creates.
        initView();
        init();
        return mRoot;
    }

    private void init() {
        mIsChange = false;
        // Default bands are shown first, so the list has data before restoreSelect loads the
        // target's own values.
        mEqualizer = new Equalizer(1);
        mEqualizerAdapter.addDataAll(mEqualizer.getEq());
        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
        // Requests the "equalizer" preset catalog. onFailed does nothing, so the picker keeps only
        // the custom entry.
        SortModelEx sortModel = new SortModelEx(getContext(), uiConfig.mResTypeUrl, uiConfig.backupUrl, "equalizer", new SortModel.DataCallBack() {
            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onData(List datas, String categroyId) {
                ArrayList<EqualizerResponse> responses = new ArrayList<>();
                responses.addAll(datas);
                EqualizerResponse customized = new EqualizerResponse(getString(R.string.vemultitrack_add_template));
                // The custom entry is put back at index 0, keeping the rule that index 0 means
                // custom.
                responses.add(0, customized);
                mSpinner.setItemsData(responses);
            }
        });
        sortModel.getEqualizer();
        // Runs right away; the preset list arrives later through onData.
        restoreSelect();
    }

    private void initView() {
        // Confirm goes through onBackPressed, so confirm and back share the same cleanup and
        // undo-step handling.
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_equalizer);
        initRecycler();
        initPresets();
    }

    /**
     * A downloaded preset is applied at once. Otherwise, when its local path does not exist, the
     * archive at response.getUrl() is unzipped there and then applied. An IOException is only
     * printed, and mSpinnerPosition keeps the clicked index.
     */
    private void initPresets() {
        mSpinner = (EqualizerPopLayout) $(R.id.spPresets);
        mSpinner.setListener(new EqualizerPopLayout.OnClickItemListener() {
            @Override
            public void onClickItem(EqualizerResponse response, int index) {
                // Stored before the preset is applied, so onBackPressed sees the latest click.
                mSpinnerPosition = index;
                if (response.isDownload()) {
                    chooseEqualizer(response);
                } else {
                    try {
                        if (!PathUtils.fileExists(response.getLocalPath())) {
                            FileUtils.deleteAll(response.getLocalPath());
                            com.alvaza.base.lib.utils.FileUtils.unzip(mContext, response.getUrl(), response.getLocalPath());
                            chooseEqualizer(response);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Placeholder list holding only the custom entry until the remote presets arrive.
        ArrayList<EqualizerResponse> responses = new ArrayList<>();
        EqualizerResponse customized = new EqualizerResponse(getString(R.string.vemultitrack_add_template));
        responses.add(customized);
        mSpinner.setItemsData(responses);
    }

    private void initRecycler() {
        RecyclerView rvEq = (RecyclerView) $(R.id.rvEq);
        rvEq.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mEqualizerAdapter = new EqualizerAdapter();
        rvEq.setAdapter(mEqualizerAdapter);
        // onStart fires when a band drag begins and onStop when it ends; onProgress does nothing.
        mEqualizerAdapter.setListener(new EqualizerAdapter.ChangeListener() {
            @Override
            public void onStart() {
                // Saves one undo step per session. The step type is 1 for a scene, 5 for a
                // collage, or the sound's own mode when it is 32, 33, 34 or 300. Any other sound
                // mode saves no step but still marks the session as changed.
                if (!mIsChange) {
                    mIsChange = true;
                    if (mScene != null) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 1);
                    } else if (mCollageInfo != null) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 5);
                    } else if (mSoundInfo != null) {
                        if (mSoundInfo.getMode() == 32) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 32);
                        } else if (mSoundInfo.getMode() == 33) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 33);
                        } else if (mSoundInfo.getMode() == 34) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 34);
                        } else if (mSoundInfo.getMode() == 300) {
                            mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 300);
                        }
                    }
                }
                mListener.onVideoPause();
                // A manual edit no longer matches a preset, so the picker moves to the custom
                // entry and the resource id becomes "0".
                mSpinner.setSelected(0);
                if (mEqualizer != null)
                    mEqualizer.setResourceId("0");
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onStop() {
                // Copies the dragged values into mEqualizer and applies them with no preview.
                mEqualizer.setEq(mEqualizerAdapter.getData());
                changeEqualizer(false);
            }
        });
    }

    /**
     * Returns early before onCreateView has built the adapter, as when switchScene or
     * onHiddenChanged comes first. Targets are checked in the order sound, collage, scene.
     */
    private void restoreSelect() {
        if (mEqualizerAdapter == null) {
            return;
        }
        if (mSoundInfo != null) {
            // May be null; the check below then falls back to default bands.
            mEqualizer = mSoundInfo.getEqualizer();
        } else if (mCollageInfo != null) {
            mEqualizer = new Equalizer(1);
            MediaObject mediaObject = mCollageInfo.getMediaObject();
            mEqualizer.setMusicFilter(mediaObject.getSampleEQ(), mediaObject.getGainEQ());
        } else {
            mEqualizer = new Equalizer(1);
            // The scene path also sets mScene, which later edits rely on to reach this scene.
            mScene = mListener.getCurrentScene();
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            mEqualizer.setMusicFilter(mediaObject.getSampleEQ(), mediaObject.getGainEQ());
        }
        if (mEqualizer == null) {
            mEqualizer = new Equalizer(1);
        }
        mEqualizerAdapter.addDataAll(mEqualizer.getEq());
        // Selects the preset whose id matches the stored resource id.
        mSpinner.setSelectedId(mEqualizer.getResourceId());
    }

    /**
     * Picking the custom entry resets the bands to defaults without saving an undo step and clears
     * mPresetsChange. Picking a preset saves the step on the session's first change and sets
     * mPresetsChange. If parsingConfig returns null, the current bands stay. Both paths apply and
     * preview through changeEqualizer(true).
     */
    private void chooseEqualizer(EqualizerResponse response) {
        if (response.isCustomize()) {
            mPresetsChange = false;
            mEqualizer = new Equalizer(1);
            mEqualizerAdapter.addDataAll(mEqualizer.getEq());
        } else {
            if (!mIsChange) {
                mPresetsChange = true;
                mIsChange = true;
                if (mScene != null) {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 1);
                } else if (mCollageInfo != null) {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 5);
                } else if (mSoundInfo != null) {
                    if (mSoundInfo.getMode() == 32) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 32);
                    } else if (mSoundInfo.getMode() == 33) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 33);
                    } else if (mSoundInfo.getMode() == 34) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 34);
                    } else if (mSoundInfo.getMode() == 300) {
                        mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_equalizer), 300);
                    }
                }
            }
            Equalizer equalizer = EqualizerManager.getInstance().parsingConfig(response);
            if (equalizer != null) {
                mEqualizer = equalizer;
                mEqualizerAdapter.addDataAll(mEqualizer.getEq());
            }
        }
        changeEqualizer(true);
    }

    /**
     * Writes mEqualizer to the first set target in the order sound, collage, scene. When
     * has_playing is true it previews the affected range. For a scene the range is narrowed by 50
     * at each end, so index times of 1000 and 4000 preview 1050 to 3950.
     */
    private void changeEqualizer(boolean has_playing) {
        if (mSoundInfo != null) {
            mSoundInfo.setEqualizer(mEqualizer);
            if (has_playing) {
                mListener.onPreview(-1, mSoundInfo.getStart(), mSoundInfo.getEnd());
            }
        } else if (mCollageInfo != null) {
            mCollageInfo.getMediaObject().setMusicFilter(mEqualizer.getSampleEQ(), mEqualizer.getGainEQ());
            if (has_playing) {
                mListener.onPreview(-1, mCollageInfo.getStart(), mCollageInfo.getEnd());
            }
        } else if (mScene != null) {
            MediaObject mediaObject = mScene.getAllMedia().get(0);
            mediaObject.setMusicFilter(mEqualizer.getSampleEQ(), mEqualizer.getGainEQ());
            // Read even when no preview follows.
            int[] indexTime = mListener.getIndexTime();
            if (has_playing) {
                mListener.onPreview(-1, indexTime[0] + 50, indexTime[1] - 50);
            }
        }
    }

    /**
     * The three targets exclude each other. Call this before the panel is shown so that
     * restoreSelect picks up the sound.
     */
    public void setSoundInfo(SoundInfo info) {
        mSoundInfo = info;
        mCollageInfo = null;
        mScene = null;
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        mSoundInfo = null;
        mScene = null;
    }

    @Override
    public void switchScene() {
        // mScene is cleared first so that an old scene is not edited. It is reloaded only when no
        // sound or collage target is set.
        super.switchScene();
        mScene = null;
        if (mListener != null) {
            if (mSoundInfo == null && mCollageInfo == null) {
                mScene = mListener.getCurrentScene();
                restoreSelect();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the target's values each time the panel becomes visible.
        if (!hidden) {
            restoreSelect();
        }
    }

    @Override
    public int onBackPressed() {
        // Removes the saved undo step only when mPresetsChange is still set and the last picker
        // click was index 0.
        if (mPresetsChange && mSpinnerPosition == 0) {
            mListener.getParamHandler().onDeleteStep();
        }
        // Clears every target and flag so the next session starts with no target and a fresh undo
        // step.
        mCollageInfo = null;
        mSoundInfo = null;
        mScene = null;
        mListener.onSure(false);
        mIsChange = false;
        mPresetsChange = false;
        return -1;
    }

}
