/*
 * Checks on a background thread whether a downloaded job is still assigned to this device on the
 * server, and removes it from the local SQLite store when it is not. run chooses the work from the
 * program passed in. BANKSMAN with a job clears its haul notes. Any program other than SERVTRAK,
 * including BANKSMAN without a job, calls checkAllocation. checkAllocation reads the JOB row
 * through MySQL or the document query, decides whether the job was reallocated, records text
 * readable through getHelper, and may switch the reply to code 99. Whatever msg holds at the end
 * of run is sent to handler.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

public class JobReallocate extends Thread {
	/**
	 * Reply sent at the end of run; it starts as code 7 and may be replaced by code 10 or 99.
	 */
	Message msg;
	private Handler handler;
	private String id;
	/**
	 * Stays empty until checkAllocation finds the job gone or reallocated.
	 */
	private String helperText = "";
	private Program program;
	private String IMEI;
	private String vehicle;
	private JobsTable job;
	/**
	 * When true, a job that is still allocated switches the reply to code 99.
	 */
	private boolean insideJob = false;

	/**
	 * Sets only handler, job and program; id, IMEI and vehicle stay null.
	 */
	public JobReallocate(Handler handler, JobsTable job, Program program) {
		this.handler = handler;
		this.job = job;
		this.program = program;
		insideJob = false;
	}

	/**
	 * Delegates with insideJob set to false.
	 */
	public JobReallocate(Handler handler, String IMEI, String vehicle, JobsTable job, String id, Program program) {
		this(handler, IMEI, vehicle, job, id, program, false);
	}

	public JobReallocate(Handler handler, String IMEI, String vehicle, JobsTable job, String id, Program program, boolean insideJob) {
		this.handler = handler;
		this.IMEI = IMEI;
		this.vehicle = vehicle;
		this.job = job;
		this.id = id;
		this.program = program;
		this.insideJob = insideJob;
	}

	@Override
	public void run() {
		msg = handler.obtainMessage(7);

		try {
			if(program == Program.BANKSMAN&&job!=null) {

				msg = handler.obtainMessage(10);

				job.setHaulnotes("");
				// The notes are cleared in the local store before the remote JOB row.
				ResourceManager.getDb().sqlite().updateJob(job);

				String sql = "UPDATE JOB SET HAULNOTES = '' WHERE TICKETNO = "+job.getTicketno();
				ResourceManager.getDb().query(sql);
			}
			else if(program == Program.SERVTRAK) {

			}
			else if(program == Program.ROADTRAK) {

				if(ResourceManager.getSettings().isVehicle_alloc()){
					checkAllocation();
				}
				else{
					checkAllocation();
				}

			}
			else {
				checkAllocation();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	    // Sent after the try block, so the reply still goes out when the work above throws.
	    handler.sendMessage(msg);
	}
	
	/**
	 * The query and column names depend on ResourceManager.getProgram(), not on the program field.
	 * ROADTRAK reads IMEI and RESOURCENAME by numeric ID, and the others read PDA_IMEI and VEHICLE
	 * by quoted TICKETNO.
	 */
	private void checkAllocation(){

		String pdaimei = "PDA_IMEI";
		String resource = "VEHICLE";
		String query = "SELECT PDA_IMEI, VEHICLE, COMPLETE FROM JOB WHERE TICKETNO = '" +id+"'"; 
		
		//ROADTRAK
		if(ResourceManager.getProgram().equals(Program.ROADTRAK)){
			query = "SELECT IMEI, RESOURCENAME, COMPLETE FROM JOB WHERE ID = "+id;
			pdaimei = "IMEI";
			resource = "RESOURCENAME";
			
		}
		
		if(ResourceManager.getConfig().isMysql())
		{
			MysqlManager manager = new MysqlManager(ResourceManager.getConfig());
			try
			{
				ResultSet rs = manager.query(query);
						
							// Only the first row is examined. No row at all means the job is gone,
							// so it is deleted locally and a note is appended to helperText.
							if(!rs.next()) {
								helperText += " " + job.getJobno() + " has been reallocated " + "\n";
								ResourceManager.getDb().sqlite().deleteJob(job);
								System.out.println("Job no longer allocated needs removing");
							}
							else
							{
								boolean reallocate = false;
								
								String job_PDA = rs.getString(pdaimei);
								String job_vehicle = rs.getString(resource);

								String checkComplete = rs.getString("COMPLETE");
								
								// A device mismatch counts only when the server holds a non-empty
								// IMEI and vehicle allocation is off; the comparison ignores case.
								if(!job_PDA.equalsIgnoreCase("") && !job_PDA.equalsIgnoreCase(IMEI) && !ResourceManager.getSettings().isVehicle_alloc()){
									System.out.println("PDA NOT MATCH " + job_PDA + " " + IMEI);
									reallocate = true;
								}
								
								// When a vehicle is set in the settings, the row's vehicle must
								// match this thread's vehicle, ignoring case: VAN1 against van1
								// passes, VAN2 fails.
								if(!ResourceManager.getSettings().getVehicle().equals("") && !job_vehicle.equalsIgnoreCase(vehicle)){
									System.out.println("Vehicle NOT MATCH " + job_vehicle + " " + vehicle);
									reallocate = true;
								}
								
								if(checkComplete.equals("V")){
									reallocate = true;
								}
								
								// COMPLETE of V always reallocates. Y reallocates only when a
								// vehicle is set, so a finished job stays listed when there is
								// none.
								if(checkComplete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")){
									reallocate = true;
								}
								
								// helperText is overwritten here, replacing any earlier text; the
								// local copy is deleted only for BANKSMAN and ROADTRAK.
								if(reallocate){
			
									helperText = id + " has been reallocated";
									
									if(ResourceManager.getProgram().equals(Program.BANKSMAN) || ResourceManager.getProgram().equals(Program.ROADTRAK)){
										ResourceManager.getDb().sqlite().deleteJob(job);
									}											
								}
								else if(insideJob){
									System.out.println("Message set to dummy inside of job");
									msg = handler.obtainMessage(99);
								}
							}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closed in finally, so the connection is released whether or not the row checks
				// throw.
				manager.close();
			}
		}
		else
		{
			Document doc = ResourceManager.getDb().query(query);	
			
			if(doc!=null)
			{
				ArrayList<HashMap<String, String>> rows = ResourceManager.getDb().getList(doc);

				if(rows.size()>0){
					// Unlike the MySQL path, every returned row is checked, and the local delete
					// uses the id rather than the job object.
					for (HashMap<String, String> item : rows){
						
						boolean reallocate = false;
						
						String job_PDA = item.get(pdaimei);
						String job_vehicle = item.get(resource);
						String checkComplete = item.get("COMPLETE");
						
						if(!job_PDA.equalsIgnoreCase("") && !job_PDA.equalsIgnoreCase(IMEI) && !ResourceManager.getSettings().isVehicle_alloc()){
							reallocate = true;
						}
						
						if(!ResourceManager.getSettings().getVehicle().equals("") && !job_vehicle.equalsIgnoreCase(vehicle)){

							reallocate = true;
						}
						
						if(checkComplete.equals("V")){
							reallocate = true;
						}

						if(checkComplete.equals("Y") && !ResourceManager.getSettings().getVehicle().equals("")){
							reallocate = true;
						}
								
						if(reallocate){
	
							helperText =id + " has been reallocated.";
							
							if(ResourceManager.getProgram().equals(Program.BANKSMAN) || ResourceManager.getProgram().equals(Program.ROADTRAK)){
								ResourceManager.getDb().sqlite().deleteJob(id);
							}
		
						}
						else if(insideJob){
							msg = handler.obtainMessage(99);
						}								
					}
				}	
				else
				{		
					// Here an empty result leaves the local job in place, whereas the MySQL path
					// deletes it.
					System.out.println("Job not found");
				}							
			}
			else
			{		
				System.out.println("Query error");
			}	
		}	
	}
	
	/**
	 * Written on the worker thread, so read it after handler has received the reply.
	 */
	public String getHelper(){
		return helperText;	
	}
}
