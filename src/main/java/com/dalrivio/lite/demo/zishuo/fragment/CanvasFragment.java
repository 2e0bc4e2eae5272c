/*
 * Bottom panel for choosing the canvas background, either as a solid colour or as an image. On
 * creation it builds a horizontal image list from BackgroundFragmentModel. It then asks the
 * listener once for the current CanvasInfo, which decides the open tab and the checked item.
 * Colour drags, image taps and album picks all go back through OnCanvasListener.onChange. A colour
 * change sends a null style with its ARGB value, and an image sends its path with colour 0. The
 * listener must be set before the view is created, because init reads it only at that point.
 */
package com.dalrivio.lite.demo.zishuo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.zishuo.bean.CanvasInfo;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.adapter.ImageAdapter;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.manager.layoutmanager.WrapContentLinearLayoutManager;
import com.pelvovik.listener.OnItemClickListener;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.mvp.model.BackgroundFragmentModel;
import com.pelvovik.ui.ColorDragView;

import java.util.ArrayList;

/**
 * 描       述：画布选择
 */
public class CanvasFragment extends BaseFragment {

    /**
     * Request code passed to SelectMediaActivity when the user picks a background image from the
     * album.
     */
    public static final int REQUEST_CODE_FOR_BG = 878;
    private RecyclerView mRvStyle;
    private ImageAdapter mImgAdapter;

    /**
     * Items shown by mImgAdapter. Positions 0 and 1 have fixed meanings in the click listener:
     * clear the image, and open the album. Index 2 is where a custom image path is inserted or
     * replaced.
     */
    private final ArrayList<IStyle> mStyleList = new ArrayList<>();
    private OnCanvasListener mListener;
    private LinearLayout mLlColor;
    private LinearLayout mLlStyle;
    private TextView mBtnColor;
    private TextView mBtnStyle;
    private ColorDragView mColorDragView;

    public static CanvasFragment newInstance() {
        return new CanvasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRoot = inflater.inflate(R.layout.veliteuisdk_fragment_anim_canvas, container, false);
        // Child views are looked up inside init, so it has to run after the root layout is
        // inflated.
        init();
        return mRoot;
    }

    private void init() {
        initView();
        BackgroundFragmentModel model = new BackgroundFragmentModel();
        mStyleList.addAll(model.getImageList());
        mImgAdapter.addAll(mStyleList, 0);

        if (mListener != null) {
            CanvasInfo style = mListener.getInit();
            if (style != null) {
                String styleName = style.getPath();
                // An empty path means the canvas is a plain colour, so the colour tab opens and
                // the drag view gets the stored colour back.
                if (TextUtils.isEmpty(styleName)) {
                    onClickMenu(true);
                    mColorDragView.setColor(style.getColor());
                } else {
                    onClickMenu(false);
                    // Searches the built-in styles for one whose asset file equals the stored
                    // path; -1 means none matched.
                    int index = -1;
                    for (int i = 0; i < mStyleList.size(); i++) {
                        if (styleName.equals(mStyleList.get(i).getAssetFile())) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        mImgAdapter.setCheck(index);
                    } else {
                        // The stored path is not a built-in style, so it goes into the custom slot
                        // at index 2 and the list is pushed to the adapter again with index 2.
                        mStyleList.add(2, new IStyle(styleName, styleName));
                        mImgAdapter.addAll(mStyleList, 2);
                    }
                    // Posted so the scroll runs after the RecyclerView has taken the new data; it
                    // scrolls toward the end of the list.
                    mRvStyle.post(() -> mRvStyle.scrollToPosition(mImgAdapter.getItemCount()));
                }
            }
        }
    }

    private void initView() {
        //标题 名称
        TextView tvBottomTitle = $(R.id.tvBottomTitle);
        tvBottomTitle.setText(getString(R.string.edit_menu_background));
        tvBottomTitle.setVisibility(View.VISIBLE);
        $(R.id.ivCancel).setVisibility(View.GONE);
        // Confirm acts like back, which hands closing to the listener's onClickSure.
        $(R.id.ivSure).setOnClickListener(v -> onBackPressed());
        mBtnColor = $(R.id.btn_color);
        mBtnColor.setOnClickListener(v -> onClickMenu(true));
        mBtnStyle = $(R.id.btn_style);
        mBtnStyle.setOnClickListener(v -> onClickMenu(false));
        mLlColor = $(R.id.ll_color);
        mColorDragView = $(R.id.color);
        // The isReplace flag is ignored; every colour change reaches the listener as a null style
        // plus the ARGB value.
        mColorDragView.setColorChangedListener((argb, isReplace) -> {
            if (mListener != null) {
                mListener.onChange(null, argb);
            }
        });
        mLlStyle = $(R.id.ll_style);
        mRvStyle = $(R.id.rv_style);
        mRvStyle.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mImgAdapter = new ImageAdapter(getContext());
        // Position 0 clears the image. Position 1 opens album selection, whose result arrives in
        // onActivityResult. Any other position applies that item's asset file.
        mImgAdapter.setOnItemClickListener((OnItemClickListener<IStyle>) (position, data) -> {
            if (position == 0) {
                setStyle(null);
            } else if (position == 1) {
                SelectMediaActivity.appendMedia(getContext(), true, 2, 1, REQUEST_CODE_FOR_BG);
            } else {
                setStyle(data.getAssetFile());
            }
        });
        mRvStyle.setAdapter(mImgAdapter);
    }

    /**
     * Only one of the two panels is visible at a time. The chosen tab button turns white and the
     * other takes the ruler text colour. When the fragment is detached, the text colours are
     * skipped but the visibility still changes.
     */
    private void onClickMenu(boolean clickColor) {
        Context ctx = getContext();
        if (clickColor) {
            if (ctx != null) {
                mBtnColor.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                mBtnStyle.setTextColor(ContextCompat.getColor(ctx, R.color.veliteuisdk_ruler_text_color));
            }
            mLlColor.setVisibility(View.VISIBLE);
            mLlStyle.setVisibility(View.GONE);
        } else {
            if (ctx != null) {
                mBtnColor.setTextColor(ContextCompat.getColor(ctx, R.color.veliteuisdk_ruler_text_color));
                mBtnStyle.setTextColor(ContextCompat.getColor(ctx, R.color.white));
            }
            mLlColor.setVisibility(View.GONE);
            mLlStyle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Image choices always report colour 0, so the listener tells them apart from colour changes
     * by the style argument.
     */
    private void setStyle(String style) {
        if (mListener != null) {
            mListener.onChange(style, 0);
        }
    }

    /**
     * With a listener set, the sure callback handles closing and -1 is returned instead of the
     * base behaviour.
     */
    @Override
    public int onBackPressed() {
        if (mListener != null) {
            mListener.onClickSure();
            return -1;
        }
        return super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selectList = data.getStringArrayListExtra("album_result");
            if (selectList != null && selectList.size() > 0) {
                String path = selectList.get(0);
                // If index 2 already holds an absolute path, it is an earlier custom image and
                // gets replaced. Otherwise a new entry is inserted. For example, picking /a.jpg
                // and then /b.jpg leaves only /b.jpg at index 2.
                if (mStyleList.get(2).getAssetFile().startsWith("/")) {
                    mStyleList.set(2, new IStyle(path, path));
                } else {
                    mStyleList.add(2, new IStyle(path, path));
                }
                mImgAdapter.addAll(mStyleList, 2);
                // Applies the first selected path, the same value just stored at index 2.
                setStyle(selectList.get(0));
            }
        }
    }

    public void setListener(OnCanvasListener listener) {
        mListener = listener;
    }

    /**
     * Contract with the host. getInit supplies the state to restore, onChange receives a style
     * path (null for none or colour) together with a colour, and onClickSure closes the panel.
     */
    public interface OnCanvasListener {
        void onChange(String backgroundStyle, int color);

        void onClickSure();

        CanvasInfo getInit();
    }
}
