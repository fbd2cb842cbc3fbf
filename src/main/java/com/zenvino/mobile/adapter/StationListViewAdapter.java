/*
 * Builds the rows of a station list in one of three modes chosen by the type string. "Park" shows
 * free and total places and the distance from the user. "Pistes" shows status, icons, sector and
 * length. "Remon" shows status, icons and either the sector alone or the sector with the distance
 * from its departure point. Each row is inflated once per position and kept in a position-keyed
 * map, so getView returns that same View until changeData clears the map. Park and Remon rows read
 * the static BaseActivity.myLocation, which must be set before they are drawn.
 */
package com.zenvino.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.tools.MapDistance;
import com.zenvino.mobile.tools.StringGet;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.HtmlUtils;

/**
 * List view 数据适配
 * 
 * 
 */
public class StationListViewAdapter extends BaseAdapter {

	/**
	 * Mode string compared in getView against "Park", "Pistes" and "Remon"; any other value yields
	 * rows with only the title filled.
	 */
	private String type;
	/**
	 * Host activity supplying the typefaces, resources and image loader used by every row.
	 */
	private BaseActivity main;
	private List<StationData> stationList;
	private LayoutInflater inflater;
	/**
	 * Row cache keyed by position; it replaces convertView recycling, so every row once shown
	 * stays in memory until changeData.
	 */
	private Map<Integer, View> listView = new HashMap<Integer, View>();

	/**
	 * The context is cast to both BaseActivity and Activity, so it must be an activity extending
	 * BaseActivity or a ClassCastException is thrown. A null list becomes an empty list, so
	 * getCount returns 0.
	 */
	public StationListViewAdapter(Context context, List<StationData> lists, String type) {
		if (lists == null) {
			stationList = new ArrayList<StationData>();
		} else {
			stationList = lists;
		}
		main = (BaseActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.type = type;
	}

	/**
	 * Clears the cached rows because they were built from the old list; without this, positions
	 * already shown would keep old data. It does not call notifyDataSetChanged itself.
	 */
	public void changeData(List<StationData> lists) {
		stationList = lists;
		listView.clear();
	}

	@Override
	public int getCount() {
		return stationList.size();
	}

	@Override
	public Object getItem(int position) {
		return stationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cached rows are returned as they are and convertView is ignored, so a row's content is
		// fixed from its first display.
		if (listView.containsKey(position)) {
			return listView.get(position);
		}
		StationData station = stationList.get(position);
		// The holder is local and never set as the view's tag; it only groups the looked-up views
		// while this row is built.
		ViewPoiHodler hodler = new ViewPoiHodler(this);
		convertView = inflater.inflate(R.layout.stati_list_poi_row, parent, false);
		hodler.title = (TextView) convertView.findViewById(R.id.title);
		hodler.distance = (TextView) convertView.findViewById(R.id.distance);
		hodler.parkLayout = (RelativeLayout) convertView.findViewById(R.id.park_layout);
		hodler.pisterLayout = (RelativeLayout) convertView.findViewById(R.id.pister_layout);
		hodler.title.setTypeface(main.solexBolType);
		hodler.distance.setTypeface(main.solexRelType);
		// The title may hold HTML entities, which Spring's HtmlUtils unescapes, e.g. "&amp;"
		// becomes "&".
		String titleStr = HtmlUtils.htmlUnescape(station.getCommonTitre());
		hodler.title.setText(titleStr);
		if (type.equals("Park")) {
			hodler.parkLayout.setVisibility(View.VISIBLE);
			hodler.pisterLayout.setVisibility(View.GONE);
			hodler.num = (TextView) convertView.findViewById(R.id.num);
			hodler.deaultImg = (ImageView) convertView.findViewById(R.id.defaultImg);
			hodler.num.setTypeface(main.solexRelType);
			
			// The literal string "false" means there is no free-places count, so only the total is
			// shown, with the open icon. Otherwise both are shown as free/total, e.g. "12" and
			// "40" give "12/40", with the plain park icon.
			if (station.getParkLibre().equals("false")) {
				hodler.num.setText(station.getParkPlaces());
				hodler.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.stat_poi_park_open_icon));
			} else {
				hodler.num.setText(station.getParkLibre() + "/" + station.getParkPlaces());
				hodler.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.stat_poi_park_icon));
			}
			
			// Coordinates are stored as strings; a non-numeric value throws NumberFormatException
			// here.
			double stationCoordX = Double.parseDouble(station.getCommonLatitude());
			double stationCoordY = Double.parseDouble(station.getCommonLongitude());
			
			double myLocationX = BaseActivity.myLocation.getLatitude();
			double myLocationY = BaseActivity.myLocation.getLongitude();
			// getLongDistance takes longitude before latitude for each point, station first and
			// then the user.
			String distanceStr = MapDistance.getInstance().getLongDistance(stationCoordY, stationCoordX, myLocationY, myLocationX);
			hodler.distance.setText(StringGet.get("common_distance") + " : " + distanceStr + " Km");
		} else if (type.equals("Pistes")) {
			hodler.parkLayout.setVisibility(View.GONE);
			hodler.pisterLayout.setVisibility(View.VISIBLE);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
			hodler.imgType = (ImageView) convertView.findViewById(R.id.imgType);
			main.loadImageSys(station.getCommonImgStatus(), hodler.imgStatus);
			main.loadImageSys(station.getCommonImgType(), hodler.imgType);
			hodler.status.setText(station.getCommonStatus());
			hodler.distance.setText(station.getCommonSecteur() + "  " + station.getCommonLongueur() + " M");
			// Any status beginning with "ferme" dims the three texts to half white; all other
			// statuses use full white.
			if (station.getCommonStatus().startsWith("ferme")) {
				hodler.title.setTextColor(main.getResources().getColor(R.color.page_half_white));
				hodler.distance.setTextColor(main.getResources().getColor(R.color.page_half_white));
				hodler.status.setTextColor(main.getResources().getColor(R.color.page_half_white));
			} else {
				hodler.title.setTextColor(main.getResources().getColor(R.color.page_white));
				hodler.distance.setTextColor(main.getResources().getColor(R.color.page_white));
				hodler.status.setTextColor(main.getResources().getColor(R.color.page_white));
			}
		} else if (type.equals("Remon")) {
			hodler.parkLayout.setVisibility(View.GONE);
			hodler.pisterLayout.setVisibility(View.VISIBLE);
			hodler.status = (TextView) convertView.findViewById(R.id.status);
			hodler.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
			hodler.imgType = (ImageView) convertView.findViewById(R.id.imgType);
			hodler.sanjao = (ImageView) convertView.findViewById(R.id.sanjao_icon);
			
			main.loadImageSys(station.getCommonImgStatus(), hodler.imgStatus);
			main.loadImageSys(station.getCommonImgType(), hodler.imgType);
			hodler.status.setText(station.getCommonStatus());
			String distanceStr = "";
			// Without a departure latitude the row shows only the sector, hides the sanjao icon
			// and is tagged false. With one, the row adds the distance from the departure point
			// and is tagged true, so the tag records whether a distance was available.
			if (Tools.isNull(station.getRemonLatDepart())) {
				distanceStr = station.getCommonSecteur();
				convertView.setTag(false);
				hodler.sanjao.setVisibility(View.INVISIBLE);
			} else {
				double stationCoordX = Double.parseDouble(station.getRemonLatDepart());
				double stationCoordY = Double.parseDouble(station.getRemonLongDepart());
				double myLocationX = BaseActivity.myLocation.getLatitude();
				double myLocationY = BaseActivity.myLocation.getLongitude();
				String distance = MapDistance.getInstance().getLongDistance(stationCoordY, stationCoordX, myLocationY, myLocationX);
				distanceStr = station.getCommonSecteur() + "  " + StringGet.get("common_distance") + " : " + distance + " Km";
				convertView.setTag(true);
			}
			hodler.distance.setText(distanceStr);

			// Unlike the Pistes branch, only a status exactly equal to "ferme" dims this row.
			if (station.getCommonStatus().equals("ferme")) {
				hodler.title.setTextColor(main.getResources().getColor(R.color.page_half_white));
				hodler.distance.setTextColor(main.getResources().getColor(R.color.page_half_white));
				hodler.status.setTextColor(main.getResources().getColor(R.color.page_half_white));
			} else {
				hodler.title.setTextColor(main.getResources().getColor(R.color.page_white));
				hodler.distance.setTextColor(main.getResources().getColor(R.color.page_white));
				hodler.status.setTextColor(main.getResources().getColor(R.color.page_white));
			}
		}
		listView.put(position, convertView);
		return convertView;
	}

	/**
	 * Holds the views of one row: Park fills num and deaultImg, Pistes and Remon fill status and
	 * the two icons, and only Remon fills sanjao.
	 */
	static class ViewPoiHodler {
		TextView title;
		TextView distance;
		RelativeLayout parkLayout;
		RelativeLayout pisterLayout;
		ImageView deaultImg;
		TextView num;
		TextView status;
		ImageView imgStatus;
		ImageView imgType;
		ImageView sanjao;
		final StationListViewAdapter adapter;

		ViewPoiHodler(StationListViewAdapter adapter)
		{
			this.adapter = adapter;
		}
	}
}
