/*
 * Filter panel that ties edit undo and redo to a lookup filter list. onUndo and onReduction each
 * first apply the step on the shared EditUndoHandler. When the info read afterwards has mode 7,
 * resetUndoUI rebuilds the selection, scroll position and strength bar from the handler's first
 * filter entry, writing fields of the base class.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrivio.publik.R;
import com.dalrivio.publik.undo.handler.EditUndoHandler;
import com.dalrivio.publik.undo.listener.IUndoReductionListener;
import com.dalrivio.publik.undo.model.UndoInfo;
import com.dalrivio.publik.utils.IMediaParam;
import com.dalrivio.publik.utils.RecyclerUtil;

import java.util.Locale;

public class FilterFragmentLookup extends AbstractFilterFragmentLookup implements IUndoReductionListener {

    public static FilterFragmentLookup newInstance(String layoutId, boolean goneBottomMenu) {
        FilterFragmentLookup f = new FilterFragmentLookup();
        Bundle bundle = new Bundle();
        // Empty or null ids are stored as "", others trimmed.
        bundle.putString("param_url", TextUtils.isEmpty(layoutId) ? "" : layoutId.trim());
        bundle.putBoolean("param_gone_bottom_menu", goneBottomMenu);

        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vepub_fragment_lookup_base_layout;
    }

    @Override
    public void onUndo() {
        EditUndoHandler.getInstance(getContext()).onClickUndo();
        UndoInfo undoInfo = EditUndoHandler.getInstance(getContext()).getUndoInfo();
        // The info is read after the undo has been applied, and only mode 7 triggers a resync of
        // the filter UI.
        if (undoInfo != null && undoInfo.getMode() == 7) {
            resetUndoUI();
        }
    }

    @Override
    public void onReduction() {
        EditUndoHandler.getInstance(getContext()).onClickReduction();
        UndoInfo redoInfo = EditUndoHandler.getInstance(getContext()).getReductionInfo();
        if (redoInfo != null && redoInfo.getMode() == 7) {
            resetUndoUI();
        }

    }

    private void resetUndoUI() {
        // An empty filter list yields null, and the whole reset is then skipped.
        IMediaParam mdp = EditUndoHandler.getInstance(getContext()).getFilterList().isEmpty() ? null : EditUndoHandler.getInstance(getContext()).getFilterList().get(0);
        if (mdp != null) {
            mGroupId = mdp.getFilterSortId();
            mCheckPosition = mdp.getFilterIndex();
            recoedId = mdp.getFilterIndex();
            // 恢复该段的滤镜效果；
            if (!mIsRecorder) {
                if (mdp.getFilterIndex() >= 0)
                    $(R.id.ll_sbar).setVisibility(View.VISIBLE);
                else
                    $(R.id.ll_sbar).setVisibility(View.INVISIBLE);
            }
            setChangeView();

            // From position 5 on, scroll three items past the checked one, e.g. 6 scrolls to 9;
            // lower positions scroll to the start.
            if(mCheckPosition >= 5){
                RecyclerUtil.smoothRv(mCheckPosition+3,linearLayoutManager,getContext(), false);
            }else {
                RecyclerUtil.smoothRv(0,linearLayoutManager,getContext(), false);
            }

            // 恢复当前的特技列表；
            mSortAdapter.setCurrent(mGroupId);
            lastItemId = mCheckPosition;
            mAdapter.onItemChecked(mCheckPosition);

            // 恢复seekbar的强度
            mStrengthBar.setProgress((int) (mdp.getLookupConfig().getDefaultValue() * 100));
            seekbatText.setText(String.format(Locale.getDefault(),"%d",((int) (mdp.getLookupConfig().getDefaultValue() * 100))));

            // A negative filter index disables the strength bar, matching the container hidden
            // above when mIsRecorder is false.
            mStrengthBar.setEnabled(mdp.getFilterIndex() >= 0);

            // 恢复about对应view；
            itemSlide(mdp.getFilterSortId());
        }
    }
}
