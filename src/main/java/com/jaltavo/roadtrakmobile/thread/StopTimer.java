/*
 * Records the finish of the globally selected job on a background thread and works out its time on
 * site. run stamps the current time into the job object and writes the finish column and status to
 * the server's JOB row. It then asks the server to recompute PDA_TOS and DEL_TOS, recomputes the
 * same two minute counts from the job's own four time strings, and stores them on the job. The
 * MySQL path also pushes the job's signature images and names. Exceptions are printed, not
 * rethrown, so callers get no failure signal.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;

import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StopTimer extends Thread {
	
	Context context;
	/**
	 * Filled by ListDir.
	 */
	private List<String> fileList = new ArrayList<String>();

    public StopTimer(Context context) {
        this.context = context;
    }
    
    /**
     * Replaces fileList with the names of the direct entries of f; an empty directory leaves it
     * empty.
     */
    private void ListDir(File f){
		File[] files = f.listFiles();
		fileList.clear();
		
		if(files.length > 0){
			for (File file : files)
			{
				fileList.add(file.getName());
			}
		}		
	}

    public void run() {

        SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String date = dt.format(new Date());
        System.out.println(date);

        try {
                String finish = "ACTUALFINISH";
                String status = "F";

                    // Status 6 closes a delivery with DELFINISH and status U; any other status
                    // closes the main visit with ACTUALFINISH and status F.
                    if(ResourceManager.getSelectedJob().getJobstatus() == 6){
                    	ResourceManager.getSelectedJob().setDelfinish(date);
                        finish = "DELFINISH";
                        status = "U";
                    }else{
                    	ResourceManager.getSelectedJob().setActualFinish(date);
                        
                        if(ResourceManager.getSettings().isVehicle_alloc()){
                            try {

                                // With vehicle allocation on, an INWARD job with a non-empty EWC
                                // code also gets TPEMAILREQ set to Y, keyed by job number. A
                                // failure here is caught, so the finish update still runs.
                                if (ResourceManager.getSelectedJob().getJob_direction().equals("INWARD") && (ResourceManager.getSelectedJob().getEwccode() != null && !ResourceManager.getSelectedJob().getEwccode().isEmpty())) {

                                    String sql = "UPDATE JOB SET TPEMAILREQ = 'Y' WHERE ID = " + ResourceManager.getSelectedJob().getJobno();

                                    ResourceManager.getDb().query(sql);
                                }

                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

        // The finish update keys on the ticket number.
        String sql = "UPDATE JOB SET " + finish + " = '" + date + "', PDASTATUS = '" + status + "' WHERE ID = " + ResourceManager.getSelectedJob().getTicketno();
            if (ResourceManager.getConfig().isMysql()) {
            sql = "UPDATE JOB SET " + finish + " = '" + date + "', PDASTATUS = '" + status + "', UPDATED = 1 WHERE ID = " + ResourceManager.getSelectedJob().getTicketno();
                MysqlManager manager = new MysqlManager(ResourceManager.getConfig());
                manager.update(sql);
                // Signature values are passed in the column order of the statement, so delname
                // lines up with CSIG_NAME_DEL and colname with CSIG_NAME.
                manager.insertImage(  "UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = ?, CSIG_NAME = ?, UPDATED = 1 WHERE ID="+ResourceManager.getSelectedJob().getJobno(), ResourceManager.getSelectedJob().getCsigcol(), ResourceManager.getSelectedJob().getCsigdel(), ResourceManager.getSelectedJob().getDsig(), ResourceManager.getConfig(), ResourceManager.getSelectedJob().getDelname(), ResourceManager.getSelectedJob().getColname());
                // TIMESTAMPDIFF in minutes runs on the server, so it reads the start and finish
                // columns already stored there, not the job object.
                manager.update( "UPDATE JOB SET PDA_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,ACTUALSTART,ACTUALFINISH), DEL_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,DELSTART,DELFINISH), UPDATED = 1  WHERE ID = " + ResourceManager.getSelectedJob().getTicketno());
                manager.close();
            } else {

                // The time-on-site update runs only if the finish update reports success.
                if(ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(sql))){
                    sql = "UPDATE JOB SET PDA_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,ACTUALSTART,ACTUALFINISH), DEL_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,DELSTART,DELFINISH)  WHERE ID = " + ResourceManager.getSelectedJob().getTicketno();
                    ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(sql));
                }
			}

            Date startTime = null;
            Date endTime = null;
            Date delStartTime = null;
            Date delEndTime = null;
            long diff = 0;
            long delDiff = 0;

            // Each of the four stamps is parsed separately, so a missing or malformed one leaves
            // just that Date null and the others still parse.
            try {
                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getActualStart());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getActualFinish());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                delStartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getDelstart());
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                delEndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).parse(ResourceManager.getSelectedJob().getDelfinish());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If either stamp of a pair is null, the difference stays 0 and is stored as 0
            // minutes.
            if(startTime != null && endTime != null){
                diff = endTime.getTime() - startTime.getTime();
            }

            if(delStartTime != null && delEndTime != null){
                delDiff = delEndTime.getTime() - delStartTime.getTime();
            }

            // toMinutes truncates: a start of 10:00:00 and a finish of 10:45:30 give 2730000 ms,
            // which becomes 45.
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
            long delDiffMinutes = TimeUnit.MILLISECONDS.toMinutes(delDiff);

            ResourceManager.getSelectedJob().setPda_tos(String.valueOf(diffMinutes));
            ResourceManager.getSelectedJob().setDel_tos(String.valueOf(delDiffMinutes));
        } catch (Exception e) {
            e.printStackTrace();
        }      
    }

}
