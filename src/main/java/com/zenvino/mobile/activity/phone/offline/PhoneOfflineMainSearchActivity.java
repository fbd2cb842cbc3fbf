/*
 * Runs a keyword search over offline POI categories and shows the matching categories in a grid.
 * initOffdata takes the keywords and the comma-separated category ids from the launching bundle,
 * building the id list from all categories when none was passed, and runs gotoSearch right away.
 * gotoSearch asks PoiRead for matching categories, drops a fixed set of keys and installs a new
 * adapter; later searches from the box repeat that step. Tapping a grid cell gathers that
 * category's matching POI ids and opens PhonePoiListActivity with them.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.adapter.OfflinePoiSearchListViewAdapter;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Offline search page: lists the POI categories that match the keywords.
 */
public class PhoneOfflineMainSearchActivity extends BaseActivity {

	private TextView topTitle;
	private Button topLeftBtn;
	private Button searchBtn;
	private GridView gridview;
	private OfflinePoiSearchListViewAdapter mAdpter;//放的是搜索结果范围内的库poi分类 Restaurants/Hotels
	/**
	 * Comma-separated category ids that scope every search on this page; set only in initOffdata.
	 */
	private String condationSql;
	ImageView homeBtn;
	String keywords;
	PoiRead read;
	/**
	 * Latest filtered search result, replaced on each gotoSearch.
	 */
	private List<Map<String, String>> list;
	/**
	 * The placeholder check compares the keywords from the previous search; the field is refreshed
	 * from the box only after that check passes, just before gotoSearch runs.
	 */
	View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (!MC_CHAT_search_placeholder.equals(keywords)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
			    keybordIsShow = false;
			    keywords = searchText.getText().toString();
				gotoSearch();
				
			} 


		}
	};
	
	/**
	 * Re-queries with the current keywords, then keeps only categories whose bracketed poi_key
	 * does not occur in the fixed list. The brackets make it an exact key match, so "luge" is
	 * dropped but a key that merely contains it is kept. A new adapter is created for every
	 * search.
	 */
	final void gotoSearch(){
		//重新处理一下list，去掉不显示的分类
		list = read.getCategoryListForSearch(this.condationSql,keywords);
		List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : list) {
			if ("[parapente][ski_de_randonnees][snowpark][alpinisme][ski_de_fond][handiski][luge][raquette_a_neige][dva_parc]".indexOf("["+map.get("poi_key")+"]")<0) {
				list1.add(map);
			}
		}
		list = list1;
		mAdpter = new OfflinePoiSearchListViewAdapter(this,list);
		gridview.setAdapter(mAdpter);
		mAdpter.notifyDataSetChanged();
	}

	@Override
	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.phone_offline_search);
		read = new PoiRead(this.getApplicationContext());
		initComponse();
		initLangValue();
		initOffdata();
		initSearch();
		this.stopLoading();
	}

	/**
	 * The home icon also calls delNotBottomActivity after finishing, while the top-left button
	 * only finishes; both play the closing animation.
	 */
	View.OnClickListener gotoHome= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view ==homeBtn){
				finish();
				ActivityManagerTool.getActivityManager().delNotBottomActivity();
			}else{
				finish();
			}
			overridePendingTransition(R.anim.anim_from_left,
					R.anim.anim_to_right);
		}
	};

	private void initComponse() {
		homeBtn = (ImageView) findViewById(R.id.home);
		homeBtn.setOnClickListener(gotoHome);
		topLeftBtn = (Button) findViewById(R.id.title_top_left_btn);
		topLeftBtn.setOnClickListener(gotoHome);
		topTitle = (TextView) findViewById(R.id.title_top_name);
		searchBtn = (Button) findViewById(R.id.main_search_btn);
		gridview = (GridView) findViewById(R.id.poi_search_grid);

		searchBtn.setOnClickListener(searchClick);
		searchText = (EditText) findViewById(R.id.main_search);

		searchText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key only: empty input (per Tools.isNull) consumes the event; otherwise
				// false is returned so other handlers still see it.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					keywords = searchText.getText().toString();
				if(Tools.isNull(keywords)){
					return true;
				}else{
					if (!MC_CHAT_search_placeholder.equals(keywords)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
					    keybordIsShow = false;
						gotoSearch();
						
					} 
				}
					
				}
				return false;
			}

		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Relies on the adapter tagging each cell with its category map, which holds
				// "category_id" and "poi_name".
				Map<String, String> data = (Map<String, String>)view.getTag();
				String category_id = data.get("category_id");
				List<Map<String,String>> dataList = read.getPoiIdWithSearch(category_id,keywords);
				String poiIds = "";
				// Joins the matching POI ids with commas, e.g. ids 12 and 15 give "12,15"; no
				// match leaves an empty string.
				for(Map<String,String> map : dataList){
					if(poiIds.length()>0){
						poiIds += ",";
					}
					poiIds +=map.get("id");
				}
				Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("keywords", keywords);
					bundle.putString("poiIds", poiIds);
					bundle.putString("categoryName", data.get("poi_name"));
					intent.putExtras(bundle);
					intent.setClass(PhoneOfflineMainSearchActivity.this, PhonePoiListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);		
			}
		});
		

	}
	private void initLangValue(){
		topTitle.setTypeface(solexBolType);
		topTitle.setText(StringGet.get("offline_search_title"));
		searchText.setTypeface(solexBolType);
		searchText.setHint(MC_CHAT_search_placeholder);
		searchBtn.setText(MC_CHAT_search_placeholder);
	}
	private void initOffdata() {
		Bundle bundle = this.getIntent().getExtras();
		// Without a "keywords" entry, both keywords and condationSql stay null when gotoSearch
		// runs below.
		if(bundle.containsKey("keywords")){
			keywords = bundle.getString("keywords");
			this.condationSql = bundle.getString("condationSql");
			// An empty id list from the caller means no group scope, so the list is rebuilt from
			// every category PoiRead returns.
			if(Tools.isNull(this.condationSql)){
				this.condationSql="";
				List<Map<String,String>> dataList = read.getPoiCategoryAll();
				for(Map<String, String> map:dataList){
					if(this.condationSql.length()>0){
						condationSql += ",";
					}
					condationSql+=map.get("id");
				}
			}
		}
		topTitle.setTypeface(solexBolType);
		read = new PoiRead(this.getApplicationContext());
		// Runs the first search during onCreate so the page opens with results; gridview must
		// already be set by initComponse.
		gotoSearch();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
