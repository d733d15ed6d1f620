/*
 * Pulls this device's settings from the MySQL SETTINGS table off the UI thread and copies their
 * flags into the locally stored settings. When at least one row matched, that row's LAST_INTERACT
 * time is then set to now. The handler is messaged afterwards even when the fetch fails, with
 * getSupTables as the object.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.handlers.UIHandler;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetRemoteSettings extends Thread {
	private boolean sync;
	private Handler handler;
	private Context context;
	private boolean getSupTables;
	private String IMEI;
	private UIHandler uiHandler;
	/**
	 * The message code sent on completion; it stays 2 unless the second constructor supplies one.
	 */
	private int message = 2;
	
	public GetRemoteSettings(Context context, Handler handler, UIHandler uiHandler, String IMEI, boolean getSupTables) {

		this.handler = handler;
		this.uiHandler = uiHandler;
		this.context = context;
		this.getSupTables = getSupTables;
		this.IMEI = IMEI;
	}
	
	/**
	 * This form leaves uiHandler null and getSupTables false, so the completion message carries
	 * false.
	 */
	public GetRemoteSettings(Context context, String IMEI, Handler handler, int msg) {
		this.handler = handler;
		this.context = context;
		this.IMEI = IMEI;
		this.message = msg;
	}
	
	@Override
	public void run() {
		Message msg = handler.obtainMessage(message);
		String sql = "";
		MysqlManager man = null;
		
			try {
				man = new MysqlManager(ResourceManager.getConfig());
				
				// The stored IMEI is lower-cased but the argument is compared as given, so the
				// argument must already be lower case to match.
				sql = "SELECT * FROM SETTINGS WHERE LOWER(IMEI) = '" + IMEI + "'";
				ResultSet rs = man.query(sql);
				
				while (rs.next()) {
					// Each matched row reloads the local settings, overwrites fifteen flags
					// converted from the row's integer columns, and saves them back. With several
					// matches, the last row's values remain.
					SettingsTable set = ResourceManager.getDb().sqlite().getSettings();
					set.setEdit_notes(ResourceManager.getDb().sqlite().intToBool(rs.getInt("EDIT_NOTES")));
					set.setEdit_weight(ResourceManager.getDb().sqlite().intToBool(rs.getInt("EDIT_WEIGHT")));
					set.setMultiitem(ResourceManager.getDb().sqlite().intToBool(rs.getInt("MULTIITEM")));
					set.setNo_complete(ResourceManager.getDb().sqlite().intToBool(rs.getInt("NO_COMPLETE")));
					set.setMan_tos(ResourceManager.getDb().sqlite().intToBool(rs.getInt("MAN_TOS")));
					set.setCustorderno(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CUST_ORDER")));
					set.setWebfleet(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WEBFLEET")));
					set.setColdelsig(ResourceManager.getDb().sqlite().intToBool(rs.getInt("COLDELSIG")));
					set.setVehicle_alloc(ResourceManager.getDb().sqlite().intToBool(rs.getInt("VEHICLE_ALLOC")));
					set.setWalkaround(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WALKAROUND")));
					set.setWeigh_loads(ResourceManager.getDb().sqlite().intToBool(rs.getInt("WEIGH_LOADS")));
					set.setTurnaround(ResourceManager.getDb().sqlite().intToBool(rs.getInt("TURNAROUND")));
					set.setCaptures_all_signatures(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CAPTURE_ALL_SIGNATURES")));
					set.setAction_button(ResourceManager.getDb().sqlite().intToBool(rs.getInt("ACTION_BUTTON")));
					set.setChange_driver_vehicle(ResourceManager.getDb().sqlite().intToBool(rs.getInt("CHANGE_DRIVER_VEHICLE")));
					ResourceManager.getDb().sqlite().updateSettings(set);
					
					// Records that at least one row matched, which gates the LAST_INTERACT update
					// below.
					sync = true;
				}
				
				if (sync) {
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	    			
	    			sql = "UPDATE SETTINGS SET LAST_INTERACT = '" + dateFormat.format(new Date()) 
	    					+"' WHERE LOWER(IMEI) = '" + IMEI + "'";
	    			
	    			man.update(sql);
	    		}
				
				man.close();
			} catch (Exception e) {
				// On failure the connection is closed if it was opened, and the completion message
				// is still sent below.
				e.printStackTrace();
				if (man != null) man.close();
			}

			msg.obj = getSupTables;
			handler.sendMessage(msg);
	}
}
