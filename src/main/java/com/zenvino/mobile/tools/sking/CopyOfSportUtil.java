/*
 * Static helpers that turn sport samples into a formatted average speed, an energy and water
 * estimate, and a coarse activity status. The estimate picks a MET constant from speed bands per
 * sport type and multiplies it by an hourly basal rate and the given time. The status comes from
 * the mean speed and from how often consecutive altitudes rise or fall.
 */
package com.zenvino.mobile.tools.sking;

import com.zenvino.mobile.common.data.VBCalorieWater;
import com.zenvino.mobile.common.data.VBSportAction;

import java.text.DecimalFormat;
import java.util.List;

public class CopyOfSportUtil {
	
	public static final int SportType_WALK = 1;//走步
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
	
	
	public static String getAvgSpeed(List<String> listSpeed) {
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		 	// An empty list yields "0.00"; otherwise the strings are parsed and averaged, so "3"
		 	// and "4.5" give "3.75". A non-numeric entry makes parseDouble throw
		 	// NumberFormatException.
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
		public static VBCalorieWater getCaloriesBySpeed(float temp,float userWeigth, float userHeigth, int setType, int yaer, int sportType,double time) {
			VBCalorieWater vbCalorieWater = new VBCalorieWater();
			double MBM=0;
			float userHeigthTemp=  userHeigth;
			float userWeigthTemp= userWeigth;
			double MET=0;
			// Bands are checked from the top down, so the first threshold reached wins; speed 5.0
			// fails 9.7 through 6.4 and takes 3.5.
			if (sportType==SportType_WALK) {
				if (temp>=9.7) {	
					MET=SPORT_MET_WALK9;
				}else if (temp >= 8)
				{
					 MET =SPORT_MET_WALK8;
				}else if (temp >= 7.5)
				{
					MET =SPORT_MET_WALK7;
				}else if (temp >= 7.2)
				{
					MET =SPORT_MET_WALK6;
				}else if (temp >= 6.4)
				{
					MET =SPORT_MET_WALK5;
				}else if (temp >= 4.8)
				{
					MET =SPORT_MET_WALK4;
				}
				else if (temp >= 3.2)
				{
					MET =SPORT_MET_WALK3;
				}
				else if (temp >= 2.4)
				{
					MET =SPORT_MET_WALK2;
				}
				else if (temp >= 1.6)
				{
					MET =SPORT_MET_WALK1;
				}else{
					MET=SPORT_MET_SIT;
				}
			}else if (sportType==SportType_SKI) {
				if (temp >= 12.8)
				{	
					MET=SPORT_MET_SKI6;
				}else if (temp >= 8)
				{
					 MET =SPORT_MET_SKI5;
				}	else if (temp >= 6.4)
				{
					MET =SPORT_MET_SKI4;
				}else if (temp >= 4.8)
				{
					MET =SPORT_MET_SKI3;
				}else if (temp >= 4.1)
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
			// A MET of 6 or more covers the top three walk bands and every ski band, and raises
			// water by half.
			if (MET>=6) {
				 vbCalorieWater.setWater(MBM*MET*time*1.5);	
			}else{
				 vbCalorieWater.setWater(MBM*MET*time);	
			}
			return vbCalorieWater;
		}
	
	
   /***
    * 通过速度和海拔判断用户状态
    * @param speed
    * @param Alitude
    */
   public static  VBSportAction getUserStatus(List<Double> speed,List<Double> Alitude,int staus,int time){
	   VBSportAction action=new VBSportAction();
	   action.setSeconds(time);
	   int countH=0;
	   int countL=0;
	   double toalSpeed=0;
	   for (Double betWeenSpeed : speed) {
		   toalSpeed+=betWeenSpeed;
	   }
	   // Pairs are compared from index 0 up to size-3, because the break skips the last pair; an
	   // unchanged altitude counts as a fall.
	   for (int i = 0; i < Alitude.size()-1; i++) {
		   if (Alitude.size()-2==i) {
			break;
		   }
		 double   BETWEENAitu=Alitude.get(i);
		 double   AITUA=(Alitude.get(i+1)-BETWEENAitu);
		 if (AITUA>0) {
			 countH++;	 
		 }else{
			 countL++;	
		 }
	}
	   // More than two rises with over 8 samples gives status 3. Otherwise falls on more than half
	   // the samples, or a mean speed above 8, give 2. An empty speed list makes the mean NaN,
	   // which fails the speed test.
	   if (countH>2&&Alitude.size()>8) {
		   action.setStauts(3);
	   }else if (countL>(Alitude.size()/2)&&Alitude.size()>8){
		   action.setStauts(2);
	   }else if (toalSpeed/speed.size()>8) {
		   action.setStauts(2);
	   }else{
		   action.setStauts(1);
	   }
	   return action;
   }
	
}
