/*
 * Refreshes one job from the server after it has been worked on, and pushes its signatures and
 * photos back, all on a background thread. The constructor captures the job and two handlers. run
 * picks the MySQL path or the document-query path from the configuration. It copies quantity,
 * time-on-site, weight and ticket values from the JOB row into the job and saves the job to the
 * local SQLite store. When vehicle allocation is on, it also uploads signatures and every file in
 * the app's RoadtrakMobile folder whose name starts with the job number and an underscore. Errors
 * go to uiHandler, and the finish goes to handler as message code 15.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.handlers.UIHandler;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class GetResults extends Thread{

	private DBManager db;
	private Context context;
	private JobsTable job;
	private UIHandler uiHandler;
	private Handler handler;
	/**
	 * Names, not paths, of the files found by the last ListDir call; each call replaces the
	 * contents.
	 */
	private List<String> fileList = new ArrayList<String>();
	
	public GetResults(Context context, JobsTable job, UIHandler uiHandler, Handler handler){
		db = new DBManager(context);
		this.context = context;
		this.job = job;
		this.uiHandler = uiHandler;
		this.handler = handler;
	}

	@Override
	public void run() {

		// The completion message is obtained first and sent as the last step of run, after either
		// branch.
		Message msg = handler.obtainMessage(15);

		if(ResourceManager.getConfig().isMysql())
		{
			MysqlManager manager = null;
			try {

				manager = new MysqlManager(ResourceManager.getConfig());

				// The row is looked up by ticket number, while the signature and photo writes
				// below key on the job number.
				ResultSet rs = manager.query("SELECT WEIGHT, QTY, WEIGHTICKET, DEL_TOS FROM JOB WHERE ID= " + job.getTicketno());

				// Each returned row updates the job and saves it locally, so when there are
				// several rows the last one wins.
				while (rs.next()) {
					if (job.getJobstatus() == 3) {
						job.setQty(rs.getString("QTY"));
					}
					if (job.getJobstatus() == 5) {
						job.setQty(rs.getString("QTY"));
					}

					if (job.getJobstatus() == 6) {
						job.setDel_tos(rs.getString("DEL_TOS"));
					}

					if (rs.getString("WEIGHTICKET") != null && !rs.getString("WEIGHTICKET").equals("")) {
						float weight = Float.parseFloat(rs.getString("WEIGHT"));

						// Values above 50 are divided by 1000: a WEIGHT of 2500 becomes 2.5, while
						// 40 stays 40.
						if (weight > 50) {
							weight = weight / 1000;
						}

						job.setWeight(String.valueOf(weight));

						job.setManticket(rs.getString("WEIGHTICKET"));

					}

					db.sqlite().updateJob(job);

				}

				if(ResourceManager.getSettings().isVehicle_alloc()){
					// The job values are passed in the column order of the statement, so delname
					// lines up with CSIG_NAME_DEL and colname with CSIG_NAME; reordering either
					// list swaps them.
					manager.insertImage(  "UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = ?, CSIG_NAME = ?, UPDATED = 1 WHERE ID="+job.getJobno(), job.getCsigcol(), job.getCsigdel(), job.getDsig(), ResourceManager.getConfig(), job.getDelname(), job.getColname());

					try {
						File fileDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");

						ListDir(fileDir);

						for(String filePath : fileList){
							if(ResourceManager.getConfig().isMysql()){
								// Only files named with this job number followed by an underscore
								// belong to the job, so job 12 matches 12_a.jpg but not 120_a.jpg.
								if(filePath.startsWith(job.getJobno()+"_")){
									Bitmap bm = BitmapFactory.decodeFile(fileDir + "/" + filePath);
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									// Each photo is re-encoded as JPEG at quality 50 before it is
									// stored.
									bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
									byte[] data = out.toByteArray();
									// Deleting any row with the same job and image name first
									// means a repeated upload replaces the photo instead of adding
									// a second copy.
									manager.update("DELETE FROM JOBPHOTO WHERE JOBNO = " + job.getJobno() + " AND IMAGE_NAME = '" + filePath + "'");
									manager.insertImage("INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME) VALUES ("+job.getJobno()+", ?, '"+filePath+"')", data, ResourceManager.getConfig());
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Upload", "Exception : " + e.getMessage(), e);
					}
				}

				manager.close();

			} catch (Exception e) {
				e.printStackTrace();
				// The connection is closed on failure too; the null check covers a failure inside
				// the MysqlManager constructor.
				if (manager != null) manager.close();
			}

		}
		else
		{
			Document doc = db.query("SELECT PDA_TOS, DEL_TOS, WEIGHT, QTY, WEIGHTICKET FROM JOB WHERE ID= " + job.getTicketno());

			if (doc != null) {

				final ArrayList<HashMap<String, String>> rows = db.getList(doc);

				// An empty result sends "nothing to update" to uiHandler, but run still continues
				// to the signature upload below.
				if (rows.size() > 0) {
					for (final HashMap<String, String> item : rows) {

						if (job.getJobstatus() == 3) {
							job.setQty(item.get("QTY"));
						}
						if (job.getJobstatus() == 5) {
							job.setQty(item.get("QTY"));
						}

						if (job.getJobstatus() == 7) {
						}

						// Weight and ticket are only overwritten when the server holds a weight
						// ticket; unlike the MySQL branch, status 6 does not update DEL_TOS here.
						if (!item.get("WEIGHTICKET").equals("")) {
							float weight = Float.parseFloat(item.get("WEIGHT"));
							if (weight > 50) {
								weight = weight / 1000;
							}
							job.setWeight(String.valueOf(weight));
							job.setManticket(item.get("WEIGHTICKET"));
						}

						db.sqlite().updateJob(job);

					}
				} else {
					final Message error = uiHandler.obtainMessage(0);
					error.obj = "nothing to update";
					uiHandler.sendMessage(error);
				}

				if(ResourceManager.getSettings().isVehicle_alloc()){
					// Signatures go through the shared ResourceManager database rather than this
					// thread's own DBManager.
					ResourceManager.getDb().sendCsigDsig(job.getJobno(), job.getCsigcol(), job.getDsig(), job.getCsigdel());
					ResourceManager.getDb().query("UPDATE JOBIMAGE SET SIGPRINT = ?, DELSIGPRINT = ? WHERE ID=" + job.getJobno(), job.getColname(), job.getDelname());

					try {
						File fileDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/");

						ListDir(fileDir);

						for(String filePath : fileList){
							if(filePath.startsWith(job.getJobno()+"_")){
								// Each matching file is uploaded by its full path with the job
								// number as the key, without re-encoding.
								ResourceManager.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/" + filePath, String.valueOf(job.getJobno()));
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("Upload", "Exception : " + e.getMessage(), e);
					}
				}

			} else {
				// A null document counts as a failed query: no job fields change and no uploads
				// run.
				final Message error = uiHandler.obtainMessage(0);
				error.obj = "Error updating job times.";
				uiHandler.sendMessage(error);
			}
		}

		handler.sendMessage(msg);
	}

	/**
	 * Lists only the direct entries of f. fileList is cleared first so that names from an earlier
	 * call do not linger, and an empty directory leaves the list empty.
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
}
