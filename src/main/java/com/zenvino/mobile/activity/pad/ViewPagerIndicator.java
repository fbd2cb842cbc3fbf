/*
 * Full-screen viewer that pages through images named in a JSON array from the launching intent,
 * with a row of dots marking the current page. onCreate runs init, setAdapter and setListener in
 * that order. init builds one image view and one dot per array entry, the adapter is then attached
 * and moved to the requested page, and the page listener keeps the dots in step with the selected
 * page.
 */
package com.zenvino.mobile.activity.pad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zenvino.mobile.R;
import com.zenvino.mobile.activity.BaseActivity;
import com.zenvino.mobile.common.view.ScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 指示器
 */
public class ViewPagerIndicator extends BaseActivity  {

    /**
     * Page views built by init, one per JSON entry, in array order.
     */
    List<View> views;
    private int position = 0;
    private ViewPager viewPager;  
    private ViewGroup viewGroup;
    /**
     * Indicator dots, index-aligned with views; the selected page's dot uses the focus drawable
     * and the others the plain one.
     */
    ImageView[] images;  

 
    /** 初始化 */
    private void init(){
    	viewPager = (ViewPager) findViewById(R.id.viewpagerIndicator_activity_vp);
    	viewGroup = (ViewGroup) findViewById(R.id.viewpagerIndicator_activity_vg);
    	  
    	// The extras carry imageUrl as a JSON array string of image names, type to choose the
    	// image source, and position as the starting page.
    	Bundle b = this.getIntent().getExtras();
    	String imageUrl = b.getString("imageUrl");
    	int type = b.getInt("type");
    	position = b.getInt("position");
    	
        views = new ArrayList<View>();
        // Local folder for type 2 images: the app's external files directory plus poiImg, with a
        // trailing separator so that names can be appended directly.
        String imgPath = getExternalFilesDir(null)+File.separator+"poiImg"+File.separator;
        
        try {
			JSONArray imgArr = new JSONArray(imageUrl);
			images = new ImageView[imgArr.length()];
			
			for (int i = 0; i < imgArr.length(); i++) {
				
				String imgName = imgArr.getString(i);
				
		        ScaleImageView iv = new ScaleImageView(this); 
		        iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT)); 
		        iv.setScaleType(ScaleType.FIT_CENTER);
		        
		        // Type 2 reads the named file from the local folder and leaves the view empty if
		        // that file is absent; any other type passes the name to loadImageSys.
		        if (type == 2) {
		        	String tmpImg = imgPath + imgName;
		        	File file = new File(tmpImg);
		        	FileInputStream stream = null;
		        	if (file.exists()) {
						try {
							stream = new FileInputStream(file);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						Bitmap bitmap  = BitmapFactory.decodeStream(stream);
						
						iv.setImageBitmap(bitmap);
		        	}
				}else {
					loadImageSys(imgName, iv);
				}
		        
				views.add(iv);
				
				ImageView imageView = new ImageView(this);
				LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins are 8 px on the left and right and 5 px on the top and bottom, which
				// spaces out the dot row.
				margin.setMargins(8, 5, 8, 5);
				imageView.setLayoutParams(margin);
				
				// Only the dot at the starting position gets the focus drawable, which matches the
				// page that setAdapter selects.
				if (i == position) {
					imageView.setBackgroundResource(R.drawable.poi_dot_focus);
				}else {
					imageView.setBackgroundResource(R.drawable.poi_dot);
				}
				images[i] = imageView;
				viewGroup.addView(imageView);
			}
			
		} catch (JSONException e) {
			// A malformed array ends the loop early, so only the pages and dots built before the
			// bad entry remain.
			e.printStackTrace();
		}
        	
		findViewById(R.id.viewpagerIndicator_activity_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        	
    }
    
    /** 初始化 */
    private void setAdapter(){
    	ViewPagerIndicatorAdapter adapter = new ViewPagerIndicatorAdapter(this);  
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selecting the page after the adapter is set opens the pager on the position given in the
        // extras.
        viewPager.setCurrentItem(position);
    }
    
    /** 初始化 */
    private void setListener(){
    	viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// On each page selection, one pass repaints every dot: with three dots and page 1
				// selected, dot 1 gets poi_dot_focus and dots 0 and 2 get poi_dot.
				for (int i = 0; i < images.length; i++) {  
                    if (i == arg0) {  
                    	images[i].setBackgroundResource(R.drawable.poi_dot_focus); 
                    }else {  
                    	images[i].setBackgroundResource(R.drawable.poi_dot);  
                    }  
                } 
			}
		});
    }

    /** (non-Javadoc)
     * {@inheritDoc}
     * @see com.zenvino.mobile.activity.BaseActivity#locationSuccessful()
     */
    @Override
    protected void locationSuccessful() {
    	
    }

    /** (non-Javadoc)
     * {@inheritDoc}
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewpagerindicator_activity);
        
        // init must run first because setAdapter and setListener read viewPager and images, which
        // init assigns.
        init();
        setAdapter();
        setListener();
        
    }
}
