/*
 * Packs each sport from getUploadSportList into JSON and posts it to a server. uploadFiel starts a
 * background thread that fills each sport through toJsonFile and toLocationJson. It then writes
 * the sport to a file and sends that file with TextUploadUtil. A successful reply marks the sport
 * in the database. All methods share the one SportDbOpter made in the constructor.
 */
package com.zenvino.mobile.tools.sking;

import android.content.Context;

import com.zenvino.mobile.common.data.BaseData;
import com.zenvino.mobile.common.data.chat.SportDbOpter;
import com.zenvino.mobile.common.data.chat.SportRun;
import com.zenvino.mobile.common.data.chat.SportRunLoction;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.TextUploadUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地运动生成JSONobject文件 并动过http上传服务器
 * */
public class SportUpladUtil  {
	Context mContext;
	SportDbOpter db=null;
	public SportUpladUtil(Context mContext){
		this.mContext=mContext;
		db=new SportDbOpter(mContext);
	}
	
	/**
	 * Changes the given sport in place by adding a runList array built from its runs. A sportId
	 * that is not numeric throws NumberFormatException.
	 */
	public void toJsonFile(JSONObject sport) throws JSONException {
			String sportId=sport.getString("sportId");
			List<SportRun> runList=db.getSportRunList(Integer.parseInt(sportId));
			JSONArray jsonRunList=new JSONArray();			
			for (SportRun sportRun : runList) {
				JSONObject runJson=new JSONObject();
				runJson.put("runId",sportRun.getRunId() );
				runJson.put("sportId",sportId);
				runJson.put("susSpeed",sportRun.getSusSpeed() );
				runJson.put("maxSpeed",sportRun.getMaxSpeed());
				runJson.put("avgSpeed", sportRun.getAvgSpeed());
				runJson.put("distance", sportRun.getDistance());
				runJson.put("vertical", sportRun.getVertical());
				runJson.put("calories", sportRun.getCalories());
				runJson.put("liftTime", sportRun.getLiftTime());
				runJson.put("slopTime", sportRun.getSlopTime());
				runJson.put("restTime", sportRun.getRestTime());
				runJson.put("airTime", sportRun.getAirTime());
				runJson.put("jump", sportRun.getJump());	
				runJson.put("dehydration", sportRun.getDehydration());	
				//添加runlocationLIst
				jsonRunList.put(toLocationJson(runJson));
			}
			sport.put("runList",jsonRunList);
	}
	
	/**
	 * Looks up the run's points by runId and adds them to runJson as a locationList array. It
	 * returns the same object, so the caller can put it straight into its list.
	 */
	public JSONObject toLocationJson(JSONObject runJson) throws JSONException {
		String runId=runJson.getString("runId");
		List<SportRunLoction> locationList=db.getSportRunLocationList(runId);
		JSONArray locationStr=new JSONArray();
		for (SportRunLoction sportRunLoction : locationList) {
			JSONObject locationJson=new JSONObject();
			locationJson.put("locationId", sportRunLoction.getLocationId());
			locationJson.put("runId", sportRunLoction.getRunId());
			locationJson.put("sportId", sportRunLoction.getSportId());
			locationJson.put("longitude", sportRunLoction.getLongitude());
			locationJson.put("latitude", sportRunLoction.getLatitude());
			locationJson.put("altitude", sportRunLoction.getAltitude());
			locationStr.put(locationJson);
		}
		runJson.put("locationList", locationStr);
		return runJson;
	 }
	
	
	// 采用自定义工具类TextUploadUtil实现上传文件的功能
		public void uploadFiel(){
		 		// Everything runs on a new thread, so the method returns at once and the caller
		 		// gets no result.
		 		new Thread(new Runnable(){
		 			@Override
		 			public void run() {
		 				BaseData baseData=null;
		 				//上传JSON文件
		 				String userName=ZenvinoData.getUserInfo(mContext).get("userName").toString();	
		 				db.updateSportName(userName);
		 				JSONArray sportList=db.getUploadSportList();
		 				// One params map serves the whole loop: user_id and userName stay fixed
		 				// and only sport_id is overwritten for each sport.
		 				TreeMap<String, String> params = new TreeMap<String, String>();
		 				params.put("user_id", ZenvinoData.getUserInfo(mContext).get("userId").toString());
		 				params.put("userName", ZenvinoData.getUserInfo(mContext).get("userName").toString());
		 				baseData=new BaseData();
		 				for (int i = 0; i < sportList.length(); i++) {
		 				// Each sport has its own try block, so a failure is printed and the loop
		 				// moves on to the next sport.
		 				try {
		 					JSONObject jsonSport =	sportList.getJSONObject(i);
		 					params.put("sport_id", jsonSport.getString("sportId"));
		 					toJsonFile(jsonSport);
		 					// For example, sportId 12 gives sport12.json in the app's external
		 					// files directory. Any earlier file with that name is deleted and
		 					// recreated before writing.
		 					String pathTemp=mContext.getExternalFilesDir(null) + File.separator + "sport"+jsonSport.getString("sportId")  + ".json";
		 					File file = new File(pathTemp);
		 					 if (file.exists()) {
		 						 file.delete();
		 					}
		 					 file.createNewFile();
		 					 writeFile(pathTemp, jsonSport.toString());
		 					// The baseData from the previous sport is passed in and replaced by
		 					// the returned object.
		 					baseData=new TextUploadUtil().uploadFile(file,params,mContext, baseData, "uploadUserSport",2);
		 					// An HTTP_STATUS of 2 ends the whole thread, so the remaining sports
		 					// in this pass are not sent.
		 					if (baseData.HTTP_STATUS==2) {
								return ;
							}
		 					// Only a successful reply marks a sport as uploaded, and the id comes
		 					// from the reply's JSON, not from the local sport.
		 					if (baseData.isSuccess()) {
		 						String sportId=baseData.json.getString("sportId");
		 						if (sportId!=null) {
		 							db.updateUploadSport(Integer.parseInt(sportId));
		 						}
		 					}		 					 
		 				} catch (Exception e) {
		 						e.printStackTrace();
		 				}
		 				}
		 			}
		 		}).start();   
		}
		//将字符串写入到文本文件中
		 public void writeFile(String filePath, String sets) throws IOException {
		       // Overwrites the file with the text followed by a line separator.
		       FileWriter fw = new FileWriter(filePath);
		    PrintWriter out = new PrintWriter(fw);
		       out.write(sets);
		    out.println();
		       fw.close();
		       out.close();
		 }
}
