/*
 * Carries one configuration record between memory and storage. The constructor fills all thirteen
 * fields, setters can change most of them afterwards, and getValues flattens the current state
 * into a ContentValues keyed by column name for an insert or update. No field is checked or given
 * a default, so whatever the caller passes, null included, is written back as it is.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * The PARAMS row of ConfigDBHandler: the query engine, registration serial and MySQL connection.
 */
public class ParamsTable {
    private String serial;
    private String path;
    private String server;
    /**
     * The query port is an int and goes out as an Integer under QUERYPORT, whereas mysql_port
     * below is a String and goes out as text under MYSQL_PORT, so a port such as 3307 must be
     * passed there as "3307".
     */
    private int port;
    private String engine;
    private String param;
    private String fb_path;
    private boolean mysql;
    private String mysql_ip;
    private String mysql_port;
    private String mysql_username;
    private String mysql_password;
    private String mysql_dbname;

    /**
     * All thirteen arguments are positional and most are Strings, so swapping two of them still
     * compiles; callers must follow the field order exactly.
     */
    public ParamsTable(String serial, String path, String server, int port, String engine, String param, String fb_path,
                       boolean mysql, String mysql_ip, String mysql_port, String mysql_username, String mysql_password,
                       String mysql_dbname) {
        this.serial = serial;
        this.path = path;
        this.server = server;
        this.port = port;
        this.engine = engine;
        this.param = param;
        this.fb_path = fb_path;
        this.mysql = mysql;
        this.mysql_ip = mysql_ip;
        this.mysql_port = mysql_port;
        this.mysql_username = mysql_username;
        this.mysql_password = mysql_password;
        this.mysql_dbname = mysql_dbname;
    }

    /**
     * Builds a new ContentValues on each call, so setter calls made afterwards do not change a map
     * already returned; each key must name a column of the PARAMS row for the database write to
     * succeed.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("QUERYSERIAL", serial);
        values.put("QUERYPATH", path);
        values.put("QUERYSERVER", server);
        values.put("QUERYPORT", port);
        values.put("QUERYENGINE", engine);
        values.put("QUERYPARAM", param);
        values.put("FB_PATH", fb_path);
        values.put("MYSQL", mysql);
        values.put("MYSQL_IP", mysql_ip);
        values.put("MYSQL_PORT", mysql_port);
        values.put("MYSQL_USERNAME", mysql_username);
        values.put("MYSQL_PASSWORD", mysql_password);
        values.put("MYSQL_DBNAME", mysql_dbname);
        return values;
    }

    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getEngine() { return engine; }
    public void setEngine(String engine) { this.engine = engine; }
    public String getParam() { return param; }
    public void setParam(String param) { this.param = param; }
    /**
     * fb_path has no setter, so it keeps the value the constructor received.
     */
    public String getFb_path() { return fb_path; }
    public boolean isMysql() { return mysql; }
    public void setMysql(boolean mysql) { this.mysql = mysql; }
    public String getMysql_ip() { return mysql_ip; }
    public void setMysql_ip(String mysql_ip) { this.mysql_ip = mysql_ip; }
    public String getMysql_port() { return mysql_port; }
    public void setMysql_port(String mysql_port) { this.mysql_port = mysql_port; }
    public String getMysql_username() { return mysql_username; }
    public void setMysql_username(String mysql_username) { this.mysql_username = mysql_username; }
    public String getMysql_password() { return mysql_password; }
    public void setMysql_password(String mysql_password) { this.mysql_password = mysql_password; }
    public String getMysql_dbname() { return mysql_dbname; }
    public void setMysql_dbname(String mysql_dbname) { this.mysql_dbname = mysql_dbname; }
}
