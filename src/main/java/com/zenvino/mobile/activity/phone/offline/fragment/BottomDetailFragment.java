/*
 * Builds the bottom information panel of the offline point-of-interest detail screen. For the POI
 * id held by the hosting activity, it reads through PoiRead the capacity, three service
 * categories, access points, environments, languages and an extra description, then shows each as
 * a titled grid or hides its block. onCreateView fixes the order: look up the views, set title
 * typefaces, then load data, because the loaders write into the looked-up views. The loaders share
 * the standList field: each read replaces it just before its section is built, and hasNoContent
 * narrows it in place. A section that ends up shown sets its flag, and initLine reads those flags
 * last to decide which separator lines stay visible.
 */
package com.zenvino.mobile.activity.phone.offline.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiDetailActivity;
import com.zenvino.mobile.adapter.OfflinePoiDetailAdapter;
import com.zenvino.mobile.common.data.offline.info.PoiCapacitie;
import com.zenvino.mobile.common.data.offline.info.PoidAdditionaldescriptions;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointAccess;
import com.zenvino.mobile.common.data.offline.info.PoidLangLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidService;
import com.zenvino.mobile.common.data.offline.info.PoidServiceDetail;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.MyGridView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class BottomDetailFragment extends Fragment {

	private View parentView;	
	/**
	 * Working list shared by the section loaders; it is overwritten by every read and by
	 * hasNoContent, so its content only belongs to the section built right after the matching
	 * read.
	 */
	private List<Object> standList;
	
	private PhoneOfflinePoiDetailActivity main;
	private PoiRead read;

	/**
	 * Each flag turns true only when its section is filled and left visible; initLine reads them
	 * after all sections are built.
	 */
	private boolean capFlag;  // capacity 
	private boolean confFlag; // confonts
	private boolean equFlag;  // equiment
	private boolean serFlag;  // service
	private boolean accFlag;  // access
	private boolean envFlag;  // environmemnt
	private boolean langFlag; // language
	
	private LinearLayout capacityLayout;
	private TextView capacityTitle;
	private MyGridView capacityGirdView;
	/**
	 * confontAdapter is reused for several grids; each grid keeps the adapter it was given, and
	 * the field only holds the most recent one.
	 */
	private OfflinePoiDetailAdapter capaAdapter;
	
	private LinearLayout confontLayout;
	private TextView confontTitle;
	private MyGridView confontGirdView;
	private OfflinePoiDetailAdapter confontAdapter;

	private LinearLayout equiLayout;
	private TextView equiTitle;
	private MyGridView equiGirdView;

	private LinearLayout servLayout;
	private TextView servTitle;
	private MyGridView servGirdView;

	private LinearLayout accessLayout;
	private TextView accessTitle;
	private MyGridView accessGirdView;
	
	private LinearLayout envirLayout;
	private TextView envirTitle;
	private MyGridView envirGirdView;
	
	private LinearLayout langLayout;
	private TextView langTitle;
	private MyGridView langGirdView;

	private RelativeLayout addcpLayout;
	private TextView addcpTitle;
	private ImageView addcpBackImg;

	private ImageView confontsSplitView;
	private ImageView equipmentSplitView;
	private ImageView servSplitView;
	private ImageView accessSplitView;
	private ImageView envirSplitView;
	private ImageView langSplitView;

	/**
	 * Header of the service category being built; reassigned before each of the three service
	 * sections and read by that section's init.
	 */
	private PoidService poiService;
	/**
	 * Extra description in the app's setting language, or null when the read finds none.
	 */
	private PoidAdditionaldescriptions addCpTo;
	

    /**
     * initComponse must run before initLangValue and initData because both dereference the cached
     * views; the cast requires the hosting activity to be a PhoneOfflinePoiDetailActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            parentView = inflater.inflate(R.layout.phone_offline_detail_bottom_baseinfo, container,false);
            main = (PhoneOfflinePoiDetailActivity) this.getActivity();
			read = new PoiRead(main);
			initComponse();
			initLangValue();
			initData();
            return parentView;
    }
    
	/**
	 * Caches each section's container, title and grid, plus the separator images, from the
	 * inflated layout so later steps can fill or hide them.
	 */
	private void initComponse() {
		capacityLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_capacity_layout);
		capacityTitle = (TextView) parentView.findViewById(R.id.poidetail_capacity_title);
		capacityGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_capacity_gridview);
		
		confontLayout =(LinearLayout) parentView.findViewById(R.id.poidetail_confont_layout);
		confontTitle = (TextView) parentView.findViewById(R.id.poidetail_confonts_title);
		confontGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_confont_gridview);
		
		equiLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_equipment_layout);
		equiTitle = (TextView) parentView.findViewById(R.id.poidetail_equipment_title);
		equiGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_equipment_gridview);
		
		servLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_service_layout);
		servTitle = (TextView) parentView.findViewById(R.id.poidetail_service_title);
		servGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_service_gridview);
		
		accessLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_access_layout);
		accessTitle = (TextView) parentView.findViewById(R.id.poidetail_access_title);
		accessGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_access_gridview);
		
		envirLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_envir_layout);
		envirTitle = (TextView) parentView.findViewById(R.id.poidetail_envir_title);
		envirGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_envir_gridview);
		
		langLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_lang_layout);
		langTitle = (TextView) parentView.findViewById(R.id.poidetail_lang_title);
		langGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_lang_gridview);
		
		addcpLayout = (RelativeLayout) parentView.findViewById(R.id.poidetail_addcp_layout);
		addcpTitle = (TextView) parentView.findViewById(R.id.poidetail_addcp_title);
		addcpBackImg = (ImageView) parentView.findViewById(R.id.poidetail_addcp_img);
		
		confontsSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_confonts);
		equipmentSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_equipment);
		servSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_service);
		accessSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_access);
		envirSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_envir);
		langSplitView = (ImageView) parentView.findViewById(R.id.detail_splitline_lang);
	}
	
	/**
	 * Applies the activity's bold typeface to the seven section titles; the extra-description
	 * title keeps the layout's font.
	 */
	private void initLangValue(){
		capacityTitle.setTypeface(main.solexBolType);
		confontTitle.setTypeface(main.solexBolType);
		equiTitle.setTypeface(main.solexBolType);
		servTitle.setTypeface(main.solexBolType);
		accessTitle.setTypeface(main.solexBolType);
		envirTitle.setTypeface(main.solexBolType);
		langTitle.setTypeface(main.solexBolType);
	}
	
	
	/**
	 * init the info base detail list
	 */
	private void initData(){
		// Each read is followed at once by its init, because the next read overwrites standList or
		// poiService.
		standList = read.getPoiCapacitie(main.poiId);
		this.initCapacity();

		// The three service sections use the same query with different category code strings, so
		// each init must consume poiService before it is reassigned.
		poiService = read.getPoiConfonts(main.poiId, "15.03");
		this.initConfonts();
		poiService = read.getPoiConfonts(main.poiId, "15.05");
		this.initEquiment();
		poiService = read.getPoiConfonts(main.poiId, "15.06");
		this.initService();
		
		standList = read.getPoiGeoAccess(main.poiId);
		this.initGeoAccess();
		
		standList = read.getPoiGeoEnvir(main.poiId);
		this.initGeoEnvir();
		
		standList = read.getPoiLanguage(main.poiId);
		this.initLanguage();
		
	    addCpTo = read.getPoiAddCption(main.poiId, ZenvinoData.getSettingLanguage(main));
	    
	    this.initAddCption();
	    // initLine must come last since it reads the flags set by every section init above.
	    this.initLine();
	}
	
	/**
	 * Hides the block only on an empty list; unlike the other sections, its entries are not
	 * filtered by a resolved name before reaching the adapter.
	 */
	private void initCapacity(){
		if(standList.size()==0){
			capacityLayout.setVisibility(View.GONE);
		}else{
			capacityTitle.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_title_capacity);
			capaAdapter = new OfflinePoiDetailAdapter(main,standList,"capacity");
			capacityGirdView.setAdapter(capaAdapter);
			capaAdapter.notifyDataSetChanged();
			capFlag=true;
		}
	}
	
	/**
	 * Two steps: a null header hides the block; otherwise the header's id, as a string, loads the
	 * detail rows. Rows whose service name does not resolve through langType are dropped, and the
	 * block is hidden when none remain. The title is the header's type resolved through langType.
	 */
	private void initConfonts(){
		if(poiService==null){
			confontLayout.setVisibility(View.GONE);
		}else{
			standList = read.getPoiConfontsDetail(main.poiId,String.valueOf(poiService.getId()));
			if(hasNoContent("service")){
				confontLayout.setVisibility(View.GONE);
			}else{
				confontTitle.setText(main.langType.getTypeName(poiService.getType()));
				confontAdapter = new OfflinePoiDetailAdapter(main,standList,"confont");
				confontGirdView.setAdapter(confontAdapter);
				confontAdapter.notifyDataSetChanged();
				confFlag=true;
			}			
		}
	}
	
	/**
	 * Same steps as initConfonts, applied to the second category code and the equipment block.
	 */
	private void initEquiment(){
		if(poiService==null){
			equiLayout.setVisibility(View.GONE);
		}else{
			standList = read.getPoiConfontsDetail(main.poiId,String.valueOf(poiService.getId()));
			if(hasNoContent("service")){
				equiLayout.setVisibility(View.GONE);
			}else{
				equiTitle.setText(main.langType.getTypeName(poiService.getType()));
				confontAdapter = new OfflinePoiDetailAdapter(main,standList,"confont");
				equiGirdView.setAdapter(confontAdapter);
				confontAdapter.notifyDataSetChanged();
				equFlag=true;
			}		
		}
	}
	
	/**
	 * Same steps as initConfonts, applied to the third category code and the service block.
	 */
	private void initService(){
		if(poiService==null){
			servLayout.setVisibility(View.GONE);
		}else{
			standList = read.getPoiConfontsDetail(main.poiId,String.valueOf(poiService.getId()));
			if(hasNoContent("service")){
				servLayout.setVisibility(View.GONE);
			}else{
				servTitle.setText(main.langType.getTypeName(poiService.getType()));
				confontAdapter = new OfflinePoiDetailAdapter(main,standList,"confont");
				servGirdView.setAdapter(confontAdapter);
				confontAdapter.notifyDataSetChanged();
				serFlag=true;
			}
		}
	}
	
	/**
	 * Access points are kept only when their type resolves to a name through langType; the title
	 * comes from an activity constant.
	 */
	private void initGeoAccess(){
		if(hasNoContent("access")){
			accessLayout.setVisibility(View.GONE);
		}else{
			accessTitle.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_title_access);
			confontAdapter = new OfflinePoiDetailAdapter(main,standList,"access");
			accessGirdView.setAdapter(confontAdapter);
			confontAdapter.notifyDataSetChanged();
			accFlag=true;
		}
	}

	/**
	 * The environment list goes through the same "access" filtering rule; its title is a fixed
	 * literal rather than an activity constant.
	 */
	private void initGeoEnvir(){
		if(hasNoContent("access")){
			envirLayout.setVisibility(View.GONE);
		}else{
			envirTitle.setText("Environments");
			confontAdapter = new OfflinePoiDetailAdapter(main,standList,"envir");
			envirGirdView.setAdapter(confontAdapter);
			confontAdapter.notifyDataSetChanged();
			envFlag=true;
		}
	}
	
	/**
	 * Languages are filtered on their raw language text, with no langType lookup.
	 */
	private void initLanguage(){
		if(hasNoContent("lang")){
			langLayout.setVisibility(View.GONE);
		}else{
			langTitle.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_title_language);
			confontAdapter = new OfflinePoiDetailAdapter(main,standList,"lang");
			langGirdView.setAdapter(confontAdapter);
			confontAdapter.notifyDataSetChanged();
			langFlag=true;
		}
	}
	
	/**
	 * Returns true when the section should be hidden and, as a side effect, replaces standList
	 * with the items whose text passes Tools.isNull. Example: three access items where one type
	 * has no name gives total 2, standList now holds two items, and the result is false. An empty
	 * list returns true without touching standList. Every item must be of the class matching the
	 * type string, or the cast throws.
	 */
	private boolean hasNoContent(String type){
		List<Object> res = new ArrayList<Object>();
		if(standList.size()>0){
			int total=standList.size();
			for(Object item:standList){
				String text="";
				if(type.equals("service")){
					PoidServiceDetail pos=(PoidServiceDetail)item;
					text=main.langType.getTypeName(pos.getService());
				}else if(type.equals("access")){
					PoidGeolocationZonePointAccess pgz=(PoidGeolocationZonePointAccess)item;
					text=main.langType.getTypeName(pgz.getType());
				}else if(type.equals("lang")){
					PoidLangLanguage pl=(PoidLangLanguage)item;
					text=pl.getLang();
				}else if(type.equals("capa")){
					PoiCapacitie pc=(PoiCapacitie)item;
					text=main.langType.getTypeName(pc.getType());
				}
				// Tools.isNull alone decides whether an item counts as content; dropped items only
				// lower total.
				if(Tools.isNull(text)){
					total--;
				}else{
					res.add(item);
				}
			}
			// The narrowed list replaces the field, and the calling init then hands it to the
			// adapter.
			this.standList=res;
			if(total==0)return true;
		}else{
			return true;
		}
		return false;
	}
	
	
	/**
	 * The container and its background image are hidden together, either when no description
	 * exists or when its text fails Tools.isNull; otherwise the description text itself becomes
	 * the shown title.
	 */
	private void initAddCption(){	
        if(this.addCpTo==null){
        	addcpLayout.setVisibility(View.GONE);
        	addcpBackImg.setVisibility(View.GONE);
        }else{
        	if(Tools.isNull(addCpTo.getDescription())){
				addcpLayout.setVisibility(View.GONE);
	        	addcpBackImg.setVisibility(View.GONE);
			}else{
				addcpTitle.setText(addCpTo.getDescription());
			}	 
        }
	}
	
	/**
	 * A separator is hidden when its own section and every section after it (confonts, equipment,
	 * service, access, environment, language) are hidden. Example: with only accFlag true, the
	 * confonts, equipment, service and access separators stay, while the environment and language
	 * separators are hidden.
	 */
	private void initLine(){
		if(!confFlag&&!equFlag&&!serFlag&&!accFlag&&!envFlag&&!langFlag){
			confontsSplitView.setVisibility(View.GONE);
		}
		if(!equFlag&&!serFlag&&!accFlag&&!envFlag&&!langFlag){
			equipmentSplitView.setVisibility(View.GONE);
		}
		if(!serFlag&&!accFlag&&!envFlag&&!langFlag){
		    servSplitView.setVisibility(View.GONE);
		}
		if(!accFlag&&!envFlag&&!langFlag){
		    accessSplitView.setVisibility(View.GONE);
		}
		if(!envFlag&&!langFlag){
			envirSplitView.setVisibility(View.GONE);
		}
		if(!langFlag){
		   langSplitView.setVisibility(View.GONE);
		}
	}
}
