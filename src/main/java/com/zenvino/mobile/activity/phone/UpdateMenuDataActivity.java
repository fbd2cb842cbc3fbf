/*
 * Downloads an offline POI zip archive, unpacks its images and JSON files into app-specific
 * external storage, then parses the category JSON while a wave view and a five-stage label show
 * progress. Tapping the update button checks network access and calls
 * requestGetClientVersionServer, which does the download and unzip on a worker thread. That thread
 * reports back through Handler fields created when the activity is built, so their handleMessage
 * bodies run on the main thread. The download raises the wave to half height, and parse progress
 * sent to handlePase carries it to the top. A dialog then closes the activity.
 */
package com.zenvino.mobile.activity.phone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.offline.CatageJsonParse;
import com.zenvino.mobile.common.view.WaveView;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.HttpDownloader;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateMenuDataActivity extends BaseActivity {

	private Button topLeftBtn;
	private TextView textTitle;
	private ImageView homeBtn;

	private TextView topTitle;
	Button btnUpdates;
	TextView leftTitle;

	String imgPath = "";
	String jsonPath = "";

	View updateView;
	WaveView waveView;
	View backWaveview;
	TextView stepText1, stepText2, stepText3, stepText4, stepText5, stepText,
			textWait;

	@Override
	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_item_updata_my_phone);
		ActivityManagerTool.getActivityManager().add(this);
		// Images are unpacked into poiImg and JSON files into poiJson, both under
		// getExternalFilesDir; jsonPath is also handed to CatageJsonParse later.
		imgPath = getExternalFilesDir(null) + File.separator + "poiImg";
		jsonPath = getExternalFilesDir(null) + File.separator + "poiJson";
		initComponse();
		initLangValue();
	}

	private void initComponse() {
		textWait = (TextView) findViewById(R.id.textWaitFor);
		textTitle = (TextView) findViewById(R.id.textTitle);
		btnUpdates = (Button) findViewById(R.id.btnUpdates);

		leftTitle = (TextView) findViewById(R.id.leftTitle);
		homeBtn = (ImageView) findViewById(R.id.homeBtn);

		
		topTitle = (TextView) findViewById(R.id.topTitle);
		topLeftBtn = (Button) findViewById(R.id.topLeftBtn);
		updateView = findViewById(R.id.updateView);

		leftTitle.setOnClickListener(goHome);
		
		btnUpdates.setOnClickListener(toNewsPage);
		
		waveView = (WaveView) findViewById(R.id.waveView);
		backWaveview = findViewById(R.id.backWaveview);
		stepText1 = (TextView) findViewById(R.id.stepText1);
		stepText2 = (TextView) findViewById(R.id.stepText2);
		stepText3 = (TextView) findViewById(R.id.stepText3);
		stepText4 = (TextView) findViewById(R.id.stepText4);
		stepText5 = (TextView) findViewById(R.id.stepText5);
		stepText = (TextView) findViewById(R.id.stepText);

		homeBtn.setVisibility(View.GONE);
		topLeftBtn.setVisibility(View.GONE);

	}

	private void initLangValue() {
		
		topTitle.setTypeface(solexBolType);
		leftTitle.setTypeface(solexRelType);

		topTitle.setText(StringGet.get("data_update_title"));

		textWait.setTypeface(solexBolType);
		textTitle.setTypeface(solexBolType);
		btnUpdates.setTypeface(solexBolType);
		btnUpdates.setText(StringGet.get("data_update_btn_start"));
		textWait.setText(StringGet.get("data_update_data_times"));
		stepText1.setTypeface(solexRelType);
		stepText2.setTypeface(solexRelType);
		stepText3.setTypeface(solexRelType);
		stepText4.setTypeface(solexRelType);
		stepText5.setTypeface(solexRelType);
		stepText.setTypeface(solexRelType);
		stepText1.setText(StringGet.get("label_stage1"));
		stepText2.setText(StringGet.get("label_stage2"));
		stepText3.setText(StringGet.get("label_stage3"));
		stepText4.setText(StringGet.get("label_stage4"));
		stepText5.setText(StringGet.get("label_stage5"));
		stepText.setText(StringGet.get("label_step_in_proc") + "  " + "0/5");
		textTitle.setText(StringGet.get("data_update_title"));
		leftTitle.setText(StringGet.get("common_btn_colse"));

		// Stores the "isFirst" setting every time the screen texts are built.
		ZenvinoData.addZenvinoSetting(getApplicationContext(), "isFirst", "isFirst");

	}

	final void requestGetClientVersionServer() {

		// Reset so each run's percentage starts from zero, since handleDeal divides this counter
		// by totalSize.
		currentDownSize = 0;

		// changeStatus.handleMessage is called directly rather than sent, so stage 1 is drawn on
		// the caller's thread before the worker starts. The "postion" extra is never read: the
		// handler prints the field postion (1/5) and then sets it to 4.
		Message message = new Message();
		message.getData().putInt("postion", 1);
		changeStatus.handleMessage(message);
		downLoadData = new Thread(new Runnable() {
			@Override
			public void run() {
				long st = new Date().getTime();
				System.out.println("###########startTiem:" + st);
				File file = new File(jsonPath);
				if (file.exists()) {
					file.delete();
				}
				file.mkdirs();
				File file2 = new File(imgPath);
				if (file2.exists()) {
					file2.delete();
				}
				file2.mkdirs();
				downLoadInputStream = HttpDownloader
						.getInputStreamFromUrl(MC_Config.DATA_HOST + "/poi/data/offline.zip");
				// The length is read from HttpDownloader's static fileLengh after the stream is
				// opened.
				totalSize = HttpDownloader.fileLengh;
				System.out.println("###########size:" + totalSize);
				try {
					ZipInputStream zis = new ZipInputStream(
							new BufferedInputStream(downLoadInputStream));
					ZipEntry zenrty;
					while ((zenrty = zis.getNextEntry()) != null) {
						String zn = zenrty.getName();
						// A name that ends in "json" but not ".json" fails both branches and is
						// skipped.
						if (!zn.endsWith("json")) {
							if (zn.toLowerCase().endsWith(".jpg")
									|| zn.toLowerCase().endsWith(".png")
									|| zn.toLowerCase().endsWith(".jpeg")
									|| zn.toLowerCase().endsWith(".gif")) {
								try {
									// Both the platform separator and '/' become ':' and only the
									// last segment is kept, so "img/Sub/A.PNG" is written as
									// "a.png" directly under imgPath. Only image names are
									// lowercased.
									String fileNamePathArry = zn.toLowerCase()
											.replaceAll(File.separator, ":")
											.replaceAll("/", ":").split(":")[zn
											.toLowerCase()
											.replaceAll(File.separator, ":")
											.replaceAll("/", ":").split(":").length - 1];
									File imgFile = new File(imgPath
											+ File.separator + fileNamePathArry);
									if (imgFile.exists()) {
										imgFile.delete();
									}
									imgFile.createNewFile();
									FileOutputStream out = new FileOutputStream(
											imgFile);
									byte[] buffer = new byte[1024];
									int readSize;
									// Every chunk adds its uncompressed byte count and posts one
									// message to handleDeal, so the display refreshes once per
									// read of up to 1024 bytes.
									while ((readSize = zis.read(buffer)) != -1) {
										out.write(buffer, 0, readSize);
										currentDownSize = currentDownSize
												+ readSize;
										handleDeal.sendMessage(new Message());
									}
									out.flush();
									out.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							continue;
						}
						if (zn.endsWith(".json")) {
							try {
								// Uses the same last-segment rule but keeps the case, so
								// "data/category.json" lands at jsonPath/category.json, the file
								// init reads below.
								String fileNamePathArry = zn
										.replaceAll(File.separator, ":")
										.replaceAll("/", ":").split(":")[zn
										.replaceAll(File.separator, ":")
										.replaceAll("/", ":").split(":").length - 1];
								File jsonFile = new File(jsonPath
										+ File.separator + fileNamePathArry);
								if (jsonFile.exists()) {
									jsonFile.delete();
								}
								jsonFile.createNewFile();
								FileOutputStream out = new FileOutputStream(
										jsonFile);
								byte[] buffer = new byte[1024];
								int readSize;
								while ((readSize = zis.read(buffer)) != -1) {
									out.write(buffer, 0, readSize);
									currentDownSize = currentDownSize
											+ readSize;
									handleDeal.sendMessage(new Message());
								}
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					zis.close();

					// The parser is given handlePase, which receives its progress as "total" and
					// "index" extras.
					CatageJsonParse init = new CatageJsonParse(
							getApplicationContext(), jsonPath, handlePase);

					// Queued before parsing starts, so stage 4 shows 4/5 and moves postion to 5
					// ahead of any handlePase message.
					Message message4 = new Message();
					changeStatus4.sendMessage(message4);
					String filePath = jsonPath + File.separator
							+ "category.json";
					try {
						init.init(filePath);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message message5 = new Message();
					changeStatus5.sendMessage(message5);
				} catch (Exception e) {
					e.printStackTrace();
					changeStatus5.sendMessage(new Message());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							sendAlertMessage(MC_SYS_network_exception_msg);
						}
					});
					return;
				}

				long et = new Date().getTime();

				System.out.println("###########et:" + et);
				System.out.println("###########et:" + (et - st));
				// Reached only when nothing escaped the zip block above.
				MC_Config.appIsFirstStart = true;

			}
		});

		downLoadData.start();

	}

	/**
	 * Set once an update starts; goHome then asks for confirmation instead of closing directly.
	 */
	boolean isUpdate = false;

	View.OnClickListener toNewsPage = new View.OnClickListener() {

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			boolean isAcess = Tools
					.isAccessNetwork(getApplicationContext());
			// stopLoading runs on both branches.
			if (!isAcess) {
				stopLoading();
				sendAlertMessage(MC_SYS_network_exception_msg);
			} else {
				isUpdate = true;
				leftTitle.setTextColor(getResources().getColor(
						R.color.gray3));
				waveView.setVisibility(View.VISIBLE);
				waveView.start();
				textWait.setVisibility(View.VISIBLE);
				requestGetClientVersionServer();
				stopLoading();
				btnUpdates.setVisibility(View.INVISIBLE);
			}

		}
	};
	private Thread downLoadData;
	InputStream downLoadInputStream;
	int currentDownSize = 0;
	int totalSize = 0;
	/**
	 * Guards handlePase so the completion dialog and the version copy happen once, even when
	 * several messages reach 99 percent or more.
	 */
	boolean isFinsh = false;
	Handler changeStatus = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			stepText1.setTextColor(getResources()
					.getColor(R.color.progreess_color1));
			stepText.setText(StringGet.get("label_step_in_proc")
					+ "  " + postion + "/5");
			postion = 4;
		}
	};

	Handler changeStatus4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			stepText2.setTextColor(getResources()
					.getColor(R.color.progreess_color1));
			stepText3.setTextColor(getResources()
					.getColor(R.color.progreess_color1));
			stepText4.setTextColor(getResources()
					.getColor(R.color.progreess_color1));
			stepText.setText(StringGet.get("label_step_in_proc")
					+ "  " + postion + "/5");
			postion = 5;
		}
	};
	Handler changeStatus5 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			stepText5.setTextColor(getResources()
					.getColor(R.color.progreess_color1));
			stepText.setText(StringGet.get("label_step_in_proc")
					+ "  " + postion + "/5");
		}
	};
	/**
	 * Stage counter shared by changeStatus, changeStatus4 and changeStatus5. Each prints it and
	 * the first two advance it, so the label reads 1/5, 4/5, 5/5 in call order.
	 */
	int postion = 1;

	Handler handleDeal = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			float current = 0;
			current = ((float) currentDownSize);
			// The expected total is the reported length scaled by a fixed factor. Example:
			// totalSize 1,000,000 and currentDownSize 544,500 give a total near 1,089,000, so a is
			// about 50 and baifen is 25. With height 400 the line sits at 400 − 25 × 4 = 300.
			float total = ((float) totalSize * 1.0889996f);
			float a = (current / total) * 100;

			// Halving keeps download progress in the lower half of the view; parsing fills the
			// upper half.
			int baifen = (int) a / 2;

			int height = updateView.getHeight();

			float moveLine = height
					- ((float) baifen * ((float) height / 100.f));
			// A truncated 99 is shown as 100 percent.
			if (((int) a) == 99) {
				textWait.setText(MC_SET_title_update_percent + " 100%");
			} else {
				textWait.setText(MC_SET_title_update_percent + "   "
						+ ((int) a) + "%");
			}
			// The wave stops moving once the ratio passes 100, while the text keeps updating.
			if (a < 100) {
				waveView.setMoveLine(moveLine);
			}
		}
	};

	Handler handlePase = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			int index = msg.getData().getInt("index");
			int height = updateView.getHeight();

			// This is height at index 0 and 0 at index == total. Halved below, it runs from
			// height/2, where the download left the line, up to 0. Example: height 400, total 10
			// and index 5 give 200, passed as 100, with baifen 50.
			float moveLine = height
					- (index * 1.0f / total * 100.0f * ((float) height / 100.f));
			int baifen = Math.round(100.0f / total * index);

			if (baifen >= 99) {
				textWait.setText("");

			} else {
				textWait.setText(MC_SET_title_update_parseing);

			}
			System.out.println("total:" + (moveLine / 2));
			waveView.setMoveLine((moveLine / 2));
			if (baifen >= 99 && isFinsh == false) {
				Message message5 = new Message();
				changeStatus5.sendMessage(message5);
				textWait.setVisibility(View.VISIBLE);
				waveView.setVisibility(View.GONE);
				backWaveview.setVisibility(View.VISIBLE);
				try {
					// The current version setting is copied to the last version only once parsing
					// reaches 99 percent.
					String settingval = ZenvinoData.getSetting(getApplicationContext(),
							"POI_CURRENT_VERSION");
					ZenvinoData.addZenvinoSetting(getApplicationContext(),
							"POI_LAST_VERSION", settingval);
					adb = new AlertDialog.Builder(UpdateMenuDataActivity.this);
					adb.setTitle(MC_SYS_alert_title);
					adb.setMessage(StringGet.get("data_update_complate"));
					adb.setNegativeButton(MC_SYS_alert_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									finish();
									overridePendingTransition(
											R.anim.activity_open,
											R.anim.hold);
								}
							});
					adb.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isFinsh = true;
			}
		}
	};
	AlertDialog.Builder adb;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirmation whether or not an update is running. Every key returns false
		// without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			initStopUpdate();
		}
		return false;
	}

	View.OnClickListener goHome = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isUpdate) {
				initStopUpdate();
			} else {
				finish();
				overridePendingTransition(R.anim.activity_open, R.anim.hold);

			}
		}
	};

	public void initStopUpdate() {

		// The positive button finishes with the same transition as the other exits. The negative
		// button only dismisses the dialog, so a running update continues.
		new AlertDialog.Builder(this)
				.setMessage(StringGet.get("data_update_data_times"))
				.setPositiveButton(MC_SYS_alert_ok,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								overridePendingTransition(R.anim.activity_open,
										R.anim.hold);
							}
						})
				.setNegativeButton(MC_SYS_alert_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).create().show();

	}

}
