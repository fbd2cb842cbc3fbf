/*
 * Stores and reads recorded sport sessions, their runs, the GPS points of each run, and two
 * separate point caches in a local SQLite database through precompiled statements and raw queries.
 * The constructor opens the database into a static handle, so every instance works on whichever
 * database was opened last, and close() shuts that shared handle. Inserts return the new row id,
 * updates and deletes return whether any row changed, and queries copy cursor rows into model
 * objects, SkyLocation values or a JSONArray. Coordinates are bound and read as text throughout.
 */
package com.zenvino.mobile.common.data.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvino.mobile.common.data.sky.SkyLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportDbOpter {

	/**
	 * Static, so it is shared by all instances and replaced each time the constructor runs.
	 */
	private static SQLiteDatabase db;// 数据库对象
	private SportSQLiteHelper sqlHelper;// 继承SQLiteOpenHelper的类的实例

	public SportDbOpter(Context context) {

		super();
		// 第一个参数：上下文对象，第二个参数：数据库的名字，第三个参数：游标工厂，第四个参数：数据库版本
		sqlHelper = new SportSQLiteHelper(context, "sportDb", null,
				2);
		// A writable handle is opened once here and reused by every method, so no method reopens
		// or checks it.
		db = sqlHelper.getWritableDatabase();
	}


	//删除赛道方式
	public boolean deleteRunSport(int sportId) {
		// Returns true only when at least one run row with this id was deleted; an id that matches
		// nothing gives false.
		boolean flag = false;
		String delSql = "delete from  tbl_sport_run where runId=?";
		SQLiteStatement stat = db.compileStatement(delSql);

		stat.bindLong(1, sportId);

		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}
	//删除运动方式
	public boolean deleteSport(int sportId) {
		// Deletes only the tbl_sport row; its runs and location rows are not touched here.
		boolean flag = false;
		String delSql = "delete from  tbl_sport where sportId=?";
		SQLiteStatement stat = db.compileStatement(delSql);

		stat.bindLong(1, sportId);

		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}
	//删除赛道坐标方式
	public boolean deleteSportRunLocation(int locationId) {
		// executeUpdateDelete reports the affected row count, so false means no location had this
		// id.
		boolean flag = false;
		String delSql = "delete from  tbl_sport_run_location  where locationId=?";
		SQLiteStatement stat = db.compileStatement(delSql);
		stat.bindLong(1, locationId);

		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	//删除缓存赛道坐标方式（清空整个缓存表）
	public boolean deleteSportRunCacheLocation(int locationId) {
		boolean flag = false;
		// The statement has no WHERE clause and binds nothing, so the whole cache table is emptied
		// whatever locationId is passed; an already empty table returns false.
		String delSql = "delete from  tbl_sport_run_location_cache";
		SQLiteStatement stat = db.compileStatement(delSql);

		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	//删除challenge缓存坐标
	public boolean deleteChallengeRunCacheLocation() {
		// Empties the whole challenge cache; returns false when the table already had no rows.
		boolean flag = false;
		String delSql = "delete from  tbl_challenge_location";
		SQLiteStatement stat = db.compileStatement(delSql);

		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	//添加运动方式
	public long addSport(Sport sport) {
		// executeInsert returns the new row id, or -1 if the insert fails; bindString needs
		// non-null values, so each Sport field must be set.
		long result = -1;
		String addSql = "insert into tbl_sport(userName,createTime,endTime,isUpload)values(?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1,sport.getUserName());
		stat.bindString(2, sport.getCreateTime());
		stat.bindString(3, sport.getEndTime());
		stat.bindString(4, sport.getIsUpload());
		result = stat.executeInsert();
		return result;
	}

	//添加缓存运动赛道坐标
	public long addSportRunCacheLocation(SkyLocation skyLocation) {
		// Each double is bound as its String.valueOf text, so 116.39 is stored as "116.39".
		long result = -1;
		String addSql = "insert into tbl_sport_run_location_cache(longitude,latitude,altitude)values(?,?,?)";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1, String.valueOf(skyLocation.longitude));
		stat.bindString(2, String.valueOf(skyLocation.latitude));
		stat.bindString(3, String.valueOf(skyLocation.altitude));
		result = stat.executeInsert();
		return result;
	}

	//添加challenge缓存坐标
	public long addChallengeRunCacheLocation(SkyLocation skyLocation) {
		// Same layout as the run cache but written to the challenge table, which getLastLocation
		// and both challenge list reads use.
		long result = -1;
		String addSql = "insert into tbl_challenge_location(longitude,latitude,altitude)values(?,?,?)";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1, String.valueOf(skyLocation.longitude));
		stat.bindString(2, String.valueOf(skyLocation.latitude));
		stat.bindString(3, String.valueOf(skyLocation.altitude));
		result = stat.executeInsert();
		return result;
	}


	/**
	 * Unlike the cache inserts, the coordinates are already strings on the model and are bound as
	 * given, together with the run and sport ids they belong to.
	 */
	public long addSportRunLocation(SportRunLoction tem) {
		long result = -1;
		String addSql = "insert into tbl_sport_run_location(runId,sportId,longitude,latitude,altitude)values(?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindLong(1, tem.getRunId());
		stat.bindLong(2, tem.getSportId());
		stat.bindString(3, tem.getLongitude());
		stat.bindString(4, tem.getLatitude());
		stat.bindString(5, tem.getAltitude());
		result = stat.executeInsert();
		return result;
	}


	/**
	 * Inserts every point of the list under the same runId and sportId inside one transaction,
	 * compiling a fresh statement for each point; an empty list commits nothing.
	 */
	public void addSportRunLocationList(List<SkyLocation> skyLocationsList, long sportId, long runId) {
		db.beginTransaction();
		for (SkyLocation location : skyLocationsList) {
			String addSql = "insert into tbl_sport_run_location(runId,sportId,longitude,latitude,altitude)values(?,?,?,?,?)";
			SQLiteStatement stat = db.compileStatement(addSql);
			stat.bindLong(1, runId);
			stat.bindLong(2, sportId);
			stat.bindString(3, String.valueOf(location.longitude));
			stat.bindString(4, String.valueOf(location.latitude));
			stat.bindString(5, String.valueOf(location.altitude));
			// 执行批量插入操作
			stat.executeInsert();
		}
		// Marking the transaction successful before ending it is what commits the inserts; without
		// it endTransaction would roll them all back.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	//添加运动赛道
	public long addSportRun(SportRun run) {
		// The thirteen placeholders are bound in column order, with sportId as a long and every
		// statistic as text, so the bind indexes must follow the column list.
		long result = -1;
		String addSql = "insert into tbl_sport_run(sportId,susSpeed,maxSpeed,avgSpeed,distance,vertical,calories,liftTime,slopTime,restTime,jump,airTime,dehydration)values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindLong(1, run.getSportId());
		stat.bindString(2, run.getSusSpeed());
		stat.bindString(3, run.getMaxSpeed());
		stat.bindString(4, run.getAvgSpeed());
		stat.bindString(5, run.getDistance());
		stat.bindString(6, run.getVertical());
		stat.bindString(7, run.getCalories());
		stat.bindString(8, run.getLiftTime());
		stat.bindString(9, run.getSlopTime());
		stat.bindString(10, run.getRestTime());
		stat.bindString(11,run.getJump());
		stat.bindString(12, run.getAirTime());
		stat.bindString(13, run.getDehydration());
		result = stat.executeInsert();
		return result;
	}

	//修改运动赛道
	public boolean updateRunSport(SportRun run) {
		// Starts true and turns false only when no row with run.getRunId() was changed.
		boolean flag = true;
		String addSql = "update tbl_sport_run set susSpeed=?,maxSpeed=?,avgSpeed=?,distance=?,vertical=?,calories=?,liftTime=?,slopTime=?,restTime=?,jump=?,airTime=?,dehydration=? where runId=?";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1, run.getSusSpeed());
		stat.bindString(2, run.getMaxSpeed());
		stat.bindString(3, run.getAvgSpeed());
		stat.bindString(4, run.getDistance());
		stat.bindString(5, run.getVertical());
		stat.bindString(6, run.getCalories());
		stat.bindString(7, run.getLiftTime());
		stat.bindString(8, run.getSlopTime());
		stat.bindString(9, run.getRestTime());
		stat.bindString(10, run.getJump());
		stat.bindString(11, run.getAirTime());
		stat.bindString(12, run.getDehydration());
		// The run id is bound last because the WHERE placeholder comes after the twelve SET
		// placeholders.
		stat.bindLong(13, run.getRunId());
		if (stat.executeUpdateDelete() <= 0)
			flag = false;
		return flag;
	}

	//修改运动
	public boolean updateSport(Sport sport) {
		// Only endTime is rewritten; the other columns of the matching session stay as stored.
		boolean flag = false;
		String addSql = "update tbl_sport set endTime=? where sportId=?";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1, sport.getEndTime());
		stat.bindLong(2, sport.getSportId());
		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	//修改运动
	public boolean updateSportName(String sportName) {
		boolean flag = false;
		// Fills in the name on every session still stored with an empty userName, so sessions
		// saved before a name was known all receive this one at once.
		String addSql = "update tbl_sport set userName=? where userName=''";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindString(1, sportName);
		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	/**
	 * Sets isUpload to the text '1' for one session; the result is false when no session has that
	 * id.
	 */
	public boolean updateUploadSport(int sportId) {
		boolean flag = false;
		String addSql = "update tbl_sport set " +
				"isUpload='1' where sportId=?";
		SQLiteStatement stat = db.compileStatement(addSql);
		stat.bindLong(1, sportId);
		long result = stat.executeUpdateDelete();
		if (result > 0)
			flag = true;
		return flag;
	}

	/**
	 * Every returned run takes sportId from the argument rather than the column, and no match
	 * gives an empty list.
	 */
	public List<SportRun> getSportRunList(int sportId) {
		List<SportRun> arrayList = new ArrayList<SportRun>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_sport_run WHERE sportId = ? ",new String[]{String.valueOf(sportId)});
		while (cursor.moveToNext()) {
			SportRun run = new SportRun();
			run.setSportId(sportId);
			run.setRunId(cursor.getInt(cursor.getColumnIndex("runId")));
			run.setSusSpeed(cursor.getString(cursor.getColumnIndex("susSpeed")));
			run.setMaxSpeed(cursor.getString(cursor.getColumnIndex("maxSpeed")));
			run.setAvgSpeed(cursor.getString(cursor.getColumnIndex("avgSpeed")));
			run.setDistance(cursor.getString(cursor.getColumnIndex("distance")));
			run.setVertical(cursor.getString(cursor.getColumnIndex("vertical")));
			run.setCalories(cursor.getString(cursor.getColumnIndex("calories")));
			run.setLiftTime(cursor.getString(cursor.getColumnIndex("liftTime")));
			run.setSlopTime(cursor.getString(cursor.getColumnIndex("slopTime")));
			run.setRestTime(cursor.getString(cursor.getColumnIndex("restTime")));
			run.setJump(cursor.getString(cursor.getColumnIndex("jump")));
			run.setAirTime(cursor.getString(cursor.getColumnIndex("airTime")));
			run.setDehydration(cursor.getString(cursor.getColumnIndex("dehydration")));
			arrayList.add(run);
		}
		return arrayList;
	}

	/**
	 * runId is passed as text for the placeholder; each point keeps its own locationId, sportId
	 * and runId from the row.
	 */
	public List<SportRunLoction> getSportRunLocationList(String runId) {
		List<SportRunLoction> arrayList = new ArrayList<SportRunLoction>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_sport_run_location WHERE runId = ? ",new String[]{runId});
		while (cursor.moveToNext()) {
			SportRunLoction run = new SportRunLoction();
			run.setSportId(cursor.getLong(cursor.getColumnIndex("sportId")));
			run.setRunId(cursor.getLong(cursor.getColumnIndex("runId")));
			run.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
			run.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			run.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			run.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
			arrayList.add(run);
		}
		return arrayList;
	}

	/**
	 * Cache rows carry no run or sport id, so only locationId and the three coordinate strings are
	 * filled.
	 */
	public List<SportRunLoction> getSportRunCacheLocationList( ) {
		List<SportRunLoction> arrayList = new ArrayList<SportRunLoction>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_sport_run_location_cache" ,new String[]{});
		while (cursor.moveToNext()) {
			SportRunLoction run = new SportRunLoction();
			run.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
			run.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			run.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			run.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
			arrayList.add(run);
		}
		return arrayList;
	}

	/**
	 * Newest first by createTime, which is stored as text, so the order follows string comparison.
	 */
	public List<Sport> getSportList() {
		List<Sport> arrayList = new ArrayList<Sport>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_sport  order by createTime desc",new String[]{});
		while (cursor.moveToNext()) {
			Sport sport = new Sport();
			sport.setSportId(cursor.getInt(cursor.getColumnIndex("sportId")));
			sport.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			sport.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
			sport.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			sport.setIsUpload(cursor.getString(cursor.getColumnIndex("isUpload")));
			arrayList.add(sport);
		}
		return arrayList;
	}


	/**
	 * Reads the challenge cache as SportRunLoction objects with the coordinates left as strings.
	 */
	public List<SportRunLoction> getChallengeRunCacheLocationList( ) {
		List<SportRunLoction> arrayList = new ArrayList<SportRunLoction>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_challenge_location" ,new String[]{});
		while (cursor.moveToNext()) {
			SportRunLoction run = new SportRunLoction();
			run.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
			run.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			run.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			run.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
			arrayList.add(run);
		}
		return arrayList;
	}

	/**
	 * Turns the challenge cache back into SkyLocation values by parsing each stored string;
	 * "116.39" written by addChallengeRunCacheLocation reads back as 116.39.
	 */
	public List<SkyLocation> getChallengeRunCacheLocationList2( ) {
		List<SkyLocation> arrayList = new ArrayList<SkyLocation>();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_challenge_location" ,new String[]{});
		while (cursor.moveToNext()) {
			SkyLocation run = new SkyLocation();
			run.longitude=Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
			run.latitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
			run.altitude = Double.parseDouble(cursor.getString(cursor.getColumnIndex("altitude")));
			arrayList.add(run);
		}
		return arrayList;
	}

	/**
	 * Sorting by locationId descending puts the newest point first, so with ids 3, 7 and 5 the row
	 * with 7 is returned; an empty table returns null instead of an empty object.
	 */
	public  SportRunLoction getLastLocation( ) {
		SportRunLoction run = new SportRunLoction();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_challenge_location order by locationId desc" ,new String[]{});
		if (cursor.moveToNext()) {
			run.setLocationId(cursor.getLong(cursor.getColumnIndex("locationId")));
			run.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
			run.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
			run.setAltitude(cursor.getString(cursor.getColumnIndex("altitude")));
		}  else
			run=null;
		return run;
	}


	/**
	 * Builds one JSON object per session with a non-empty userName, every field taken as a string,
	 * including sportId; isUpload is copied as stored, so already uploaded sessions are listed
	 * too.
	 */
	public  JSONArray getUploadSportList( ) {
		JSONArray array = new JSONArray();
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_sport where userName!=''" ,new String[]{});
		while (cursor.moveToNext()) {
			JSONObject jsonObject= new JSONObject();
			try {
				jsonObject.put("sportId",cursor.getString(cursor.getColumnIndex("sportId")));
				jsonObject.put("createTime",cursor.getString(cursor.getColumnIndex("createTime")));
				jsonObject.put("endTime",cursor.getString(cursor.getColumnIndex("endTime")));
				jsonObject.put("userName",cursor.getString(cursor.getColumnIndex("userName")));
				jsonObject.put("isUpload",cursor.getString(cursor.getColumnIndex("isUpload")));
				// The object is added only when all five puts succeed; a JSONException skips that
				// row after printing the stack trace, and the loop goes on.
				array.put(jsonObject);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}
	/**
	 * Closes the static handle that every instance shares, so any instance that uses the database
	 * afterwards works on a closed handle until a constructor opens it again.
	 */
	public void close() {
		db.close();
	}

}
