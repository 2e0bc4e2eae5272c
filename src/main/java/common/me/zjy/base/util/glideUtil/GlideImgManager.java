/*
 * Static helpers that hand a URL or resource id to Glide and show the result in an ImageView. Each
 * call starts its own request from the given Context, with no state kept between calls. Some
 * variants add an error placeholder and turn off the disk cache, and some drop any exception
 * thrown while the request is being started.
 */
package common.me.zjy.base.util.glideUtil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dorlera.edit.R;

/**
 * 图片加载
 */
public class GlideImgManager {

    /**
     * 网络加载
     *
     * @param context   context
     * @param url       网络地址
     * @param imageView imageView
     */
    public static void glideLoader(Context context, String url, ImageView imageView) {
        // If an exception is thrown while starting the load, such as Glide rejecting a destroyed
        // Activity, it is dropped and no image is loaded.
        try {
            Glide.with(context).load(url).into(imageView);
        } catch (Exception e) {

        }
    }


    public static void glideLoaderwebp(Context context, String url, ImageView imageView) {
        try {
            // Nothing is cached in memory or on disk, so each call fetches the image again and
            // decodes it at 150 by 150 pixels; loaddef is shown if the load fails.
            Glide.with(context)
                    .load(url)
                    .skipMemoryCache(true)//不保存在内存中
                    .override(150, 150)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.mipmap.loaddef).into(imageView);
        } catch (Exception e) {

        }
    }

    public static void glideLoaderHeader(Context context, String url, ImageView imageView) {
        // The def_head image is shown only if the load fails, and because the disk cache is off
        // the avatar is fetched again on each call.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.def_head)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }


    public static void glideLoaderHeader(Context context, String url, ImageView imageView, String oauth) {
        int icon = R.mipmap.defaultavatar;
        // A null oauth throws NullPointerException here, and this method has no try block to catch
        // it. "1" picks weixin_head_img, "3" picks iphone, and "2" or any other value picks
        // defaultavatar.
        switch (oauth) {
            case "1": //微信
                icon = R.mipmap.weixin_head_img;
                break;
            case "2":
                icon = R.mipmap.defaultavatar;
                break;
            case "3": //ios
                icon = R.mipmap.iphone;
                break;
            default:
                icon = R.mipmap.defaultavatar;
                break;
        }

        RequestOptions options = new RequestOptions()
                .error(icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * 加载本地资源
     *
     * @param context   context
     * @param resId     资源id
     * @param imageView imageView
     */
    public static void glideLoader(Context context, int resId, ImageView imageView) {
        try {
            Glide.with(context).load(resId).into(imageView);
        }catch (Exception ex){

        }
    }

    /**
     * 按加载类型加载网络图片
     *
     * @param context   context
     * @param url       网络地址
     * @param imageView imageView
     * @param loadType  imagetype
     */
    public static void glideLoader(Context context, String url, ImageView imageView, int loadType) {
        // Both branches start the same request, and a loadType other than 0 or 1 loads nothing.
        if (loadType == 0) {
            Glide.with(context).load(url).into(imageView);
        } else if (1 == loadType) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    /**
     * 按加载类型加载本地资源
     *
     * @param context context
     * @param resId   资源id
     * @param imageView imageView
     * @param loadType  imagetype
     */
    public static void glideLoader(Context context, int resId, ImageView imageView, int loadType) {

        // As in the URL variant, 0 and 1 act the same, and any other loadType leaves the view
        // unchanged.
        if (loadType == 0) {
            Glide.with(context).load(resId).into(imageView);
        } else if (1 == loadType) {
            Glide.with(context).load(resId).into(imageView);
        }
    }
}
