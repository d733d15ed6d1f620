/*
 * Background thread that uploads the device's settings and reports back to the UI through a
 * Handler. run writes the ParamsTable values to a text file named with the device ID and passes
 * both the given path and that file to ResourceManager.getDb().uploadSettings. Then, if the config
 * enables MySQL, it updates or inserts the device's row in SETTINGS from
 * ResourceManager.getSettings(). Failures are caught and printed, so the handler always receives
 * message code 4 once run ends, whether or not anything was uploaded.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.ParamsTable;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;

public class UploadSettings extends Thread
{

	private Handler handler;

	private Activity activity;

	private String path;

	private String company,IMEI;

	private Program program;

	private ParamsTable config;


	public UploadSettings(String path, String company, Activity activity, ParamsTable config, Handler handler, Program program)
	{
		this.path = path;

		this.company = company;

		this.config = config;

		this.handler = handler;

		this.activity = activity;

		this.program = program;
		
		// The Android ID read here is the key for the file name and the SETTINGS row; the activity
		// must be non-null at construction.
		this.IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

	}

	public void run()
	{
		try
		{

			// A null path skips the file writing and uploads but still allows the MySQL step.
			if (path != null)
			{
				String settings = ResourceManager.getFileDir();

				// This local File shadows the path field, so later this.path still means the
				// constructor argument.
				File path = new File(activity.getExternalFilesDir(null).getAbsolutePath() + settings);

				if (!path.exists())
					path.mkdirs();

				// The name is built from the directory path itself, so for a directory
				// ".../files/settings" the file is ".../files/settings_<id>.txt", beside that
				// directory rather than inside it.
				String fileName = path + "_"  + this.IMEI + ".txt";

				FileWriter file = new FileWriter(fileName);

				file.append(config.getValues().toString());

				file.flush();

				file.close();

				// The constructor's path is uploaded first, then the file just written, both
				// tagged with the company.
				ResourceManager.getDb().uploadSettings(this.path, this.company);

				ResourceManager.getDb().uploadSettings(fileName, this.company);
			}
			
			MysqlManager mysql = null;
			try 
			{
				if (config.isMysql())
				{
					mysql = new MysqlManager(config);
					
					// The lookup ignores case on both sides, and the insert below stores the ID
					// lowercased.
					String query = "SELECT * FROM SETTINGS WHERE LOWER(IMEI) = '"+this.IMEI.toLowerCase()+"'";
					
					ResultSet res = mysql.query(query);
					
					// A first row means the device already has settings, so it is updated;
					// otherwise a new row is inserted.
					boolean exists = res.next();
					
					if (exists)
					{
						// Booleans are concatenated as Java's true/false literals here, while the
						// insert writes them as 1/0 through boolToInt.
						String updateQuery = 	"UPDATE SETTINGS SET " + 
												"CODE_PREFIX = '" + escape(ResourceManager.getSettings().getCode_prefix()) + "', " +
												"EDIT_NOTES = " + ResourceManager.getSettings().isEdit_notes() + ", " +
												"EDIT_WEIGHT = " + ResourceManager.getSettings().isEdit_weight() + ", " +
												"MULTIITEM = " + ResourceManager.getSettings().isMultiitem() + ", " +
												"NO_COMPLETE = " + ResourceManager.getSettings().isNo_complete() + ", " +
												"MAN_TOS = " + ResourceManager.getSettings().isMan_tos() + ", " +
												"CUST_ORDER = " + ResourceManager.getSettings().isCustorderno() + ", " + 
												"CAPTURE_ALL_SIGNATURES = " + ResourceManager.getSettings().isCaptures_all_signatures() + ", " +
												"WEBFLEET = " + ResourceManager.getSettings().isWebfleet() + ", " + 
												"COLDELSIG = " + ResourceManager.getSettings().isColdelsig() + ", " +
												"VEHICLE_ALLOC = " + ResourceManager.getSettings().isVehicle_alloc() + ", " +
												"WALKAROUND = " + ResourceManager.getSettings().isWalkaround() + ", " +
												"VEHICLE = '" + escape(ResourceManager.getSettings().getVehicle()) + "', " +
												"WEIGH_LOADS = " + ResourceManager.getSettings().isWeigh_loads() + ", " +
												"TURNAROUND = " + ResourceManager.getSettings().isTurnaround() + ", " +
												"ACTION_BUTTON = " + ResourceManager.getSettings().isAction_button() + ", " +
												"CHANGE_DRIVER_VEHICLE = " + ResourceManager.getSettings().isChange_driver_vehicle() +
												" WHERE LOWER(IMEI) = '" + this.IMEI.toLowerCase()+"'" ;
						
						mysql.update(updateQuery);
					}
					else
					{
						String insertQuery = 	"INSERT INTO SETTINGS " +
												"(IMEI, CODE_PREFIX, EDIT_NOTES, EDIT_WEIGHT," +
												"MULTIITEM, NO_COMPLETE, MAN_TOS, CUST_ORDER, CAPTURE_ALL_SIGNATURES," +
												"WEBFLEET, COLDELSIG, VEHICLE_ALLOC, WALKAROUND, VEHICLE, WEIGH_LOADS," +
												"TURNAROUND, ACTION_BUTTON, CHANGE_DRIVER_VEHICLE) VALUES " +
												"(" +
												"'" + this.IMEI.toLowerCase() + "','" +
												escape(ResourceManager.getSettings().getCode_prefix()) + "'," + 
												boolToInt(ResourceManager.getSettings().isEdit_notes()) + "," +
												boolToInt(ResourceManager.getSettings().isEdit_weight()) + "," +
												boolToInt(ResourceManager.getSettings().isMultiitem()) + "," +
												boolToInt(ResourceManager.getSettings().isNo_complete()) + "," +
												boolToInt(ResourceManager.getSettings().isMan_tos()) + "," +
												boolToInt(ResourceManager.getSettings().isCustorderno()) + "," + 
												boolToInt(ResourceManager.getSettings().isCaptures_all_signatures()) + "," +
												boolToInt(ResourceManager.getSettings().isWebfleet()) + "," +
												boolToInt(ResourceManager.getSettings().isColdelsig()) + "," +
												boolToInt(ResourceManager.getSettings().isVehicle_alloc()) + "," +
												boolToInt(ResourceManager.getSettings().isWalkaround()) + ",'" +
												escape(ResourceManager.getSettings().getVehicle()) + "', " +
												boolToInt(ResourceManager.getSettings().isWeigh_loads()) + "," +
												boolToInt(ResourceManager.getSettings().isTurnaround()) + "," +
												boolToInt(ResourceManager.getSettings().isAction_button()) + "," +
												boolToInt(ResourceManager.getSettings().isChange_driver_vehicle()) +
												")";
						
						
						mysql.update(insertQuery);
					}
					
					
					mysql.close();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				// Closes the connection when the query or update throws before the normal close
				// above.
				if (mysql != null) mysql.close();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		// Code 4 is the completion signal the receiving handler gets after every run.
		Message msg = handler.obtainMessage(4);
		handler.sendMessage(msg);

	}

	/**
	 * Maps true to 1 and false to 0 for the INSERT values.
	 */
	private int boolToInt(boolean param) {
		if (param)
		{
			return 1;
		}
		
		return 0;
	}

	// Escapes backslashes and single quotes for use inside a quoted SQL literal
	private String escape(String value) {
		// A null result is concatenated as the text null inside the quotes.
		if (value == null)
		{
			return null;
		}
		
		// For example, O'Brien becomes O''Brien and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

}
