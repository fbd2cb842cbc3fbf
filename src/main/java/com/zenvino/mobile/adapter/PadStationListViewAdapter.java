/*
 * Shows a list of station records that mixes two row kinds: records with data type 1 become title
 * rows that can't be clicked, and the rest become detailed rows. The type string given to the
 * constructor picks the detailed content. "Park" shows free and total places with a distance,
 * "Pistes" shows status icons with sector and length, and any other value shows status icons with
 * sector and distance. Distances come from distanceTo, measured against the shared
 * BaseActivity.myLocation. setMySelection stores the highlighted row and redraws.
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
import java.util.List;

import org.springframework.web.util.HtmlUtils;

/**
 * The parkings, pistes or lifts of the tablet park screen (PadParkFragment).
 * A record with data type 1 is the title of a sector; the others are
 * stations, drawn as in StationListViewAdapter. The selected row is highlighted.
 */
public class PadStationListViewAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;

	private String type;
	private BaseActivity main;
	private List<StationData> stationList;
	private LayoutInflater inflater;
	private int index = -1;

	public PadStationListViewAdapter(Context context, List<StationData> lists, String type) {
		if (lists == null) {
			stationList = new ArrayList<StationData>();
		} else {
			stationList = lists;
		}
		// The context must be a BaseActivity for the typefaces, resources and image loader; type
		// must not be null, since getView calls equals on it.
		main = (BaseActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		this.type = type;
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

	/**
	 * Two view types make the list recycle title rows only into title rows and station rows only
	 * into station rows, so the casts of convertView in getView hold.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return stationList.get(position).getDataType() == 1 ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/** sector titles can't be selected */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationData station = stationList.get(position);
		if (getItemViewType(position) == TYPE_HEADER) {
			// A recycled title row is itself the TextView, so no holder is needed; the typeface is
			// set only when it is first inflated.
			TextView header = (TextView) convertView;
			if (header == null) {
				header = (TextView) inflater.inflate(R.layout.station_list_header, parent, false);
				header.setTypeface(main.solexBolType);
			}
			header.setText(HtmlUtils.htmlUnescape(station.getCommonTitre()));
			return header;
		}
		ViewHodler h;
		if (convertView != null) {
			h = (ViewHodler) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.stati_list_poi_row, parent, false);
			h = new ViewHodler();
			h.title = (TextView) convertView.findViewById(R.id.title);
			h.distance = (TextView) convertView.findViewById(R.id.distance);
			h.parkLayout = (RelativeLayout) convertView.findViewById(R.id.park_layout);
			h.pisterLayout = (RelativeLayout) convertView.findViewById(R.id.pister_layout);
			h.num = (TextView) convertView.findViewById(R.id.num);
			h.deaultImg = (ImageView) convertView.findViewById(R.id.defaultImg);
			h.status = (TextView) convertView.findViewById(R.id.status);
			h.imgStatus = (ImageView) convertView.findViewById(R.id.imgStatus);
			h.imgType = (ImageView) convertView.findViewById(R.id.imgType);
			h.sanjao = (ImageView) convertView.findViewById(R.id.sanjao_icon);
			h.title.setTypeface(main.solexBolType);
			h.distance.setTypeface(main.solexRelType);
			h.num.setTypeface(main.solexRelType);
			convertView.setTag(h);
		}
		h.title.setText(HtmlUtils.htmlUnescape(station.getCommonTitre()));
		// The color starts white on every call, so a recycled row that was dimmed for a closed
		// station doesn't stay dimmed.
		int textColor = main.getResources().getColor(R.color.page_white);
		if (type.equals("Park")) {
			h.parkLayout.setVisibility(View.VISIBLE);
			h.pisterLayout.setVisibility(View.GONE);
			// A free count of "false" shows only the total places with the open icon; otherwise
			// both counts show, e.g. free "12" and places "50" give "12/50". getParkLibre must not
			// be null here.
			if (station.getParkLibre().equals("false")) {
				h.num.setText(station.getParkPlaces());
				h.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.stat_poi_park_open_icon));
			} else {
				h.num.setText(station.getParkLibre() + "/" + station.getParkPlaces());
				h.deaultImg.setImageDrawable(main.getResources().getDrawable(R.drawable.stat_poi_park_icon));
			}
			h.distance.setText(StringGet.get("common_distance") + " : " + distanceTo(station.getLat(), station.getLng()) + " Km");
		} else {
			h.parkLayout.setVisibility(View.GONE);
			h.pisterLayout.setVisibility(View.VISIBLE);
			// Icons are cleared first so a recycled row shows nothing while the new ones load, or
			// when this station has no icon URL.
			h.imgStatus.setImageDrawable(null);
			h.imgType.setImageDrawable(null);
			if (!Tools.isNull(station.getCommonImgStatus())) {
				main.loadImageSys(station.getCommonImgStatus(), h.imgStatus);
			}
			if (!Tools.isNull(station.getCommonImgType())) {
				main.loadImageSys(station.getCommonImgType(), h.imgType);
			}
			h.status.setText(station.getCommonStatus());
			if (type.equals("Pistes")) {
				h.sanjao.setVisibility(View.INVISIBLE);
				h.distance.setText(station.getCommonSecteur() + "  " + station.getCommonLongueur() + " M");
			} else {
				h.sanjao.setVisibility(View.VISIBLE);
				h.distance.setText(station.getCommonSecteur() + "  " + StringGet.get("common_distance") + " : "
						+ distanceTo(station.getLat(), station.getLng()) + " Km");
			}
			// A status starting with "ferme" dims the title, distance and status text;
			// getCommonStatus must not be null outside Park mode.
			if (station.getCommonStatus().startsWith("ferme")) {
				textColor = main.getResources().getColor(R.color.page_half_white);
			}
		}
		h.title.setTextColor(textColor);
		h.distance.setTextColor(textColor);
		h.status.setTextColor(textColor);
		// Only the background marks the selection; the starting index -1 marks no row.
		if (position == index) {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.select_red_transparent));
		} else {
			convertView.setBackgroundColor(main.getResources().getColor(R.color.transparent));
		}
		return convertView;
	}

	/** the distance in km from the user to the given point */
	private String distanceTo(String latitude, String longitude) {
		// Both coordinates must be numeric strings, or parseDouble throws out of getView. The
		// station's point is passed before the user's, each as longitude then latitude, and the
		// returned text is what getView follows with " Km".
		double lat = Double.parseDouble(latitude);
		double lng = Double.parseDouble(longitude);
		return MapDistance.getInstance().getLongDistance(lng, lat,
				BaseActivity.myLocation.getLongitude(), BaseActivity.myLocation.getLatitude());
	}

	/**
	 * Highlights the row at index
	 */
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

	class ViewHodler {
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
	}
}
