/*
 * Finds or creates the current walkaround record off the UI thread, stores it in ResourceManager
 * and sends it to the handler under the message code the caller chose.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.WalkaroundTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GenerateWalkaround extends Thread { 
	private Activity activity;
	private Handler handler;
	private String vehicle;
	private String driver;
	private int message;
	
	public GenerateWalkaround(Activity activity, Handler handler, int msg, String vehicle, String driver) {

		this.activity = activity;
		this.handler = handler;
		message = msg;
		this.vehicle = vehicle;
		this.driver = driver;		
	}
	
	@Override
	public void run() {
	
		DateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		
		// Strips every {NAME, } and = from both names, so {NAME=Van 1} becomes Van 1.
		vehicle = vehicle.replace("{NAME", "")
				.replace("}", "")
				.replace("=", "");
		driver = driver.replace("{NAME", "")
				.replace("}", "")
				.replace("=", "");
		
		WalkaroundTable walk = null;

		List<WalkaroundTable> walkarounds = ResourceManager.getDb().sqlite().getAllWalkaround();

		System.out.println("Size of table - " + walkarounds.size());
		
		// When the local store already holds walkarounds, the first one is reused and the cleaned
		// vehicle and driver names go unused.
		if (walkarounds.size() > 0) {
			System.out.println(walkarounds.get(0).getValues());
			
			walk = walkarounds.get(0);
		} else {
			// Otherwise a new walkaround gets the next WALKID, the current time in the format
			// above and the device IMEI, and is saved locally before use.
			int id = ResourceManager.getDb().getNextID("WALKID");
			walk = new WalkaroundTable(id, vehicle, driver, dateFormat.format(new Date()), ResourceManager.getIMEI());
			
			ResourceManager.getDb().sqlite().addWalkaround(walk);
		}

		ResourceManager.setWalkaround(walk);

		Message msg = handler.obtainMessage(message);
		msg.obj = walk;

		handler.sendMessage(msg);
	}

}
