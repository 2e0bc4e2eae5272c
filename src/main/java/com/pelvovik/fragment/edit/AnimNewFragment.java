/*
 * Lets the user pick an entrance, exit or combined animation and its length for one media object
 * and applies it straight away. The media object is either the scene media or the media of a
 * collage item. init asks an AnimationModel for the list, puts a "none" entry at position 0 and
 * fills a RecyclerView. A tap on an item, or releasing the slider, goes through setAnim. setAnim
 * writes the animation id into the media with setAnimation_2, records the AnimInfo in the media's
 * VideoOb tag and asks the host to preview the affected time range. onBackPressed stores the
 * choice, clears the target and hands control back through onSure.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.AnimDataAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.mvp.model.AnimationModel;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;

public class AnimNewFragment extends BaseFragment {

    /**
     * Bundle keys under which newInstance stores the two addresses; onAttach reads them back.
     */
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";
    private RecyclerView mRvAnim;
    private AnimDataAdapter mAnimDataAdapter;
    private ExtSeekBar2 mSbAnim;
    private RelativeLayout mLlTime;
    private VideoHandlerListener mListener;
    /**
     * Animation slot being edited: 1 entrance, 2 exit, 3 combined; 0 after onBackPressed.
     */
    private int mAnimType = 0;
    /**
     * 上一次的动画类型
     */
    private int mTempAnimType = -1;

    /**
     * Upper bound of the slider in seconds. It starts at 10 and is replaced by the target media's
     * duration whenever a target is chosen.
     */
    private float MAX_DURATION = 10f;
    private final float MIN_DURATION = 0.1f;
    /**
     * Slider span, MAX_DURATION minus MIN_DURATION once a media is known, so progress 0 means 0.1
     * s and full progress means the media length.
     */
    private float DURATION = MAX_DURATION;
    private float mAnimDuration = 1f;
    private MediaObject mMediaObject;
    private CollageInfo mCollageInfo;
    /**
     * Adapter position of the selected item; 0 is the prepended "none" entry, which setAnim treats
     * as clearing the animation.
     */
    private int mPosition = 0;
    private AnimationModel mModel;
    private String mTypeUrl, mDataUrl;
    /**
     * True once an undo step has been saved during this showing, so repeated taps or drags add
     * only one step; reset when the fragment is shown again.
     */
    private boolean mIsChange = false;
    private CustomLoadingView mLoadingView;
    private boolean isPad = false;
    private AnimInfo mCurrentAnim;


    public static AnimNewFragment newInstance(String typeUrl, String dataUrl) {
        AnimNewFragment fragment = new AnimNewFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement VideoHandlerListener, otherwise this cast throws
        // ClassCastException.
        mListener = (VideoHandlerListener) context;

        if (getArguments() != null) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        if (isPad) {
            mRoot = inflater.inflate(R.layout.fragment_edit_pad_new_anim, container, false);
        } else {
            mRoot = inflater.inflate(R.layout.fragment_edit_new_anim, container, false);
        }
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        // The title follows the type set through setAnimType before the view is created; any value
        // other than 1 or 2 shows the combined title.
        if (mAnimType == 1) {
            ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_anim_in);
        } else if (mAnimType == 2) {
            ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_anim_out);
        } else
            ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_anim_group);

        // initView
        initView();
        // initView must run first: init uses the loading view and the RecyclerView that initView
        // looks up.
        init();
        return mRoot;
    }

    /**
     * Needs initView to have run first, because it uses mLoadingView and mRvAnim. Calling it again
     * through setResTypeUrl rebuilds the model and the adapter. Without both addresses there is no
     * model, so nothing loads and the panel stays at its url_null message.
     */
    private void init() {
        if (getContext() == null) return;
        mModel = TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl) ? null : new AnimationModel(getContext());
        if (mModel == null) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        } else {
            mModel.initNewAnim(mTypeUrl, mDataUrl, new AnimationModel.CallBackData() {
                @Override
                public void onData(ArrayList<AnimInfo> mAdapterDatas, int retCode) {
                    // The "none" item is always added first, so the list has at least one entry
                    // even when the model returns nothing; a size of one therefore means no real
                    // data.
                    final ArrayList<AnimInfo> adapterDatas = new ArrayList<>();
                    adapterDatas.add(new AnimInfo(getString(R.string.anim_none), null, Integer.toString(R.drawable.none_gray)));
                    if (mAdapterDatas != null && mAdapterDatas.size() > 0) {
                        adapterDatas.addAll(mAdapterDatas);
                    }
                    mAnimDataAdapter.addStyles(adapterDatas);
                    // Selection is restored only after the items exist, because restore looks
                    // items up by resource id in the adapter.
                    restoreSelect();
                    if (adapterDatas.size() <= 1) {
                        onFailed(mContext.getString(R.string.data_null));
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailed(String result) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(result);
                }
            });
        }
        mAnimDataAdapter = new AnimDataAdapter(getContext(), Glide.with(this));
        if (isPad) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            mRvAnim.setLayoutManager(gridLayoutManager);
        } else {
            mRvAnim.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        mRvAnim.setAdapter(mAnimDataAdapter);
        mAnimDataAdapter.setOnItemClickListener((OnItemClickListener<AnimInfo>) (position, info) -> {
            // A click first saves an undo step for the whole edit: a media step for scene media,
            // or a collage step tagged 5.
            if (position >= 0) {
                if (!mIsChange) {
                    mIsChange = true;
                    if (mCollageInfo == null)
                        mListener.getParamHandler().onSaveMediaStep(mContext.getString(R.string.edit_menu_anim));
                    else
                        mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_anim), 5);
                }
                mPosition = position;
                setAnim(info);
            }
        });
        getData();

        showTime();
    }

    /**
     * Looks up the views, wires the loading view's retry and cancel, and sets the slider to the
     * default 10 s range.
     */
    private void initView() {
        mRvAnim = (RecyclerView) $(R.id.rv_anim);
        mSbAnim = (ExtSeekBar2) $(R.id.sb_anim);
        mLlTime = (RelativeLayout) $(R.id.ll_time);
        mLoadingView = (CustomLoadingView) $(R.id.loading);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Retry only works when init built a model; returning false tells the loading view
                // that nothing was reloaded.
                if (mModel != null) {
                    getData();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        // Progress maps linearly to seconds: progress = (duration - 0.1) / DURATION * max. With
        // the default DURATION of 10, a max of 100 and a duration of 1 s, progress is 9.
        mSbAnim.setProportion(mSbAnim.getMax() / DURATION);
        mSbAnim.setMinValue((MIN_DURATION / DURATION) * mSbAnim.getMax());
        mSbAnim.setProgress((int) (((mAnimDuration - 0.1f) / DURATION) * mSbAnim.getMax()));
        mSbAnim.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Inverse of the mapping used to set progress: with a max of 100, DURATION 10
                    // and progress 9, this gives 9/100*10 + 0.1 = 1.0 s. Only user drags change
                    // the duration.
                    mAnimDuration = (progress * 1.0f / seekBar.getMax() * DURATION) + MIN_DURATION;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (!mIsChange) {
                    mIsChange = true;
                    if (mCollageInfo == null)
                        mListener.getParamHandler().onSaveMediaStep(mContext.getString(R.string.edit_menu_anim_time));
                    else
                        mListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_anim_time), 5);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The new duration is applied only on release, by applying the current selection
                // again; with nothing selected this takes the "none" path and clears the slot with
                // the new duration.
                setAnim(mCurrentAnim);
            }
        });
    }

    /**
     * 设置动画
     */
    private void setAnim(AnimInfo info) {
        // isRunning comes from BaseFragment; while it is false, taps and slider releases change
        // nothing.
        if (!isRunning) return;
        if (mCollageInfo == null) {
            // In pad layout with edit mode 1 and no target yet, the first media of the current
            // scene becomes the target. The slider range and the earlier choice are loaded from it
            // before the new animation is applied.
            if (isPad && mListener.getParamHandler().getEditMode() == 1) {
                if (mMediaObject == null) {
                    mMediaObject = mListener.getCurrentScene().getAllMedia().get(0);
                    if (mMediaObject.getDuration() < 1f)
                        mAnimDuration = mMediaObject.getDuration();
                    else if (mMediaObject.getDuration() >= 1f)
                        mAnimDuration = 1f;
                    MAX_DURATION = mMediaObject.getDuration();
                    DURATION = MAX_DURATION - MIN_DURATION;
                    if (mAnimType == 3) {
                        mAnimDuration = MAX_DURATION;
                    }
                    mSbAnim.setProportion(mSbAnim.getMax() / DURATION);
                    mSbAnim.setMinValue((MIN_DURATION / DURATION) * mSbAnim.getMax());
                    mSbAnim.setProgress((int) (((mAnimDuration - 0.1f) / DURATION) * mSbAnim.getMax()));
                    restore(mMediaObject);
                }
            }

            // Without a target media there is nothing to animate, so neither the media nor the
            // time bar changes.
            if (mMediaObject == null) return;

            // A false result means nothing was applied: the item is still downloading or could not
            // be registered, so the time bar is not updated.
            if (!setAnim(info, mMediaObject)) {
                return;
            }
        } else {
            if (!setAnim(info, mCollageInfo.getMediaObject())) {
                return;
            }
        }
        showTime();
    }

    /**
     * Applies the choice to the given media and records it in its VideoOb tag. Returns false if
     * the item is still downloading or its registration fails, and true once applied and
     * previewed. Id 0 in setAnimation_2 clears a slot.
     */
    private boolean setAnim(AnimInfo info, MediaObject mediaObject) {
        if (mPosition == 0 || info == null) {
            mCurrentAnim = null;
            if (mAnimType == 1) {
                mediaObject.setAnimation_2(1, 0, mAnimDuration);
            } else if (mAnimType == 2) {
                mediaObject.setAnimation_2(2, 0, mAnimDuration);
            } else if (mAnimType == 3) {
                // A combined animation occupies slot 1 with slot 2 empty, so choosing "none" for
                // it clears both slots.
                mediaObject.setAnimation_2(2, 0, mAnimDuration);
                mediaObject.setAnimation_2(1, 0, mAnimDuration);
            }
        } else {
            mCurrentAnim = info;
            mCurrentAnim.setAnimDuration(mAnimDuration);
            if (!mCurrentAnim.isDownloaded()) {
                // An item not yet downloaded only starts its download here; the media keeps its
                // previous animation.
                mAnimDataAdapter.startDown(mPosition);
                return false;
            }

            // An id of -1 means the animation is not yet registered with the model; registration
            // must succeed before the id can be written into the media.
            if (mCurrentAnim.getAnimId() == -1)
                if (!mModel.registered(info))
                    return false;
            if (mAnimType == 1) {
                mediaObject.setAnimation_2(1, mCurrentAnim.getAnimId(), mAnimDuration);
            } else if (mAnimType == 2) {
                mediaObject.setAnimation_2(2, mCurrentAnim.getAnimId(), mAnimDuration);
            } else if (mAnimType == 3) {
                // The combined animation is stored in slot 1 and the exit slot is cleared, so it
                // replaces any entrance and exit pair.
                mediaObject.setAnimation_2(2, 0, mAnimDuration);
                mediaObject.setAnimation_2(1, mCurrentAnim.getAnimId(), mAnimDuration);
            }
        }
        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb == null) {
            // A media without a VideoOb tag gets one built from its trim range, so the chosen
            // animation can be recorded and restored later.
            videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
            mediaObject.setTag(videoOb);
        }
        if (mAnimType == 1) {
            // The entrance and combined animations share slot 1, so setting an entrance animation
            // also drops the recorded combined one.
            videoOb.setGroupAnimInfo(null);
            videoOb.setInAnimInfo(mCurrentAnim);
        } else if (mAnimType == 2) {
            //保证在同一个组合下，只有一种动画在起作用
            if (videoOb.getGroupAnimInfo() != null) {
                mediaObject.setAnimation_2(1, 0, mAnimDuration);
            }
            //保证在同一组合下，仅一种动画起作用
            videoOb.setGroupAnimInfo(null);
            videoOb.setOutAnimInfo(mCurrentAnim);
        } else if (mAnimType == 3) {
            videoOb.setInAnimInfo(null);
            videoOb.setOutAnimInfo(null);
            videoOb.setGroupAnimInfo(mCurrentAnim);
        }
        // Blending is switched on and the media refreshed so the new animation shows in the
        // preview.
        mediaObject.setBlendEnabled(true);
        mediaObject.refresh();
        onPreview(mCurrentAnim);
        return true;
    }

    /**
     * 播放预览
     */
    private void onPreview(AnimInfo mCurrentAnim) {
        int startTime = mListener.getCurrentPosition();
        // If the animation type matches none of the cases below, start and end stay at the current
        // position.
        int endTime = startTime;

        if (mCurrentAnim == null) {
            mListener.onVideoPause();
            int start, end;
            if (mCollageInfo == null) {
                int[] indexTime = mListener.getIndexTime();
                // With no animation the whole clip is replayed, inset by 50 at each end; for a
                // range of [2000, 8000] that gives 2050 to 7950.
                start = indexTime[0] + 50;
                end = indexTime[1] - 50;
            } else {
                start = mCollageInfo.getStart();
                end = mCollageInfo.getEnd();
            }
            mListener.onRefresh(true);
            mListener.onPreview(-1, start, end);
            return;
        }
        if (mCollageInfo == null) {
            int[] indexTime = mListener.getIndexTime();
            if (mCurrentAnim.getAnimType() == 1) {
                startTime = indexTime[0];
                endTime = indexTime[0] + Utils.s2ms(mCurrentAnim.getAnimDuration());
            } else if (mCurrentAnim.getAnimType() == 2) {
                // Exit animations are previewed at the clip's end. For a range of [2000, 8000] and
                // a 1.5 s animation, if Utils.s2ms gives 1500 the window runs from 6500 to 7950.
                endTime = indexTime[1] - 50;
                startTime = indexTime[1] - Utils.s2ms(mCurrentAnim.getAnimDuration());
            } else if (mCurrentAnim.getAnimType() == 3) {
                startTime = indexTime[0];
                endTime = indexTime[0] + Utils.s2ms(mCurrentAnim.getAnimDuration());
            }
        } else {
            if (mCurrentAnim.getAnimType() == 1) {
                startTime = mCollageInfo.getStart();
                endTime = startTime + Utils.s2ms(mCurrentAnim.getAnimDuration());
            } else if (mCurrentAnim.getAnimType() == 2) {
                endTime = mCollageInfo.getEnd() - 50;
                // For a collage item the window ends 50 before the item's end and starts one
                // animation length earlier.
                startTime = endTime - Utils.s2ms(mCurrentAnim.getAnimDuration());
            } else if (mCurrentAnim.getAnimType() == 3) {
                startTime = mCollageInfo.getStart();
                endTime = startTime + Utils.s2ms(mCurrentAnim.getAnimDuration());
            }
        }

        mListener.onRefresh(true);
        mListener.onPreview(-1, startTime, endTime);
    }


    /**
     * Loads the choice recorded in the media's VideoOb for the current slot into mCurrentAnim. It
     * then selects the matching list item and sets the slider to that animation's stored duration.
     */
    private void restore(MediaObject mediaObject) {
        if (mediaObject == null) {
            mCurrentAnim = null;
        } else {
            final VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (videoOb == null) {
                mCurrentAnim = null;
            } else {
                if (mAnimType == 1) {
                    mCurrentAnim = videoOb.getInAnimInfo();
                } else if (mAnimType == 2) {
                    mCurrentAnim = videoOb.getOutAnimInfo();
                } else if (mAnimType == 3) {
                    mCurrentAnim = videoOb.getGroupAnimInfo();
                }
            }
        }
        // 找出pos
        if (mCurrentAnim == null) {
            // No recorded animation selects the "none" entry at position 0.
            mAnimDataAdapter.setChecked(0);
            mRvAnim.scrollToPosition(mAnimDataAdapter.getChecked());
        } else {
            mAnimDataAdapter.setCheckItem(mCurrentAnim.getResourceId());
            mRvAnim.scrollToPosition(mAnimDataAdapter.getChecked());
            // mPosition follows the adapter's checked index, so a later slider release applies the
            // restored item again.
            mPosition = mAnimDataAdapter.getChecked();
            mAnimDuration = mCurrentAnim.getAnimDuration();
            mSbAnim.setProgress((int) (((mAnimDuration - 0.1f) / DURATION) * mSbAnim.getMax()));
        }
        showTime();
    }

    private void getData() {
        if (mModel != null) {
            // Asks the model for animations of the current slot type; does nothing when init built
            // no model.
            mModel.getAnim(mAnimType);
        }
    }

    /**
     * 将当前的item保存起来
     */
    private void save(MediaObject mediaObject) {
        // Writes mCurrentAnim into the slot for the current type without touching the media's
        // animation ids, so a later restore can select it again. A null media is ignored.
        if (mediaObject == null) return;

        VideoOb videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb == null) {
            videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(),
                    mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
            mediaObject.setTag(videoOb);
        }
        if (mAnimType == 1) {
            videoOb.setInAnimInfo(mCurrentAnim);
        } else if (mAnimType == 2) {
            videoOb.setOutAnimInfo(mCurrentAnim);
        } else if (mAnimType == 3) {
            videoOb.setGroupAnimInfo(mCurrentAnim);
        }
    }

    /**
     * Takes effect at the next setAnim or switchScene, which read the target from this field.
     */
    public void setMediaObject(MediaObject mediaObject) {
        this.mMediaObject = mediaObject;
    }

    /**
     * animType  1表示入场 2表示出场 3表示组合
     */
    public void setAnimType(int animType) {
        // The previous type is kept so getAnimType can report it.
        mTempAnimType = mAnimType;
        this.mAnimType = animType;
    }

    /**
     * Returns the type set before the latest setAnimType call, not the current one; it is 0 after
     * onBackPressed.
     */
    public int getAnimType() {
        return mTempAnimType;
    }

    /**
     * The parameter order is data address then type address, the reverse of newInstance. Calling
     * this rebuilds the model and adapter through init, so it needs the view to exist.
     */
    public void setResTypeUrl(String dataUrl, String typeUrl) {
        mDataUrl = dataUrl;
        mTypeUrl = typeUrl;
        init();
    }

    /**
     * 显示时间控制条
     */
    private void showTime() {
        if (mLlTime == null) return;
        // INVISIBLE rather than GONE keeps the bar's layout space; the bar is shown only while a
        // real animation is selected.
        mLlTime.setVisibility(View.INVISIBLE);
        if (mCurrentAnim != null) {
            mLlTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For scene media switchScene picks the target; for a collage item the range comes from the
     * item's own media.
     */
    private void restoreSelect() {
        if (mCollageInfo == null) {
            switchScene();
        } else {
            MediaObject mediaObject = mCollageInfo.getMediaObject();
            // The default length is the media's duration capped at 1 s: 0.6 s for a 0.6 s media, 1
            // s for a 5 s media.
            if (mediaObject.getDuration() < 1f)
                mAnimDuration = mediaObject.getDuration();
            else if (mediaObject.getDuration() >= 1f)
                mAnimDuration = 1f;
            MAX_DURATION = mediaObject.getDuration();
            DURATION = MAX_DURATION - MIN_DURATION;
            if (mAnimType == 3) {
                // DURATION and MAX_DURATION are recomputed from the collage media above, so the
                // slider range matches that media.
                mAnimDuration = MAX_DURATION;
            }
            mSbAnim.setProportion(mSbAnim.getMax() / DURATION);
            mSbAnim.setMinValue((MIN_DURATION / DURATION) * mSbAnim.getMax());
            // For a 5 s media, DURATION is 4.9; with a max of 100 a 1 s animation gives progress
            // (int)(0.9 / 4.9 * 100) = 18.
            mSbAnim.setProgress((int) (((mAnimDuration - 0.1f) / DURATION) * mSbAnim.getMax()));
            restore(mediaObject);
        }
    }

    public void setCollageInfo(CollageInfo collageInfo) {
        this.mCollageInfo = collageInfo;
    }

    @Override
    public void switchScene() {
        // Collage items never switch scenes; their target stays fixed until onBackPressed.
        if (mCollageInfo != null) return;

        // The current choice is stored on the old media before the target changes, so it is not
        // lost.
        save(mMediaObject);

        // A new target is picked only when the host reports no preview and edit mode 1; with no
        // preview but another edit mode the old target stays, and in every other case the target
        // is dropped.
        if (mListener != null && mListener.isNoPreview()) {
            if (mListener.getParamHandler().getEditMode() == 1) {
                mMediaObject = null;
                mMediaObject = mListener.getCurrentScene().getAllMedia().get(0);
            }
        } else {
            mMediaObject = null;
        }

        if (mMediaObject == null) return;
        if (mMediaObject.getDuration() < 1f)
            mAnimDuration = mMediaObject.getDuration();
        else if (mMediaObject.getDuration() >= 1f)
            mAnimDuration = 1f;
        MAX_DURATION = mMediaObject.getDuration();
        DURATION = MAX_DURATION - MIN_DURATION;
        if (mAnimType == 3) {
            // A combined animation defaults to the full media length, so its slider starts at full
            // progress.
            mAnimDuration = MAX_DURATION;
        }
        mSbAnim.setProportion(mSbAnim.getMax() / DURATION);
        mSbAnim.setMinValue((MIN_DURATION / DURATION) * mSbAnim.getMax());
        mSbAnim.setProgress((int) (((mAnimDuration - 0.1f) / DURATION) * mSbAnim.getMax()));
        restore(mMediaObject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAnimDataAdapter != null) {
            // Stops pending downloads and resets the model so they do not outlive the fragment.
            mAnimDataAdapter.closeDown();
        }
        if (mModel != null) {
            mModel.reset();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the panel is shown again, the next edit saves a new undo step, and the
            // list is requested again for the current type.
            mIsChange = false;
            getData();
        }
    }

    @Override
    public int onBackPressed() {
        // Resets both the type and the previous type, so getAnimType reports 0 afterwards.
        mTempAnimType = 0;
        mAnimType = 0;
        // Saves to the collage media when a collage item is set, otherwise to the scene media; the
        // references are then cleared so the next showing starts without a target.
        save(mCollageInfo == null ? mMediaObject : mCollageInfo.getMediaObject());
        mMediaObject = null;
        mCollageInfo = null;
        mListener.onSure(false);
        return -1;
    }

}
