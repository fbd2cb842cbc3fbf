/*
 * Reacts to a tap on a station row by showing that station on the map and flipping the layout to
 * the map side. A Park row maps straight to the overlay item at the same position. A Pistes row is
 * matched to an overlay item by title. A Remon row is matched by a field in the item's snippet.
 * When a Pistes or Remon row has no map item, a script string is built for the station and handed
 * to the activity's handler instead. That path returns early, so the tab icons and colours stay
 * unchanged.
 */
package com.zenvino.mobile.activity.phone.station;

import com.zenvino.mobile.R;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.zenvino.mobile.common.animation.RotateAnimation;
import com.zenvino.mobile.common.data.StationData;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.WebInfoApiUtil;

import org.osmdroid.views.overlay.OverlayItem;

class PhoneStationActivityClosure5 implements AdapterView.OnItemClickListener {
	final PhoneStationActivity activity;

	PhoneStationActivityClosure5(PhoneStationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// The list position is used directly as the index into items, so items must follow the
		// same order as the Park list.
		if (this.activity.type.equals("Park")) {
			OverlayItem overlayItem = this.activity.items.get(i);
			this.activity.mapView.getController().setCenter(
					overlayItem.getPoint());
			this.activity.mapView.invalidate();
			this.activity.showPopView(overlayItem);
			this.activity.selectIndex = 2;
			// The rotation pivots on the centre of stationLayout. The true flag is the same one
			// the map button uses in PhoneStationActivityClosure7.
			float width2 = this.activity.stationLayout.getWidth() / 2.0F;
			float height2 = this.activity.stationLayout.getHeight() / 2.0F;
			this.activity.rotateAnim = new com.zenvino.mobile.common.animation.RotateAnimation(width2, height2, true);
			this.activity.rotateAnim.setInterpolatedTimeListener(this.activity.rotateListener);
			this.activity.rotateAnim.setFillAfter(true);
			this.activity.stationLayout.startAnimation(this.activity.rotateAnim);
		} else {
			if (this.activity.type.equals("Pistes")) {
				// The position indexes the flattened stationList built by the load handler, not
				// the raw list.
				final StationData selectStationData = (StationData) this.activity.stationList.get(i);
				final String title = selectStationData.getPisterId();
				OverlayItem result = null;
				// The first overlay item whose title equals the station's pister id is chosen.
				// Later duplicates are ignored.
				for (OverlayItem overlayItem2 : this.activity.items) {
					if (title.equals(overlayItem2.getTitle())) {
						result = overlayItem2;
						break;
					}
				}
				// No map item was found, so jsStr is built with the user's language setting and
				// the handler is notified. The return skips the map switch and the tab updates
				// below.
				if (result == null) {
					this.activity.jsStr = WebInfoApiUtil.getJsStr(
							this.activity.type, selectStationData,
							ZenvinoData.getSettingLanguage(this.activity
									.getApplicationContext()));
					this.activity.handler.sendMessage(new Message());
					return;
				}
				// The top window slides away only if it is not already gone.
				if (this.activity.topWindow.getVisibility() != View.GONE) {
					this.activity.topWindow.startAnimation(this.activity.aninUp1);
					this.activity.topWindow.setVisibility(View.GONE);
				}
				this.activity.mapView.getController().setCenter(result.getPoint());
				this.activity.mapView.invalidate();
				this.activity.showPopView(result);
				this.activity.selectIndex = 2;
				float width1 = this.activity.stationLayout.getWidth() / 2.0F;
				float height1 = this.activity.stationLayout.getHeight() / 2.0F;
				this.activity.rotateAnim = new RotateAnimation(width1,
						height1, true);
				this.activity.rotateAnim.setInterpolatedTimeListener(this.activity.rotateListener);
				this.activity.rotateAnim.setFillAfter(true);
				this.activity.stationLayout.startAnimation(this.activity.rotateAnim);
			} else {
				if (this.activity.type.equals("Remon")) {
					final StationData stationData = (StationData) this.activity.stationList.get(i);
					// The row view's tag carries a Boolean. When it is false, jsStr is built with
					// the fixed language "en" instead of the user setting.
					boolean exist = ((Boolean) view.getTag()).booleanValue();
					if (!exist) {
						this.activity.jsStr = WebInfoApiUtil.getJsStr(this.activity.type, stationData, "en");
						this.activity.handler.sendMessage(new Message());
						return;
					}
					OverlayItem matchedItem = null;

					// The station's remon id is compared with the third colon-separated snippet
					// field. The first match centres the map and shows its popup. If nothing
					// matches, the map is not moved, but the flip below still runs.
					for (OverlayItem overlayItem2 : this.activity.items) {
						// snippet is "<index>:<s|e>:<remonId>"
						String snipperts[] = overlayItem2.getSnippet()
								.split(":");
						if (!stationData.getRemonId().equals(snipperts[2])) {
							continue;
						}
						matchedItem = overlayItem2;

						this.activity.mapView.getController().setCenter(
								matchedItem.getPoint());
						this.activity.showPopView(matchedItem);
						break;
					}
					this.activity.selectIndex = 2;
					float width1 = this.activity.stationLayout.getWidth() / 2.0F;
					float height1 = this.activity.stationLayout.getHeight() / 2.0F;
					this.activity.rotateAnim = new RotateAnimation(
							width1, height1, true);
					this.activity.rotateAnim.setInterpolatedTimeListener(this.activity.rotateListener);
					this.activity.rotateAnim.setFillAfter(true);
					this.activity.stationLayout.startAnimation(this.activity.rotateAnim);
				}
				
			}
		}
		// Every path that does not return early marks the map tab as active: map icon on, list
		// icon cleared, red text on the map label.
		this.activity.listIcon.setImageDrawable(null);
		this.activity.mapIcon.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.station_tab_map_on));
		this.activity.listText.setTextColor(this.activity.getResources().getColor(R.color.offline_data));
		this.activity.mapText.setTextColor(this.activity.getResources().getColor(R.color.red));
	}
}
