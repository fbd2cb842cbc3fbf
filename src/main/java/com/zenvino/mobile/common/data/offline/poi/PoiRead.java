/*
 * Reads point-of-interest data from a bundled SQLite database, obtained through
 * AssetsDatabaseManager under the name TravelDataBase.sqlite, and turns result rows into string
 * maps or into POITo and Poid* value objects. The manager and the open database are both static
 * fields shared by every instance, so a PoiRead must be constructed before any query method runs,
 * and each later construction replaces the database with whatever the manager returns. Category
 * methods walk tbl_poi_category by id, poi_key or parent_id. The POI list methods join
 * tbl_poi_data with its address, coordinate and contact tables, then call getPoiMediaImgFirst and
 * getPoiRatingsLevels for each row to add more map entries. Most detail methods read one child
 * table keyed by data_id, the POI id, and comma-separated id lists go through splitIds and
 * placeholders so that each id is bound as its own query parameter.
 */
package com.zenvino.mobile.common.data.offline.poi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvino.mobile.common.data.AssetsDatabaseManager;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.data.offline.info.PoiCapacitie;
import com.zenvino.mobile.common.data.offline.info.PoidAdditionaldescriptions;
import com.zenvino.mobile.common.data.offline.info.PoidContactAddressPeopleCommun;
import com.zenvino.mobile.common.data.offline.info.PoidDublincoreDesc;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointAccess;
import com.zenvino.mobile.common.data.offline.info.PoidLangLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidMultimedia;
import com.zenvino.mobile.common.data.offline.info.PoidPeriods;
import com.zenvino.mobile.common.data.offline.info.PoidRatingsLevel;
import com.zenvino.mobile.common.data.offline.info.PoidService;
import com.zenvino.mobile.common.data.offline.info.PoidServiceDetail;
import com.zenvino.mobile.common.data.offline.info.PoidTariffs;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description  读取poi数据
 *
 */
@SuppressLint("UseSparseArrays") public class PoiRead {

    /**
     * Shared by all instances and null until the first constructor call; the null check in the
     * constructor makes AssetsDatabaseManager.initManager run only once for as long as this class
     * stays loaded.
     */
    private static AssetsDatabaseManager manager = null;
    /**
     * Static, so every instance queries the same handle; each constructor call reassigns it, and
     * any query method called before the first construction dereferences null.
     */
    private static SQLiteDatabase db;

    /**
     * Initializes the manager only on the first construction, but asks it for the database on
     * every construction, so creating a new PoiRead also refreshes the shared db field.
     */
    public PoiRead(Context context) {
        if (PoiRead.manager == null) {
            AssetsDatabaseManager.initManager(context);
            manager = AssetsDatabaseManager.getManager();
        }
        db = manager.getDatabase("TravelDataBase.sqlite");

    }


    /**
     * Despite the name, the lookup matches the id column of tbl_poi_category itself, so the
     * argument is a category id. Returns id, poi_key, poi_name and parent_id as strings, or an
     * empty map when no row matches. getCategoryListForSearch uses it for a category and then
     * again for that category's parent.
     */
    public Map<String, String> getCategoryIdByPoiId(String id) {

        Map<String, String> cateinfo = new HashMap<String, String>();
        String sql = "SELECT * FROM tbl_poi_category WHERE id = ? ";

        Cursor cursor = db.rawQuery(sql, new String[] { id });
        // Only the first matching row is read, so a duplicated id yields whichever row SQLite
        // returns first; NULL columns come back as null map values.
        if (cursor.moveToNext()) {
            cateinfo.put("id", cursor.getString(cursor.getColumnIndex("id")));
            cateinfo.put("poi_key", cursor.getString(cursor.getColumnIndex("poi_key")));
            cateinfo.put("poi_name", cursor.getString(cursor.getColumnIndex("poi_name")));
            cateinfo.put("parent_id", cursor.getString(cursor.getColumnIndex("parent_id")));

        }

        return cateinfo;
    }

    /**
     * Same mapping as getCategoryIdByPoiId, but the match is on the poi_key column; an unknown key
     * gives an empty map, not null.
     */
    public Map<String, String> getCategoryIdByPoiKey(String poi_key) {

        Map<String, String> cateinfo = new HashMap<String, String>();
        String sql = "SELECT * FROM tbl_poi_category WHERE poi_key = ? ";

        Cursor cursor = db.rawQuery(sql, new String[] { poi_key });
        if (cursor.moveToNext()) {
            cateinfo.put("id", cursor.getString(cursor.getColumnIndex("id")));
            cateinfo.put("poi_key", cursor.getString(cursor.getColumnIndex("poi_key")));
            cateinfo.put("poi_name", cursor.getString(cursor.getColumnIndex("poi_name")));
            cateinfo.put("parent_id", cursor.getString(cursor.getColumnIndex("parent_id")));
        }

        return cateinfo;
    }

    /**
     * Splits cateid on commas and, for each category, counts the distinct POIs whose contact
     * businessName or Dublin Core description contains keyword. Only categories with at least one
     * hit produce a map: id and category_id (both the category id), total, poi_key, poi_name and
     * the parent's poi_key. Example: with cateid "3,7" and keyword "spa", if category 3 returns
     * rows with ids 10, 10 and 12 the result holds one map with total "2"; if category 7 returns
     * nothing it is left out.
     */
    public List<Map<String, String>> getCategoryListForSearch(String cateid, String keyword) {

        List<Map<String, String>> categoryListNew = new ArrayList<Map<String, String>>();

        // Unlike splitIds, the pieces are not trimmed here, so "3, 7" binds " 7" with its leading
        // space as the second category id.
        String[] categoryList = cateid.split(",");
        for (String list : categoryList) {
            // The keyword is joined to the % wildcards inside SQL with ||, so it is bound as a
            // parameter and matched as a substring; % or _ typed in the keyword act as LIKE
            // wildcards, and SQLite LIKE ignores case for ASCII letters by default.
            String sql = "SELECT p.id, p.category_id FROM tbl_poi_data as p,tbl_poi_data_contacts as c,tbl_poi_data_dublincore_description as d WHERE p.category_id=? and p.id=c.data_id and p.id=d.data_id and (c.businessName like '%' || ? || '%' or d.description like '%' || ? || '%')";
            // String.valueOf turns a null keyword into the literal text "null", which is then
            // searched for.
            String word = String.valueOf(keyword);
            Cursor cursor = db.rawQuery(sql, new String[] { list, word, word });
            // Keyed by POI id with a dummy value, so a POI that the joins return several times
            // (more than one contact or description row) is counted once.
            Map<String, String> poiList = new HashMap<String, String>();
            while (cursor.moveToNext()) {
                String d = cursor.getString(cursor.getColumnIndex("id"));
                poiList.put(d, "");
            }

            // Categories with no matching POI are dropped rather than reported with a total of
            // zero.
            if (poiList.size() >= 1) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", list);
                map.put("category_id", list);
                // Looks up the category's own row to copy its key and name, then its parent row,
                // so parent_poi_key is null when the parent row does not exist.
                Map<String, String> info = getCategoryIdByPoiId(list);
                map.put("total", String.valueOf(poiList.size()));
                map.put("poi_key", info.get("poi_key"));
                map.put("poi_name", info.get("poi_name"));
                String parentId = info.get("parent_id");
                Map<String, String> parent = getCategoryIdByPoiId(parentId);
                map.put("parent_poi_key", parent.get("poi_key"));
                categoryListNew.add(map);
            }
        }

        return categoryListNew;
    }

    /**
     * Counts tbl_poi_data rows whose category_id is in the comma-separated list. Example: "3, 7"
     * becomes ["3","7"] and "IN (?,?)", with each id bound separately. COUNT(*) always returns a
     * single row, so the loop assigns result once, and 0 stays only if no row is read at all.
     */
    public int getCategoryResult(String cateid) {

        int result = 0;
        String[] ids = splitIds(cateid);
        String sql = "SELECT COUNT(*) FROM `tbl_poi_data` WHERE category_id IN (" + placeholders(ids.length) + ") ";
        Cursor cursor = db.rawQuery(sql, ids);

        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        return result;
    }

    /**
     * Returns the first additional description of a POI in the given language, or null when none
     * qualifies. A NULL description also fails description!='' because the comparison yields NULL,
     * so NULL and empty descriptions are both excluded.
     */
    public PoidAdditionaldescriptions getPoiAddCption(String data_id, String lang) {

        PoidAdditionaldescriptions poidadd = null;
        String sql = "SELECT * FROM tbl_poi_data_additionaldescriptions_descriptions WHERE data_id = ? and lang=? and description!=''";
        Cursor cursor = db.rawQuery(sql, new String[] { data_id, lang });
        if (cursor.moveToNext()) {
            poidadd = new PoidAdditionaldescriptions();
            poidadd.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poidadd.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poidadd.setType(cursor.getString(cursor.getColumnIndex("type")));
            poidadd.setDescription(cursor.getString(cursor.getColumnIndex("description")));
        }

        return poidadd;
    }

    /**
     * GROUP BY type returns one row per capacity type; SQLite fills the other selected columns
     * from one row of each group. Rows whose capacity Tools.isNull flags are left out, so the list
     * can be empty even when the table holds rows for this POI.
     */
    public List<Object> getPoiCapacitie(String data_id) {
        String sql = "SELECT * FROM tbl_poi_data_capacities WHERE data_id = ? group by type";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoiCapacitie poic = new PoiCapacitie();
            poic.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poic.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poic.setType(cursor.getString(cursor.getColumnIndex("type")));
            poic.setCapacitie(cursor.getString(cursor.getColumnIndex("capacitie")));
            poic.getCapacitie();
            if (!Tools.isNull(poic.getCapacitie())) {
                list.add(poic);
            }
        }

        return list;
    }

    /**
     * Returns the direct children of one category, one map per row with id, poi_key, poi_name and
     * parent_id as strings; an empty list when the parent has none.
     */
    public List<Map<String, String>> getPoiCategory(String parent_id) {

        String sql = "SELECT * FROM tbl_poi_category WHERE parent_id = ?";
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = db.rawQuery(sql, new String[] { parent_id });
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("poi_key", cursor.getString(cursor.getColumnIndex("poi_key")));
            map.put("poi_name", cursor.getString(cursor.getColumnIndex("poi_name")));
            map.put("parent_id", cursor.getString(cursor.getColumnIndex("parent_id")));
            list.add(map);
        }

        return list;
    }

    /**
     * Returns every category whose parent_id differs from 0; rows with a NULL parent_id also fail
     * the != test and are left out.
     */
    public List<Map<String, String>> getPoiCategoryAll() {

        String sql = "SELECT * FROM tbl_poi_category WHERE parent_id !=0";
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Cursor cursor = db.rawQuery(sql, new String[] {});
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("poi_key", cursor.getString(cursor.getColumnIndex("poi_key")));
            map.put("poi_name", cursor.getString(cursor.getColumnIndex("poi_name")));
            map.put("parent_id", cursor.getString(cursor.getColumnIndex("parent_id")));
            list.add(map);
        }

        return list;
    }

    /**
     * Returns the first services-offers row of a POI with the given type, carrying only id,
     * data_id and type, or null when none matches.
     */
    public PoidService getPoiConfonts(String data_id, String type) {

        PoidService poid = null;
        String sql = "SELECT * FROM tbl_poi_data_servicesoffers WHERE data_id = ? and type=?";
        Cursor cursor = db.rawQuery(sql, new String[] { data_id, type });
        if (cursor.moveToNext()) {
            poid = new PoidService();
            poid.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poid.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poid.setType(cursor.getString(cursor.getColumnIndex("type")));
        }

        return poid;
    }

    /**
     * GROUP BY service keeps one row for each service name. servicesoffers_id is parsed inside the
     * loop, so a non-numeric value throws NumberFormatException only when at least one row
     * matches; with no rows an empty list comes back.
     */
    public List<Object> getPoiConfontsDetail(String data_id, String servicesoffers_id) {

        String sql = "SELECT * FROM tbl_poi_data_servicesoffers_service WHERE data_id = ? and servicesoffers_id =? group by service";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id, servicesoffers_id });
        while (cursor.moveToNext()) {
            PoidServiceDetail poid = new PoidServiceDetail();
            poid.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poid.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poid.setService(cursor.getString(cursor.getColumnIndex("service")));
            poid.setServiceId(Long.parseLong(servicesoffers_id));
            list.add(poid);
        }

        return list;
    }

    /**
     * Keys the result by communication type; HashMap.put replaces earlier entries, so when a POI
     * has several means of one type only the last row read is kept.
     */
    public Map<String, PoidContactAddressPeopleCommun> getPoiContactMeans(String data_id) {
        String sql = "SELECT * FROM tbl_poi_data_contacts_addresses_people_communicationmeans WHERE data_id = ? ";
        Map<String, PoidContactAddressPeopleCommun> list = new HashMap<String, PoidContactAddressPeopleCommun>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidContactAddressPeopleCommun poic = new PoidContactAddressPeopleCommun();
            poic.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poic.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poic.setType(cursor.getString(cursor.getColumnIndex("type")));
            poic.setPeopleId(cursor.getInt(cursor.getColumnIndex("people_id")));
            poic.setParticular(cursor.getString(cursor.getColumnIndex("particular")));
            list.put(poic.getType(), poic);
        }

        return list;
    }

    /**
     * Loads one POI by id with its address, coordinates and contact left-joined; missing joined
     * rows leave those map entries null. If a joined table has several rows for the POI, only the
     * first result row is read. The contact's id and businessName are aliased tid and tbus so they
     * do not clash with the same column names from p.*.
     */
    public POITo getPoiData(String id) {

        String sql = "SELECT p.*,c.address1,c.address1,c.address2,c.address3,g.longitude,g.latitude,t.id as tid,t.businessName as tbus FROM tbl_poi_data as p "
            + "left join tbl_poi_data_contacts_addresses as c on p.id=c.data_id " + "left join tbl_poi_data_geolocations_zone_points_coordinates as g on p.id=g.data_id "
            + "left join tbl_poi_data_contacts as t on p.id=t.data_id "
            + "WHERE p.id = ? order by p.id";
        Cursor cursor = db.rawQuery(sql, new String[] { id });
        // This empty POITo is what the caller gets when no row matches, so a missing POI gives an
        // object with unset fields, not null.
        POITo list = new POITo();
        if (cursor.moveToNext()) {
            POITo poi = new POITo();
            Map<String, String> other = new HashMap<String, String>();
            poi.setAvailabilities(cursor.getString(cursor.getColumnIndex("availabilities")));
            poi.setBordereau(cursor.getString(cursor.getColumnIndex("bordereau")));
            poi.setBusinessname(cursor.getString(cursor.getColumnIndex("businessName")));
            poi.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
            poi.setCodeTIF(cursor.getString(cursor.getColumnIndex("codeTIF")));
            poi.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            poi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            poi.setFonctionnalites(cursor.getString(cursor.getColumnIndex("fonctionnalites")));
            poi.setIdFiche(cursor.getString(cursor.getColumnIndex("idFiche")));
            poi.setIdGroupe(cursor.getString(cursor.getColumnIndex("idGroupe")));
            poi.setIdPlaylist(cursor.getString(cursor.getColumnIndex("idPlaylist")));
            poi.setIdVersion(cursor.getString(cursor.getColumnIndex("idVersion")));
            poi.setLibellebordereau(cursor.getString(cursor.getColumnIndex("libelleBordereau")));
            poi.setMetadataId(cursor.getString(cursor.getColumnIndex("metadata_id")));
            poi.setModelVersion(cursor.getString(cursor.getColumnIndex("modelVersion")));
            poi.setName(cursor.getString(cursor.getColumnIndex("name")));
            poi.setPoiId(cursor.getInt(cursor.getColumnIndex("id")));
            poi.setPublication(cursor.getString(cursor.getColumnIndex("publication")));
            poi.setReferenceExterne(cursor.getString(cursor.getColumnIndex("referenceExterne")));
            poi.setType(cursor.getString(cursor.getColumnIndex("type")));
            poi.setUpdateDateAvailability(cursor.getString(cursor.getColumnIndex("updateDateAvailability")));

            other.put("address1", cursor.getString(cursor.getColumnIndex("address1")));
            other.put("address2", cursor.getString(cursor.getColumnIndex("address2")));
            other.put("address3", cursor.getString(cursor.getColumnIndex("address3")));
            other.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
            other.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
            other.put("tid", cursor.getString(cursor.getColumnIndex("tid")));
            other.put("businessName", cursor.getString(cursor.getColumnIndex("tbus")));
            // The POI id is also stored as a string in the side map, so code that only receives
            // the map can still find the record.
            other.put("poiId", String.valueOf(poi.getPoiId()));

            poi.setLeftJoin(other);

            list = poi;
        }

        return list;
    }

    /**
     * Takes a comma-separated list of category ids and returns lightweight POITo objects holding
     * only the POI id and its coordinates in the side map. The left join keeps POIs that have no
     * coordinate row, with null longitude and latitude. With no GROUP BY, a POI that has several
     * coordinate rows appears once per row.
     */
    public   List<POITo>   getPoiDataForMap(String id){
        String[] ids = splitIds(id);
        String sql = " SELECT p.id,g.longitude,g.latitude FROM `tbl_poi_data` as p  "
            + " left join tbl_poi_data_geolocations_zone_points_coordinates as g on p.id=g.data_id  WHERE p.category_id IN (" + placeholders(ids.length) + ") ";
        Cursor cursor = db.rawQuery(sql, ids);
        List<POITo> list = new ArrayList<POITo>();
        while (cursor.moveToNext()) {

            POITo poi = new POITo();
            Map<String, String> other = new HashMap<String, String>();
            poi.setPoiId(cursor.getInt(cursor.getColumnIndex("id")));
            other.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
            other.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
            other.put("poiId", String.valueOf(poi.getPoiId()));
            poi.setLeftJoin(other);
            list.add(poi);
        }

        return list;

    }

    /**
     * Lists all POIs of one category. GROUP BY p.id collapses the rows multiplied by the joins,
     * leaving one entry per POI. Each entry then triggers two more queries, one for the first
     * image URL and one for the rating level.
     */
    public List<POITo> getPoiDataList(String id) {

        String sql = "SELECT p.*,t.businessName,c.address1,c.address1,c.address2,c.address3,g.longitude,g.latitude FROM tbl_poi_data as p "
            + "left join tbl_poi_data_contacts_addresses as c on p.id=c.data_id " + "left join tbl_poi_data_geolocations_zone_points_coordinates as g on p.id=g.data_id "
            + "left join tbl_poi_data_contacts as t on p.id=t.data_id " + "WHERE p.category_id = ? group by p.id order by p.id";
        Cursor cursor = db.rawQuery(sql, new String[] { id });
        List<POITo> list = new ArrayList<POITo>();
        while (cursor.moveToNext()) {
            POITo poi = new POITo();
            Map<String, String> other = new HashMap<String, String>();
            poi.setAvailabilities(cursor.getString(cursor.getColumnIndex("availabilities")));
            poi.setBordereau(cursor.getString(cursor.getColumnIndex("bordereau")));
            poi.setBusinessname(cursor.getString(cursor.getColumnIndex("businessName")));
            // The category id comes from the argument, not the row, and Long.parseLong throws for
            // a non-numeric id once the first row is read.
            poi.setCategoryId(Long.parseLong(id));
            poi.setCodeTIF(cursor.getString(cursor.getColumnIndex("codeTIF")));
            poi.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            poi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            poi.setFonctionnalites(cursor.getString(cursor.getColumnIndex("fonctionnalites")));
            poi.setIdFiche(cursor.getString(cursor.getColumnIndex("idFiche")));
            poi.setIdGroupe(cursor.getString(cursor.getColumnIndex("idGroupe")));
            poi.setIdPlaylist(cursor.getString(cursor.getColumnIndex("idPlaylist")));
            poi.setIdVersion(cursor.getString(cursor.getColumnIndex("idVersion")));
            poi.setLibellebordereau(cursor.getString(cursor.getColumnIndex("libelleBordereau")));
            poi.setMetadataId(cursor.getString(cursor.getColumnIndex("metadata_id")));
            poi.setModelVersion(cursor.getString(cursor.getColumnIndex("modelVersion")));
            poi.setName(cursor.getString(cursor.getColumnIndex("name")));
            poi.setPoiId(cursor.getInt(cursor.getColumnIndex("id")));
            poi.setPublication(cursor.getString(cursor.getColumnIndex("publication")));
            poi.setReferenceExterne(cursor.getString(cursor.getColumnIndex("referenceExterne")));
            poi.setType(cursor.getString(cursor.getColumnIndex("type")));
            poi.setUpdateDateAvailability(cursor.getString(cursor.getColumnIndex("updateDateAvailability")));

            other.put("address1", cursor.getString(cursor.getColumnIndex("address1")));
            other.put("address2", cursor.getString(cursor.getColumnIndex("address2")));
            other.put("address3", cursor.getString(cursor.getColumnIndex("address3")));
            other.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
            other.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
            // localUrl is the empty string when the POI has no multimedia row, since
            // getPoiMediaImgFirst returns "" in that case.
            other.put("localUrl", getPoiMediaImgFirst(String.valueOf(poi.getPoiId())));
            other.put("businessName", cursor.getString(cursor.getColumnIndex("businessName")));
            other.put("poiId", String.valueOf(poi.getPoiId()));
            PoidRatingsLevel prl = getPoiRatingsLevels(String.valueOf(poi.getPoiId()));
            // The level key is added only when a rating row exists, so callers must allow it to be
            // absent.
            if (prl != null) {
                other.put("level", prl.getRatingLevel());
            }

            poi.setLeftJoin(other);
            list.add(poi);
        }

        return list;
    }

    /**
     * 根据poi id库中查找 poi
     * @param poiid poi id集合 用“,”隔开
     */
    public List<POITo> getPoiDataListForSearch(String poiid, String keyword) {

        // Each trimmed id gets its own placeholder. Because the address table is joined through
        // the FROM list with p.id=c.data_id, a POI with no address row is left out, unlike in
        // getPoiDataList. The keyword argument does not reach the query.
        String[] ids = splitIds(poiid);
        String sql = "SELECT p.*,t.businessName,c.address1,c.address1,c.address2,c.address3,g.longitude,g.latitude FROM tbl_poi_data as p,tbl_poi_data_contacts_addresses as c "
            + "left join tbl_poi_data_geolocations_zone_points_coordinates as g on p.id=g.data_id " + "left join tbl_poi_data_contacts as t on p.id=t.data_id "
            + "WHERE p.id in (" + placeholders(ids.length) + ") and p.id=c.data_id group by p.id order by p.id";
        Cursor cursor = db.rawQuery(sql, ids);
        List<POITo> list = new ArrayList<POITo>();
        while (cursor.moveToNext()) {
            POITo poi = new POITo();
            Map<String, String> other = new HashMap<String, String>();
            poi.setAvailabilities(cursor.getString(cursor.getColumnIndex("availabilities")));
            poi.setBordereau(cursor.getString(cursor.getColumnIndex("bordereau")));
            poi.setBusinessname(cursor.getString(cursor.getColumnIndex("businessName")));
            // The category id is read from the row here because the input is a list of POI ids,
            // not a category.
            poi.setCategoryId(cursor.getLong(cursor.getColumnIndex("category_id")));
            poi.setCodeTIF(cursor.getString(cursor.getColumnIndex("codeTIF")));
            poi.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            poi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            poi.setFonctionnalites(cursor.getString(cursor.getColumnIndex("fonctionnalites")));
            poi.setIdFiche(cursor.getString(cursor.getColumnIndex("idFiche")));
            poi.setIdGroupe(cursor.getString(cursor.getColumnIndex("idGroupe")));
            poi.setIdPlaylist(cursor.getString(cursor.getColumnIndex("idPlaylist")));
            poi.setIdVersion(cursor.getString(cursor.getColumnIndex("idVersion")));
            poi.setLibellebordereau(cursor.getString(cursor.getColumnIndex("libelleBordereau")));
            poi.setMetadataId(cursor.getString(cursor.getColumnIndex("metadata_id")));
            poi.setModelVersion(cursor.getString(cursor.getColumnIndex("modelVersion")));
            poi.setName(cursor.getString(cursor.getColumnIndex("name")));
            poi.setPoiId(cursor.getInt(cursor.getColumnIndex("id")));
            poi.setPublication(cursor.getString(cursor.getColumnIndex("publication")));
            poi.setReferenceExterne(cursor.getString(cursor.getColumnIndex("referenceExterne")));
            poi.setType(cursor.getString(cursor.getColumnIndex("type")));
            poi.setUpdateDateAvailability(cursor.getString(cursor.getColumnIndex("updateDateAvailability")));

            other.put("address1", cursor.getString(cursor.getColumnIndex("address1")));
            other.put("address2", cursor.getString(cursor.getColumnIndex("address2")));
            other.put("address3", cursor.getString(cursor.getColumnIndex("address3")));
            other.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
            other.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
            other.put("localUrl", getPoiMediaImgFirst(String.valueOf(poi.getPoiId())));
            other.put("businessName", cursor.getString(cursor.getColumnIndex("businessName")));
            other.put("poiId", String.valueOf(poi.getPoiId()));
            PoidRatingsLevel prl = getPoiRatingsLevels(String.valueOf(poi.getPoiId()));
            if (prl != null) {
                other.put("level", prl.getRatingLevel());
            }

            poi.setLeftJoin(other);
            list.add(poi);
        }

        return list;
    }

    /**
     * Like getPoiData, but without the contacts join, so the side map has no tid or businessName
     * and gains localUrl from the first image. When the id is not found the returned POITo is the
     * empty one created before the query.
     */
    public POITo getPoiDataMap(String id) {

        String sql = "SELECT p.*,c.address1,c.address1,c.address2,c.address3,g.longitude,g.latitude FROM tbl_poi_data as p " + "left join tbl_poi_data_contacts_addresses as c on p.id=c.data_id "
            + "left join tbl_poi_data_geolocations_zone_points_coordinates as g on p.id=g.data_id " + "WHERE p.id = ? order by p.id";
        Cursor cursor = db.rawQuery(sql, new String[] { id });
        POITo poi = new POITo();
        if (cursor.moveToNext()) {
            Map<String, String> other = new HashMap<String, String>();

            poi.setAvailabilities(cursor.getString(cursor.getColumnIndex("availabilities")));
            poi.setBordereau(cursor.getString(cursor.getColumnIndex("bordereau")));
            poi.setBusinessname(cursor.getString(cursor.getColumnIndex("businessName")));
            poi.setCategoryId(cursor.getInt(cursor.getColumnIndex("category_id")));
            poi.setCodeTIF(cursor.getString(cursor.getColumnIndex("codeTIF")));
            poi.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            poi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
            poi.setFonctionnalites(cursor.getString(cursor.getColumnIndex("fonctionnalites")));
            poi.setIdFiche(cursor.getString(cursor.getColumnIndex("idFiche")));
            poi.setIdGroupe(cursor.getString(cursor.getColumnIndex("idGroupe")));
            poi.setIdPlaylist(cursor.getString(cursor.getColumnIndex("idPlaylist")));
            poi.setIdVersion(cursor.getString(cursor.getColumnIndex("idVersion")));
            poi.setLibellebordereau(cursor.getString(cursor.getColumnIndex("libelleBordereau")));
            poi.setMetadataId(cursor.getString(cursor.getColumnIndex("metadata_id")));
            poi.setModelVersion(cursor.getString(cursor.getColumnIndex("modelVersion")));
            poi.setName(cursor.getString(cursor.getColumnIndex("name")));
            poi.setPoiId(cursor.getInt(cursor.getColumnIndex("id")));
            poi.setPublication(cursor.getString(cursor.getColumnIndex("publication")));
            poi.setReferenceExterne(cursor.getString(cursor.getColumnIndex("referenceExterne")));
            poi.setType(cursor.getString(cursor.getColumnIndex("type")));
            poi.setUpdateDateAvailability(cursor.getString(cursor.getColumnIndex("updateDateAvailability")));

            other.put("address1", cursor.getString(cursor.getColumnIndex("address1")));
            other.put("address2", cursor.getString(cursor.getColumnIndex("address2")));
            other.put("address3", cursor.getString(cursor.getColumnIndex("address3")));
            other.put("longitude", cursor.getString(cursor.getColumnIndex("longitude")));
            other.put("latitude", cursor.getString(cursor.getColumnIndex("latitude")));
            other.put("localUrl", getPoiMediaImgFirst(String.valueOf(poi.getPoiId())));
            other.put("poiId", String.valueOf(poi.getPoiId()));

            poi.setLeftJoin(other);

        }

        return poi;
    }

    /**
     * One access entry per type thanks to GROUP BY type; the points_id column fills pointId.
     */
    public List<Object> getPoiGeoAccess(String data_id) {
        String sql = "SELECT * FROM tbl_poi_data_geolocations_zone_points_access WHERE data_id = ? group by type";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidGeolocationZonePointAccess poic = new PoidGeolocationZonePointAccess();
            poic.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poic.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poic.setType(cursor.getString(cursor.getColumnIndex("type")));
            poic.setPointId(cursor.getInt(cursor.getColumnIndex("points_id")));
            list.add(poic);
        }

        return list;
    }

    /**
     * Reads the environments table but reuses PoidGeolocationZonePointAccess for each row, with
     * one entry per type.
     */
    public List<Object> getPoiGeoEnvir(String data_id) {
        String sql = "SELECT * FROM tbl_poi_data_geolocations_zone_points_environments WHERE data_id = ? group by type";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidGeolocationZonePointAccess poic = new PoidGeolocationZonePointAccess();
            poic.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poic.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poic.setType(cursor.getString(cursor.getColumnIndex("type")));
            poic.setPointId(cursor.getInt(cursor.getColumnIndex("points_id")));
            list.add(poic);
        }

        return list;
    }

    /**
     * Same keyword match as getCategoryListForSearch, but for one category, and it returns every
     * matching row as an id and category_id map. A POI is not de-duplicated, so one with two
     * matching contact or description rows appears twice.
     */
    public List<Map<String, String>> getPoiIdWithSearch(String cateid, String keyword) {

        String sql = "SELECT p.id, p.category_id FROM tbl_poi_data as p,tbl_poi_data_contacts as c,tbl_poi_data_dublincore_description as d WHERE p.category_id=? and p.id=c.data_id and p.id=d.data_id and (c.businessName like '%' || ? || '%'"
            + " or d.description like '%' || ? || '%')";
        List<Map<String, String>> poiList = new ArrayList<Map<String, String>>();
        String word = String.valueOf(keyword);
        Cursor cursor = db.rawQuery(sql, new String[] { cateid, word, word });
        while (cursor.moveToNext()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", cursor.getString(cursor.getColumnIndex("id")));
            map.put("category_id", cursor.getString(cursor.getColumnIndex("category_id")));
            poiList.add(map);

        }
        return poiList;
    }

    /**
     * GROUP BY lang returns one entry per language of the POI, with langs_id copied into langId.
     */
    public List<Object> getPoiLanguage(String data_id) {

        String sql = "SELECT * FROM tbl_poi_data_langs_languages WHERE data_id = ? group by lang";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidLangLanguage poiLang = new PoidLangLanguage();
            poiLang.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poiLang.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poiLang.setLang(cursor.getString(cursor.getColumnIndex("lang")));
            poiLang.setLangId(cursor.getInt(cursor.getColumnIndex("langs_id")));
            list.add(poiLang);
        }

        return list;
    }

    /**
     * Returns every multimedia row of the POI; with no ORDER BY the order is whatever SQLite
     * yields.
     */
    public List<PoidMultimedia> getPoiMediaImg(String data_id) {

        String sql = "SELECT * FROM tbl_poi_data_multimedia WHERE data_id = ?";
        List<PoidMultimedia> list = new ArrayList<PoidMultimedia>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidMultimedia poid = new PoidMultimedia();
            poid.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poid.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poid.setType(cursor.getString(cursor.getColumnIndex("type")));
            poid.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            list.add(poid);
        }

        return list;
    }

    /**
     * Returns the url of one multimedia row, which is null if that column is NULL, or "" when the
     * POI has none. Without ORDER BY, which row counts as first is left to SQLite. The cursor is
     * closed on both return paths.
     */
    public String getPoiMediaImgFirst(String data_id) {

        String sql = "SELECT * FROM tbl_poi_data_multimedia WHERE data_id = ? limit 1";
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            cursor.close();
            return url;

        }

        cursor.close();
        return "";
    }

    /**
     * Reads the first official rating row, or returns null when there is none; the POI list
     * methods check for null before storing the level.
     */
    public PoidRatingsLevel getPoiRatingsLevels(String data_id) {
        PoidRatingsLevel poidRa = null;
        String sql = "SELECT * FROM tbl_poi_data_ratings_officials_ratinglevels WHERE data_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        if (cursor.moveToNext()) {
            poidRa = new PoidRatingsLevel();
            poidRa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poidRa.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poidRa.setRatingLevel(cursor.getString(cursor.getColumnIndex("ratingLevel")));
        }

        cursor.close();
        return poidRa;
    }

    /**
     * Returns every payment-method row of the POI, with only id, data_id and type filled.
     */
    public List<Object> getPoiTariffPayment(String data_id) {

        String sql = "SELECT * FROM tbl_poi_data_tariffs_paymentmethods WHERE data_id =?";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidTariffsPaymentmethods poidTa = new PoidTariffsPaymentmethods();
            poidTa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poidTa.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poidTa.setType(cursor.getString(cursor.getColumnIndex("type")));
            list.add(poidTa);
        }

        return list;
    }

    /**
     * For each tariff row, runs a second query for that tariff's label in lang and attaches it;
     * the attached language is null when no label exists for that language.
     */
    public List<Object> getPoiTariffs(String data_id, String lang) {

        String sql = "SELECT * FROM tbl_poi_data_tariffs WHERE data_id =?";
        List<Object> list = new ArrayList<Object>();
        Cursor cursor = db.rawQuery(sql, new String[] { data_id });
        while (cursor.moveToNext()) {
            PoidTariffs poidTa = new PoidTariffs();
            poidTa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poidTa.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poidTa.setType(cursor.getString(cursor.getColumnIndex("type")));
            poidTa.setTariffMin(cursor.getString(cursor.getColumnIndex("tariffMin")));
            poidTa.setTariffMax(cursor.getString(cursor.getColumnIndex("tariffMax")));
            PoidTariffsLanguage obj = getPoiTariffsLanguage(String.valueOf(poidTa.getId()), lang);
            poidTa.setLanguage(obj);
            list.add(poidTa);
        }

        return list;
    }

    /**
     * Matches on tariffs_id and lang, and only the first row is read; returns null when the tariff
     * has no entry for the language.
     */
    public PoidTariffsLanguage getPoiTariffsLanguage(String tariffs_id, String lang) {
        PoidTariffsLanguage poidTaLa = null;
        String sql = "SELECT * FROM tbl_poi_data_tariffs_language WHERE tariffs_id = ? and lang=?";
        Cursor cursor = db.rawQuery(sql, new String[] { tariffs_id, lang });
        if (cursor.moveToNext()) {
            poidTaLa = new PoidTariffsLanguage();
            poidTaLa.setId(cursor.getInt(cursor.getColumnIndex("id")));
            poidTaLa.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            poidTaLa.setValue(cursor.getString(cursor.getColumnIndex("value")));
        }

        return poidTaLa;
    }

    /**
     * The loop builds a new object for every row, so when a POI has several descriptions in one
     * language the last row read is returned; null when none match.
     */
    public PoidDublincoreDesc getPoidDublincoreDesc(String dataid, String lang) {

        String sql = "SELECT * FROM tbl_poi_data_dublincore_description WHERE data_id = ? and lang=?";
        PoidDublincoreDesc dublicore = null;

        Cursor cursor = db.rawQuery(sql, new String[] { dataid, lang });
        while (cursor.moveToNext()) {
            dublicore = new PoidDublincoreDesc();
            dublicore.setId(cursor.getInt(cursor.getColumnIndex("id")));
            dublicore.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            dublicore.setDublincoreId(cursor.getInt(cursor.getColumnIndex("dublincore_id")));
            dublicore.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            dublicore.setLang(cursor.getString(cursor.getColumnIndex("lang")));

        }

        return dublicore;
    }

    /**
     * As with descriptions, every row replaces the previous object, so the last period row read
     * wins; null when the POI has no period.
     */
    public PoidPeriods getPoidPeriod(String dataid) {

        String sql = "SELECT * FROM tbl_poi_data_periods WHERE data_id = ?";
        PoidPeriods dublicore = null;

        Cursor cursor = db.rawQuery(sql, new String[] { dataid });
        while (cursor.moveToNext()) {
            dublicore = new PoidPeriods();
            dublicore.setId(cursor.getInt(cursor.getColumnIndex("id")));
            dublicore.setDataId(cursor.getInt(cursor.getColumnIndex("data_id")));
            dublicore.setEndDate(cursor.getString(cursor.getColumnIndex("endDate")));
            dublicore.setStartDate(cursor.getString(cursor.getColumnIndex("startDate")));
            dublicore.setType(cursor.getString(cursor.getColumnIndex("type")));

        }

        return dublicore;
    }

    /**
     * Returns true once tbl_poi_category holds at least one row. It counts by stepping through
     * every row, so for example zero rows give false and five rows give true.
     */
    public boolean isUpdateComplate() {
        String sql = "SELECT * FROM tbl_poi_category";
        List<Object> list = new ArrayList<Object>();
        int result = 0;
        Cursor cursor = db.rawQuery(sql, new String[] {});
        while (cursor.moveToNext()) {
            result++;
        }

        return result >= 1;
    }

    /**
     * Splits a comma-separated id list and trims each piece. Example: "3, 7 ,9" gives
     * ["3","7","9"], and trailing commas add nothing because String.split drops trailing empty
     * strings. A null argument becomes the text "null" through String.valueOf.
     */
    private static String[] splitIds(String ids) {
        String[] parts = String.valueOf(ids).split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds one ? for each id, separated by commas, so that each value is bound rather than
     * pasted into the SQL. Example: count 3 gives "?,?,?".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Runs a tariffs query and steps through the rows, reading each id without keeping it; the
     * method returns nothing.
     */
    public void test() {

        String sql = "SELECT * FROM tbl_poi_data_tariffs WHERE data_id =?";
        Cursor cursor = db.rawQuery(sql, new String[] {});
        while (cursor.moveToNext()) {
            cursor.getInt(cursor.getColumnIndex("id"));

        }
    }
}
