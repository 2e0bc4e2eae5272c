/*
 * Drives the transition picker panel: it lists transition categories and their items, lets the
 * user pick one, a random one or none, and sets the transition length with a seek bar. The
 * presenter loads the category data into mList through onSuccess, and initTransitionTypeList then
 * fills the category strip and the item strip. Every pick flows through reload, which builds the
 * list of Transition objects for one scene or for all mTransitionCount scenes, stamps the chosen
 * duration on them and passes them to the host IEditPreviewHandler. setUrl, setSceneCount and
 * setCurTransition must be called before onCreate, because onCreate reads the URLs and the current
 * transition.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtTextView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Transition;
import com.alvaza.models.TransitionType;
import com.dalrivio.publik.IEditPreviewHandler;
import com.dalrivio.publik.R;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.adapter.TransitionAdapter;
import com.pelvovik.database.TransitionData;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.EffectTypeDataInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.TransitionInfo;
import com.pelvovik.model.TransitionTagInfo;
import com.dalrivio.publik.model.bean.TypeBean;
import com.dalrivio.publik.mvp.model.TransitionModel;
import com.dalrivio.publik.mvp.persenter.TransitionPersenter;
import com.dalrivio.publik.mvp.view.ITransitionView;
import com.dalrivio.publik.ui.ParallaxRecyclerView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.pelvovik.manager.TransitionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import com.pelvovik.fragment.edit.BaseFragment;

// 转场

public class TransitionFragment extends BaseFragment implements ITransitionView<EffectTypeDataInfo<TransitionInfo>>
{

	private TextView mTvTransitionDuration;
	private SortAdapter mSortAdapter;
	private RecyclerView mRvSortTransition;
	private ParallaxRecyclerView mRvTransition;
	private TransitionAdapter mTransitionAdapter;
	private SeekBar mSbTransitionDuration;
	private ExtTextView mBtnRandom;

	/**
	 * The transition being edited; item picks, random picks and the "none" entry replace it, and
	 * its tag decides which category and item are highlighted.
	 */
	private Transition mTransition;
	/**
	 * Category position and item position of the last click, passed into
	 * TransitionManager.fixTransition; confirm and back reset both to -1.
	 */
	private int mCheckID, mCheckPosition;
	private float mTransitionDuration;

	private List<EffectTypeDataInfo<TransitionInfo>> mList = null;
	private String mTypeUrl, mUrl;
	private TransitionPersenter mPresenter;

	private String mType;
	private int nSceneIndex = 0;

	private boolean mApplyToAll = false;
	private boolean mIsRandom = false;
	/**
	 * Scene count; with apply-to-all on, reload repeats the transition (or draws one random pick)
	 * this many times.
	 */
	private int mTransitionCount = 1;

	/**
	 * While false, a click on the random button only flips mIsRandom, sets this back to true and
	 * skips the rest of the handler.
	 */
	private boolean  cbRandomFormUser= true;

	/**
	 * One-based category position to preselect, offset by one because position 0 of the category
	 * strip is the "none" entry; confirm and back reset it to 1.
	 */
	private int mTempCheckID = 1;
	/**
	 * Duration captured in onCreate, which onBtnLeftClick restores when the user backs out.
	 */
	private float mTempTransitionDuration;
	private final int MSG_DATA = 101;
	private IEditPreviewHandler iEditPreviewHandler;
	/**
	 * For MSG_DATA, arg1 is an index into mList; once that category has items they are shown,
	 * otherwise the same message is posted again.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_DATA:
					EffectTypeDataInfo e = mList.get(msg.arg1);
					mType = e.getType().getId();
					mSortAdapter.setCurrent(mType);
					if (e.getList() != null && e.getList().size() > 0)
					{
						setData(e.getList());
					} else
					{
						// Retries the same category index every 1000 ms until its item list is
						// non-empty.
						Message m = mHandler.obtainMessage(MSG_DATA, msg.arg1, msg.arg1);
						mHandler.sendMessageDelayed(m, 1000);
					}
					break;
			}
		}
	};
	private TransitionModel mTransitionModel = new TransitionModel();
	private ArrayList<Transition> mLastRandomList = new ArrayList<>();
	/**
	 * Output of readTransitionIndex: the category position and the item index of the transition
	 * being matched.
	 */
	private int nIndexSort = 1, nIndexList = 0;

	@Override
	public void showLoading(){
		SysAlertDialog.showLoadingDialog(mContext, R.string.isloading);
	}

	@Override
	public void downFailed(int position, int msg) {
		onToast(msg);
	}

	@Override
	public void downSuccessed(int position, TransitionInfo info) {
		// After a download the item resolves from its local file, so the click is replayed at the
		// same position.
		onItemClickImp(position);
	}

	@Override
	public void onSuccess(List<EffectTypeDataInfo<TransitionInfo>> mList) {
		this.mList = mList;
		// Category data can arrive after the view exists, so the strips are rebuilt here as well
		// as in onViewCreated.
		initTransitionTypeList();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement IEditPreviewHandler, or this cast throws
		// ClassCastException.
		iEditPreviewHandler = (IEditPreviewHandler) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TAG = "TransitionFragment";
		super.onCreate(savedInstanceState);

		TransitionData.getInstance().initilize(getContext());
		mPageName = getString(R.string.transition);

		if (mTransitionAdapter == null)
			mTransitionAdapter = new TransitionAdapter(getContext());

		// With no transition supplied through setCurTransition, the panel starts on "none" with a
		// 1.0 s duration.
		if (mTransition == null) {
			mTransition = new Transition(TransitionType.TRANSITION_NULL);
			mTransition.setDuration(1.0f);
		}

		if (TextUtils.isEmpty(mTransition.getTitle()))
			mTransition.setTitle(getString(R.string.none));

		mTransitionDuration = mTransition.getDuration();
		mTempTransitionDuration = mTransitionDuration;

		mPresenter = new TransitionPersenter(getContext());
		mPresenter.attachView(this);
		// Loads with the URLs given to setUrl; the result comes back through onSuccess.
		mPresenter.initData(mTypeUrl, mUrl);
	}

	public void setUrl(String typeUrl, String url) {
		mTypeUrl = typeUrl;
		mUrl = url;
	}

	public void setSceneCount(int sceneCount) {
		mTransitionCount = sceneCount;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.vepub_fragment_transition, container, false);

		// Without both URLs nothing can load, so the loading dialog that initViews opened is
		// closed again.
		if(TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mUrl)) {
			onToast(R.string.net_url_error);
			SysAlertDialog.cancelLoadingDialog();
		}

		initViews();
	    // A transition picked earlier keeps its category position in its tag, which selects the
	    // starting category.
	    Object object = mTransition.getTag();
		if(object instanceof TransitionTagInfo)
		    mTempCheckID = ((TransitionTagInfo) object).getSortIndex();
		else
			mTempCheckID = 1;
		mIsRandom = false;
		((CheckBox) $(R.id.cbTransitionApplyToAll)).setChecked(false);

		mRvTransition.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mRvTransition.setAdapter(mTransitionAdapter);
		// Pulling or pushing past the ends of the item strip moves the category selection to the
		// previous or next category.
		mRvTransition.setListener(new ParallaxRecyclerView.OnLoadListener() {
			@Override
			public void onPull() {
				mSortAdapter.loadUp();
			}

			@Override
			public void firstItem(int fltpx) {

			}

			@Override
			public void onPush() {
				mSortAdapter.loadDown();
			}
		});
		mTransitionAdapter.setOnItemClickListener((pos, holder) -> {
			if (pos == -1)
				return;
			mCheckPosition = pos;
			mBtnRandom.setSelected(mIsRandom = false);
			onItemClickImp(pos);
			mSortAdapter.setCurrent(mType);
		});

		mRvSortTransition.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		mSortAdapter = new SortAdapter();
		mRvSortTransition.setAdapter(mSortAdapter);

		// Position 0 is the "none" entry; any other entry passes its type id as bean, and that id
		// selects the category's items from mList.
		mSortAdapter.setOnItemClickListener((pos, bean) -> {
			mCheckID = pos;
			List<TransitionInfo> list;
			int checkPos = -1;
			if (pos == 0) {
				mBtnRandom.setSelected(mIsRandom = false);
				transitionNone();
				reload();
				mTransitionAdapter.setChecked(-1);
			} else {
				mType = (String) bean;
				EffectTypeDataInfo child = getChild(mType);
				list = child.getList();
				if (mTransition != null && mTransition.getTag() instanceof TransitionTagInfo)
					checkPos = getIndex(list, (TransitionTagInfo) mTransition.getTag());
				mTransitionAdapter.addData(list, checkPos);
				mRvTransition.scrollToPosition(0);
			}
		});

		return mRoot;
	}

	//空
	private void transitionNone() {
		// The new transition carries a tag whose path is the "none" title, so the matching code
		// can recognise it.
		mTransition = createNoneTransition();
	}

	//空
	private Transition createNoneTransition() {
		Transition transition = new Transition(TransitionType.TRANSITION_NULL);
		transition.setTitle(getString(R.string.none));
		//“无”转场的Tag
		TransitionTagInfo tagInfo = new TransitionTagInfo();
		tagInfo.setPath(transition.getTitle());
		transition.setTag(tagInfo);
		return transition;
	}

	/**
	 * Linear search of mList by type id; returns null when no category has that id.
	 */
	private EffectTypeDataInfo getChild(String id) {
		int size = mList.size();
		EffectTypeDataInfo e;
		for (int i = 0; i < size; i++) {
			e = mList.get(i);
			if (e.getType().getId().equals(id))
				return e;
		}
		return null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTransitionTypeList();
		// Posted so that it runs once the view is laid out. Progress is max × (duration − 0.1) /
		// 1.9; for example a max of 100 and 1.0 s gives 47 after truncation.
		mSbTransitionDuration.post(
				() -> mSbTransitionDuration.setProgress((int) (mSbTransitionDuration.getMax() * (mTransitionDuration - MIN) / SBAR_DU)));
	}

	/**
	 * Builds one sort entry per category in mList order and then puts the "none" entry at position
	 * 0, which shifts every category up by one.
	 */
	private void initTransitionTypeList() {
		if (mList != null && mList.size() > 0) {
			ArrayList<ISortApi> list = new ArrayList<>();
			int pos = 0;
			for (int i = 0; i < mList.size(); i++) {
				EffectTypeDataInfo typeDataInfo = mList.get(i);
				TypeBean typeBean = typeDataInfo.getType();
				ISortApi api = new ISortApi();
				api.setName(typeBean.getName());
				api.setId(typeBean.getId());
				api.setDataList(typeDataInfo.getList());
				list.add(i, api);

			}
			list.add(0, new ISortApi("0",
					Integer.toString(R.drawable.vepub_edit_none_p),
					Integer.toString(R.drawable.vepub_edit_none_n)));
			mSortAdapter.addAll(list, mTempCheckID);

			// Converts the one-based category position back into an mList index; for example
			// mTempCheckID 3 gives mList[2], and 0 or 1 both give mList[0].
			pos = mTempCheckID - 1 < 0 ? 0 : mTempCheckID - 1;
			EffectTypeDataInfo effectTypeDataInfo = mList.get(pos);
			mType = effectTypeDataInfo.getType().getId();
			mSortAdapter.setCurrent(mType);
			setData(effectTypeDataInfo.getList());
		}
	}

	/**
	 * Finds the item that matches the current transition's tag, then hands the list and that index
	 * (-1 if none) to the adapter and closes the loading dialog.
	 */
	private void setData(List<TransitionInfo> list) {
		int checkPos = -1;
		if (mTransition != null) {
			Object tag = mTransition.getTag();
			if (tag instanceof TransitionTagInfo) {
				TransitionTagInfo tagInfo = (TransitionTagInfo) tag;
				if (list != null) {
					final int size = list.size();
					for (int i = 0; i < size; i++) {
						TransitionInfo t = list.get(i);
						if (isSameTransition(t, tagInfo)) {
							checkPos = i;
							break;
						}
					}
				}
			}
		}
		SysAlertDialog.cancelLoadingDialog();
		if (mTransitionAdapter != null) {
			mTransitionAdapter.addData(list, checkPos);
			mRvTransition.scrollToPosition(checkPos);
		}

	}

	public void setCurTransition(int index, final Transition trans) {
		// reload uses this index to choose which entry of a multi-scene list becomes the current
		// transition.
		nSceneIndex = index;
		mTransition = trans;
	}

	private void onItemClickImp(int position) {
		Transition e;
		e = getTransition(position);
		if (e == null)
			return;

		mTransition = e;
		mTransitionAdapter.setChecked(position);
		reload();
	}

	/**
	 * An item with a type, a built-in name or an existing local file resolves at once. Anything
	 * else starts a download and returns null, and downSuccessed replays the click when it
	 * finishes.
	 */
	private Transition getTransition(int position) {
		TransitionInfo info = mTransitionAdapter.getItem(position);
		if (info == null)
			return null;

		if (info.getType() == null) {
			boolean isSolid = mTransitionModel.isBuiltIn(info.getName());
			boolean isLive = info.isExistFile(getContext());
			if (isLive || isSolid) {
				return fixTransition(info);
			} else {
				// A network result of 0 is treated as no connection, so no download is started.
				if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
					onToast(R.string.please_check_network);
					return null;
				}
				mPresenter.downTransition(getContext(), position, info);
				return null;
			}
		} else {
			return fixTransition(info);
		}
	}

	private Transition fixTransition(TransitionInfo info) {
		TransitionManager manager = TransitionManager.getInstance();
		return manager.fixTransition(getContext(), info, mCheckID, mCheckPosition, iEditPreviewHandler.getEditor());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending MSG_DATA retries, which would otherwise touch mList and the adapters after
		// the view is gone.
		mHandler.removeMessages(MSG_DATA);
		mPresenter.detachView();
		mPresenter.recycle();
	}

	@Override
	public void onDestroy() {
		mPresenter.detachView();
		mPresenter.recycle();
		mTransitionAdapter = null;
		super.onDestroy();
		// Releases the TransitionData instance that onCreate initialised.
		TransitionData.getInstance().close();
		mPresenter = null;
		if (mList != null) {
			mList.clear();
			mList = null;
		}
	}

	private void initViews() {
		mRvSortTransition = (RecyclerView) $(R.id.sort_transition);
		mRvTransition = (ParallaxRecyclerView) $(R.id.gridview_transition);
		mBtnRandom = (ExtTextView) $(R.id.btn_random);
		mTvTransitionDuration = (TextView) $(R.id.tvTransitionDuration);
		mSbTransitionDuration = (SeekBar) $(R.id.sbTransitionTime);

		//获取数据进行中
		if (!TextUtils.isEmpty(mUrl))
			SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);

		if (mTransition != null) {
			Object tag = mTransition.getTag();
			if (tag instanceof TransitionTagInfo)
				mIsRandom = ((TransitionTagInfo) tag).isRandom();
		}
		changeRandomState();

		// Turning random on draws a pick only once mList exists. Turning it off falls back to
		// "none", and both cases clear the item highlight.
		mBtnRandom.setOnClickListener(v -> {
			mIsRandom = !mIsRandom;
            if(!cbRandomFormUser){
				cbRandomFormUser = true;
				return;
			}
			mTransitionAdapter.setChecked(-1);
			changeRandomState();
			if (!mIsRandom)
				transitionNone();
			// Only the random pick reads the type data, which may not have arrived yet.
			if (!mIsRandom || mList != null)
				reload();
		});

		((CheckBox) $(R.id.cbTransitionApplyToAll)).setOnCheckedChangeListener(
				(buttonView, isChecked) -> {
					// Rebuilds the list so that the host receives one transition or one for each
					// scene.
					mApplyToAll = isChecked;
					if (mList != null)
						reload();
				});

		// Resets the remembered positions so that the next opening starts fresh, then lets the
		// host save.
		$(R.id.btnRight).setOnClickListener(v -> {
			mTempCheckID = 1;
			mCheckID = -1;
			mCheckPosition = -1;
			//保存
			iEditPreviewHandler.onSure();
		});

		$(R.id.btnLeft).setOnClickListener(v -> onBtnLeftClick());

		mSbTransitionDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The host hears about the new duration only when the drag ends, not on every
				// progress step.
				iEditPreviewHandler.onTransitionDurationChanged(mTransitionDuration, mApplyToAll);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Maps progress linearly onto 0.1–2.0 s; for example half of max gives 0.5 ×
					// 1.9 + 0.1 = 1.05, shown as "1.05".
					double duration = progress / (seekBar.getMax() + 0f) * SBAR_DU + MIN;
					mTvTransitionDuration.setText(getString(R.string.long_s, mDecimalFormat.format(duration)));
					mTransitionDuration = (float) duration;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
		});
		mTvTransitionDuration.setText(getString(R.string.long_s, mDecimalFormat.format(mTransitionDuration)));
	}

	/**
	 * Puts back the duration captured in onCreate, both in the host and in the label, before
	 * leaving.
	 */
	public void onBtnLeftClick() {
		mTempCheckID = 1;
		mCheckID = -1;
		mCheckPosition = -1;
		iEditPreviewHandler.onTransitionDurationChanged(mTempTransitionDuration, mApplyToAll);
		mTvTransitionDuration.setText(getString(R.string.long_s, mDecimalFormat.format(mTempTransitionDuration)));
		iEditPreviewHandler.onBack();
	}

	/**
	 * Lower bound and span of the duration range in seconds: 0.1 to 2.0.
	 */
	private final float MIN = 0.1f, SBAR_DU = 1.9f;
	private final DecimalFormat mDecimalFormat = new DecimalFormat("##0.00");

	private void changeRandomState() {
		mBtnRandom.setSelected(mIsRandom);
	}

	/**
	 * In random mode the list comes from createRandomList; otherwise it repeats the current
	 * transition once or mTransitionCount times. Every entry gets the slider duration, and the
	 * host receives the result.
	 */
	private void reload() {
		ArrayList<Transition> trans;
		if (mIsRandom)
			trans = createRandomList();
		else {
			trans = new ArrayList<>();
			if (mTransition == null)
				transitionNone();
			if (mApplyToAll) {
				for (int i = 0; i < mTransitionCount; i++) {
					trans.add(mTransition);
				}
			} else {
				trans.add(mTransition);
			}
		}
		for (Transition t : trans) {
			if (t != null)
				t.setDuration(mTransitionDuration);
		}
		if (mIsRandom) {
			mLastRandomList.clear();
			mLastRandomList.addAll(trans);
		}
		if (trans.size() > 0) {
			if (trans.size() > 1) {
				// With 5 transitions and nSceneIndex 2, index 2 becomes current; with nSceneIndex
				// 7 the list is too short and index 0 is used.
				if (trans.size() > nSceneIndex)
					mTransition = trans.get(nSceneIndex);
				else {
					mTransition = trans.get(0);
				}
			} else {
				mTransition = trans.get(0);
			}
			// A random pick has to be found again in the strips so that its category and item can
			// be highlighted.
			if (mIsRandom && mTransition != null && mTransition.getTag() instanceof TransitionTagInfo) {
				int checked = mSortAdapter.getChecked();
				readTransitionIndex((TransitionTagInfo) mTransition.getTag());
				mSortAdapter.setChecked(nIndexSort);
				// The item strip is highlighted only if it already shows the picked category or
				// "none" was selected.
				if(checked == nIndexSort || checked == 0) {
					mTransitionAdapter.setChecked(nIndexList);
				}
			}
		}
		iEditPreviewHandler.onTransitionChanged(trans, mApplyToAll);
	}


	/**
	 * Starts at position 1 to skip the "none" entry; if nothing matches, the results stay at
	 * category 1 and item -1.
	 */
	private void readTransitionIndex(TransitionTagInfo tag) {
		this.nIndexSort = 1;
		this.nIndexList = -1;
		if (tag == null)
			return;
		List<ISortApi> iSortApis = mSortAdapter.getmISortApis();
		int size = iSortApis.size();
		for (int i = 1; i < size; i++) {
			int index = getIndex(iSortApis.get(i).getDataList(), tag);
			if (index >= 0) {
				nIndexSort = i;
				nIndexList = index;
				break;
			}
		}
	}

	private int getIndex(List<TransitionInfo> list, TransitionTagInfo tag) {
		if (list != null && tag != null) {
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				final TransitionInfo trans = list.get(i);
				if (isSameTransition(trans, tag))
					return i;
			}
		}
		return -1;
	}

	//判断是否是当前转场
	private boolean isSameTransition(TransitionInfo info, TransitionTagInfo tag) {
		// Items with a core filter id match on local path or on that id. Other items match when
		// their non-empty name equals the tag path, or their type equals the tag's built-in value.
		if (info.getCoreFilterId() != -1) {
			// 判断 路径或 COREFILTERID
			return TextUtils.equals(info.getLocalPath(), tag.getPath())
					|| info.getCoreFilterId() == tag.getCoreFilterId();

		} else {
			// 名字
			if (!TextUtils.isEmpty(info.getName()) && TextUtils.equals(info.getName(), tag.getPath())) {
				return true;
			}
			// 内置
			if (info.getType() != null && TextUtils.equals(info.getType(), tag.getBuiltin())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws with replacement, so apply-to-all can give several scenes the same transition.
	 */
	private ArrayList<Transition> createRandomList() {
		ArrayList<Transition> ts = new ArrayList<>();
		List<TransitionInfo> list = prepareRandomList();

		Random random = new Random();
		final int size = list.size();
		if (mApplyToAll) {
			for (int i = 0; i < mTransitionCount; i++) {
				ts.add(initRandomItem(list.get(random.nextInt(size))));
			}
		} else
			ts.add(initRandomItem(list.get(random.nextInt(size))));

		return ts;
	}

	private Transition initRandomItem(TransitionInfo info) {
		TransitionManager manager = TransitionManager.getInstance();
		Transition transition = manager.fixTransition(getContext(), info, iEditPreviewHandler.getEditor());
		//设置为随机方式选中
		if (transition.getTag() instanceof TransitionTagInfo) {
			TransitionTagInfo tagInfo = (TransitionTagInfo) transition.getTag();
			tagInfo.setRandom(true);
		}
		return transition;
	}

	/**
	 * 准备转场随机的数据
	 */
	private List<TransitionInfo> prepareRandomList() {
		List<TransitionInfo> list = new ArrayList<>();
		// 存在本地 || 内置
		for (EffectTypeDataInfo<TransitionInfo> eti : mList) {
			if (eti.getList() != null && eti.getList().size() > 0) {
				for (TransitionInfo info : eti.getList()) {
					if (info.getType() != null || info.isExistFile(getContext()))
						list.add(info);
				}
			}
		}
		if (list.size() == 0)
			list.add(null);
		return list;
	}

}
