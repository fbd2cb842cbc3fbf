/*
 * Shows one category of resort points (parks, pistes or lifts, picked by the constructor's type
 * string) on an offline MBTiles map beside a matching list, and opens a web-rendered detail panel
 * for a chosen point. onCreateView builds the views, drawables and map, then a background thread
 * fetches the stations and messages setDataHandler. That handler fills the list adapter, for
 * pistes asks dealPistesHander to draw the KML runs, and then asks flashMapViewHandle to add the
 * markers. List clicks and marker taps both lead to showPopView, which anchors one reusable popup
 * at the marker's point. Tapping the popup, or picking a station that has no marker, fills jsStr
 * and has handler load a local HTML page that reads jsStr through the JavaScript bridge. Markers
 * are built in the order of list and carry their list index as snippet, which is how popups and
 * details find their StationData again.
 */
package com.zenvino.mobile.activity.pad.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ekito.simpleKML.Serializer;
import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Coordinates;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineStyle;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Style;
import com.ekito.simpleKML.model.StyleSelector;
import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.adapter.PadStationListViewAdapter;
import com.zenvino.mobile.common.data.OnlineXmlUtil;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.common.osmdroid.MyLocationOverlay;
import com.zenvino.mobile.config.MC_Config;
import com.zenvino.mobile.config.SystemSize;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.Tools;
import com.zenvino.mobile.tools.WebApiUtil;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.osmdroid.ResourceProxy;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.ResourceProxyImpl;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.springframework.web.util.HtmlUtils;

/**
 * The handlers below are anonymous inner classes holding the fragment, hence the lint suppression;
 * each is created with the fragment and handles its messages on the thread that created it, so
 * their view work runs there.
 */
@SuppressLint("HandlerLeak") 
public class PadParkFragment extends Fragment {
	private View parentView;
	private TextView fragTitle; 
	private RelativeLayout mapLayout;
	ListView listView;
	RelativeLayout topWindow;
	private View topOver;
	View popView;
	PadMainActivity main;
	
	private ImageView loactionBtn;
	
	Animation alphaAnimation;
	Animation animDown1,aninUp1;
	MapView mapView;
	MyLocationOverlay myLocationoverlay;
	
	Drawable openDraw,closeDraw,greenDraw,redDraw,stationDraw;
	WebView webView;
	
	/**
	 * Park, Pistes and Remon each pick the feed, the list layout and the marker icons; any other
	 * value loads nothing and leaves the layout's default title.
	 */
	String type = "Park"; 
	
	/**
	 * Raw stations from the feed in fetch order; marker i in items and the snippet "i" both point
	 * at list.get(i). It is cleared and refilled on the loader thread each time data is requested.
	 */
	List<StationData> list = new ArrayList<StationData>();
	/**
	 * Latitude and longitude bounds of the map area in degrees; they limit scrolling, give the
	 * start center and are the range checkLocationIsInScope accepts.
	 */
	double scopeSouth=46.032, 
			 scopeWest=7.164, 
			scopeNorth=46.151, 
			 scopeEast=7.384;
	/**
	 * Pixel sizes for Tools.zoomDrawable: wsize by hsize for the park and lift markers, wliftsize
	 * by hliftsize for the green and red piste markers.
	 */
	private int wsize = 100,hsize = 128;
	private int wliftsize = 45,hliftsize = 80;
	PadStationListViewAdapter myAdapter;
	public PadParkFragment(String type){
		this.type = type;
	}
	int width = 0;
	/**
	 * Filled by flashMapViewHandle with one marker per entry of list, in the same order; the park
	 * list click indexes it directly by row.
	 */
	ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * Used by the JavaScript bridge to run view changes back on the fragment's thread, since
	 * bridge calls arrive on a WebView thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Whether the given point lies inside the area covered by the map.
	 */
	final boolean checkLocationIsInScope(double latitude,double longitude){
		// Bounds are inclusive, so a point on an edge passes. For example 46.1, 7.2 is inside,
		// while 46.2, 7.2 fails this first test because 46.2 exceeds scopeNorth 46.151.
		if(latitude > scopeNorth){
			return false;
		} 
		if(latitude < scopeSouth){
			return false;
		} 
		
		if(longitude > scopeEast){
			return false;
		}
		if(longitude < scopeWest){
			return false;
		}
		return true;
	}
	
	/**
	 * Draws every placemark of the folder, descending into nested folders.
	 */
	final void dealFoold(Folder folder){
		List<Feature> listFolderList = folder.getFeatureList();
		// Depth-first: a nested folder is fully drawn before its next sibling, and features that
		// are neither folders nor placemarks are skipped.
		for(Feature fr : listFolderList){
			if(fr instanceof Folder){
				dealFoold((Folder)fr);
			}else if(fr instanceof Placemark){
				Placemark pacc = (Placemark) fr;
				printlnLine(pacc);
			}
		}
	}
	
	private void initComponse() {
		fragTitle = (TextView) parentView.findViewById(R.id.frag_title);
		mapLayout = (RelativeLayout) parentView.findViewById(R.id.map_layout);
		listView = (ListView) parentView.findViewById(R.id.station_list);
		
		// Kept for showPopView, which inflates the popup lazily; main must already be set when
		// this runs.
		inflater = main.getLayoutInflater();
		
		topWindow = (RelativeLayout) parentView.findViewById(R.id.topWindow);
		topOver = parentView.findViewById(R.id.topOver);
		// The detail panel is drawn semi-transparent over the map.
		topWindow.setAlpha(0.7f);
		
		loactionBtn = (ImageView) parentView.findViewById(R.id.location_img);
		loactionBtn.setOnClickListener(moveToCurrentPostionClick);
		
		webView = (WebView) parentView.findViewById(R.id.webview);
	}
	
	private void initLangValue() {
		fragTitle.setTypeface(main.solexBolType);
		// The title text follows the type; an unrecognised type leaves the layout's own title.
		if(this.type.equals("Park")){
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_park);
		}else if(this.type.equals("Pistes")){
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_piste);
		}else if(this.type.equals("Remon")){
			fragTitle.setText(PadMainActivity.MC_HOME_home_icon_text_lift);
		}
		
		
		openDraw = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.transport_open), wsize, hsize);
		closeDraw = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.transport_close), wsize, hsize);
		stationDraw = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.marker_sncf), wsize, hsize);
		
		redDraw = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.station_r), wliftsize, hliftsize);
		greenDraw = Tools.zoomDrawable(this.getResources().getDrawable(R.drawable.station_g), wliftsize, hliftsize);
		alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
		alphaAnimation.setDuration(300);
		
		// aninUp1 hides the detail panel and animDown1 reveals it; the same instances are reused
		// for every show and hide.
		aninUp1 = AnimationUtils
				.loadAnimation(main, R.anim.slide_up2);
		animDown1 = AnimationUtils.loadAnimation(main, R.anim.slide_down2);

	}

	
	/**
	 * Loads the station list for the current type in the background.
	 */
	private void initLineApiData(){
		// The loading indicator is stopped only in setDataHandler, which the thread messages
		// whether the fetch succeeded or threw, so a failed request still stops it.
		main.startLoading();
		new Thread(new Runnable() { 
			 @Override
			 public void run() { 
				// Cleared before the fetch, so on failure the list stays empty and the handlers
				// build an empty list and no markers.
				list.clear();
				try {
					if(PadParkFragment.this.type.equals("Park")){
						// Each type requests its own feed category path under RESORT_API_HOST.
						List<StationData> tempList = WebApiUtil.getJsonSportList(MC_Config.RESORT_API_HOST + "/fr/html5/jsonfeed/fr/cst%3ASPO_STATION/", "Park");
						list.addAll(tempList);
					}else if(PadParkFragment.this.type.equals("Pistes")){
						List<StationData> tempList1 = WebApiUtil.getJsonSportList(MC_Config.RESORT_API_HOST + "/fr/html5/jsonfeed/fr/cst%3ASPO_PISTE/", "P");
						list.addAll(tempList1);
					}else if(PadParkFragment.this.type.equals("Remon")){
						List<StationData> tempList2 = WebApiUtil.getJsonSportList(MC_Config.RESORT_API_HOST + "/fr/html5/jsonfeed/fr/cst%3ASPO_TRANSPORT/", "R");
						list.addAll(tempList2);
					}
				} catch (Exception e) {
					// Any failure, network or parsing, is only printed; the message below is still
					// sent.
					e.printStackTrace();
				}
				setDataHandler.sendMessage(new Message());
			 } 
		}).start();
	}
	
	/**
	 * Rows as returned by OnlineXmlUtil.getStationList; the piste and lift click handling reads
	 * the clicked row from here by position.
	 */
	List<Object> stationList = new ArrayList<Object>();
	/**
	 * Rows given to the piste and lift adapter: for each group key, a header entry (data type 1,
	 * titled with the key) followed by that key's stations.
	 */
	List<StationData> tabList = new ArrayList<StationData>();
	Handler setDataHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Everything built by the previous load is dropped, including KML lines and the marker
			// overlay, so showing the fragment again does not stack duplicates.
			tabList.clear();
			items.clear();
			mapView.getOverlays().clear();
			if(PadParkFragment.this.type.equals("Park")){
				// Parks are listed flat, so a row number equals the list index and the marker
				// index.
				myAdapter = new PadStationListViewAdapter(main, list,PadParkFragment.this.type);
				listView.setAdapter(myAdapter);
			}else if(PadParkFragment.this.type.equals("Pistes")){
				// Stations are grouped in a TreeMap, so groups come in sorted key order. For key A
				// with two stations and key B with one, tabList becomes A, a1, a2, B, b1.
				TreeMap<String, List<StationData>> stationMap = OnlineXmlUtil.getStationMap(list);
				stationList = OnlineXmlUtil.getStationList(stationMap);
				Iterator<String> it = stationMap.keySet().iterator();   
				while(it.hasNext()){  
				    String key = it.next();
				    StationData parentHeader = new StationData();
				    parentHeader.setDataType(1);
				    parentHeader.setCommonTitre(key);
				    tabList.add(parentHeader);
				    List<StationData> temp = stationMap.get(key); 
				    for(StationData sst : temp){
				    	tabList.add(sst);
				    }
				} 
				myAdapter = new PadStationListViewAdapter(main, tabList,PadParkFragment.this.type);
				listView.setAdapter(myAdapter);
				
				// Queued before flashMapViewHandle's message on the same thread, so piste lines
				// join the overlays first and the marker overlay is drawn above them.
				dealPistesHander.sendMessage(new Message());
			}else if(PadParkFragment.this.type.equals("Remon")){
				// Same grouping as pistes, but no KML lines are drawn for lifts.
				TreeMap<String, List<StationData>> stationMap = OnlineXmlUtil.getStationMap(list);
				stationList = OnlineXmlUtil.getStationList(stationMap);
				Iterator<String> it = stationMap.keySet().iterator();   
				while(it.hasNext()){  
				    String key = it.next();
				    StationData parentHeader = new StationData();
				    parentHeader.setDataType(1);
				    parentHeader.setCommonTitre(key);
				    tabList.add(parentHeader);
				    List<StationData> temp = stationMap.get(key); 
				    for(StationData sst : temp){
				    	tabList.add(sst);
				    }
				} 
				myAdapter = new PadStationListViewAdapter(main, tabList,PadParkFragment.this.type);
				listView.setAdapter(myAdapter);
			}
			
			// Markers are rebuilt only after the overlays were cleared above.
			flashMapViewHandle.sendMessage(new Message());
			listView.setOnItemClickListener(listItemClick);
			main.stopLoading();
		}  
	};
	
	
	/**
	 * Adds one PathOverlay per LineString of the placemark, stroked 6 pixels wide in the color its
	 * style URL maps to in colorMap; other geometry types are skipped.
	 */
	private void printlnLine(Placemark lline){
		List<Geometry> linString = lline.getGeometryList();
		String tt = lline.getStyleUrl();
		// colorMap keys are "#" plus the style id, matching a local style URL; the stored color
		// gets a "#" prefix for Color.parseColor, so colorMap must already hold this placemark's
		// style.
		int curColor = Color.parseColor("#"+colorMap.get(tt));
		for(Geometry str : linString){
			if(str instanceof LineString){
				PathOverlay linOver = new PathOverlay(curColor, main);
				LineString linc = (LineString) str;
				// This local shadows the field list inside this method.
				Coordinates list = linc.getCoordinates();
				Paint pamt = new Paint();
				pamt.setColor(curColor);
				pamt.setStyle(Paint.Style.STROKE);
				pamt.setStrokeWidth(6);
				linOver.setPaint(pamt);
				// Coordinates become GeoPoints in file order, so the path follows the order of
				// points in the KML.
				for(Coordinate coo : list.getList()){
					GeoPoint geoPoint = new GeoPoint(coo.getLatitude(), coo.getLongitude());
					linOver.addPoint(geoPoint);
				}
				mapView.getOverlays().add(linOver);
				mapView.invalidate();
			}
		}
	}
	
	/**
	 * Line colors read from pistes.kml, keyed by "#" plus the style id so they match placemark
	 * style URLs.
	 */
	Map<String, String> colorMap = new HashMap<String, String>();
	Handler dealPistesHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Serializer se = new Serializer();
			
			Kml kml = null;
			try {
				// Piste geometry comes from the bundled asset, not from the feed.
				kml = se.read(PadParkFragment.this.getResources().getAssets().open("pistes.kml"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(kml.getFeature() != null){
				Document discument = (Document) kml.getFeature();
				List<StyleSelector> styleSelector = discument.getStyleSelector();
				// Styles are stored before any folder is walked, since printlnLine looks up colors
				// while drawing.
				for(StyleSelector ss : styleSelector){
					Style fr =(Style) ss;
					String id = fr.getId();
					LineStyle lineStyle = fr.getLineStyle();
					colorMap.put("#"+id, lineStyle.getColor());
				}
				
				List<Feature> listFeature = discument.getFeatureList();
				// Only top-level folders are walked here; placemarks placed directly under the
				// document are not drawn.
				for(Feature fr : listFeature){
					if(fr instanceof Folder){
						Folder pl = (Folder) fr;
						dealFoold(pl);
					}
				}
			}  
		}
	};
	AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(PadParkFragment.this.type.equals("Park")){
				// Relies on items holding one marker per row in list order, which holds for the
				// flat park list.
				OverlayItem item = items.get(position);
				mapView.getController().setCenter(item.getPoint());
				mapView.invalidate();
				showPopView(item);
				myAdapter.setMySelection(position);
				
			}else if(PadParkFragment.this.type.equals("Pistes")){
				myAdapter.setMySelection(position);
				// Header rows (data type 1) only change the selection and stop here.
				StationData pistId = (StationData) stationList.get(position);
				if (pistId.getDataType() == 1) {
					return;
				}
				String cstId = pistId.getPisterId();
				OverlayItem tempItem = null;
				
				// Piste markers are titled with the piste id, so the first marker with the same id
				// is the match.
				for(OverlayItem vp : items){
					if(cstId.equals(vp.getTitle())){
						tempItem = vp; break;
					}
				}
				// A station without a marker opens its details in the web panel instead, in the
				// user's setting language.
				if(tempItem == null){
					
					jsStr = WebInfoApiUtil.getJsStr(type, pistId,ZenvinoData.getSettingLanguage(main));
					handler.sendMessage(new Message());
				}else{
					// The detail panel is slid away before centering, so it does not cover the
					// popup.
					if(topWindow.getVisibility() != View.GONE) {
						topWindow.startAnimation(aninUp1);
						topWindow.setVisibility(View.GONE);
					}
					mapView.getController().setCenter(tempItem.getPoint());
					mapView.invalidate();
					showPopView(tempItem);
				}
			}else if(PadParkFragment.this.type.equals("Remon")){
				myAdapter.setMySelection(position);
				StationData pistId = (StationData) stationList.get(position);
				if (pistId.getDataType() == 1) {
					return;
				}
				// Lift markers are titled with the lift id; the rest mirrors the piste branch.
				String cstId = pistId.getRemonId();
				OverlayItem tempItem = null;
				
				for(OverlayItem vp : items){
					if(cstId.equals(vp.getTitle())){
						tempItem = vp; break;
					}
				}
				
				if(tempItem == null){
					jsStr = WebInfoApiUtil.getJsStr(type, pistId,ZenvinoData.getSettingLanguage(main));
					handler.sendMessage(new Message());
				}else{
					if(topWindow.getVisibility() != View.GONE) {
						topWindow.startAnimation(aninUp1);
						topWindow.setVisibility(View.GONE);
					}
					mapView.getController().setCenter(tempItem.getPoint());
					mapView.invalidate();
					showPopView(tempItem);
				} 
			}
		}
	};
	View.OnClickListener moveToCurrentPostionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				myLocationoverlay.moveToMyLocation(true);
		}
	};
	
	/**
	 * Builds the map markers from the loaded list.
	 */
	Handler flashMapViewHandle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// i is both the position in list and the marker's snippet, which later finds the
			// StationData again.
			for(int i=0;i<list.size();i++){
				StationData pl = list.get(i); 
				// Latitude and longitude arrive as strings; a missing or non-numeric value throws
				// NumberFormatException here and stops building the markers.
				GeoPoint point = new GeoPoint(Double.parseDouble(pl.getLat()), Double.parseDouble(pl.getLng()));
				if(PadParkFragment.this.type.equals("Park")){
					OverlayItem parkItem = new OverlayItem(pl.getCommonTitre(), String.valueOf(i), point);
					// Only the first park gets the open icon, every later one the closed icon.
					if(i==0){
						parkItem.setMarker(openDraw);
					}else{
						parkItem.setMarker(closeDraw);
					}
					items.add(parkItem);
				}else if(PadParkFragment.this.type.equals("Pistes")){
						OverlayItem pisteItem = new OverlayItem(String.valueOf(pl.getPisterId()), String.valueOf(i), point);
						String degree = pl.getPisterDegree();
						// Only a degree of exactly "green" gets the green icon; any other value,
						// including null, gets red.
						if("green".equals(degree)){
							pisteItem.setMarker(greenDraw);
						}else {
							pisteItem.setMarker(redDraw);
						}
						items.add(pisteItem);
						
				}else if(PadParkFragment.this.type.equals("Remon")){
						OverlayItem remonItem = new OverlayItem(String.valueOf(pl.getRemonId()), String.valueOf(i), point);
						remonItem.setMarker(stationDraw);
						items.add(remonItem);
				}
			}
			// All markers go into one overlay added after any piste lines.
			mapView.getOverlays().add(new ItemizedOverlayWithFocus<OverlayItem>(main, items,
					new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
						
						@Override
						public boolean onItemSingleTapUp(final int index,
								OverlayItem item) {  
							// the pistes and lifts list has sector rows: find the station's row
							int row = PadParkFragment.this.type.equals("Park") ? index : tabList.indexOf(list.get(index));
							// For parks the marker index is the row; otherwise the row comes from
							// indexOf in tabList, so the first station of the first group sits at
							// row 1, after its header.
							listView.smoothScrollToPosition(row);
							myAdapter.setMySelection(row);
							showPopView(item);
							return true;
						}
						
						@Override
						public boolean onItemLongPress(int index, OverlayItem item) {
							return false;
						}
					}));
			mapView.invalidate();
		}
	};
	/**
	 * Shows the single reusable popup at the marker's point with the name and a type-dependent
	 * second line, and hides the detail panel if it is open.
	 */
	final void showPopView(final OverlayItem item){
		// The popup is inflated and added to the map once; later calls only rewrite its text,
		// click listener and anchor point.
		if(popView == null) {
			popView = inflater
				.inflate(R.layout.pop_item_layout2, null);
			
			// Anchored bottom-center on the marker and shifted vertically by SystemSize.systemType
			// times -25 pixels.
			MapView.LayoutParams params = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER, 0,
					SystemSize.systemType * -25);
			
			mapView.addView(popView, params);
		}
		if(topWindow.getVisibility() == View.VISIBLE) {
			topWindow.startAnimation(aninUp1);
			topWindow.setVisibility(View.GONE);
		}
		
		TextView mounText = (TextView) popView.findViewById(R.id.pop_mount_name_id);
		mounText.setTypeface(main.solexBolType);
		TextView mountDistance = (TextView) popView.findViewById(R.id.pop_mount_distance_id);
		mountDistance.setTypeface(main.solexBolType);
		GeoPoint pos = item.getPoint();
		// point1Lon and point2Lon hold latitudes and the ...Lat variables hold longitudes, so
		// getLongDistance gets longitude then latitude for the marker, then for
		// PadMainActivity.myLocation, which must be set.
		double point1Lon = pos.getLatitude(); 
		double point1Lat = pos.getLongitude();
		double point2Lon = PadMainActivity.myLocation.getLatitude();
		double point2Lat = PadMainActivity.myLocation.getLongitude();
		
		String distance = MapDistance.getInstance().getLongDistance(point1Lat,point1Lon,point2Lat,point2Lon);
				
		// Parks show the marker title with the distance; pistes show sector and length of the
		// station found by the snippet index; other types show sector and distance.
		if(this.type.equals("Park")){
			// Titles go through HtmlUtils.htmlUnescape, so HTML entities in the text display as
			// plain characters.
			mounText.setText(HtmlUtils.htmlUnescape(item.getTitle()));
			mountDistance.setText(PadMainActivity.MC_API_sport_distance+"  "+distance+" Km");
		}else if(this.type.equals("Pistes")){
			String idx = item.getSnippet();
			StationData sd = list.get(Integer.parseInt(idx));
			mounText.setText(HtmlUtils.htmlUnescape(sd.getCommonTitre()));
			mountDistance.setText(sd.getCommonSecteur()+"  "+sd.getCommonLongueur());
		}else{
			String idx = item.getSnippet();
			StationData sd = list.get(Integer.parseInt(idx));
			mounText.setText(HtmlUtils.htmlUnescape(sd.getCommonTitre()));
			mountDistance.setText( sd.getCommonSecteur()+" "+ PadMainActivity.MC_API_sport_distance +" "+distance+" Km");
		}
		// A new listener replaces the previous one on each call, so a click opens the latest item;
		// it does nothing while the detail panel is already visible.
		popView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(topWindow.getVisibility() != View.VISIBLE) {
					StationData sd = list.get(Integer.parseInt(item.getSnippet()));
					// Details opened from the popup always use language "en".
					jsStr = WebInfoApiUtil.getJsStr(type, sd,"en");
					handler.sendMessage(new Message());
				}
			}
		});
		GeoPoint ooPint = item.getPoint();
		MapView.LayoutParams lay = (MapView.LayoutParams) popView
				.getLayoutParams();
		// Moving the existing layout params to the new point repositions the popup without adding
		// it again.
		lay.geoPoint = ooPint;
		mapView.updateViewLayout(popView, lay);
		mapView.invalidate();
	}
	
	/**
	 * Builds an offline map view from the MBTiles archive, limited to the scope box and zoom 10 to
	 * 15, and wires zoom, touch and location behaviour.
	 */
	public void initMap() { 
	    // Tile source for the archive: zoom 10 to 15, 256-pixel PNG tiles, and no download URLs.
	    final XYTileSource mbTiles = new XYTileSource("mbtiles", ResourceProxy.string.offline_mode, 10, 15, 256, ".png", new String[0]);
	    final ResourceProxyImpl resourceProxy = new ResourceProxyImpl(main);
	    final MapTileModuleProviderBase mbTileProvider;
	    MapTileProviderArray archiveProvider;
	    final SimpleRegisterReceiver simpleReceiver = new SimpleRegisterReceiver(main);
	    final IArchiveFile[] archives = { MBTilesFileArchive.getDatabaseFileArchive(Tools.getMapFile(MC_Config.DEFAULT_MAPFILENAME,main)) };
	    mbTileProvider = new MapTileFileArchiveProvider(simpleReceiver, mbTiles, archives);
	    archiveProvider = new MapTileProviderArray(mbTiles, null, new MapTileModuleProviderBase[] { mbTileProvider });
	    
	    mapView =  new MapView(main, archiveProvider.getTileSource().getTileSizePixels(), resourceProxy, archiveProvider);
	    // Inserted at child index 0, so the other views in mapLayout are drawn above the map.
	    mapLayout.addView(mapView, 0,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));
	    mapView.setTileSource(TileSourceFactory.MAPQUESTOSM);
	    mapView.getController().setZoom(15);
	    // Turns off network tile fetching, so only tiles from the archive are shown.
	    mapView.setUseDataConnection(false);
		mapView.setMultiTouchControls(true);
		
		// BoundingBoxE6 takes north, east, south, west in that order.
		BoundingBoxE6 boundingBox = new BoundingBoxE6(scopeNorth, scopeEast, scopeSouth, scopeWest);
	    mapView.setScrollableAreaLimit(boundingBox);
	    mapView.setBuiltInZoomControls(false);
	    mapView.setMinZoomLevel(10);
	    mapView.setMaxZoomLevel(15);
		// Midpoint of the scope box: (46.032 - 46.151)/2 + 46.151 = 46.0915 and (7.384 - 7.164)/2
		// + 7.164 = 7.274.
		double latitudeCenter = (scopeSouth-scopeNorth)/2+scopeNorth;
	    double longitudeCenter = (scopeEast-scopeWest)/2+scopeWest;
		mapView.getController().setCenter(new GeoPoint(latitudeCenter, longitudeCenter));
		
		mapView.setMapListener(new MapListener() {
			@Override
			public boolean onZoom(ZoomEvent event) {
				double zoomlevel = event.getZoomLevel();
				// The location button is hidden at zoom 14 and above and shown below 14.
				if(zoomlevel >= 14.0) {
					loactionBtn.setVisibility(View.GONE);
				}else {
					loactionBtn.setVisibility(View.VISIBLE);
				}
				return false;
			}
			
			@Override
			public boolean onScroll(ScrollEvent event) {
				return false;
			}
		});
	    
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				int action = event.getActionMasked();
				switch (action) {
				case MotionEvent.ACTION_MOVE:{
					// Dragging the map slides the detail panel away; the check avoids replaying
					// the animation when it is already hidden.
					if(topWindow.getVisibility() != View.GONE){
						topWindow.startAnimation(aninUp1);
						topWindow.setVisibility(View.GONE);
					}
					break;
				}
				default:
					break;
				}
				
				// Returning false lets the map still handle the touch, so panning and pinch zoom
				// keep working.
				return false;
			}
		}); 
		
	    // Created and started here; onPause and onResume stop and restart its location updates.
	    myLocationoverlay = new MyLocationOverlay(main, mapView);
	    myLocationoverlay.enableMyLocation(); 
	    mapView.invalidate();
	}
	
	private LayoutInflater inflater;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.frag_map, container, false);
		main = (PadMainActivity) this.getActivity();
		// Order matters: initComponse needs main, initLangValue and initMap need the views, and
		// the handlers started by initLineApiData need mapView.
		initComponse();
		initLangValue();
		initMap();
		// Without network no request is made and only an alert is shown, leaving the list and map
		// empty.
		if(Tools.isAccessNetwork(main)){
			initLineApiData();
		}else{
			main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
		}
		return parentView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again the data is fetched anew; setDataHandler clears
		// the previous rows and markers first.
		if(!hidden){
			if(Tools.isAccessNetwork(main)){
				initLineApiData();
			}else{
				main.sendAlertMessage(PadMainActivity.MC_SYS_network_exception_msg);
			}
		}
	}
	
	
	/**
	 * Loads the local detail page into the WebView and registers the bridge under the name "demo",
	 * through which the page can read jsStr.
	 */
	Handler handler = new Handler(){
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// JavaScript must be enabled for the page's scripts and its bridge calls.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl("file:///android_asset/html/poiDetailPad.html");
			webView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");
		}
	}; 
	
	/**
	 * Script text for the detail page, set by the click handlers just before handler loads the
	 * page and read back by getData and initDataToJsInfo.
	 */
	String jsStr = "";
	/**
	 * Methods exposed to the detail page's JavaScript; they are called on a WebView thread, so
	 * view changes are posted to mHandler.
	 */
	final class DemoJavaScriptInterface {
		@JavascriptInterface
        public String getData() {
            return jsStr;
        }

		@JavascriptInterface
		public void closeInfo() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Slides the detail panel away when the page asks to close it.
					topWindow.startAnimation(aninUp1);
					topWindow.setVisibility(View.GONE);
				}
			});
		}

		@JavascriptInterface
		public void initDataToJsInfo() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A width of 480 selects the 320 stylesheet; any other width, the 360 one.
					if (width == 480)
						webView.loadUrl("javascript:loadjscssfile(\"../css/style_320.css\", \"css\");");
					else
						webView.loadUrl("javascript:loadjscssfile(\"../css/style_360.css\", \"css\");");
					// The panel is revealed and the script run only when Tools.isNull does not
					// flag jsStr; the script is jsStr followed by a call to
					// createPOIDetail(poiDetail).
					if (!Tools.isNull(jsStr)) {
						topWindow.setAlpha(0.7F);
						topWindow.startAnimation(animDown1);
						topWindow.setVisibility(View.VISIBLE);
						webView.loadUrl("javascript:" + jsStr + "createPOIDetail(poiDetail);");
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until initMap has run.
		if (myLocationoverlay != null) {
			myLocationoverlay.enableMyLocation();
		}
	}

	@Override
	public void onPause() {
		// Location updates stop while the fragment is paused and start again in onResume.
		if (myLocationoverlay != null) {
			myLocationoverlay.disableMyLocation();
		}
		super.onPause();
	}
}
