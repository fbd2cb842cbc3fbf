/*
 * Builds the tariff and payment-method section at the bottom of a pad offline POI detail screen.
 * onCreateView finds the views, sets their typefaces and creates the activity's language helper,
 * then initData reads the POI's tariffs and payment methods through PoiRead. Each list goes to a
 * setup method that hides its layout when no entry has a translated type name. Tariffs fill a
 * single-choice list whose clicks refill the detail text views, and payment methods fill a grid.
 * The activity's loading indicator is stopped 600 ms after both are set up.
 */
package com.zenvino.mobile.activity.pad.fragment.offline;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.activity.pad.fragment.PadOfflineFragment;
import com.zenvino.mobile.adapter.PadOfflinePoiDetailAdapter;
import com.zenvino.mobile.adapter.PhoneOfflineDetailTariffListAdapter;
import com.zenvino.mobile.common.data.offline.OfflineLangUtile;
import com.zenvino.mobile.common.data.offline.info.PoidTariffs;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.InnerListView;
import com.zenvino.mobile.common.view.MyGridView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class PadBottomTariffsFragment extends Fragment {
	private View parentView;
	PadMainActivity main;
	
	private LinearLayout tariffLayout;
	private LinearLayout paymentLayout;
	private MyGridView tariffGirdView;
	private InnerListView tariffListView;
	
	private TextView tariffyTitle;
	private TextView paymentTitle;
	TextView typeTitle;
	
	private TextView detailKey;
	TextView detailValue;
	private TextView minKey;
	TextView minValue;
	private TextView maxKey;
	TextView maxValue;
	
	private PoiRead read;
	private Handler mHandle;
	private List<Object> paymentList;
	/**
	 * Tariffs for the current POI, read as PoidTariffs by index in both initTariff and the click
	 * listener, so its order must match the list adapter's.
	 */
	List<Object> standList;
	PhoneOfflineDetailTariffListAdapter tarAdapter;
	private PadOfflinePoiDetailAdapter confontAdapter;
	/**
	 * Index of the last tapped tariff row, handed to the adapter as the highlighted row.
	 */
	int tposition;
	
/*-----------------------------
 * init()
 -------------------------------*/
	Runnable stopLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			main.stopLoading();
		}
	};
	
	AdapterView.OnItemClickListener tariffItemClick = new AdapterView.OnItemClickListener() {
		@Override
		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes standList directly because the list adapter was built on that same
			// list; the detail fields are refilled the same way initTariff fills them for row 0.
			tposition = position;
			PoidTariffs tariff = (PoidTariffs) standList.get(position);
			typeTitle.setText(tariff.getType());
			detailValue.setText(tariff.getLanguage().getValue());
			minValue.setText(tariff.getTariffMin());
			maxValue.setText(tariff.getTariffMax());
			tarAdapter.setMySelection(tposition);
		}
	};
	
	/*判断选项和无内容*/
	private boolean hasNoContent(String name) {
		// Maps each entry's type through main.langType and counts the entries whose name
		// Tools.isNull does not flag. It returns true when the list is empty or that count drops
		// to zero. For "tariff", the translated name overwrites the entry's type in place, so the
		// later typeTitle.setText calls show the name. standList still keeps every entry, though:
		// only "payment" replaces it with the named entries. Example: three tariffs, two of them
		// without a name, leave count at 1 and return false.
		List<Object> newList = new ArrayList<Object>();
		if (standList.size() > 0) {
			int count = standList.size();
			for (Object object : standList) {
				String typeName = "";
				if (name.equals("tariff")) {
					PoidTariffs tari = (PoidTariffs) object;
					typeName = main.langType.getTypeName(tari.getType());
					tari.setType(typeName);
				}else if (name.equals("payment")) {
					PoidTariffsPaymentmethods pay = (PoidTariffsPaymentmethods)object;
					typeName = main.langType.getTypeName(pay.getType());
				}
				if (Tools.isNull(typeName)) {
					count--;
				}else {
					newList.add(object);
				}
			}
			if (name.equals("payment")) {
				standList = newList;
			}
			if (count == 0) {
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
		
	}
	
	/**
	 * Same check as hasNoContent, applied to paymentList. When the list is non-empty, it swaps in
	 * the filtered list of named entries and leaves each entry's type unchanged. It runs before
	 * the grid adapter is built, so the grid only receives named entries.
	 */
	private boolean hasNoContentPayment() {
		List<Object> newList = new ArrayList<Object>();
		if (paymentList.size() > 0) {
			int count = paymentList.size();
			for (Object object : paymentList) {
				PoidTariffsPaymentmethods pay = (PoidTariffsPaymentmethods)object;
				if (Tools.isNull(main.langType.getTypeName(pay.getType()))) {
					count--;
				}else {
					newList.add(object);
				}
			}
			paymentList = newList;
			if (count == 0) {
				return true;
			}else {
				return false;
			}
		}else {
			return true;
		}
		
	}
	
	private void initComponse() {
		tariffLayout = (LinearLayout) parentView.findViewById(R.id.pad_phone_detail_layout_tariff);
		paymentLayout = (LinearLayout) parentView.findViewById(R.id.pad_phone_detail_layout_payment);
		tariffGirdView = (MyGridView) parentView.findViewById(R.id.pad_detail_grid_tariff_payment);
		tariffListView = (InnerListView) parentView.findViewById(R.id.pad_detail_list_tariff_all);
		// Links the inner list to the scroll view held in PadOfflineFragment's static detailScroll
		// field, reading whatever value that field holds when this view is created.
		tariffListView.parentScrollView = PadOfflineFragment.detailScroll;
		tariffyTitle = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_title);
		paymentTitle = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_payment_title);
		typeTitle = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_type_title);
		detailKey = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_detail_key);
		detailValue = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_detail_value);
		minKey = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_min_key);
		minValue = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_min_value);
		maxKey = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_max_key);
		maxValue = (TextView) parentView.findViewById(R.id.pad_detail_txt_tariff_max_value);
		
	}
	/*填充数据*/
	private void initData() {
		
		/*Tariffs*/
		standList = read.getPoiTariffs(main.poiId, ZenvinoData.getSettingLanguage(main));	
		// Tariffs are read in the app's setting language. Payment methods are read by POI id alone
		// and are then filtered by their main.langType names.
		initTariff();
		/*payement*/
		paymentList = read.getPoiTariffPayment(main.poiId);
		initTariffPayment();
		mHandle.postDelayed(stopLoadingRunnable, 600);
	}
	/*init语言值*/
	private void initLangValue() {
		/*字体*/
		tariffyTitle.setTypeface(main.solexBolType);
		paymentTitle.setTypeface(main.solexBolType);
		typeTitle.setTypeface(main.solexBolType);
		detailKey.setTypeface(main.solexRelType);
		detailValue.setTypeface(main.solexRelType);
		minKey.setTypeface(main.solexRelType);
		minValue.setTypeface(main.solexRelType);
		maxKey.setTypeface(main.solexRelType);
		maxValue.setTypeface(main.solexRelType);
		
	}
	
private void initTariff() {
	/*判断无内容和选项*/
	if (hasNoContent("tariff")) {
		tariffLayout.setVisibility(View.GONE);
	}else {
		// The first tariff is shown before any click, matching the adapter's default selection of
		// row 0 below.
		PoidTariffs tariff = (PoidTariffs) standList.get(0);
		typeTitle.setText(tariff.getType());
		detailValue.setText(tariff.getLanguage().getValue());
		minValue.setText(tariff.getTariffMin());
		maxValue.setText(tariff.getTariffMax());
		/*标准*/
		tariffListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		tarAdapter = new PhoneOfflineDetailTariffListAdapter<>(main, standList);
		tariffListView.setAdapter(tarAdapter);
		tarAdapter.notifyDataSetChanged();
		tarAdapter.setMySelection(0);/*默认选择第一个*/
		tariffListView.setOnItemClickListener(tariffItemClick);
	}
}
	
private void initTariffPayment() {
	if (hasNoContentPayment()) {
		paymentLayout.setVisibility(View.GONE);
	}else {
		// The title text comes from a static string on PadMainActivity instead of a layout
		// resource.
		paymentTitle.setText(PadMainActivity.MC_OFFLINE_detail_title_payment);
		confontAdapter = new PadOfflinePoiDetailAdapter(main, paymentList, "payment");
		tariffGirdView.setAdapter(confontAdapter);
		confontAdapter.notifyDataSetChanged();
	}
}	
	
/*-----------------------------
 * life cycle
 -------------------------------*/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.pad_layout_offline_detail_bottom_tariffs, container, false);
		// The host activity is cast to PadMainActivity, so this fragment relies on that activity.
		// PoiRead and the Handler are created here, before initData uses them.
		main = (PadMainActivity) getActivity();
		read = new PoiRead(main);
		mHandle = new Handler();
		
		initComponse();
		initLangValue();
		/*语言工具*/
		main.langType = new OfflineLangUtile(main);
		// main.langType is assigned just above because both hasNoContent methods call it during
		// initData. Assigning it afterwards would leave those lookups on whatever helper the
		// activity held before.
		initData();
		return parentView;
	}

}
