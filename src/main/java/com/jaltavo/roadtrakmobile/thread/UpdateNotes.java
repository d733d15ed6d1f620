/*
 * Pushes the selected job's haul notes to the server with a placeholder update, deletes that
 * ticket's JOBITEMS rows, and then sends message code 8 to handler.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.init.ResourceManager;

public class UpdateNotes extends Thread {
	
	private Handler handler;

	public UpdateNotes(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {

		try
		{
			String sql = "UPDATE JOB SET HAULNOTES = ? WHERE TICKETNO = ?";
			ResourceManager.getDb().query(sql, ResourceManager.getSelectedJob().getHaulnotes(), ResourceManager.getSelectedJob().getTicketno());			
		
			sql = "DELETE FROM JOBITEMS WHERE TICKETNO = "+ResourceManager.getSelectedJob().getTicketno();
			ResourceManager.getDb().query(sql);		
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Sent after the catch block, so the handler hears back even when either query fails.
		Message msg = handler.obtainMessage(8); 
		handler.sendMessage(msg);
	}
}
