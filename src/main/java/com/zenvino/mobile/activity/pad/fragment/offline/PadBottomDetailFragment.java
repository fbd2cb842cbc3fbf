/*
 * Builds the lower part of an offline POI detail view. PoiRead supplies the POI's capacity, three
 * service groups, geographic access, environment, languages and an extra description. Each section
 * either gets a grid backed by a PadOfflinePoiDetailAdapter or is hidden. The sections share the
 * standList and poiService fields, so in initData every load must come right before the init
 * method that reads it. Flags record which sections are shown so that initLine can drop dividers
 * with nothing visible below them, and the loading indicator is stopped 600 ms after setup.
 */
package com.zenvino.mobile.activity.pad.fragment.offline;

import com.zenvino.mobile.R;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadOfflinePoiDetailAdapter;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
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

/**
 * All work happens in onCreateView; the fragment has no other public entry points.
 */
public class PadBottomDetailFragment extends Fragment {
   /**
    * Each of these flags turns true only when its section gets an adapter; initLine reads all of
    * them except capFlag.
    */
   private boolean accFlag;
   private MyGridView accessGirdView;
   private LinearLayout accessLayout;
   private ImageView accessSplitView;
   private TextView accessTitle;
   private PoidAdditionaldescriptions addCpTo;
   private ImageView addcpBackImg;
   private RelativeLayout addcpLayout;
   private ImageView addcpSplitView;
   private TextView addcpTitle;
   private boolean capFlag;
   private PadOfflinePoiDetailAdapter capaAdapter;
   private MyGridView capacityGirdView;
   private LinearLayout capacityLayout;
   private TextView capacityTitle;
   private boolean confFlag;
   /**
    * Shared by the comfort, equipment, service, access, environment and language sections; each
    * one replaces it, so it refers only to the adapter built last.
    */
   private PadOfflinePoiDetailAdapter confontAdapter;
   private MyGridView confontGirdView;
   private LinearLayout confontLayout;
   private TextView confontTitle;
   private ImageView confontsSplitView;
   private boolean envFlag;
   private MyGridView envirGirdView;
   private LinearLayout envirLayout;
   private ImageView envirSplitView;
   private TextView envirTitle;
   private boolean equFlag;
   private MyGridView equiGirdView;
   private LinearLayout equiLayout;
   private TextView equiTitle;
   private ImageView equipmentSplitView;
   private boolean langFlag;
   private MyGridView langGirdView;
   private LinearLayout langLayout;
   private ImageView langSplitView;
   private TextView langTitle;
   private Handler mHandle;
   /**
    * Set from getActivity in onCreateView and used by every init method and by stopLoadingTask.
    */
   PadMainActivity main;
   private View parentView;
   /**
    * The group record for the service-style section being built; initData reassigns it before each
    * of initConfonts, initEquiment and initService.
    */
   private PoidService poiService;
   private PoiRead read;
   private boolean serFlag;
   private MyGridView servGirdView;
   private LinearLayout servLayout;
   private ImageView servSplitView;
   private TextView servTitle;
   /**
    * Working list handed from each load in initData to the next init method; hasNoContent may
    * replace it with a filtered copy.
    */
   private List<Object> standList;
   /**
    * Posted with a 600 ms delay through mHandle, whether or not any data was found.
    */
   Runnable stopLoadingTask = new Runnable() {
      public void run() {
         PadBottomDetailFragment.this.main.stopLoading();
      }
   };

   // Keeps only entries with a display name; true when none remain.
   private boolean hasNoContent(String types) {
      List<Object> list = new ArrayList<Object>();
      // An empty list returns true at once and leaves standList as it was.
      if(this.standList.size() > 0) {
         // size starts at the full count and drops once per unnamed entry, so it ends equal to
         // list.size(); e.g. 5 entries with 2 unnamed give 3 and the method returns false.
         int size = this.standList.size();
         for(Object temp : this.standList) {
            String name = "";
            // types chooses the cast and the name source; every element must be of the class cast
            // for that type.
            if(types.equals("service")) {
               PoidServiceDetail jsonOb = (PoidServiceDetail)temp;
               name = this.main.langType.getTypeName(jsonOb.getService());
            } else if(types.equals("access")) {
               PoidGeolocationZonePointAccess access = (PoidGeolocationZonePointAccess)temp;
               name = this.main.langType.getTypeName(access.getType());
            } else if(types.equals("lang")) {
               PoidLangLanguage lang = (PoidLangLanguage)temp;
               // Language entries use their raw lang string, while the other kinds map a type code
               // through langType.getTypeName.
               name = lang.getLang();
            } else if(types.equals("capa")) {
               PoiCapacitie cap = (PoiCapacitie)temp;
               name = this.main.langType.getTypeName(cap.getType());
            }

            if(Tools.isNull(name)) {
               size--;
               continue;
            }

            list.add(temp);
         }

         // The filtered copy replaces standList, so the adapter the caller builds next sees only
         // named entries.
         this.standList = list;
         return size == 0;
      }

      return true;
   }

   private void initAddCption() {
      // Both the block and its background image are hidden when there is no record or its
      // description is blank.
      if(this.addCpTo == null) {
         this.addcpLayout.setVisibility(View.GONE);
         this.addcpBackImg.setVisibility(View.GONE);
      } else if(Tools.isNull(this.addCpTo.getDescription())) {
         this.addcpLayout.setVisibility(View.GONE);
         this.addcpBackImg.setVisibility(View.GONE);
      } else {
         this.addcpTitle.setText(this.addCpTo.getDescription());
      }

   }

   private void initCapacity() {
      // Capacity is checked by size alone and not passed through hasNoContent, so entries without
      // a display name stay in its grid.
      if(this.standList.size() == 0) {
         this.capacityLayout.setVisibility(View.GONE);
      } else {
         this.capacityTitle.setText(PadMainActivity.MC_OFFLINE_detail_title_capacity);
         this.capaAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "capacity");
         this.capacityGirdView.setAdapter(this.capaAdapter);
         this.capaAdapter.notifyDataSetChanged();
         this.capFlag = true;
      }

   }

   /**
    * Looks up every section view; it must run before initLangValue and initData, since both read
    * these fields.
    */
   private void initComponse() {
      this.capacityLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_capacity_layout);
      this.capacityTitle = (TextView)this.parentView.findViewById(R.id.poi_capacity_title);
      this.capacityGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_capacity_grid);
      this.confontLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_comfort_layout);
      this.confontTitle = (TextView)this.parentView.findViewById(R.id.poi_comfort_title);
      this.confontGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_comfort_grid);
      this.equiLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_equipment_layout);
      this.equiTitle = (TextView)this.parentView.findViewById(R.id.poi_equipment_title);
      this.equiGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_equipment_grid);
      this.servLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_service_layout);
      this.servTitle = (TextView)this.parentView.findViewById(R.id.poi_service_title);
      this.servGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_service_grid);
      this.accessLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_access_layout);
      this.accessTitle = (TextView)this.parentView.findViewById(R.id.poi_access_title);
      this.accessGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_access_grid);
      this.envirLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_environment_layout);
      this.envirTitle = (TextView)this.parentView.findViewById(R.id.poi_environment_title);
      this.envirGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_environment_grid);
      this.langLayout = (LinearLayout)this.parentView.findViewById(R.id.poi_language_layout);
      this.langTitle = (TextView)this.parentView.findViewById(R.id.poi_language_title);
      this.langGirdView = (MyGridView)this.parentView.findViewById(R.id.poi_language_grid);
      this.addcpLayout = (RelativeLayout)this.parentView.findViewById(R.id.poi_addcp_layout);
      this.addcpTitle = (TextView)this.parentView.findViewById(R.id.poi_addcp_title);
      this.addcpBackImg = (ImageView)this.parentView.findViewById(R.id.poi_addcp_back_img);
      this.confontsSplitView = (ImageView)this.parentView.findViewById(R.id.poi_comfort_split);
      this.equipmentSplitView = (ImageView)this.parentView.findViewById(R.id.poi_equipment_split);
      this.servSplitView = (ImageView)this.parentView.findViewById(R.id.poi_service_split);
      this.accessSplitView = (ImageView)this.parentView.findViewById(R.id.poi_access_split);
      this.envirSplitView = (ImageView)this.parentView.findViewById(R.id.poi_environment_split);
      this.langSplitView = (ImageView)this.parentView.findViewById(R.id.poi_language_split);
   }

   private void initConfonts() {
      if(this.poiService == null) {
         this.confontLayout.setVisibility(View.GONE);
      } else {
         // Detail rows are fetched by the group's id, then filtered; the section title is the
         // group's translated type name.
         this.standList = this.read.getPoiConfontsDetail(this.main.poiId, String.valueOf(this.poiService.getId()));
         if(this.hasNoContent("service")) {
            this.confontLayout.setVisibility(View.GONE);
         } else {
            this.confontTitle.setText(this.main.langType.getTypeName(this.poiService.getType()));
            this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "confont");
            this.confontGirdView.setAdapter(this.confontAdapter);
            this.confontAdapter.notifyDataSetChanged();
            this.confFlag = true;
         }
      }

   }

   private void initData() {
      // Without a poiId nothing is loaded or hidden; only the loading indicator is stopped.
      if(Tools.isNull(this.main.poiId)) {
         this.mHandle.postDelayed(this.stopLoadingTask, 600L);
      } else {
         // Each assignment to standList or poiService below is read by the very next init call, so
         // the pairs must stay together and in this order.
         this.standList = this.read.getPoiCapacitie(this.main.poiId);
         this.initCapacity();
         // Each of the three group codes loads the group read by the init method that follows it.
         this.poiService = this.read.getPoiConfonts(this.main.poiId, "15.03");
         this.initConfonts();
         this.poiService = this.read.getPoiConfonts(this.main.poiId, "15.05");
         this.initEquiment();
         this.poiService = this.read.getPoiConfonts(this.main.poiId, "15.06");
         this.initService();
         this.standList = this.read.getPoiGeoAccess(this.main.poiId);
         this.initGeoAccess();
         this.standList = this.read.getPoiGeoEnvir(this.main.poiId);
         this.initGeoEnvir();
         this.standList = this.read.getPoiLanguage(this.main.poiId);
         this.initLanguage();
         // The extra description is fetched in the language chosen in the app settings.
         this.addCpTo = this.read.getPoiAddCption(this.main.poiId, ZenvinoData.getSettingLanguage(this.main));
         this.initAddCption();
         // initLine must come after all section inits because it reads the flags they set.
         this.initLine();
         this.mHandle.postDelayed(this.stopLoadingTask, 600L);
      }

   }

   /**
    * Same steps as initConfonts, but the result goes into the equipment views and sets equFlag.
    */
   private void initEquiment() {
      if(this.poiService == null) {
         this.equiLayout.setVisibility(View.GONE);
      } else {
         this.standList = this.read.getPoiConfontsDetail(this.main.poiId, String.valueOf(this.poiService.getId()));
         if(this.hasNoContent("service")) {
            this.equiLayout.setVisibility(View.GONE);
         } else {
            this.equiTitle.setText(this.main.langType.getTypeName(this.poiService.getType()));
            this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "confont");
            this.equiGirdView.setAdapter(this.confontAdapter);
            this.confontAdapter.notifyDataSetChanged();
            this.equFlag = true;
         }
      }

   }

   /**
    * The section is titled with the activity's access text and its adapter uses the "access" mode.
    */
   private void initGeoAccess() {
      if(this.hasNoContent("access")) {
         this.accessLayout.setVisibility(View.GONE);
      } else {
         this.accessTitle.setText(PadMainActivity.MC_OFFLINE_detail_title_access);
         this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "access");
         this.accessGirdView.setAdapter(this.confontAdapter);
         this.confontAdapter.notifyDataSetChanged();
         this.accFlag = true;
      }

   }

   /**
    * Environment rows are filtered with the "access" rule, so they are cast to
    * PoidGeolocationZonePointAccess; the title is the literal "Environments".
    */
   private void initGeoEnvir() {
      if(this.hasNoContent("access")) {
         this.envirLayout.setVisibility(View.GONE);
      } else {
         this.envirTitle.setText("Environments");
         this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "envir");
         this.envirGirdView.setAdapter(this.confontAdapter);
         this.confontAdapter.notifyDataSetChanged();
         this.envFlag = true;
      }

   }

   /**
    * Applies the bold typeface to the seven section titles; the extra description title is left as
    * it is.
    */
   private void initLangValue() {
      this.capacityTitle.setTypeface(this.main.solexBolType);
      this.confontTitle.setTypeface(this.main.solexBolType);
      this.equiTitle.setTypeface(this.main.solexBolType);
      this.servTitle.setTypeface(this.main.solexBolType);
      this.accessTitle.setTypeface(this.main.solexBolType);
      this.envirTitle.setTypeface(this.main.solexBolType);
      this.langTitle.setTypeface(this.main.solexBolType);
   }

   private void initLanguage() {
      if(this.hasNoContent("lang")) {
         this.langLayout.setVisibility(View.GONE);
      } else {
         this.langTitle.setText(PadMainActivity.MC_OFFLINE_detail_title_language);
         this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "lang");
         this.langGirdView.setAdapter(this.confontAdapter);
         this.confontAdapter.notifyDataSetChanged();
         this.langFlag = true;
      }

   }

   /**
    * A divider is hidden when neither its own section nor any later one is shown. For example,
    * with only access shown, the comfort, equipment, service and access dividers stay, while the
    * environment and language dividers are hidden.
    */
   private void initLine() {
      if(!this.confFlag && !this.equFlag && !this.serFlag && !this.accFlag && !this.envFlag && !this.langFlag) {
         this.confontsSplitView.setVisibility(View.GONE);
      }

      if(!this.equFlag && !this.serFlag && !this.accFlag && !this.envFlag && !this.langFlag) {
         this.equipmentSplitView.setVisibility(View.GONE);
      }

      if(!this.serFlag && !this.accFlag && !this.envFlag && !this.langFlag) {
         this.servSplitView.setVisibility(View.GONE);
      }

      if(!this.accFlag && !this.envFlag && !this.langFlag) {
         this.accessSplitView.setVisibility(View.GONE);
      }

      if(!this.envFlag && !this.langFlag) {
         this.envirSplitView.setVisibility(View.GONE);
      }

      if(!this.langFlag) {
         this.langSplitView.setVisibility(View.GONE);
      }

   }

   /**
    * Same steps as initConfonts, but the result goes into the service views and sets serFlag.
    */
   private void initService() {
      if(this.poiService == null) {
         this.servLayout.setVisibility(View.GONE);
      } else {
         this.standList = this.read.getPoiConfontsDetail(this.main.poiId, String.valueOf(this.poiService.getId()));
         if(this.hasNoContent("service")) {
            this.servLayout.setVisibility(View.GONE);
         } else {
            this.servTitle.setText(this.main.langType.getTypeName(this.poiService.getType()));
            this.confontAdapter = new PadOfflinePoiDetailAdapter(this.main, this.standList, "confont");
            this.servGirdView.setAdapter(this.confontAdapter);
            this.confontAdapter.notifyDataSetChanged();
            this.serFlag = true;
         }
      }

   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.parentView = inflater.inflate(R.layout.phone_offline_poidetail_bottom2, container, false);
      this.main = (PadMainActivity)this.getActivity();
      this.read = new PoiRead(this.main);
      // Created on the thread running onCreateView, so stopLoadingTask runs on that thread.
      this.mHandle = new Handler();
      this.initComponse();
      this.initLangValue();
      // langType must be set before initData, because hasNoContent and the section titles call
      // main.langType.getTypeName.
      this.main.langType = new OfflineLangUtile(this.main);
      this.initData();
      return this.parentView;
   }

}
