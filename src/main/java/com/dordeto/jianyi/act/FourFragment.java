/*
 * Builds the "mine" tab: a member header filled from a backend member/index request, menu entries
 * that open other screens, and a list of locally saved video drafts. onStart chooses the logged-in
 * or guest header from App's auth token, then reloads drafts through initData into mVideoInfoList,
 * which DraftAdapter reads by position. Draft actions (preview, edit, export, delete, rename,
 * copy) share mPosition and mCurrentDraft, which a row click or showMenuDialog sets before the
 * action runs. initData and the adapter rely on the list, adapter and share dialog that onInitData
 * creates. EventBus registration is tied to the view, from onCreateView to onDestroyView.
 */
package com.dordeto.jianyi.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solsalix.SPUtils;
import common.me.zjy.base.dialog.ShowImgDialog;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.DraftData;
import com.pelvovik.model.ShortVideoInfoImp;
import com.sdk.DraftListActivity;
import com.ve.demo.dialog.BaseLoading;
import com.ve.demo.dialog.DraftMenuDialog;
import com.ve.demo.dialog.DraftRenameDialog;
import com.sdk.utils.SDKUtils;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExportListener;
import com.dorlera.edit.R;
import com.dordeto.jianyi.act.fourfrg.FXZXActivity;
import com.dordeto.jianyi.act.fourfrg.NewsActivity;
import com.dordeto.jianyi.act.login.LoginChoiceActivity;
import com.dordeto.jianyi.model.MemberBean;

import common.me.zjy.base.BaseFragment;
import common.me.zjy.base.app.App;
import common.me.zjy.base.dialog.ShareDialog;
import common.me.zjy.base.eventbus.EventBean;
import common.me.zjy.base.server.CommonCallback;
import common.me.zjy.base.server.Router;
import common.me.zjy.base.util.GoToStoreUtils;
import common.me.zjy.base.util.TimeDateUtils;
import common.me.zjy.base.util.glideUtil.GlideImgManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourFragment extends BaseFragment {
	/**
	 * ButterKnife.bind in onCreateView injects these view fields, so they stay null until the view
	 * is created and any code touching them must run after that.
	 */
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.tv_name)
	TextView tv_name;
	@BindView(R.id.tv_isvip)
	TextView tv_isvip;
	@BindView(R.id.tv_to_login)
	TextView tv_to_login;
	@BindView(R.id.cv)
	CircleImageView cv;
	@BindView(R.id.ll_login)
	RelativeLayout ll_login;
	@BindView(R.id.ll_nodata)
	LinearLayout ll_nodata;
	@BindView(R.id.tv_vip)
	TextView tv_vip;
	@BindView(R.id.tv_dqsj)
	TextView tv_dqsj;
	@BindView(R.id.iv_vip)
	ImageView iv_vip;
	@BindView(R.id.iv_set)
	TextView iv_set;
	private DraftAdapter mAdapter;

	/**
	 * Backing list for DraftAdapter, which indexes into it directly, so it is refreshed in place
	 * with clear and addAll and then followed by notifyDataSetChanged rather than replaced.
	 */
	private List<IShortVideoInfo> mVideoInfoList;
	ShareDialog shareDialog;
	/**
	 * Set only by act's response; it starts false, so until the member request returns, the tv_1
	 * entry shows the join-VIP prompt.
	 */
	boolean isVip = false;

	public static FourFragment newInstance(String param1) {
		FourFragment fragment = new FourFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_four, container, false);
		ButterKnife.bind(this, view);
		// Paired with the unregister in onDestroyView, so events are delivered only while this
		// fragment has a view.
		EventBus.getDefault().register(this);
		return view;
	}

	@OnClick({2131364961, 2131363190, 2131363352, 2131364977, 2131364949, 2131364978, 2131364091})
	void onc(View view) {
		Bundle bundle = new Bundle();
		// Routes each bound click by view id; the "type" extra tells SetGRXXActivity whether the
		// settings icon ("1") or the profile header ("2") opened it.
		switch (view.getId()) {
			case R.id.iv_set:
				bundle.putString("type","1");
				openActivity(SetGRXXActivity.class, bundle);
				break;
			case R.id.ll_login:
				bundle.putString("type","2");
				openActivity(SetGRXXActivity.class, bundle);
				break;
			case R.id.tv_to_login:
				openActivity(LoginChoiceActivity.class);
				break;
			case R.id.tv_vipc:
			case R.id.tv_vip:
				openActivity(VipActivity.class);
				break;
			case R.id.rl_tc:
				// Posted as sticky, so a subscriber that registers later still receives this type
				// 1001 event.
				EventBus.getDefault().postSticky(new EventBean().setType(1001));
				break;
			case R.id.tv_tell:
			case R.id.tv_2:
				openActivity(YHQActivity.class);
				break;
			case R.id.tv_3:
				// shareDialog is created in onInitData, so this click depends on that setup having
				// run.
				shareDialog.show();
				break;
			case R.id.tv_4:
				startActivity(new Intent(getActivity(), DraftListActivity.class));
				break;
			case R.id.tv_8:
				// ResultActivity serves both the about and privacy entries; only the title text
				// and catid extras differ.
				bundle.putString("type", "关于我们");
				bundle.putString("catid", "3");
				openActivity(ResultActivity.class, bundle);
				break;
			case R.id.tv_5:
				bundle.putString("type", "隐私政策");
				bundle.putString("catid", "1");
				openActivity(ResultActivity.class, bundle);
				break;
			case R.id.tv_6:
				try {
					// Opening the store page can throw when no market app is available; the catch
					// turns that into a toast instead of a crash.
					GoToStoreUtils.launchAppDetail(getActivity(), "com.dorlera.edit", App.getInstance().getMarket());
				} catch (Exception e) {
					showToast("请先安装应用市场");
				}
				break;
			case R.id.tv_7:
				openActivity(NewsActivity.class);
				break;
			case R.id.tv_1:
				// isVip reflects the last member response; non-members get a dialog whose positive
				// button leads to VipActivity instead.
				if (isVip) {
					openActivity(FXZXActivity.class);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("请先开通会员");
					builder.setPositiveButton("开通", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openActivity(VipActivity.class);
						}
					});
					builder.setNegativeButton("取消", null);
					//显示Dialog对话框
					builder.show();
				}
				break;
			default:
				break;
		}
	}

	private DraftRenameDialog mRenameDialog;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onInitData() {
		// One-time setup: the share dialog, vertical layout manager and adapter are built here,
		// and the list is created before any row can be bound.
		shareDialog = new ShareDialog(getActivity());

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		mAdapter = new DraftAdapter(getActivity());

		mVideoInfoList = new ArrayList<>();
		recyclerView.setAdapter(mAdapter);


	}

	/**
	 * Request code passed to SdkEntry.onEditDraft when opening a draft in the editor.
	 */
	private static final int REQUEST_EDIT = 500;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A non-empty auth token from App counts as logged in, so the profile header is shown and
		// act fetches member details; otherwise the login prompt and default VIP texts are
		// restored.
		if (!TextUtils.isEmpty(App.getInstance().getAut())) {
			tv_to_login.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			act();
		} else {
			tv_to_login.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			tv_vip.setText("立即开通");
			tv_dqsj.setText("开通VIP，享专属权益");
		}
		// Drafts are reloaded on every start, so changes made in other activities show up when the
		// user returns to this tab.
		initData();
	}

	private void initData() {
		// Cleared first so that a null or empty result from SdkEntry leaves an empty list and
		// reveals the no-data view.
		mVideoInfoList.clear();
		List<IShortVideoInfo> list = SdkEntry.getDraftList(getActivity());
		if (list != null && list.size() > 0)
			mVideoInfoList.addAll(list);
		if (mVideoInfoList.size() == 0) {
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			ll_nodata.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onStop() {
		super.onStop();
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventBean event) {
		event.getType();
	}



	/**
	 * Posts member/index with an empty map and fills the header from the JSON: the nickname falls
	 * back to the phone number, level "V0" means non-member, V1 to V6 pick a badge, and
	 * level_lasttime "0" shows as permanent. Any exception ends the update where it happened and
	 * leaves later views unchanged.
	 */
	public void act() {
		HashMap<String, String> map = new HashMap<>();
		new Router<>().CommonPost("member", "index", map, getActivity()).execute(new CommonCallback<String>(getActivity()) {
			@Override
			public void onResponse(String response, int id) {
				try {
					MemberBean postBean = CommonCallback.buildGson().fromJson(response, MemberBean.class);
					String nickname = postBean.getData().getNickname();
					String tel = postBean.getData().getTel();
					String level_lasttime = postBean.getData().getLevel_lasttime();
					String mobile = tel;
					tv_name.setText(TextUtils.isEmpty(nickname) ? mobile : nickname);
					// The returned head image value is appended to the backend host (Router.BURL), so it must be a
					// path.
					GlideImgManager.glideLoaderHeader(getActivity(), Router.BURL + postBean.getData().getHeadimgurl(), cv);
					// Assumed a member until the switch meets "V0"; an unknown level keeps isVip
					// true and leaves resId at 0 for iv_vip.
					isVip = true;
					int resId = 0;
					switch (postBean.getData().getLevel()) {
						case "V0":
							isVip = false;
							break;
						case "V1":
							resId = R.mipmap.f_v1;
							break;
						case "V2":
							resId = R.mipmap.f_v2;
							break;
						case "V3":
							resId = R.mipmap.f_v3;
							break;
						case "V4":
							resId = R.mipmap.f_v4;
							break;
						case "V5":
							resId = R.mipmap.f_v5;
							break;
						case "V6":
							resId = R.mipmap.f_v6;
							break;
						default:
							break;
					}
					tv_isvip.setText(postBean.getData().getLevel().equals("V0") ? "VIP未开通" : postBean.getData().getLevel() + "用户");
					if (postBean.getData().getLevel().equals("V0")) {
						tv_vip.setText("立即开通");
						tv_dqsj.setText("开通VIP，享专属权益");
					} else {
						// Long.valueOf throws on a non-numeric expiry; the catch then stops before
						// the VIP flag, badge and phone below are set.
						tv_dqsj.setText("到期时间:" + (TextUtils.equals("0", level_lasttime) ? "永久" : TimeDateUtils.formatDateFromDatabase(Long.valueOf(level_lasttime))));
						tv_vip.setText("立即升级");
					}
					// App's VIP flag comes from the response's type field, separate from the
					// level-based isVip this fragment uses.
					App.getInstance().setISVIP(postBean.getData().isType());
					iv_vip.setImageResource(resId);

					App.getInstance().setPhone(postBean.getData().getTel());
				} catch (Exception e) {
				}
			}
		});
	}

	public void act1() {
		HashMap<String, String> map = new HashMap<>();
		new Router<>().CommonPost("member", "level", map, getActivity()).execute(new CommonCallback<String>(getActivity()) {
			@Override
			public void onResponse(String response, int id) {
			}
		});
	}

	private DraftMenuDialog mMenuDialog;
	/**
	 * Shared selection state: row clicks and showMenuDialog store the position and draft here, and
	 * the menu callbacks, onEditDraft and onChangeName read them back.
	 */
	private int mPosition;

	private IShortVideoInfo mCurrentDraft = null;

	private void showMenuDialog(int position) {
		// Returns without showing a menu when the position is outside the current list.
		if (position < 0 || position >= mVideoInfoList.size()) {
			return;
		}

		mPosition = position;
		mCurrentDraft = mVideoInfoList.get(position);
		mMenuDialog = new DraftMenuDialog.Builder(getActivity())
				.setListener(new DraftMenuDialog.OnClickMenuListener() {
					@Override
					public void onExport() {
						// Export is gated on SPUtils' VIP flag; non-VIP users get the VIP dialog
						// and the menu stays open.
						if(!SPUtils.getISVIP(getActivity())){
							showVIP();
						}else {
							dismiss();

							final IShortVideoInfo draft = mVideoInfoList.get(mPosition);
							ExportVideoListener listener = new ExportVideoListener(draft);
							try {
								// The returned output path is kept on the listener so onExportEnd
								// can play the file; an InvalidArgumentException goes to
								// somethingNotExits, which toasts and deletes the draft.
								String path = SdkEntry.onExportDraft(getActivity(), draft, listener, false);
								listener.setPath(path);
							} catch (InvalidArgumentException e) {
								e.printStackTrace();
								somethingNotExits(draft);
							}
						}
					}

					@Override
					public void onEdit() {
						dismiss();

						mCurrentDraft = mVideoInfoList.get(mPosition);
						onEditDraft();
					}

					@Override
					public void onDelete() {
						dismiss();

						onAlertDelete(R.string.draft_dialog_title, new IDialog() {
							@Override
							public void onDialogPos() {
								final IShortVideoInfo draft = mVideoInfoList.get(mPosition);
								onDeleteShortImp(draft, true);
							}

							@Override
							public void onDialogNeg() {

							}
						});
					}

					@Override
					public void onRename() {
						dismiss();
						onChangeName();
					}

					@Override
					public void onfz() {
						dismiss();
						mCurrentDraft = mVideoInfoList.get(mPosition);
						// Copies by reading the stored record, renaming it and inserting it with
						// id -1; the list is then reloaded so the copy appears. Nothing happens if
						// the record is not found.
						ShortVideoInfoImp find = DraftData.getInstance().queryOne(mCurrentDraft.getId());
						if (find != null) {
							find.setShowName("副本");
							find.setId(-1);

							DraftData.getInstance().insert(find);
							Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
							initData();
						}
					}

					// Nulls the field after dismissing, so a second call does nothing.
					private void dismiss() {
						if (mMenuDialog != null) {
							mMenuDialog.dismiss();
							mMenuDialog = null;
						}
					}
				})
				.create();
		mMenuDialog.show();
	}

	private void onAlertDelete(int resId, final IDialog listener) {

		// Returns before building a dialog on a destroyed activity, where showing it would fail.
		if (getActivity().isDestroyed()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				CoreUtils.hasL() ? android.R.style.Theme_Material_Dialog_Alert : 0);
		builder.setMessage(resId);
		builder.setCancelable(false);
		// Consumes the search key so it cannot act on this non-cancelable dialog; all other keys
		// pass through.
		builder.setOnKeyListener((dialog, keyCode, event) -> {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		});
		builder.setPositiveButton(getString(R.string.draft_dialog_pos), (dialog, which) -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onDialogPos();
			}
		});
		builder.setNegativeButton(getString(R.string.draft_dialog_neg), (dialog, which) -> {
			dialog.dismiss();
			if (listener != null) {
				listener.onDialogNeg();
			}
		});
		AlertDialog dialog = builder.show();
		final Window window = dialog.getWindow();
		final Display display = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = window.getAttributes();
		// Width is 90% of the display width, e.g. 1080 pixels gives 972, centered.
		attributes.width = (int) (display.getWidth() * 0.9);
		attributes.gravity = Gravity.CENTER;
		window.setAttributes(attributes);
	}

	/**
	 * rs controls only the result toast; the list is reloaded either way so the deleted row
	 * disappears.
	 */
	private void onDeleteShortImp(IShortVideoInfo draft, boolean rs) {
		final boolean result = SdkEntry.deleteDraft(getActivity(), draft);
		if (rs) {
			Toast.makeText(getActivity(), getString(result ? R.string.delete_success : R.string.delete_failed), Toast.LENGTH_SHORT).show();
		}
		initData();
	}

	/**
	 * Reads the fragment's mVideoInfoList directly, so every change to that list must be followed
	 * by notifyDataSetChanged.
	 */
	class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {
		private final LayoutInflater mLayoutInflater;

		DraftAdapter(Context context) {
			mLayoutInflater = LayoutInflater.from(context);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new DraftAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.item_draft_layout_four, parent, false));
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			final IShortVideoInfo draft = mVideoInfoList.get(position);
			SDKUtils.setCover(holder.ivThumb, draft.getCover());
			holder.tvName.setText(draft.getName());
			holder.tvUpdateTime.setText(getUpdateTime(draft.getUpdateTime()));
			holder.tvDuration.setText(getString(R.string.duration_text, draft.getDuration()));
			holder.tvNum.setText(getString(R.string.short_num,
					draft.getSceneNum(),
					draft.getMusicNum()));
			// Thumbnail click previews, row click edits and the more icon opens the menu; the
			// first two store the bound position in mPosition first.
			holder.ivThumb.setOnClickListener(v -> {
				mPosition = position;
				mCurrentDraft = mVideoInfoList.get(mPosition);
				SdkEntry.draftPreview(getActivity(), mCurrentDraft.getId());
			});
			holder.ivMore.setOnClickListener(v -> showMenuDialog(position));


			holder.itemView.setOnClickListener(v -> {
				mPosition = position;
				mCurrentDraft = mVideoInfoList.get(mPosition);
				onEditDraft();
			});

			holder.cbChoice.setVisibility(View.GONE);
			holder.ivMore.setVisibility(View.VISIBLE);


		}

		/**
		 * Drafts with time 0 or older than five hours show an absolute date. Otherwise, e.g. 150
		 * elapsed minutes give disHour 2 and the hour text, and 12 minutes give disMinute 12.
		 * Under one minute, or a future timestamp where the minutes come out zero or negative,
		 * gives the "now" text.
		 */
		private String getUpdateTime(long mTime) {
			final long mTemp = System.currentTimeMillis() - mTime;
			if (mTemp > DateUtils.HOUR_IN_MILLIS * 5 || mTime == 0) {
				return getString(R.string.update_time, SDKUtils.getDate(mTime));
			}

			final long minutes = mTemp / 1000 / 60;
			final int disMinute = (int) (minutes % 60);

			final int disHour = (int) (minutes / 60);
			if (disHour > 0) {
				return getString(R.string.update_time_hour, disHour);
			}

			if (disMinute >= 1) {
				return getString(R.string.update_time_seconds, disMinute);
			}

			return getString(R.string.update_time_now);
		}

		@Override
		public int getItemCount() {
			return mVideoInfoList.size();
		}

		/**
		 * holdChoice is looked up here but hidden on every bind in this list.
		 */
		class ViewHolder extends RecyclerView.ViewHolder {
			ImageView ivThumb, ivMore;
			TextView tvName, tvUpdateTime, tvDuration, tvNum;
			ImageView cbChoice;

			ViewHolder(View itemView) {
				super(itemView);

				ivThumb = itemView.findViewById(R.id.ivCover);
				tvName = itemView.findViewById(R.id.tvName);
				tvDuration = itemView.findViewById(R.id.tvDuration);
				tvUpdateTime = itemView.findViewById(R.id.tvUpdateTime);
				ivMore = itemView.findViewById(R.id.ivMore);
				tvNum = itemView.findViewById(R.id.tvNum);
				cbChoice = itemView.findViewById(R.id.holdChoice);
			}
		}
	}

	/**
	 * Shows its own message, then deletes with rs false so the user gets one toast, not two.
	 */
	private void somethingNotExits(IShortVideoInfo draft) {
		final String currString = getString(R.string.somethingNotExits);
		Toast.makeText(getActivity(), currString, Toast.LENGTH_SHORT).show();
		onDeleteShortImp(draft, false);
	}

	/**
	 * Callbacks for onAlertDelete's two buttons, invoked after the dialog is dismissed.
	 */
	interface IDialog {
		void onDialogPos();

		void onDialogNeg();
	}

	/**
	 * Drives the export progress dialog: mIsExport starts true, and the cancel button sets it to
	 * false, which onExporting returns on its next progress call.
	 */
	private class ExportVideoListener implements ExportListener {
		private final IShortVideoInfo mVideoInfo;

		ExportVideoListener(IShortVideoInfo info) {
			mVideoInfo = info;
			mIsExport = true;
		}

		private ProgressBar mProgressBar;
		private AlertDialog mDialog;
		private boolean mIsExport;

		private String mPath;

		/**
		 * Set right after onExportDraft returns; onExportEnd reads it to play the exported file.
		 */
		void setPath(String path) {
			mPath = path;
		}

		@Override
		public void onExportStart() {
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.progress_view, null);
			TextView tvTitle = view.findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.exporting);
			mProgressBar = view.findViewById(R.id.pbCompress);
			Button btnCancelCompress = view.findViewById(R.id.btnCancelCompress);
			btnCancelCompress.setOnClickListener(v -> mIsExport = false);

			mDialog = new AlertDialog.Builder(getActivity()).setView(view).show();
			mDialog.setCanceledOnTouchOutside(false);
		}

		@Override
		public boolean onExporting(int progress, int max) {
			if (mProgressBar != null) {
				mProgressBar.setMax(max);
				mProgressBar.setProgress(progress);
			}
			return mIsExport;
		}

		@Override
		public void onExportEnd(int resultCode, int extra, String outputPath) {
			// A null dialog means onExportStart never ran, so nothing is dismissed or reported.
			if (mDialog == null) {
				return;
			}
			mDialog.dismiss();

			// On success, the user is asked whether to delete the draft, and either answer then
			// plays the exported file. Cancel stays silent, and any other code shows the failure
			// text with the code appended.
			if (resultCode >= VirtualVideo.RESULT_SUCCESS) {
				onAlertDelete(R.string.draft_dialog_title_release, new IDialog() {
					@Override
					public void onDialogPos() {
						onDeleteShortImp(mVideoInfo, false);
						SDKUtils.onPlayVideo(getActivity(), mPath);
					}

					@Override
					public void onDialogNeg() {
						SDKUtils.onPlayVideo(getActivity(), mPath);
					}
				});
			} else if (resultCode != VirtualVideo.WHAT_EXPORT_CANCEL) {
				final String currString = getString(R.string.exportFailed);
				Toast.makeText(getActivity(), currString + resultCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Works on mCurrentDraft, so callers set it first. A draft needing an upgrade is upgraded on a
	 * background thread behind a loading dialog, and onEnd calls this method again to re-check
	 * before the editor opens.
	 */
	private void onEditDraft() {
		final IShortVideoInfo draft = mCurrentDraft;
		if (draft == null) {
			return;
		}

		if (draft.isUpgrade()) {//此草稿需要升级
			showLoading(getString(R.string.loading));
			ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {

				@Override
				public void onBackground() {
					mCurrentDraft.onUpgrade();
				}

				@Override
				public void onEnd() {
					super.onEnd();
					hideLoading();
					onEditDraft();
				}
			});
			return;
		}

		boolean success = SdkEntry.onEditDraft(getActivity(), mCurrentDraft.getId(), REQUEST_EDIT);
		if (!success) {
			showToast("Error");
		}
	}

	private BaseLoading mBaseLoading;

	/**
	 * Shows a loading dialog with the given message.
	 */
	protected void showLoading(String msg) {
		if (mBaseLoading == null) {
			mBaseLoading = new BaseLoading.Builder(getActivity())
					.setMessage(msg)
					.setCancelable(false)
					.setCancelOutside(false)
					.create();
		} else {
			// An existing dialog is dismissed and replaced instead of reused, so the new message
			// always applies.
			mBaseLoading.dismiss();

			mBaseLoading = new BaseLoading.Builder(getActivity())
					.setMessage(msg)
					.setCancelable(false)
					.setCancelOutside(false)
					.create();
		}
		mBaseLoading.show();
	}

	/**
	 * Hides the loading dialog if it is showing.
	 */
	protected void hideLoading() {
		if (mBaseLoading != null && mBaseLoading.isShowing())
			mBaseLoading.dismiss();
	}

	/**
	 * On success, the rename is only redrawn through the adapter, not reloaded; on failure, the
	 * dialog stays open for another try.
	 */
	private void onChangeName() {
		mCurrentDraft = mVideoInfoList.get(mPosition);
		mRenameDialog = new DraftRenameDialog.Builder(getActivity())
				.setName(mCurrentDraft.getName())
				.setListener(new DraftRenameDialog.OnClickRenameListener() {
					@Override
					public void changeName(String name) {
						boolean result = SdkEntry.updateNameDraft(name, mCurrentDraft);
						if (result) {
							mAdapter.notifyDataSetChanged();
							mRenameDialog.dismiss();
						}
					}

					@Override
					public void cancel() {
						mRenameDialog.dismiss();
					}
				})
				.create();
		mRenameDialog.show();
	}

	ShowImgDialog showImgDialog;

	/**
	 * Reuses one ShowImgDialog but looks up its views and re-attaches listeners after every show.
	 * The choices are posted as plain string events for another subscriber, and the second button
	 * posts "LOGIN" instead when SPUtils has no auth token.
	 */
	public void showVIP() {
		if (null == showImgDialog) {
			showImgDialog = new ShowImgDialog(getActivity());
		}
		showImgDialog.show();
		TextView tv_1 = showImgDialog.findViewById(R.id.tv_1);
		TextView tv_2 = showImgDialog.findViewById(R.id.tv_2);
		TextView tv_3 = showImgDialog.findViewById(R.id.tv_3);
		ImageView tv_4 = showImgDialog.findViewById(R.id.tv_4);

		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImgDialog.dismiss();
				EventBus.getDefault().post("开通会员");
			}
		});
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(SPUtils.getAut(getActivity()))) {
					showImgDialog.dismiss();
					EventBus.getDefault().post("分享免费");
				} else {
					EventBus.getDefault().post("LOGIN");
				}
			}
		});
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImgDialog.dismiss();
			}
		});
		tv_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImgDialog.dismiss();
			}
		});
	}
}
