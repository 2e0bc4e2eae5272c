/*
 * Fills a grid RecyclerView with fonts and keeps a default entry at the head. freshData() loads
 * fonts from the network on a pool thread, or from the local font store when offline. It delivers
 * the list through mHandler, which rebuilds mListTtf and passes it to the adapter. getNum() and
 * getPath() read mListTtf, whose order is the order handed to the adapter. The handler binds to
 * the Looper of the constructing thread, so the object must be created on a thread that has one,
 * such as the main thread.
 */
package com.pelvovik.handler.edit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.FontAdapter;
import com.pelvovik.database.TTFData;
import com.pelvovik.listener.ITTFHandlerListener;
import com.pelvovik.model.TtfInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.net.TTFUtils;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;

public class EditTTFHandler {

    public EditTTFHandler(Context context, String fontUrl, RecyclerView recyclerView, boolean isHorizontal){
        mContext = context.getApplicationContext();
        mFontUrl = fontUrl;
        mRvTTF = recyclerView;
        mIsHorizontal = isHorizontal;
        init();
    }

    private final Context mContext;
    private FontAdapter mAdapter;
    private final RecyclerView mRvTTF;
    private final boolean mIsHorizontal;
    private final String mFontUrl;
    private ITTFHandlerListener mListener;
    private final ArrayList<TtfInfo> mListTtf = new ArrayList<>();
    private final int TTF_PREPARED = 4;

    public void setListener(ITTFHandlerListener listener) {
        mListener = listener;
    }

    private void init(){
        // Horizontal mode is one scrolling row. Otherwise the fonts form a vertical grid of three
        // columns.
        if(mIsHorizontal)
            mRvTTF.setLayoutManager(new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false));
        else
            mRvTTF.setLayoutManager(new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false));
        mAdapter = new FontAdapter(mContext, Glide.with(mContext));
        mRvTTF.setAdapter(mAdapter);
        // A click is dropped while no listener is set, including after recycler(). Otherwise the
        // listener is told first and then the item is marked checked.
        mAdapter.setOnItemClickListener((pos, item) -> {
            TtfInfo ttfInfo = (TtfInfo) item;
            if (null != mListener){
                mListener.onItemClick(ttfInfo, pos);
                mAdapter.setCheck(pos);
            }
        });
        TtfInfo info = new TtfInfo();
        // Until freshData() delivers, the list holds only this default entry, whose path is the
        // string resource's text.
        info.local_path = mContext.getString(R.string.default_ttf);
        info.code = "defaultttf";
        mListTtf.add(info);
        mAdapter.addAll(mListTtf, 0);
    }

    public void setChecked(int position){
        if(mAdapter != null){
            mAdapter.setCheck(position);
        }
    }

    public void freshData(){
        int itemCount = mAdapter.getItemCount();
        // Runs only while the adapter holds at most the default entry, so once fonts are shown,
        // later calls do nothing.
        if(itemCount == 0 || itemCount == 1) {
            if (CoreUtils.checkNetworkInfo(mContext) == 0) {
                Utils.autoToastNormal(mContext, R.string.please_check_network);
                // Offline, the cache is read and mListTtf is filled on the calling thread. The
                // empty message carries no list, so the handler keeps these entries and only adds
                // the default.
                ArrayList<TtfInfo> ttfEntities = TTFData.getInstance().getAll(!TextUtils.isEmpty(mFontUrl));
                mListTtf.clear();
                if (null != ttfEntities && ttfEntities.size() > 0) {
                    mListTtf.addAll(ttfEntities);
                }
                mHandler.sendEmptyMessage(TTF_PREPARED);
            } else {
                // The list is built on a pool thread; the message hands it to the handler's
                // thread, which fills mListTtf.
                ThreadPoolUtils.execute(() -> {
                    final ArrayList<TtfInfo> infos = TTFUtils.getTTFNew(mFontUrl);
                    final ArrayList<TtfInfo> list = new ArrayList<>();
                    if (null != infos && infos.size() > 0) {
                        list.addAll(infos);
                    }
                    // With any fetched font, the cache is overwritten with that list.
                    // Otherwise the cached fonts are shown.
                    if (list.size() > 0) {
                        TTFData.getInstance().replaceAll(list);
                    } else {
                        ArrayList<TtfInfo> localTtf = TTFData.getInstance().getAll(!TextUtils.isEmpty(mFontUrl));
                        if (null != localTtf && localTtf.size() > 0) {
                            list.addAll(localTtf);
                        }
                    }
                    // The list travels as msg.obj, so in this branch mListTtf is touched only on
                    // the handler's thread.
                    mHandler.obtainMessage(TTF_PREPARED, list).sendToTarget();
                });
            }
        }
    }

    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TTF_PREPARED:
                    if (msg.obj instanceof ArrayList) {
                        mListTtf.clear();
                        mListTtf.addAll((ArrayList<TtfInfo>) msg.obj);
                    }
                    // Put the default font at the head of the list
                    TtfInfo info = new TtfInfo();
                    info.local_path = mContext.getString(R.string.default_ttf);
                    info.code = "defaultttf";
                    mListTtf.add(info);
                    // Shifts every entry one slot right to free index 0. [A, B] becomes [A, B, D]
                    // after the add, [A, A, B] after the loop, and [D, A, B] after the set.
                    for (int i = mListTtf.size() - 2 ; i >= 0; i--) {
                        mListTtf.set(i + 1, mListTtf.get(i));
                    }
                    mListTtf.set(0, info);
                    mAdapter.addAll(mListTtf, 0);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    public int getNum(){
        return mListTtf.size();
    }

    public String getPath(int position){
        // Index 0 gives the default entry's path, and any out-of-range position gives null.
        if(position >= 0 && position < mListTtf.size()){
            return mListTtf.get(position).local_path;
        }
        return null;
    }

    public void pause(){
        if(mAdapter != null){
            mAdapter.onDestroy();
        }
    }

    public void recycler(){
        // Drops the listener after pausing, so later item clicks are ignored.
        pause();
        mListener = null;
    }

}
