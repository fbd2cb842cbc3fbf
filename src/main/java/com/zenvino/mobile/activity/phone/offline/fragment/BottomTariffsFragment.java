/*
 * Builds the tariffs panel of the offline point-of-interest detail screen. It reads the POI's
 * tariffs in the setting language and its payment methods, shows a single-choice tariff list whose
 * selected entry fills a detail block (type, description, minimum, maximum), and shows a grid of
 * payment methods. onCreateView requires initComponse before initLangValue and initData, since
 * both use the cached views. standList holds the tariffs and is indexed by position in the click
 * listener, so it must stay the same list the adapter shows. hasNoContent also overwrites each
 * tariff's type with its resolved name.
 */
package com.zenvino.mobile.activity.phone.offline.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiDetailActivity;
import com.zenvino.mobile.adapter.OfflinePoiDetailAdapter;
import com.zenvino.mobile.adapter.PhoneOfflineDetailTariffListAdapter;
import com.zenvino.mobile.common.data.offline.info.PoidTariffs;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;
import com.zenvino.mobile.common.data.offline.poi.PoiRead;
import com.zenvino.mobile.common.view.InnerListView;
import com.zenvino.mobile.common.view.MyGridView;
import com.zenvino.mobile.config.ZenvinoData;
import com.zenvino.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class BottomTariffsFragment extends Fragment {
	private View parentView;
	private PhoneOfflinePoiDetailActivity main;
	private PoiRead read;
	/**
	 * Tariff list shared by initTariff and tariffItemClick; its positions match the adapter rows
	 * because the "tariff" check never replaces it.
	 */
	List<Object> standList;
	
	private LinearLayout tariffLayout;
	private TextView tariffyTitle;
	TextView typeTitle;
	private InnerListView tariffListView;
	private OfflinePoiDetailAdapter confontAdapter;
	
	private LinearLayout paymentLayout;
	private TextView paymentTitle;
	private MyGridView tariffGirdView;
	/**
	 * Payment methods; hasNoContentPayment replaces this list with only the entries that have a
	 * resolved name.
	 */
	private List<Object> paymentList;
	
	private TextView detailKey;
	private TextView minKey;
	private TextView maxKey;
	TextView detailValue;
	TextView minValue;
	TextView maxValue;
	
	PhoneOfflineDetailTariffListAdapter tarAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
            parentView = inflater.inflate(R.layout.phone_offline_detail_bottom_tariffs, container,false);
            main = (PhoneOfflinePoiDetailActivity) this.getActivity();
			read = new PoiRead(main);
			initComponse();
			initLangValue();
			initData();
            return parentView;
    }

	/**
	 * Hands the tariff list the activity's detail scroll view through its parentScrollView field,
	 * so main must already be set when this runs.
	 */
	private void initComponse() {
		//tariffs
		tariffLayout =(LinearLayout) parentView.findViewById(R.id.poidetail_tariff_layout);
		paymentLayout = (LinearLayout) parentView.findViewById(R.id.poidetail_payment_layout);
		tariffGirdView = (MyGridView) parentView.findViewById(R.id.poidetail_payment_gridview);
		
		tariffListView =(InnerListView) parentView.findViewById(R.id.poidetail_tariff_listview);
		tariffListView.parentScrollView=main.detailScroll;
		tariffyTitle = (TextView) parentView.findViewById(R.id.poidetail_tariffs_title);
		paymentTitle = (TextView) parentView.findViewById(R.id.poidetail_payment_title);
		
		typeTitle = (TextView) parentView.findViewById(R.id.poidetail_tariff_title);
		detailKey = (TextView) parentView.findViewById(R.id.poidetail_detail_key);
		detailValue = (TextView) parentView.findViewById(R.id.poidetail_detail_value);
		minKey = (TextView) parentView.findViewById(R.id.poidetail_min_key);
		minValue = (TextView) parentView.findViewById(R.id.poidetail_min_value);
		maxKey = (TextView) parentView.findViewById(R.id.poidetail_max_key);
		maxValue = (TextView) parentView.findViewById(R.id.poidetail_max_value);
	}

	/**
	 * Tariffs and payments use separate lists, so their order here does not affect each other.
	 */
	private void initData(){
		standList = read.getPoiTariffs(main.poiId,ZenvinoData.getSettingLanguage(main));
		this.initTariff();
		paymentList = read.getPoiTariffPayment(main.poiId);
		this.initTariffPayment();
	}
	
	/**
	 * Titles get the bold typeface and the key/value rows the regular one; key labels come from
	 * activity constants, while the values are filled later.
	 */
	private void initLangValue(){
		tariffyTitle.setTypeface(main.solexBolType);
		paymentTitle.setTypeface(main.solexBolType);		
		typeTitle.setTypeface(main.solexBolType);
		detailKey.setTypeface(main.solexRelType);
		detailValue.setTypeface(main.solexRelType);
		minKey.setTypeface(main.solexRelType);
		minValue.setTypeface(main.solexRelType);
		maxKey.setTypeface(main.solexRelType);
		maxValue.setTypeface(main.solexRelType);
		tariffyTitle.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_bottom_tariffs);
		detailKey.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_tariff_detail);
		minKey.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_tariff_min);
		maxKey.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_tariff_max);
	}
	
	/**
	 * The detail block starts on the first tariff, and setMySelection(0) marks the same row. The
	 * type shown is the resolved name written back by hasNoContent. Tariffs whose type did not
	 * resolve still stay in the list, because the count only decides visibility.
	 */
	private void initTariff(){
		if(hasNoContent("tariff")){
			this.tariffLayout.setVisibility(View.GONE);
		}else{
			PoidTariffs pot=(PoidTariffs)standList.get(0);
			typeTitle.setText(pot.getType());
			detailValue.setText(pot.getLanguage().getValue());
			minValue.setText(pot.getTariffMin());
			maxValue.setText(pot.getTariffMax());
			
			// Single-choice mode plus setMySelection keep the highlighted row in step with the
			// detail block.
			tariffListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			tarAdapter=new PhoneOfflineDetailTariffListAdapter(main,standList);
			tariffListView.setAdapter(tarAdapter);
			tarAdapter.notifyDataSetChanged();
			tarAdapter.setMySelection(0);
			tariffListView.setOnItemClickListener(tariffItemClick);
		}
	}
	
	/**
	 * Payment methods appear as a grid only after hasNoContentPayment has filtered them; the block
	 * is hidden when nothing remains.
	 */
	private void initTariffPayment(){
		if(hasNoContentPayment()){			
			paymentLayout.setVisibility(View.GONE);
		}else{
			paymentTitle.setText(PhoneOfflinePoiDetailActivity.MC_OFFLINE_detail_title_payment);
			confontAdapter = new OfflinePoiDetailAdapter(main,paymentList,"payment");
			tariffGirdView.setAdapter(confontAdapter);
			confontAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Marks the tapped row, then reads the tariff at the same position in standList and refills
	 * the detail block. This relies on standList matching the adapter's row order.
	 */
	AdapterView.OnItemClickListener tariffItemClick = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int pos,long id) {
			tarAdapter.setMySelection(pos);
			Object obj = standList.get(pos);
			PoidTariffs tar = (PoidTariffs)obj;
			typeTitle.setText(tar.getType());
			detailValue.setText(tar.getLanguage().getValue());
			minValue.setText(tar.getTariffMin());
			maxValue.setText(tar.getTariffMax());
		}
	};
	
	/**
	 * Returns true when nothing resolves and the block should be hidden. For "tariff", every
	 * entry's type is overwritten with the lookup result, but standList keeps all entries.
	 * Example: three tariffs with one unresolved gives total 2, returns false, and the list still
	 * has three entries. An empty list returns true at once.
	 */
	private boolean hasNoContent(String type){
		List<Object> res = new ArrayList<Object>();
		if(standList.size()>0){
			int total=standList.size();
			for(Object item:standList){
				String text="";
				if(type.equals("tariff")){
					PoidTariffs ptt = (PoidTariffs)item;
					text = main.langType.getTypeName(ptt.getType());
					// Writing the resolved name back lets initTariff and the click listener show
					// it directly; running the check again would look up the already-resolved
					// name.
					ptt.setType(text);
				}else if(type.equals("payment")){
					PoidTariffsPaymentmethods pp=(PoidTariffsPaymentmethods)item;
					text = main.langType.getTypeName(pp.getType());
				}
				if(Tools.isNull(text)){
					total--;
				}else{
					res.add(item);
				}
			}
			if(type.equals("payment")){
				this.standList=res;
			}			
			
			if(total==0)return true;
		}else{
			return true;
		}
		return false;
	}
	
	/**
	 * Same counting as hasNoContent, but on paymentList, which is always replaced by the kept
	 * entries. Example: two methods with one unresolved leaves one entry and returns false. An
	 * empty list returns true without replacing it.
	 */
	private boolean hasNoContentPayment(){
		List<Object> res = new ArrayList<Object>();
		if(paymentList.size()>0){
			int total=paymentList.size();
			for(Object item:paymentList){
				PoidTariffsPaymentmethods pp=(PoidTariffsPaymentmethods)item;
				String text = main.langType.getTypeName(pp.getType());
				if(Tools.isNull(text)){
					total--;
				}else{
					res.add(item);
				}
			}
			this.paymentList=res;
			if(total==0)return true;
		}else{
			return true;
		}
		return false;
	}
	
}
