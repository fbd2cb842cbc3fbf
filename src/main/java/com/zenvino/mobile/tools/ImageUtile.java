/*
 * Bitmap helpers for photos and effects. saveBitmap chains the others: getimage reads a file
 * subsampled toward a 480x800 box, and compressImage re-encodes it as JPEG until it fits about 100
 * KB. getBitmapDegree reads the EXIF rotation so the bitmap can be turned upright, and the result
 * is written as a timestamped JPEG. fastblur is a separate stack blur that averages each pixel
 * over a triangle-weighted window, first along rows, then along columns.
 */
package com.zenvino.mobile.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImageUtile {

	/**
	 * Drawable 转 Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A bitmap-backed drawable hands back its own bitmap, so the caller shares it with the
		// drawable.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so the size is raised to at least 1 because
		// createBitmap rejects sizes of zero or below.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 居中裁剪成正方形
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// For 300x200 this gives wh 200, retX 50 and retY 0, which keeps the centre square.
		int wh = w > h ? h : w;
		int retX = w > h ? (w - h) / 2 : 0;
		int retY = w > h ? 0 : (h - w) / 2;
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}

	/**
	 * 压缩图片到 size KB 以内 (JPEG)
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Quality drops 100, 90 and so on down to 10 at most, and the loop stops at 10 even if the
		// data is still too big. The integer division lets size 100 accept up to 102399 bytes.
		while (baos.toByteArray().length / 1024 > size && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The returned bitmap is decoded from the JPEG bytes, so it carries the compression loss.
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 按 480x800 取样读取图片并压缩
	 */
	public static Bitmap getimage(String srcPath) {
		return getimage(srcPath, 480f, 800f);
	}

	/**
	 * 按 ww x hh 取样读取图片并压缩到 100KB
	 */
	public static Bitmap getimage(String srcPath, float ww, float hh) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and allocates no pixels.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		int be = 1;
		// Landscape images compare width to ww and the others compare height to hh. For example,
		// 4000x3000 with ww 480 gives be 8, and 3000x4000 with hh 800 gives 5, which the decoder
		// rounds down to the power of two 4.
		if (w > h && w > ww) {
			be = (int) (w / ww);
		} else if (w <= h && h > hh) {
			be = (int) (h / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		// An unreadable file leaves outWidth and outHeight at -1, so be stays 1 and this decode
		// returns null.
		if (bitmap == null) {
			return null;
		}
		return compressImage(bitmap, 100);
	}

	/**
	 * 压缩图片并保存到 dir，返回新文件路径
	 * @param srcPath 原图
	 * @param dir
	 * @param name 文件名前缀
	 * @return
	 * @throws IOException
	 */
	public static String saveBitmap(String srcPath, String dir, String name) throws IOException {
		Bitmap bitmap = getimage(srcPath);
		if (bitmap == null) {
			throw new FileNotFoundException(srcPath);
		}
		// The rotation is read from the original file because the recompressed bitmap has no EXIF
		// data.
		int degree = getBitmapDegree(srcPath);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		File path = new File(dir);
		if (!path.exists()) {
			path.mkdirs();
		}
		// The millisecond timestamp keeps repeated saves with the same prefix from replacing each
		// other.
		File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
		return file.getAbsolutePath();
	}

	/**
	 * 照片的旋转角度 (EXIF)
	 */
	public static int getBitmapDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Any orientation other than the three plain rotations, mirrored ones included, leaves
			// degree at 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			// An unreadable file also yields 0, so the image is saved unrotated.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 模糊 (stack blur)
	 * @param context
	 * @param sentBitmap
	 * @param radius
	 * @return
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		// The blur works on a mutable ARGB_8888 copy, so sentBitmap is left unchanged; a radius
		// below 1 returns the copy unblurred.
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int wm = w - 1;
		int hm = h - 1;
		int wh = w * h;
		int div = radius + radius + 1;

		int r[] = new int[wh];
		int g[] = new int[wh];
		int b[] = new int[wh];
		int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
		int vmin[] = new int[Math.max(w, h)];

		// divsum is (radius+1) squared, the sum of the weights 1..radius+1..1; radius 2 gives
		// weights 1,2,3,2,1, which sum to 9. dv turns a weighted sum into its average by table
		// lookup.
		int divsum = (div + 1) >> 1;
		divsum *= divsum;
		int dv[] = new int[256 * divsum];
		for (i = 0; i < 256 * divsum; i++) {
			dv[i] = (i / divsum);
		}

		yw = yi = 0;

		int[][] stack = new int[div][3];
		int stackpointer;
		int stackstart;
		int[] sir;
		int rbs;
		int r1 = radius + 1;
		int routsum, goutsum, boutsum;
		int rinsum, ginsum, binsum;

		// The row pass stores triangle-weighted averages in r, g and b, which the column pass then
		// reads.
		for (y = 0; y < h; y++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			for (i = -radius; i <= radius; i++) {
				// Window positions left of column 0 reuse column 0.
				p = pix[yi + Math.min(wm, Math.max(i, 0))];
				sir = stack[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);
				rbs = r1 - Math.abs(i);
				rsum += sir[0] * rbs;
				gsum += sir[1] * rbs;
				bsum += sir[2] * rbs;
				// outsum holds the left half of the window plus the centre, and insum holds the
				// right half. Each step subtracts outsum and adds insum, so the weighted sum moves
				// one pixel without summing the window again.
				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}
			stackpointer = radius;

			for (x = 0; x < w; x++) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				// stackstart is the slot of the pixel leaving on the left, which is refilled with
				// the pixel entering on the right.
				stackstart = stackpointer - radius + div;
				sir = stack[stackstart % div];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (y == 0) {
					// The entering column, clamped to the last column, is computed on row 0 and
					// reused for every later row.
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				p = pix[yw + vmin[x]];

				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackpointer = (stackpointer + 1) % div;
				sir = stack[(stackpointer) % div];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi++;
			}
			yw += w;
		}
		for (x = 0; x < w; x++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			// The column pass starts radius rows above the first row, and Math.max clamps those
			// positions to row 0.
			yp = -radius * w;
			for (i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;

				sir = stack[i + radius];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				rbs = r1 - Math.abs(i);

				rsum += r[yi] * rbs;
				gsum += g[yi] * rbs;
				bsum += b[yi] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				if (i < hm) {
					yp += w;
				}
			}
			yi = x;
			stackpointer = radius;
			for (y = 0; y < h; y++) {
				// The original alpha is kept while the column-averaged channels are written back
				// into pix.
				pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stackstart = stackpointer - radius + div;
				sir = stack[stackstart % div];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (x == 0) {
					// vmin now holds the start offset of the entering row, clamped to the last
					// row; it is filled for column 0 and reused for the other columns.
					vmin[y] = Math.min(y + r1, hm) * w;
				}
				p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackpointer = (stackpointer + 1) % div;
				sir = stack[stackpointer];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi += w;
			}
		}

		// The blurred pixels replace those of the copy, which is returned.
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
