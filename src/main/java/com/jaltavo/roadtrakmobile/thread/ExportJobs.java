/*
 * Pushes every job in ResourceManager's job list to the MySQL server off the UI thread. The
 * PDA_JOB table is emptied first. Each job is then inserted as one PDA_JOB row, and its signature
 * images and signer names are written to the matching JOB row. One MysqlManager connection, kept
 * in a field, serves the whole run and is closed before the handler receives code 16 with the text
 * outcome.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

public class ExportJobs extends Thread {
	private DBManager db;
	private Handler handler;
	private Context context;
	private MysqlManager man;
	
	public ExportJobs(Context context, Handler handler) {
		this.context = context;
		
		this.handler = handler;
		db = new DBManager(context);
	}
	
	@Override
	public void run() {
		man = new MysqlManager(ResourceManager.getConfig());
		
		// Clears every existing PDA_JOB row so the table holds only the jobs exported in this run.
		// This call sits outside the per-job try block.
		man.update("DELETE FROM PDA_JOB");
		
		// Stays Success unless a job's insert or image update throws. With an empty job list it
		// stays Success and PDA_JOB is left empty.
		String result = "Success";
		
		for (JobsTable j : ResourceManager.getJobList()) {
			System.out.println(j.getValues());
			
			//Add job
			try {
				// The column list and the argument order passed to update below must stay aligned
				// one to one, since values are bound by position to the placeholders.
				String sql = "INSERT INTO PDA_JOB (JOBNO, TICKETNO, JOBDATE, INVNAME, INVADD1, INVADD2, " +
						"INVADD3, INVADD4, INVADD5, INVPOSTCODE, COMPLETE, ACCOUNT, SITE_NAME," +
						"SITEADD1, SITEADD2, SITEADD3, SITEADD4, SITEADD5, S_POSTCODE, EWCCODE, " +
						"EWCDESC, HAULIER, NETWGHT, GROSSWGHT, TAREWGHT, DIRECTION, JOBTYPE," +
						"RECYCLENAME, PRODCODE, PRODDESC, TICKETDATE, CONTAINER, VEHICLE, SKIPJOB, " +
						"HAULNOTES, PDASTATUS,IMEI, GEN_NOTE, WASTE_EXISTS, IS_SYNCED, COLLADD, " +
						"SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL," +
						"S_CONTACT, S_PHONE, S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, " +
						"ACTUALFINISH, SITEACCESS, UNIT, SICCODE," +
						"DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW," +
						"TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, " +
						"CUSTTICKET, MANTICKET, COSTPRICE1, TAXRATE, HAULPRICE, " +
						"ADDTOTAL, QTY, COLNAME, DELNAME, JOB_STATUS," +
						"DELSTART, DELFINISH, DEL_TOS, JOB_DIRECTION, CUSTSITE, " +
						"WEIGHTTICKET, DESTSITE, NEED_WB, USERID) VALUES (" +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
						"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
				
				man.update(sql,
						j.getJobno(), j.getTicketno(), j.getJobdate(), j.getInvname(),
						j.getInvadd1(), j.getInvadd2(), j.getInvadd3(), j.getInvadd4(),
						j.getInvadd5(), j.getInvpostcode(), j.getComplete(), j.getAccount(),
						j.getSite_name(), j.getSiteadd1(), j.getSiteadd2(), j.getSiteadd3(),
						j.getSiteadd4(), j.getSiteadd5(), j.getS_postcode(), j.getEwccode(),
						j.getEwcdesc(), j.getHaulier(), j.getNetwght(), j.getGrosswght(),
						j.getTarewght(), j.getDirection(), j.getJobtype(),
						j.getRecylcename(), j.getProdcode(), j.getProddesc(),
						j.getTicketdate(), j.getContainer(), j.getVehicle(),
						j.getSkipjob(), j.getHaulnotes(), j.getPdastatus(),
						j.getImei(), j.getGen_note(), j.isWaste_exists(), j.isSynced(),
						j.getColladd(), j.getSiteadd(), j.getD_contact(), j.getD_phone(),
						j.getD_mobile(), j.getD_email(), j.getS_contact(), j.getS_phone(),
						j.getS_mobile(), j.getS_email(), j.getPaid_yn(), j.getActualStart(),
						j.getActualFinish(), j.getSiteaccess(), j.getUnit(),
						j.getSiccode(), j.getDriver(), j.getCustorder(), j.getWeight(),
						j.getPrice(), j.getTimeallow(),
						j.getTimeprice(), j.getTimetots(), j.getTimevat(), j.getTimeunit(),
						j.getPda_tos(), j.getCustticket(), j.getManticket(), j.getCostprice1(),
						j.getTaxrate(), j.getHaulprice(), j.getAddtotal(), j.getQty(),
						j.getColname(), j.getDelname(), j.getJobstatus(),
						j.getDelstart(), j.getDelfinish(), j.getDel_tos(),
						j.getJob_direction(), j.getCustsite(), j.getWeightticket(),
						j.getDestsite(), j.getNeed_wb(), j.getUserid());
				
				// Targets the JOB row whose ID equals the job number and sets UPDATED to 1. The
				// signature data, the config and the delivery and collection names are passed
				// separately to insertImage.
				sql = "UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = ?, " +
						"CSIG_NAME = ?, UPDATED = 1 WHERE ID="	+ j.getJobno();
				
				man.insertImage(sql, j.getCsigcol(), j.getCsigdel(), j.getDsig(), ResourceManager.getConfig(), j.getDelname(), j.getColname());
			} catch (Exception e) {
				// A failure on one job is logged and recorded, and the loop moves on to the next
				// job instead of stopping.
				e.printStackTrace();
				result = "Failed";
			}
		}

		man.close();
		
		Message msg = handler.obtainMessage(16);
		msg.obj = result;
		handler.sendMessage(msg);
	}

}
