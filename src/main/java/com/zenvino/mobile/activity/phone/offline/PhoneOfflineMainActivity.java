/*
 * Shows one group of offline POI categories, chosen by the "poiKey" extra, as swipeable pages of
 * icons with a row of page dots, plus a search box. onCreate wires the views and sets typefaces
 * and labels. initOffdata then reads the group from PoiRead, fills the header counts and hands the
 * category list to initViewGroup, which builds the pages and dots. MultiViewGroup reports page
 * changes to onChange, which repaints the dots. Tapping an icon opens PhonePoiListActivity for
 * that category; a search opens PhoneOfflineMainSearchActivity with the keywords and the
 * comma-separated category ids gathered in condationSql.
 */
package com.zenvino.mobile.activity.phone.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.lang.LangFragment;
import com.zenvino.mobile.common.view.MultiViewGroup;
import com.zenvino.mobile.common.view.MultiViewGroup.OnChangePageListener;
import com.zenvino.mobile.tools.ActivityManagerTool;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Offline category page: shows the POI categories of one group in pages and a search box.
 */
public class PhoneOfflineMainActivity extends BaseActivity implements OnChangePageListener{

	private TextView topTitle;
	private TextView poiNameText;
	private TextView totalResultText;
	private TextView totalCategoryText;
	private ImageView homeBtn;
	private Button topLeftBtn;
	private ImageView backImg, signImg;
	private MultiViewGroup viewGroup;
	private Button searchBtn;
	private TextView totalPreText,  resultText;
	private TextView inText, cateText;

	/**
	 * Group key from the launching intent; it also names the asset folder that holds the header
	 * and icon images.
	 */
	private String poiKey;
	
	private LayoutInflater inflater;
	/**
	 * One dot per page, created by initPoints and recoloured by onChange; it stays null when the
	 * group has no category id, because initViewGroup is then never called.
	 */
	private List<ImageView> points = null;
	private LinearLayout pointsLayout;
	/**
	 * Last page index reported by onChange; it is taken modulo totalPoint to pick which dot gets
	 * pager_dot_normal.
	 */
	private int indexPoint = 0;
	/**
	 * Number of pages, set in initViewGroup as the category count divided by six and rounded up.
	 */
	private int totalPoint = 0;
	private PoiRead read;
	/**
	 * Comma-separated category ids, e.g. "3,7,9", built once in initOffdata; they feed the result
	 * count and are passed on to the search page.
	 */
	private String condationSql="";
	
	/**
	 * Decodes a bitmap from the app's assets; an IOException is printed and yields null, which
	 * setImageBitmap then shows as no image.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		AssetManager am = getResources().getAssets();

		Bitmap image = null;
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Maps the four known group keys to their translated titles; any other key falls back to the
	 * informations title.
	 */
	private String getLangName(String poiKey) {
		System.out.println("===========key:"+poiKey);

		if(poiKey.equals("activites_loisirs")){
			return LangFragment.MC_HOME_home_icon_text_activites_loisirs;
		}else if(poiKey.equals("hebergements")){
			return LangFragment.MC_HOME_home_icon_text_hotel;
		}else if(poiKey.equals("shopping")){
			return LangFragment.MC_HOME_home_icon_text_shopping;
		}else if(poiKey.equals("restaurants_bars")){
			return LangFragment.MC_HOME_home_icon_text_restaurant;
		}else{
			return LangFragment.MC_HOME_home_icon_text_informations;
		}
	}
	
	/**
	 * Button search: it reads the box on every click and navigates only when the text differs from
	 * the placeholder; unlike the Enter key path, it does not check the text with Tools.isNull
	 * first.
	 */
	View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			keywords = searchText.getText().toString();
				if (!MC_CHAT_search_placeholder.equals(keywords)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
				    keybordIsShow = false;
				    gotoSearch();
				}

		}
	};
	
	/**
	 * Passes the current keywords and condationSql to the search page, whose initOffdata reads
	 * both keys back from the bundle.
	 */
	final void gotoSearch(){
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("keywords", keywords);
		bundle.putString("condationSql", condationSql);
		intent.putExtras(bundle);
		intent.setClass(PhoneOfflineMainActivity.this, PhoneOfflineMainSearchActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);
	}

	@Override
	protected void locationSuccessful() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerTool.getActivityManager().add(this);
		setContentView(R.layout.phone_offline_activity);
		read = new PoiRead(this.getApplicationContext());
		// initComponse must run first because initLangValue and initOffdata use the views it looks
		// up; initOffdata also needs the PoiRead created just above.
		initComponse();
		initLangValue();
		initOffdata();
		initSearch();
		this.getMyLocation();
		this.stopLoading();
	}
	
	/**
	 * Icon tap: the tag is the category map attached in initViewGroup, and initViewGroup also
	 * filled its "poi_name" entry with the translated name, so both extras passed to
	 * PhonePoiListActivity come from that one map.
	 */
	View.OnClickListener poiBtnClick = new View.OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			Map<String, String> data = (Map<String, String>)v.getTag();
			String categoryId = data.get("id");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("categoryId", categoryId);
			bundle.putString("categoryName", data.get("poi_name"));
			intent.putExtras(bundle);
			intent.setClass(PhoneOfflineMainActivity.this, PhonePoiListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_from_right,R.anim.anim_to_left);

		}
	};
	
	/**
	 * Both the home icon and the top-left button close this page, with the slide animations
	 * reversed from the ones used when opening pages.
	 */
	View.OnClickListener gotoHome= new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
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

		backImg = (ImageView)findViewById(R.id.offline_back_img);
		signImg = (ImageView)findViewById(R.id.offline_logo_img);

		viewGroup = (MultiViewGroup) findViewById(R.id.mutivie);
		viewGroup.setListener(this);

		poiNameText = (TextView)findViewById(R.id.offline_poi_name);
		totalResultText = (TextView)findViewById(R.id.offline_total);
		totalCategoryText = (TextView)findViewById(R.id.offline_total_category);
		
		totalPreText = (TextView)findViewById(R.id.offline_total_text);
		resultText = (TextView)findViewById(R.id.offline_result);
		inText = (TextView)findViewById(R.id.offline_category_title);

		cateText = (TextView)findViewById(R.id.offline_categorys);
		
		pointsLayout = (LinearLayout)findViewById(R.id.offline_viewpager_layout);

		inflater = getLayoutInflater();

		searchBtn = (Button) findViewById(R.id.main_search_btn);
		searchBtn.setOnClickListener(searchClick);
		searchText = (EditText) findViewById(R.id.main_search);

		// Enter key: keywords is refreshed on every key event, before the Enter check. Empty input
		// (per Tools.isNull) consumes the Enter press by returning true; otherwise the method
		// returns false, so the event keeps flowing to other handlers even after a search starts.
		searchText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				keywords = searchText.getText().toString();
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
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

	}

	/**
	 * Applies the shared bold typeface and the translated count labels; the numbers themselves are
	 * filled in later by initOffdata.
	 */
	private void initLangValue(){
		topTitle.setTypeface(solexBolType);
		poiNameText.setTypeface(solexBolType);
		totalResultText.setTypeface(solexBolType);
		totalCategoryText.setTypeface(solexBolType);
		totalPreText.setTypeface(solexBolType);
		resultText.setTypeface(solexBolType);
		inText.setTypeface(solexBolType);
		cateText.setTypeface(solexBolType);

		totalPreText.setText(MC_HOME_title_api_count_start);
		resultText.setText(MC_HOME_title_api_count_end);
		inText.setText(MC_HOME_title_category_count_start);
		cateText.setText(MC_HOME_title_category_count_end);
		searchText.setTypeface(solexBolType);
		searchText.setHint(MC_CHAT_search_placeholder);
		searchBtn.setText(MC_CHAT_search_placeholder);
		
	}

	private void initOffdata() {
		// Expects the launching intent to carry extras holding a "poiKey" string.
		poiKey = this.getIntent().getExtras().getString("poiKey");		
		Map<String,String> category = read.getCategoryIdByPoiKey(poiKey);
		
		// For poiKey "shopping" this gives offlineimages/shopping/shopping, so the header loads
		// shopping.jpg and the logo loads shopping2.png from that folder.
		String dir = "offlineimages/"+poiKey+"/"+poiKey;

		backImg.setImageBitmap(getImageFromAssetsFile(dir+".jpg"));
		signImg.setImageBitmap(getImageFromAssetsFile(dir+"2.png"));
		
		poiNameText.setText(this.getLangName(poiKey));
		topTitle.setText(this.getLangName(poiKey));
		// When the group lookup has no "id", both counts show 0 and no pages or dots are built.
		if(!category.containsKey("id")){
			totalResultText.setText("0");
			totalCategoryText.setText("0");
		}else{
			String categoryId = category.get("id");
			List<Map<String,String>> dataList = read.getPoiCategory(categoryId);
			// Counts every subcategory of the group, before the filter below.
			totalCategoryText.setText(String.valueOf(dataList.size()));
			List<Map<String,String>> dataList2 = new ArrayList<Map<String,String>>();
				//只保留这4个分类
				if(poiKey.equals("activites_loisirs")){
					for(Map<String, String> map:dataList){
						if("[loisirs_activites_en_station][detente_bien_etre][heliski_freeride][enfants_famille]".indexOf(map.get("poi_key"))>0){
							dataList2.add(map);
							if(this.condationSql.length()>0){
								condationSql += ",";
							}
							condationSql+=map.get("id");
						}
					}
				}else{
					// Every other group keeps all its subcategories, so dataList2 becomes the same
					// list object, and all of their ids go into condationSql.
					dataList2 = dataList;
					for(Map<String, String> map:dataList){
						if(this.condationSql.length()>0){
							condationSql += ",";
						}
						condationSql+=map.get("id");
					}
				}
			  // The total shown is what PoiRead counts for the joined ids, so it covers only the
			  // kept subcategories.
			  int total = read.getCategoryResult(this.condationSql);
				totalResultText.setText(String.valueOf(total));
			    this.initViewGroup(dataList2);
			
		}

	}

	/**
	 * Adds one dot per page to pointsLayout. The dot at indexPoint modulo totalPoint gets
	 * pager_dot_normal and the rest get pager_dot_selected, the same scheme onChange uses. It
	 * needs points to exist, which initViewGroup ensures by creating the list first.
	 */
	private void initPoints() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 8, 8, 8);
		for (int i = 0; i < totalPoint; i++) {
			ImageView img = new ImageView(this);

			if (i == indexPoint % totalPoint) {
				img.setBackgroundResource(R.drawable.pager_dot_normal);
			} else {
				img.setBackgroundResource(R.drawable.pager_dot_selected);
			}
			img.setLayoutParams(params);
			points.add(img);
			pointsLayout.addView(img);

		}
	}

	private void initViewGroup(List<Map<String, String>> dataList) {
		points = new LinkedList<ImageView>();
		int page = 6;
		// Ceiling division by six slots per page: 13 categories give (13+5)/6 = 3 pages, and 0
		// categories give 0 pages.
		totalPoint = (dataList.size()+ page -1)/page;
		
		this.initPoints();
		
		String assetsDir = "offlineimages/"+poiKey+"/";
		
		//加载数据
		int line = 3;//一行几条数据
		
		int lineCount = 2;//行数

		// Running slot index across all pages; it advances for empty slots too, so in the
		// 13-category example slots 13 to 17 on the last page are skipped and keep the row
		// layout's own visibility.
		int total = 0;
		for(int i=0;i<totalPoint;i++){
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			for(int j=0;j<lineCount;j++){
				// Each row is inflated fresh from offline_main_linearlayout_row with no parent and
				// holds three fixed icon/name pairs, picked below by k.
				LinearLayout lineLayout = (LinearLayout)inflater.inflate(R.layout.offline_main_linearlayout_row, null);
				for(int k=0;k<line;k++){
					ImageView iconImg;
					TextView nameText;
					if(total<dataList.size()){
						Map<String, String> data = dataList.get(total);
						if(k==0){
							iconImg = (ImageView)lineLayout.findViewById(R.id.offline_poi_item_img1);
							nameText = (TextView)lineLayout.findViewById(R.id.offline_poi_item_name1);
						}else if(k==1){
							iconImg = (ImageView)lineLayout.findViewById(R.id.offline_poi_item_img2);
							nameText = (TextView)lineLayout.findViewById(R.id.offline_poi_item_name2);
						}else{
							iconImg = (ImageView)lineLayout.findViewById(R.id.offline_poi_item_img3);
							nameText = (TextView)lineLayout.findViewById(R.id.offline_poi_item_name3);
						}
						String key = data.get("poi_key");
			        	iconImg.setImageBitmap(this.getImageFromAssetsFile(assetsDir+key+".png"));
						// The display name comes from StringGet under "offline_key_" plus the
						// poi_key. It is written back into the category map so poiBtnClick can
						// read it from the tag.
						key = "offline_key_"+key;
			    		String value = StringGet.get(key);

						nameText.setTypeface(solexBolType);
			    		data.put("poi_name", value);
						nameText.setText(value);

						iconImg.setVisibility(View.VISIBLE);
						nameText.setVisibility(View.VISIBLE);

						iconImg.setTag(data);
						iconImg.setOnClickListener(poiBtnClick);

					}
					total++;
				}
				layout.addView(lineLayout);
			}
			
			viewGroup.addView(layout);
		}
	}

	/**
	 * Called by MultiViewGroup when the page changes: every dot goes back to pager_dot_selected,
	 * then the current one becomes pager_dot_normal. The modulo divides by totalPoint, so this
	 * relies on at least one page having been built.
	 */
	@Override
	public void onChange(int indexPoint) {
		this.indexPoint = indexPoint;
		for (int i = 0; i < totalPoint; i++) {
			ImageView img = points.get(i);
				img.setBackgroundResource(R.drawable.pager_dot_selected);
		}
		System.out.println(indexPoint % totalPoint);
		ImageView img = points.get(indexPoint % totalPoint);
			img.setBackgroundResource(R.drawable.pager_dot_normal);
			
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
