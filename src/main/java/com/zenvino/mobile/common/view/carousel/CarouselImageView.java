/*
 * An ImageView for a carousel that keeps its own x, y and z coordinates, angle, index and drawn
 * flag, and that sorts by z so that views can be ordered by depth. After the normal image drawing,
 * it paints one fixed, centred line of text whose size and baseline depend on the width field.
 */
package com.zenvino.mobile.common.view.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
* @description 重写CarouselImageView 实现添加文字到图片的需求
*/
public class CarouselImageView extends ImageView implements Comparable<CarouselImageView>  {

	private float x, y, z;
	private int index;
	private String showText;
	private float currentAngle;
	private int width;
	private boolean drawn;
	private Typeface typeface;

	
	/**
	 * Sorts by descending z, but the difference is truncated to int, so z values less than 1
	 * apart, such as 3.7 and 3.2, compare as equal.
	 */
	@Override
	public int compareTo(CarouselImageView another) {
		return (int) (another.z - z) ;
	}

	/**
	 * These overrides store plain fields instead of the View position properties, so setting them
	 * does not move the view on screen.
	 */
	@Override
	@SuppressLint("Override")
	public float getX() {
		return x;
	}

	@Override
	@SuppressLint("Override")
	public void setX(float x) {
		this.x = x;
	}

	@Override
	@SuppressLint("Override")
	public float getY() {
		return y;
	}

	@Override
	@SuppressLint("Override")
	public void setY(float y) {
		this.y = y;
	}

	@Override
	public float getZ() {
		return z;
	}

	@Override
	public void setZ(float z) {
		this.z = z;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCurrentAngle(float currentAngle){
		this.currentAngle = currentAngle;
	}
	
	public float getCurrentAngle(){
		return currentAngle;
	}

	public boolean isDrawn() {
		return drawn;
	}

	public void setDrawn(boolean drawn) {
		this.drawn = drawn;
	}
	public CarouselImageView(Context context) {
		this(context, null);
	}

	public CarouselImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarouselImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only centerX of this rectangle is used: for a view width of 500 it is (0 + 490) / 2 =
		// 245.
		Rect rectLeft = new Rect(0, 600, this.getWidth()-10, 10);
		Paint paint=new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(45);
		paint.setTypeface(typeface);
		// The baseline defaults to 450 at text size 45; a width of 720 gives 300, and a width of
		// 480 gives text size 30 and a baseline of 200.
		int startY = 450;
		if(width==720){
			startY = 300;
		}else if(width==480){
			paint.setTextSize(30);
			startY = 200;
		}
		canvas.drawText("==423342==",rectLeft.centerX(), startY, paint);
	}
}
