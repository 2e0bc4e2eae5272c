/*
 * Connects album-picker results to SdkEntry editing calls, keyed by the request code each result
 * arrives with. Each callback does something only when the result is Activity.RESULT_OK. It then
 * reads the string list stored under the "album_result" extra and continues only if that list has
 * at least one entry and the first entry is not empty. Some callbacks pass the SDK the whole list
 * and others pass only the first path; every call ends with the same fixed value 102.
 * registerActivityResultHandler has to fill the caller's SparseArray before a result can be
 * routed, because the registered callbacks are private fields that can be reached only through
 * that map.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.exception.InvalidArgumentException;
import com.dalrivio.lite.api.SdkEntry;
import com.dordeto.jianyi.act.MainActivity.ActivityResultHandler;

import java.util.ArrayList;

/**
 * Keeps no shared mutable state. Each handler field is created once per FunctionHandler instance,
 * so registering two instances puts two separate sets of handler objects into whatever maps they
 * are given.
 */
public class FunctionHandler {

    /**
     * The request codes run from 2000 to 2025, and 2018 and 2022 are not assigned. Every value is
     * distinct. This matters because registerActivityResultHandler uses them as SparseArray keys,
     * and a repeated key would silently replace the handler stored earlier.
     */
    public static final int ALBUM_ALONE_TRANSCODING_REQUEST_CODE = 2000;
    public static final int ALBUM_ALONE_CROP_REQUEST_CODE = 2001;
    public static final int ALBUM_ALONE_TON_REQUEST_CODE = 2002;
    public static final int ALBUM_ALONE_SPEED_REQUEST_CODE = 2003;
    public static final int ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE = 2004;
    public static final int ALBUM_ALONE_DUBBING_REQUEST_CODE = 2005;
    public static final int ALBUM_ALONE_TRANSITION_REQUEST_CODE = 2006;
    public static final int ALBUM_ALONE_REVERSE_REQUEST_CODE = 2007;
    public static final int ALBUM_ALONE_COVER_REQUEST_CODE = 2008;
    public static final int ALBUM_ALONE_INTERCEPT_REQUEST_CODE = 2009;
    public static final int ALBUM_ALONE_SUBTITLE_REQUEST_CODE = 2010;
    public static final int ALBUM_ALONE_STICKER_REQUEST_CODE = 2011;
    public static final int ALBUM_ALONE_FILTER_REQUEST_CODE = 2012;
    public static final int ALBUM_ALONE_EFFECT_REQUEST_CODE = 2013;
    public static final int ALBUM_ALONE_OSD_REQUEST_CODE = 2014;
    public static final int ALBUM_ALONE_COLLAGE_REQUEST_CODE = 2015;
    public static final int ALBUM_ALONE_GRAFFITI_REQUEST_CODE = 2016;
    public static final int ALBUM_ALONE_COMPRESS_REQUEST_CODE = 2017;
    public static final int ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE = 2019;
    public static final int ALBUM_ALONE_EXTRACT_SOUND_REQUEST_CODE = 2020;
    public static final int ALBUM_ALONE_GIF_REQUEST_CODE = 2021;
    /**
     * This code and ALBUM_BEAUTY_REQUEST_CODE lack the ALONE prefix, but they are registered the
     * same way as the others. The 2024 constant below is declared between them.
     */
    public static final int ALBUM_MV_REQUEST_CODE = 2023;
    public static final int ALBUM_ALONE_VIDEO_MATTING_REQUEST_CODE = 2024;
    public static final int ALBUM_BEAUTY_REQUEST_CODE = 2025;

    /**
     * Passes the complete selection list to SdkEntry.GIF, not just its first path, so a multi-item
     * pick reaches the SDK in the order the picker returned it. The first-entry check below only
     * decides whether the call happens at all.
     */
    private ActivityResultHandler albumGIFResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            // Any result code other than RESULT_OK, such as a cancelled pick, falls through with
            // no call and no feedback.
            if (resultCode == Activity.RESULT_OK) {
                // The picker's chosen paths come back as a string ArrayList under the
                // "album_result" key. Every handler in this class reads that same key.
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                // An empty selection stops here, which is what keeps list.get(0) on the next line
                // from running on an empty list.
                if (list.size() > 0) {
                    String gifPath = list.get(0);
                    // TextUtils.isEmpty treats both null and a zero-length string as empty, and
                    // only the first slot is tested. For example, ["", "/a.gif"] has size 2 but is
                    // still ignored, while ["/a.gif", ""] is forwarded whole, blank entry
                    // included.
                    if (!TextUtils.isEmpty(gifPath)) {
                        // The Context received here is handed straight to the SDK. The call has no
                        // try block, so any unchecked exception it throws propagates to whoever
                        // invoked onActivityResult.
                        SdkEntry.GIF(activity, list, 102);
                    }
                }
            }
        }
    };

    /**
     * Handles code 2020 and sends only the first selected path to SdkEntry.extractSound. Any
     * further entries in the list are ignored.
     */
    private ActivityResultHandler albumExtractSoundResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // Reads list.get(0) again instead of using path; both refer to the
                            // same element already checked as non-empty.
                            SdkEntry.extractSound(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            // An InvalidArgumentException from the SDK is caught and only printed
                            // with printStackTrace. The callback then returns normally, so the
                            // user sees no error and nothing is retried.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2019. It forwards the full list to SdkEntry.musicAlbum and, like the GIF
     * handler, makes the call outside any try block.
     */
    private ActivityResultHandler albumMusicAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        SdkEntry.musicAlbum(activity, list, 102);
                    }
                }
            }
        }
    };

    /**
     * Registered under ALBUM_MV_REQUEST_CODE (2023). It forwards the whole selection to
     * SdkEntry.mvAlbum with no exception handling around the call.
     */
    private ActivityResultHandler albumMVAlbumResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        // The whole list goes to the SDK even though only its first element was
                        // validated above.
                        SdkEntry.mvAlbum(activity, list, 102);
                    }
                }
            }
        }
    };


    /**
     * Registered under ALBUM_BEAUTY_REQUEST_CODE (2025). It passes the full list to
     * SdkEntry.beautyAlbum; exceptions from that call are not caught here.
     */
    private ActivityResultHandler albumBeautyResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        SdkEntry.beautyAlbum(activity, list, 102);
                    }
                }
            }
        }
    };

    /**
     * Registered under 2024, as the last put in registerActivityResultHandler. It passes the whole
     * selection to SdkEntry.videoMattingAlbum.
     */
    private ActivityResultHandler albumVideoMattingResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        SdkEntry.videoMattingAlbum(activity, list, 102);
                    }
                }
            }
        }
    };


    private ActivityResultHandler albumImageDurationResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.imageDuration(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2000 using only the first path. For example, a RESULT_OK result carrying
     * ["/v1.mp4", "/v2.mp4"] leads to SdkEntry.videoTrans being called with "/v1.mp4" alone.
     */
    private ActivityResultHandler albumVideoTranscodResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            // If this call throws InvalidArgumentException, nothing else runs for
                            // this result; the catch below only prints the trace.
                            SdkEntry.videoTrans(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2001 by passing the first selected path to SdkEntry.videoCrop and catching
     * InvalidArgumentException.
     */
    private ActivityResultHandler albumVideoCropResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoCrop(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2002 by passing the first selected path to SdkEntry.videoTon; other entries are
     * dropped.
     */
    private ActivityResultHandler albumVideoTonResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoTon(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2003 by passing the first selected path to SdkEntry.videoSpeed.
     */
    private ActivityResultHandler albumVideoSpeedResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoSpeed(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Registered under ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE (2004) and calls
     * SdkEntry.videoSoundEffect with the first path, although the field name says only Sound.
     */
    private ActivityResultHandler albumVideoSoundResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoSoundEffect(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2005 by passing the first selected path to SdkEntry.videoDubbing.
     */
    private ActivityResultHandler albumVideoDubbingResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoDubbing(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2006 and passes the whole list to SdkEntry.videoTransition. It still wraps the
     * call in a try block, which makes it the one handler here that both forwards every selected
     * path and catches InvalidArgumentException.
     */
    private ActivityResultHandler albumVideoTransitionResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoTransition(activity, list, 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2007 by passing the first selected path to SdkEntry.videoReverse.
     */
    private ActivityResultHandler albumVideoReverseResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoReverse(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2008 by passing the first selected path to SdkEntry.videoCover.
     */
    private ActivityResultHandler albumVideoCoverResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoCover(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2009 by passing the first selected path to SdkEntry.videoIntercept.
     */
    private ActivityResultHandler albumVideoInterceptResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoIntercept(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2010 by passing the first selected path to SdkEntry.videoSubtitle.
     */
    private ActivityResultHandler albumVideoSubtitleResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoSubtitle(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2011 by calling SdkEntry.videoStiker with the first selected path.
     */
    private ActivityResultHandler albumVideoStickerResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoStiker(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2012 by passing the first selected path to SdkEntry.videoFilter.
     */
    private ActivityResultHandler albumVideoFilterResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoFilter(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2013 by passing the first selected path to SdkEntry.videoEffect.
     */
    private ActivityResultHandler albumVideoEffectResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoEffect(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2014 by passing the first selected path to SdkEntry.videoOSD.
     */
    private ActivityResultHandler albumVideoOSDResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoOSD(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2015. Only the first selected path reaches SdkEntry.videoCollage, even when the
     * picker returned several.
     */
    private ActivityResultHandler albumVideoCollageResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoCollage(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2016 by passing the first selected path to SdkEntry.videoGraffiti.
     */
    private ActivityResultHandler albumVideoGraffitiResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoGraffiti(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles code 2017 by passing the first selected path to SdkEntry.videoCompress and catching
     * InvalidArgumentException like the other single-path handlers.
     */
    private ActivityResultHandler albumVideoCompressResultHandler = new ActivityResultHandler() {
        @Override
        public void onActivityResult(Context activity, int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> list = intent.getStringArrayListExtra("album_result");
                if (list.size() > 0) {
                    String path = list.get(0);
                    if (!TextUtils.isEmpty(path)) {
                        try {
                            SdkEntry.videoCompress(activity, list.get(0), 102);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * Adds twenty-four entries to the caller's SparseArray, one for each request-code constant,
     * and returns nothing. SparseArray.put replaces any value already stored under the same key.
     * Calling this twice, or on a map that already uses keys between 2000 and 2025 for other
     * handlers, therefore overwrites those entries with this instance's handlers. The map passed
     * in must be non-null.
     */
    public void registerActivityResultHandler(SparseArray<ActivityResultHandler> activityResultHandlers) {
        // The first eighteen puts cover 2000 through 2017 in ascending order. The later ones are
        // not in numeric order, which has no effect on lookup because SparseArray keeps its keys
        // sorted.
        activityResultHandlers.put(ALBUM_ALONE_TRANSCODING_REQUEST_CODE, albumVideoTranscodResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_CROP_REQUEST_CODE, albumVideoCropResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_TON_REQUEST_CODE, albumVideoTonResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_SPEED_REQUEST_CODE, albumVideoSpeedResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_SOUND_EFFECT_REQUEST_CODE, albumVideoSoundResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_DUBBING_REQUEST_CODE, albumVideoDubbingResultHandler);
        // Transition is the only code below 2019 whose handler receives the whole selection rather
        // than one path.
        activityResultHandlers.put(ALBUM_ALONE_TRANSITION_REQUEST_CODE, albumVideoTransitionResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_REVERSE_REQUEST_CODE, albumVideoReverseResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_COVER_REQUEST_CODE, albumVideoCoverResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_INTERCEPT_REQUEST_CODE, albumVideoInterceptResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_SUBTITLE_REQUEST_CODE, albumVideoSubtitleResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_STICKER_REQUEST_CODE, albumVideoStickerResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_FILTER_REQUEST_CODE, albumVideoFilterResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_EFFECT_REQUEST_CODE, albumVideoEffectResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_OSD_REQUEST_CODE, albumVideoOSDResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_COLLAGE_REQUEST_CODE, albumVideoCollageResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_GRAFFITI_REQUEST_CODE, albumVideoGraffitiResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_COMPRESS_REQUEST_CODE, albumVideoCompressResultHandler);
        // Of the codes from 2019 upward, every handler forwards the whole list except the one for
        // 2020, which passes only the first path.
        activityResultHandlers.put(ALBUM_ALONE_MUSIC_ALBUM_REQUEST_CODE, albumMusicAlbumResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_EXTRACT_SOUND_REQUEST_CODE, albumExtractSoundResultHandler);
        activityResultHandlers.put(ALBUM_ALONE_GIF_REQUEST_CODE, albumGIFResultHandler);
        activityResultHandlers.put(ALBUM_MV_REQUEST_CODE, albumMVAlbumResultHandler);
        activityResultHandlers.put(ALBUM_BEAUTY_REQUEST_CODE, albumBeautyResultHandler);
        // Matting (2024) is put after beauty (2025). Lookup by key is unaffected, but a new code
        // sharing either value would replace whichever of these two it collides with.
        activityResultHandlers.put(ALBUM_ALONE_VIDEO_MATTING_REQUEST_CODE, albumVideoMattingResultHandler);
    }
}
