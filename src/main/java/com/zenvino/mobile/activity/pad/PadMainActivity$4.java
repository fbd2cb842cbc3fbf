/*
 * Runnable that looks for the map file in the app's external files directory. If the file is
 * absent, it starts a worker thread with that path and the activity's loading display. If the file
 * exists on a first run, a notice dialog is shown whose button opens settings, and isFirst is
 * recorded.
 */
package com.zenvino.mobile.activity.pad;

import android.app.AlertDialog;

import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.io.File;

class PadMainActivity$4 implements Runnable {
	final PadMainActivity activity;

	PadMainActivity$4(PadMainActivity activity) {
		this.activity = activity;
	}

	// Starts the map download if the map file is missing; on first run with an existing file, shows the update notice.
	public void run() {
		// A missing or empty isFirst setting counts as a first run.
		if (Tools.isNull(ZenvinoData.getSetting(
				PadMainActivity.mContext, "isFirst"))) {
					String path = this.activity.getApplication().getExternalFilesDir(null)
							+ File.separator + MC_Config.DEFAULT_MAPFILENAME;
							File file = new File(path);
							if (!file.exists()) {
								// Both missing-file branches pass the same path to a worker thread
								// and call startMapLoading; only the runnable class differs.
								new Thread(new PadMainActivity$4$1(this, path)).start();
								this.activity.startMapLoading();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										PadMainActivity.mContext);
								builder.setTitle(PadMainActivity.MC_SYS_alert_title);
								builder.setMessage(PadMainActivity.MC_HOME_updata_msg);
								builder.setNegativeButton(
										PadMainActivity.MC_SYS_alert_ok,
										new PadMainActivity$4$2(this));
								builder.show();
								// isFirst is stored only in this branch. If the file was missing
								// on a first run, the first-run check therefore repeats next time.
								ZenvinoData
								.addZenvinoSetting(
										this.activity.getApplicationContext(),
										"isFirst", "isFirst");
							}
				} else {
					String path = this.activity.getApplication().getExternalFilesDir(null)
							+ File.separator + MC_Config.DEFAULT_MAPFILENAME;
							File file = new File(path);
							// After the first run, an existing file causes no dialog and no
							// further work.
							if (!file.exists()) {
								new Thread(new PadMainActivity$4$3(this, path)).start();
								this.activity.startMapLoading();
							}
				}
	}
}
