/*
 * Runs a loop on its own named background thread: strat wraps this object in a new thread, names
 * it and starts it, and run repeats for as long as stop stays true.
 */
package com.zenvino.mobile.tools.imgquene;

import java.util.ArrayList;

public class PoiDataThread implements Runnable{

	private boolean stop=true;
	private Thread thread;
	public boolean isComplate=false;
	String name="";
	public PoiDataThread(){
		// The name is a prefix plus a random number below 10000, e.g. 0.4213 gives fwe4213.
		name="fwe"+(int)(Math.random()*10000);
	}
	public PoiDataThread(int name2) {
		// name2 is appended after the random part, so 4213 and 7 give fwe42137.
		name="fwe"+(int)(Math.random()*10000)+name2;
	}
	@Override
	public void run() {
		while(stop){
			new ArrayList<Object>();
		}
	}
	public void strat(){
		thread=new Thread(this);
		thread.setName(name);
		thread.start();
	}
	
}
