/*
 * Runs the download action on a worker thread. It first checks the jobs the device already holds
 * against the server and drops the ones that moved away, then fetches the jobs now due and writes
 * them to the local SQLite store. When it finishes it sends message 6 to the handler. Which source
 * it reads is decided in ResourceManager: a direct Firebird JDBC connection, a MySQL connection
 * through MysqlManager, or `ResourceManager.getDb().query`, which returns an XML Document. getSQL
 * builds the per-program query, reads the `date` and `mysqlManager` fields, and for ROADTRAK on
 * MySQL may alter the server table, so run sets those fields before calling it. Reallocation notes
 * gathered during the check are read back through getHelper.
 */
package com.jaltavo.roadtrakmobile.thread;

import android.os.Handler;
import android.os.Message;

import com.jaltavo.roadtrakmobile.configuration.Program;
import com.jaltavo.roadtrakmobile.handlers.MysqlManager;
import com.jaltavo.roadtrakmobile.init.ResourceManager;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Document;

/**
 * Single-use worker: all state is set up in the constructor or in run, and the owner learns the
 * outcome only through the handler message and getHelper.
 */
public class BtnDownloadThread extends Thread {
    // the server's items of a job, stored with the job when the device first holds it
    private static final String JOB_ITEMS = "SELECT JOBNOID, ITEMNO, PRODCODE, PRODDESC, QTY FROM JOBITEMS WHERE JOBNOID = ?";
    /**
     * helperText stays null unless run takes the ROADTRAK, non-Firebird branch; date holds today
     * as yyyy-MM-dd and is set at the start of run, before getSQL puts it into the vehicle query.
     */
    private String helperText, date;
    /**
     * Filled only on the Firebird path, with one map per row from column label to trimmed value;
     * it stays null if that query throws.
     */
    private ArrayList<HashMap<String, String>> result;
    private Handler handler;
    /**
     * Null unless the configuration selects MySQL; every MySQL branch, including the column check
     * in getSQL, relies on it having been created first.
     */
    private MysqlManager mysqlManager;
    /**
     * Cleared once the vehicle-allocation refresh has run, which stops this run from downloading
     * further jobs.
     */
    private boolean canGetJobs = true;
    /**
     * The current time minus four hours, fixed when the thread is built, not when it runs. Built
     * at 10:30 it gives 06:30 as the BANKSMAN cutoff for JOBDATE.
     */
    private Calendar calendar;

    public BtnDownloadThread(Handler h) {
        handler = h;
        calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -4);

    }

    /**
     * Exactly one path is chosen. Firebird mirrors rows straight into SQLite. Otherwise ROADTRAK
     * first reconciles held jobs, then either refreshes the allocated job or downloads new ones
     * over MySQL or the Document query. Every path that reaches the end, or returns after a
     * timeout or the one-job limit, sends message 6.
     */
    public void run() {

        // Obtained up front so early exits inside the loops can send the same completion message.
        Message msg = handler.obtainMessage(6);

        System.out.println("Download Thread");
        // Must come before getSQL, because the vehicle query compares START against this day at
        // 23:59:59.
        date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        if (ResourceManager.getConfig().isMysql()) {
            mysqlManager = new MysqlManager(ResourceManager.getConfig());
        } else {
            mysqlManager = null;
        }

        // For ROADTRAK on MySQL this call may issue ALTER TABLE statements before returning the
        // query text.
        String sql = getSQL();
        // Reached only when the program is none of SERVTRAK, BANKSMAN or ROADTRAK. This return
        // sends no message 6.
        if (sql == null) {
            System.err.println("SQL FOR PROGRAM NOT FOUND " + ResourceManager.getProgram());
            return;
        }

        // Firebird takes precedence over the MySQL setting, so a MySQL manager built above goes
        // unused here.
        if (ResourceManager.isUseFirebird()) {
            try {
                System.setProperty("FBAdbLog", "true");
                Class.forName("org.firebirdsql.jdbc.FBDriver");
                // The connection uses the configured Firebird path with fixed credentials; any
                // failure here or in the loop lands in the outer catch.
                Connection conn = DriverManager.getConnection(ResourceManager.getConfig().getFb_path(), "android", "android");
                Statement st = conn.createStatement();
                ResultSet rs = null;
                // A failing query is only logged; rs stays null and the row loop is skipped.
                try {
                    rs = st.executeQuery(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rs != null) {
                    ResultSetMetaData md = rs.getMetaData();
                    int count = md.getColumnCount();
                    // The column count is only a capacity hint, not a limit on the number of rows.
                    result = new ArrayList<HashMap<String, String>>(count);

                    while (rs.next()) {

                        HashMap<String, String> row = new HashMap<String, String>();

                        // JDBC columns are 1-based, hence 1..count. A NULL becomes "" and other
                        // values are trimmed, so later code sees no null for an existing label.
                        for (int i = 1; i <= count; i++) {
                            row.put(md.getColumnLabel(i), rs.getString(i) == null ? "" : rs.getString(i).trim());
                        }
                        // Only the job number, PDA status and IMEI come from the row; every other
                        // argument is a blank, zero, false or null filler.
                        JobsTable job = new JobsTable(ResourceManager.getDb().parseInt(row.get("JOBNO")),
                                0, "", "", "", "",
                                "", "", "", "", "", "",
                                "", "", "", "", "",
                                "", "", "", "", "",
                                0.0f, 0.0f, 0.0f, "", "", "",
                                "", "", "", "", "",
                                "", "",
                                row.get("PDASTATUS"), row.get("IMEI"),
                                false, false, "", "", "", "", "",
                                "", "", "",
                                "", "", "",
                                "", "", "", "", "",
                                "", "", "",
                                "", "",
                                0, "", "", "", "",
                                "", "", "", "",
                                "", 0.0f, 0.0f, "",
                                null, null,
                                null, "", "",
                                0, "", "", "", "",
                                "", "", "", "",
                                "", "", "", false, "", "", "", "");

                        // A job already held locally is updated in place; otherwise a new local
                        // row is inserted.
                        if (ResourceManager.getDb().sqlite().getJob(row.get("JOBNO")) != null) {
                            ResourceManager.getDb().sqlite().updateJob(job);
                        } else {
                            ResourceManager.getDb().sqlite().addJob(job);
                        }

                        result.add(row);
                    }
                }
                System.out.println("Result: " + result);
                conn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reconciliation: every locally held job is looked up on the server by its job number
            // and removed locally if the server no longer assigns it here.
            if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                helperText = "";
                // The MySQL check also compares the vehicle (RESOURCENAME); the Document check
                // below does not.
                if (ResourceManager.getConfig().isMysql()) {
                    for (JobsTable j : ResourceManager.getJobList()) {
                        try {
                            // The job number is concatenated into the query, one round trip per
                            // held job.
                            ResultSet rs = mysqlManager.query("SELECT IMEI, DRIVER, COMPLETE, RESOURCENAME FROM JOB WHERE ID = " + j.getJobno());
                            if (rs.next()) {
                                String imei = rs.getString("IMEI");
                                String drv = rs.getString("DRIVER");
                                boolean delete = false;
                                String comp = rs.getString("COMPLETE");
                                String resource = rs.getString("RESOURCENAME");
                                // Any single mismatch marks the job for removal. IMEI, driver and
                                // vehicle are compared ignoring case, and a null server value
                                // throws, which the catch below logs while the job is kept.
                                if (!imei.equalsIgnoreCase(j.getImei())) {
                                    delete = true;
                                }
                                if (!drv.equalsIgnoreCase(j.getDriver())) {
                                    delete = true;
                                }
                                if (!resource.equalsIgnoreCase(j.getVehicle())) {
                                    delete = true;
                                }
                                // A voided job (V in any case) is always removed.
                                if (comp.equalsIgnoreCase("V")) {
                                    delete = true;
                                }
                                // A completed job is removed only when a vehicle is configured;
                                // with no vehicle it stays on the device.
                                if (comp.equals("Y")){ //the job is complete
                                    if (!ResourceManager.getSettings().getVehicle().equals("")) {
                                        delete = true;
                                    }
                                }
                                // Removed jobs, including completed ones, are reported as
                                // reallocated, one line per job, for example " 123 has been
                                // reallocated \n".
                                if (delete) {
                                    helperText += " " + j.getJobno() + " has been reallocated \n";
                                    ResourceManager.getDb().sqlite().deleteJob(j);
                                    System.out.println("Job no longer allocated needs removing");
                                }
                            } else {
                                // A job the server no longer has is treated as reallocated and
                                // removed.
                                helperText += " " + j.getJobno() + " has been reallocated \n";
                                ResourceManager.getDb().sqlite().deleteJob(j);
                                System.out.println("Job no longer allocated needs removing");
                            }
                        } catch (Exception e) {
                            // Per job: one failing lookup does not stop the others from being
                            // checked.
                            e.printStackTrace();
                        }
                    }
                } else {
                    // These hold the last server row's values; they are overwritten before use
                    // whenever the server returns any row.
                    String imei = "";
                    String drv = "";
                    boolean delete;
                    boolean jobCompleted;
                    String comp = "";
                    for (JobsTable j : ResourceManager.getJobList()) {
                        delete = false;
                        jobCompleted = false;
                        // Same checks through the Document query, but without the vehicle
                        // comparison.
                        Document response = ResourceManager.getDb().query("SELECT IMEI, DRIVER, COMPLETE FROM JOB WHERE ID = " + j.getJobno());
                        if (response != null) {
                            ArrayList<HashMap<String, String>> result = ResourceManager.getDb().getList(response);
                            if (result.size() > 0) {
                                // With several matching rows only the last row's values are
                                // compared.
                                for (HashMap<String, String> alloc : result) {
                                    imei = alloc.get("IMEI");
                                    drv = alloc.get("DRIVER");
                                    comp = alloc.get("COMPLETE");
                                }
                                // requireNonNull turns a missing IMEI, DRIVER or COMPLETE into a
                                // NullPointerException instead of a comparison.
                                if (!Objects.requireNonNull(imei).equalsIgnoreCase(j.getImei())) {
                                    delete = true;
                                }
                                if (!Objects.requireNonNull(drv).equalsIgnoreCase(j.getDriver())) {
                                    delete = true;
                                }
                                if (Objects.requireNonNull(comp).equalsIgnoreCase("V")) {
                                    delete = true;
                                }
                                // jobCompleted marks removals that are not reported as
                                // reallocated.
                                if (comp.equals("Y")){ //the job is complete
                                    if (!ResourceManager.getSettings().getVehicle().equals("")) {
                                        delete = true;
                                        jobCompleted = true;
                                    }
                                }
                                if (delete) {
                                    // Completed jobs are deleted silently here, while voided or
                                    // mismatched ones are reported.
                                    if (!jobCompleted) {
                                        helperText += " " + j.getJobno() + " has been reallocated \n";
                                    }
                                    ResourceManager.getDb().sqlite().deleteJob(j);
                                    System.out.println("Job no longer allocated needs removing - BTN download");
                                }
                            } else {
                                // Unlike the MySQL branch, a job the server no longer returns is
                                // kept on the device.
                                System.out.println("Job Not Found");
                            }
                        } else {
                            System.out.println("Query error");
                        }
                    }
                }
            }
            // With vehicle allocation on and at least one held job, the first held job is
            // refreshed from the server instead of downloading more.
            if (ResourceManager.getProgram().equals(Program.ROADTRAK) && ResourceManager.getSettings().isVehicle_alloc() &&
                    ResourceManager.getJobList().size() >= 1) {
                if (ResourceManager.getConfig().isMysql()) {
                    try {
                        // Selects the same aliased columns as the download query in getSQL, so the
                        // row can be mapped into JobsTable the same way.
                        String query = "SELECT ID AS TICKETNO, ID AS JOBNO, START AS JOBDATE, NAME AS INVNAME, " +
                                "S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETTWGT AS NETWGHT, GROSSWGT AS GROSSWGHT, " +
                                "TAREWGT AS TAREWGHT, DIRECTIONS AS DIRECTION, JOBCODE AS JOBTYPE, PRODCODE, PRODDESC, " +
                                "START AS TICKETDATE, RESOURCENAME AS VEHICLE, EXTRACOMMENTS AS GEN_NOTE, COLLADD, " +
                                "SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_CONTACT, S_PHONE, " +
                                "S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, ACTUALFINISH, SITEACCESS, UNIT, " +
                                "SICCODE, DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW, " +
                                " TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, " +
                                "CUSTTICKET, IMEI, PDASTATUS, WEIGHTICKET as WEIGHTTICKET, MANTICKET, " +
                                "COSTPRICE1, " +
                                " TAXRATE, HAULPRICE, ADDTOTAL, QTY, COMPLETE, " +
                                "ACCOUNT, DIRECTION AS JOB_DIRECTION, CUSTSITE, DESTSITE, USERID, TURNAROUND, " +
                                " D_WML, S_WML, D_W3W, S_W3W from JOB where ID = " + ResourceManager.getJobList().get(0).getTicketno();
                        ResultSet rs = mysqlManager.query(query);
                        // The row is assumed to exist; with no row the getters throw and the catch
                        // below logs it.
                        rs.next();
                        JobsTable temp = new JobsTable(ResourceManager.getDb().parseInt(rs.getString("JOBNO")), ResourceManager.getDb().parseInt(rs.getString("TICKETNO")),
                                rs.getString("JOBDATE"), rs.getString("INVNAME"), "", "",
                                "", "", "",
                                "", rs.getString("COMPLETE"), rs.getString("ACCOUNT"), "", "",
                                "", "", "", "", rs.getString("S_POSTCODE"), rs.getString("EWCCODE"),
                                rs.getString("EWCDESC"), rs.getString("HAULIER"), ResourceManager.getDb().parseFloat(rs.getString("NETWGHT")),
                                ResourceManager.getDb().parseFloat(rs.getString("GROSSWGHT")), ResourceManager.getDb().parseFloat(rs.getString("TAREWGHT")), rs.getString("DIRECTION"),
                                rs.getString("JOBTYPE"), "", rs.getString("PRODCODE"),
                                rs.getString("PRODDESC"), rs.getString("TICKETDATE"), "", rs.getString("VEHICLE"),
                                "", "",
                                rs.getString("PDASTATUS"), rs.getString("IMEI"), false, false,
                                rs.getString("GEN_NOTE"), rs.getString("COLLADD"), rs.getString("SITEADD"), rs.getString("D_CONTACT"),
                                rs.getString("D_PHONE"), rs.getString("D_MOBILE"), rs.getString("D_EMAIL"), rs.getString("S_CONTACT"),
                                rs.getString("S_PHONE"), rs.getString("S_MOBILE"), rs.getString("S_EMAIL"), rs.getString("PAID_YN"),
                                "", "", rs.getString("SITEACCESS"),
                                rs.getString("UNIT"), rs.getString("SICCODE"), rs.getString("DRIVER"),
                                rs.getString("CUSTORDER"), rs.getString("WEIGHT"), rs.getString("PRICE"),
                                ResourceManager.getDb().parseInt(rs.getString("TIMEALLOW")), rs.getString("TIMEPRICE"), rs.getString("TIMETOTS"),
                                rs.getString("TIMEVAT"), rs.getString("TIMEUNIT"), rs.getString("PDA_TOS"),
                                rs.getString("CUSTTICKET"), rs.getString("MANTICKET"), rs.getString("COSTPRICE1"),
                                rs.getString("TAXRATE"), ResourceManager.getDb().parseFloat(rs.getString("HAULPRICE")), ResourceManager.getDb().parseFloat(rs.getString("ADDTOTAL")),
                                rs.getString("QTY"), null,
                                null, null, "", "", 0, "", "", "",
                                rs.getString("JOB_DIRECTION"), rs.getString("CUSTSITE"), rs.getString("WEIGHTTICKET"), rs.getString("DESTSITE"), "0", rs.getString("USERID"), "",
                                "", rs.getBoolean("TURNAROUND"), rs.getString("D_WML"),
                                rs.getString("S_WML"), rs.getString("D_W3W"),
                                rs.getString("S_W3W"));
                        // Set to P for the server copy, but the local status replaces it below
                        // when the job is held.
                        temp.setPdastatus("P");
                        // Values above 50 are divided by 1000: 1250 becomes 1.25, 30 stays 30.0.
                        // Empty weights are left as they are.
                        if (!temp.getWeight().equals("")) {
                            float weightDouble = Float.parseFloat(temp.getWeight());
                            if (weightDouble > 50) {
                                weightDouble = weightDouble / 1000;
                                temp.setWeight(String.valueOf(weightDouble));
                            } else {
                                temp.setWeight(String.valueOf(weightDouble));
                            }
                        }
                        // Server details are refreshed, but progress recorded on the device
                        // (status, times, signatures, names, quantity, weight, tickets) is copied
                        // from the local row so it is not lost.
                        if (ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO")) != null) {
                            JobsTable local = ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO"));
                            temp.setJobstatus(local.getJobstatus());
                            temp.setActualStart(local.getActualStart());
                            temp.setActualFinish(local.getActualFinish());
                            temp.setPda_tos(local.getPda_tos());
                            temp.setDelstart(local.getDelstart());
                            temp.setDelfinish(local.getDelfinish());
                            temp.setDel_tos(local.getDel_tos());
                            temp.setComplete(local.getComplete());
                            temp.setPdastatus(local.getPdastatus());
                            temp.setDsig(local.getDsig());
                            temp.setCsigcol(local.getCsigcol());
                            temp.setCsigdel(local.getCsigdel());
                            temp.setColname(local.getColname());
                            temp.setDelname(local.getDelname());
                            temp.setQty(local.getQty());
                            temp.setWeight(local.getWeight());
                            temp.setWeightticket(local.getWeightticket());
                            temp.setCustticket(local.getCustticket());
                            temp.setManticket(local.getManticket());
                            ResourceManager.getDb().sqlite().updateJob(temp);
                        } else {
                            // Only logged: the refreshed copy is not inserted when no local row
                            // exists.
                            System.out.println("We should not be here as the job should exist");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closed after the refresh; the download below is skipped in this branch, so
                    // the closed manager is not reused.
                    mysqlManager.close();
                }
                // Cleared even on the non-MySQL path, where no refresh is done, so no download
                // happens there either.
                canGetJobs = false;
            }
            // New jobs are downloaded only when the vehicle-allocation refresh did not run.
            if (canGetJobs) {
                if (ResourceManager.getConfig().isMysql()) {
                    System.out.println("MYSQL Query");
                    try {
                        // The whole statement is upper-cased, including its literals. The
                        // vehicle name compared against UPPER(RESOURCENAME) is upper-cased when
                        // the statement is built, so it matches whatever its case in settings on
                        // both paths.
                        ResultSet rs = mysqlManager.query(sql.toUpperCase());
                        // Counts jobs stored so far, for the one-job limit below.
                        int count = 0;
                        while (rs.next()) {
                            // with a vehicle set only one job is taken
                            if (count == 1 && !ResourceManager.getSettings().getVehicle().equals("")) {
                                // This exit closes the manager and sends message 6 itself, because
                                // the return skips the final send.
                                mysqlManager.close();
                                handler.sendMessage(msg);
                                return;
                            }
                            // Each server row is mapped by column alias; positions without a
                            // server column are filled with blanks, zeros, false or nulls.
                            JobsTable temp = new JobsTable(ResourceManager.getDb().parseInt(rs.getString("JOBNO")), ResourceManager.getDb().parseInt(rs.getString("TICKETNO")),
                                    rs.getString("JOBDATE"), rs.getString("INVNAME"), "", "",
                                    "", "", "",
                                    "", rs.getString("COMPLETE"), rs.getString("ACCOUNT"), "", "",
                                    "", "", "", "", rs.getString("S_POSTCODE"), rs.getString("EWCCODE"),
                                    rs.getString("EWCDESC"), rs.getString("HAULIER"), ResourceManager.getDb().parseFloat(rs.getString("NETWGHT")),
                                    ResourceManager.getDb().parseFloat(rs.getString("GROSSWGHT")), ResourceManager.getDb().parseFloat(rs.getString("TAREWGHT")), rs.getString("DIRECTION"),
                                    rs.getString("JOBTYPE"), "", rs.getString("PRODCODE"),
                                    rs.getString("PRODDESC"), rs.getString("TICKETDATE"), "", rs.getString("VEHICLE"),
                                    "", "",
                                    rs.getString("PDASTATUS"), rs.getString("IMEI"), false, false,
                                    rs.getString("GEN_NOTE"), rs.getString("COLLADD"), rs.getString("SITEADD"), rs.getString("D_CONTACT"),
                                    rs.getString("D_PHONE"), rs.getString("D_MOBILE"), rs.getString("D_EMAIL"), rs.getString("S_CONTACT"),
                                    rs.getString("S_PHONE"), rs.getString("S_MOBILE"), rs.getString("S_EMAIL"), rs.getString("PAID_YN"),
                                    "", "", rs.getString("SITEACCESS"),
                                    rs.getString("UNIT"), rs.getString("SICCODE"), rs.getString("DRIVER"),
                                    rs.getString("CUSTORDER"), rs.getString("WEIGHT"), rs.getString("PRICE"),
                                    ResourceManager.getDb().parseInt(rs.getString("TIMEALLOW")), rs.getString("TIMEPRICE"), rs.getString("TIMETOTS"),
                                    rs.getString("TIMEVAT"), rs.getString("TIMEUNIT"), rs.getString("PDA_TOS"),
                                    rs.getString("CUSTTICKET"), rs.getString("MANTICKET"), rs.getString("COSTPRICE1"),
                                    rs.getString("TAXRATE"), ResourceManager.getDb().parseFloat(rs.getString("HAULPRICE")), ResourceManager.getDb().parseFloat(rs.getString("ADDTOTAL")), rs.getString("QTY"), null,
                                    null, null, "", "", 0, "", "", "",
                                    rs.getString("JOB_DIRECTION"), rs.getString("CUSTSITE"), rs.getString("WEIGHTTICKET"), rs.getString("DESTSITE"), "0", rs.getString("USERID"), "",
                                    "", rs.getBoolean("TURNAROUND"), rs.getString("D_WML"),
                                    rs.getString("S_WML"), rs.getString("D_W3W"),
                                    rs.getString("S_W3W"));


                            System.out.println("After create - " + temp.getValues());
                            // New jobs are stored with status P; an existing local row overrides
                            // it in the merge below.
                            temp.setPdastatus("P");
                            if (!temp.getWeight().equals("")) {
                                float weightDouble = Float.parseFloat(temp.getWeight());
                                if (weightDouble > 50) {
                                    weightDouble = weightDouble / 1000;
                                    temp.setWeight(String.valueOf(weightDouble));
                                } else {
                                    temp.setWeight(String.valueOf(weightDouble));
                                }
                            }
                            // Marks the job as taken on the server. The IMEI query only asks for
                            // PDASTATUS R, so a job set to P is not returned by it again.
                            if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                                mysqlManager.update("UPDATE JOB SET PDASTATUS = 'P', UPDATED = 1 WHERE ID = " + temp.getTicketno());
                            }
                            // The merge copies the same device-side fields as the allocation
                            // refresh, so the server weight, already scaled, is replaced by the
                            // local weight.
                            if (ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO")) != null) {
                                JobsTable local = ResourceManager.getDb().sqlite().getJob(rs.getString("TICKETNO"));
                                temp.setJobstatus(local.getJobstatus());
                                temp.setActualStart(local.getActualStart());
                                temp.setActualFinish(local.getActualFinish());
                                temp.setPda_tos(local.getPda_tos());
                                temp.setDelstart(local.getDelstart());
                                temp.setDelfinish(local.getDelfinish());
                                temp.setDel_tos(local.getDel_tos());
                                temp.setComplete(local.getComplete());
                                temp.setPdastatus(local.getPdastatus());
                                temp.setDsig(local.getDsig());
                                temp.setCsigcol(local.getCsigcol());
                                temp.setCsigdel(local.getCsigdel());
                                temp.setColname(local.getColname());
                                temp.setDelname(local.getDelname());
                                temp.setQty(local.getQty());
                                temp.setWeight(local.getWeight());
                                temp.setWeightticket(local.getWeightticket());
                                temp.setCustticket(local.getCustticket());
                                temp.setManticket(local.getManticket());
                                ResourceManager.getDb().sqlite().updateJob(temp);
                            } else {
                                // Job items are fetched only for newly added jobs; held jobs keep
                                // their items.
                                ResourceManager.getDb().sqlite().addJob(temp);
                                // The item query is bound to the job number through the manager's
                                // parameter form.
                                ResultSet items = mysqlManager.query(JOB_ITEMS, temp.getJobno());
                                while (items.next()) {
                                    ResourceManager.getDb().sqlite().addJobItem(new JobItemsTable(items.getInt("JOBNOID"), items.getInt("ITEMNO"),
                                            items.getString("PRODCODE"), items.getString("PRODDESC"), items.getDouble("QTY")));
                                }
                            }
                            // Incremented only after a job is stored, so the limit above counts
                            // stored jobs.
                            count++;
                        }
                        // Not reached if an exception is thrown; the catch only logs, and message
                        // 6 is still sent at the end.
                        mysqlManager.close();
                    } catch (Exception e) {
                        // Any failure stops the remaining rows; jobs already stored stay stored.
                        System.out.println("DOWNLOAD THREAD ERROR");
                        e.printStackTrace();
                    }
                } else {
                    System.out.println("Normal Query");
                    // The Document query sends the statement as built, without the upper-casing
                    // used on the MySQL path.
                    Document job = ResourceManager.getDb().query(sql);
                    if (job != null) {
                        ArrayList<HashMap<String, String>> jobs = ResourceManager.getDb().getList(job);
                        if (jobs.size() > 0) {
                            int count = 0;
                            for (HashMap<String, String> temp : jobs) {
                                // A timeout arrives as a row with a response entry; the user is
                                // told on the UI handler and the run ends with message 6.
                                if (temp.get("response") != null && Objects.requireNonNull(temp.get("response")).equals("Connection Timeout")) {
                                    Message no_conn = ResourceManager.getUiHandler().obtainMessage(0);
                                    no_conn.obj = "Connection Error, Please check Settings or try again.";
                                    ResourceManager.getUiHandler().sendMessage(no_conn);
                                    handler.sendMessage(msg);
                                    return;
                                }
                                System.out.println("Get Response");
                                // With a vehicle set, only the first job is stored; this breaks
                                // out and still reaches the final send.
                                if (count == 1 && !ResourceManager.getSettings().getVehicle().equals("")) {
                                    break;
                                }
                                String direction = temp.get("DIRECTION"), haulnotes = temp.get("HAULNOTES"), gen_note = temp.get("GEN_NOTE"),
                                        S_ACCESS = temp.get("SITEACCESS"), turnaround = temp.get("TURNAROUND");
                                // Single quotes are removed from these four free-text fields only;
                                // all other fields are stored as received.
                                if (direction != null && !direction.equals("")) {
                                    direction = direction.replace("'", "");
                                }
                                if (haulnotes != null && !haulnotes.equals("")) {
                                    haulnotes = haulnotes.replace("'", "");
                                }
                                if (gen_note != null && !gen_note.equals("")) {
                                    gen_note = gen_note.replace("'", "");
                                }
                                if (S_ACCESS != null && !S_ACCESS.equals("")) {
                                    S_ACCESS = S_ACCESS.replace("'", "");
                                }
                                boolean turn = false;
                                // TURNAROUND arrives as text. It is parsed as an integer and
                                // turned into a boolean, so a missing or empty value gives false,
                                // while non-numeric text throws NumberFormatException.
                                if (turnaround != null && !turnaround.equals("")) {
                                    turn = ResourceManager.getDb().sqlite().intToBool(Integer.parseInt(turnaround));
                                }
                                // Mapped like the MySQL row, except that HAULNOTES fills its slot
                                // here and the cleaned text fields and the parsed turnaround are
                                // passed in.
                                JobsTable t = new JobsTable(ResourceManager.getDb().parseInt(temp.get("JOBNO")), ResourceManager.getDb().parseInt(temp.get("TICKETNO")),
                                        temp.get("JOBDATE"), temp.get("INVNAME"), "",
                                        "", "", "",
                                        "", "", temp.get("COMPLETE"), temp.get("ACCOUNT"), "", "",
                                        "", "", "", "",
                                        temp.get("S_POSTCODE"), temp.get("EWCCODE"), temp.get("EWCDESC"),
                                        temp.get("HAULIER"), ResourceManager.getDb().parseFloat(temp.get("NETWGHT")),
                                        ResourceManager.getDb().parseFloat(temp.get("GROSSWGHT")), ResourceManager.getDb().parseFloat(temp.get("TAREWGHT")), direction,
                                        temp.get("JOBTYPE"), "", temp.get("PRODCODE"),
                                        temp.get("PRODDESC"), temp.get("TICKETDATE"), "", temp.get("VEHICLE"),
                                        "", haulnotes,
                                        temp.get("PDASTATUS"), temp.get("IMEI"), false, false,
                                        gen_note, temp.get("COLLADD"), temp.get("SITEADD"), temp.get("D_CONTACT"),
                                        temp.get("D_PHONE"), temp.get("D_MOBILE"), temp.get("D_EMAIL"), temp.get("S_CONTACT"),
                                        temp.get("S_PHONE"), temp.get("S_MOBILE"), temp.get("S_EMAIL"), temp.get("PAID_YN"),
                                        "", "", S_ACCESS,
                                        temp.get("UNIT"), temp.get("SICCODE"), temp.get("DRIVER"),
                                        temp.get("CUSTORDER"), temp.get("WEIGHT"), temp.get("PRICE"),
                                        ResourceManager.getDb().parseInt(temp.get("TIMEALLOW")), temp.get("TIMEPRICE"), temp.get("TIMETOTS"),
                                        temp.get("TIMEVAT"), temp.get("TIMEUNIT"), temp.get("PDA_TOS"),
                                        temp.get("CUSTTICKET"), temp.get("MANTICKET"), temp.get("COSTPRICE1"),
                                        temp.get("TAXRATE"), ResourceManager.getDb().parseFloat(temp.get("HAULPRICE")), ResourceManager.getDb().parseFloat(temp.get("ADDTOTAL")), temp.get("QTY"), null,
                                        null, null, "", "", 0, "", "", "",
                                        temp.get("JOB_DIRECTION"), temp.get("CUSTSITE"), temp.get("WEIGHTTICKET"), temp.get("DESTSITE"), "0", temp.get("USERID"), "",
                                        "", turn, temp.get("D_WML"),
                                        temp.get("S_WML"), temp.get("D_W3W"),
                                        temp.get("S_W3W"));


                                System.out.println("After create - " + t.getValues());
                                // Same P status and weight scaling as on the MySQL path: above 50
                                // the weight is divided by 1000.
                                t.setPdastatus("P");
                                if (!t.getWeight().equals("")) {
                                    float weightDouble = Float.parseFloat(t.getWeight());
                                    if (weightDouble > 50) {
                                        weightDouble = weightDouble / 1000;
                                        t.setWeight(String.valueOf(weightDouble));
                                    } else {
                                        t.setWeight(String.valueOf(weightDouble));
                                    }
                                }
                                if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {
                                    // Marks the job as taken through the Document query; unlike
                                    // the MySQL update, UPDATED is not set.
                                    ResourceManager.getDb().query("UPDATE JOB SET PDASTATUS = 'P' WHERE ID = " + t.getTicketno());
                                }
                                if (ResourceManager.getDb().sqlite().getJob(temp.get("TICKETNO")) != null) {
                                    JobsTable local = ResourceManager.getDb().sqlite().getJob(temp.get("TICKETNO"));
                                    // This merge keeps fewer local fields than the MySQL one: only
                                    // status, times, completion and PDA status. Server values for
                                    // signatures, names, quantity, weight and tickets replace the
                                    // local ones.
                                    t.setJobstatus(local.getJobstatus());
                                    t.setActualStart(local.getActualStart());
                                    t.setActualFinish(local.getActualFinish());
                                    t.setPda_tos(local.getPda_tos());
                                    t.setDelstart(local.getDelstart());
                                    t.setDelfinish(local.getDelfinish());
                                    t.setDel_tos(local.getDel_tos());
                                    t.setComplete(local.getComplete());
                                    t.setPdastatus(local.getPdastatus());
                                    ResourceManager.getDb().sqlite().updateJob(t);
                                } else {
                                    ResourceManager.getDb().sqlite().addJob(t);
                                    // Items arrive as text maps, so the numeric fields go through
                                    // the db parse helpers before the local row is added.
                                    for (HashMap<String, String> item : ResourceManager.getDb().getList(ResourceManager.getDb().query(JOB_ITEMS, t.getJobno()))) {
                                        ResourceManager.getDb().sqlite().addJobItem(new JobItemsTable(ResourceManager.getDb().parseInt(item.get("JOBNOID")), ResourceManager.getDb().parseInt(item.get("ITEMNO")),
                                                item.get("PRODCODE"), item.get("PRODDESC"), ResourceManager.getDb().parseDouble(item.get("QTY"))));
                                    }
                                }
                                count++;
                            }
                        } else {
                            // An empty result means no job is due; the user is told, and the run
                            // still ends with message 6.
                            Message no_job = ResourceManager.getUiHandler().obtainMessage(0);
                            no_job.obj = "Job/s Not Found";
                            ResourceManager.getUiHandler().sendMessage(no_job);
                        }
                    } else {
                        // A null Document means the query itself failed.
                        Message er = ResourceManager.getUiHandler().obtainMessage(0);
                        er.obj = "error searching for job";
                        ResourceManager.getUiHandler().sendMessage(er);
                    }
                }
            }
        }
        // Reached by every path except the early exits at the SQL check, the one-job limit and the
        // timeout, of which the last two send it themselves.
        handler.sendMessage(msg);
    }

    /**
     * Read after message 6 arrives. It holds one line per reallocated job, is empty when none were
     * removed, and is null unless the ROADTRAK reconciliation ran.
     */
    public String getHelper() {
        return helperText;
    }

    /**
     * Builds the job query for the configured program, or returns null for any other program. For
     * ROADTRAK on MySQL it first adds missing JOB columns, which needs mysqlManager already set.
     */
    private String getSQL() {
        String sql;
        // Only these three columns are selected, matching what the Firebird path reads back.
        if (ResourceManager.getProgram().equals(Program.SERVTRAK)) {
            sql = "SELECT JOBNO, PDASTATUS, IMEI FROM JOB";
        } else if (ResourceManager.getProgram().equals(Program.BANKSMAN)) {
            // Formats the cutoff from the constructor's time minus four hours, such as 06:30 for a
            // thread built at 10:30.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            // Selects INWARD and SKIP jobs since the cutoff whose haul notes are empty, null, or
            // mention an edit by this device's IMEI.
            sql = "SELECT TICKETNO, JOBDATE, INVNAME,INVADD1, INVADD2, INVADD3, INVADD4," +
                    "INVADD5, INVPOSTCODE, COMPLETE, ACCOUNT, SITE_NAME, SITEADD1, SITEADD2, SITEADD3," +
                    "SITEADD4, SITEADD5, S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETWGHT, GROSSWGHT," +
                    "TAREWGHT, DIRECTION, JOBTYPE, RECYCLENAME, PRODCODE, PRODDESC, TICKETDATE, CONTAINER," +
                    "VEHICLE, SKIPJOB, HAULNOTES FROM JOB WHERE JOBDATE >= '"+ sdf.format(calendar.getTime()) +"' AND DIRECTION IN " +
                    " ('INWARD', 'SKIP') AND (CONTAINS(LOWER(HAULNOTES), '*job edited by " + ResourceManager.getIMEI() + "*') OR HAULNOTES = '' OR HAULNOTES IS NULL)";
            // With this setting, only jobs with both tare and gross weight above zero are
            // returned.
            if (ResourceManager.getSettings().isBanksman_weight()) {
                sql += " AND TAREWGHT > 0 AND GROSSWGHT > 0";
            }
        } else if (ResourceManager.getProgram().equals(Program.ROADTRAK)) {

            // Before querying, the server JOB table is checked for every column JobsTable needs.
            if (ResourceManager.getConfig().isMysql()) {
                String get_columns = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = '" +
                        ResourceManager.getConfig().getMysql_dbname() + "' AND TABLE_NAME = 'JOB' ORDER BY TABLE_NAME, ORDINAL_POSITION";
                try {
                    ResultSet getColumns = mysqlManager.query(get_columns);
                    // The map starts from JobsTable's list of fields; the loop below sets a field
                    // to true once its column is found.
                    HashMap<JobsTable.MysqlField, Boolean> to_check = JobsTable.databaseValidateFields();
                    for (Map.Entry<JobsTable.MysqlField, Boolean> check : to_check.entrySet()) {
                        // The column list is rewound for each field, so every field is compared
                        // against every column name, ignoring case.
                        getColumns.beforeFirst();
                        while (getColumns.next()) {
                            if (getColumns.getString("COLUMN_NAME").equalsIgnoreCase(check.getKey().getField_name())) { //found the column in the DB so that means it exists
                                check.setValue(true);
                            }
                        }
                    }
                    for (Map.Entry<JobsTable.MysqlField, Boolean> mysqlTempFields : to_check.entrySet()) {
                        if (!mysqlTempFields.getValue()) {
                            // Builds the column name, its type, then DEFAULT and its value if one
                            // is set, then the nullable clause, and ends with a semicolon.
                            String add_column = "ALTER TABLE " + ResourceManager.getConfig().getMysql_dbname() + ".JOB ADD " +
                                    mysqlTempFields.getKey().getField_name() + " " + mysqlTempFields.getKey().getColumn_type();
                            if (!mysqlTempFields.getKey().getDefault_value().equalsIgnoreCase("")) {
                                add_column += " DEFAULT " + mysqlTempFields.getKey().getDefault_value();
                            }
                            add_column += " " + mysqlTempFields.getKey().getNullable() + ";";
                            mysqlManager.update(add_column);
                        }
                    }
                } catch (Exception e) {
                    // A failed check is only logged; the query is still built and returned.
                    e.printStackTrace();
                }
                System.out.println("MySQL Manager is closed : " + mysqlManager.isClosed());
            }

            // With a vehicle set and allocation on, jobs are chosen by vehicle; otherwise they are
            // chosen by this device's IMEI.
            if (!ResourceManager.getSettings().getVehicle().equals("") && ResourceManager.getSettings().isVehicle_alloc()) {
                // Selects incomplete jobs for the vehicle that start no later than the end of
                // today and whose PDA status is neither Q nor C, earliest first. Quotes in the
                // vehicle name are doubled, so AB'C becomes 'AB''C'.
                sql = "SELECT ID AS TICKETNO, ID AS JOBNO, START AS JOBDATE, NAME AS INVNAME, " +
                        "S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETTWGT AS NETWGHT, GROSSWGT AS GROSSWGHT, " +
                        "TAREWGT AS TAREWGHT, DIRECTIONS AS DIRECTION, JOBCODE AS JOBTYPE, PRODCODE, PRODDESC, " +
                        "START AS TICKETDATE, RESOURCENAME AS VEHICLE, EXTRACOMMENTS AS GEN_NOTE, COLLADD, " +
                        "SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_CONTACT, S_PHONE, " +
                        "S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, ACTUALFINISH, SITEACCESS, UNIT, " +
                        "SICCODE, DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW, " +
                        " TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, " +
                        "CUSTTICKET, IMEI, PDASTATUS, WEIGHTICKET as WEIGHTTICKET, MANTICKET, " +
                        "COSTPRICE1, " +
                        " TAXRATE, HAULPRICE, ADDTOTAL, QTY, COMPLETE, " +
                        "ACCOUNT, DIRECTION AS JOB_DIRECTION, CUSTSITE, DESTSITE, USERID, TURNAROUND, " +
                        "D_WML, S_WML, D_W3W, S_W3W from job WHERE START <= '" + date + " 23:59:59" + "' AND PDASTATUS NOT IN ('Q', 'C') " +
                        "AND UPPER(RESOURCENAME) = '" + ResourceManager.getSettings().getVehicle().toUpperCase().replace("'", "''") + "' AND COMPLETE = 'N' ORDER BY START";
            } else {
                // Selects only jobs released to this device, PDASTATUS R, matching the IMEI
                // without regard to case.
                sql = "SELECT ID AS TICKETNO, ID AS JOBNO, START AS JOBDATE, NAME AS INVNAME, " +
                        "S_POSTCODE, EWCCODE, EWCDESC, HAULIER, NETTWGT AS NETWGHT, GROSSWGT AS GROSSWGHT, " +
                        "TAREWGT AS TAREWGHT, DIRECTIONS AS DIRECTION, JOBCODE AS JOBTYPE, PRODCODE, PRODDESC, " +
                        "START AS TICKETDATE, RESOURCENAME AS VEHICLE, EXTRACOMMENTS AS GEN_NOTE, COLLADD, " +
                        "SITEADD, D_CONTACT, D_PHONE, D_MOBILE, D_EMAIL, S_CONTACT, S_PHONE, " +
                        "S_MOBILE, S_EMAIL, PAID_YN, ACTUALSTART, ACTUALFINISH, SITEACCESS, UNIT, " +
                        "SICCODE, DRIVER, CUSTORDER, WEIGHT, PRICE, TIMEALLOW, " +
                        " TIMEPRICE, TIMETOTS, TIMEVAT, TIMEUNIT, PDA_TOS, " +
                        "CUSTTICKET, IMEI, PDASTATUS, WEIGHTICKET as WEIGHTTICKET, MANTICKET, " +
                        "COSTPRICE1, " +
                        " TAXRATE, HAULPRICE, ADDTOTAL, QTY, COMPLETE, " +
                        "ACCOUNT, DIRECTION AS JOB_DIRECTION, CUSTSITE, DESTSITE, USERID, TURNAROUND, " +
                        "D_WML, S_WML, D_W3W, S_W3W from job WHERE UPPER(IMEI) = '" + ResourceManager.getIMEI().toUpperCase() + "' AND PDASTATUS='R'";
            }
        } else {
            // Null makes run log the program and stop.
            sql = null;
        }
        return sql;
    }
}
