package com.zenvino.mobile.activity.phone.mountain;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

class CopyOfMountainMainActivity$SurfaceCallback implements SurfaceHolder.Callback {
	final CopyOfMountainMainActivity activity;

	CopyOfMountainMainActivity$SurfaceCallback(CopyOfMountainMainActivity activity) {
		this.activity = activity;
	}

	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
		try {
			activity.camera = Camera.open();
			activity.camera.setDisplayOrientation(90);
			activity.camera.setPreviewDisplay(activity.surfaceView.getHolder());
			activity.camera.startPreview();
			activity.isPreview = true;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		if ((activity.camera != null) && (activity.isPreview)) {
			activity.camera.stopPreview();
			activity.camera.release();
		}
	}
}
