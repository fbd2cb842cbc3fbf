/*
 * Writes parsed POI records into the bundled SQLite database that AssetsDatabaseManager opens,
 * with one table per kind of record. Every instance shares one static database handle. The
 * constructor sets up the manager once per process and then fetches the database. Each add method
 * inserts its list inside its own transaction and writes the generated row id back onto the item,
 * or into the map for categories. initData() empties the tables before a load, and close()
 * releases the handle. Child tables carry a parent id column such as contacts_id or zone_id, bound
 * from the item, which only points at a real row once the parent list has been inserted and its
 * ids written back.
 */
package com.zenvino.mobile.common.data.offline.poi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.zenvino.mobile.common.data.AssetsDatabaseManager;
import com.zenvino.mobile.common.data.chat.SQLiteHelper;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.info.PoiCapacitie;
import com.zenvino.mobile.common.data.offline.info.PoidAdditional;
import com.zenvino.mobile.common.data.offline.info.PoidAdditionaldescriptions;
import com.zenvino.mobile.common.data.offline.info.PoidContact;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddress;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeople;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeopleCommun;
import com.zenvino.mobile.common.data.offline.info.PoidDublincore;
import com.zenvino.mobile.common.data.offline.info.PoidDublincoreDesc;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocation;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZone;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePoint;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointAccess;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointCoordines;
import com.zenvino.mobile.common.data.offline.info.PoidLang;
import com.zenvino.mobile.common.data.offline.info.PoidLangLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidMultimedia;
import com.zenvino.mobile.common.data.offline.info.PoidMultimediaName;
import com.zenvino.mobile.common.data.offline.info.PoidPeriods;
import com.zenvino.mobile.common.data.offline.info.PoidPeriodsDescription;
import com.zenvino.mobile.common.data.offline.info.PoidRatings;
import com.zenvino.mobile.common.data.offline.info.PoidRatingsLevel;
import com.zenvino.mobile.common.data.offline.info.PoidService;
import com.zenvino.mobile.common.data.offline.info.PoidServiceDetail;
import com.zenvino.mobile.common.data.offline.info.PoidTariffs;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;

import java.util.List;
import java.util.Map;

/**
 * 将POI写入数据表
 */
public class PoiWrite {

	private SQLiteHelper sqlHelper;

	/**
	 * Static, so every PoiWrite uses the same handle. Each constructor call reassigns it from the
	 * manager, and close() on any instance closes the handle that all of them use.
	 */
	private static SQLiteDatabase db = null;

	/**
	 * Created once per process: the null check in the constructor skips initManager and getManager
	 * on every later construction.
	 */
	private static AssetsDatabaseManager mg = null;

	/**
	 * initManager must run before getManager can return the manager. getDatabase is called on
	 * every construction, even when mg was already set by an earlier instance.
	 */
	public PoiWrite(Context context) {
		if (mg == null) {
			AssetsDatabaseManager.initManager(context);
			mg = AssetsDatabaseManager.getManager();
		}
		db = mg.getDatabase("TravelDataBase.sqlite");
	}

	/**
	 * Prints row counts of five tables to standard output and returns nothing. Each query yields a
	 * single row with count(*) aliased as total, which is read back as a string. If moveToNext
	 * finds no row, that table is skipped silently.
	 */
	public void test() {

		Cursor categoryCursor = db.rawQuery("SELECT count(*) as total FROM tbl_poi_category", new String[] {});
		if (categoryCursor.moveToNext()) {
			System.out.println("======tbl_poi_category============" + categoryCursor.getString(categoryCursor.getColumnIndex("total")));
		}

		Cursor dataCursor = db.rawQuery("SELECT count(*) as total FROM tbl_poi_data", new String[] {});
		if (dataCursor.moveToNext()) {
			System.out.println("=======tbl_poi_data===========" + dataCursor.getString(dataCursor.getColumnIndex("total")));
		}

		Cursor additionalCursor = db.rawQuery(
				"SELECT count(*) as total FROM tbl_poi_data_additionaldescriptions", new String[] {});
		if (additionalCursor.moveToNext()) {
			System.out.println("=========descriptions=========" + additionalCursor.getString(additionalCursor.getColumnIndex("total")));
		}

		// Counts the child description rows, separately from the parent rows counted just above in
		// tbl_poi_data_additionaldescriptions.
		Cursor descriptionsCursor = db.rawQuery(
				"SELECT count(*) as total FROM tbl_poi_data_additionaldescriptions_descriptions", new String[] {});
		if (descriptionsCursor.moveToNext()) {
			System.out.println("==========ions_descriptions========" + descriptionsCursor.getString(descriptionsCursor.getColumnIndex("total")));
		}

		Cursor capacitiesCursor = db.rawQuery(
				"SELECT count(*) as total FROM tbl_poi_data_capacities", new String[] {});
		if (capacitiesCursor.moveToNext()) {
			System.out.println("========tbl_poi_data_capacities==========" + capacitiesCursor.getString(capacitiesCursor.getColumnIndex("total")));
		}

	}

	/**
	 * sqlHelper is closed only when it is set. The shared db is closed regardless, and because the
	 * field is static this affects every PoiWrite instance at once.
	 */
	public void close() {
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		db.close();
	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		// Runs 31 separate deletes with no surrounding transaction, so an exception partway
		// through leaves the earlier tables emptied and the later ones untouched. The list covers
		// every fixed table the add methods write. It also covers
		// tbl_poi_data_geolocations_zone_points_environments and tbl_poi_metadata, which no method
		// here names directly.
		db.execSQL("delete from tbl_poi_category;");
		db.execSQL("delete from tbl_poi_data;");
		db.execSQL("delete from tbl_poi_data_additionaldescriptions;");
		db.execSQL("delete from tbl_poi_data_additionaldescriptions_descriptions;");
		db.execSQL("delete from tbl_poi_data_capacities;");
		db.execSQL("delete from tbl_poi_data_contacts;");
		db.execSQL("delete from tbl_poi_data_contacts_addresses;");
		db.execSQL("delete from tbl_poi_data_contacts_addresses_people;");
		db.execSQL("delete from tbl_poi_data_contacts_addresses_people_communicationmeans;");
		db.execSQL("delete from tbl_poi_data_dublincore;");
		db.execSQL("delete from tbl_poi_data_dublincore_description;");
		db.execSQL("delete from tbl_poi_data_geolocations;");
		db.execSQL("delete from tbl_poi_data_geolocations_zone;");
		db.execSQL("delete from tbl_poi_data_geolocations_zone_points;");
		db.execSQL("delete from tbl_poi_data_geolocations_zone_points_access;");
		db.execSQL("delete from tbl_poi_data_geolocations_zone_points_coordinates;");
		db.execSQL("delete from tbl_poi_data_geolocations_zone_points_environments;");
		db.execSQL("delete from tbl_poi_data_langs;");
		db.execSQL("delete from tbl_poi_data_langs_languages;");
		db.execSQL("delete from tbl_poi_data_multimedia;");
		db.execSQL("delete from tbl_poi_data_multimedia_name;");
		db.execSQL("delete from tbl_poi_data_periods;");
		db.execSQL("delete from tbl_poi_data_periods_description;");
		db.execSQL("delete from tbl_poi_data_ratings_officials;");
		db.execSQL("delete from tbl_poi_data_ratings_officials_ratinglevels;");
		db.execSQL("delete from tbl_poi_data_servicesoffers;");
		db.execSQL("delete from tbl_poi_data_servicesoffers_service;");
		db.execSQL("delete from tbl_poi_data_tariffs;");
		db.execSQL("delete from tbl_poi_data_tariffs_language;");
		db.execSQL("delete from tbl_poi_data_tariffs_paymentmethods;");
		db.execSQL("delete from tbl_poi_metadata;");
	}

	/**
	 * Inserts description rows under a parent from addAddicationList. additionaldescriptions_id is
	 * bound from getAddId(), and it links to a real row only when it holds the id written back
	 * onto that parent.
	 */
	public void addAddicationDescList(List<PoidAdditionaldescriptions> poidAdditionaldescriptionsList) {
		// All inserts of the list share one transaction. setTransactionSuccessful is reached only
		// after the loop finishes, so any exception rolls back every row of this call, while items
		// earlier in the list keep the ids already set on them.
		db.beginTransaction();
		try {
		for (PoidAdditionaldescriptions poid : poidAdditionaldescriptionsList) {
			// A statement is compiled for each item. The SQL text is identical every time; only
			// the bound values differ.
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_additionaldescriptions_descriptions(data_id,additionaldescriptions_id,type,lang,description)values(?,?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getAddId());
			// SQLiteStatement.bindString throws IllegalArgumentException on a null value, so type,
			// lang and description must all be non-null or the batch stops and rolls back.
			stat.bindString(3, poid.getType());
			stat.bindString(4, poid.getLang());
			stat.bindString(5, poid.getDescription());
			// executeInsert returns the new row id, or -1 when the insert does not succeed. That
			// value is stored on the item unchanged.
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Parent rows for additional descriptions, holding only data_id and type. The id written back
	 * onto each item is the key the description rows refer to through additionaldescriptions_id.
	 */
	public void addAddicationList(List<PoidAdditional> poidAdditionallist) {
		db.beginTransaction();
		try {
		for (PoidAdditional poid : poidAdditionallist) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_additionaldescriptions(data_id,type)values(?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * 写入能力信息
	 * 
	 * @param poiCapacitieList
	 */
	public void addCapacitiesList(List<PoiCapacitie> poiCapacitieList) {
		// category is bound as an integer, while type and capacitie are text. A null in either
		// string field throws and rolls back the whole list.
		db.beginTransaction();
		try {
		for (PoiCapacitie poiCapacitie : poiCapacitieList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_capacities(data_id,category,type,capacitie)values(?,?,?,?)");
			stat.bindLong(1, poiCapacitie.getDataId());
			stat.bindLong(2, poiCapacitie.getCategory());
			stat.bindString(3, poiCapacitie.getType());
			stat.bindString(4, poiCapacitie.getCapacitie());
			long poidRowId = stat.executeInsert();
			poiCapacitie.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Single insert with no explicit transaction, so it commits on its own and returns the new row
	 * id, or -1 if the insert does not succeed. The map must hold key, name and parentId. parentId
	 * goes through Long.parseLong, so "0" binds 0, while a missing or non-numeric value throws
	 * NumberFormatException before anything is inserted.
	 */
	public long addCategory(Map<String, String> map) {
		SQLiteStatement stat = db
				.compileStatement("insert into tbl_poi_category(poi_key,poi_name,parent_id)values(?,?,?)");
		stat.bindString(1, map.get("key"));
		stat.bindString(2, map.get("name"));
		stat.bindLong(3, Long.parseLong(map.get("parentId")));
		return stat.executeInsert();
	}

	/**
	 * Same row layout as addCategory, batched in one transaction. The new id is put back into each
	 * map under "id" as a decimal string, so row id 12 becomes "12". The maps must therefore be
	 * mutable, and an existing "id" entry is overwritten.
	 */
	public void addCategoryList(List<Map<String, String>> argCategoryList) {
		db.beginTransaction();
		try {
		for (Map<String, String> map : argCategoryList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_category(poi_key,poi_name,parent_id)values(?,?,?)");
			stat.bindString(1, map.get("key"));
			stat.bindString(2, map.get("name"));
			stat.bindLong(3, Long.parseLong(map.get("parentId")));
			map.put("id", String.valueOf(stat.executeInsert()));
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Each address is tied to a contact row through contacts_id. After the two ids come seven text
	 * columns, each of which must be non-null for bindString.
	 */
	public void addContactAddressList(List<PoidContactAddress> poiContactAddress) {
		db.beginTransaction();
		try {
		for (PoidContactAddress poid : poiContactAddress) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_contacts_addresses(data_id,contacts_id,address1,address2,address3,commune,inseeCode,country,zipCode)values(?,?,?,?,?,?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getContactsId());
			stat.bindString(3, poid.getAddress1());
			stat.bindString(4, poid.getAddress2());
			stat.bindString(5, poid.getAddress3());
			stat.bindString(6, poid.getCommune());
			stat.bindString(7, poid.getInseeCode());
			stat.bindString(8, poid.getCountry());
			stat.bindString(9, poid.getZipCode());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * people_id is bound from getPeopleId() and refers to rows written by
	 * addContactAddressPeopleList. type and particular are both stored as text.
	 */
	public void addContactAddressPeopleCommunList(List<PoidContactAddressPeopleCommun> poiContactAddressPeopleCommun) {
		db.beginTransaction();
		try {
		for (PoidContactAddressPeopleCommun poid : poiContactAddressPeopleCommun) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_contacts_addresses_people_communicationmeans(data_id,people_id,type,particular)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getPeopleId());
			stat.bindString(3, poid.getType());
			stat.bindString(4, poid.getParticular());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * addresses_id is bound third, after type, following the column order in the SQL rather than
	 * the table's conceptual hierarchy. The id written back is what communication-means rows carry
	 * as people_id.
	 */
	public void addContactAddressPeopleList(List<PoidContactAddressPeople> poiContactAddressPeople) {
		db.beginTransaction();
		try {
		for (PoidContactAddressPeople poid : poiContactAddressPeople) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_contacts_addresses_people(data_id,type,addresses_id)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindLong(3, poid.getAddressesId());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Top of the contact chain: contacts are inserted here, then addresses that point to them by
	 * contacts_id, then people by addresses_id, then communication means by people_id. Each level
	 * needs the ids written back by the level above.
	 */
	public void addContactList(List<PoidContact> poiContactList) {
		db.beginTransaction();
		try {
		for (PoidContact poid : poiContactList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_contacts(data_id,type,businessName)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindString(3, poid.getBusinessName());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * dublincore_id is bound from getDublincoreId() and links each localized description to a row
	 * from addDublincoreList. lang and description are text and must be non-null.
	 */
	public void addDublincoreDescList(List<PoidDublincoreDesc> poiDublincoreDesList) {
		db.beginTransaction();
		try {
		for (PoidDublincoreDesc poid : poiDublincoreDesList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_dublincore_description(data_id,dublincore_id,lang,description)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getDublincoreId());
			stat.bindString(3, poid.getLang());
			stat.bindString(4, poid.getDescription());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Seven columns, all text after data_id. modified is stored exactly as getModified() returns
	 * it, with no date parsing or formatting here.
	 */
	public void addDublincoreList(List<PoidDublincore> poiDublincoreList) {
		db.beginTransaction();
		try {
		for (PoidDublincore poid : poiDublincoreList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_dublincore(data_id,classifications,criteria,publisher,modified,externalReference,isFormatOf)values(?,?,?,?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getClassifications());
			stat.bindString(3, poid.getCriteria());
			stat.bindString(4, poid.getPublisher());
			stat.bindString(5, poid.getModified());
			stat.bindString(6, poid.getExternalReference());
			stat.bindString(7, poid.getIsFormatOf());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Top of the geolocation chain: geolocations here, zones pointing to them by geolocations_id,
	 * points pointing to zones by zone_id, and access and coordinate rows pointing to points by
	 * points_id.
	 */
	public void addGeoLocationList(List<PoidGeolocation> poiGeoList) {
		db.beginTransaction();
		try {
		for (PoidGeolocation poid : poiGeoList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_geolocations(data_id,type)values(?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * geolocations_id comes from the item and must match an id written back by addGeoLocationList
	 * for the zone to hang under a real geolocation.
	 */
	public void addGeoLocationZoneList(List<PoidGeolocationZone> poiGeoZoneList) {
		db.beginTransaction();
		try {
		for (PoidGeolocationZone poid : poiGeoZoneList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_geolocations_zone(data_id,geolocations_id,type)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getGeolocationsId());
			stat.bindString(3, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * @param poiGeoPoinAccessList
	 * @param argTableName target table, the same row layout is shared by several point tables
	 */
	public void addGeoLocationZonePoinAccessList(List<PoidGeolocationZonePointAccess> poiGeoPoinAccessList,
			String argTableName) {

		// SQL placeholders bind values only, never identifiers, so the table name is spliced into
		// the statement text once, before the loop. Whatever table is passed must have data_id,
		// points_id and type columns.
		String sql = "insert into " + argTableName + "(data_id,points_id,type)values(?,?,?)";

		db.beginTransaction();
		try {
		for (PoidGeolocationZonePointAccess poid : poiGeoPoinAccessList) {
			SQLiteStatement stat = db.compileStatement(sql);
			stat.bindLong(1, poid.getDataId());
			// getPointId() supplies points_id, the id written back by addGeoLocationZonePoinList
			// for the parent point.
			stat.bindLong(2, poid.getPointId());
			stat.bindString(3, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * latitude and longitude are bound with bindString, so they are stored as the text the item
	 * holds, with no numeric conversion or range check here.
	 */
	public void addGeoLocationZonePoinCoordinesList(List<PoidGeolocationZonePointCoordines> poiGeoPoinCoordinesList) {
		db.beginTransaction();
		try {
		for (PoidGeolocationZonePointCoordines poid : poiGeoPoinCoordinesList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_geolocations_zone_points_coordinates(data_id,points_id,type,latitude,longitude)values(?,?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getPointId());
			stat.bindString(3, poid.getType());
			stat.bindString(4, poid.getLatitude());
			stat.bindString(5, poid.getLongitude());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * zone_id links each point to a zone row. The id set on the point afterwards is what access
	 * and coordinate rows carry as points_id.
	 */
	public void addGeoLocationZonePoinList(List<PoidGeolocationZonePoint> poiGeoPoinList) {
		db.beginTransaction();
		try {
		for (PoidGeolocationZonePoint poid : poiGeoPoinList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_geolocations_zone_points(data_id,zone_id,type)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getZoneId());
			stat.bindString(3, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * langs_id is bound from getLangId() and refers to a row from addLangList, whose id must
	 * already have been written back onto the parent.
	 */
	public void addLangLangagueList(List<PoidLangLanguage> poiLangLangagueList) {
		db.beginTransaction();
		try {
		for (PoidLangLanguage poid : poiLangLangagueList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_langs_languages(data_id,langs_id,lang)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getLangId());
			stat.bindString(3, poid.getLang());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Parent rows for language lists, storing only data_id and type. Their written-back ids become
	 * langs_id in tbl_poi_data_langs_languages.
	 */
	public void addLangList(List<PoidLang> poiLangList) {
		db.beginTransaction();
		try {
		for (PoidLang poid : poiLangList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_langs(data_id,type)values(?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Parent multimedia rows with type and url as text. The id written back is the multimedia_id
	 * used by the localized name rows.
	 */
	public void addMultimediaList(List<PoidMultimedia> poiMultimediaList) {
		db.beginTransaction();
		try {
		for (PoidMultimedia poid : poiMultimediaList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_multimedia(data_id,type,url)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindString(3, poid.getUrl());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * multimedia_id comes from getMultimediaId() and ties each localized name to a row from
	 * addMultimediaList.
	 */
	public void addMultimediaNameList(List<PoidMultimediaName> poiMultimediaNameList) {
		db.beginTransaction();
		try {
		for (PoidMultimediaName poid : poiMultimediaNameList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_multimedia_name(data_id,multimedia_id,lang,name)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getMultimediaId());
			stat.bindString(3, poid.getLang());
			stat.bindString(4, poid.getName());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Main POI rows with 20 columns. Only category_id is bound as an integer; the other 19 are
	 * text, including metadata_id and create_time. The new row id goes to setPoiId rather than
	 * setId. Each child table's data_id column is bound from its item's getDataId(), and it links
	 * to a row here only when it holds an id written back by this method.
	 */
	public void addPOIList(List<POITo> poiList) {
		db.beginTransaction();
		try {
		for (POITo poi : poiList) {
			SQLiteStatement stat = db
					.compileStatement(
							"insert into tbl_poi_data(category_id,type,dataType,name,metadata_id,idFiche,codeTIF,bordereau,idVersion,referenceExterne,publication,idPlaylist,idGroupe,modelVersion,libellebordereau,fonctionnalites,businessname,availabilities,updateDateAvailability,create_time)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			// Bind indexes follow the column list in the SQL string one to one. Adding a column
			// means adding a placeholder and shifting every index after it.
			stat.bindLong(1, poi.getCategoryId());
			stat.bindString(2, poi.getType());
			stat.bindString(3, poi.getDataType());
			stat.bindString(4, poi.getName());
			stat.bindString(5, poi.getMetadataId());
			stat.bindString(6, poi.getIdFiche());
			stat.bindString(7, poi.getCodeTIF());
			stat.bindString(8, poi.getBordereau());
			stat.bindString(9, poi.getIdVersion());
			stat.bindString(10, poi.getReferenceExterne());
			stat.bindString(11, poi.getPublication());
			stat.bindString(12, poi.getIdPlaylist());
			stat.bindString(13, poi.getIdGroupe());
			stat.bindString(14, poi.getModelVersion());
			stat.bindString(15, poi.getLibellebordereau());
			stat.bindString(16, poi.getFonctionnalites());
			stat.bindString(17, poi.getBusinessname());
			stat.bindString(18, poi.getAvailabilities());
			stat.bindString(19, poi.getUpdateDateAvailability());
			stat.bindString(20, poi.getCreateTime());
			long poiRowId = stat.executeInsert();
			poi.setPoiId(poiRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}

	}

	/**
	 * periods_id links each localized description to a row from addPeriodsList. lang and
	 * description are text and must be non-null.
	 */
	public void addPeriodsDescList(List<PoidPeriodsDescription> poiPeriodsDescList) {
		db.beginTransaction();
		try {
		for (PoidPeriodsDescription poid : poiPeriodsDescList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_periods_description(data_id,periods_id,lang,description)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getPeriodsId());
			stat.bindString(3, poid.getLang());
			stat.bindString(4, poid.getDescription());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * startDate and endDate are stored as text exactly as the item holds them. Nothing here checks
	 * that the start falls before the end.
	 */
	public void addPeriodsList(List<PoidPeriods> poiPeriodsList) {
		db.beginTransaction();
		try {
		for (PoidPeriods poid : poiPeriodsList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_periods(data_id,type,startDate,endDate)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindString(3, poid.getStartDate());
			stat.bindString(4, poid.getEndDate());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * officials_id comes from getOfficialsId() and refers to a row from addRatingList. ratingLevel
	 * is stored as text.
	 */
	public void addRatingLevelcList(List<PoidRatingsLevel> poiLevelList) {
		db.beginTransaction();
		try {
		for (PoidRatingsLevel poid : poiLevelList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_ratings_officials_ratinglevels(data_id,officials_id,ratingLevel)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getOfficialsId());
			stat.bindString(3, poid.getRatingLevel());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * category is bound as an integer, unlike type, which is text. The id written back becomes
	 * officials_id in the rating-level rows.
	 */
	public void addRatingList(List<PoidRatings> poiRatingList) {
		db.beginTransaction();
		try {
		for (PoidRatings poid : poiRatingList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_ratings_officials(data_id,type,category)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindLong(3, poid.getCategory());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * servicesoffers_id is bound from getServiceId() and ties each service to a row from
	 * addServiceList.
	 */
	public void addServiceDetailList(List<PoidServiceDetail> poiServicedetaList) {
		db.beginTransaction();
		try {
		for (PoidServiceDetail poid : poiServicedetaList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_servicesoffers_service(data_id,servicesoffers_id,service)values(?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getServiceId());
			stat.bindString(3, poid.getService());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Parent rows for offered services, storing only data_id and type. Their written-back ids
	 * become servicesoffers_id in tbl_poi_data_servicesoffers_service.
	 */
	public void addServiceList(List<PoidService> poiServiceList) {
		db.beginTransaction();
		try {
		for (PoidService poid : poiServiceList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_servicesoffers(data_id,type)values(?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * tariffMin and tariffMax are bound with bindString, so amounts are stored as text with no
	 * numeric parsing or comparison between them.
	 */
	public void addTariffs(List<PoidTariffs> poiTariffsList) {
		db.beginTransaction();
		try {
		for (PoidTariffs poid : poiTariffsList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_tariffs(data_id,type,tariffMin,tariffMax)values(?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			stat.bindString(3, poid.getTariffMin());
			stat.bindString(4, poid.getTariffMax());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * tariffs_id links each localized tariff entry to a row from addTariffs. category is bound as
	 * an integer and value as text.
	 */
	public void addTariffsLang(List<PoidTariffsLanguage> poiTariffsLangList) {
		db.beginTransaction();
		try {
		for (PoidTariffsLanguage poid : poiTariffsLangList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_tariffs_language(data_id,tariffs_id,lang,category,value)values(?,?,?,?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindLong(2, poid.getTariffsId());
			stat.bindString(3, poid.getLang());
			stat.bindLong(4, poid.getCategory());
			stat.bindString(5, poid.getValue());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

	/**
	 * Payment methods have only data_id and type, with no tariffs_id column, so each method is
	 * linked to the POI row rather than to any single tariff row.
	 */
	public void addTariffsPayment(List<PoidTariffsPaymentmethods> poiTarPayList) {
		db.beginTransaction();
		try {
		for (PoidTariffsPaymentmethods poid : poiTarPayList) {
			SQLiteStatement stat = db
					.compileStatement("insert into tbl_poi_data_tariffs_paymentmethods(data_id,type)values(?,?)");
			stat.bindLong(1, poid.getDataId());
			stat.bindString(2, poid.getType());
			long poidRowId = stat.executeInsert();
			poid.setId(poidRowId);
		}
		db.setTransactionSuccessful();
		} finally {
		db.endTransaction();
		}
	}

}
