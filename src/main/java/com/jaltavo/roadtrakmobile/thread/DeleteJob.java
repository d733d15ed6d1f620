/*
 * Deletes a job off the UI thread, remotely first when MySQL is configured, then from the local
 * SQLite store.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

public class DeleteJob extends Thread {
	private JobsTable job;
	private Handler handler;

	public DeleteJob(JobsTable job, Handler handler) {
		this.job = job;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		if (ResourceManager.getConfig().isMysql()) {
			MysqlManager man = new MysqlManager(ResourceManager.getConfig());
			man.update("UPDATE JOB SET PDASTATUS = '', STATUS = 'Job Deleted', UPDATED = 1 WHERE ID = " + job.getJobno());
			man.close();
		}
		
		// The message is obtained before the local delete but sent only after it, so the receiver
		// hears of the deletion once both stores have been updated.
		Message msg = handler.obtainMessage(15);
		ResourceManager.getDb().sqlite().deleteJob(job);
		
		handler.sendMessage(msg);
	}

}
