/*
 * Fills a detail list for an offline point of interest, choosing row layout and item class from a
 * type key fixed at construction. Language rows load a flag image from bundled assets, payment
 * rows ask the hosting activity to fetch a remote image, and the remaining keys build a
 * title/description row with the activity's typeface and its lookup of type names.
 */
package com.zenvino.mobile.adapter;

import com.zenvino.mobile.config.MC_Config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.phone.offline.PhoneOfflinePoiDetailActivity;
import com.zenvino.mobile.common.data.offline.info.PoiCapacitie;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointAccess;
import com.zenvino.mobile.common.data.offline.info.PoidLangLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidServiceDetail;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OfflinePoiDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Elements are cast in getView to the class that matches the type key, so the list must hold
	 * only that class.
	 */
	private List<Object> userList;
	
	private String type;
	
	private PhoneOfflinePoiDetailActivity main;
	
	/**
	 * Asset folder prefix for the language images.
	 */
	private String filePath = "offlineimages/";

	/**
	 * The context must be a PhoneOfflinePoiDetailActivity, since it is cast to one for assets,
	 * typefaces and image loading; a null list becomes an empty one, giving zero rows.
	 */
	public OfflinePoiDetailAdapter(Context context, List<Object> userList,String type) {
		if (userList == null)
			this.userList = new ArrayList<Object>();
		else
			this.userList = userList;
		this.type = type;
		main = (PhoneOfflinePoiDetailActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the list element.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		// The convert view is never reused: each branch inflates a fresh row, and a null type key
		// throws here.
		if (type.equals("lang")){
			PoidLangLanguage language = (PoidLangLanguage) userList.get(i); 
			view = inflater.inflate(R.layout.item_language_o,viewgroup, false);
			ImageView img = (ImageView) view.findViewById(R.id.item_logo_img_o);
			// For example, a language code of fr gives offlineimages/language/language_fr.png.
			String path = String.valueOf(filePath)+"language/language_"+language.getLang()+".png";
			InputStream is = null;
			try {
				 is = main.getAssets().open(path);
			} catch (IOException e) {
				e.printStackTrace();
			}    
			Bitmap bitmap = BitmapFactory.decodeStream(is); 
			img.setImageBitmap(bitmap);
		}else if (type.equals("payment")){
			PoidTariffsPaymentmethods language = (PoidTariffsPaymentmethods) userList.get(i); 
			view = inflater.inflate(R.layout.item_payment_o, viewgroup, false);
			ImageView img = (ImageView) view.findViewById(R.id.item_logo_img_o);
			// The remote path is the thesaurus host, then /static/medias/thesaurus/, then the
			// payment type and .png.
			String path = MC_Config.THESAURUS_HOST + "/static/medias/thesaurus/"+language.getType()+".png";
			main.loadImageSys(path, img);
		}else {
			view = inflater.inflate(R.layout.item_detailinfo_o, viewgroup, false);
			TextView title = (TextView) view.findViewById(R.id.item_title_o);
			TextView desc = (TextView) view.findViewById(R.id.item_desc_o);
			
			title.setTypeface(main.solexRelType);
			desc.setTypeface(main.solexRelType);
			
			// Stays empty when the key matches none of the branches below, giving a row with a
			// blank title.
			String titleTemp = "";
			if (type.equals("capacity")){
				PoiCapacitie capacity = (PoiCapacitie) userList.get(i);
				titleTemp = main.langType.getTypeName(capacity.getType());
				// Only the capacity rows fill the description; the other keys just make it
				// visible.
				desc.setText( capacity.getCapacitie() );
			}else if (type.equals("confont")){
				PoidServiceDetail capacity = (PoidServiceDetail) userList.get(i);
				titleTemp = main.langType.getTypeName(capacity.getService());
				desc.setVisibility(View.VISIBLE);
			}else if (type.equals("access")){
				PoidGeolocationZonePointAccess capacity = (PoidGeolocationZonePointAccess) userList.get(i);
				titleTemp = main.langType.getTypeName(capacity.getType());
				desc.setVisibility(View.VISIBLE);
			}else if (type.equals("envir")){
				// The envir rows use the same item class and title lookup as the access rows.
				PoidGeolocationZonePointAccess capacity = (PoidGeolocationZonePointAccess) userList.get(i);
				titleTemp = main.langType.getTypeName(capacity.getType());
				desc.setVisibility(View.VISIBLE);
			}
			title.setText(titleTemp);
		}
		
		return view;
	}

}
