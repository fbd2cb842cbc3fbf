/*
 * Process-wide static settings: two flag constants, a receive flag, and a shared queue array that
 * initArrayNum replaces with a sized one.
 */
package com.zenvino.mobile.tools.imgquene;

public class AlarmConfig {
	public static final boolean FIND_ENABLE=true;
	public static final boolean FIND_UNABLE=false;
	
	public static boolean ReceiveFind=false;
	public static QueueArray queueArray=new QueueArray();
	
	public static void initArrayNum(int num){
		queueArray=new QueueArray(num);
	}
}
