package com.zenvino.mobile.activity.phone.mountain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

final class CopyOfMountainMainActivity$TakePictureCallback implements
		Camera.PictureCallback {
	final CopyOfMountainMainActivity activity;

	private CopyOfMountainMainActivity$TakePictureCallback(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
		try {
			Bitmap localBitmap = BitmapFactory.decodeByteArray(paramArrayOfByte, 0,
					paramArrayOfByte.length);
			File localFile = new File(Environment.getExternalStorageDirectory(),
					System.currentTimeMillis() + ".jpg");
			FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
			localBitmap
					.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
			localFileOutputStream.close();
			paramCamera.stopPreview();
			paramCamera.startPreview();
		} catch (Exception localException) {
			localException.printStackTrace();
			paramCamera.startPreview();
		}
	}
}
