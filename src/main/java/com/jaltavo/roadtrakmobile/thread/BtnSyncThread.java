/*
 * Pushes completed jobs from the device's local SQLite store to the back office on a background
 * thread, then reports back to the UI through a Handler. Jobs go either over a direct MySQL
 * connection (MysqlManager) or through DBManager's query calls. run() loads the jobs to send and,
 * for ROADTRAK without vehicle allocation, first deletes local jobs the server now assigns
 * elsewhere. It then uploads each job: the UPDATE built by processQuery, signatures, photos, item
 * quantities and, on the non-MySQL path, JOBNOTES audit rows via sendNotes. processQuery fills the
 * price fields that sendNotes reads, so for any job processQuery must run first. Finally the
 * thread may offer to delete synced jobs, closes the connection and sends message 5.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.DBManager;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.AddItemTable;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.WasteDetailTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

public class BtnSyncThread extends Thread {

    private Handler handler;
    private Context context;
    /**
     * Shared scratch list that ListDir refills on every call, so callers must iterate it straight
     * after scanning a folder and before the next scan.
     */
    private List<String> fileList = new ArrayList<>();
    /**
     * True sends every completed job from SQLite, false only the selected job; it also decides
     * whether the final message carries false in obj.
     */
    private boolean sendAll;
    /**
     * Created at the start of run only when the config selects MySQL and null otherwise, which is
     * why sendNotes checks it before use.
     */
    private MysqlManager mysqlManager;
    /**
     * Collects one line per job removed as reallocated; it stays null until the first removal and
     * is read afterwards through getHelperText.
     */
    private String helperText;
    /**
     * On the MySQL path each job's read-back overwrites this flag, so it ends up reflecting the
     * last job checked; the non-MySQL ROADTRAK path only ever sets it to true. When true, the
     * delete prompt at the end of run is skipped.
     */
    private boolean error;
    /**
     * Written by processQuery for the job just built and read by sendNotes afterwards;
     * processQuery resets them at the start of each call so values never carry over between jobs.
     */
    private float costPrice,taxRate,qty,price,totalPrice,costQty,vat,gross,totalCost;

    /**
     * By default only the currently selected job is synced.
     */
    public BtnSyncThread(Context context, Handler handler){
        this.handler = handler;
        this.context = context;

        sendAll = false;
    }

    /**
     * Passing true syncs every completed job in the local store instead of only the selected one.
     */
    public BtnSyncThread(Context context, Handler handler, boolean sendAll){
        this(context, handler);
        this.sendAll = sendAll;
    }

    /**
     * Replaces fileList with the names of the entries directly under f. listFiles returns null
     * when the folder is missing or is not a directory, and then the list is simply left empty.
     */
    private void ListDir(File f) {

        File[] files = f.listFiles();
        fileList.clear();

        if(files != null && files.length > 0) {

            for (File file : files) {
                fileList.add(file.getName());
            }
        }
    }

    // doubles single quotes so text can be placed inside a SQL string literal
    private static String escape(String value) {
        // Doubling the quote keeps text inside the quoted literal, e.g. O'Neil becomes O''Neil.
        // Null is passed through, and string concatenation then writes the word null into the
        // query.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Writes four JOBNOTES rows for the job: the old and new notes, an old/new comparison of
     * weight, quantity, prices and tickets, and the text of the UPDATE itself. jobsTable holds
     * values read back from the server before the update, and the float arguments are the figures
     * processQuery just computed. The MySQL connection is used when enabled and open; otherwise
     * the rows go through DBManager.
     */
    private void sendNotes(JobsTable job, JobsTable jobsTable, float totalPrice, float vat, float gross, float costQty, float totalCost, String query) {
        if (ResourceManager.getConfig().isMysql() && mysqlManager != null) {
            // Each row is stamped with a fresh Date formatted as yyyy-MM-dd HH:mm:ss. The fixed UK
            // locale keeps the digits and layout independent of the device settings.
            mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Notes Old: " + escape(jobsTable.getGen_note()) + "')");
            mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Notes New: " + escape(job.getGen_note()) + "')");
            // JobProfit New is derived here rather than passed in, e.g. a totalPrice of 120 and a
            // totalCost of 45 log 75. Free-text values such as tickets are escaped so a quote
            // cannot end the NOTE literal early.
            mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Weight Old: " + jobsTable.getWeight() + " Weight New: " + job.getWeight()
                + " Qty Old: " + jobsTable.getQty() + " Qty New: " + job.getQty()
                + " Totalprice Old: " + jobsTable.getTimeprice() + " Totalprice Old: " + totalPrice
                + " Vat Old: " + jobsTable.getTimevat() + " Vat New: " + vat
                + " Gross Old: " + jobsTable.getPrice() + " Gross New: " + gross
                + " CostTotal1 Old: " + jobsTable.getInvname() + " CostTotal1 New: " + totalCost
                + " CostQty1 Old: " + jobsTable.getInvadd1() + " CostQty1 New: " + costQty
                + " TotalCost Old: " + jobsTable.getInvadd2() + " TotalCost New: " + totalCost
                + " JobProfit Old: " + jobsTable.getInvadd3() + " JobProfit New: " + (totalPrice - totalCost)
                + " Extendedprice Old: " + jobsTable.getInvadd4() + " Extendedprice New: " + totalPrice
                + " CustTicket Old: " + escape(jobsTable.getInvadd5()) + " CustTicket New: " + escape(job.getCustticket())
                + " ManTicket Old: " + escape(jobsTable.getWeightticket()) + " ManTicket New: " + escape(job.getWeightticket())
                + " ')");
            // The full UPDATE text is stored escaped, because it contains its own quoted literals.
            mysqlManager.query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Query: " + escape(query) + "')");
        } else {
            // Same four rows as above, sent through DBManager when there is no open MySQL
            // connection.
            ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Notes Old: " + escape(jobsTable.getGen_note()) + "')");
            ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Notes New: " + escape(job.getGen_note()) + "')");
            ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Weight Old: " + jobsTable.getWeight() + " Weight New: " + job.getWeight()
                    + " Qty Old: " + jobsTable.getQty() + " Qty New: " + job.getQty()
                    + " Totalprice Old: " + jobsTable.getTimeprice() + " Totalprice Old: " + totalPrice
                    + " Vat Old: " + jobsTable.getTimevat() + " Vat New: " + vat
                    + " Gross Old: " + jobsTable.getPrice() + " Gross New: " + gross
                    + " CostTotal1 Old: " + jobsTable.getInvname() + " CostTotal1 New: " + totalCost
                    + " CostQty1 Old: " + jobsTable.getInvadd1() + " CostQty1 New: " + costQty
                    + " TotalCost Old: " + jobsTable.getInvadd2() + " TotalCost New: " + totalCost
                    + " JobProfit Old: " + jobsTable.getInvadd3() + " JobProfit New: " + (totalPrice - totalCost)
                    + " Extendedprice Old: " + jobsTable.getInvadd4() + " Extendedprice New: " + totalPrice
                    + " CustTicket Old: " + escape(jobsTable.getInvadd5()) + " CustTicket New: " + escape(job.getCustticket())
                    + " ManTicket Old: " + escape(jobsTable.getWeightticket()) + " ManTicket New: " + escape(job.getWeightticket())
                    + " ')");
            ResourceManager.getDb().query("INSERT INTO JOBNOTES (\"ID\", \"USER\", \"LOGGED\", \"NOTE\") VALUES (" + job.getJobno() + ", 'PDA', '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()) + "', 'Query: " + escape(query) + "')");
        }
    }

    @Override
    public void run(){

        // get complete jobs
        List<JobsTable> jobs = new ArrayList<>();
        DBManager db;

        // Kept in a local variable and used for the SQLite reads and writes and the BANKSMAN
        // queries below.
        db = ResourceManager.getDb();

        if (sendAll){
            // Every job the local store reports as completed.
            jobs = db.sqlite().getAllCompletedJobs();

        }else{
            // A single-element list holding the job currently selected in ResourceManager.
            jobs.add(ResourceManager.getSelectedJob());
        }

        if (ResourceManager.getConfig().isMysql()) {
            //initialise a connection to MySQL
            mysqlManager = new MysqlManager(ResourceManager.getConfig());
        }else{
            mysqlManager = null;
        }

        //Check if jobs has been allocated to other mobile
        System.out.println(ResourceManager.getSettings().getValues());
        // The reallocation check walks ResourceManager.getJobList() rather than the jobs being
        // sent, so it covers every listed job even when only one is synced.
        if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
            if (!ResourceManager.getSettings().isVehicle_alloc()) {
                if (ResourceManager.getConfig().isMysql()) {
                    for (JobsTable jobTest : ResourceManager.getJobList()) {
                        try {
                            // One query per local job, keyed by the numeric job number.
                            ResultSet rs_ResourceName = mysqlManager.query("SELECT IMEI, DRIVER, COMPLETE, RESOURCENAME FROM JOB WHERE ID = " + jobTest.getJobno());

                            boolean remove = false;

                            // When no row comes back the loop body never runs, so the job is kept.
                            while (rs_ResourceName.next()) {
                                //compare imei number
                                if (!rs_ResourceName.getString("IMEI").equalsIgnoreCase(jobTest.getImei()))
                                    remove = true;

                                //compare driver id
                                if (!rs_ResourceName.getString("DRIVER").equalsIgnoreCase(jobTest.getDriver()))
                                    remove = true;

                                //check for cancelled jobs
                                if (rs_ResourceName.getString("COMPLETE").equalsIgnoreCase("V"))
                                    remove = true;

                                //check for jobs that are not available
                                if ((rs_ResourceName.getString("COMPLETE").equals("Y")) && !ResourceManager.getSettings().getVehicle().equals(""))
                                    remove = true;


                                //check for different driver
                                if (!rs_ResourceName.getString("DRIVER").equalsIgnoreCase(jobTest.getDriver()))
                                    remove = true;

                                if (remove) {
                                    // Appends a line such as " 1234 has been reallocated \n"
                                    // before removing the job from SQLite.
                                    helperText = (helperText == null ? "" : helperText) + " " + jobTest.getJobno() + " has been reallocated \n";
                                    ResourceManager.getDb().sqlite().deleteJob(jobTest);
                                    System.out.println("Job no longer allocated needs removing");
                                }
                            }

                        } catch (Exception e) {
                            // A failure for one job is logged, and the loop carries on with the
                            // next.
                            e.printStackTrace();
                        }
                    }
                } else {
                    System.out.println("checking reallocation");
                    for (JobsTable jobTest : ResourceManager.getJobList()) {
                        // The non-MySQL path gets an XML Document back and turns it into row maps
                        // through getList.
                        Document result = ResourceManager.getDb().query("SELECT IMEI, DRIVER, COMPLETE FROM JOB WHERE ID = " + jobTest.getJobno());
                        if (result != null) {
                            ArrayList<HashMap<String, String>> data = ResourceManager.getDb().getList(result);
                            boolean remove = false;
                            if (data.size() > 0) {
                                String imei = "";
                                String driverId = "";
                                String complete = "";
                                // If several rows come back, the values from the last row win.
                                for (HashMap<String, String> table : data) {
                                    imei = table.get("IMEI");
                                    driverId = table.get("DRIVER");
                                    complete = table.get("COMPLETE");
                                }
                                if (!imei.equalsIgnoreCase(jobTest.getImei())) {
                                    remove = true;
                                }
                                if (!driverId.equalsIgnoreCase(jobTest.getDriver())) {
                                    remove = true;
                                }
                                if (complete.equalsIgnoreCase("V")) {
                                    remove = true;
                                }
                                //check for jobs that are not available
                                if ((complete.equals("Y")) && !ResourceManager.getSettings().getVehicle().equals(""))
                                    remove = true;
                                if (remove) {
                                    helperText = (helperText == null ? "" : helperText) + " " + jobTest.getJobno() + " has been reallocated \n";
                                    ResourceManager.getDb().sqlite().deleteJob(jobTest);
                                    System.out.println("Job no longer allocated needs removing");
                                }
                            } else System.out.println("Job Not Found");

                        } else {
                            System.out.println("Query error");
                        }
                    }
                }
            }
        }

        // Main upload loop: one pass per job, sending it either over the MySQL connection or
        // through DBManager, depending on config.
        for (JobsTable job : jobs) {
            if (ResourceManager.getConfig().isMysql()) {
                // On the MySQL path only ROADTRAK jobs are uploaded; other programs send nothing
                // here.
                if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                    try {
                        // build query
                        String query = processQuery(job);
                        mysqlManager.update(query);

                        // Only jobs in status L or Z go on to signatures, photos, items and the
                        // read-back; other jobs get the UPDATE alone.
                        if (!job.getComplete().equals("L") && !job.getComplete().equals("Z")) {
                            continue;
                        }
                        //send signatures
                        mysqlManager.insertImage("UPDATE JOB SET CSIG = ?, CSIG_DEL = ?, DSIG = ?, CSIG_NAME_DEL = '"+escape(job.getDelname())+"', CSIG_NAME='" + escape(job.getColname()) + "', UPDATED = 1 WHERE ID=" + job.getJobno(), job.getCsigcol(), job.getCsigdel(), job.getDsig(), ResourceManager.getConfig());
                    } catch (Exception e) {
                        // If the UPDATE or the signature upload throws, the rest of this job is
                        // skipped and its local status is left unchanged.
                        e.printStackTrace();
                        continue;
                    }
                    try {
                        // Photos sit in the app's external files folder under RoadtrakMobile.
                        // getExternalFilesDir returns null when that storage is unavailable, and
                        // the exception is then caught at the end of this block.
                        String destFolder = context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/";
                        File sourceLocation = new File(destFolder);
                        ListDir(sourceLocation);

                        for (String file : fileList) {
                            if (ResourceManager.getConfig().isMysql()) {
                                // The underscore keeps job numbers apart: for job 1234, the file
                                // 1234_a.jpg matches but 12345_a.jpg does not.
                                if (file.startsWith(job.getJobno() + "_")) {
                                    // decodeFile returns null for a file it cannot decode. The
                                    // resulting exception abandons the remaining photos, items and
                                    // the status check for this job.
                                    Bitmap bm = BitmapFactory.decodeFile(sourceLocation + "/" + file);
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // Each photo is recompressed to JPEG at quality 50 before
                                    // upload.
                                    bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                                    byte[] imgBytes = bos.toByteArray();
                                    // Deleting first means a re-sync replaces a photo of the same
                                    // name instead of adding a second row.
                                    mysqlManager.update("DELETE FROM JOBPHOTO WHERE JOBNO = " + job.getJobno() + " AND IMAGE_NAME = '" + escape(file) + "'");
                                    mysqlManager.insertImage("INSERT INTO JOBPHOTO (JOBNO, IMAGE, IMAGE_NAME) VALUES (" + job.getJobno() + ", ?, '" + escape(file) + "')", imgBytes, ResourceManager.getConfig());
                                }
                            }
                        }
                        //update item quantities
                        for (JobItemsTable table : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())){
                            // Each item has its own try, so one failed quantity update does not
                            // stop the rest.
                            try {
                                mysqlManager.update("UPDATE JOBITEMS SET QTY = " + table.getQty() + " WHERE JOBNOID = " + table.getJobnoid() + " AND ITEMNO = " + table.getItemNo() );
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        //Check if job was updated
                        ResultSet rs_Updated = mysqlManager.query("SELECT * FROM JOB WHERE ID = " + job.getJobno());
                        // Reads the row back to confirm that the server took both the UPDATE and
                        // the signature upload.
                        if(rs_Updated.first()){
                            int updated = rs_Updated.getInt("UPDATED");
                            String pdaStatus = rs_Updated.getString("PDASTATUS");
                            System.out.println(updated + " " + pdaStatus);
                            System.out.println("job Found");
                            // Success needs UPDATED = 1 and PDASTATUS T, the values written by
                            // processQuery and the signature update. The job is then marked X
                            // locally, the status the delete prompt targets later.
                            if(updated == 1 && pdaStatus.equals("T")){
                                System.out.println("job Updated");
                                error = false;
                                //Remove the job from list afterwards
                                job.setComplete("true");
                                job.setWaste_exists(true);
                                job.setPdastatus("X");
                                db.sqlite().updateJob(job);
                            } else{
                                error = true;
                                // Marked Z, a status the L-or-Z check above accepts, so a later
                                // sync sends the job again.
                                job.setPdastatus("Z");
                                db.sqlite().updateJob(job);
                            }
                        }else{
                            // When the server returns no row the job is still treated as synced
                            // and marked X.
                            error = false;
                            //Remove the job from list afterwards
                            job.setComplete("true");
                            job.setWaste_exists(true);
                            job.setPdastatus("X");
                            db.sqlite().updateJob(job);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Upload", "Exception : " + e.getMessage(), e);
                    }
                }
            } else {
                System.out.println(job.getValues());
                System.out.println("SYNC JOBS");
                System.out.println(job.getWeight() + " " + job.getQty());
                // The non-MySQL path handles both ROADTRAK and BANKSMAN jobs.
                if(ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                    try {
                        // Only jobs in status L or Z are sent; others are skipped entirely on this
                        // path.
                        if (job.getComplete().equals("L") || job.getComplete().equals("Z")) {
                            // Stays an empty JobsTable when the server returns no row, so the
                            // notes then log its default values as the old values.
                            JobsTable jobsTable = new JobsTable();
                            // Reads the server's current values before the UPDATE so that
                            // sendNotes can log old against new.
                            Document result = ResourceManager.getDb().query("SELECT " +
                                    "EXTRACOMMENTS, WEIGHT, QTY, TOTALPRICE, VAT, GROSS, COSTTOTAL1, COSTQTY1, TOTALCOST, JOBPROFIT, EXTENDEDPRICE, CUSTTICKET, MANTICKET FROM JOB WHERE ID = " + job.getJobno());
                            if (result != null) {
                                ArrayList<HashMap<String, String>> data = ResourceManager.getDb().getList(result);
                                if (data.size() > 0) {
                                    for (HashMap<String, String> table : data) {
                                        // With several rows, the last one is kept.
                                        jobsTable = new JobsTable(
                                                job.getJobno(),
                                                table.get("EXTRACOMMENTS"),
                                                table.get("WEIGHT"),
                                                table.get("QTY"),
                                                table.get("TOTALPRICE"),
                                                table.get("VAT"),
                                                table.get("GROSS"),
                                                table.get("COSTTOTAL1"),
                                                table.get("COSTQTY1"),
                                                table.get("TOTALCOST"),
                                                table.get("JOBPROFIT"),
                                                table.get("EXTENDEDPRICE"),
                                                table.get("CUSTTICKET"),
                                                table.get("MANTICKET")
                                        );
                                    }
                                }
                            }
                            // Built after the read so the old values above are captured first;
                            // this also fills the price fields passed to sendNotes.
                            String query = processQuery(job);
                            // queryStatus interprets the response Document from the UPDATE as
                            // success or failure.
                            boolean uploadstatus = ResourceManager.getDb().queryStatus(ResourceManager.getDb().query(query));
                            if (!uploadstatus) {
                                // On failure the notes, including the query text, are still
                                // written. The job is set to Z in both status fields so a later
                                // sync retries it, and error blocks the delete prompt.
                                sendNotes(job, jobsTable, totalPrice, vat, gross, costQty, totalCost, query);
                                job.setPdastatus("Z");
                                job.setComplete("Z");
                                db.sqlite().updateJob(job);
                                error = true;
                                System.out.println("complete job retuned false");
                                continue;
                            }

                            //send signatures
                            ResourceManager.getDb().sendCsigDsig(job.getJobno(), job.getCsigcol(), job.getDsig(), job.getCsigdel());
                            // Printed names go to JOBIMAGE separately from the signature images.
                            ResourceManager.getDb().query("UPDATE JOBIMAGE SET SIGPRINT='" + escape(job.getColname()) + "', DELSIGPRINT = '" + escape(job.getDelname()) + "' WHERE ID=" + job.getJobno());

                            try {
                                // Photo upload errors are only logged, and the job goes on to
                                // notes and items.
                                String destFolder = context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/";
                                File sourceLocation = new File(destFolder);
                                ListDir(sourceLocation);

                                for (String file : fileList) {
                                    if (file.startsWith(job.getJobno() + "_")) {
                                        ResourceManager.getDb().uploadFile(context.getExternalFilesDir(null).getAbsolutePath() + "/RoadtrakMobile/" + file, String.valueOf(job.getJobno()));
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Log.e("Upload", "Exception : " + ex.getMessage(), ex);
                            }

                            // Audit notes are written after the UPDATE succeeded, using the
                            // figures processQuery left in the fields.
                            sendNotes(job, jobsTable, totalPrice, vat, gross, costQty, totalCost, query);

                            //update item quantities
                            for (JobItemsTable table : ResourceManager.getDb().sqlite().getJobItems(job.getJobno())){
                                try {
                                    ResourceManager.getDb().query("UPDATE JOBITEMS SET QTY = " + table.getQty() + " WHERE JOBNOID = " + table.getJobnoid() + " AND ITEMNO = " + table.getItemNo());
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(ResourceManager.getProgram().equals(Program.BANKSMAN)){
                    try {
                        // Pulls the weighbridge tare and gross weights recorded on the server.
                        String query = "SELECT TAREWGHT, GROSSWGHT FROM JOB WHERE TICKETNO = " + job.getTicketno();
                        Document result = ResourceManager.getDb().query(query);
                        if (result != null) {
                            ArrayList<HashMap<String, String>> data = ResourceManager.getDb().getList(result);
                            if (data.size() > 0) {
                                for (HashMap<String, String> table : data) {
                                    // A missing or non-numeric weight throws. The catch then skips
                                    // the remaining BANKSMAN steps, but the photo upload in the
                                    // next try still runs.
                                    job.setTarewght(Float.valueOf(table.get("TAREWGHT")));
                                    job.setGrosswght(Float.valueOf(table.get("GROSSWGHT")));

                                    db.sqlite().updateJob(job);
                                }
                            }
                        }
                        //Updating Haulage notes
                        job.setHaulnotes("Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + job.getTarewght() + " Gross: " + job.getGrosswght());
                        db.sqlite().updateJob(job);
                        // GEN_NOTE = GEN_NOTE + '...' asks the server to append the escaped device
                        // note, after a space, to the existing text.
                        db.query("UPDATE JOB SET HAULNOTES = 'Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + job.getTarewght() + " Gross: " + job.getGrosswght() + "', GEN_NOTE = GEN_NOTE + ' " + escape(job.getGen_note()) + "' WHERE TICKETNO = " + job.getTicketno());

                        //Add item code
                        List<AddItemTable> itemCodes = db.sqlite().getItemCodes(String.valueOf(job.getTicketno()));
                        // itemNo is incremented before each insert, so inserted ITEMID values run
                        // 2, 3 and so on. itemCount counts only the items actually inserted.
                        int itemNo = 1; int itemCount = 0;
                        float vattotal = 0, unittotal = 0, total = 0;
                        for (AddItemTable table : itemCodes) {
                            float unitprice = 0;
                            float vat = 0;
                            float totprice = 0;
                            // Items with a blank code are neither inserted nor counted.
                            if(!table.getCode().equals("")){
                                 // Line values with fixed 20% VAT: unit price 12.5 and quantity 4
                                 // give 50, VAT 10 and a total of 60.
                                 unitprice = (float) table.getUnitprice() * Float.valueOf(table.getQty());
                                 vat = (unitprice / 100) * 20;
                                 totprice = unitprice + vat;
                                 unittotal += unitprice;
                                 total += totprice;
                                 itemCount++;
                                 itemNo++;
                                 vattotal+=vat;

                                 db.query("INSERT INTO JOBITEMS (TICKETNO, ITEMID, CODE, NOMINAL, UNIT, DESCRIPTION, QUANTITY, UNITPRICE, VAT, TOTALPRICE, ITEMGROSS, TAXCODE, TAXRATE) VALUES ("+ job.getTicketno() + ", '" + itemNo + "', '" + escape(table.getCode()) + "', '" + escape(String.valueOf(table.getNominal())) + "', '" + escape(String.valueOf(table.getUnit())) + "', '" + escape(String.valueOf(table.getItem())) + "', " + table.getQty() + ", " + table.getUnitprice() + ", " + vat + ", " + unitprice + ", " + totprice + ", '1', 20)");
                            }
                        }

                        // Adds this batch to the job's server totals; e.g. lines of 50 and 30 give
                        // QTYADDITM 2, ADDTOTAL 80, TOTALPRICE +80, VAT +16 and GROSS +96.
                        db.query("UPDATE JOB SET QTYADDITM = "+ itemCount +", ADDTOTAL = " + unittotal + ", TOTALPRICE = TOTALPRICE + " + unittotal + ", VAT = VAT + " + vattotal + ", GROSS = GROSS + "+ total +" WHERE TICKETNO = " + job.getTicketno());

                        //Remove the job from list afterwards
                        job.setComplete("true");
                        job.setWaste_exists(true);
                        // Local status T; the delete prompt removes jobs in T only when MySQL is
                        // off.
                        job.setPdastatus("T");
                        db.sqlite().updateJob(job);

                        // Syncing value of waste and removing old weights
                        if(job.getTarewght() > 0 && job.getGrosswght() > 0 && !job.isSynced()) {
                            // Weights are written with three decimals, e.g. 1234.5 becomes
                            // 1234.500.
                            DecimalFormat df = new DecimalFormat("####0.000");
                            double weight = 0;
                            boolean syncWasteDetail = false;
                            //get waste before deleting
                            List<WasteDetailTable> wasteDetails = db.sqlite().getWasteDetailJob(String.valueOf(job.getTicketno()));
                            for (WasteDetailTable table : wasteDetails) {
                                syncWasteDetail= false;
                                weight = 0;
                                // With the weight setting on, a row's kg gives its percent. For
                                // example, gross 5000 and tare 2000 give a net of 3000, and a row
                                // of 750 kg gives 0.25, stored as 25.
                                if (ResourceManager.getSettings().isBanksman_weight()) {
                                    if (table.getWeight() > 0) {
                                        syncWasteDetail = true;
                                        weight = job.getGrosswght() - job.getTarewght();
                                        double percentage = (table.getWeight() / weight);
                                        weight = table.getWeight();
                                        // The int cast truncates, so 0.333 becomes 33 rather than
                                        // rounding.
                                        table.setPercent((int) (percentage * 100));
                                    }
                                } else {
                                    // Otherwise a row's percent gives its kg: 40% of a 3000 net is
                                    // 1200.
                                    if (table.getPercent() > 0) {
                                        syncWasteDetail = true;
                                        table.setKg(((job.getGrosswght() - job.getTarewght()) / 100.0) * table.getPercent());
                                        weight = table.getKg();
                                    }
                                }
                                // Rows with zero weight or zero percent are neither inserted nor
                                // deleted.
                                if (syncWasteDetail) {
                                    db.query("INSERT INTO WASTEDETAIL (JOBNO, ITEM, EWCCODE, EWCDESC, PERCENT, KG, RECPER) VALUES(" + table.getJobno() + ", " + table.getItem() + ", '" + escape(String.valueOf(table.getEwccode())) + "', '" + escape(String.valueOf(table.getEwcdesc())) + "', " + table.getPercent() + ", " + df.format(weight) + ", " + table.getRecper() + ")");
                                    // The outer condition already requires tare > 0, so every
                                    // inserted row is deleted locally.
                                    if (job.getTarewght() > 0) {
                                        //delete waste detail table
                                        db.sqlite().deleteWasteDetail(table);
                                    }
                                }
                            }
                            // Rewrites HAULNOTES with the same text but without appending the note
                            // again.
                            db.query("UPDATE JOB SET HAULNOTES = 'Job Completed By " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + " Tare: " + job.getTarewght() + " Gross: " + job.getGrosswght() + "' WHERE TICKETNO = " + job.getTicketno());
                            job.setSynced(true);
                            db.sqlite().updateJob(job);
                            // The job is flagged synced and saved, then removed from the local
                            // store.
                            db.sqlite().deleteJob(job);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        // MidWeighMobile has no trailing slash here, so the upload path below adds
                        // the separator.
                        String destFolder = context.getExternalFilesDir(null).getAbsolutePath() + "/MidWeighMobile";
                        File sourceLocation = new File(destFolder);
                        ListDir(sourceLocation);
                        for (String file : fileList) {
                            // Files are matched by ticket number followed by an underscore.
                            if (file.startsWith("" + job.getTicketno() + "_")) {
                                db.uploadFile(context.getExternalFilesDir(null).getAbsolutePath() + "/MidWeighMobile/" + file, String.valueOf(job.getTicketno()));
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }

        //Delete uploaded jobs
        if(ResourceManager.getProgram().equals(Program.ROADTRAK) && !error){
            // The dialog is posted to the handler's thread, and this thread loops on isFinished
            // until the user answers; getDialog is the answer used to decide on deleting.
            WaitingDialog dialog = new WaitingDialog("Remove synchronised jobs?", "Yes", "No", context);
            handler.post(dialog);
            while (!dialog.isFinished()){ }
            if(dialog.getDialog()){
                // Jobs confirmed as synced on the MySQL path carry status X.
                for (JobsTable jobsTable : ResourceManager.getDb().sqlite().getJobsByPDA_Status("X")) {
                    //Remove the job from list afterwards
                    ResourceManager.getDb().sqlite().deleteJob(jobsTable);
                }
                // Jobs left in status T are removed as well when MySQL is off.
                if(!ResourceManager.getConfig().isMysql()) {
                    //without MySQL also remove jobs still marked T
                    for (JobsTable jobsTable : ResourceManager.getDb().sqlite().getJobsByPDA_Status("T")) {
                        //Remove the job from list afterwards
                        ResourceManager.getDb().sqlite().deleteJob(jobsTable);
                    }
                }
            }
        }

        // Closes the connection opened at the start of run.
        if(ResourceManager.getConfig().isMysql() && mysqlManager != null){
            System.out.println("before closing connection");
            mysqlManager.close();
            System.out.println("Connection is closed: " + mysqlManager.isClosed());
            System.out.println("after closing connection");
        }
        // Message code 5 tells the handler the run has ended. obj is set to false for a send-all
        // run and left null otherwise.
        Message msg_success = handler.obtainMessage(5);
        if(sendAll) msg_success.obj = false;
        handler.sendMessage(msg_success);
    }

    /**
     * Builds the UPDATE JOB statement for one job and resets the price fields. Parse failures are
     * logged and keep the defaults: price 0, tax rate 20, qty 0 and cost price 0.
     */
    private String processQuery(JobsTable job) {
        String query = "UPDATE JOB SET PDASTATUS = 'T', EXTRACOMMENTS = '" + escape(job.getGen_note()) + "'";
        boolean weightSet = false;
        price = 0; costPrice = 0; taxRate = 20; qty = 0;
        try{price = Float.parseFloat(job.getPrice());}catch (Exception e){e.printStackTrace();}
        try{taxRate = Float.parseFloat(job.getTaxrate());}catch (Exception e){e.printStackTrace();}
        try{qty = Float.valueOf(job.getQty());}catch (Exception e){e.printStackTrace();}
        try{costPrice = Float.valueOf(job.getCostprice1());}catch(Exception e){e.printStackTrace();}
        totalPrice = 0; costQty = 0; vat = 0; gross = 0; totalCost = 0;

        //mark complete unless the no_complete setting is on
        if(!ResourceManager.getSettings().isNo_complete())
            query +=", COMPLETE = 'Y', LABELCOLOR = 16777215";

        //update price and weight only if user is allowed to edit weight and a price is set
        if (!ResourceManager.getSettings().isVehicle_alloc()){
            System.out.println("we are not using vehicle alloc");
            if(ResourceManager.getSettings().isEdit_weight() && !(job.getWeight().isEmpty()) && price > 0) {
                try{
                    float _weight = Float.valueOf(job.getWeight());
                    if(_weight > 0) {
                        query += ", WEIGHT = " + job.getWeight();
                        weightSet = true;

                        // TONNE jobs charge by weight. For example, price 30, weight 2.5, haul 40
                        // and add total 10 give 125, VAT at 20 gives 25 and gross 150, and cost
                        // price 12 gives a total cost of 30 and a profit of 95.
                        if (job.getUnit().equalsIgnoreCase("TONNE")) {
                            query += ", QTY = " + _weight;
                            totalPrice = (price * _weight) + job.getHaulprice() + job.getAddtotal();
                            costQty = _weight;
                        } else {
                            // Other units charge the parsed job quantity instead of the weight.
                            query += ", QTY = " + qty;
                            totalPrice = (qty * price) + job.getHaulprice() + job.getAddtotal();
                            costQty = qty;
                        }
                        //VAT and Gross
                        vat = (totalPrice / 100) * taxRate;
                        query += ", TOTALPRICE = " + totalPrice;
                        // The + before the value is a unary plus, so the column is set to the
                        // value itself.
                        query += ", VAT = + "+vat;
                        gross = totalPrice + vat;
                        query += ", GROSS = + "+gross;
                        totalCost = costQty * costPrice;
                        query += ", COSTTOTAL1 = " + totalCost; //Job Gross Cost
                        query += ", COSTQTY1 = " + costQty; //charged qty
                        query += ", TOTALCOST = " + totalCost;
                        query += ", JOBPROFIT = " + (totalPrice - totalCost);
                        // EXTENDEDPRICE is always weight times price, even for units that are not
                        // TONNE; in the example above it is 75.
                        query += ", EXTENDEDPRICE = " + (_weight * price);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        System.out.println("JOB DETAILS");
        System.out.println(job.getValues());
        //update weight if backoffice has allowed to do so and the price block above has not
        if (ResourceManager.getSettings().isEdit_weight() && !job.getWeight().isEmpty() && !weightSet) {
            query += ", WEIGHT = " + job.getWeight();
            if (job.getUnit().equalsIgnoreCase("TONNE"))
                query += ", QTY = " + job.getWeight();
        }

        //update manual ticket
        if(!ResourceManager.getSettings().isVehicle_alloc() && ResourceManager.getSettings().isColdelsig()){
            if (job.getManticket() != null && !job.getManticket().equals(""))
                query += ", MANTICKET = '" + escape(job.getManticket()) + "'";
        }else{
            if (job.getWeightticket() != null && !job.getWeightticket().equals(""))
                query += ", MANTICKET = '" + escape(job.getWeightticket()) + "'";
        }

        //update customer weight ticket
        if (job.getCustticket() != null && !job.getCustticket().equals("")){
            query += ", CUSTTICKET = '" + escape(job.getCustticket()) + "'";
        }

        // Manual times are sent only when they are non-empty or positive. parseDouble on
        // non-numeric text throws out of processQuery, and the caller's catch then skips the job.
        if(ResourceManager.getSettings().isMan_tos()){
            if(!job.getPda_tos().equals("") && Double.parseDouble(job.getPda_tos()) > 0)
                query += ", PDA_TOS = " + job.getPda_tos();
            if(job.getTimeallow()> 0)
                query += ", TIMEALLOW = " + job.getTimeallow();
            if(!job.getTimetots().equals("") && Double.parseDouble(job.getTimetots()) > 0)
                query += ", TIMETOTS = " + job.getTimetots();
            if(!job.getTimevat().equals("") && Double.parseDouble(job.getTimevat()) > 0)
                query += ", TIMEVAT = " + job.getTimevat();
            if(!job.getTimeunit().equals(""))
                query += ", TIMEUNIT = '" + escape(job.getTimeunit())+"'";
            if(!job.getTimeprice().equals(""))
                query += ", TIMEPRICE = " + job.getTimeprice();
        }else {
            // Otherwise the recorded start and finish times are sent, and the server derives
            // PDA_TOS and DEL_TOS from them in minutes.
            query += ", ACTUALSTART = '" + escape(String.valueOf(job.getActualStart())) + "'";
            query += ", ACTUALFINISH = '" + escape(String.valueOf(job.getActualFinish())) + "'";
            query += ", DELSTART = '" + escape(String.valueOf(job.getDelstart())) + "'";
            query += ", DELFINISH = '" + escape(String.valueOf(job.getDelfinish())) + "'";
            query += ", PDA_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,ACTUALSTART,ACTUALFINISH)";
            query += ", DEL_TOS = TIMESTAMPDIFF(SQL_TSI_MINUTE,DELSTART,DELFINISH)";
        }
        // Driver and vehicle reassignments and the UPDATED flag are sent only over MySQL; run's
        // read-back expects UPDATED = 1.
        if(ResourceManager.getConfig().isMysql()) {
            if (!job.getNewdriver().equals(""))
                query += ", DRIVER = '" + escape(job.getNewdriver()) + "'";
            if (!job.getNewvehicle().equals(""))
                query += ", RESOURCENAME = '" + escape(job.getNewvehicle()) + "'";
            query += ", UPDATED = 1";
        }
        // Every clause above is appended before this, so WHERE stays the last part of the
        // statement.
        query += " WHERE ID = " + job.getJobno();
        return query;
    }

    /**
     * Null when no job was removed as reallocated.
     */
    public String getHelperText() {
        return helperText;
    }
}
