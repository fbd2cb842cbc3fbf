/*
 * Static helpers for the average speed and the energy and water estimate, plus a per-sample status
 * tracker. getUserSportStatus is called once per sample with one mutable SportInfo. It classifies
 * the sample by speed and altitude rise, adds the time since the previous sample to the total of
 * the previous status, and then stores the current time and altitude as the previous ones.
 */
package com.zenvino.mobile.tools.sking;

import com.zenvino.mobile.common.data.VBCalorieWater;
import com.zenvino.mobile.common.data.VBSportAction;

import java.text.DecimalFormat;
import java.util.List;

public class SportUtil {
	
	public static final int SportType_Rest = 1;//休息或走步
	public static final int SportType_SKI = 2;//滑雪
	public static final int SportType_SIT = 3;//坐
	
	//走路
	public static final double SPORT_MET_WALK1 = 2.0;//慢走
	public static final double SPORT_MET_WALK2 = 2.5;
	public static final double SPORT_MET_WALK3 = 3.0;
	public static final double SPORT_MET_WALK4 = 3.5;
	public static final double SPORT_MET_WALK5 = 5.0;
	public static final double SPORT_MET_WALK6 = 6.3;
	public static final double SPORT_MET_WALK7 = 7.0;
	public static final double SPORT_MET_WALK8 = 8.0;
	public static final double SPORT_MET_WALK9 = 10.0;
	//滑雪
	public static final double SPORT_MET_SKI1 = 6.8;
	public static final double SPORT_MET_SKI2 = 7.0;
	public static final double SPORT_MET_SKI3 = 8.0;
	public static final double SPORT_MET_SKI4 = 9.0;
	public static final double SPORT_MET_SKI5 = 12.5;
	public static final double SPORT_MET_SKI6 = 15.0;
	public static final double SPORT_MET_SIT = 1.3;//坐
	
	
    /**
     * 获取平均速度
     * @param listSpeed
     */
	public static String getAvgSpeed(List<String> listSpeed) {
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		 	// An empty list yields "0.00"; a non-numeric string throws NumberFormatException.
		 	if (listSpeed.size()>=1) {
		           double temp = 0;
		           for (String string : listSpeed) {
		           	temp += Double.parseDouble(string);
		   			}
		           return decimalFormat.format(temp/listSpeed.size());
		   		}else{
		           return decimalFormat.format(0);
		   		}
        }


		/**
		 * 根据速度和时间来计算消耗的热量和水分
		 */
		public static VBCalorieWater getCaloriesBySpeed(double tempDouble,float userWeigth,float userHeigth, int setType, int yaer, int sportType,double time) {
			VBCalorieWater vbCalorieWater = new VBCalorieWater();
			double MBM=0;
			float userHeigthTemp=  userHeigth;
			float userWeigthTemp= userWeigth;
			double MET=0;
			 // Only ski and SportType_SIT have MET values; SportType_Rest and any other type get
			 // MET 0, so calorie and water are zero.
			 if (sportType==SportType_SKI) {
				if (tempDouble >= 12.8)
				{	
					MET=SPORT_MET_SKI6;
				}else if (tempDouble >= 8)
				{
					 MET =SPORT_MET_SKI5;
				}	else if (tempDouble >= 6.4)
				{
					MET =SPORT_MET_SKI4;
				}else if (tempDouble >= 4.8)
				{
					MET =SPORT_MET_SKI3;
				}else if (tempDouble >= 4.1)
				{
					MET =SPORT_MET_SKI2;
				}else{
					MET=SPORT_MET_SKI1;
				}
			}else if (sportType==SportType_SIT) {
					MET=SPORT_MET_SIT;
			}else{
				   MET=0;
			}
			//男为 655.0955+9.59×体重+1.85×身高- 4.6756×年龄
			//女为66.473+13.735×体重+5.0×身高- 6.775×年龄
			if (setType==0) {
				MBM=(655.0955+9.59*userWeigthTemp+1.85*userHeigthTemp- 4.6756*yaer)/24;			
			}else{
				MBM=(66.473+13.735*userWeigthTemp+userHeigthTemp*5.0f-6.775*yaer)/24;	
			}
			vbCalorieWater.setCalorie(MBM*MET*time);
			// The 1.5 water factor applies at MET 7 or more, which is every ski band except the
			// lowest, 6.8.
			if (MET>=7) {
				 vbCalorieWater.setWater(MBM*MET*time*1.5);	
			}else{
				 vbCalorieWater.setWater(MBM*MET*time);	
			}
			return vbCalorieWater;
		}
		/**
		 * 通过速度和海拔判断用户状态（滑雪、休息走步、爬升），并累计各状态时间
		 * @param sportInfo 
		 */
		public static VBSportAction getUserSportStatus(SportInfo sportInfo){
			VBSportAction action=new VBSportAction();
				// Speed above 7 means ski. If preTime is above 0, the elapsed time goes to the
				// previous status's total: preTime 100, currentTime 160 and a previous ski status
				// add 60 to skyTime and set currentExceTime to 60. sportPreStatus is only read
				// here.
				if(sportInfo.speed>7){//速度高于7 滑雪
					action.setStauts(SportType_SKI);
				   if (sportInfo.preTime>0) {
					   if(action.getStauts()==sportInfo.sportPreStatus){
						   sportInfo.skyTime=sportInfo.skyTime+(sportInfo.currentTime-sportInfo.preTime);
						   //本次执行的时间
						   sportInfo.currentExceTime=sportInfo.currentTime-sportInfo.preTime;
					   }else if(sportInfo.sportPreStatus==SportType_Rest){
						   sportInfo.restTime+=(sportInfo.currentTime-sportInfo.preTime);
					   }else if(sportInfo.sportPreStatus==SportType_SIT){
						   sportInfo.setupTime+=(sportInfo.currentTime-sportInfo.preTime);
					   }
					   // Absolute altitude change is added to the total only in this ski branch.
					   sportInfo.jumpAlitudeTotal=(float) (sportInfo.jumpAlitudeTotal+Math.abs(sportInfo.currentAlitude-sportInfo.preAlitude));//累计海拔变化
				   }
				}
				// Speed below 3 means rest, and the elapsed time is credited to the previous
				// status in the same way.
				if (sportInfo.speed<3) {//小于3走路 休息
					 action.setStauts(SportType_Rest);	
					 if (sportInfo.preTime>0) {
						 if(action.getStauts()==sportInfo.sportPreStatus){
							   sportInfo.restTime=sportInfo.restTime+(sportInfo.currentTime-sportInfo.preTime);
						   }else if(sportInfo.sportPreStatus==SportType_SKI){
							   sportInfo.skyTime+=(sportInfo.currentTime-sportInfo.preTime);
						   }else if(sportInfo.sportPreStatus==SportType_SIT){
							   sportInfo.setupTime+=(sportInfo.currentTime-sportInfo.preTime);
						   }
					}
				}
				
				// A rise above 0.6 overrides the status to SportType_SIT, even after a ski or rest
				// match. Time is credited here only for speeds from 3 to 7, so no interval is
				// counted twice. With a speed in that range and no such rise, no status is set and
				// the interval goes to no total.
				if(sportInfo.currentAlitude-sportInfo.preAlitude>0.6){//海拔上升超过0.6 爬升
					 action.setStauts(SportType_SIT);	
					 if (sportInfo.preTime>0 && sportInfo.speed<=7 && sportInfo.speed>=3) {
						 if(action.getStauts()==sportInfo.sportPreStatus){
							   sportInfo.setupTime=sportInfo.setupTime+(sportInfo.currentTime-sportInfo.preTime);
						   }else if(sportInfo.sportPreStatus==SportType_SKI){
							   sportInfo.skyTime+=(sportInfo.currentTime-sportInfo.preTime);
						   }else if(sportInfo.sportPreStatus==SportType_Rest){
							   sportInfo.restTime+=(sportInfo.currentTime-sportInfo.preTime);
						   }
					}
				}
			 // These values are always updated, so the next call measures elapsed time and
			 // altitude rise from this sample.
			 sportInfo.preAlitude=sportInfo.currentAlitude;
			 sportInfo.preTime=sportInfo.currentTime;
			 return action;
	}
	  
}
