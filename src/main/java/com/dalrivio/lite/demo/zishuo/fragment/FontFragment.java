/*
 * Font picker grid, four per row. The font list is fetched on a background thread from the
 * configured font URL through TTFUtils, and a "none" entry with code "-1" is put in front. onEnd
 * fills the adapter, checks "none", then moves the check to the font whose local path equals the
 * listener's getInitFont. Tapping a downloaded font reports its local path. Tapping one not yet
 * downloaded starts the download through the adapter and does not notify the listener.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.zishuo.adapter.FontAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.utils.net.TTFUtils;

import java.util.ArrayList;

public class FontFragment extends BaseFragment {
    public static final String DEFAULT = "-1";
    private RecyclerView mRvFont;
    private FontAdapter mFontAdapter;
    private OnFontListener mListener;

    public static FontFragment newInstance() {
        return new FontFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_subtitle_font, container, false);
        init();
        return mRoot;
    }

    private void init() {
        mRvFont = $(R.id.rvData);
        mRvFont.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        mFontAdapter = new FontAdapter(getContext());
        mFontAdapter.setOnItemClickListener((position, o) -> {
            // The check is set before the font type is known, so a font that is still downloading
            // becomes the highlighted item too.
            mFontAdapter.setChecked(position);
            TtfInfo ttfInfo = (TtfInfo) o;
            // DEFAULT marks the "none" entry prepended in getList; choosing it reports a null font
            // path.
            if (DEFAULT.equals(ttfInfo.code)) {// 无
                if (mListener != null) mListener.onChangeFont(null);
            } else {
                if (ttfInfo.isdownloaded()) {
                    if (mListener != null) mListener.onChangeFont(ttfInfo.local_path);
                } else {
                    //下载
                    mFontAdapter.onDown(position);
                }
            }
        });
        mRvFont.setAdapter(mFontAdapter);
        getList();
    }

    private void getList() {
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Written in onBackground and read in onEnd.
            ArrayList<TtfInfo> ttf;

            @Override
            public void onBackground() {
                //从接口获取字体列表，首位添加“无”
                UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
                ttf = TTFUtils.getTTFNew(uiConfig.fontUrl);
                TtfInfo tt = new TtfInfo();
                tt.code = DEFAULT;
                // Putting it first makes index 0 the "none" entry, which matches the setChecked(0)
                // default in onEnd.
                ttf.add(0, tt);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                mFontAdapter.addData(ttf);
                // Defaults to "none". It is replaced only when the listener's initial font path
                // equals an item's local_path, and the list then scrolls to that item.
                mFontAdapter.setChecked(0);
                if (mListener != null) {
                    String font = mListener.getInitFont();
                    if (!TextUtils.isEmpty(font)) {
                        for (int i = 0; i < ttf.size(); i++) {
                            if (font.equals(ttf.get(i).local_path)) {
                                mFontAdapter.setChecked(i);
                                mRvFont.scrollToPosition(mFontAdapter.getChecked());
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    public void setListener(OnFontListener listener) {
        mListener = listener;
    }

    public interface OnFontListener {
        void onChangeFont(String fontPath);

        String getInitFont();
    }
}
