/*
 * Shows a list of AEMediaInfo entries as text rows in a RecyclerView, drawing each row's text in a
 * font loaded from a file path. The adapter owns its list, which the two update methods replace
 * wholesale or one index at a time, each followed by a full refresh. Each row view keeps its click
 * listener in its tag. Binding stores the row position in that listener, so a click reports the
 * position and its item to the registered item click listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.LogUtil;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AETextMediaAdapter extends BaseRVAdapter<AETextMediaAdapter.ViewHolder> {

	private LayoutInflater mLayoutInflater; // 装载布局
	private View view;
	private String TAG = "AEModeAdapter";

	private final int MSG_CLICK = 100;
	private final int MSG_PRE = 101;
	private List<AEMediaInfo> list;

	public AETextMediaAdapter(Context con) {
		list = new ArrayList<>();
	}

	/**
	 * 替换某个下标的项
	 */
	public void update(int index, AEMediaInfo s) {
		// A negative index or a null item skips the replacement, but the refresh still runs. An
		// index at or past the list size makes list.set throw.
		if (index >= 0 && s!=null) {
			list.set(index, s);
		}
		notifyDataSetChanged();
	}

	public void update(List<AEMediaInfo> lut) {
		// The entries of lut are copied into the adapter's own list, so later changes to the
		// caller's list do not reach the adapter.
		list.clear();
		list.addAll(lut);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the ordinal of the item's type enum; every type inflates the same
		// layout below.
		return getItem(position).getType().ordinal();
	}

	@Override
	public AETextMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (mLayoutInflater == null) {
			mLayoutInflater = LayoutInflater.from(parent.getContext());
		}
		View view = mLayoutInflater.inflate(R.layout.velite_item_ae_text_layout,
				parent, false);
		// The listener is kept in the view's tag so each bind can fetch it and set its position
		// instead of creating a new listener.
		ViewClickListener l = new ViewClickListener();
		view.setOnClickListener(l);
		view.setTag(l);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
		// Without payloads the superclass runs a full bind. With payloads only the text and font
		// are redone, and the listener keeps its old position.
		if (payloads.isEmpty()) {
			super.onBindViewHolder(holder, position, payloads);//全量
		} else {
			update(holder, position);
		}
	}

	@Override
	public void onBindViewHolder(AETextMediaAdapter.ViewHolder holder,
								 int position) {
		ViewClickListener l = (ViewClickListener) holder.itemView.getTag();

		l.setPosition(position);

		update(holder, position);
	}

	private void update(AETextMediaAdapter.ViewHolder holder, int position) {
		AEMediaInfo info = list.get(position);
		holder.mText.setVisibility(View.VISIBLE);
		// Rows with empty text keep whatever text and font the recycled view showed before.
		if (!TextUtils.isEmpty(info.getText())){
			holder.mText.setText(info.getText());
			String ttfPath = info.getTtf();
			// A font path that is empty or not absolute (not starting with "/") is replaced by the
			// text layer's font path.
			if (TextUtils.isEmpty(ttfPath) || !ttfPath.startsWith("/")){
				ttfPath = info.getAETextLayerInfo().getTtfPath();
			}
			// A missing or unreadable font file throws here; the trace is printed and the row
			// keeps its previous typeface.
			try{
				Typeface typeface = Typeface.createFromFile(ttfPath);
				holder.mText.setTypeface(typeface);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	@Override
	public int getItemCount() {
		return list.size();
	}

	public AEMediaInfo getItem(int pos) {
		// Out-of-range positions, such as -1 or the list size, return null instead of throwing.
		if (pos >= 0 && pos <= getItemCount() - 1) {
			return list.get(pos);
		}
		return null;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView mText;
		View mTvEdit;

		ViewHolder(View v) {
			super(v);
			mText = v.findViewById(R.id.tvText);
			mTvEdit = v.findViewById(R.id.tvEdit);
		}

	}

	// 监听类，通过该类得到点击条目的位置
	class ViewClickListener extends BaseItemClickListener {

		@Override
		public void onClick(View v) {
			LogUtil.i(TAG, "onClick: >>" + position + " " + lastCheck);
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(position, getItem(position));
			}
		}
	}

}
