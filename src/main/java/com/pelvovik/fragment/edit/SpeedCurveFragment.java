/*
 * Lets the user pick and edit a playback speed curve for one target: the first media of the
 * current scene, a collage's media object, or a sound. Presets are read from a JSON asset after a
 * fixed "original" entry at index 0. Picking one copies it into mCurveInfo, and setSpeed writes
 * its points into the target and asks the host VideoHandlerListener to refresh and replay that
 * range. A second tap on the selected preset opens the editor panel mRlEdit, where drags in
 * SpeedCurveView seek, show the live speed and rewrite the curve. Collage and sound targets must
 * be set through their setters before the view is created or shown; otherwise switchScene takes
 * the scene media, and onBackPressed clears every target.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.SpeedCurveAdapter;
import com.sr.uisdk.api.ChangeLanguageHelper;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.PreviewListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.CurveInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.SpeedCurveInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.ui.edit.SpeedCurveView;
import com.pelvovik.utils.Utils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedCurveFragment extends BaseFragment implements PreviewListener {

    /**
     * Message code for mHandler that fades out the floating speed label one second after a drag
     * ends.
     */
    private static final int MSG_HIDE_SPEED = 20;

    private RecyclerView mRecyclerView;
    private SpeedCurveAdapter mAdapter;

    private LinearLayout mRlEdit;
    private TextView mTvName;
    private TextView mTvChange;
    private TextView mTvSpeed;
    private TextView mTvDuration;
    private TextView mBtnPoint;

    private ImageView mBtnPlay;

    private View mMask;

    /**
     * One decimal place, so a duration of 12.34 is shown as "12.3".
     */
    private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.0");

    private SpeedCurveView mSpcCurve; // 曲线编辑

    /**
     * Entry 0 is always the "original" item with id 0 and no points; the rest follow the asset's
     * order. The click listener and the reset button index this list by adapter position.
     */
    private final ArrayList<CurveInfo> mCurveInfoList = new ArrayList<>(); // 曲线列表

    /**
     * Stays -1 until the first adapter click; reset only acts when this is between 1 and size-1,
     * so neither "original" nor "nothing picked" can be reset.
     */
    private int mIndex = -1; // 当前条曲线
    /**
     * Working copy built from a list entry; its points are what the editor changes and what
     * setSpeed writes into the target. Null means no curve, which clears the media speed.
     */
    private CurveInfo mCurveInfo; // 当前曲线

    private VideoHandlerListener mListener;

    private CollageInfo mCollageInfo;
    private MediaObject mMediaObject;
    private SoundInfo mSoundInfo;
    private Scene mScene;

    private Drawable mAddDrawable;
    private Drawable mDeleteDrawable;
    /**
     * Makes onSaveStep record an undo step only once per session; onBackPressed sets it back to
     * false.
     */
    private boolean mIsChange = false;

    private boolean isPad = false;

    public SpeedCurveFragment() {

    }

    public static SpeedCurveFragment newInstance() {
        return new SpeedCurveFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement VideoHandlerListener or this cast throws. Registering
        // routes onGetPosition, onPlayPause and onCompletion here until onDestroy unregisters.
        mListener = (VideoHandlerListener) context;
        mListener.registerPositionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPad = SdkEntry.getSdkService().getUIConfig().isPad();
        mRoot = isPad ? inflater.inflate(R.layout.fragment_edit_pad_speed_curve, container, false) : inflater.inflate(R.layout.fragment_edit_speed_curve, container, false);
        $(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(R.string.edit_menu_speed_curve);
        // Order matters: init needs mRecyclerView from initView, initData calls mAdapter.addData
        // from init, and restoreSelect needs the filled adapter.
        initView();
        init();
        initHandle();
        initData();
        // Collage and sound targets come from the setters called beforehand; without them the
        // target is taken from the current scene.
        if (mCollageInfo != null || mSoundInfo != null) {
            restoreSelect();
        } else {
            switchScene();
        }
        return mRoot;
    }

    private void init() {
        mAddDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_symbol_add, null);
        if (mAddDrawable != null) {
            mAddDrawable.setBounds(0, 0, mAddDrawable.getMinimumWidth(), mAddDrawable.getMinimumHeight());
        }
        mDeleteDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_symbol_delete, null);
        if (mDeleteDrawable != null) {
            mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getMinimumWidth(), mDeleteDrawable.getMinimumHeight());
        }
        if (isPad) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new SpeedCurveAdapter(Glide.with(this), mContext);
        mAdapter.setEnableRepeatClick(true);
        // Repeat clicks are enabled so that a second tap on the selected item reaches this
        // listener and opens the editor. A different preset id instead builds a fresh copy and
        // applies it right away.
        mAdapter.setOnItemClickListener((OnItemClickListener<CurveInfo>) (position, curveInfo) -> {
            mIndex = position;
            CurveInfo info = mCurveInfoList.get(position);
            // Compared by id rather than by position, so a restored curve whose id matches the
            // tapped item counts as already selected.
            if (mCurveInfo == null || info.getId() != mCurveInfo.getId()) {
                mCurveInfo = new CurveInfo(info.getId(), info.getName(), info.getResId(), null);
                mCurveInfo.setCover(info.getCover());
                mCurveInfo.setCurveInfo(info);
                setSpeed();
            } else if (position != 0) {
                customize(false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initView() {
        mMask = $(R.id.mask);
        mRecyclerView = (RecyclerView) $(R.id.rv_curve);

        mRlEdit = (LinearLayout) $(R.id.rl_edit);
        mTvName = (TextView) $(R.id.tvName);
        mTvSpeed = (TextView) $(R.id.tv_speed);
        mTvChange = (TextView) $(R.id.tv_change);
        mTvDuration = (TextView) $(R.id.tv_duration);
        mBtnPoint = (TextView) $(R.id.btn_point);

        mBtnPlay = (ImageView) $(R.id.btn_play);

        mSpcCurve = (SpeedCurveView) $(R.id.scv_curve);
        mSpcCurve.setListener(new SpeedCurveView.OnSpeedCurveListener() {
            // Clip range [start, end] from the host, captured in onDown and used to offset seeks
            // in onProgress.
            int[] time;
            // True while a drag is reporting speeds; it keeps the label visible and decides
            // whether onUp schedules the fade.
            boolean mIsSpeed = false;

            @Override
            public void onClickStatus(int op) {
                // Code 1 makes the button an enabled "add point", 2 an enabled "delete point", and
                // any other code shows a disabled "delete point".
                if (op == 1) {
                    mBtnPoint.setEnabled(true);
                    mBtnPoint.setText(getText(R.string.add_point));
                    mBtnPoint.setCompoundDrawables(mAddDrawable, null, null, null);
                } else if (op == 2) {
                    mBtnPoint.setEnabled(true);
                    mBtnPoint.setText(getText(R.string.delete_point));
                    mBtnPoint.setCompoundDrawables(mDeleteDrawable, null, null, null);
                } else {
                    mBtnPoint.setEnabled(false);
                    mBtnPoint.setText(getText(R.string.delete_point));
                    mBtnPoint.setCompoundDrawables(mDeleteDrawable, null, null, null);
                }
            }

            @Override
            public void onSpeed(float speed) {
                // On the first speed value of a drag, any pending fade is cancelled so the label
                // does not vanish mid-drag.
                if (!mIsSpeed) {
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_HIDE_SPEED);
                    }
                    mTvSpeed.setVisibility(View.VISIBLE);
                }
                mIsSpeed = true;
                String speedText = mDecimalFormat.format(speed);
                mTvSpeed.setText(getString(R.string.speed_show, speedText));
            }

            @Override
            public void onProgress(float progress) {
                if (time != null && mMediaObject != null) {
                    // Progress is a fraction of the media duration. Within 50 of the clip start
                    // the seek is pushed 50 inward, and at or past the end it is pulled 50 back.
                    // With time[0]=10000, a seek of 20 goes to 10070 and a seek of 3000 goes to
                    // 13000. Sound targets never seek here.
                    int seek = Utils.s2ms(progress * mMediaObject.getDuration());
                    if (seek < 50) {
                        seek = seek + time[0] + 50;
                    } else if (seek >= Utils.s2ms(mMediaObject.getDuration())) {
                        seek = seek + time[0] - 50;
                    } else {
                        seek = seek + time[0];
                    }
                    mListener.onSeekTo(seek, true);
                }
            }

            @Override
            public void onChange(ArrayList<SpeedCurveInfo> speedCurveData) {
                // Any edit enables reset until reset is pressed again.
                $(R.id.btnReset).setEnabled(true);
                // Relies on mCurveInfo being set, which holds while the editor is open because
                // customize only shows it for a non-null curve.
                mCurveInfo.setCurveInfos(speedCurveData);
                if (mMediaObject != null) {
                    // Only the media speed and the duration text change during the drag; the tag,
                    // scene and collage are updated in setSpeed when the finger lifts.
                    mMediaObject.setSpeed(mCurveInfo.getSpeedPoint());
                    String durationText = mDecimalFormat.format(mMediaObject.getDuration());
                    mTvChange.setText(getString(R.string.time_show, durationText));
                } else if (mSoundInfo != null) {
                    mSoundInfo.setCurveInfo(mCurveInfo);
                    String durationText = mDecimalFormat.format(mSoundInfo.getDuration());
                    mTvChange.setText(getString(R.string.time_show, durationText));
                }
            }

            @Override
            public void onDown() {
                // Pauses for the drag and captures the current clip range for onProgress seeks.
                time = mListener.getIndexTime();
                mListener.onVideoPause();
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
            }

            @Override
            public void onUp() {
                // Applies the edited curve fully, then pauses again after setSpeed. If a speed was
                // shown, the label fades 1000 ms later.
                setSpeed();
                mListener.onVideoPause();
                if (mHandler != null && mIsSpeed) {
                    mHandler.removeMessages(MSG_HIDE_SPEED);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_SPEED, 1000);
                }
                mIsSpeed = false;
            }
        });
        $(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the preset's default points from the adapter item at mIndex, redraws
                // the editor and reapplies the speed. Reset stays disabled until the next
                // onChange.
                if (mIndex > 0 && mIndex < mCurveInfoList.size()) {
                    CurveInfo def = mAdapter.getItem(mIndex);
                    mCurveInfo.setCurveInfo(def);
                    mSpcCurve.initPoint(mCurveInfo.getCurveInfos());
                    setSpeed();
                    $(R.id.btnReset).setEnabled(false);
                }
            }
        });
        $(R.id.btnDefine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the editor panel; the edits already applied stay in place.
                customize(true);
            }
        });
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the editor open, play previews just the target's range with the curve
                // progress reset to 0; otherwise it toggles normal playback.
                if (mRlEdit.getVisibility() == View.VISIBLE) {
                    if (mListener.getEditor().isPlaying()) {
                        mListener.onVideoPause();
                        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
                    } else {
                        preview();
                    }
                } else {
                    if (mListener.getEditor().isPlaying()) {
                        videoPause();
                    } else {
                        mListener.onVideoStart();
                        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
                    }
                }
            }
        });
        mBtnPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpcCurve.addOrDelete();
            }
        });
        // Starts disabled; the first curve change enables it.
        $(R.id.btnReset).setEnabled(false);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        // Cleared first so a rebuilt view does not duplicate entries.
        mCurveInfoList.clear();
        mCurveInfoList.add(new CurveInfo(0, getString(R.string.original), R.drawable.none_gray, null));
        String result = null;
        boolean isZh = true;
        // Without a context no asset is read, so only the original entry remains, and names
        // default to the zh variant.
        if (getContext() != null) {
            result = CoreUtils.getAssetText(getContext().getAssets(), "speed/curve_speed.json");
            isZh = ChangeLanguageHelper.isZh(getContext());
        }
        if (!TextUtils.isEmpty(result)) {
            try {
                // Each object gives an id, a localized name, an icon under the speed/ assets
                // folder and optional speed_points of {t, s}. Missing points give an empty list,
                // and a missing t or s becomes NaN through optDouble. A parse error ends the loop
                // but keeps the entries added so far.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ArrayList<SpeedCurveInfo> curveInfos = new ArrayList<>();
                    String name = jsonObject.optString(isZh ? "name_zh" : "name_en");
                    int id = jsonObject.optInt("id");
                    String cover = "file:///android_asset/speed/" + jsonObject.optString("icon");
                    JSONArray speedPoints = jsonObject.optJSONArray("speed_points");
                    if (speedPoints != null) {
                        for (int j = 0; j < speedPoints.length(); j++) {
                            JSONObject curve = speedPoints.getJSONObject(j);
                            float t = (float) curve.optDouble("t");
                            float s = (float) curve.optDouble("s");
                            SpeedCurveInfo info = new SpeedCurveInfo(t, s);
                            curveInfos.add(info);
                        }
                    }
                    // resId is -1 because presets show their asset cover instead of a drawable.
                    CurveInfo info = new CurveInfo(id, name, -1, curveInfos);
                    info.setCover(cover);
                    mCurveInfoList.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAdapter.addData(mCurveInfoList, 0);
    }

    private Handler mHandler;

    private void initHandle() {
        // Built in onCreateView, so the handler uses that thread's looper and may safely touch
        // mTvSpeed.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_HIDE_SPEED) {
                    mTvSpeed.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                    mTvSpeed.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    /**
     * true only closes the panel. false pauses, then opens the panel loaded with the current
     * curve's points; with no curve the panel stays closed.
     */
    private void customize(boolean isDefine) {
        if (isDefine) {
            mRlEdit.setVisibility(View.GONE);
        } else {
            videoPause();
            if (mCurveInfo != null) {
                mRlEdit.setVisibility(View.VISIBLE);
                mTvName.setText(mCurveInfo.getName());
                mSpcCurve.initPoint(mCurveInfo.getCurveInfos());
            }
        }
    }

    /**
     * For a media target it pauses, records the undo step once, applies the curve and stores it on
     * the media's VideoOb tag. It then refreshes the scene or collage and has the host replay that
     * range. A sound target only stores the curve and updates its duration text, with no playback.
     */
    private void setSpeed() {
        if (mMediaObject != null) {
            videoPause();
            if (!mIsChange) {
                mIsChange = true;
                if (mScene != null) {
                    // The step code differs by target: 1 for a scene and 5 for a collage.
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 1);
                } else if (mCollageInfo != null) {
                    mListener.getParamHandler().onSaveStep(getString(R.string.prompt_adjust_speed), 5);
                }
            }
            // Speed is first reset to a constant 1.0, then replaced by the curve points, or by
            // null when no curve is chosen.
            mMediaObject.setSpeed(1.0f);
            if (mCurveInfo == null) {
                mMediaObject.setSpeed(null);
            } else {
                mMediaObject.setSpeed(mCurveInfo.getSpeedPoint());
                String durationText = mDecimalFormat.format(mMediaObject.getDuration());
                mTvChange.setText(getString(R.string.time_show, durationText));
            }
            Object tag = mMediaObject.getTag();
            // An existing VideoOb tag just gets the new curve. Otherwise one is created from the
            // trim start/end repeated three times, with an image flag of 1 for image media and 0
            // otherwise.
            if (tag instanceof VideoOb) {
                ((VideoOb) tag).setCurveInfo(mCurveInfo);
            } else {
                VideoOb ob = new VideoOb(
                        mMediaObject.getTrimStart(),
                        mMediaObject.getTrimEnd(),
                        mMediaObject.getTrimStart(),
                        mMediaObject.getTrimEnd(),
                        mMediaObject.getTrimStart(),
                        mMediaObject.getTrimEnd(),
                        mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE ? 1 : 0,
                        null,
                        1);
                ob.setCurveInfo(mCurveInfo);
                mMediaObject.setTag(ob);
            }
            if (mScene != null) {
                mListener.getEditorVideo().updateScene(mScene);
                // The scene range is narrowed by 50 on each side, so [2000, 6000] becomes [2050,
                // 5950] before it goes to onSpeed.
                int[] indexTime = mListener.getIndexTime();
                indexTime[0] = indexTime[0] + 50;
                indexTime[1] = indexTime[1] - 50;
                mListener.onSpeed(false, indexTime);
            } else if (mCollageInfo != null) {
                mCollageInfo.updateSpeed();
                DataManager.upInsertCollage(mListener.getEditorVideo(), mCollageInfo);
                // A collage replays its own start and end without the 50 margin.
                int[] indexTime = new int[2];
                indexTime[0] = mCollageInfo.getStart();
                indexTime[1] = mCollageInfo.getEnd();
                mListener.onSpeed(true, indexTime);
            }
        } else if (mSoundInfo != null) {
            mSoundInfo.setCurveInfo(mCurveInfo);
            String durationText = mDecimalFormat.format(mSoundInfo.getDuration());
            mTvChange.setText(getString(R.string.time_show, durationText));
        }
    }

    private void videoPause() {
        mListener.onVideoPause();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    /**
     * Chooses the range in the same order as setSpeed: scene (narrowed by 50 each side), then
     * collage, then sound. With no target it returns without changing the play icon.
     */
    private void preview() {
        mSpcCurve.setProgress(0);
        int[] indexTime;
        if (mScene != null) {
            indexTime = mListener.getIndexTime();
            indexTime[0] = indexTime[0] + 50;
            indexTime[1] = indexTime[1] - 50;
        } else if (mCollageInfo != null) {
            indexTime = new int[2];
            indexTime[0] = mCollageInfo.getStart();
            indexTime[1] = mCollageInfo.getEnd();
        } else if (mSoundInfo != null) {
            indexTime = new int[2];
            indexTime[0] = mSoundInfo.getStart();
            indexTime[1] = mSoundInfo.getEnd();
        } else {
            return;
        }
        mListener.onPreview(-1, indexTime[0], indexTime[1]);
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
    }

    /**
     * 恢复选择
     */
    private void restoreSelect() {
        // Cleared first so a target without a stored curve shows no selection state from a
        // previous target.
        mCurveInfo = null;
        if (mMediaObject != null) {
            // Shows both the length before speed change and the length with the current speed.
            String durationText = mDecimalFormat.format(mMediaObject.getDurationNoneSpeed());
            mTvDuration.setText(getString(R.string.time_show, durationText));
            durationText = mDecimalFormat.format(mMediaObject.getDuration());
            mTvChange.setText(getString(R.string.time_show, durationText));
            Object tag = mMediaObject.getTag();
            if (tag instanceof VideoOb) {
                mCurveInfo = ((VideoOb) tag).getCurveInfo();
                if (mCurveInfo != null) {
                    // Points are refreshed from the media's current speed curve so the editor
                    // matches what is applied, then the matching preset is checked by id and
                    // scrolled into view.
                    mCurveInfo.setSpeedPoint(mMediaObject.getSpeedCurvePoints());
                    mSpcCurve.initPoint(mCurveInfo.getCurveInfos());
                    if (mAdapter != null) {
                        mAdapter.setCheck(mCurveInfo.getId());
                        mRecyclerView.scrollToPosition(mAdapter.getChecked());
                    }
                    return;
                }
            }
            // With no stored curve, the "original" entry at index 0 is checked.
            mAdapter.setCheck(0);
            mRecyclerView.scrollToPosition(mAdapter.getChecked());
        } else if (mSoundInfo != null) {
            mCurveInfo = mSoundInfo.getCurveInfo();
            String durationText = mDecimalFormat.format(mSoundInfo.getDurationNoneSpeed());
            mTvDuration.setText(getString(R.string.time_show, durationText));
            durationText = mDecimalFormat.format(mSoundInfo.getDuration());
            mTvChange.setText(getString(R.string.time_show, durationText));
            // A sound with no stored curve leaves the adapter's check where it was.
            if (mCurveInfo != null) {
                mCurveInfo.setSpeedPoint(mSoundInfo.getCurveInfo().getSpeedPoint());
                mSpcCurve.initPoint(mCurveInfo.getCurveInfos());
                if (mAdapter != null) {
                    mAdapter.setCheck(mCurveInfo.getId());
                    mRecyclerView.scrollToPosition(mAdapter.getChecked());
                }
            }
        }
    }

    /**
     * Null is ignored. The collage's media object becomes the target, so setSpeed takes its
     * collage branch.
     */
    public void setCollageInfo(CollageInfo info) {
        if (info != null) {
            mCollageInfo = info;
            mMediaObject = info.getMediaObject();
        }
    }

    /**
     * Null is ignored; only the sound target is set.
     */
    public void setSoundInfo(SoundInfo info) {
        if (info != null) {
            mSoundInfo = info;
        }
    }

    @Override
    public void switchScene() {
        // Acts only without a collage target, and only when there is no media yet or the editor is
        // closed, so an open edit is not swapped out. Needs mAdapter, which exists only after
        // onCreateView.
        if (mCollageInfo == null && (mMediaObject == null || mRlEdit.getVisibility() != View.VISIBLE)) {
            mMediaObject = null;
            if (mAdapter != null) {
                mScene = mListener.getCurrentScene();
                // Takes the first media of the current scene. An image shows the mask and skips
                // restoring the selection.
                mMediaObject = mScene.getAllMedia().get(0);
                if (mMediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                    restoreSelect();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the selection is refreshed the same way as in onCreateView.
        if (!hidden) {
            if (mCollageInfo != null || mSoundInfo != null) {
                restoreSelect();
            } else {
                switchScene();
            }
        }
    }

    @Override
    public int onBackPressed() {
        // The first back closes the editor. The next one clears the targets and the undo flag and
        // reports onSure(false). Both paths return -1.
        if (mRlEdit.getVisibility() == View.VISIBLE) {
            customize(true);
            return -1;
        }
        mIsChange = false;
        mCollageInfo = null;
        mSoundInfo = null;
        mMediaObject = null;
        mScene = null;
        mListener.onSure(false);
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending fade so the handler does not touch views after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener.unregisterPositionListener(this);
    }

    @Override
    public void onGetPosition(int position) {
        // Tracks progress only while running, with the editor open and playback active.
        if (!isRunning || mRlEdit.getVisibility() != View.VISIBLE) {
            return;
        }
        if (mListener.getEditor().isPlaying()) {
            if (mMediaObject != null) {
                // For media, progress is the current position over the length before speed change.
                mSpcCurve.setProgress(mMediaObject.getCurrentPosition() / mMediaObject.getDurationNoneSpeed());
            } else if (mSoundInfo != null) {
                Log.e("===>", "===>" + position);
                // The sound position is taken as milliseconds, so 1500 over a 6-second sound gives
                // 0.25.
                mSpcCurve.setProgress(((float) position / 1000) / mSoundInfo.getDurationNoneSpeed());
            }
        }
    }

    @Override
    public void onPlayPause(boolean isPlay) {
        // Keeps the play icon in step with the host's playback state.
        if (isPlay) {
            mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
        } else {
            mBtnPlay.setImageResource(R.drawable.btn_edit_play);
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onCompletion() {
        // Reaching the end pauses playback and resets the icon to play.
        videoPause();
    }
}
