/*
 * Stamps the current time as the start of the globally selected job, both on that job object and
 * in the server's JOB row, on a background thread.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;

import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartTimer extends Thread {
	
	Context context;

    public StartTimer(Context context) {
        this.context = context;
    }

    public void run() {

        // Locale.ENGLISH keeps the stamp in ASCII digits whatever the device language.
        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = dt.format(new Date());
        
        String sql;

        String status = "S";
        String start = "ACTUALSTART";
        
        // Status 5 records a delivery start with PDASTATUS E; any other status records ACTUALSTART
        // with S.
        if(ResourceManager.getSelectedJob().getJobstatus() == 5){
        	ResourceManager.getSelectedJob().setDelstart(date);
	        start = "DELSTART";
	        status = "E";
        }
        else{
        	ResourceManager.getSelectedJob().setActualStart(date);
        }
        
        try {
        	sql = "UPDATE JOB SET " + start + " = '" + date + "', PDASTATUS = '" + status + "' WHERE ID = " + ResourceManager.getSelectedJob().getTicketno();

            if (ResourceManager.getConfig().isMysql()) {
				// The MySQL form also sets UPDATED = 1, and this path leaves the local SQLite copy
				// unchanged.
				sql = "UPDATE JOB SET " + start + " = '" + date + "', PDASTATUS = '" + status + "', UPDATED = 1 WHERE ID = " + ResourceManager.getSelectedJob().getTicketno();
				MysqlManager manager = new MysqlManager(ResourceManager.getConfig());
				manager.update(sql);
				manager.close();
			} else {
				// Otherwise the local copy is saved before the remote update is sent.
				ResourceManager.getDb().sqlite().updateJob(ResourceManager.getSelectedJob());
				ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(sql));
			}
        } catch (Exception e) {
            e.printStackTrace();
        }      
    }

}
