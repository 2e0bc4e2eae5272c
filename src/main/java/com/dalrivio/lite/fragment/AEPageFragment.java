/*
 * Shows a page-by-page list of AE templates in a two-column staggered grid, for either a category
 * or a search text, depending on which factory built the fragment. onCreateView builds the grid,
 * the adapter and a PageDataHandler whose callback loads a given page, and onViewCreated creates
 * the ListDataModel and loads page 1. The handler's scroll listener is attached only between
 * onResume and onPause. Page 1 replaces the list and later pages are appended; a failed or empty
 * first page shows the error layout, which pull-to-refresh and the retry button hide before
 * reloading page 1. Tapping a template checks permissions, with an explanatory dialog, before
 * opening AEDetailActivity.
 */
package com.dalrivio.lite.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEModeAdapter;
import com.dalrivio.lite.adapter.BasePageAdapter;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.demo.ae.AEDetailActivity;
import com.dalrivio.lite.demo.helper.PageDataHandler;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.pelvovik.fragment.edit.BaseFragment;
import com.dalrivio.publik.model.bean.TypeBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AEPageFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {
	private static final String PARAM_SEARCH_TEXT = "param_search_text";
	private static final String PARAM_AE_TYPE = "ae_type_bean";
	private static final String PARAM_AE_URL = "param_ae_url";
	private static final String PARAM_IS_RECORDER_AE = "param_is_recorder_AE";
	private String mSearchText;
	private TypeBean mTypeBean;
	private boolean isRecorderAE = false;
	private AEModeAdapter mAdapter;
	private ListDataModel mModel;
	private RecyclerView recyclerView;
	MaterialDialog commonDialog;
	private View mErrorLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PageDataHandler mPageDataHandler;
	private String url;

	/**
	 * Category variant: no search text is stored, so load lists by the type bean's id.
	 */
	public static AEPageFragment newInstance(boolean isRecorderAE, TypeBean typeBean, String uri) {
		Bundle args = new Bundle();
		args.putSerializable(AEPageFragment.PARAM_AE_TYPE, typeBean);
		args.putString(AEPageFragment.PARAM_AE_URL, uri);
		args.putBoolean(AEPageFragment.PARAM_IS_RECORDER_AE, isRecorderAE);
		AEPageFragment pageFragment = new AEPageFragment();
		pageFragment.setArguments(args);
		return pageFragment;
	}

	/**
	 * Search variant: with non-empty text, load searches instead of listing by category.
	 */
	public static AEPageFragment newInstance(boolean isRecorderAE, String text, String uri) {
		Bundle args = new Bundle();
		args.putString(AEPageFragment.PARAM_SEARCH_TEXT, text);
		args.putString(AEPageFragment.PARAM_AE_URL, uri);
		args.putBoolean(AEPageFragment.PARAM_IS_RECORDER_AE, isRecorderAE);
		AEPageFragment pageFragment = new AEPageFragment();
		pageFragment.setArguments(args);
		return pageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Keys that the chosen factory did not write come back as null or false.
		mSearchText = args.getString(PARAM_SEARCH_TEXT);
		mTypeBean = (TypeBean) args.getSerializable(PARAM_AE_TYPE);
		isRecorderAE = args.getBoolean(PARAM_IS_RECORDER_AE);
		url = args.getString(PARAM_AE_URL);
		// The adapter is created later, in initView during onCreateView.
		mAdapter = null;
	}

	private void queryData() {
		mModel = new ListDataModel(new ListDataModel.PageCallBack<AETemplateInfo>() {
			@Override
			public void onSuccess(List<AETemplateInfo> result) {

			}

			@Override
			public void onData(List<AETemplateInfo> dataList, String totalCount, int page, int pageCount) {
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				// Reports completion and page counts to the handler before the adapter is filled,
				// and passes the handler's loading state along with the data.
				mPageDataHandler.onRequstCompleted();
				mPageDataHandler.setPage(page, pageCount);
				// Page 1 replaces existing items, which is how refresh and retry clear old
				// results; any later page is appended.
				if (page == 1) {
					mAdapter.setList(dataList, mPageDataHandler.getLoading());
				}else {
					mAdapter.addList(dataList, mPageDataHandler.getLoading());
				}

				if (dataList == null || dataList.size() == 0) {
					// An empty later page leaves the error layout as it is; only an empty first
					// page counts as a failure.
					if (page == 1) {
						onFailedUI();
					}
				}else {
					mErrorLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed() {
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setRefreshing(false);
				}
				mPageDataHandler.onRequstCompleted();
				// Moves the footer from LOADING_ING, which load sets while a request is pending,
				// back to LOADING.
				mAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING);
				onFailedUI();
				onToast(R.string.veliteuisdk_load_http_failed);
			}
		});
		load(1);
	}

	private void onFailedUI() {
		if (mErrorLayout != null) {
			mErrorLayout.setVisibility(View.VISIBLE);
		}
	}

	private void load(int page) {
		String goodstype;
		// Picks the goods type sent with every request from this fragment: recorderAE or videoae.
		if (isRecorderAE) {
			goodstype = "recorderAE";
		} else {
			goodstype = "videoae";
		}

		// Search text takes priority: when it is non-empty, the category id is not used.
		if (!TextUtils.isEmpty(mSearchText)){
			mModel.searchList(url, goodstype, mSearchText, page);
		} else {
			mModel.getList(url, goodstype, getCategoryId(), page);
		}
		mAdapter.setLoadingStatue(BasePageAdapter.FootLoading.LOADING_ING);
	}

	private String getCategoryId(){
		// Empty string when the fragment came from the search factory, which stores no type bean.
		return mTypeBean != null ? mTypeBean.getId() : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_base_page_layout, container, false);
		swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swpRefresh);
		swipeRefreshLayout.setOnRefreshListener(() -> {
			mErrorLayout.setVisibility(View.GONE);
			load(1);
		});

		mErrorLayout = $(R.id.netDataErrorLayout);
		$(R.id.tvRetry).setOnClickListener(v -> {
			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setRefreshing(true);
			}
			mErrorLayout.setVisibility(View.GONE);
			load(1);
		});
		initView();
		// Must follow initView, which creates the adapter this handler is given; the callback lets
		// the handler request any page through load.
		mPageDataHandler = new PageDataHandler(mAdapter, page -> load(page));
		return mRoot;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts here, after onCreateView has created the adapter and page handler that
		// the callbacks use.
		queryData();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (null != mPageDataHandler) {
			// The paging scroll listener is active only while the fragment is resumed, and onPause
			// removes it again.
			mPageDataHandler.addOnScrollListener(recyclerView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != mPageDataHandler) {
			mPageDataHandler.removeOnScrollListener(recyclerView);
		}
	}

    @Override
    public void onDestroyView() {
        if (mModel != null) {
            // Releases the model when the view goes away, before the base class tears down the
            // view.
            mModel.recycle();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		mModel = null;
		// The adapter is released on destroy; a new fragment instance builds its own in
		// onCreateView.
		mAdapter.recycle();
		mAdapter = null;
        mRoot = null;
    }

	private void onSelectedImp(int position){
		if (cameraTask()){
			// Passes the loaded list, the tapped position, current and last page, search text,
			// category id and url, so the detail screen gets the same query that this page uses.
			AEDetailActivity.gotoAEDetail(AEPageFragment.this.getContext(), (ArrayList<AETemplateInfo>) mAdapter.getList(), position, isRecorderAE, mPageDataHandler.getCurrentPage(), mPageDataHandler.getLastPage(), mSearchText, getCategoryId(),url, 700);
		}
	}

	private void initView() {
		recyclerView = (RecyclerView) $(R.id.recyclerView);
		// Two vertical columns whose items may differ in height.
		StaggeredGridLayoutManager layoutManager =new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
		recyclerView.setItemAnimator(itemAnimator);

        mAdapter = new AEModeAdapter(getContext());
		// Clicks go through the permission check before any navigation.
		mAdapter.setOnItemClickListener((position,item)->{
			onSelectedImp(position);
		});
		recyclerView.setAdapter(mAdapter);
	}



	@AfterPermissionGranted(RC_CAMERA_PERM)
	public boolean cameraTask() {
		if (hasCameraPermission()) {
			return true;
		} else {
			commonDialog = new MaterialDialog(getActivity())
					.setTitle("权限申请")
					.setMessage("App需要使用以下权限" + "\n1.访问媒体及文件权限使用说明：用于视频剪辑、存储等场景" + "\n2.相机权限使用说明：用于拍摄、录制视频等场景" + "\n3.麦克风权限使用说明：用于录制音频等场景")
					.setPositiveButton("同意", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commonDialog.dismiss();
							// Requests the three checked permissions plus RECORD_AUDIO under
							// RC_CAMERA_PERM.
							EasyPermissions.requestPermissions(getActivity(), "用于拍摄、录制视频等场景", RC_CAMERA_PERM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							commonDialog.dismiss();
						}
					});
			commonDialog.show();
			return false;
		}
	}

	private static final int RC_CAMERA_PERM = 123;

	/**
	 * 处理权限申请结果
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限
	 * @param grantResults 结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Hands the result to EasyPermissions, which calls back onPermissionsGranted or
		// onPermissionsDenied here and, once all are granted, runs the method annotated with this
		// request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}

	/**
	 * 判断权限集合
	 */
	private boolean hasCameraPermission() {
		// Covers storage read and write and the camera; audio recording is not part of this check.
		return EasyPermissions.hasPermissions(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
	}
}
