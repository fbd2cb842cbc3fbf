/*
 * Builds list rows for one category of offline point-of-interest detail, picked by the type string
 * given at construction. Language rows show an image read from the app's bundled assets, payment
 * rows hand a remote image URL to the activity's loader, and every other type shows a title looked
 * up through the activity's language table. Each built row is kept in a per-position cache of soft
 * references, so a later request for the same position returns that same view until the garbage
 * collector clears it.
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
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.info.PoiCapacitie;
import com.zenvino.mobile.common.data.offline.info.PoidGeolocationZonePointAccess;
import com.zenvino.mobile.common.data.offline.info.PoidLangLanguage;
import com.zenvino.mobile.common.data.offline.info.PoidServiceDetail;
import com.zenvino.mobile.common.data.offline.info.PoidTariffsPaymentmethods;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：离线操作
 */
public class PadOfflinePoiDetailAdapter extends BaseAdapter {
	private PadMainActivity main;
	private List<Object> userList;
	private LayoutInflater inflater;
	private String filePath="offlineimages/";
	/**
	 * Keyed by the position as a string. Entries are soft references, so a cached row may be
	 * cleared under memory pressure and is then rebuilt on the next request.
	 */
	public HashMap<String, SoftReference<View>> viewCache;
	private String type;
	/**
	 * A null list becomes an empty one, so getCount returns 0. The context must be a
	 * PadMainActivity, because it is cast to one and its assets, typefaces, language table and
	 * image loader are used in getView.
	 */
	public PadOfflinePoiDetailAdapter(Context context, List<Object> userList,String type){
		if(userList==null){
			this.userList = new ArrayList<Object>();
		}else {
			this.userList = userList;
		}
		this.type=type;
		this.main=(PadMainActivity)context;
		 inflater=((Activity)context).getLayoutInflater();
		 viewCache = new HashMap<String, SoftReference<View>>();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The recycled convertView passed in is not reused. A cached view for this position is
		// returned only while its soft reference still holds it; otherwise the row is rebuilt
		// below.
		if(viewCache.containsKey(String.valueOf(position))){
			convertView=viewCache.get(String.valueOf(position)).get();
			if (convertView != null) {
				return convertView;
			}
		}
		if(type.equals("lang")){
			convertView=inflater.inflate(R.layout.pad_offlinepoidetail_lang_item, arg2,false);
			PoidLangLanguage langLanguage=(PoidLangLanguage)userList.get(position);
			ImageView img=(ImageView)convertView.findViewById(R.id.lang_image);
			// For example, a language code "fr" gives offlineimages/language/language_fr.png
			// inside the assets.
			String imgPath=filePath+"language/language_"+langLanguage.getLang()+".png";
			InputStream is=null;
			try {
				// A failed open is only printed; no fallback image is chosen.
				is=main.getAssets().open(imgPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap=BitmapFactory.decodeStream(is);
			img.setImageBitmap(bitmap);
			viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
		}else if(type.equals("payment")){
			convertView=inflater.inflate(R.layout.pad_offlinepoidetail_payment_item, arg2,false);
			ImageView img=(ImageView)convertView.findViewById(R.id.lang_image);
			PoidTariffsPaymentmethods po=(PoidTariffsPaymentmethods)userList.get(position);
			// For example, a payment type "cash" gives the thesaurus host followed by
			// /static/medias/thesaurus/cash.png.
			String payPath=MC_Config.THESAURUS_HOST + "/static/medias/thesaurus/"+po.getType()+".png";
			main.loadImageSys(payPath, img);
			viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
		}else{
			convertView=inflater.inflate(R.layout.pad_offlinepoidetail_other_item, arg2,false);
			TextView title=(TextView)convertView.findViewById(R.id.offlineinfotitle);
			TextView text=(TextView)convertView.findViewById(R.id.offlineinfotext);
			title.setTypeface(main.solexRelType);
			text.setTypeface(main.solexRelType);
			// Stays empty when type matches none of the branches below, so the row then shows a
			// blank title.
			String titleStr="";
			// Only capacity rows fill the text field. The confont, access and envir branches only
			// make it visible.
			if(type.equals("capacity")){
				PoiCapacitie pc=(PoiCapacitie)userList.get(position);
				titleStr=main.langType.getTypeName(pc.getType());
				text.setText(pc.getCapacitie());
			}else if(type.equals("confont")){
				PoidServiceDetail pos=(PoidServiceDetail)userList.get(position);
				titleStr=main.langType.getTypeName(pos.getService());
				text.setVisibility(View.VISIBLE);
				
			}else if(type.equals("access")) {
				PoidGeolocationZonePointAccess pg=	(PoidGeolocationZonePointAccess)userList.get(position);
				titleStr=main.langType.getTypeName(pg.getType());
				text.setVisibility(View.VISIBLE);
			}else if(type.equals("envir")){
				// Reads the same element class and field as the access branch.
				PoidGeolocationZonePointAccess pg=	(PoidGeolocationZonePointAccess)userList.get(position);
				titleStr=main.langType.getTypeName(pg.getType());
				text.setVisibility(View.VISIBLE);
			}
			title.setText(titleStr);
			viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
		}
		return convertView;
	} 


}
