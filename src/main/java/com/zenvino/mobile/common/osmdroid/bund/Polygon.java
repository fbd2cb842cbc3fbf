/*
 * Draws a closed path through the GeoPoints given to setPoints, projecting them to screen pixels
 * on every draw. The path is first filled with the fill paint, which is transparent until
 * setFillColor, and then outlined 2 px wide in the constructor's colour. setPoints copies the
 * list, so later changes to the caller's list are not drawn.
 */
package com.zenvino.mobile.common.osmdroid.bund;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

/**
 * 多边形图层：按给定的经纬度点画一个填充的多边形（挑战赛的起点、终点和途经点圆圈）
 */
public class Polygon extends Overlay {

	private List<GeoPoint> mPoints = new ArrayList<GeoPoint>();
	private Paint mFillPaint;
	private Paint mOutlinePaint;
	/**
	 * The path and point are reused across draws instead of being allocated per frame.
	 */
	private Path mPath = new Path();
	private Point mTempPoint = new Point();

	/**
	 * @param ctx
	 * @param color 边线颜色
	 */
	public Polygon(Context ctx, int color) {
		super(ctx);
		mFillPaint = new Paint();
		mFillPaint.setColor(android.graphics.Color.TRANSPARENT);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setAntiAlias(true);
		mOutlinePaint = new Paint();
		mOutlinePaint.setColor(color);
		mOutlinePaint.setStrokeWidth(2.0f);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);
	}

	/**
	 * 设置填充颜色
	 */
	public void setFillColor(int fillColor) {
		mFillPaint.setColor(fillColor);
	}

	/**
	 * 设置多边形的顶点
	 */
	public void setPoints(List<GeoPoint> points) {
		mPoints = new ArrayList<GeoPoint>(points);
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing, and neither do fewer than two points; two points draw a
		// line out and back.
		if (shadow || mPoints.size() < 2) {
			return;
		}
		Projection pj = mapView.getProjection();
		// rewind clears the previous frame's path before the current projection is added.
		mPath.rewind();
		for (int i = 0; i < mPoints.size(); i++) {
			pj.toPixels(mPoints.get(i), mTempPoint);
			if (i == 0) {
				mPath.moveTo(mTempPoint.x, mTempPoint.y);
			} else {
				mPath.lineTo(mTempPoint.x, mTempPoint.y);
			}
		}
		mPath.close();
		canvas.drawPath(mPath, mFillPaint);
		canvas.drawPath(mPath, mOutlinePaint);
	}
}
