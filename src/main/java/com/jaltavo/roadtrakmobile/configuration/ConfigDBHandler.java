/*
 * Keeps the app's connection settings as one row in the PARAMS table of a local SQLite database.
 * The table is created on first open and is dropped and rebuilt when the schema version changes.
 * getConfig reads the row into a ParamsTable, first seeding a default row if the table is empty
 * and then setting the static freshInstall flag. updateConfig writes a ParamsTable back over the
 * table. Column order in paramTable must match the index-based reads in getConfig.
 */
package com.jaltavo.roadtrakmobile.configuration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaltavo.roadtrakmobile.tables.ParamsTable;

public class ConfigDBHandler extends SQLiteOpenHelper {

    /**
     * getConfig sets this to true when the table was empty and it had to seed the default row.
     */
    public static boolean freshInstall = false;

    public ConfigDBHandler(Context context) {
        super(context, Framework.PARAMS_DATABASE, null, Framework.PARAMS_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_PARAMS_TABLE = "CREATE TABLE PARAMS(QUERYSERIAL TEXT,QUERYPATH TEXT,QUERYSERVER TEXT,QUERYPORT INTEGER,QUERYENGINE TEXT,QUERYPARAM TEXT,FB_PATH TEXT," +
                "MYSQL BOOLEAN,MYSQL_IP TEXT,MYSQL_PORT TEXT,MYSQL_USERNAME TEXT,MYSQL_PASSWORD TEXT,MYSQL_DBNAME TEXT)";
        db.execSQL(CREATE_PARAMS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade throws away any stored settings, leaving an empty table, so the next
        // getConfig call seeds the defaults again.
        db.execSQL("DROP TABLE IF EXISTS PARAMS");
        onCreate(db);
    }

    public ParamsTable getConfig() {
        final SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("PARAMS", paramTable(), null, null, null, null, null);

        if (!cursor.moveToFirst()) {
            // No configuration stored yet: seed the table with the default row
            cursor.close();
            freshInstall = true;
            // Keeps PARAMS at a single row, which matters because updateConfig updates without a
            // WHERE clause.
            db.execSQL("DELETE FROM PARAMS");
            db.execSQL("INSERT INTO PARAMS(QUERYSERIAL, QUERYPATH, QUERYSERVER, QUERYPORT, QUERYENGINE, QUERYPARAM, FB_PATH, MYSQL, MYSQL_IP, MYSQL_PORT, MYSQL_USERNAME, MYSQL_PASSWORD, MYSQL_DBNAME) VALUES ('', '', 'http://dev.vendor.example', '88', 'wwwroot/android/roadtrak/query.php', '?query=', 'jdbc:firebirdsql:203.0.113.10/3050:/dev_data/servtrak/client/servtrakmobile.fdb', 0, '', '', '', '', '')");
            cursor = db.query("PARAMS", paramTable(), null, null, null, null, null);
            // Returns null if even the newly inserted row cannot be read; Framework.loadConfig
            // treats null as a failed load.
            if (!cursor.moveToFirst()) {
                return null;
            }
        }

        // Columns are read by position, so indexes 0 to 12 must follow paramTable's order. The
        // seed inserts QUERYPORT as the text '88', which INTEGER affinity stores as 88 for getInt.
        // MYSQL is stored as an integer and turned into a boolean.
        ParamsTable config = new ParamsTable(cursor.getString(0), cursor.getString(1), cursor.getString(2)
                , cursor.getInt(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)
                , intToBool(cursor.getInt(7)), cursor.getString(8), cursor.getString(9)
                , cursor.getString(10), cursor.getString(11), cursor.getString(12));

        cursor.close();
        // The database is closed after each read, so every call reopens it through
        // getWritableDatabase.
        db.close();
        return config;
    }

    private String[] paramTable() {
        return new String[]{"QUERYSERIAL", "QUERYPATH", "QUERYSERVER", "QUERYPORT", "QUERYENGINE", "QUERYPARAM",
                "FB_PATH", "MYSQL", "MYSQL_IP", "MYSQL_PORT", "MYSQL_USERNAME", "MYSQL_PASSWORD", "MYSQL_DBNAME"};
    }

    public int updateConfig(ParamsTable config) {
        SQLiteDatabase db = this.getWritableDatabase();
        // With no WHERE clause, every row in PARAMS gets the new values; the result is the number
        // of rows changed, which is 1 when only the seeded row exists.
        return db.update("PARAMS", config.getValues(), null, null);
    }

    /**
     * Any nonzero value counts as true: 0 gives false, and 1 or -1 gives true.
     */
    private boolean intToBool(int value) {
        return value != 0;
    }

    // Returns 1 for a connected wifi network, 2 for a connected mobile network, 0 otherwise
    public int haveNetworkConnection(Context context) {
        ConnectivityManager cn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cn.getAllNetworkInfo();
        // The first connected WIFI or MOBILE entry in the array decides the result, so when both
        // are connected, the one listed first wins.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    return 1;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    return 2;
        }

        return 0;
    }

}
