/*
 * Holds the changing state of one sport activity: current and previous status, altitude and time,
 * the current speed, and time totals per activity kind.
 */
package com.zenvino.mobile.tools.sking;

/**
 * 
 * 运动信息
 *
 */
public class SportInfo {
	
	public int sportStatus=-1;//当前状态
	public int sportPreStatus=-1;//前一状态
	public double speed;//当前速度
	public double currentAlitude;//当前海拔
	public double preAlitude;//前一海拔
	public long currentTime;//当前运动时间
	public long preTime;//前一运动时间
	public long skyTime;//滑雪时间
	public long restTime;//休息走步时间
	public long setupTime;//爬梯时间
	public float jumpAlitudeTotal;//总上下的海拔高度
	public long currentExceTime=0;//当前需要执行的时间（起跳时间）
	/**
	 * Restores every field to its declared starting value, with both statuses back to -1, so one
	 * instance can be reused.
	 */
	public void init(){
		sportStatus=-1;
		sportPreStatus=-1;
		speed=0d;
		currentAlitude=0d;
		preAlitude=0d;
		currentTime=0;
		preTime=0;
		skyTime=0;
		restTime=0;
		setupTime=0;
		jumpAlitudeTotal=0f;
		currentExceTime=0;
	}
	
}
