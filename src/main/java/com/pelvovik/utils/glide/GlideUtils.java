/*
 * Loads images into ImageViews through Glide, with variants that add center-cropping, rounded
 * corners, a 200x200 decode size, placeholder and error drawables, GIF or animated WebP decoding,
 * or a cache signature. Each method builds RequestOptions or transforms for one request and ends
 * with into(view), while the shorter setCover overloads fill in defaults and call the longer ones.
 * The overloads without a RequestManager take one from Glide.with(view), so the request follows
 * the lifecycle of whatever hosts the view. The static OPTIONS is shared by the plain-cover and
 * icon loaders.
 */
package com.pelvovik.utils.glide;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.pelvovik.R;

/**
 * Glide 一些常用配置
 */
public class GlideUtils {
    /**
     * Decode size for the corner-only cover and GIF loaders; the int GIF overload and OPTIONS
     * write 200 directly.
     */
    private static final int ICO_WIDTH = 200;
    private static final int ICO_HEIGHT = 200;

    /**
     * Shared options for the plain loaders: decode at 200x200, with the loading drawable shown
     * while waiting and on failure; no transformation is applied.
     */
    private final static RequestOptions OPTIONS = new RequestOptions()
            .override(200, 200)
            .error(R.drawable.loading)
            .placeholder(R.drawable.loading);

    /**
     * 加载封面，带圆角, 占位图
     */
    public static void setCover(RequestManager requestManager, ImageView view, String path) {
        // Defaults: placeholder on, 200x200, a corner radius of 1 pixel, and the loading drawable
        // as placeholder.
        setCover(requestManager, view, path, true, 200, 200, 1);
    }


    /**
     * @param match   是否设置占位图
     */
    public static void setCover(RequestManager requestManager, ImageView view, String path, boolean match, int width, int height, int corners) {
        setCover(requestManager, view, path, match, width, height, corners, R.drawable.loading);
    }

    public static void setCover(RequestManager requestManager, ImageView view, String path, boolean match, int width, int height, int corners, int placeId) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the box; override sets the decode size, e.g. 200x200 from the three-argument
        // overload.
        RequestOptions options = RequestOptions.bitmapTransform(
                new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(corners)))
                .override(width, height);

        // With match false neither drawable is set; a placeId of 0 falls back to the loading
        // drawable.
        if (match) {
            if (placeId != 0) {
                options.placeholder(placeId).error(placeId);
            } else {
                options.placeholder(R.drawable.loading).error(R.drawable.loading);
            }
        }

        requestManager.load(path)
                .apply(options)
                .into(view);
    }

    /**
     * 加载资源封面，带圆角
     */
    public static void setCover(RequestManager requestManager, ImageView view, int path) {
        setCover(requestManager, view, path, 1);
    }

    public static void setCover(RequestManager requestManager, ImageView view, int path, int corners) {
        RequestOptions options;
        // A resource cover with corners of 0 or less keeps the 200x200 decode size but skips the
        // transform; the three-argument overload passes radius 1.
        if (corners > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(corners)).override(ICO_WIDTH, ICO_HEIGHT);
        } else {//无需切圆角
            options = new RequestOptions().override(ICO_WIDTH, ICO_HEIGHT);
        }

        requestManager.load(path)
                .apply(options)
                .into(view);
    }


    /**
     * 加载封面，带圆角
     */
    public static void setCover(RequestManager requestManager, ImageView view, String path, int corners) {
        RequestOptions options;
        // Unlike the resource overload, corners of 0 or less here also drops the 200x200 override,
        // so Glide sizes the image to the view.
        if (corners > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(corners)).override(ICO_WIDTH, ICO_HEIGHT);
        } else {//无需切圆角
            options = new RequestOptions();
        }

        requestManager.load(path)
                .apply(options)
                .into(view);
    }

    /**
     * @param path           设置动态缩略图，不对图片进行宽高的二次处理
     */
    public static void setTempCover(RequestManager requestManager, ImageView view, String path, int corners) {
        // Neither branch sets an override, so the image is decoded at the view's size; only the
        // corner radius is optional.
        RequestOptions options;
        if (corners > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(corners));
        } else {//无需切圆角
            options = new RequestOptions();
        }

        requestManager.load(path)
                .apply(options)
                .into(view);
    }


    /**
     * 加载封面，带圆角
     */
    public static void setCoverGif(RequestManager requestManager, ImageView view, String path, int corners) {
        RequestOptions options;
        if (corners > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(corners))
                    .override(ICO_WIDTH, ICO_HEIGHT);
        } else {//无需切圆角
            options = new RequestOptions().override(ICO_WIDTH, ICO_HEIGHT);
        }

        // asGif decodes the path as an animated GIF; the 200x200 override applies with or without
        // corners.
        requestManager.asGif().load(path)
                .apply(options)
                .into(view);
    }


    /**
     * 加载封面，带圆角
     */
    public static void setCoverWebp(RequestManager requestManager, ImageView view, String path, int corners) {
        RoundedCorners transformation;
        // Corners of 0 or less load the path with no options at all, so the WebP keeps its own
        // size and is not transformed.
        if (corners > 0) {
            transformation = new RoundedCorners(corners);
        } else {//无需切圆角
            requestManager.load(path).into(view);
            return;
        }

        // The same RoundedCorners is applied twice: through optionalTransform for still bitmaps
        // and, wrapped in WebpDrawableTransformation, for animated WebP drawables; optional means
        // a resource type with no matching transform is left unchanged instead of failing the
        // load.
        requestManager.load(path)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transformation))
                .into(view);
    }

    /**
     * 加载封面，带圆角
     */
    public static void setCoverGif(RequestManager requestManager, ImageView view, int path, int corners) {
        RequestOptions options;
        if (corners > 0) {
            options = RequestOptions.bitmapTransform(new RoundedCorners(corners)).override(200, 200);
        } else {//无需切圆角
            options = new RequestOptions().override(200, 200);
        }

        requestManager.asGif().load(path)
                .apply(options)
                .into(view);

    }


    /**
     * The Uri, String and resource loaders below all use OPTIONS, so they get no corners.
     */
    public static void setCover(RequestManager requestManager, ImageView view, Uri uri) {
        requestManager.load(uri)
                .apply(OPTIONS)
                .into(view);
    }

    public static void setGlideCover(RequestManager requestManager, ImageView view, String path) {
        requestManager.load(path)
                .apply(OPTIONS)
                .into(view);
    }

    /**
     * 不带圆角
     */
    public static void setGlideCover(RequestManager requestManager, ImageView view, int path) {
        requestManager.load(path)
                .apply(OPTIONS)
                .into(view);
    }

    /**
     * 加载图标，以 time 作为缓存签名
     */
    public static void setIcon(RequestManager requestManager, ImageView view, String path, String time) {

        // ObjectKey(time) becomes part of the cache key, so the same path with a new time value is
        // fetched again instead of served from cache, while an unchanged time reuses the cached
        // image.
        requestManager.load(path)
                .apply(OPTIONS)
                .signature(new ObjectKey(time))
                .into(view);
    }

    /**
     * 以下不传 RequestManager 的重载用 view 所在界面的 Glide
     */
    public static void setCover(ImageView view, String path) {
        // Goes through the three-argument String overload, so the 200x200, radius-1 defaults
        // apply.
        setCover(Glide.with(view), view, path);
    }

    public static void setCover(ImageView view, int path) {
        setCover(Glide.with(view), view, path);
    }

    public static void setCover(ImageView view, String path, int corners) {
        setCover(Glide.with(view), view, path, corners);
    }

    public static void setCover(ImageView view, int path, int corners) {
        setCover(Glide.with(view), view, path, corners);
    }

    public static void setCover(ImageView view, String path, boolean match, int width, int height, int corners) {
        setCover(Glide.with(view), view, path, match, width, height, corners);
    }

    public static void setCover(ImageView view, String path, boolean match, int width, int height, int corners, int placeId) {
        setCover(Glide.with(view), view, path, match, width, height, corners, placeId);
    }

    public static void setGlideCover(ImageView view, String path) {
        setGlideCover(Glide.with(view), view, path);
    }

    /**
     * 加载gif，不切圆角
     */
    public static void setCoverGif(RequestManager requestManager, ImageView view, String path) {
        // Corners of 0 take the no-transform branch, which still decodes at 200x200.
        setCoverGif(requestManager, view, path, 0);
    }
}
