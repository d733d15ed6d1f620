/*
 * Keeps the device's SQLite store as a single SQLiteOpenHelper tied to the application context,
 * creating eleven tables and moving rows between them and the table classes. Writes pass each
 * table object's getValues() straight to insert or update, while reads pick columns in a fixed
 * order and build objects by cursor position, so each column list and the constructor it feeds
 * must stay aligned. A schema version change drops every table and recreates it empty. Each method
 * fetches the database itself and no transaction spans two calls; the one side effect of a read is
 * that getSettings stores a default row when none exists.
 */
package com.jaltavo.roadtrakmobile.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavo.roadtrakmobile.configuration.Framework;
import com.jaltavo.roadtrakmobile.tables.AddItemTable;
import com.jaltavo.roadtrakmobile.tables.CodesTable;
import com.jaltavo.roadtrakmobile.tables.CompanyTable;
import com.jaltavo.roadtrakmobile.tables.DriversTable;
import com.jaltavo.roadtrakmobile.tables.JobItemsTable;
import com.jaltavo.roadtrakmobile.tables.JobsTable;
import com.jaltavo.roadtrakmobile.tables.SettingsTable;
import com.jaltavo.roadtrakmobile.tables.VehicleTable;
import com.jaltavo.roadtrakmobile.tables.WalkaroundChecklistItems;
import com.jaltavo.roadtrakmobile.tables.WalkaroundTable;
import com.jaltavo.roadtrakmobile.tables.WasteDetailTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's own store: the jobs held on the device, the settings row and the support data
 * downloaded from the server. One instance serves every DBManager of the process. Jobs are
 * keyed by ticket number, and lists come back in the order their rows were added.
 */
public class LocalDBHandler extends SQLiteOpenHelper {

    /**
     * Replaced, not reused, when getInstance is called from a different application context; the
     * old helper is then only dropped, not closed.
     */
    private static LocalDBHandler instance;
    /**
     * Always the application context, because getInstance passes only that in; the identity
     * comparison in getInstance relies on this.
     */
    private final Context context;

    /**
     * Synchronized so two threads asking at once cannot each build a helper and end up with two
     * connections to the same file.
     */
    public static synchronized LocalDBHandler getInstance(Context context) {
        // A new application context (a new application in the same process) gets a new store.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocalDBHandler(application);
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper opens nothing here; the file is created, and onCreate or onUpgrade run, on
     * the first getWritableDatabase() call made by any method below.
     */
    private LocalDBHandler(Context context) {
        super(context, Framework.DATABASE_NAME, null, Framework.DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No column is a key or unique, so the same ticket number can be stored twice; getJob then
        // returns the earlier row while updateJob and deleteJob act on both.
        db.execSQL("CREATE TABLE JOB(JOBNO INTEGER,TICKETNO INTEGER,JOBDATE TEXT,INVNAME TEXT,INVADD1 TEXT,INVADD2 TEXT,INVADD3 TEXT," +
                "INVADD4 TEXT,INVADD5 TEXT,INVPOSTCODE TEXT,COMPLETE TEXT,ACCOUNT TEXT,SITE_NAME TEXT,SITEADD1 TEXT," +
                "SITEADD2 TEXT,SITEADD3 TEXT,SITEADD4 TEXT,SITEADD5 TEXT,S_POSTCODE TEXT,EWCCODE TEXT,EWCDESC TEXT," +
                "HAULIER TEXT,NETWGHT REAL,GROSSWGHT REAL,TAREWGHT REAL,DIRECTION TEXT,JOBTYPE TEXT,RECYCLENAME TEXT," +
                "PRODCODE TEXT,PRODDESC TEXT,TICKETDATE TEXT,CONTAINER TEXT,VEHICLE TEXT,SKIPJOB TEXT,HAULNOTES TEXT," +
                "PDASTATUS TEXT,IMEI TEXT,WASTE_EXISTS INTEGER,IS_SYNCED INTEGER,GEN_NOTE TEXT,COLLADD TEXT," +
                "SITEADD TEXT,D_CONTACT TEXT,D_PHONE TEXT,D_MOBILE TEXT,D_EMAIL TEXT,S_CONTACT TEXT,S_PHONE TEXT," +
                "S_MOBILE TEXT,S_EMAIL TEXT,PAID_YN TEXT,ACTUALSTART TEXT,ACTUALFINISH TEXT,SITEACCESS TEXT," +
                "UNIT TEXT,SICCODE TEXT,DRIVER TEXT,CUSTORDER TEXT,WEIGHT TEXT,PRICE TEXT,TIMEALLOW INTEGER," +
                "TIMEPRICE TEXT,TIMETOTS TEXT,TIMEVAT TEXT,TIMEUNIT TEXT,PDA_TOS TEXT,CUSTTICKET TEXT,MANTICKET TEXT," +
                "COSTPRICE1 TEXT,TAXRATE TEXT,HAULPRICE REAL,ADDTOTAL REAL,QTY TEXT,CSIGCOL BLOB,CSIGDEL BLOB," +
                "DSIG BLOB,COLNAME TEXT,DELNAME TEXT,JOB_STATUS INTEGER,DELSTART TEXT,DELFINISH TEXT,DEL_TOS TEXT," +
                "JOB_DIRECTION TEXT,CUSTSITE TEXT,WEIGHTTICKET TEXT,DESTSITE TEXT,NEED_WB TEXT,USERID TEXT," +
                "NEWDRIVER TEXT,NEWVEHICLE TEXT,TURNAROUND INTEGER,D_WML TEXT,S_WML TEXT,D_W3W TEXT,S_W3W TEXT)");
        // Booleans are stored as INTEGER 0 or 1 and read back through intToBool; the table is
        // meant to hold one row, kept so by getSettings and updateSettings.
        db.execSQL("CREATE TABLE SETTINGS(CODE_PREFIX TEXT,EDIT_NOTES INTEGER,EDIT_WEIGHT INTEGER,MULTIITEM INTEGER," +
                "NO_COMPLETE INTEGER,MAN_TOS INTEGER,CUSTORDERNO INTEGER,WEBFLEET INTEGER,COLDELSIG INTEGER," +
                "VEHICLE_ALLOC INTEGER,WALKAROUND INTEGER,VEHICLE TEXT,WEIGH_LOADS INTEGER,TURNAROUND INTEGER," +
                "CAPTURES_ALL_SIGNATURES INTEGER,ACTION_BUTTON INTEGER,CHANGE_DRIVER_VEHICLE INTEGER,REMOVE_WB_NOS INTEGER," +
                "PRINTER TEXT,PRINTER_WIDTH INTEGER,WCL TEXT,WML TEXT,BANKSMAN_WEIGHT INTEGER,TERMS TEXT)");
        // LOGO holds the raw image bytes; getCompanyDetails hands them back as a byte array, or
        // null when nothing was stored.
        db.execSQL("CREATE TABLE COMPANY(COMPANY TEXT,ADDRESS1 TEXT,ADDRESS2 TEXT,ADDRESS3 TEXT,ADDRESS4 TEXT,PCODE TEXT," +
                "TEL TEXT,FAX TEXT,VAT TEXT,LOGO BLOB,TERMS TEXT)");
        db.execSQL("CREATE TABLE DRIVERS(DRIVERNAME TEXT,MOBILE TEXT,LICENCE TEXT,IMEI TEXT,EMAIL TEXT,RESOURCEID INTEGER," +
                "VEHICLEREG TEXT)");
        db.execSQL("CREATE TABLE VEHICLES(RESOURCEID INTEGER,RESOURCECOLOUR TEXT,RESOURCENAME TEXT,MOBILE TEXT," +
                "VEHICLEREG TEXT,TAREWGT TEXT,DEFDRV TEXT,MOTEXP TEXT,INSEXP TEXT,TACHEXP TEXT,CHARGECOMP TEXT," +
                "DEPCODE TEXT,MPG TEXT,IMEI TEXT)");
        db.execSQL("CREATE TABLE CODES(CODE TEXT,DESCRIPTION TEXT,CATEGORY TEXT,PERCENT INTEGER,FACTOR REAL)");
        // ID is TEXT and holds either a job's ticket number or -1 for the product catalogue, so
        // both kinds of row share this table.
        db.execSQL("CREATE TABLE ADDITEMS(ID TEXT,ITEM TEXT,QTY TEXT,CODE TEXT,UNITPRICE REAL,NOMINAL TEXT,UNIT TEXT)");
        // Rows are matched by the pair JOBNOID and ITEMNO; addJobItem keeps that pair from
        // repeating.
        db.execSQL("CREATE TABLE JOBITEMS(JOBNOID INTEGER,ITEMNO INTEGER,PRODCODE TEXT,PRODDESC TEXT,QTY REAL)");
        db.execSQL("CREATE TABLE WASTEDETAIL(JOBNO INTEGER,ITEM INTEGER,EWCCODE TEXT,EWCDESC TEXT,PERCENT INTEGER," +
                "KG REAL,RECPER REAL,NOTE TEXT,FACTOR REAL,WEIGHT REAL)");
        // DSIG is the only signature column here, whereas the server's walkaround row also takes
        // CSIG and CSIG_DEL.
        db.execSQL("CREATE TABLE WALKAROUND(WALKID INTEGER,VEHICLE_NO TEXT,DRIVER_NAME TEXT,WALKDATE TEXT,PDA_IMEI TEXT," +
                "ODOMETER TEXT,DEFECTS INTEGER,LONGITUDE TEXT,LATITUDE TEXT,LOCATION TEXT,ADDRESS TEXT,DSIG BLOB)");
        db.execSQL("CREATE TABLE CHECKLIST(WALKID INTEGER,ITEMID INTEGER,ITEMNAME TEXT,ITEMVALUE TEXT,ITEMNOTE TEXT," +
                "ITEMIMAGE BLOB,DEFECT_REPAIR INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table created in onCreate; a table left out would still exist
        // when onCreate runs again and its CREATE TABLE would fail.
        for (String table : new String[]{"JOB", "SETTINGS", "COMPANY", "DRIVERS", "VEHICLES", "CODES", "ADDITEMS",
                "JOBITEMS", "WASTEDETAIL", "WALKAROUND", "CHECKLIST"}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Everything held on the device, including unsynced jobs, is gone after an upgrade; the
        // tables come back empty apart from the settings row getSettings adds on its next call.
        onCreate(db);
    }

    /**
     * Any nonzero value counts as true, so a stored 2 or -1 reads as true just as 1 does.
     */
    public boolean intToBool(int value) {
        return value != 0;
    }

    // ---- jobs ----

    private String[] jobTable() {
        // Position in this array is the cursor index jobFromCursor reads, so a column added here
        // must be added at the same position in the JOB table, in jobFromCursor and in the
        // JobsTable constructor.
        return new String[]{"JOBNO", "TICKETNO", "JOBDATE", "INVNAME", "INVADD1", "INVADD2", "INVADD3", "INVADD4", "INVADD5",
                "INVPOSTCODE", "COMPLETE", "ACCOUNT", "SITE_NAME", "SITEADD1", "SITEADD2", "SITEADD3", "SITEADD4",
                "SITEADD5", "S_POSTCODE", "EWCCODE", "EWCDESC", "HAULIER", "NETWGHT", "GROSSWGHT", "TAREWGHT",
                "DIRECTION", "JOBTYPE", "RECYCLENAME", "PRODCODE", "PRODDESC", "TICKETDATE", "CONTAINER",
                "VEHICLE", "SKIPJOB", "HAULNOTES", "PDASTATUS", "IMEI", "WASTE_EXISTS", "IS_SYNCED", "GEN_NOTE",
                "COLLADD", "SITEADD", "D_CONTACT", "D_PHONE", "D_MOBILE", "D_EMAIL", "S_CONTACT", "S_PHONE",
                "S_MOBILE", "S_EMAIL", "PAID_YN", "ACTUALSTART", "ACTUALFINISH", "SITEACCESS", "UNIT", "SICCODE",
                "DRIVER", "CUSTORDER", "WEIGHT", "PRICE", "TIMEALLOW", "TIMEPRICE", "TIMETOTS", "TIMEVAT",
                "TIMEUNIT", "PDA_TOS", "CUSTTICKET", "MANTICKET", "COSTPRICE1", "TAXRATE", "HAULPRICE", "ADDTOTAL",
                "QTY", "CSIGCOL", "CSIGDEL", "DSIG", "COLNAME", "DELNAME", "JOB_STATUS", "DELSTART", "DELFINISH",
                "DEL_TOS", "JOB_DIRECTION", "CUSTSITE", "WEIGHTTICKET", "DESTSITE", "NEED_WB", "USERID",
                "NEWDRIVER", "NEWVEHICLE", "TURNAROUND", "D_WML", "S_WML", "D_W3W", "S_W3W"};
    }

    /**
     * Reads by index, not by name: index 22 is NETWGHT, 37 is WASTE_EXISTS and 38 is IS_SYNCED
     * (both turned to booleans), 73 to 75 are the three signature blobs and 94 is S_W3W, giving 95
     * values in all.
     */
    private JobsTable jobFromCursor(Cursor cursor) {
        return new JobsTable(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
                cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11),
                cursor.getString(12), cursor.getString(13), cursor.getString(14), cursor.getString(15),
                cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19),
                cursor.getString(20), cursor.getString(21), cursor.getFloat(22), cursor.getFloat(23),
                cursor.getFloat(24), cursor.getString(25), cursor.getString(26), cursor.getString(27),
                cursor.getString(28), cursor.getString(29), cursor.getString(30), cursor.getString(31),
                cursor.getString(32), cursor.getString(33), cursor.getString(34), cursor.getString(35),
                cursor.getString(36), intToBool(cursor.getInt(37)), intToBool(cursor.getInt(38)), cursor.getString(39),
                cursor.getString(40), cursor.getString(41), cursor.getString(42), cursor.getString(43),
                cursor.getString(44), cursor.getString(45), cursor.getString(46), cursor.getString(47),
                cursor.getString(48), cursor.getString(49), cursor.getString(50), cursor.getString(51),
                cursor.getString(52), cursor.getString(53), cursor.getString(54), cursor.getString(55),
                cursor.getString(56), cursor.getString(57), cursor.getString(58), cursor.getString(59),
                cursor.getInt(60), cursor.getString(61), cursor.getString(62), cursor.getString(63),
                cursor.getString(64), cursor.getString(65), cursor.getString(66), cursor.getString(67),
                cursor.getString(68), cursor.getString(69), cursor.getFloat(70), cursor.getFloat(71),
                cursor.getString(72), cursor.getBlob(73), cursor.getBlob(74), cursor.getBlob(75),
                cursor.getString(76), cursor.getString(77), cursor.getInt(78), cursor.getString(79),
                cursor.getString(80), cursor.getString(81), cursor.getString(82), cursor.getString(83),
                cursor.getString(84), cursor.getString(85), cursor.getString(86), cursor.getString(87),
                cursor.getString(88), cursor.getString(89), intToBool(cursor.getInt(90)), cursor.getString(91),
                cursor.getString(92), cursor.getString(93), cursor.getString(94));
    }

    /**
     * Sorting by rowid returns jobs in insertion order; an update keeps a row's rowid, so an
     * edited job keeps its place in the list.
     */
    private List<JobsTable> getJobs(String selection, String[] selectionArgs) {
        List<JobsTable> jobs = new ArrayList<>();
        // A null selection with null arguments selects every row, which is how getAllJobs reuses
        // this method.
        Cursor cursor = getWritableDatabase().query("JOB", jobTable(), selection, selectionArgs, null, null, "rowid");
        while (cursor.moveToNext()) {
            jobs.add(jobFromCursor(cursor));
        }
        cursor.close();
        return jobs;
    }

    public void addJob(JobsTable job) {
        // Nothing checks whether the ticket is already held; callers that refresh a job should
        // delete or update it rather than add it again.
        getWritableDatabase().insert("JOB", null, job.getValues());
    }

    /**
     * The job with this ticket number, or null when the device does not hold it.
     */
    public JobsTable getJob(String ticketno) {
        // Bound as text, yet the INTEGER affinity of TICKETNO makes "123" compare equal to a
        // stored 123.
        List<JobsTable> jobs = getJobs("TICKETNO = ?", new String[]{ticketno});
        return jobs.isEmpty() ? null : jobs.get(0);
    }

    public void updateJob(JobsTable job) {
        // The WHERE clause takes the ticket number from the object being saved, so changing that
        // number on the object finds no row and the update changes nothing.
        getWritableDatabase().update("JOB", job.getValues(), "TICKETNO = ?", new String[]{String.valueOf(job.getTicketno())});
    }

    public void deleteJob(JobsTable job) {
        deleteJob(String.valueOf(job.getTicketno()));
    }

    public void deleteJob(String ticketno) {
        // Removes every row holding this ticket number, duplicates included.
        getWritableDatabase().delete("JOB", "TICKETNO = ?", new String[]{ticketno});
    }

    public void deleteAllJobs() {
        getWritableDatabase().delete("JOB", null, null);
    }

    public List<JobsTable> getAllJobs() {
        return getJobs(null, null);
    }

    /**
     * Jobs completed on the device and waiting to be synced: COMPLETE is L (ready) or Z (a
     * sync failed).
     */
    public List<JobsTable> getAllCompletedJobs() {
        // Two placeholders, one per status letter, so a job whose COMPLETE is any other value, or
        // null, is left out.
        return getJobs("COMPLETE IN (?, ?)", new String[]{"L", "Z"});
    }

    public List<JobsTable> getJobsByPDA_Status(String pdastatus) {
        return getJobs("PDASTATUS = ?", new String[]{pdastatus});
    }

    public int jobsCount() {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and an empty table gives
        // 0.
        Cursor cursor = getWritableDatabase().rawQuery("SELECT COUNT(*) FROM JOB", null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    // ---- settings ----

    /**
     * The settings row. On first use a row with the defaults of SettingsTable is stored.
     */
    public SettingsTable getSettings() {
        SQLiteDatabase db = getWritableDatabase();
        // Selects every column, so the values below are found by name and the column order in
        // onCreate does not matter; a missing column makes getColumnIndexOrThrow throw.
        Cursor cursor = db.query("SETTINGS", null, null, null, null, null, null);
        SettingsTable settings = new SettingsTable();
        // With no row yet, the defaults are both stored and returned, so a second call finds the
        // same values in the table.
        if (!cursor.moveToFirst()) {
            cursor.close();
            db.insert("SETTINGS", null, settings.getValues());
            return settings;
        }
        // With more than one row present, only whichever row comes first is read, as no ordering
        // is given.
        settings.setCode_prefix(cursor.getString(cursor.getColumnIndexOrThrow("CODE_PREFIX")));
        settings.setEdit_notes(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("EDIT_NOTES"))));
        settings.setEdit_weight(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("EDIT_WEIGHT"))));
        settings.setMultiitem(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("MULTIITEM"))));
        settings.setNo_complete(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("NO_COMPLETE"))));
        settings.setMan_tos(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("MAN_TOS"))));
        settings.setCustorderno(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("CUSTORDERNO"))));
        settings.setWebfleet(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("WEBFLEET"))));
        settings.setColdelsig(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("COLDELSIG"))));
        settings.setVehicle_alloc(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("VEHICLE_ALLOC"))));
        settings.setWalkaround(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("WALKAROUND"))));
        settings.setVehicle(cursor.getString(cursor.getColumnIndexOrThrow("VEHICLE")));
        settings.setWeigh_loads(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("WEIGH_LOADS"))));
        settings.setTurnaround(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("TURNAROUND"))));
        settings.setCaptures_all_signatures(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("CAPTURES_ALL_SIGNATURES"))));
        settings.setAction_button(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("ACTION_BUTTON"))));
        settings.setChange_driver_vehicle(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("CHANGE_DRIVER_VEHICLE"))));
        settings.setRemove_wb_nos(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("REMOVE_WB_NOS"))));
        settings.setPrinter(cursor.getString(cursor.getColumnIndexOrThrow("PRINTER")));
        // The one numeric setting kept as a number rather than turned into a boolean.
        settings.setPrinter_width(cursor.getInt(cursor.getColumnIndexOrThrow("PRINTER_WIDTH")));
        settings.setWcl(cursor.getString(cursor.getColumnIndexOrThrow("WCL")));
        settings.setWml(cursor.getString(cursor.getColumnIndexOrThrow("WML")));
        settings.setBanksman_weight(intToBool(cursor.getInt(cursor.getColumnIndexOrThrow("BANKSMAN_WEIGHT"))));
        settings.setTerms(cursor.getString(cursor.getColumnIndexOrThrow("TERMS")));
        cursor.close();
        return settings;
    }

    public void updateSettings(SettingsTable settings) {
        SQLiteDatabase db = getWritableDatabase();
        // A null WHERE clause updates every row, and a count of 0 can only mean the table is
        // empty, so the insert runs just once and leaves one row.
        if (db.update("SETTINGS", settings.getValues(), null, null) == 0) {
            db.insert("SETTINGS", null, settings.getValues());
        }
    }

    // ---- company ----

    /**
     * The company row, or a company with empty fields and no logo when none is stored.
     */
    public CompanyTable getCompanyDetails() {
        Cursor cursor = getWritableDatabase().query("COMPANY", new String[]{"COMPANY", "ADDRESS1", "ADDRESS2",
                "ADDRESS3", "ADDRESS4", "PCODE", "TEL", "FAX", "VAT", "LOGO", "TERMS"}, null, null, null, null, "rowid");
        // Returned unchanged when the table is empty: nine empty text fields, a null logo and
        // empty terms.
        CompanyTable company = new CompanyTable("", "", "", "", "", "", "", "", "", null, "");
        // Only the earliest row is used, so a new company must be stored after
        // deleteCompanyDetails or the old details keep being returned.
        if (cursor.moveToFirst()) {
            company = new CompanyTable(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getBlob(9), cursor.getString(10));
        }
        cursor.close();
        return company;
    }

    public void addCompanyDetails(CompanyTable company) {
        getWritableDatabase().insert("COMPANY", null, company.getValues());
    }

    public void deleteCompanyDetails() {
        getWritableDatabase().delete("COMPANY", null, null);
    }

    // ---- drivers and vehicles ----

    public void addDriver(DriversTable driver) {
        getWritableDatabase().insert("DRIVERS", null, driver.getValues());
    }

    public void deleteAllDrivers() {
        getWritableDatabase().delete("DRIVERS", null, null);
    }

    public void addVehicle(VehicleTable vehicle) {
        getWritableDatabase().insert("VEHICLES", null, vehicle.getValues());
    }

    public void deleteAllVehicles() {
        getWritableDatabase().delete("VEHICLES", null, null);
    }

    public List<VehicleTable> getAllVehicles() {
        List<VehicleTable> vehicles = new ArrayList<>();
        // The order of these names matches the VehicleTable constructor's parameters position by
        // position: RESOURCEID is read as an int, the other thirteen as strings.
        Cursor cursor = getWritableDatabase().query("VEHICLES", new String[]{"RESOURCEID", "RESOURCECOLOUR",
                "RESOURCENAME", "MOBILE", "VEHICLEREG", "TAREWGT", "DEFDRV", "MOTEXP", "INSEXP", "TACHEXP",
                "CHARGECOMP", "DEPCODE", "MPG", "IMEI"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            vehicles.add(new VehicleTable(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                    cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                    cursor.getString(11), cursor.getString(12), cursor.getString(13)));
        }
        cursor.close();
        return vehicles;
    }

    // ---- EWC codes ----

    public void addCode(CodesTable code) {
        getWritableDatabase().insert("CODES", null, code.getValues());
    }

    public void deleteAllCodes() {
        getWritableDatabase().delete("CODES", null, null);
    }

    /**
     * The category of an EWC code, or "" when the code is not stored.
     */
    public String getCodesByCode(String code) {
        // getStrings gives no ordering here, so if a code is stored twice its category comes from
        // whichever row SQLite returns first.
        List<String> categories = getStrings("SELECT CATEGORY FROM CODES WHERE CODE = ?", new String[]{code});
        // Both an unknown code and a stored NULL category give "", so callers cannot tell the two
        // apart.
        return categories.isEmpty() || categories.get(0) == null ? "" : categories.get(0);
    }

    public List<String> getDistinctWasteCategory() {
        // A NULL category, if any row has one, appears once in this list as a null entry.
        return getStrings("SELECT DISTINCT CATEGORY FROM CODES ORDER BY CATEGORY", null);
    }

    public List<String> getAllCodesByCategoryString() {
        // Returns every stored code in insertion order, with no filter on category.
        return getStrings("SELECT CODE FROM CODES ORDER BY rowid", null);
    }

    /**
     * Collects the first column of each result row as text; SQLite turns numbers into their text
     * form, so the query decides the values' type.
     */
    private List<String> getStrings(String sql, String[] selectionArgs) {
        List<String> list = new ArrayList<>();
        Cursor cursor = getWritableDatabase().rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        return list;
    }

    // ---- products and job items ----

    public void addAddItem(AddItemTable item) {
        getWritableDatabase().insert("ADDITEMS", null, item.getValues());
    }

    public void deleteAllAddItems() {
        getWritableDatabase().delete("ADDITEMS", null, null);
    }

    /**
     * The items added to the job with this ticket number.
     */
    public List<AddItemTable> getItemCodes(String ticketno) {
        List<AddItemTable> items = new ArrayList<>();
        // Matches on the TEXT column ID, so the ticket number must be written exactly as it was
        // stored, for example "123" and not "0123".
        Cursor cursor = getWritableDatabase().query("ADDITEMS", new String[]{"ID", "ITEM", "QTY", "CODE", "UNITPRICE",
                "NOMINAL", "UNIT"}, "ID = ?", new String[]{ticketno}, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new AddItemTable(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getDouble(4), cursor.getString(5), cursor.getString(6)));
        }
        cursor.close();
        return items;
    }

    /**
     * The descriptions of the items with this id (-1 is the product catalogue).
     */
    public List<String> getItemCodes(int id) {
        // The int is turned to text to match the TEXT column, so -1 becomes "-1", the value
        // catalogue rows are stored under.
        return getStrings("SELECT ITEM FROM ADDITEMS WHERE ID = ? ORDER BY rowid", new String[]{String.valueOf(id)});
    }

    public List<JobItemsTable> getJobItems(int jobno) {
        List<JobItemsTable> items = new ArrayList<>();
        // JOBNOID is INTEGER, so the number bound as text is compared as a number.
        Cursor cursor = getWritableDatabase().query("JOBITEMS", new String[]{"JOBNOID", "ITEMNO", "PRODCODE", "PRODDESC",
                "QTY"}, "JOBNOID = ?", new String[]{String.valueOf(jobno)}, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new JobItemsTable(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3),
                    cursor.getDouble(4)));
        }
        cursor.close();
        return items;
    }

    // an item already held under the same job and item number is replaced
    public void addJobItem(JobItemsTable item) {
        ContentValues values = new ContentValues();
        values.put("JOBNOID", item.getJobnoid());
        values.put("ITEMNO", item.getItemNo());
        values.put("PRODCODE", item.getProdcode());
        values.put("PRODDESC", item.getProddesc());
        values.put("QTY", item.getQty());
        // Deleting first keeps the JOBNOID and ITEMNO pair unique; the new row gets a fresh rowid,
        // so a replaced item moves to the end of getJobItems's order.
        getWritableDatabase().delete("JOBITEMS", "JOBNOID = ? AND ITEMNO = ?",
                new String[]{String.valueOf(item.getJobnoid()), String.valueOf(item.getItemNo())});
        getWritableDatabase().insert("JOBITEMS", null, values);
    }

    public void updateJobItem(JobItemsTable item) {
        ContentValues values = new ContentValues();
        values.put("QTY", item.getQty());
        // Changes only QTY, and only on an existing row; when no row matches nothing happens and
        // no row is added.
        getWritableDatabase().update("JOBITEMS", values, "JOBNOID = ? AND ITEMNO = ?",
                new String[]{String.valueOf(item.getJobnoid()), String.valueOf(item.getItemNo())});
    }

    // ---- waste detail ----

    public void addWasteDetail(WasteDetailTable detail) {
        getWritableDatabase().insert("WASTEDETAIL", null, detail.getValues());
    }

    private List<WasteDetailTable> getWasteDetails(String selection, String[] selectionArgs) {
        List<WasteDetailTable> details = new ArrayList<>();
        // Column order matches the WasteDetailTable constructor: JOBNO, ITEM and PERCENT are read
        // as ints, KG, RECPER, FACTOR and WEIGHT as doubles.
        Cursor cursor = getWritableDatabase().query("WASTEDETAIL", new String[]{"JOBNO", "ITEM", "EWCCODE", "EWCDESC",
                "PERCENT", "KG", "RECPER", "NOTE", "FACTOR", "WEIGHT"}, selection, selectionArgs, null, null, "rowid");
        while (cursor.moveToNext()) {
            details.add(new WasteDetailTable(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getString(3), cursor.getInt(4), cursor.getDouble(5), cursor.getDouble(6),
                    cursor.getString(7), cursor.getDouble(8), cursor.getDouble(9)));
        }
        cursor.close();
        return details;
    }

    public List<WasteDetailTable> getWasteDetailJob(String ticketno) {
        // The ticket number is matched against JOBNO, so waste detail rows are filed under the
        // job's ticket number.
        return getWasteDetails("JOBNO = ?", new String[]{ticketno});
    }

    /**
     * The detail for this job and item, or null when there is none.
     */
    public WasteDetailTable getWasteDetail(int jobno, int item) {
        List<WasteDetailTable> details = getWasteDetails("JOBNO = ? AND ITEM = ?",
                new String[]{String.valueOf(jobno), String.valueOf(item)});
        // If the same job and item were added twice, the earlier row is the one returned.
        return details.isEmpty() ? null : details.get(0);
    }

    public void deleteWasteDetail(WasteDetailTable detail) {
        // Deletes by job and item number taken from the object, so every row sharing that pair
        // goes, not just the one first read.
        getWritableDatabase().delete("WASTEDETAIL", "JOBNO = ? AND ITEM = ?",
                new String[]{String.valueOf(detail.getJobno()), String.valueOf(detail.getItem())});
    }

    // ---- walkaround ----

    public void addWalkaround(WalkaroundTable walkaround) {
        getWritableDatabase().insert("WALKAROUND", null, walkaround.getValues());
    }

    public List<WalkaroundTable> getAllWalkaround() {
        List<WalkaroundTable> walkarounds = new ArrayList<>();
        Cursor cursor = getWritableDatabase().query("WALKAROUND", new String[]{"WALKID", "VEHICLE_NO", "DRIVER_NAME",
                "WALKDATE", "PDA_IMEI", "ODOMETER", "DEFECTS", "LONGITUDE", "LATITUDE", "LOCATION", "ADDRESS", "DSIG"},
                null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // The constructor takes only the first five columns; the other seven are filled
            // through setters, in the same index order as the column list.
            WalkaroundTable walkaround = new WalkaroundTable(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4));
            walkaround.setOdometer(cursor.getString(5));
            walkaround.setDefects(cursor.getInt(6));
            walkaround.setLongitude(cursor.getString(7));
            walkaround.setLatitude(cursor.getString(8));
            walkaround.setLocation(cursor.getString(9));
            walkaround.setAddress(cursor.getString(10));
            walkaround.setDsig(cursor.getBlob(11));
            walkarounds.add(walkaround);
        }
        cursor.close();
        return walkarounds;
    }

    public void updateWalkAround(WalkaroundTable walkaround) {
        // Every row with this WALKID is rewritten with all of the object's values.
        getWritableDatabase().update("WALKAROUND", walkaround.getValues(), "WALKID = ?",
                new String[]{String.valueOf(walkaround.getWalkid())});
    }

    public void deleteAllWalkAround() {
        getWritableDatabase().delete("WALKAROUND", null, null);
    }

    public void addChecklistItem(WalkaroundChecklistItems item) {
        getWritableDatabase().insert("CHECKLIST", null, item.getValues());
    }

    /**
     * The checklist in the order its items were added; the position in this list is the
     * item's position on the walkaround screen.
     */
    public List<WalkaroundChecklistItems> getAllChecklistItems() {
        List<WalkaroundChecklistItems> items = new ArrayList<>();
        // The rowid ordering is what fixes each item's screen position, so rows must be added in
        // the order the screen shows them.
        Cursor cursor = getWritableDatabase().query("CHECKLIST", new String[]{"WALKID", "ITEMID", "ITEMNAME", "ITEMVALUE",
                "ITEMNOTE", "ITEMIMAGE", "DEFECT_REPAIR"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            items.add(new WalkaroundChecklistItems(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getBlob(5), intToBool(cursor.getInt(6))));
        }
        cursor.close();
        return items;
    }

    public void updateChecklistItem(WalkaroundChecklistItems item) {
        // Matches on ITEMID alone, so if items from more than one walkaround share an item id, all
        // of them receive these values.
        getWritableDatabase().update("CHECKLIST", item.getValues(), "ITEMID = ?",
                new String[]{String.valueOf(item.getItemid())});
    }

    public void deleteAllChecklistItems() {
        // Clears items of every walkaround at once; there is no per-walkaround delete.
        getWritableDatabase().delete("CHECKLIST", null, null);
    }
}
