package com.dalrivio.publik.fragment;

import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.adapter.SubtitleAdapter;
import com.dalrivio.publik.model.bean.FindText;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.List;

/**
 * 创建字幕转文字
 */
class SubtitleFragment$21 extends ThreadPoolUtils.ThreadPoolRunnable {
	final /* synthetic */ SubtitleFragment this$0;
	final /* synthetic */ List val$list;

	@Override
	public void onBackground() {
		// Each entry is passed to createWord in list order. The elapsed milliseconds are only
		// logged.
		long start = System.currentTimeMillis();
		//解析数据
		int size = val$list.size();
		for (int i = 0; i < size; i++) {
			this$0.createWord((FindText.TextInfo) val$list.get(i));
		}
		LogUtil.i(this$0.TAG, "onBackground: " + size + "   > " + (System.currentTimeMillis() - start));
	}

	@Override
	public void onEnd() {
		super.onEnd();
		// The loading dialog is dismissed before mList is pushed into the adapter and the editor
		// refreshes.
		SysAlertDialog.cancelLoadingDialog();
		((SubtitleAdapter) this$0.mAdapter).addAll(this$0.mList, -1);
		this$0.mEditorHandler.getEditor().refresh();
	}

	SubtitleFragment$21(final SubtitleFragment subtitleFragment, List list) {
		this.this$0 = subtitleFragment;
		this.val$list = list;
	}
}
