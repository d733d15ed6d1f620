/*
 * Sets the on-route status of a job in the JOB table off the UI thread. It writes to MySQL when
 * that is configured and otherwise goes through the local DBManager; the handler is never
 * messaged.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

public class DriverOnRoute extends Thread {
	
	private DBManager db;
	private int id;
	private Handler handler;
	
	public DriverOnRoute(Context context, int id, Handler handler) {
		
		this.id = id;
		this.handler = handler;
		db = new DBManager(context);
	}
	
	@Override
	public void run() {
		// The status column is PDASTATUS for the ROADTRAK program and PDA_STATUS for any other
		// program.
		String pdast = "PDA_STATUS";
		
		if (ResourceManager.getProgram().equals(Program.ROADTRAK))
			pdast = "PDASTATUS";		
		
		String status = "O";
		
		// The status becomes D when the selected job's status is 4, and O otherwise.
		if (ResourceManager.getSelectedJob().getJobstatus() == 4)
			status = "D";
		
		String sql = "UPDATE JOB SET " + pdast + " = '" + status + "' WHERE ID = " + id;
				
		if (ResourceManager.getConfig().isMysql()) {
			sql = "UPDATE JOB SET " + pdast + " = '" + status + "', UPDATED = 1 WHERE ID = " + id;
			MysqlManager man = new MysqlManager(ResourceManager.getConfig());
			man.update(sql);
			man.close();			
		}
		else {
			db.query(sql);
		}
	}

}
