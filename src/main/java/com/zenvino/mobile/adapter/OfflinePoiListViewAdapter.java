/*
 * Builds rows for offline points of interest (POITo) inside a PhonePoiListActivity, filling name,
 * joined address, distance, star rating, a foreground image and a blurred, cropped background. Row
 * texts come from each POI's getLeftJoin() string map. When that map has "localUrl", the image is
 * read from a file under the app's external "poiImg" folder; otherwise a bundled asset is chosen
 * from the POI's getBordereau value. Rows are cached by position and decoded bitmaps by file path,
 * with a "_back" suffix for the blurred copy, both through soft references in public maps.
 */
package com.zenvino.mobile.adapter;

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
import com.zenvino.mobile.activity.phone.offline.PhonePoiListActivity;
import com.zenvino.mobile.common.data.offline.POITo;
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

public class OfflinePoiListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<POITo> newsList;

	private PhonePoiListActivity main;

	/**
	 * Cached rows only save inflation: getView refills every field of a reused row for the current
	 * POI.
	 */
	public HashMap<String, SoftReference<View>> viewCache;

	public HashMap<String, SoftReference<Bitmap>> bitmapCache;

	private String imgPath;

	public OfflinePoiListViewAdapter(Context context, List<POITo> userList) {
		if (userList == null)
			this.newsList = new ArrayList<POITo>();
		else
			this.newsList = userList;
		main = (PhonePoiListActivity) context;
		inflater = ((Activity) context).getLayoutInflater();
		imgPath = main.getExternalFilesDir(null) + File.separator + "poiImg"
				+ File.separator;
		viewCache = new HashMap<String, SoftReference<View>>();
		bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	// 生成缩略图的方法
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			FileInputStream fis = new FileInputStream(f);

			// 测量图片的大小
			boolean isCut = false;
			try {
				// Only files over 307200 bytes (300 KB) are downsampled; smaller files decode at
				// full size with scale 1.
				isCut = fis.available() > 307200;
			} catch (IOException e) {
				e.printStackTrace();
			}
			fis.close();

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only dimensions; the stream is reopened because that decode
			// consumed it.
			o.inJustDecodeBounds = true;

			fis = new FileInputStream(f);

			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			int w = o.outWidth;
			int h = o.outHeight;

			if (isCut) {
				// Halves until another halving would push a side below 100. Example: 1600x1200
				// gives 800x600 (scale 2), 400x300 (4), 200x150 (8); the next test, 75 >= 100,
				// fails, so scale 8 yields about 200x150.
				while ((w / 2) >= 100 && (h / 2) >= 100) {
					w = w / 2;
					h = h / 2;
					scale *= 2;
				}
			}

			// Decode with inSampleSize —— 按照计算出的缩约数属性生成图片
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
		} catch (IOException e) {

		}
		// Any IOException, including a missing file, leaves b null.
		return b;
	}

	public void changeData(List<POITo> userList) {
		// The bitmap cache stays valid because it is keyed by file path, not position.
		this.newsList = userList;
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int i) {
		return newsList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {

		ViewPoiHodler hodler = new ViewPoiHodler();
		// A surviving cached row is reused; otherwise a fresh one is inflated. Either way the code
		// below refills it.
		if (viewCache.containsKey(String.valueOf(i))) {
			view = viewCache.get(String.valueOf(i)).get();
			if (view == null) {
				view = inflater.inflate(R.layout.item_r_recentpoi, viewgroup,
						false);
			}
		} else {
			view = inflater.inflate(R.layout.item_r_recentpoi, viewgroup, false);
		}
		POITo poi = newsList.get(i);

		hodler.title = (TextView) view.findViewById(R.id.item_title);
		hodler.desc = (TextView) view.findViewById(R.id.item_desc);
		hodler.distance = (TextView) view.findViewById(R.id.item_distance);
		hodler.deaultImg = (ImageView) view.findViewById(R.id.item_image);
		hodler.backImg = (ImageView) view.findViewById(R.id.item_imageback);
		hodler.compassImg = (ImageView) view.findViewById(R.id.item_compass);

		hodler.title.setTypeface(main.solexBolType);
		hodler.desc.setTypeface(main.solexRelType);

		// 加载图片
		if (!Tools.isNull(poi.getLeftJoin().get("localUrl"))) {
			// realPath doubles as the key in bitmapCache.
			String realPath = imgPath
					+ poi.getLeftJoin().get("localUrl");
			// 加载本地图片
			File file = new File(realPath);
			if (file.exists()) {
				try {
					FileInputStream ins = new FileInputStream(file);
					// Files of 100 bytes or less are skipped, leaving both image views as they
					// were.
					boolean isLarge = ins.available() > 100;
					ins.close();
					if (isLarge) {
						Bitmap bitMap = null;
						// A cleared reference yields null, which triggers a new decode and a fresh
						// cache entry below.
						if (bitmapCache.containsKey(realPath)) {
							bitMap = bitmapCache.get(realPath).get();
							hodler.deaultImg.setImageBitmap(bitMap);
						}
						if (bitMap == null) {
							bitMap = decodeFile(file);
							bitmapCache.put(realPath, new SoftReference<Bitmap>(bitMap));
						}
						hodler.deaultImg.setImageBitmap(bitMap);
						Bitmap backBitmap = null;
						if (bitmapCache.containsKey(realPath+"_back")){
							backBitmap = bitmapCache.get(realPath+"_back").get();
							hodler.backImg.setImageBitmap(backBitmap);
						}
						if (backBitmap == null) {
							// 处理图片
							if (bitMap != null) {
								// The background is derived from the foreground bitmap by fastblur
								// with argument 15, then ImageCrop, and cached under realPath plus
								// "_back".
								backBitmap = ImageUtile.fastblur(main, bitMap, 15);
								backBitmap = ImageUtile.ImageCrop(backBitmap);
								bitmapCache.put(realPath+"_back", new SoftReference<Bitmap>(backBitmap));
							}
						}
						hodler.backImg.setImageBitmap(backBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// The asset name is derived from the lowercased bordereau: "Hotel" gives
			// "offlineimages/offline_default_hotel.png". Neither this bitmap nor its blur is
			// cached, so both are recomputed on every call.
			String fileFolder = "offlineimages/offline_default_"
					+ poi.getBordereau().toLowerCase();
			Bitmap bitmap1 = getImageFromAssetsFile(fileFolder + ".png");
			hodler.deaultImg.setImageBitmap(bitmap1);
			// 处理图片
			Bitmap bitmap2 = ImageUtile.fastblur(main, bitmap1, 15);
			bitmap2 = ImageUtile.ImageCrop(bitmap2);
			hodler.backImg.setImageBitmap(null);
			hodler.backImg.setImageBitmap(bitmap2);
		}

		// 级别
		hodler.starLayout = (LinearLayout) view.findViewById(R.id.layout_star);
		// The level code is mapped to a star count by langType.getTypeName2, and the first
		// starCount children of the star layout are made visible: with 3 stars and 5 children,
		// children 0 to 2 are shown.
		if (poi.getLeftJoin().containsKey("level")) {
			String level = poi.getLeftJoin().get("level");
			// 特殊处理
			if (level.equals("139.06.04.01.03.01"))
				level = "99.06.04.01.03.01";
			// 设置级别
			int starCount = main.langType.getTypeName2(level);
			if (starCount > 0) {
				for (int k = 0; k < hodler.starLayout.getChildCount(); k++) {
					if (k < starCount) {
						View view2 = hodler.starLayout.getChildAt(k);
						if (view2 != null) {
							view2.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		// 地址
		String address = "";
		// Parts are joined with " , " only after at least two characters are present: address1
		// missing, address2 "Rue X" and address3 "Paris" give "Rue X , Paris".
		if (!Tools.isNull(poi.getLeftJoin().get("address1")))
			address += poi.getLeftJoin().get("address1");
		if (!Tools.isNull(poi.getLeftJoin().get("address2"))) {
			if (address.length() > 1)
				address += " , ";
			address += poi.getLeftJoin().get("address2");
		}
		if (!Tools.isNull(poi.getLeftJoin().get("address3"))) {
			if (address.length() > 1)
				address += " , ";
			address += poi.getLeftJoin().get("address3");
		}

		hodler.distance.setText(Tools.distance2Str(poi.getDistance()));
		hodler.title.setText(poi.getLeftJoin().get("businessName"));
		hodler.desc.setText(address);
		// The row's tag is the POI's own field map.
		view.setTag(poi.getLeftJoin());

		viewCache.put(String.valueOf(i), new SoftReference<View>(view));
		return view;
	}

	class ViewPoiHodler {
		ImageView deaultImg;
		ImageView backImg;
		TextView title;
		TextView desc;
		TextView distance;
		LinearLayout starLayout;
		ImageView compassImg;
	}

	/**
	 * Returns null after logging when the asset is missing or cannot be opened.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = main.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

}
