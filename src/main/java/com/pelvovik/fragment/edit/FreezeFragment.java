/*
 * Lists freeze-frame effects from a remote catalog and applies the chosen one to the timeline
 * through VideoHandlerListener.onFreeze. The catalog URLs come from the arguments set in
 * newInstance and read in onAttach. init fetches the categories, picks the freeze-frame category,
 * and merges its items with locally stored records and the EffectManager registry before filling
 * the adapter. A click builds mFreeze and previews it; onSure or saveData then commits it, and
 * onBackPressed clears a previewed change. While the mask view is visible, commits pass null
 * instead of mFreeze.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.FreezeAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.EffectData;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;

import java.util.ArrayList;
import java.util.List;

public class FreezeFragment extends BaseFragment {
  /**
   * Bundle keys for the category and data URLs passed to newInstance.
   */
  private static final String TYPE_URL = "type_url";
  private static final String DATA_URL = "data_url";
  private String mTypeUrl;
  private String mDataUrl;
  private VideoHandlerListener mListener;
  private SortModel mModel;
  /**
   * Effect being edited. A new pick reuses its time range. It is cleared after a commit, back,
   * scene switch or reshow.
   */
  private EffectInfo mFreeze;
  /**
   * Index 0 is "none", index 1 is "no effect", and catalog items start at index 2.
   */
  private final ArrayList<EffectFilterInfo> mEffectInfos = new ArrayList<>();
  private FreezeAdapter mFreezeAdapter;
  /**
   * Set when a catalog effect is previewed, so onBackPressed knows to clear it.
   */
  private boolean mIsChange = false;
  private View mMask;
  /**
   * Path from the last adapter click, passed along with every onFreeze call.
   */
  private String mPath;
  private CustomLoadingView mLoadingView;

  public static FreezeFragment newInstance(String type_url, String data_url) {
    FreezeFragment fragment = new FreezeFragment();
    Bundle bundle = new Bundle();
    bundle.putString(TYPE_URL, type_url);
    bundle.putString(DATA_URL, data_url);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    mListener = (VideoHandlerListener) context;

    Bundle args = getArguments();
    if (null != args) {
      mTypeUrl = args.getString(TYPE_URL);
      mDataUrl = args.getString(DATA_URL);
    }
  }

  private boolean isPad = false;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    isPad = SdkEntry.getSdkService().getUIConfig().isPad();
    // Lets saveData run again after the view is rebuilt.
    saved = false;
    if (isPad) {
      mRoot = inflater.inflate(R.layout.fragment_edit_pad_freeze, container, false);
    } else {
      mRoot = inflater.inflate(R.layout.fragment_edit_freeze, container, false);
    }
    $(R.id.btnSure).setOnClickListener(v -> onSure());
    ((TextView) $(R.id.tvTitle)).setText(R.string.edit_menu_freeze);

    // initView creates mLoadingView and initRecycler creates mFreezeAdapter, and init's callbacks
    // use both, so they must run first.
    initView();
    initRecycler();
    init();
    return mRoot;
  }

  private void init() {
    // Both URLs are required. Otherwise an error is shown, with false passed as the second
    // argument of loadError.
    if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
      mModel = new SortModel(mContext, mTypeUrl, mDataUrl, "specialeffects", new SortModel.SortAndDataCallBack<EffectFilterInfo>() {
        @Override
        public void onFailed(String msg) {
          mLoadingView.setVisibility(View.VISIBLE);
          mLoadingView.loadError(msg);
        }

        @Override
        public void onSort(ArrayList<ISortApi> sorts) {
          if (sorts != null && sorts.size() > 0) {
            for (int i = 0; i < sorts.size(); i++) {
              ISortApi sort = sorts.get(i);
              if ("Freeze-Frame".equals(sort.getName().trim()) || "定格".equals(sorts.get(i).getName().trim())) {
                mModel.getEffectsData(sort.getId(), sort.getName());
                break;
              }
            }
          }
        }

        @Override
        public void onData(List<EffectFilterInfo> datas, String categroyId) {
          mEffectInfos.clear();
          int size = datas.size();
          // The two fixed entries always come first, ahead of the catalog items.
          mEffectInfos.add(new EffectFilterInfo(getString(R.string.vemultitrack_none), null,
                  String.valueOf(R.drawable.none_gray), 0, null));
          mEffectInfos.add(new EffectFilterInfo(getString(R.string.vemultitrack_no_effect), null,
                  String.valueOf(R.drawable.none_freeze), 0, null));
          for (int i = 0; i < size; i++) {
            mEffectInfos.add(datas.get(i));
          }
          // An item with no local record, or a newer remote updatetime, is kept as is. Otherwise
          // it takes the local path and either reuses its registered filter id, color and
          // duration, or is initialized and then registered.
          List<EffectFilterInfo> efInfos = EffectData.getInstance().queryAll();
          List<EffectFilterInfo> effectInfos = new ArrayList<>();
          for (int i = 0; i < mEffectInfos.size(); i++) {
            EffectFilterInfo remote = mEffectInfos.get(i);
            EffectFilterInfo local = getDbItem(efInfos, remote.getFile());
            if (local == null || remote.getUpdatetime() > local.getUpdatetime()) {
            } else {
              remote.setLocalPath(local.getLocalPath());
              int registered = EffectManager.getInstance().getRegistered(remote.getFile());
              if (registered != 0) {
                remote.setCoreFilterId(registered);
                EffectFilterInfo info = EffectManager.getInstance().getRegisterFilterInfo(registered);
                if (info != null) {
                  remote.setColor(info.getColor());
                  remote.setDuration(info.getDuration());
                }
              } else {
                if (EffectManager.getInstance().init(remote)) {
                  EffectManager.getInstance().add(remote.getFile(), remote.getCoreFilterId());
                }
              }
            }
            effectInfos.add(remote);
          }
          // EffectManager gets the whole list, including the two fixed entries.
          EffectManager.getInstance().setFilterList(effectInfos);
          mFreezeAdapter.addAll(mEffectInfos, 0);
          mLoadingView.setVisibility(View.GONE);
        }
      });
      mModel.getApiSort();
    } else {
      mLoadingView.setVisibility(View.VISIBLE);
      mLoadingView.loadError(getString(R.string.url_null), false);
    }
  }

  private void initRecycler() {
    RecyclerView rvFreeze = (RecyclerView) $(R.id.rv_freeze);
    Context context = getContext();
    // Without a context no adapter is created.
    if (context == null) {
      return;
    }
    mFreezeAdapter = new FreezeAdapter(context, Glide.with(this));
    mFreezeAdapter.setCallback(new FreezeAdapter.OnCallBack() {
      // Position 0 clears mFreeze and previews with no effect. Positions from 1 up to the list
      // size build a new effect.
      @Override
      public void onItemClick(int position, String path) {
        mPath = path;
        if (position > 0 && position < mEffectInfos.size()) {
          EffectFilterInfo item = mFreezeAdapter.getItem(position);
          float start = Utils.ms2s(mListener.getCurrentPosition());
          // Default range runs 3 seconds from the playhead, capped at the duration. If Utils.ms2s
          // gives 9.0 for the position and 10.0 for the duration, the range is 9.0 to 10.0.
          float end = Math.min(start + 3, Utils.ms2s(mListener.getDuration()));
          // An existing effect's range is kept, so switching items does not move it.
          if (mFreeze != null) {
            start = mFreeze.getStartTime();
            end = mFreeze.getEndTime();
          }
          mFreeze = new EffectInfo();
          mFreeze.setTimelineRange(start, end);
          // Each pick gets a new tag with a fresh id from Utils.getId.
          EffectsTag tag = new EffectsTag(item.getFile(), item.getName(), item.getType(), Utils.getId());
          mFreeze.setTag(tag);
          // Registry details are copied only when the file already has a registered filter.
          int registered = EffectManager.getInstance().getRegistered(item.getFile());
          if (registered != 0) {
            mFreeze.setFilterId(registered);
            tag.setLocalPath(item.getLocalPath());
            tag.setCategory(item.getCategory());
            tag.setResourceId(item.getResourceId());
            tag.setDataId(item.getId());
          }
          mIsChange = true;
          // Clicks pass true as the last argument, and the commits in onSure and saveData pass
          // false.
          mListener.onFreeze(mFreeze, mPath, true);
        } else {
          mFreeze = null;
          mListener.onFreeze(null, mPath, true);
        }
      }

      @Override
      public VirtualVideoView getPlayer() {
        return mListener.getEditor();
      }

      @Override
      public VirtualVideo getThumbVirtualVideo() {
        return mListener.getEditorVideo();
      }
    });
    rvFreeze.setAdapter(mFreezeAdapter);

  }

  private void initView() {
    mMask = $(R.id.mask);
    mLoadingView = (CustomLoadingView) $(R.id.loading);
    // Retry requests the categories again only when a model exists; cancel behaves like back.
    mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
      @Override
      public boolean reloadLoading() {
        if (mModel != null) {
          mModel.getApiSort();
          return true;
        }
        return false;
      }

      @Override
      public void onCancel() {
        onBackPressed();
      }
    });
  }

  /**
   * Linear search that returns the first record whose file equals the given file, or null when the
   * list is null or has no match.
   */
  private EffectFilterInfo getDbItem(List<EffectFilterInfo> list, String file) {
    if (list != null) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        EffectFilterInfo item = list.get(i);
        if (item.getFile().equals(file)) return item;
      }
    }
    return null;
  }

  /**
   * If onFreeze rejects the effect, the method returns early, leaving mFreeze set and skipping
   * onSure(false).
   */
  public void onSure() {
    Log.e(TAG, "onSure:------------ " + saved + " " + mPath);
    if (mIsChange) {
      mIsChange = false;
    }

    if (mMask.getVisibility() == View.VISIBLE) {
      mListener.onFreeze(null, mPath, false);
    } else {
      if (!mListener.onFreeze(mFreeze, mPath, false))
        return;
    }
    mFreeze = null;
    mListener.onSure(false);
  }

  private boolean saved = false;

  /**
   * The saved flag makes this run once until onCreateView, onResume or a reshow resets it. Unlike
   * onSure, it never calls mListener.onSure.
   */
  public void saveData() {
    Log.e(TAG, "saveData:------------ " + saved + " >" + mPath);
    if (saved) {
      return;
    }
    saved = true;
    if (mIsChange) {
      mIsChange = false;
    }

    if (mMask.getVisibility() == View.VISIBLE) {
      mListener.onFreeze(null, mPath, false);
    } else {
      if (!mListener.onFreeze(mFreeze, mPath, false))
        return;
    }
    mFreeze = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    saved = false;
  }

  /**
   * Acts only after the view exists and when the listener reports no preview. The mask is shown
   * for image media, and the selection returns to "none".
   */
  @Override
  public void switchScene() {
    if (mMask != null && mListener.isNoPreview()) {
      MediaObject object = mListener.getCurrentScene().getAllMedia().get(0);
      if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
        mMask.setVisibility(View.VISIBLE);
      } else {
        mMask.setVisibility(View.GONE);
      }
      mFreeze = null;
      mFreezeAdapter.setCheckItem(0);
    }
  }

  @Override
  public int onBackPressed() {
    // Clears the preview only when a catalog effect was picked in this session.
    if (mIsChange) {
      mListener.onFreeze(null, mPath, false);
    }
    mListener.onSure(false);
    mFreeze = null;
    return -1;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (hidden) {
      SdkEntry.getSdkService().getUIConfig().isPad();
    } else {
      // Each reshow resets the flags, hides the mask and checks "none", so the panel starts fresh.
      saved = false;
      mIsChange = false;
      mMask.setVisibility(View.GONE);
      mFreeze = null;
      mFreezeAdapter.setCheckItem(0);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The model is created only when both URLs were set, so it may be null here.
    if (mModel != null)
      mModel.recycle();
  }
}
