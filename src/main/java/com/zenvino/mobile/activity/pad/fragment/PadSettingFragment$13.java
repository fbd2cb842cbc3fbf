/*
 * Downloads the offline zip from the server, writes its image entries into the fragment's image
 * folder and its JSON entries into its JSON folder, then parses category.json. Progress goes
 * through fragment fields: totalSize comes from the downloader, and currentDownSize grows with
 * each chunk while handleDeal gets a message per chunk. changeStatus4 is posted before parsing,
 * and changeStatus5 is posted after parsing or on failure. A failure shows a network alert on the
 * UI thread and skips setting the first-start flag.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.os.Message;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.CatageJsonParse;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.tools.HttpDownloader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下載離線數據包並解壓，完成後解析分類文件
 * 
 */
class  PadSettingFragment$13 implements Runnable {
	/**
	 * Owning fragment whose paths, counters and handlers this task reads and updates.
	 */
	final PadSettingFragment fragment;

	PadSettingFragment$13(PadSettingFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		long st = new Date().getTime();
		System.out.println("###########startTiem:" + st);
		// Deleting and then calling mkdirs ensures the target folder exists before entries are
		// written into it.
		File file = new File(fragment.jsonPath);
		if (file.exists()) {
			file.delete();
		}
		file.mkdirs();
		File imgFile = new File(fragment.imgPath);
		if (imgFile.exists()) {
			imgFile.delete();
		}
		imgFile.mkdirs();
		
		String url = MC_Config.SERVER_HOST + "/poi/data/offline.zip";
		fragment.downLoadInputStream = HttpDownloader.getInputStreamFromUrl(url);
		// Read from the downloader's static field after the call above, so the order of these two
		// lines matters.
		fragment.totalSize = HttpDownloader.fileLengh;
		System.out.println("###########size:" + fragment.totalSize);
		
		try{
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fragment.downLoadInputStream));
			ZipEntry ze = null;
			while((ze = zin.getNextEntry()) != null) {
				String fName = ze.getName();
				
				// Entries not ending in "json" are written only if they are images; continue keeps
				// them out of the JSON branch.
				if(!fName.endsWith("json")){
					String lName = fName.toLowerCase();
					if(lName.endsWith(".jpg") || lName.endsWith(".png") || lName.endsWith(".jpeg") || lName.endsWith(".gif")){
						try {
							// Flattens the path to its last part, so "img/A.PNG" becomes "a.png"
							// under imgPath; image names are stored lowercased.
							String[] newnames = lName.replaceAll(File.separator, ":").replaceAll("/", ":").split(":");
							String newn = newnames[newnames.length - 1];
							File file3 = new File(fragment.imgPath + File.separator + newn);
							if(file3.exists()) file3.delete();
							file3.createNewFile();
							FileOutputStream fos = new FileOutputStream(file3);
							byte[] b = new byte[1024];
							int l = 0;
							// read returns -1 at the end of the current entry, so only this entry
							// is copied.
							while((l = zin.read(b)) != -1) {
								fos.write(b,0,l);
								
								fragment.currentDownSize += l;
								fragment.handleDeal.sendMessage(new Message());
							}
							
							fos.flush();
							fos.close();
						}catch(IOException e) {
							e.printStackTrace();
						}
					}
					continue;
				}
				
				if(fName.endsWith(".json")) {
					try {
						// Same flattening as for images, but the original case is kept.
						String[] newnames = fName.replaceAll(File.separator, ":").replaceAll("/", ":").split(":");
						String newn = newnames[newnames.length - 1];
						File file3 = new File(fragment.jsonPath + File.separator + newn);
						if(file3.exists()) file3.delete();
						file3.createNewFile();
						FileOutputStream fos = new FileOutputStream(file3);
						byte[] b = new byte[1024];
						int l = 0;
						while((l = zin.read(b)) != -1) {
							fos.write(b,0,l);
							
							fragment.currentDownSize += l;
							fragment.handleDeal.sendMessage(new Message());
						}
						
						fos.flush();
						fos.close();
					}catch(IOException e) {
						e.printStackTrace();
					}
				}
			}
			zin.close();
			
			// Parsing starts only after the zip is closed, when every entry has been written.
			CatageJsonParse parse = new CatageJsonParse(fragment.main, fragment.jsonPath, fragment.handlePase);
			fragment.changeStatus4.sendMessage(new Message());
			
			String path = fragment.jsonPath + File.separator + "category.json";
			// A parse error is only printed, and changeStatus5 is still sent.
			try {
				parse.init(path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			fragment.changeStatus5.sendMessage(new Message());
		}catch(Exception e) {
			e.printStackTrace();
			fragment.changeStatus5.sendMessage(new Message());
			fragment.main.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					fragment.main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
				}
			});
			return;
		}

		long et = new Date().getTime();
		System.out.println("###########et:" + et);
		System.out.println("###########et:" + (et - st));
		
		// Reached only when extraction did not throw.
		MC_Config.appIsFirstStart = true;
	}
}
