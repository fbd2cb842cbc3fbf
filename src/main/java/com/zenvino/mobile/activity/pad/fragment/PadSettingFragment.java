/*
 * Runs a tablet settings screen whose left column has five entries (language, agreement, store
 * rating, version check, data update) and whose right side switches between a language panel, an
 * agreement web page and an update panel. Clicks go through lineBtn, which calls setSelectBtn to
 * move the highlight and then shows one right-hand panel. The language slider snaps to one of
 * three positions and saves the choice through changeLangHand. The version check runs HttpHelper
 * on a worker thread and hands its result to showMsgHeader as a Bundle holding flag, message and
 * an optional json string. The data update starts in requestGetClientVersionServer, after which a
 * chain of handlers (changeStatus, handleDeal, changeStatus4, changeStatus5, handlePase) animates
 * stage labels and a wave view, sharing totalSize, isFinsh and the stored POI_CURRENT_VERSION and
 * POI_LAST_VERSION settings; onCreateView must run first because it assigns main and every view
 * the rest uses.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.view.AppAlertDialog;
import com.zenvino.mobile.common.view.AppAlertDialog.OnDialogCloseListener;
import com.zenvino.mobile.common.view.WaveView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.Zenvino;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.HttpHelper;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The handlers below are anonymous inner classes and so keep a reference to the fragment; the
 * annotation turns off the lint warning about that pattern.
 */
@SuppressLint("HandlerLeak")
public class PadSettingFragment extends Fragment {

	// 左边视图id
	private TextView fragTitle;
	/**
	 * Left-column entries; lineBtn tells them apart by comparing the clicked view's identity
	 * against these fields.
	 */
	RelativeLayout langBtn;
	RelativeLayout aboutBtn;
	RelativeLayout evalBtn;
	RelativeLayout versionBtn;
	RelativeLayout updateBtn;
	/**
	 * Badge shown by checkVersion when the stored last and current version settings differ, and
	 * hidden once an update finishes in handlePase.
	 */
	ImageView updateRedIcon;

	private TextView langText;
	private TextView aboutText;
	private TextView evaluationText;
	private TextView versionText;
	private TextView updateText;
	/**
	 * Each entry has a back image and a selg image; setSelectBtn hides the back image and shows
	 * the selg image of the chosen entry, and does the reverse for the one it leaves.
	 */
	private ImageView langBack;
	private ImageView aboutBack;
	private ImageView evaluationBack;
	private ImageView versionBack;
	private ImageView updateBack;
	private ImageView langSelg;
	private ImageView aboutSelg;
	private ImageView evaluationSelg;
	private ImageView versionSelg;
	private ImageView updateSelg;
	private TextView titleTagfr;
	private TextView titleTagen;
	private TextView titleTagde;
	/**
	 * Shows the bundled agreement HTML page that matches the stored language.
	 */
	WebView webView;

	// 右边视图id
	LinearLayout langLayout;
	RelativeLayout agreementLayout;
	RelativeLayout updateLayout;
	/**
	 * After snapping, the slider sits at 0, 50 or 99, meaning fr, en and de in that order.
	 */
	SeekBar langSeekbar;
	/**
	 * Holds the worker thread most recently started by requestGetClientVersionServer; each call
	 * replaces it with a new thread.
	 */
	private Thread downLoadData;

	/**
	 * Shows the waiting text, then MC_SET_title_update_parseing while handlePase reports progress,
	 * and is cleared once that progress rounds to 99 or more.
	 */
	TextView textWait;
	Button btnUpdates;
	View updateView;
	WaveView waveView;
	View backWaveview;
	private TextView textTitle;
	/**
	 * Five stage labels that changeStatus5 recolours; stepText below them carries the running
	 * progress text.
	 */
	TextView stepText1;
	TextView stepText2;
	TextView stepText3;
	TextView stepText4;
	TextView stepText5;
	TextView stepText;

	private View parentView;

	/**
	 * Starts at 0, so the language entry counts as selected from the beginning and a first tap on
	 * it makes setSelectBtn return false.
	 */
	private int leftSelectIndex = 0;

	/**
	 * Assigned in onCreateView; until then every method that touches main would fail.
	 */
	PadMainActivity main;

	Handler mHandle = new Handler();

	/**
	 * Folders under the app's external files directory, filled in by onCreateView.
	 */
	String imgPath = "";
	String jsonPath = "";

	InputStream downLoadInputStream;

	/**
	 * handleDeal turns totalSize into a percentage of a fixed total of 120; changeStatus puts both
	 * counters back to 0 when an update starts.
	 */
	int currentDownSize = 0;
	int totalSize = 0;

	/**
	 * Set once completion has been handled, either by handlePase or by the last stage band of
	 * changeStatus5, so that handlePase does not run its completion block a second time;
	 * changeStatus clears it.
	 */
	boolean isFinsh = false;

	/**
	 * One-shot request, used up in onResume, to open the update panel the next time the fragment
	 * resumes.
	 */
	public boolean isFirstEnter = false;

	View.OnClickListener lineBtn = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Panels switch only when setSelectBtn reports a real change, so tapping the entry
			// that is already selected does nothing.
			if (langBtn == arg0) {
				if (setSelectBtn(0)) {
					langLayout.setVisibility(View.VISIBLE);
					updateLayout.setVisibility(View.GONE);
					agreementLayout.setVisibility(View.GONE);
				}
			} else if (arg0 == aboutBtn) {
				if (setSelectBtn(1)) {
					// Only "en" and "fr" have their own agreement pages; any other stored value,
					// including an unknown one, loads the German page.
					String lang = ZenvinoData.getSettingLanguage(main);
					if (lang.equals("en")) {
						webView.loadUrl("file:///android_asset/html/agreement_en.html");
					} else if (lang.equals("fr")) {
						webView.loadUrl("file:///android_asset/html/agreement_fr.html");
					} else {
						webView.loadUrl("file:///android_asset/html/agreement_de.html");
					}

					langLayout.setVisibility(View.GONE);
					updateLayout.setVisibility(View.GONE);
					agreementLayout.setVisibility(View.VISIBLE);
				}
			} else if (arg0 == evalBtn) {
				// The result of setSelectBtn is not checked here, so the store page opens on every
				// tap, even when this entry is already selected.
				setSelectBtn(2);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.zenvino.mobile"));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (arg0 == versionBtn) {
				setSelectBtn(3);
				checkAppVersion();
			} else if (arg0 == updateBtn) {
				// The flag has to be set before checkVersion runs, because checkVersion then
				// returns early and hides the red badge.
				MC_Config.appPadUpdateSettingIsClick = true;
				checkVersion();
				if (setSelectBtn(4)) {
					langLayout.setVisibility(View.GONE);
					agreementLayout.setVisibility(View.GONE);
					updateLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	// 松开滑块后吸附到最近的语言位置
	Runnable touchRunnable = new Runnable() {
		@Override
		public void run() {
			int progress = langSeekbar.getProgress();
			// Snaps to the closest of the three stops; for example progress 60 becomes 50 and
			// sends message 1 (en), 20 becomes 0 (fr), and 80 becomes 99 (de).
			if (progress < 25) {
				langSeekbar.setProgress(0);
				changeLangHand.sendEmptyMessage(0);
			} else if (progress < 75) {
				langSeekbar.setProgress(50);
				changeLangHand.sendEmptyMessage(1);
			} else {
				langSeekbar.setProgress(99);
				changeLangHand.sendEmptyMessage(2);
			}
		}
	};

	// 判断当前选择语言并更换
	Handler changeLangHand = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			// Message codes match touchRunnable: 0 is fr, 1 is en, and every other value falls
			// through to de.
			int what = arg0.what;
			String lang = "";
			if (what == 0) {
				lang = "fr";
			} else if (what == 1) {
				lang = "en";
			} else {
				lang = "de";
			}

			// Saves the choice under POI_LAST_LANG's sibling key POI_LANG first, then asks the
			// activity to show its language-change alert and refresh its texts.
			ZenvinoData.addZenvinoSetting(main, "POI_LANG", lang);
			main.sendAlertMessage(PadMainActivity.MC_SET_change_language_msg);
			main.changeLanguageValue();
		}

	};

	Handler showMsgHeader = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			// Stops the loading indicator that requestServer started, whatever the outcome.
			main.stopLoading();
			Bundle header = arg0.getData();
			boolean flag = header.getBoolean("flag");
			String msg = header.getString("message");
			if (flag) {
				String json = header.getString("json");
				try {
					// Only the first object of the returned array is read.
					JSONArray jsonAry = new JSONArray(json);
					JSONObject lang = jsonAry.getJSONObject(0);
					String sysCode = lang.getString("SystemCode");
					// When the record belongs to this app's system code, its VersionCode is
					// compared as an integer with the app's current version code.
					if (sysCode.equals("POI_APP_PAD_ANDROID")) {
						int code = Integer
								.parseInt(lang.getString("VersionCode"));
						int currentVersionCode = Integer.parseInt(Zenvino.MC_APP_android_pad_current_version);
						// When the codes match, the update is marked as downloaded, the server's
						// name and three descriptions are copied into the activity's static texts,
						// and the " xxx" / " xxxx" placeholders are filled in; for example, with
						// current version 12, a template containing " xxx" gets " 12" in its
						// place.
						if (code == currentVersionCode) {
							ZenvinoData.setPadUpdateDownloaded(main, true);
							PadMainActivity.MC_SET_title_update_name = lang
									.getString("VersionName");
							PadMainActivity.MC_SET_version_desc = lang
									.getString("VersionDescE");
							PadMainActivity.MC_SET_version_desc_fr = lang
									.getString("VersionDescF");
							PadMainActivity.MC_SET_version_desc_de = lang
									.getString("VersionDescG");
							PadMainActivity.MC_SET_title_version = PadMainActivity.MC_SET_title_version_end
									.replace(" xxx", " "
											+ Zenvino.MC_APP_android_pad_current_version);
							PadMainActivity.MC_SET_title_not_new_desc = PadMainActivity.MC_SET_title_not_new.replace(
									" xxxx", " "
											+ Zenvino.MC_APP_android_pad_current_version);
							// Falls back to the went-wrong text when no English description was
							// stored.
							if (PadMainActivity.MC_SET_version_desc == null) {
								PadMainActivity.MC_SET_version_desc = PadMainActivity.MC_SET_went_wrong;
							}
							main.saveAppTitles();
						} else {
							ZenvinoData.setPadUpdateDownloaded(main, false);
							main.sendAlertMessage(msg);
						}

						// Returning here keeps the generic message handling below from also
						// running for a matched record.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached when the system code did not match or the JSON could not be parsed; the
				// new-business message gets a dialog and any other message gets a plain alert, and
				// both mark the update as downloaded.
				if (msg.equals(PadMainActivity.MC_SET_version_new_buss)) {

					ZenvinoData.setPadUpdateDownloaded(main, true);
					AppAlertDialog aletDialog = new AppAlertDialog(main);
					aletDialog.setMessage(PadMainActivity.MC_SET_version_new_buss);
					// The close listener is empty, so dismissing the dialog has no further effect.
					aletDialog.setOnDialogCloseListener(new OnDialogCloseListener() {
						@Override
						public void onClick(String result) {
						}
					});
					aletDialog.show();
				} else {
					ZenvinoData.setPadUpdateDownloaded(main, true);
					main.sendAlertMessage(msg);
				}
			} else {
				// A failed request only shows its message and leaves the stored download state as
				// it was.
				main.sendAlertMessage(msg);
			}
		}
	};

	int postion = 1;

	Handler changeStatus = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			// Acts only on postion 1, which requestGetClientVersionServer sends; any other value
			// is ignored.
			int postion = arg0.getData().getInt("postion");
			if (postion == 1) {
				// Clears the counters and isFinsh before the new run, shows the wait text and the
				// wave, and queues handleDeal, which reads totalSize when it runs.
				totalSize = 0;
				currentDownSize = 0;
				isFinsh = false;
				textWait.setVisibility(View.VISIBLE);
				waveView.setVisibility(View.VISIBLE);
				handleDeal.sendEmptyMessage(0);
			}
		}
	};

	Handler changeStatus4 = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			// Wraps the incoming what value in a fresh message with a total of 120 and forwards it
			// to changeStatus5.
			Message msg = new Message();
			msg.what = arg0.what;
			msg.getData().putInt("total", 120);
			changeStatus5.sendMessage(msg);
		}
	};

	Handler changeStatus5 = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			Message msg = new Message();

			int totals = arg0.getData().getInt("total");
			// The index is split into bands of 20: 0–19, 20–39, 40–59, 60–79, 80–99 and 100 and
			// up, and percent is the offset inside the band.
			int index = arg0.what;
			int percent = 0;
			boolean flag = false;
			// From 100 upward the last stage is finished: offset 10 marks stepText5, offsets 6 to
			// 9 recolour stepText1 to stepText4, and any offset above 5 sets isFinsh.
			if (index > 99) {
				percent = (index - 100);
				if (percent == 20) {
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_additional));
					stepText.setText(StringGet
							.get("label_step_in_proc2"));
					flag = true;
				} else if (percent == 10) {
					stepText5.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 9) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 8) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 7) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 6) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				}

				if (!flag) {
					// The progress text shows the raw offset over 5; for example index 107 shows "
					// 7/5".
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}

				if (percent > 5) {
					isFinsh = true;
				}
			} else if (index > 79) {
				// Band 80–99 closes stepText4: offset 5 gives it the end colour, offset 10 the tip
				// colour, and offsets 6 to 9 recolour the other labels in turn.
				percent = (index - 80);
				if (percent == 20) {
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_additional));
					stepText.setText(StringGet
							.get("label_step_in_proc2"));
					flag = true;
				} else if (percent == 10) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 9) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 8) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 7) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 6) {
					stepText5.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 5) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tips_color_end));
				}

				if (!flag) {
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}
			} else if (index > 59) {
				// Band 60–79 does the same for stepText3, with offsets 6 to 9 cycling through
				// stepText4, 5, 1 and 2.
				percent = (index - 60);
				if (percent == 20) {
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_additional));
					stepText.setText(StringGet.get("label_step_in_proc2"));
					flag = true;
				} else if (percent == 10) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 9) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 8) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 7) {
					stepText5.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 6) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 5) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tips_color_end));
				}

				if (!flag) {
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}
			} else if (index > 39) {
				// Band 40–59 does the same for stepText2, with offsets 6 to 9 cycling through
				// stepText3, 4, 5 and 1.
				percent = (index - 40);

				if (percent == 20) {
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_additional));
					stepText.setText(StringGet.get("label_step_in_proc2"));
					flag = true;
				} else if (percent == 10) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 9) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 8) {
					stepText5.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 7) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 6) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 5) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tips_color_end));
				}

				if (!flag) {
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}
			} else if (index > 19) {
				// Band 20–39 does the same for stepText1, with offsets 6 to 9 cycling through
				// stepText2, 3, 4 and 5.
				percent = (index - 20);
				if (percent == 20) {
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_additional));
					stepText.setText(StringGet.get("label_step_in_proc2"));
					flag = true;
				} else if (percent == 10) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 9) {
					stepText5.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText5.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 8) {
					stepText4.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText4.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 7) {
					stepText3.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText3.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 6) {
					stepText2.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText2.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 5) {
					stepText1.setTextColor(getResources().getColor(
							R.color.step_check_icon));
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tips_color_end));
				}

				if (!flag) {
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}
			} else {
				// Below 20 the index is used directly: stepText1 keeps the tip background up to 14
				// and gets the end colour at 15.
				percent = (index);

				if (percent < 15) {
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tip_color));
				} else if (percent == 15) {
					stepText1.setBackgroundColor(getResources().getColor(
							R.color.step_check_tips_color_end));
				}
				if (!flag) {
					stepText.setText(new StringBuilder(StringGet
							.get("label_step_in_proc"))
							.append("  " + percent + "/5").toString());
				}
			}

			// 未到阶段末尾时继续推进下一步
			if (percent != 19 && percent != 59 && percent != 39
					&& percent != 79 && percent != 99) {
				// Every band begins at a multiple of 20, so an offset of 19 ends the chain; for
				// example, a start at index 25 ticks from 25 up to 39, one step every 100 ms, and
				// then stops.
				msg.what = index + 1;
				msg.getData().putInt("total", totals);
				sendMessageDelayed(msg, 100);
			}

		}
	};

	View.OnClickListener toNewsPage = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The update button starts the data update flow.
			requestGetClientVersionServer();
		}
	};

	Handler handleDeal = new Handler() {
		@Override
		public void handleMessage(Message arg0) {

			// Treats 120 as the full size; for example totalSize 119 gives ceil(99.17) = 100,
			// which counts as complete.
			int percent = (int) Math
					.ceil(((float) totalSize / (float) 120) * 100);

			if (percent > 99) {
				percent = 0;

				// On completion the app's current version code is stored as POI_CURRENT_VERSION,
				// the update is marked as downloaded, and percent is reset to 0 so the stage
				// animation starts again from the first band.
				int currentVersionCode = Integer.parseInt(Zenvino.MC_APP_android_pad_current_version);
				ZenvinoData.addZenvinoSetting(main, "POI_CURRENT_VERSION",String.valueOf(currentVersionCode));
				ZenvinoData.setPadUpdateDownloaded(main, true);
			} else {
				// Otherwise the value is rounded; for example totalSize 30 gives round(25.0) = 25,
				// which starts changeStatus5 in the 20–39 band at offset 5.
				percent = Math.round(100 / (float) 120 * (float) totalSize);
			}

			// Only when percent is between 5 and 9 are both wave views resized to 80% of the
			// display width minus 2 and half of that width minus 2; for example a 1280-pixel width
			// gives 1022 by 509.
			if (percent >= 5 && percent < 10) {
				WindowManager wm = main.getWindowManager();

				int width = (int) (wm.getDefaultDisplay().getWidth() * 0.8) - 2;

				int height = (width / 2) - 2;

				LayoutParams p = new LayoutParams(width, height);
				backWaveview.setLayoutParams(p);
				waveView.setLayoutParams(p);
			}
			// The percent goes out as the message's what value after one second, through
			// changeStatus4, to changeStatus5.
			changeStatus4.sendEmptyMessageDelayed(percent, 1000);
		}

	};

	// 根据解析进度移动波浪线，完成后更新版本记录
	Handler handlePase = new Handler() {
		@Override
		public void handleMessage(Message arg0) {
			// Expects a message whose data bundle carries total and index for the parsing
			// progress.
			int total = arg0.getData().getInt("total");
			int index = arg0.getData().getInt("index");
			int height = updateView.getHeight();
			// Works out to height times (1 − index/total); for example height 400, index 50 and
			// total 200 give 300, and the wave receives half of that, 150.
			float moveLine = height - index * 1.0f / total * 100.0f
					* (height * 1.0f / 100.0f);
			// Progress as a rounded percentage; in the same example 100/200 × 50 gives 25.
			int round = Math.round(100.0f / total * index);
			if (round >= 99) {
				textWait.setText("");
			} else {
				textWait.setText(PadMainActivity.MC_SET_title_update_parseing);
			}
			System.out.println("total:" + moveLine / 2.0f);
			waveView.setMoveLine(moveLine / 2.0f);
			// The completion block runs only while isFinsh is false, so a later report at 99 or
			// more repeats nothing.
			if (round >= 99 && !isFinsh) {
				// An empty message has what 0, which starts the stage animation again from the
				// first band.
				changeStatus5.sendMessage(new Message());
				textWait.setVisibility(View.VISIBLE);
				waveView.setVisibility(View.GONE);
				backWaveview.setVisibility(View.VISIBLE);
				try {
					main.sendAlertMessage(StringGet.get("data_update_complate"));
					// Copying the current version into POI_LAST_VERSION makes the two settings
					// equal, so checkVersion hides the badge from then on.
					String currentVersion = ZenvinoData.getSetting(main, "POI_CURRENT_VERSION");
					ZenvinoData.addZenvinoSetting(main, "POI_LAST_VERSION", currentVersion);
					updateRedIcon.setVisibility(View.INVISIBLE);
					main.updateIcon.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				isFinsh = true;
			}
		}
	};

	/**
	 * Looks up this app's own package through PackageManager and returns its versionName.
	 */
	final String getVersion() {
		PackageManager manager = main.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(main.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}

	/**
	 * The version check is just the server request in requestServer.
	 */
	final void checkAppVersion() {
		requestServer();
	}

	/**
	 * Binds every view from parentView and attaches the listeners; it needs parentView inflated
	 * and runs before initLangValue, which uses these fields.
	 */
	private void initComponse() {

		// 左边视图初始化
		fragTitle = (TextView) parentView.findViewById(R.id.fragment_title);
		agreementLayout = (RelativeLayout) parentView
				.findViewById(R.id.dav_home_agreement_layout);
		langBtn = (RelativeLayout) parentView
				.findViewById(R.id.setting_left_lang);
		aboutBtn = (RelativeLayout) parentView
				.findViewById(R.id.setting_left_about);
		evalBtn = (RelativeLayout) parentView
				.findViewById(R.id.setting_left_evaluation);
		versionBtn = (RelativeLayout) parentView
				.findViewById(R.id.setting_left_version);
		updateBtn = (RelativeLayout) parentView
				.findViewById(R.id.setting_left_update);
		updateRedIcon = (ImageView) parentView.findViewById(R.id.updateRedIcon);

		langText = (TextView) parentView
				.findViewById(R.id.setting_left_lang_text);
		aboutText = (TextView) parentView
				.findViewById(R.id.setting_left_about_text);
		evaluationText = (TextView) parentView
				.findViewById(R.id.setting_left_evaluation_text);
		versionText = (TextView) parentView
				.findViewById(R.id.setting_left_version_text);
		updateText = (TextView) parentView
				.findViewById(R.id.setting_left_update_text);

		langBack = (ImageView) parentView
				.findViewById(R.id.setting_left_lang_back);
		aboutBack = (ImageView) parentView
				.findViewById(R.id.setting_left_about_back);
		evaluationBack = (ImageView) parentView
				.findViewById(R.id.setting_left_evaluation_back);
		versionBack = (ImageView) parentView
				.findViewById(R.id.setting_left_version_back);
		updateBack = (ImageView) parentView
				.findViewById(R.id.setting_left_update_back);

		langSelg = (ImageView) parentView
				.findViewById(R.id.setting_left_lang_selg);
		aboutSelg = (ImageView) parentView
				.findViewById(R.id.setting_left_about_selg);
		evaluationSelg = (ImageView) parentView
				.findViewById(R.id.setting_left_evaluation_selg);
		versionSelg = (ImageView) parentView
				.findViewById(R.id.setting_left_version_selg);
		updateSelg = (ImageView) parentView
				.findViewById(R.id.setting_left_update_selg);

		titleTagfr = (TextView) parentView
				.findViewById(R.id.setting_right_lang_english_tag);
		titleTagen = (TextView) parentView
				.findViewById(R.id.setting_right_lang_francais_tag);
		titleTagde = (TextView) parentView
				.findViewById(R.id.setting_right_lang_deutsch_tag);

		// All five entries share one listener, which branches on the clicked view.
		langBtn.setOnClickListener(lineBtn);
		aboutBtn.setOnClickListener(lineBtn);
		evalBtn.setOnClickListener(lineBtn);
		versionBtn.setOnClickListener(lineBtn);
		updateBtn.setOnClickListener(lineBtn);

		// 右边视图初始化
		langLayout = (LinearLayout) parentView
				.findViewById(R.id.setting_right_lang_layout);
		langSeekbar = (SeekBar) parentView
				.findViewById(R.id.setting_right_seekBar);
		// Returning false lets the SeekBar still handle dragging itself; on finger lift or hover
		// exit the snapping runnable is posted.
		langSeekbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mHandle.postAtTime(touchRunnable, 100L);
				} else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
					mHandle.postAtTime(touchRunnable, 100L);
				}
				return false;
			}
		});
		updateLayout = (RelativeLayout) parentView
				.findViewById(R.id.setting_right_update_layout);
		textWait = (TextView) parentView.findViewById(R.id.setting_text_wait);
		btnUpdates = (Button) parentView
				.findViewById(R.id.setting_btn_update_start);
		updateView = parentView.findViewById(R.id.setting_update_view);
		btnUpdates.setOnClickListener(toNewsPage);
		waveView = (WaveView) parentView
				.findViewById(R.id.setting_page_update_choice);
		backWaveview = parentView
				.findViewById(R.id.setting_page_update_backgroup);

		// Both wave layers are drawn partly see-through.
		waveView.setAlpha(0.7f);
		backWaveview.setAlpha(0.7f);

		textTitle = (TextView) parentView
				.findViewById(R.id.setting_page_update_title);

		stepText1 = (TextView) parentView
				.findViewById(R.id.setting_page_update_etape1);
		stepText2 = (TextView) parentView
				.findViewById(R.id.setting_page_update_etape2);
		stepText3 = (TextView) parentView
				.findViewById(R.id.setting_page_update_etape3);
		stepText4 = (TextView) parentView
				.findViewById(R.id.setting_page_update_etape4);
		stepText5 = (TextView) parentView
				.findViewById(R.id.setting_page_update_etape5);

		stepText = (TextView) parentView
				.findViewById(R.id.setting_page_update_text);

		agreementLayout = (RelativeLayout) parentView
				.findViewById(R.id.dav_home_agreement_layout);
		webView = (WebView) parentView.findViewById(R.id.dav_home_wb_agreement);
		// The agreement pages are shown on a transparent background with JavaScript turned on.
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		webView.getSettings().setJavaScriptEnabled(true);// 允许JavaScript执行

	}

	/**
	 * Applies fonts and localised texts to every label and moves the slider to the stored
	 * language; it needs initComponse to have run first.
	 */
	final void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		fragTitle.setText(PadMainActivity.MC_HOME_left_title_set);

		langText.setTypeface(main.solexBolType);
		aboutText.setTypeface(main.solexBolType);
		evaluationText.setTypeface(main.solexBolType);
		versionText.setTypeface(main.solexBolType);
		updateText.setTypeface(main.solexBolType);

		langText.setText(PadMainActivity.MC_SET_set_language);
		aboutText.setText(PadMainActivity.MC_SET_set_about);
		evaluationText.setText(PadMainActivity.MC_SET_set_evaluation);
		versionText.setText(PadMainActivity.MC_SET_set_version);
		updateText.setText(PadMainActivity.MC_SET_set_update);

		titleTagfr.setTypeface(main.solexRelType);
		titleTagen.setTypeface(main.solexRelType);
		titleTagde.setTypeface(main.solexRelType);
		titleTagen.setText(PadMainActivity.MC_SET_language_en);
		titleTagde.setText(PadMainActivity.MC_SET_language_de);
		titleTagfr.setText(PadMainActivity.MC_SET_language_fr);

		// The slider positions follow touchRunnable's bands: en at 50, fr at 1 (which snaps to 0
		// when touched), and any other value at 99.
		String currentLang = ZenvinoData.getSettingLanguage(main);
		if (currentLang.equals("en")) {
			langSeekbar.setProgress(50);
		} else if (currentLang.equals("fr")) {
			langSeekbar.setProgress(1);
		} else {
			langSeekbar.setProgress(99);
		}

		textWait.setTypeface(main.solexBolType);
		btnUpdates.setTypeface(main.solexBolType);
		btnUpdates.setText(StringGet.get("data_update_btn_start"));
		textWait.setText(StringGet.get("data_update_data_times"));
		textTitle.setTypeface(main.solexBolType);
		stepText1.setTypeface(main.solexRelType);
		stepText2.setTypeface(main.solexRelType);
		stepText3.setTypeface(main.solexRelType);
		stepText4.setTypeface(main.solexRelType);
		stepText5.setTypeface(main.solexRelType);
		stepText.setTypeface(main.solexRelType);

		textTitle.setText(StringGet.get("data_update_title"));
		stepText1.setText(StringGet.get("label_stage1"));
		stepText2.setText(StringGet.get("label_stage2"));
		stepText3.setText(StringGet.get("label_stage3"));
		stepText4.setText(StringGet.get("label_stage4"));
		stepText5.setText(StringGet.get("label_stage5"));
		// The progress text starts at "  0/5" before any update runs.
		stepText.setText(StringGet.get("label_step_in_proc") + "  0/5");
	}

	// 重置进度并开始数据更新
	final void requestGetClientVersionServer() {
		// Calling handleMessage directly runs the reset at once on the calling thread, so counters
		// and isFinsh are cleared before the worker thread starts.
		currentDownSize = 0;
		Message message = new Message();
		message.getData().putInt("postion", 1);
		changeStatus.handleMessage(message);
		// The worker for the download is started on a new thread kept in downLoadData.
		downLoadData = new Thread(new PadSettingFragment$13(this));
		downLoadData.start();

	}

	private void requestServer() {
		// Without network access only an alert is shown and no request is made.
		if (!Tools.isAccessNetwork(main)) {
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		} else {
			main.startLoading();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread; every outcome is packed into a Bundle and posted to
					// showMsgHeader, which updates the views on the handler's thread.
					Message headerMs = new Message();

					Bundle headerBundle = new Bundle();
					BaseData baseData = new BaseData();
					// 请求服务器数据并获取响应信息
					baseData = HttpHelper.requestToParse(main,
							"getNewVersion", new HashMap<String, String>(),
							baseData);
					// HTTP_STATUS 2 is reported as a failure with the service error text.
					if (baseData.HTTP_STATUS == 2) {
						headerBundle.putBoolean("flag", false);
						headerBundle.putString("message",
								StringGet.get("error_service_invade"));
						headerMs.setData(headerBundle);
						showMsgHeader.sendMessage(headerMs);
					} else if (baseData.isSuccess()) {
						headerBundle.putBoolean("flag", true);
						headerBundle.putString("message",
								StringGet.get("error_service_invade"));
						headerBundle.putString("json",
								baseData.json.toString());
						headerMs.setData(headerBundle);
						showMsgHeader.sendMessage(headerMs);
					} else if (!baseData.getReturnCode().equals("0000")) {
						headerBundle.putBoolean("flag", false);
						headerBundle.putString("message",
								baseData.getReturnMessage());
						headerMs.setData(headerBundle);
						showMsgHeader.sendMessage(headerMs);
					} else {
						headerBundle.putBoolean("flag", true);
						headerBundle.putString("message",
								baseData.getReturnMessage());
						headerMs.setData(headerBundle);
						showMsgHeader.sendMessage(headerMs);
					}
				}
			}).start();
		}
	}

	// 设置选中按钮并把其他按钮切换为未选中
	final boolean setSelectBtn(int index) {
		// Returns true only when the selection actually changes; for example going from 0 to 4
		// restores the language entry's back image and shows the update entry's selg image.
		boolean flag = false;

		if (leftSelectIndex != index) {
			if (leftSelectIndex == 0) {
				langBack.setVisibility(View.VISIBLE);
				langSelg.setVisibility(View.INVISIBLE);
			} else if (leftSelectIndex == 1) {
				aboutBack.setVisibility(View.VISIBLE);
				aboutSelg.setVisibility(View.INVISIBLE);
			} else if (leftSelectIndex == 2) {
				evaluationBack.setVisibility(View.VISIBLE);
				evaluationSelg.setVisibility(View.INVISIBLE);
			} else if (leftSelectIndex == 3) {
				versionBack.setVisibility(View.VISIBLE);
				versionSelg.setVisibility(View.INVISIBLE);
			} else if (leftSelectIndex == 4) {
				updateBack.setVisibility(View.VISIBLE);
				updateSelg.setVisibility(View.INVISIBLE);
			}

			// The index is stored between clearing the old entry and highlighting the new one, so
			// both branch chains read the correct value.
			leftSelectIndex = index;
			flag = true;

			if (leftSelectIndex == 0) {
				langBack.setVisibility(View.INVISIBLE);
				langSelg.setVisibility(View.VISIBLE);
			} else if (leftSelectIndex == 1) {
				aboutBack.setVisibility(View.INVISIBLE);
				aboutSelg.setVisibility(View.VISIBLE);
			} else if (leftSelectIndex == 2) {
				evaluationBack.setVisibility(View.INVISIBLE);
				evaluationSelg.setVisibility(View.VISIBLE);
			} else if (leftSelectIndex == 3) {
				versionBack.setVisibility(View.INVISIBLE);
				versionSelg.setVisibility(View.VISIBLE);
			} else if (leftSelectIndex == 4) {
				updateBack.setVisibility(View.INVISIBLE);
				updateSelg.setVisibility(View.VISIBLE);
			}
		}
		return flag;

	}

	public void checkVersion() {
		// Once the update entry has been clicked in this run, the badge stays hidden no matter
		// what versions are stored.
		if (MC_Config.appPadUpdateSettingIsClick) {
			updateRedIcon.setVisibility(View.INVISIBLE);
			return;
		}

		String currentVersionCode = ZenvinoData.getSetting(main, "POI_LAST_VERSION");
		String dbVersionCode = ZenvinoData.getSetting(main,"POI_CURRENT_VERSION");

		// The badge shows only while the last completed data version and the current one differ.
		if (currentVersionCode.equals(dbVersionCode)) {
			updateRedIcon.setVisibility(View.INVISIBLE);
		} else {
			updateRedIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it, because the fragment manager adds the
		// returned view itself.
		parentView = inflater.inflate(R.layout.pad_act_main_settings,container, false);
		main = (PadMainActivity) this.getActivity();

		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg";
		jsonPath = main.getExternalFilesDir(null) + File.separator + "poiJson";

		// initComponse has to run before initLangValue, which reads the views it binds.
		initComponse();
		initLangValue();

		return parentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only passes the call to the superclass; showing or hiding the fragment changes nothing
		// here.
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The badge is checked again on every resume so it reflects versions stored while the
		// screen was away.
		checkVersion();

		// The flag is cleared first so the update panel opens only once for each request.
		if (isFirstEnter) {
			isFirstEnter = false;
			if (setSelectBtn(4)) {
				langLayout.setVisibility(View.GONE);
				agreementLayout.setVisibility(View.GONE);
				updateLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void saveBitmap(String path, String name) {
		// Does nothing when the source image is missing; otherwise it writes a scaled copy with
		// the same name into a thumb subfolder.
		File img = new File(path + File.separator + name);
		if (img.exists()) {
			try {
				File dir = new File(path + File.separator + "thumb");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The source is decoded and scaled by ImageUtile.getimage with the values 600 and
				// 300.
				Bitmap bitmap = ImageUtile.getimage(path + File.separator + name, 600.0f, 300.0f);
				File thumb = new File(path + File.separator + "thumb" + File.separator + name);
				// Any existing thumbnail is deleted first so the new file replaces it.
				if (thumb.exists()) {
					thumb.delete();
				}
				FileOutputStream out = new FileOutputStream(thumb);
				// PNG is lossless, so the quality value 60 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);// 保存到out
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
