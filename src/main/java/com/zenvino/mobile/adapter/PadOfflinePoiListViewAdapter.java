/*
 * Builds the tablet list rows for offline points of interest. getView picks a row layout from each
 * item's bordereau code and fills in the title, address, distance and star count from the item's
 * leftJoin map. It also loads a local image, plus a blurred and cropped copy of it as the row
 * background. Rows are held as soft references in viewCache, keyed by position, and decoded
 * bitmaps in bitmapCache, keyed by file path. setMySelection stores the highlighted position and
 * forces a redraw; changeData swaps the list and drops the cached rows.
 */
package com.zenvino.mobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.pad.PadMainActivity;
import com.zenvino.mobile.common.data.offline.POITo;
import com.zenvino.mobile.common.view.lazyload.ImageLoader;
import com.zenvino.mobile.tools.ImageUtile;
import com.zenvino.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能说明：离线操作
 */
public class PadOfflinePoiListViewAdapter extends BaseAdapter {
	private PadMainActivity main;
	private List<POITo> newsList;
	private LayoutInflater inflater;
	public HashMap<String, SoftReference<View>> viewCache;
	public HashMap<String, SoftReference<Bitmap>> bitmapCache;
	public ImageLoader imageLoader;
	private String imgPath;
	/**
	 * A null list becomes an empty one, so getCount returns 0. The context is cast to
	 * PadMainActivity, so any other context type throws ClassCastException. Local images are read
	 * from the poiImg folder under the app's external files directory.
	 */
	public PadOfflinePoiListViewAdapter(Context context, List<POITo> newsList){
		if(newsList==null){
			this.newsList = new ArrayList<POITo>();
		}else {
			this.newsList = newsList;
		}
		this.main=(PadMainActivity)context;
		 inflater=((Activity)context).getLayoutInflater();
		 imgPath=main.getExternalFilesDir(null) + File.separator+"poiImg"+File.separator;
		 viewCache = new HashMap<String, SoftReference<View>>();
		 bitmapCache=new HashMap<String, SoftReference<Bitmap>>();
		 imageLoader=new ImageLoader(main);
		 imageLoader.type=1;
	}
	/**
	 * Cached rows are keyed by position, so they are cleared here; otherwise old items would show
	 * at the same positions. bitmapCache is kept because it is keyed by file path.
	 */
	public void changeData(List<POITo> newsList){
		this.newsList=newsList;
		viewCache.clear();
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is highlighted until
	 * setMySelection is called.
	 */
	private int index = 0;
	@SuppressLint({ "CutPasteId", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PadOfflinePoiListViewHodler hodler=new PadOfflinePoiListViewHodler(this);
		// The soft reference may have been cleared by the garbage collector, so the cached view
		// can be null. A null view, or one without imgBack, falls through and the row is rebuilt.
		if(viewCache.containsKey(String.valueOf(position))){
			convertView=viewCache.get(String.valueOf(position)).get();
			if (convertView != null) {
				hodler.back=(ImageView)convertView.findViewById(R.id.imgBack);
				if(hodler.back!=null){
					hodler.select=(ImageView)convertView.findViewById(R.id.imgSelect);
					// Only the selection markers are reapplied on a cached row, because index may
					// have changed since the row was built.
					if ( position == index) {
						hodler.back.setVisibility(View.INVISIBLE);
						hodler.select.setVisibility(View.VISIBLE);

					} else {
						hodler.back.setVisibility(View.VISIBLE);
						hodler.select.setVisibility(View.INVISIBLE);
					}
					return convertView;
				}
			}
		}
		POITo pp=newsList.get(position);
		String bordereau=pp.getBordereau();
		// Each known bordereau code has its own row layout, and any other code uses the generic
		// pad_offlinenewslist_item layout.
		if(bordereau.equals("asc")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item0, arg2,false);
		}else if(bordereau.equals("fma")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item1, arg2,false);
		}else if(bordereau.equals("hlo")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item2, arg2,false);
		}else if(bordereau.equals("hot")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item3, arg2,false);
		}else if(bordereau.equals("hpa")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item4, arg2,false);
		}else if(bordereau.equals("lot")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item5, arg2,false);
		}else if(bordereau.equals("org")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item6, arg2,false);
		}else if(bordereau.equals("res")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item7, arg2,false);
		}else if(bordereau.equals("vil")){
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item8, arg2,false);
		}else{
			convertView=inflater.inflate(R.layout.pad_offlinenewslist_item, arg2,false);
		}
		hodler.title=(TextView)convertView.findViewById(R.id.tv_title);
		hodler.desc=(TextView)convertView.findViewById(R.id.tv_desc);
		hodler.deaultImg=(ImageView)convertView.findViewById(R.id.imgLocal);
		hodler.backImg=(ImageView)convertView.findViewById(R.id.imgBg);
		hodler.distance=(TextView)convertView.findViewById(R.id.distance);
		hodler.back=(ImageView)convertView.findViewById(R.id.imgBack);
		hodler.select=(ImageView)convertView.findViewById(R.id.imgSelect);
		hodler.title.setTypeface(main.solexBolType);
		hodler.desc.setTypeface(main.solexRelType);
		hodler.distance.setTypeface(main.solexRelType);
		// Only the selected state is set here; other rows keep the marker visibility from the
		// inflated layout.
		if ( position == index) {
			hodler.back.setVisibility(View.INVISIBLE);
			hodler.select.setVisibility(View.VISIBLE);

		}
		// An image is loaded only when the item has a non-empty localUrl that names an existing
		// file under imgPath.
		if(!Tools.isNull(pp.getLeftJoin().get("localUrl"))){
			String localPath= imgPath+pp.getLeftJoin().get("localUrl");
			File tarFile=new File(localPath);
			if(tarFile.exists()){
				try {
					FileInputStream fis=new FileInputStream(tarFile);
					// available() serves as a size check, so files of 100 bytes or fewer are
					// skipped and the layout's default image stays.
					int avail=fis.available();
					fis.close();
					Bitmap bitmap;
					if(avail>100){
						if(bitmapCache.containsKey(localPath)){
							bitmap=bitmapCache.get(localPath).get();
							// The cached bitmap may have been reclaimed, so the file is decoded
							// again and the cache entry is replaced.
							if(bitmap==null){
								bitmap=decodeFile(tarFile);
								bitmapCache.put(localPath, new SoftReference<Bitmap>(bitmap));
							}
							hodler.deaultImg.setImageBitmap(bitmap);
						}else{
							bitmap=decodeFile(tarFile);
							bitmapCache.put(localPath, new SoftReference<Bitmap>(bitmap));
						}

						hodler.deaultImg.setImageBitmap(bitmap);

						// The blurred background is cached under the image path plus "_back", so
						// blur and crop run once per file while the entry survives.
						if(bitmapCache.containsKey(localPath+"_back")){
							bitmap=bitmapCache.get(localPath+"_back").get();

						}else{
							if(bitmap!=null){
								// Blur with radius 15 is applied to the decoded thumbnail first,
								// then the result is cropped.
								bitmap=ImageUtile.fastblur(main,bitmap,15);
								bitmap=ImageUtile.ImageCrop(bitmap);
								bitmapCache.put(localPath+"_back", new SoftReference<Bitmap>(bitmap));
							}
						}
						hodler.backImg.setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		hodler.starLayout=(LinearLayout)convertView.findViewById(R.id.star_layout);
		if(pp.getLeftJoin().containsKey("level")){
			String level=pp.getLeftJoin().get("level");
			// The level is turned into a display name; spaces become "&" and the name is split on
			// them. For example "3 stars" gives ["3","stars"], so count is 3 and the first three
			// star children are made visible. Any other shape leaves the stars as the layout
			// defines them.
			String points[]=main.langType.getTypeName(level).replace(" ", "&").split("&");
			int count=0;
			if(points.length==2&&Tools.isNum(points[0])){
				count=Integer.parseInt(points[0]);
				for(int j=0;j<hodler.starLayout.getChildCount();j++){
					
					if(j<count){
						View starView=hodler.starLayout.getChildAt(j);
						if(starView!=null){
							starView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			
			
		}
		// Up to three address parts are joined with " , ", and a separator is added only once the
		// address is longer than one character.
		String address="";
		if(!Tools.isNull(pp.getLeftJoin().get("address1"))){
			address+=pp.getLeftJoin().get("address1");
		}
		if(!Tools.isNull(pp.getLeftJoin().get("address2"))){
			if(address.length()>1) address+=" , ";
			address+=pp.getLeftJoin().get("address2");
		}
		if(!Tools.isNull(pp.getLeftJoin().get("address3"))){
			if(address.length()>1) address+=" , ";
			address+=pp.getLeftJoin().get("address3");
		}
		String title=pp.getLeftJoin().get("businessName");
		// A 30-character name becomes its first 24 characters plus "...", i.e. 27 characters.
		// Longer addresses are cut at 35 characters plus "...".
		if(title.length()>25){
			title=title.substring(0,24)+"...";
		}
		if(address.length()>35){
			address=address.substring(0,35)+"...";
		}
		hodler.title.setText(title);
		hodler.desc.setText(address);
		hodler.distance.setText(Tools.distance2Str(pp.getDistance()));
		// The finished row is cached so later calls for this position only refresh the selection
		// markers.
		viewCache.put(String.valueOf(position),new SoftReference<View>(convertView));
		return convertView;
	} 
	
	
	 
	/**
	 * notifyDataSetChanged makes the list call getView again, which moves the selection markers to
	 * the new position.
	 */
	public void setMySelection(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
	/**动态缩放图片
	 * 
	 * @param f
	 * @return
	 */
	private Bitmap decodeFile(File f){
        // The first decode reads only the bounds. The loop then divides the size by 3 while both
        // halves are at least 100. For example, 1200x900 goes to 400x300 (scale 3), then 133x100
        // (scale 9), then stops because 66 is under 100. The decoder may round inSampleSize down
        // to a power of two. Any IOException returns null.
        Bitmap b = null;
        int IMAGE_MAX_SIZE=100;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(f);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            int width = o.outWidth;
            int height = o.outHeight;
            // 每次缩小为三分之一，直到宽或高的一半小于IMAGE_MAX_SIZE
            while (width / 2 >= IMAGE_MAX_SIZE && height / 2 >= IMAGE_MAX_SIZE) {
                width /= 3;
                height /= 3;
                scale *= 3;
            }
            BitmapFactory.Options options=new BitmapFactory.Options();
        	options.inSampleSize = scale;
            fis = new FileInputStream(f);
            b = BitmapFactory.decodeStream(fis,null,options);
            fis.close();
            
        } catch (IOException e) {
        }
        return b;
    }
	/**
	 * 加载asset中图片File转Bitmap
	 */
	private Bitmap getImageFromAssetsFile(String path) {
		// Opens the asset at the given path and decodes it; on IOException the error is printed
		// and null is returned.
		AssetManager am = main.getResources().getAssets();
		Bitmap image = null;
		try {
			InputStream is = am.open(path);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}

}
