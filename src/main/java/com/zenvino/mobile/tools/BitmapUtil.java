/*
 * Builds bitmaps from images. One helper stacks a source bitmap over a faded, vertically flipped
 * copy of its lower half; the other renders a Drawable into a new bitmap. Both return null instead
 * of throwing when the input is missing, zero-sized, or bitmap creation fails.
 */
package com.zenvino.mobile.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
	public static Bitmap createReflectedBitmap(Bitmap u) {
		if (u == null) {
			return null;
		}

		Bitmap reflectedBitmap = null;

		int w1 = u.getWidth();
		int h1 = u.getHeight();

		int w2 = u.getWidth();
		// The reflection band is a third of the source height. For example, a 300x300 source gives
		// a 300x400 result, and the 150-row flipped half drawn at y=300 is cut off at the bottom
		// edge.
		int h2 = u.getHeight() / 3;

		if ((w1 == 0) || (h1 == 0)) {
			return null;
		}

		Matrix matrix = new Matrix();
		matrix.preScale(1.0F, -1.0F);

		try {
			// lower half of the source, flipped vertically
			Bitmap flippedBitmap = Bitmap.createBitmap(u, 0, h1 / 2, w1, h1 / 2,
					matrix, false);
			if (flippedBitmap == null) {
				return null;
			}
			reflectedBitmap = Bitmap.createBitmap(w2, h1 + h2 + 0,
					Bitmap.Config.ARGB_8888);
			if (reflectedBitmap == null) {
				return null;
			}

			Canvas cas = new Canvas(reflectedBitmap);
			cas.drawBitmap(u, 0.0F, 0.0F, null);
			cas.drawBitmap(flippedBitmap, 0.0F, h1 + 0, null);

			Paint p = new Paint();
			p.setAntiAlias(true);
			LinearGradient sl = new LinearGradient(0.0F, h1, 0.0F,
					reflectedBitmap.getHeight() + 0, 1895825407, 16777215,
					Shader.TileMode.MIRROR);
			p.setShader(sl);
			// DST_IN keeps the reflection pixels already drawn, scaled by the gradient's alpha,
			// and leaves the source area above h1 untouched.
			p.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN));
			cas.drawRect(0.0F, h1, w1, reflectedBitmap.getHeight() + 0, p);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return reflectedBitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		return drawableToBitmap(drawable, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
	}

	public static Bitmap drawableToBitmap(Drawable drawable, int width,
			int height) {
		if ((drawable == null) || (width <= 0) || (height <= 0)) {
			return null;
		}
		// -1 is the opaque pixel format, so opaque drawables get RGB_565 with no alpha channel,
		// while all others use ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() == -1 ? Bitmap.Config.RGB_565
				: Bitmap.Config.ARGB_8888;

		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(width, height, config);
			if (bitmap != null) {
				Canvas canvas = new Canvas(bitmap);
				drawable.setBounds(0, 0, width, height);
				drawable.draw(canvas);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
