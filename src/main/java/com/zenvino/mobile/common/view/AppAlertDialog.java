package com.zenvino.mobile.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenvino.mobile.common.lang.LangFragment;

/**
 * 提示框: an alert with the app's title and an OK button; tells its listener how it was closed
 * ("ok", or "cancel" when dismissed with the back key).
 */
public class AppAlertDialog {

	/** 关闭提示框时调用 */
	public interface OnDialogCloseListener {
		void onClick(String result);
	}

	private Context context;
	private String message = "";
	private OnDialogCloseListener listener;

	public AppAlertDialog(Context context) {
		this.context = context;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOnDialogCloseListener(OnDialogCloseListener listener) {
		this.listener = listener;
	}

	public void show() {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(LangFragment.MC_SYS_alert_title);
		build.setMessage(message);
		build.setPositiveButton(LangFragment.MC_SYS_alert_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				close("ok");
			}
		});
		build.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				close("cancel");
			}
		});
		build.create().show();
	}

	private void close(String result) {
		if (listener != null) {
			listener.onClick(result);
		}
	}
}
