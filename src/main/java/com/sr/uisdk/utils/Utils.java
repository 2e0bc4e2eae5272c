/*
 * Static helpers for recording: they fit a video size to the device's AVC encoder limits, read
 * storage space, read a media file's duration and size, map audio-source settings and publish a
 * finished video. fixOutputSize queries getEncoderVideoCapabilities and snaps its result with
 * alignValue. getMediaInfo opens URIs through openFileDescriptor, and insert2Album stores the
 * values getMediaInfo returns.
 */
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Range;

import com.sr.uisdk.R;
import com.sr.uisdk.bean.MediaInfo;
import com.alvaza.base.lib.utils.LogUtil;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

public class Utils {
  private static final String TAG = "Utils";

  /**
   * Shrinks outputSize in place to the encoder limit, capped at 3840, while keeping its aspect
   * ratio; below Lollipop, or with no AVC encoder, it is left unchanged. For example, landscape
   * 1280x1024 under a larger limit gives maxLimitSize 1280 and resWidth 720, and then set(900,
   * 720).
   */
  public static void fixOutputSize(Size outputSize, boolean ratio16) {
    float aspectRatio = outputSize.getWidth() / (float) outputSize.getHeight();

    int lowWidth = 1280;
    int lowHeight = 720;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      MediaCodecInfo.VideoCapabilities videoCapabilities = getEncoderVideoCapabilities(MediaFormat.MIMETYPE_VIDEO_AVC);
      if (videoCapabilities == null) {
        return;
      }
      Range<Integer> widths = videoCapabilities.getSupportedWidths();
      Range<Integer> heights = videoCapabilities.getSupportedHeights();
      LogUtil.i(TAG, "fixOutputSize:  getSupported:" + widths + "*" + heights + " src: " + outputSize);
      try {
        lowWidth = Math.min(3840, widths.getUpper());
        lowHeight = Math.min(3840, heights.getUpper());
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      return;
    }
    int resWidth;
    int resHeight;
    int maxLimitSize = Math.min(Math.max(outputSize.getWidth(), outputSize.getHeight()), Math.max(lowWidth, lowHeight));
    // Short side of a 16:9 frame whose long side is maxLimitSize; 2340 gives 1316.
    resWidth = (int) (maxLimitSize / 16f * 9);
    boolean isPortrait = outputSize.getWidth() < outputSize.getHeight();
    // Inverting makes aspectRatio the long side over the short side, so one 16/9 test serves both
    // orientations.
    if (isPortrait)
      aspectRatio = 1 / aspectRatio;
    // Narrower than 16:9, the 16:9 short side is kept and the long side scales down; otherwise
    // maxLimitSize stays the long side and the short side is derived from it.
    if (aspectRatio < (16f / 9f)) {
      resHeight = (int) (aspectRatio * resWidth);
      if (isPortrait)
        outputSize.set(resWidth, resHeight);
      else
        outputSize.set(resHeight, resWidth);
    } else {
      // For example, portrait 1080x2340 inverts to about 2.17, so the short side is 2340 / 2.17 =
      // 1080 and set(1080, 2340) follows.
      resHeight = (int) (maxLimitSize / aspectRatio);
      if (isPortrait)
        outputSize.set(resHeight, maxLimitSize);
      else
        outputSize.set(maxLimitSize, resHeight);
    }
    LogUtil.i(TAG, "fixOutputSize: align: " + ratio16 + " limit（" + maxLimitSize + "*" + resWidth + "), outputSize:" + outputSize + " aspectRatio:" + aspectRatio);

    // Snaps to the nearest multiple: 900 aligned to 16 has remainder 4, below 8, so it becomes
    // 896; 1080 has remainder 8 and becomes 1088. The height only needs to be even.
    outputSize.width = alignValue(outputSize.width, ratio16 ? 16 : 2);
    outputSize.height = alignValue(outputSize.height, 2);
    LogUtil.i(TAG, "fixOutputSize: 1:" + outputSize);
  }

  /**
   * Rounds to the nearest multiple of align, with halves rounding up; align 0 returns src and
   * avoids a division by zero.
   */
  public static int alignValue(int src, int align) {
    if (align == 0)
      return src;
    int res = src % align;
    if (res != 0)
      src += (res >= (align / 2)) ? (align - res) : -res;
    return src;
  }

  /**
   * Returns the capabilities of the first encoder, in MediaCodecList order, that lists codecType
   * (case is ignored); returns null below Lollipop or when none matches.
   */
  public static MediaCodecInfo.VideoCapabilities getEncoderVideoCapabilities(String codecType) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
      return null;
    for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
      MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
      if (!info.isEncoder()) {
        continue;
      }
      String[] types = info.getSupportedTypes();
      for (String type : types) {
        if (codecType.equalsIgnoreCase(type)) {
          MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(codecType);
          return caps.getVideoCapabilities();
        }
      }
    }
    return null;
  }

  /**
   * Space available at path in whole megabytes, rounded down; any failure, such as an invalid
   * path, gives 0.
   */
  public static long getAvailableSize(String path) {
    try {
      StatFs statFs = new StatFs(path);
      return statFs.getAvailableBytes() / 1024 / 1024;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Uses the same units and failure value, for the total size.
   */
  public static long getTotal(String path) {
    try {
      StatFs statFs = new StatFs(path);
      return statFs.getTotalBytes() / 1024 / 1024;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }


  /**
   * 获取媒体文件fileDescriptor(支持Android 10)，由调用方关闭
   *
   * @param path 路径/uri
   */
  public static ParcelFileDescriptor openFileDescriptor(Context context, String path) {
    ParcelFileDescriptor parcelFileDescriptor = null;
    try {
      // Only content and file URIs are opened, read-only; plain paths and failed opens return
      // null, and getMediaInfo then reads the path directly.
      if ((!TextUtils.isEmpty(path) && path.startsWith("content")) || path.startsWith("file")) {
        Uri uri = Uri.parse(path);
        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parcelFileDescriptor;
  }

  /**
   * 获取媒体文件信息(支持Android 10)
   *
   * @param path 路径/uri
   */
  public static MediaInfo getMediaInfo(Context context, String path) {
    MediaMetadataRetriever mediaMetadataRetriever = null;
    ParcelFileDescriptor parcelFileDescriptor = null;
    try {
      mediaMetadataRetriever = new MediaMetadataRetriever();
      parcelFileDescriptor = openFileDescriptor(context, path);
      FileDescriptor fileDescriptor = null != parcelFileDescriptor ? parcelFileDescriptor.getFileDescriptor() : null;
      if (null != fileDescriptor) {
        mediaMetadataRetriever.setDataSource(fileDescriptor);
      } else {
        mediaMetadataRetriever.setDataSource(path);
      }
      String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
      String w = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
      String h = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
      // An absent key comes back as null, and parseInt then throws, which the catch below handles.
      return new MediaInfo(Integer.parseInt(duration), Integer.parseInt(w), Integer.parseInt(h));
    } catch (RuntimeException ex) {
      // Failures give placeholder info (duration 1, 100x100) instead of null.
      return new MediaInfo(1, 100, 100);
    } finally {
      // Releases the retriever and the descriptor on every path, which meets openFileDescriptor's
      // rule that the caller closes.
      if (null != mediaMetadataRetriever) {
        try {
          mediaMetadataRetriever.release();
        } catch (java.io.IOException e) {
          e.printStackTrace();
        }
      }
      if (null != parcelFileDescriptor) {
        try {
          parcelFileDescriptor.close();
        } catch (java.io.IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * AS_MIC maps to the microphone; the two capture-all settings give 2 and 3 from Q onward and the
   * microphone before it; any other value gives 0.
   */
  public static int getCaptureAudioSource(int value) {
    if (value == SRConfig.AS_MIC)
      return MediaRecorder.AudioSource.MIC;
    if ((value == SRConfig.AS_CAPTURE_AUDIO_ALL || value == SRConfig.AS_CAPTURE_MIC_AND_ALL)) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        return MediaRecorder.AudioSource.MIC;
      if (value == SRConfig.AS_CAPTURE_AUDIO_ALL)
        return 2;
      if (value == SRConfig.AS_CAPTURE_MIC_AND_ALL)
        return 3;
    }
    return 0;
  }

  public static void insert2Album(Context context, String outPath) {
    if (context == null || TextUtils.isEmpty(outPath))
      return;
    MediaInfo mediaInfo = getMediaInfo(context, outPath);
    // From Q on, a content URI names an existing MediaStore row, so it receives the metadata and
    // IS_PENDING 0, which makes it visible to other apps; everything else goes to ExportUtils with
    // width, height, 0 and the app name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && outPath.startsWith("content")) {
      ContentValues values = new ContentValues();
      values.put(MediaStore.Video.Media.WIDTH, mediaInfo.getWidth());
      values.put(MediaStore.Video.Media.HEIGHT, mediaInfo.getHeight());
      values.put(MediaStore.Video.Media.DURATION, mediaInfo.getDuration());
      values.put(MediaStore.Video.Media.IS_PENDING, 0);
      context.getContentResolver().update(Uri.parse(outPath), values, null, null);
    } else
      ExportUtils.insertToAlbumP(context, outPath, mediaInfo.getWidth(), mediaInfo.getHeight(), 0, context.getString(R.string.app_name));
  }
}
