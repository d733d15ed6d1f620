/*
 * Sends a turnaround request for the selected job over MySQL. It inserts a TURNAROUND row with the
 * job number and IMEI unless a row with that ID already exists. The reply text goes to handler as
 * what 16; without MySQL nothing happens.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.sql.ResultSet;

public class BtnTurnaroundThread extends Thread{
	
	private Handler handler;

	public BtnTurnaroundThread(Handler handler){
		this.handler = handler;
	}
	
	
	@Override
	public void run() {
		
		MysqlManager manager = null;
		try{
			if(ResourceManager.getConfig().isMysql()){
				Message msgObj = handler.obtainMessage(16);
			
				manager = new MysqlManager(ResourceManager.getConfig());
			
				ResultSet result = manager.query("SELECT * FROM TURNAROUND WHERE ID = "+
					ResourceManager.getSelectedJob().getJobno());
					
				// Any existing row for the job counts as an earlier request, so this check stops a
				// second insert.
				if(result.next())
					msgObj.obj = "Request already send";
				else{
					manager.update("INSERT INTO TURNAROUND (ID, IMEI) VALUES ("+
							ResourceManager.getSelectedJob().getJobno()+", "+
							"'"+String.valueOf(ResourceManager.getSelectedJob().getImei()).replace("'", "''")+"')"
					);
					
					msgObj.obj = "Turnaround request send. Please click Get Jobs to retrieve duplicated Job";
				}
				
				manager.close();
				
				handler.sendMessage(msgObj);
			}
		}catch(Exception e){
			e.printStackTrace();
			// An error before the reply is sent leaves handler without a message; the connection
			// is closed here.
			if (manager != null) manager.close();
		}
		
		
	}

}
