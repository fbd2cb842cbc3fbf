/*
 * Imports an offline POI catalogue from JSON files into a local store through PoiWrite. init reads
 * an index file of top-level categories and their subcategories and saves both. For each
 * subcategory it calls initPoiInfo, which opens that subcategory's own JSON file, builds one POITo
 * per item and hands each nested section (contacts, geolocations, tariffs and so on) to a deal
 * method. The deal methods walk a JSON tree level by level, saving each level's list through pwDb
 * before building the next level, whose rows point back to the parent object's getId(); four kinds
 * of rows are instead appended to lists owned by initPoiInfo and saved once per file. After each
 * subcategory a Message carrying the running index and the overall total goes to the Handler, and
 * a JSONException from any missing key propagates out of init.
 */
package com.zenvino.mobile.common.data.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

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
import com.zenvino.mobile.tools.imgquene.AlarmConfig;
import com.zenvino.mobile.common.data.offline.poi.PoiWrite;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatageJsonParse {
	private PoiWrite pwDb;
	private Context mContext;
	/**
	 * Directory that holds one <key>.json POI file per subcategory; initPoiInfo builds each file
	 * path from it.
	 */
	private String mFilePath;

	/**
	 * Number of subcategories across all top-level categories, summed in init before any POI file
	 * is read so that every progress message carries the final count.
	 */
	private int total;
	/**
	 * Receives one progress Message per subcategory from init; sendMessage queues it, so the
	 * receiver runs on the Handler's own thread rather than the parsing thread.
	 */
	private Handler handle;
	/**
	 * 1-based position reported in progress messages; init sends it and then increments it, so on
	 * the first run the last message has index equal to total.
	 */
	private int index=1;
	
	public CatageJsonParse(){
		super();
	}
	/**
	 * Only this constructor sets pwDb, handle and mFilePath, which init and initPoiInfo rely on;
	 * the store's initData and test calls run here, before any parsing starts.
	 */
	public CatageJsonParse(Context contxt,String path,Handler handle){
		this.mContext = contxt;
		this.mFilePath = path;
		this.pwDb = new PoiWrite(mContext);
		this.handle = handle;
		pwDb.initData();
		pwDb.test();
	}
	
	/**
	 * 处理geoLocation信息
	 * @param geolocations
	 * @param poi
	 */
	private void dealGeoLocation(JSONArray geolocations,POITo poi)throws JSONException{
		// Level one: one PoidGeolocation per element, keeping the raw JSONObject in obj so the
		// zone array can be read from it after the save.
		List<PoidGeolocation> geoLocaList = new ArrayList<PoidGeolocation>();
		for(int i=0;i<geolocations.length();i++){
			JSONObject data = geolocations.getJSONObject(i);
			PoidGeolocation pg = new PoidGeolocation();
			pg.setDataId(poi.getPoiId());
			pg.setType(Tools.nullToStr(data.getString("type")));
			pg.setObj(data);
			geoLocaList.add(pg);
		}	
		//保存geo信息
		pwDb.addGeoLocationList(geoLocaList);
		
		//处理zone数据
		List<PoidGeolocationZone> zoneList = new ArrayList<PoidGeolocationZone>();
		// Zones are built only after the geolocations were passed to addGeoLocationList, so
		// pg.getId() yields whatever that save left on each object; every zone row links back
		// through setGeolocationsId.
		for(PoidGeolocation pg:geoLocaList){
			JSONArray zone = pg.getObj().getJSONArray("zone");
			for(int i1=0;i1<zone.length();i1++){
				JSONObject zone1 = zone.getJSONObject(i1);
				PoidGeolocationZone pgzone = new PoidGeolocationZone();
				pgzone.setDataId(poi.getPoiId());
				pgzone.setType(Tools.nullToStr(zone1.getString("type")));
				pgzone.setGeolocationsId(pg.getId());
				pgzone.setObj(zone1);
				zoneList.add(pgzone);
			}
		}
		//保存到db中
		pwDb.addGeoLocationZoneList(zoneList);
		
		//处理point
		List<PoidGeolocationZonePoint> pointList = new ArrayList<PoidGeolocationZonePoint>();
		// Same pattern one level down: points are read from each saved zone's obj and linked
		// through pz.getId().
		for(PoidGeolocationZone pz:zoneList){
			JSONArray points = pz.getObj().getJSONArray("points");
			for(int i1=0;i1<points.length();i1++){
				JSONObject point = points.getJSONObject(i1);
				PoidGeolocationZonePoint pgzp = new PoidGeolocationZonePoint();
				pgzp.setDataId(poi.getPoiId());
				pgzp.setType(Tools.nullToStr(point.getString("type")));
				pgzp.setZoneId(pz.getId());
				pgzp.setObj(point);
				pointList.add(pgzp);
			}
		}
		
		// Points are saved before the loop below, because access, environment and coordinate rows
		// all read pz.getId() for their point link.
		pwDb.addGeoLocationZonePoinList(pointList);
		//处理environment、access、coord
		List<PoidGeolocationZonePointAccess> access = new ArrayList<PoidGeolocationZonePointAccess>();
		List<PoidGeolocationZonePointCoordines> coods = new ArrayList<PoidGeolocationZonePointCoordines>();
		// Environment entries reuse the access row type; only the table name passed to
		// addGeoLocationZonePoinAccessList separates the two kinds.
		List<PoidGeolocationZonePointAccess> environ = new ArrayList<PoidGeolocationZonePointAccess>();
		for(PoidGeolocationZonePoint pz:pointList){
			//获取到acces的信息
			JSONArray ass = pz.getObj().getJSONArray("access");
			for(int i2=0;i2<ass.length();i2++){
				JSONObject as = ass.getJSONObject(i2);
				PoidGeolocationZonePointAccess pz1 = new PoidGeolocationZonePointAccess();
				pz1.setDataId(poi.getPoiId());
				pz1.setType(Tools.nullToStr(as.getString("type")));
				pz1.setPointId(pz.getId());
				access.add(pz1);
			}
			//获取到environ的信息
			JSONArray env = pz.getObj().getJSONArray("environments");
			for(int i2=0;i2<env.length();i2++){
				JSONObject as = env.getJSONObject(i2);
				PoidGeolocationZonePointAccess pz1 = new PoidGeolocationZonePointAccess();
				pz1.setDataId(poi.getPoiId());
				pz1.setType(Tools.nullToStr(as.getString("type")));
				pz1.setPointId(pz.getId());
				environ.add(pz1);
			}
			//获取到coord的信息
			JSONArray cood = pz.getObj().getJSONArray("coordinates");
			for(int i2=0;i2<cood.length();i2++){
				JSONObject as = cood.getJSONObject(i2);
				PoidGeolocationZonePointCoordines pz1 = new PoidGeolocationZonePointCoordines();
				pz1.setDataId(poi.getPoiId());
				pz1.setType(Tools.nullToStr(as.getString("type")));
				pz1.setPointId(pz.getId());
				pz1.setLatitude(Tools.nullToStr(as.getString("latitude")));
				pz1.setLongitude(Tools.nullToStr(as.getString("longitude")));
				coods.add(pz1);
			}
		}
		// The three leaf lists are written once after all points of this POI were walked, one
		// store call per list instead of one per point.
		pwDb.addGeoLocationZonePoinAccessList(access,"tbl_poi_data_geolocations_zone_points_access");
		pwDb.addGeoLocationZonePoinAccessList(environ,"tbl_poi_data_geolocations_zone_points_environments");
		pwDb.addGeoLocationZonePoinCoordinesList(coods);
	}
	
	/**
	 * 处理lang 信息
	 * @param lang
	 * @param poi
	 */
	private void dealLang(JSONArray lang,POITo poi)throws JSONException{
		// Language groups are saved first so that each language row below can take its group's
		// getId() through setLangId.
		List<PoidLang> langlist = new ArrayList<PoidLang>();
		for(int i=0;i<lang.length();i++){
			JSONObject data = lang.getJSONObject(i);
			PoidLang pg = new PoidLang();
			pg.setDataId(poi.getPoiId());
			pg.setType(Tools.nullToStr(data.getString("type")));
			pg.setObj(data);
			langlist.add(pg);
		}	
		//保存lang信息
		pwDb.addLangList(langlist);
		
		//处理languages数据
		List<PoidLangLanguage> zoneList = new ArrayList<PoidLangLanguage>();
		for(PoidLang pg:langlist){
			// A group with an empty languages array adds no rows; a group without the key throws.
			JSONArray zone = pg.getObj().getJSONArray("languages");
			for(int i1=0;i1<zone.length();i1++){
				JSONObject zone1 = zone.getJSONObject(i1);
				PoidLangLanguage pgzone = new PoidLangLanguage();
				pgzone.setDataId(poi.getPoiId());
				pgzone.setLang(Tools.nullToStr(zone1.getString("lang")));
				pgzone.setLangId(pg.getId());
				zoneList.add(pgzone);
			}
		}
		//保存到db中
		pwDb.addLangLangagueList(zoneList);
	}
	
	/**
	 * 处理Multimedia 信息
	 * @param multimedia
	 * @param poi
	 */
	private void dealMultimedia(JSONArray multimedia,POITo poi)throws JSONException{
		// Multimedia rows keep the raw object so that its name object can be read after
		// addMultimediaList.
		List<PoidMultimedia> multi = new ArrayList<PoidMultimedia>();
		for(int i=0;i<multimedia.length();i++){
			JSONObject data = multimedia.getJSONObject(i);
			PoidMultimedia pg = new PoidMultimedia();
			pg.setDataId(poi.getPoiId());
			pg.setType(Tools.nullToStr(data.getString("type")));
			pg.setUrl(Tools.nullToStr(data.getString("url")));
			pg.setObj(data);
			multi.add(pg);
		}	
		//保存multimedia信息
		pwDb.addMultimediaList(multi);
		
		//处理name数据
		List<PoidMultimediaName> zoneList = new ArrayList<PoidMultimediaName>();
		for(PoidMultimedia pg:multi){
			JSONObject zone = pg.getObj().getJSONObject("name");
			// Each item gets exactly three name rows, de, fr and en in that order, so two items
			// give six rows; if any of the three keys is missing, getString throws and no name
			// rows of this POI are saved, though the multimedia rows already are.
			for(int i1=0;i1<3;i1++){
				PoidMultimediaName pgzone = new PoidMultimediaName();
				pgzone.setDataId(poi.getPoiId());
				pgzone.setMultimediaId(pg.getId());
				if(i1==0) {
					pgzone.setLang("de");
					pgzone.setName(Tools.nullToStr(zone.getString("de")));
				}
				if(i1==1) {
					pgzone.setLang("fr");
					pgzone.setName(Tools.nullToStr(zone.getString("fr")));
				}
				if(i1==2) {
					pgzone.setLang("en");
					pgzone.setName(Tools.nullToStr(zone.getString("en")));
				}
				zoneList.add(pgzone);
			}
		}
		//保存到db中
		pwDb.addMultimediaNameList(zoneList);
	}
	
	/**
	 * 处理periods 信息
	 * @param replac
	 * @param poi
	 * @throws JSONException
	 */
	private void dealPeriods(JSONArray replac,POITo poi) throws JSONException {
		// Periods are saved first; startDate and endDate are stored as read, without parsing.
		List<PoidPeriods> periodList = new ArrayList<PoidPeriods>();
		for(int i=0;i<replac.length();i++){
			JSONObject data = replac.getJSONObject(i);
			PoidPeriods pg = new PoidPeriods();
			pg.setDataId(poi.getPoiId());
			pg.setType(Tools.nullToStr(data.getString("type")));
			pg.setStartDate(Tools.nullToStr(data.getString("startDate")));
			pg.setEndDate(Tools.nullToStr(data.getString("endDate")));
			pg.setObj(data);
			periodList.add(pg);
		}	
		//保存periods信息
		pwDb.addPeriodsList(periodList);
		
		//处理description数据
		List<PoidPeriodsDescription> descList = new ArrayList<PoidPeriodsDescription>();
		for(PoidPeriods pg:periodList){
			JSONObject desc = pg.getObj().getJSONObject("description");
			// As with multimedia names, each period yields exactly three description rows, de, fr
			// and en, and needs all three keys.
			for(int i1=0;i1<3;i1++){
				PoidPeriodsDescription pgzone = new PoidPeriodsDescription();
				pgzone.setDataId(poi.getPoiId());
				pgzone.setPeriodsId(pg.getId());
				if(i1==0) {
					pgzone.setLang("de");
					pgzone.setDescription(Tools.nullToStr(desc.getString("de")));
				}
				if(i1==1) {
					pgzone.setLang("fr");
					pgzone.setDescription(Tools.nullToStr(desc.getString("fr")));
				}
				if(i1==2) {
					pgzone.setLang("en");
					pgzone.setDescription(Tools.nullToStr(desc.getString("en")));
				}
				descList.add(pgzone);
			}
		}
		//保存到db中
		pwDb.addPeriodsDescList(descList);
	}
	
	/**
	 * 处理poi的additions信息
	 * @param data
	 * @param poi
	 * @throws JSONException
	 */
	private void dealPoiAddition(JSONArray data,POITo poi,List<PoidAdditionaldescriptions> des)throws JSONException{
		// Addition rows are saved here per POI, but their description rows are only collected into
		// des, which initPoiInfo saves once after every POI of the file.
		List<PoidAdditional> additionList = new ArrayList<PoidAdditional>();
		for(int i=0;i<data.length();i++){
			JSONObject additions = data.getJSONObject(i);
			PoidAdditional addi = new PoidAdditional();
			addi.setDataId(poi.getPoiId());
			addi.setObj(additions);
			addi.setType(Tools.nullToStr(additions.getString("type")));
			additionList.add(addi);

		}
		pwDb.addAddicationList(additionList);
		//增加到description数据信息
		for(PoidAdditional addi:additionList){
			JSONArray descs = addi.getObj().getJSONArray("descriptions");
			for(int i1=0;i1<descs.length();i1++){
				JSONObject desc = descs.getJSONObject(i1);
				PoidAdditionaldescriptions pd = new PoidAdditionaldescriptions();
				pd.setAddId(addi.getId());
				// The description row copies dataId from its parent addition rather than from poi,
				// which holds the same value.
				pd.setDataId(addi.getDataId());
				pd.setDescription(Tools.nullToStr(desc.getString("description")));
				pd.setLang(Tools.nullToStr(desc.getString("lang")));
				pd.setType(Tools.nullToStr(desc.getString("type")));
				des.add(pd);
			}
		}

	}
	
	/**
	 * 处理capcacities 信息
	 * @param data
	 * @param poi
	 * @throws JSONException
	 */
	private void dealPoiCapacities(JSONArray data,POITo poi,List<PoiCapacitie> capacities) throws JSONException {
		//增加到capacitie中
		for(int i=0;i<data.length();i++){
			JSONObject global = data.getJSONObject(i);
			// Both globalCapacities and unitCapacities must be present; unit capacities win when
			// non-empty. Example: 2 global and 3 unit entries give 3 rows with category 1, while 2
			// global and 0 unit entries give 2 rows with category 0.
			JSONArray unitCapacities = global.getJSONArray("globalCapacities");
			JSONArray temp = global.getJSONArray("unitCapacities");
			int category = 0;
			if(temp.length()>0){
				unitCapacities = temp;
				category = 1;
			}
			//完成对capacities中的数据处理
			for(int i1=0;i1<unitCapacities.length();i1++){
				JSONObject cacit = unitCapacities.getJSONObject(i1);
				PoiCapacitie pc = new PoiCapacitie();
				pc.setCapacitie(Tools.nullToStr(cacit.getString("capacity")));
				pc.setCategory(category);
				pc.setDataId(poi.getPoiId());
				pc.setType(Tools.nullToStr(cacit.getString("type")));
				
				// Rows go into the caller's list and are saved by initPoiInfo through
				// addCapacitiesList, so capacities hold no link to any saved parent row.
				capacities.add(pc);
			}
		}
	}
	
	/**
	 * 处理poi的contact信息
	 * @param data
	 * @param poi
	 * @throws JSONException
	 */
	private void dealPoiContact(JSONArray data,POITo poi)throws JSONException{
		// Contacts form a four-level chain, contacts, addresses, people and communicationMeans,
		// and each level is saved before the next level reads its parent's getId().
		List<PoidContact> contactList = new ArrayList<PoidContact>();
		for(int i=0;i<data.length();i++){
			JSONObject conta = data.getJSONObject(i);
			PoidContact contact = new PoidContact();
			contact.setBusinessName(Tools.nullToStr(conta.getString("businessName")));
			contact.setDataId(poi.getPoiId());
			contact.setType(Tools.nullToStr(conta.getString("type")));
			contact.setObj(conta);
			contactList.add(contact);
		}
		pwDb.addContactList(contactList);
		
		//获取到adress的信息
		List<PoidContactAddress> contAdd = new ArrayList<PoidContactAddress>();
		for(PoidContact pc:contactList){
			// Each contact needs an addresses array, and each address needs all seven string keys
			// read below, else JSONException.
			JSONArray addresses = pc.getObj().getJSONArray("addresses");
			for(int i1=0;i1<addresses.length();i1++){
				JSONObject address = addresses.getJSONObject(i1);
				PoidContactAddress pca = new PoidContactAddress();
				pca.setAddress1(Tools.nullToStr(address.getString("address1")));
				pca.setAddress2(Tools.nullToStr(address.getString("address2")));
				pca.setAddress3(Tools.nullToStr(address.getString("address3")));
				pca.setCommune(Tools.nullToStr(address.getString("commune")));
				pca.setContactsId(pc.getId());
				pca.setCountry(Tools.nullToStr(address.getString("country")));
				pca.setDataId(poi.getPoiId());
				pca.setInseeCode(Tools.nullToStr(address.getString("inseeCode")));
				pca.setObj(address);
				pca.setZipCode(Tools.nullToStr(address.getString("zipCode")));
				contAdd.add(pca);
			}
		}
		pwDb.addContactAddressList(contAdd);
		
		//获取到people的信息
		List<PoidContactAddressPeople> contPeop = new ArrayList<PoidContactAddressPeople>();
		for(PoidContactAddress pc:contAdd){
			// People are read from the address's stored obj, so the people array is nested inside
			// each address object, not inside the contact.
			JSONArray peoples = pc.getObj().getJSONArray("people");
			for(int i1=0;i1<peoples.length();i1++){
				JSONObject people = peoples.getJSONObject(i1);
				PoidContactAddressPeople pc1 = new PoidContactAddressPeople();
				pc1.setAddressesId(pc.getId());
				pc1.setType(Tools.nullToStr(people.getString("type")));
				pc1.setDataId(poi.getPoiId());
				pc1.setObj(people);
				contPeop.add(pc1);
			}
		}
		
		pwDb.addContactAddressPeopleList(contPeop);
		
		//com信息
		List<PoidContactAddressPeopleCommun> peopleCom = new ArrayList<PoidContactAddressPeopleCommun>();
		// The last level keeps no obj, since nothing deeper is read from it.
		for(PoidContactAddressPeople pt:contPeop){
			JSONArray communicationMeans = pt.getObj().getJSONArray("communicationMeans");
			for(int i2=0;i2<communicationMeans.length();i2++){
				JSONObject com = communicationMeans.getJSONObject(i2);
				PoidContactAddressPeopleCommun pc1 = new PoidContactAddressPeopleCommun();
				pc1.setPeopleId(pt.getId());
				pc1.setType(Tools.nullToStr(com.getString("type")));
				pc1.setDataId(poi.getPoiId());
				pc1.setParticular(Tools.nullToStr(com.getString("particular")));
				peopleCom.add(pc1);
			}
		}
		pwDb.addContactAddressPeopleCommunList(peopleCom);
	}
	
	/**
	 * 处理poi 的dublincore信息
	 * @param data
	 * @param poi
	 * @throws JSONException
	 */
	private void dealPoiDublincore(JSONArray data,POITo poi)throws JSONException{
		List<PoidDublincore> dublincoreList = new ArrayList<PoidDublincore>();
		for(int i=0;i<data.length();i++){
			JSONObject dublin = data.getJSONObject(i);
			PoidDublincore db = new PoidDublincore();
			db.setDataId(poi.getPoiId());
			// Classifications and criteria are always stored as empty strings; only publisher,
			// modified, externalReference and isFormatOf come from the JSON.
			db.setClassifications("");
			db.setCriteria("");
			db.setPublisher(Tools.nullToStr(dublin.getString("publisher")));
			db.setModified(Tools.nullToStr(dublin.getString("modified")));
			db.setExternalReference(Tools.nullToStr(dublin.getString("externalReference")));
			db.setIsFormatOf(Tools.nullToStr(dublin.getString("isFormatOf")));
			db.setObj(dublin);
			dublincoreList.add(db);
		}	
		//保存dublincore信息
		pwDb.addDublincoreList(dublincoreList);
		
		//处理description数据
		List<PoidDublincoreDesc> zoneList = new ArrayList<PoidDublincoreDesc>();
		for(PoidDublincore pg:dublincoreList){
			JSONArray zone = pg.getObj().getJSONArray("description");
			for(int i1=0;i1<zone.length();i1++){
				JSONObject desc = zone.getJSONObject(i1);
				PoidDublincoreDesc pgzone = new PoidDublincoreDesc();
				pgzone.setDublincoreId(pg.getId());
				pgzone.setDataId(poi.getPoiId());
				// One row per description element, in the first language found in the order de,
				// fr, en. An element holding both de and fr records only de, and an element with
				// neither falls through to en and throws if en is absent.
				if(desc.has("de")) {
					pgzone.setLang("de");
					pgzone.setDescription(Tools.nullToStr(desc.getString("de")));
				}
				else if(desc.has("fr")) {
					pgzone.setLang("fr");
					pgzone.setDescription(Tools.nullToStr(desc.getString("fr")));
				}
				else {
					pgzone.setLang("en");
					pgzone.setDescription(Tools.nullToStr(desc.getString("en")));
				}
				zoneList.add(pgzone);
			}
		}
		//保存到db中
		pwDb.addDublincoreDescList(zoneList);
	}
	
	/**
	 * 处理ratings 信息
	 * @param obj
	 * @param poi
	 */
	private void dealRatings(JSONObject obj,POITo poi,List<PoidRatingsLevel> ratingLevel)throws JSONException{
		// Only the officials array is read, and every rating gets category 0.
		JSONArray officals = obj.getJSONArray("officials");
		List<PoidRatings> ratings = new ArrayList<PoidRatings>();
		//完成对officals中的数据信息
		for(int i=0;i<officals.length();i++){
			JSONObject objitem = officals.getJSONObject(i);
			PoidRatings ratingitem = new PoidRatings();
			ratingitem.setCategory(0);
			ratingitem.setDataId(poi.getPoiId());
			ratingitem.setType(Tools.nullToStr(objitem.getString("type")));
			ratingitem.setObj(objitem);
			ratings.add(ratingitem);
		}
		
		// Ratings are saved here so their getId() is available as setOfficialsId for the level
		// rows, which go into the caller's ratingLevel list and are saved once per file.
		pwDb.addRatingList(ratings);
		
		//完成对ratings中的数据信息的处理
		for(PoidRatings pr:ratings){
			JSONArray ratingArr = pr.getObj().getJSONArray("ratingLevels");
			for(int i=0;i<ratingArr.length();i++){
				JSONObject rating = ratingArr.getJSONObject(i);
				PoidRatingsLevel prl = new PoidRatingsLevel();
				prl.setDataId(poi.getPoiId());
				prl.setOfficialsId(pr.getId());
				prl.setRatingLevel(Tools.nullToStr(rating.getString("ratingLevel")));
				ratingLevel.add(prl);
			}
		}
	}
	
	/**
	 * Saves one row per service offer, then one detail row per servicesDetail entry, linked by the
	 * saved offer's getId(); both keys are required.
	 */
	private void dealService(JSONArray services,POITo poi)throws JSONException{
		List<PoidService> service = new ArrayList<PoidService>();
		for(int i=0;i<services.length();i++){
			JSONObject tmp = services.getJSONObject(i);
			PoidService pd = new PoidService();
			pd.setDataId(poi.getPoiId());
			pd.setType(Tools.nullToStr(tmp.getString("type")));
			pd.setObj(tmp);
			service.add(pd);
		}
		//service 中的信息
		pwDb.addServiceList(service);
		
		List<PoidServiceDetail> psDetail = new ArrayList<PoidServiceDetail>();		
		for(PoidService pd:service){
			JSONArray servicesDetail = pd.getObj().getJSONArray("servicesDetail");
			for(int i1=0;i1<servicesDetail.length();i1++){
				JSONObject tmp1 = servicesDetail.getJSONObject(i1);
				PoidServiceDetail psD = new PoidServiceDetail();
				psD.setDataId(poi.getPoiId());
				psD.setService(Tools.nullToStr(tmp1.getString("service")));
				psD.setServiceId(pd.getId());
				psDetail.add(psD);
			}
		}
		//service detail中的信息
		pwDb.addServiceDetailList(psDetail);
	}
	
	/**
	 * 处理tariffs信息
	 * @param tariffs
	 * @param poi
	 * @throws JSONException
	 */
	private void dealTariffs(JSONArray tariffs,POITo poi)throws JSONException{
		List<PoidTariffs> pdTariffs = new ArrayList<PoidTariffs>();
		for(int i=0;i<tariffs.length();i++){
			JSONObject obj =  tariffs.getJSONObject(i);
			PoidTariffs pt = new PoidTariffs();
			pt.setDataId(poi.getPoiId());
			pt.setType(Tools.nullToStr(obj.getString("type")));
			pt.setTariffMax(Tools.nullToStr(obj.getString("tariffMax")));
			pt.setTariffMin(Tools.nullToStr(obj.getString("tariffMin")));
			pt.setObj(obj);
			pdTariffs.add(pt);
		}		
		//tariffs 中的信息
		pwDb.addTariffs(pdTariffs);
		
		List<PoidTariffsLanguage> ptLanguage = new ArrayList<PoidTariffsLanguage>();
		for(PoidTariffs pt:pdTariffs){
			// Both name and descriptions objects are required on every tariff, each with de, fr
			// and en keys for the comparison below.
			JSONObject name = pt.getObj().getJSONObject("name");
			JSONObject descriptions = pt.getObj().getJSONObject("descriptions");
			//按第一个长度不同的语言决定取descriptions(1)还是name(0)
			int num = 0;
			// Languages are checked in order de, fr, en, and the first one whose two texts differ
			// in length decides which object to use: a longer name keeps num 0, a longer
			// description sets num 1. Example: name.de "Adult" (5) against descriptions.de "Adult
			// rate" (10) gives num 1.
			for(int i=0;i<3;i++){
				if(i==0) {
					String temp1 = name.getString("de");
					String temp2 = descriptions.getString("de");
					if(temp1.length()!=temp2.length()){
						num = (temp1.length()>temp2.length()?0:1);
						break;
					}
					
				}
				else if(i==1) {
					String temp1 = name.getString("fr");
					String temp2 = descriptions.getString("fr");
					if(temp1.length()!=temp2.length()){
						num = (temp1.length()>temp2.length()?0:1);
						break;
					}
				}
				else if(i==2) {
					String temp1 = name.getString("en");
					String temp2 = descriptions.getString("en");
					if(temp1.length()!=temp2.length()){
						num = (temp1.length()>temp2.length()?0:1);
						break;
					}
				}
			}
			// When all three lengths are equal, num stays 0 and name is used; the three rows below
			// always read de, fr and en from whichever object was chosen.
			if(num !=1) descriptions = name;
			for(int i2=0;i2<3;i2++){
				PoidTariffsLanguage tl = new PoidTariffsLanguage();
				tl.setDataId(poi.getPoiId());
				tl.setTariffsId(pt.getId());
				if(i2==0) {
					tl.setLang("de");
					tl.setValue(Tools.nullToStr(descriptions.getString("de")));
				}
				if(i2==1) {
					tl.setLang("fr");
					tl.setValue(Tools.nullToStr(descriptions.getString("fr")));
				}
				if(i2==2) {
					tl.setLang("en");
					tl.setValue(Tools.nullToStr(descriptions.getString("en")));
				}
				ptLanguage.add(tl);
			}
		}
		pwDb.addTariffsLang(ptLanguage);
	}
	
	/**
	 * 支付类型
	 * @param methods
	 * @param poi
	 * @throws JSONException
	 */
	private void dealTariffsPaymentmethods(JSONArray methods,POITo poi,List<PoidTariffsPaymentmethods> paymentMethods)throws JSONException{
		// Payment methods keep only their type and go into the caller's list, saved by initPoiInfo
		// through addTariffsPayment after all POIs.
		for(int i=0;i<methods.length();i++){
			JSONObject obj = methods.getJSONObject(i);
			PoidTariffsPaymentmethods pp = new PoidTariffsPaymentmethods();
			pp.setDataId(poi.getPoiId());
			pp.setType(Tools.nullToStr(obj.getString("type")));
			paymentMethods.add(pp);
		}
	}
	
	/**
	 * 初始化poi;
	 * @param obj
	 * @param categoryId
	 * @param metaObj
	 */
	private POITo initPOITO(JSONObject obj,String categoryId,JSONObject metaObj)throws JSONException{
		// Builds the main POI row: most fields come from the data object, while dataType,
		// metadataId, name and type come from the metadata object.
		POITo ps = new POITo();

		ps.setAvailabilities(Tools.nullToStr(obj.getString("availabilities")));
		ps.setBordereau(Tools.nullToStr(obj.getString("bordereau")));
		ps.setBusinessname(Tools.nullToStr(obj.getString("businessName")));
		// categoryId must be a decimal long string; Long.parseLong otherwise throws
		// NumberFormatException, which is not a JSONException and is not declared here.
		ps.setCategoryId(Long.parseLong(categoryId));
		ps.setCodeTIF(Tools.nullToStr(obj.getString("codeTIF")));
		// The create time is taken when the row is built, not read from the JSON.
		ps.setCreateTime(Tools.getNowTimeStr());
		ps.setDataType(Tools.nullToStr(metaObj.getString("dataType")));
		ps.setFonctionnalites(Tools.nullToStr(obj.getString("fonctionnalites")));
		ps.setIdFiche(Tools.nullToStr(obj.getString("idFiche")));
		ps.setIdGroupe(Tools.nullToStr(obj.getString("idGroupe")));
		ps.setIdVersion(Tools.nullToStr(obj.getString("idVersion")));
		ps.setIdPlaylist(Tools.nullToStr(obj.getString("idPlaylist")));
		ps.setLibellebordereau(Tools.nullToStr(obj.getString("libelleBordereau")));
		ps.setMetadataId(Tools.nullToStr(metaObj.getString("id")));
		ps.setModelVersion(Tools.nullToStr(obj.getString("modelVersion")));
		ps.setName(Tools.nullToStr(metaObj.getString("name")));
		ps.setPublication(Tools.nullToStr(obj.getString("publication")));
		ps.setReferenceExterne(Tools.nullToStr(obj.getString("referenceExterne"))) ;
		ps.setType(Tools.nullToStr(metaObj.getString("type")));
		ps.setUpdateDateAvailability(Tools.nullToStr(obj.getString("updateDateAvailability")));
		// The raw data object is kept so that initPoiInfo can read every nested section from it
		// later.
		ps.setObj(obj);

		return ps;
	}
	
	public void init(String path) throws JSONException {

		// The index file at path holds a data array of top-level categories, each with name, key
		// and a category array of subcategories.
		String dataStr = JsonUtil.ReadFile(path);
		JSONObject obj = new JSONObject(dataStr);
		JSONArray categories = obj.getJSONArray("data");		
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		// First pass only counts subcategories into total, so the progress messages sent later
		// already know the full count. Example: top categories with 3 and 4 children give total 7.
		for(int i=0;i<categories.length();i++){
			JSONObject tmp = categories.getJSONObject(i);
			JSONArray tmpList =tmp.getJSONArray("category");
			total += tmpList.length();
		}
		//存储category的信息
		for(int i=0;i<categories.length();i++){
			JSONObject tmp = categories.getJSONObject(i);
			Map<String,String> map = new HashMap<String,String>();
			map.put("name",tmp.getString("name"));
			map.put("key",tmp.getString("key"));
			map.put("parentId","0");
			// Each top-level category is saved on its own, because the long returned by
			// addCategory becomes the parentId of its children.
			long num = pwDb.addCategory(map);
			JSONArray tmpList =tmp.getJSONArray("category");
			for(int i1=0;i1<tmpList.length();i1++){
				JSONObject tmp2 = tmpList.getJSONObject(i1);
				Map<String,String> map2 = new HashMap<String,String>();
				map2.put("name",tmp2.getString("name"));
				map2.put("key",tmp2.getString("key"));
				// Subcategory maps hold only name, key and parentId here, with the parentId as a
				// decimal string.
				map2.put("parentId",String.valueOf(num));
				list.add(map2);
			}
		}
		
		// All subcategories are saved in one call, after every top-level category, and are then
		// processed in the same list order.
		pwDb.addCategoryList(list);
		// AlarmConfig is given the subcategory count before any POI file is read.
		AlarmConfig.initArrayNum(list.size());
		
		//处理poi中的信息
		for(Map<String,String> map:list){
			// A top-level category without children produces no file read and no message; a
			// JSONException here stops the loop, leaving earlier subcategories already written.
			initPoiInfo(map);
			Message msg = new Message();
			// getData creates the message's Bundle if needed; total and index are the only values
			// sent, and the Message's what stays 0.
			msg.getData().putInt("total", total);
			msg.getData().putInt("index", index);
			this.handle.sendMessage(msg);
			index++;
		}
		
		pwDb.test();
	}

	
	public void initPoiInfo(Map<String,String> map) throws JSONException{
		// The category id is read from the map's id entry and passed to initPOITO, which parses it
		// as a long.
		String id = map.get("id");
		String key = map.get("key");
		// The POI file is named after the subcategory key, e.g. key hotel reads hotel.json inside
		// mFilePath.
		String path = mFilePath+File.separator+key+".json";
		String dataStr = JsonUtil.ReadFile(path);
		JSONObject obj = new JSONObject(dataStr);
		JSONArray items = obj.getJSONArray("data");
		List<POITo> poiTo = new ArrayList<POITo>();
		// Each element must hold both a metadata and a data object; the POI row is built from the
		// pair.
		for(int i=0;i<items.length();i++){
			JSONObject tmp = items.getJSONObject(i);
			JSONObject metaOj = tmp.getJSONObject("metadata");
			JSONObject ps = tmp.getJSONObject("data");
			//处理poi的主要信息
			poiTo.add(initPOITO(ps,id,metaOj));
		}
		
		// All POIs of the file are saved before any nested section is handled, since every deal
		// method links its rows through poi.getPoiId().
		pwDb.addPOIList(poiTo);
		// These four lists collect rows across all POIs of the file and are written together after
		// the loop, one call each.
		List<PoidAdditionaldescriptions> des = new ArrayList<PoidAdditionaldescriptions>();
		List<PoiCapacitie> capacities = new ArrayList<PoiCapacitie>();
		List<PoidRatingsLevel> ratingLevel = new ArrayList<PoidRatingsLevel>();
		List<PoidTariffsPaymentmethods> paymentMethods = new ArrayList<PoidTariffsPaymentmethods>();
		for(POITo pp:poiTo){
			//处理poi的addtions信息
			JSONArray replac = pp.getObj().getJSONArray("additionalDescriptions");
			dealPoiAddition(replac,pp,des);
			
			//处理poi的capacities信息
			JSONArray tmp = pp.getObj().getJSONArray("capacities");
			dealPoiCapacities(tmp,pp,capacities);
			
			//处理poi的contact信息
			JSONArray tmp1 = pp.getObj().getJSONArray("contacts");
			dealPoiContact(tmp1,pp);
			
			//处理poi的dublincore信息
			JSONObject tmp2 = pp.getObj().getJSONObject("dublinCore");
			// dublinCore is a single object, so it is wrapped in a one-element array to fit
			// dealPoiDublincore's array parameter.
			JSONArray tmp2Arr = new JSONArray();
			tmp2Arr.put(tmp2);
			dealPoiDublincore(tmp2Arr,pp);
			
			//处理geolocations
			JSONArray geolocations = pp.getObj().getJSONArray("geolocations");
			dealGeoLocation(geolocations,pp);
			
			//处理lang信息
			JSONArray lang = pp.getObj().getJSONArray("langs");
			dealLang(lang,pp);
			
			//处理Multimedia
			JSONArray multimedia = pp.getObj().getJSONArray("multimedia");
			dealMultimedia(multimedia,pp);
			
			//处理periods
			JSONArray periods = pp.getObj().getJSONArray("periods");
			dealPeriods(periods,pp);	
			
			//处理ratings
			JSONObject ratings = pp.getObj().getJSONObject("ratings");
			dealRatings(ratings,pp,ratingLevel);
			
			//增加service 对象
			JSONArray servicesOffers = pp.getObj().getJSONArray("servicesOffers");
			dealService(servicesOffers,pp);
			
			//处理paymentmethods中的信息
			JSONObject tariffs = pp.getObj().getJSONObject("tariffs");
			JSONArray methods = tariffs.getJSONArray("paymentMethods");
			dealTariffsPaymentmethods(methods,pp,paymentMethods);
			
			//处理Tariffs中的信息
			JSONArray tariffsArr = tariffs.getJSONArray("tariffs");
			dealTariffs(tariffsArr,pp);
			
		}
		
		//增加additionDesc的数据信息
		pwDb.addAddicationDescList(des);
		// If any POI threw above, none of these four batched lists is saved, while rows already
		// written by the per-POI deal methods remain.
		pwDb.addCapacitiesList(capacities);
		pwDb.addRatingLevelcList(ratingLevel);
		pwDb.addTariffsPayment(paymentMethods);
	}
	
	
}
