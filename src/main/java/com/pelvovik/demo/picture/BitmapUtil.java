/*
 * Image helpers: they resolve a Uri to a filesystem path, ensure a directory exists, save a Bitmap
 * as a PNG into MediaStore under DCIM, decode a file downsampled to a requested size, and apply
 * three per-pixel filters. Each filter copies the pixels into an int array and changes only
 * interior pixels; the outermost row and column on each side keep their input values. Channels are
 * clamped to 0–255 and the array is written into a new ARGB_8888 bitmap, leaving the input
 * unchanged. sunshine brightens towards the centre, haloCircle blurs outside a central circle and
 * sharpen applies a 3x3 sharpening kernel.
 */
package com.pelvovik.demo.picture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalrivio.publik.utils.RUtils;
import com.pelvovik.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

	private static final String TAG = BitmapUtil.class.getSimpleName();

	/**
	 * 通过 uri 获取 文件路径
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePathFromUri(final Context context,
			final Uri uri) {
		if (uri == null) {
			return null;
		}
		String data = null;
		String scheme = uri.getScheme();
		// A Uri with no scheme or a file scheme is treated as a plain path. A content Uri is
		// looked up through the DATA column, and the result stays null if no row or column is
		// found. Any other scheme returns null.
		if (scheme == null) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}

	public static String checkDirPath(String dirPath) {
		// Null or empty input returns an empty string; otherwise any missing directories are
		// created and the same path is returned, whether or not mkdirs succeeded.
		if (TextUtils.isEmpty(dirPath)) {
			return "";
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}

	public static Uri saveBitmap(Context context, Bitmap bitmap){
		if (bitmap == null) {
			return null;
		}

		String fileName = "cover_" + Utils.getId() + ".png";

		// RELATIVE_PATH puts the image in a "ve" folder under DCIM; this column exists only on
		// Android 10 and later.
		String path = Environment.DIRECTORY_DCIM + "/ve";

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
		values.put(MediaStore.MediaColumns.TITLE, fileName);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
		// IS_PENDING 1 hides the new row from other apps while the PNG is written; it is cleared
		// to 0 only after compress returns.
		values.put(MediaStore.MediaColumns.IS_PENDING, 1);
		values.put(MediaStore.MediaColumns.DATE_TAKEN, String.valueOf(System.currentTimeMillis()));
		ContentResolver resolver = context.getContentResolver();

		Uri main = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (main == null) {
			return null;
		}
		OutputStream os = null;
		try {
			os = resolver.openOutputStream(main);
			// PNG is lossless, so the quality value 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			values.put(MediaStore.MediaColumns.IS_PENDING, 0);
			context.getContentResolver().update(main, values, null, null);
			return main;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return main;
	}

	public static Bitmap decodeSampledBitmap(Context context, String filePath,
			int reqWidth, int reqHeight) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// This bounds-only pass exists so calculateInSampleSize can read outWidth and outHeight
		// from the same options object; the second call then reuses them with the computed sample
		// size.
		RUtils.decodeFile(context, filePath, options);
		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;

		return RUtils.decodeFile(context, filePath, options);
	}

	/**
	 * 计算Options
	 *
	 * @param options
	 * @param reqWidth
	 *            : 压缩的目标宽度
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images no larger than the request on both axes keep a sample size of 1. Example:
		// 4000x3000 with a 1000x1000 request gives a width ratio of 4 and a height ratio of 3; the
		// smaller, 3, is taken and then raised to 4 below.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽度和目标宽度的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			// 优化
			if (inSampleSize >= 3) {
				if (inSampleSize < 6.5) {
					inSampleSize = 4;
				} else if (inSampleSize < 8) {
					inSampleSize = 8;
				}
			}
		}
		return inSampleSize;
	}

	/**
	 * 光照处理
	 * @param mBitmap
	 * @param growth
	 * @return
	 */
	public static Bitmap sunshine(Bitmap mBitmap, float growth) {

		int mBmpW = mBitmap.getWidth(); // 图片的宽

		int mBmpH = mBitmap.getHeight(); // 图片的高

		Bitmap mBitmapLinear = Bitmap.createBitmap(mBmpW, mBmpH,
				Bitmap.Config.ARGB_8888);

		int dist2Center = 0; // 当前位置到图片中点的距离

		// The lit area is the largest circle centred in the image; for a 400x300 bitmap the radius
		// is 150.
		int mRadius = Math.min(mBmpW / 2, mBmpH / 2); // 半径

		int pixColor;// 相关值的颜色

		int pixR = 0, pixG = 0, pixB = 0;// 分别取出红，绿，蓝

		int vGrowthValue = 0; // 光照的增加值

		int[] mPixels = new int[mBmpW * mBmpH]; // 初始化像素数组

		mBitmap.getPixels(mPixels, 0, mBmpW, 0, 0, mBmpW, mBmpH); // 将所有像素存到像素数组中

		int nowCenterXpos = mBmpW / 2; // 光照中心X坐标

		int nowCenterYpos = mBmpH / 2; // 光照中心Y坐标

		for (int heng = 1; heng < mBmpH - 1; heng++) { // 逐行循环

			for (int lie = 1; lie < mBmpW - 1; lie++) { // 逐列循环

				int position = heng * mBmpW + lie; // 相关联的像素位置坐标

				pixColor = mPixels[position]; // 获取对应位置的像素颜色

				pixR = Color.red(pixColor);

				pixG = Color.green(pixColor);

				pixB = Color.blue(pixColor);

				// 获取像素到光照中心的距离

				dist2Center = (int) (Math.pow((nowCenterXpos - lie), 2) + Math
						.pow((nowCenterYpos - heng), 2));

				// 利用函数，就可以算出当前位置上，应当增加的光照值

				if (dist2Center < mRadius * mRadius) {

					// The added brightness falls linearly from growth at the centre to 0 at the
					// radius. With growth 60, radius 150 and a pixel 75 away, 60 * (1 - 0.5) = 30
					// is added to each channel. A negative growth darkens instead.
					vGrowthValue = (int) (growth * (1.0 - Math.sqrt(dist2Center)
							/ mRadius));

					pixR += vGrowthValue;

					pixG += vGrowthValue;

					pixB += vGrowthValue;

				}

				pixR = Math.min(255, Math.max(0, pixR));

				pixG = Math.min(255, Math.max(0, pixG));

				pixB = Math.min(255, Math.max(0, pixB));

				// Alpha is forced to 255, so transparent interior pixels become opaque, while
				// border pixels keep their original alpha.
				mPixels[position] = Color.argb(255, pixR, pixG, pixB);

			}

		}

		mBitmapLinear.setPixels(mPixels, 0, mBmpW, 0, 0, mBmpW, mBmpH);

		return mBitmapLinear;
	}

	// 模糊中心圆以外的区域
	public static Bitmap haloCircle(Bitmap mBitmap, int nDiv) {

		// 3x3 weights summing to 16, applied from the top-left neighbour row by row. nDiv = 16
		// makes each result a weighted average and smaller values brighten. nDiv = 0 throws
		// ArithmeticException once a pixel outside the circle is reached.
		int[] nEagle = new int[]{1, 2, 1, 2, 4, 2, 1, 2, 1};

		int mBmpW = mBitmap.getWidth(); // 获取图片宽

		int mBmpH = mBitmap.getHeight(); // 获取图片高

		Bitmap mBitmapLinear = Bitmap.createBitmap(mBmpW, mBmpH,
				Bitmap.Config.ARGB_8888);

		int nSampX, nSampY; // 采样点的坐标

		final int nCoreX = mBmpW / 2; // 光晕中心 X 坐标

		final int nCoreY = mBmpH / 2; // 光晕中心 Y 坐标

		// Pixels within a quarter of the smaller dimension from the centre are left as they are; a
		// 400x300 image keeps a circle of radius 75.
		final int nR2 = Math.min(nCoreX, nCoreY) / 2; // 不处理区域的半径

		int nCnt;

		int nR, nG, nB;

		int[] mPixels = new int[mBmpW * mBmpH]; // 原始数据

		mBitmap.getPixels(mPixels, 0, mBmpW, 0, 0, mBmpW, mBmpH);

		for (int nIdy = 1; nIdy < mBmpH - 1; nIdy++) {

			for (int nIdx = 1; nIdx < mBmpW - 1; nIdx++)

			{

				// 离中心相对较远的点才需要处理

				int t = (int) (Math.pow(nIdx - nCoreX, 2) + Math.pow(nIdy
						- nCoreY, 2)); // 用距离的平方，避免开方操作，提高效率

				if (t > nR2 * nR2) {

					nCnt = 0;

					nR = nG = nB = 0;

					for (int subY = -1; subY < 2; subY++) {

						nSampY = nIdy + subY;

						for (int subX = -1; subX < 2; subX++) {

							nSampX = nIdx + subX;

							int clrPix = mPixels[nSampY * mBmpW + nSampX];

							nR += Color.red(clrPix) * nEagle[nCnt];

							nG += Color.green(clrPix) * nEagle[nCnt];

							nB += Color.blue(clrPix) * nEagle[nCnt];

							nCnt++;

						}

					}

					nR /= nDiv;

					nG /= nDiv;

					nB /= nDiv;

					// With nDiv below 16 the sums can exceed 255, so clamping keeps each channel
					// valid.
					nR = Math.min(255, Math.max(0, nR));

					nG = Math.min(255, Math.max(0, nG));

					nB = Math.min(255, Math.max(0, nB));

					mPixels[nIdy * mBmpW + nIdx] = Color.argb(255, nR, nG, nB);

				}

			}

		}

		mBitmapLinear.setPixels(mPixels, 0, mBmpW, 0, 0, mBmpW, mBmpH);

		return mBitmapLinear;

	}



	// 锐化
	public static Bitmap sharpen(Bitmap mBitmap) {

		// The kernel sums to 1, so a flat area of 200 gives 1800 - 8*200 = 200. Neighbours are
		// read from a copy of the original pixels.
		int[] laplacian = new int[] { -1, -1, -1, -1, 9, -1, -1, -1, -1 };

		int mBmpW = mBitmap.getWidth(); // 获取图片宽

		int mBmpH = mBitmap.getHeight(); // 获取图片高

		Bitmap mBitmapLinear = Bitmap.createBitmap(mBmpW, mBmpH,
				Bitmap.Config.ARGB_8888);

		int nHeight = mBmpH;

		int nWidth = mBmpW;

		int nPixR, nPixG, nPixB;

		int nSumR = 0;

		int nSumG = 0;

		int nSumB = 0;

		int nPixColor;

		int nCount;

		int[] nPixels = new int[nWidth * nHeight]; // 原始数据

		mBitmap.getPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);

		int[] nSrcPixels = nPixels.clone();

		for (int i = 1; i < nHeight - 1; i++) {

			for (int j = 1; j < nWidth - 1; j++) {

				nCount = 0;

				nSumR = 0;

				nSumG = 0;

				nSumB = 0;

				for (int m = -1; m <= 1; m++) {

					for (int n = -1; n <= 1; n++) {

						nPixColor = nSrcPixels[(i + m) * nWidth + j + n];

						nPixR = Color.red(nPixColor);

						nPixG = Color.green(nPixColor);

						nPixB = Color.blue(nPixColor);

						nSumR += nPixR * laplacian[nCount];

						nSumG += laplacian[nCount] * nPixG;

						nSumB += laplacian[nCount] * nPixB;

						nCount++;

					}

				}

				// Edges push the kernel sum outside 0–255 in either direction: a 200 pixel
				// surrounded by 100s gives 1800 - 800 = 1000, which is clamped to 255.
				nSumR = Math.min(255, Math.max(0, nSumR));

				nSumG = Math.min(255, Math.max(0, nSumG));

				nSumB = Math.min(255, Math.max(0, nSumB));

				nPixels[i * nWidth + j] = Color.argb(255, nSumR, nSumG, nSumB);

			}

		}

		mBitmapLinear.setPixels(nPixels, 0, nWidth, 0, 0, nWidth, nHeight);

		return mBitmapLinear;

	}

}
