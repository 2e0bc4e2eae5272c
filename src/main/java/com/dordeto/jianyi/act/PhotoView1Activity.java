/*
 * Sets up the activity_photoview screen with a black status bar and binds its back image view. It
 * takes an image URL from the launching intent's IMGURL extra when one is supplied.
 */
package com.dordeto.jianyi.act;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlera.edit.R;
import com.dordeto.jianyi.util.StatusBarUtil;

import common.me.zjy.base.BasePhotoChoiceActivity;

public class PhotoView1Activity extends BasePhotoChoiceActivity{
    @BindView(R.id.photo_view_back_im)
    ImageView photoViewBackIm;

    private String imgUrl = "00";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        StatusBarUtil.setStatusBarTextColor(this);
        StatusBarUtil.setColor(this,getResources().getColor(com.sr.uisdk.R.color.black),0);
        ButterKnife.bind(this);

        init();

    }

    @Override
    protected void onResload(){
        // Without the extra, imgUrl keeps its initial value.
        if (getIntent().hasExtra("IMGURL")){
            imgUrl = getIntent().getStringExtra("IMGURL");
        }
    }
}
