/*
 * Holds one job as a flat set of fields: the full constructor fills them in one call, setters
 * update the fields the driver changes while working the job, and getValues turns them all into
 * one row for the device's store. Text fields start as "" and both filling constructors pass text
 * through text(), so text getters give "" rather than null unless a setter is handed null.
 * getHtmlComplete derives the job list's status label from complete and jobstatus, while
 * databaseValidateFields and MysqlField describe JOB columns the server table needs, separate from
 * the row values.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

import java.util.HashMap;

/**
 * One job as the device holds it: the columns downloaded from the server's JOB table and the
 * progress the driver records (times, signatures, weights, tickets). The constructors store
 * missing text as "".
 */
public class JobsTable {
    private int jobno;
    private int ticketno;
    /**
     * An object from the no-argument constructor therefore writes empty text, not NULL, into every
     * text column through getValues.
     */
    private String jobdate = "";
    private String invname = "";
    private String invadd1 = "";
    private String invadd2 = "";
    private String invadd3 = "";
    private String invadd4 = "";
    private String invadd5 = "";
    private String invpostcode = "";
    private String complete = "";
    private String account = "";
    private String site_name = "";
    private String siteadd1 = "";
    private String siteadd2 = "";
    private String siteadd3 = "";
    private String siteadd4 = "";
    private String siteadd5 = "";
    private String s_postcode = "";
    private String ewccode = "";
    private String ewcdesc = "";
    private String haulier = "";
    /**
     * The weights are floats, put under NETWGHT, GROSSWGHT and TAREWGHT as Float values; nothing
     * in the class ties net to gross and tare.
     */
    private float netwght;
    private float grosswght;
    private float tarewght;
    private String direction = "";
    private String jobtype = "";
    private String recyclename = "";
    private String prodcode = "";
    private String proddesc = "";
    private String ticketdate = "";
    private String container = "";
    private String vehicle = "";
    private String skipjob = "";
    private String haulnotes = "";
    private String pdastatus = "";
    private String imei = "";
    /**
     * Put by getValues as Boolean values; synced goes under the key IS_SYNCED rather than a name
     * matching the field.
     */
    private boolean waste_exists;
    private boolean synced;
    private String gen_note = "";
    private String colladd = "";
    private String siteadd = "";
    private String d_contact = "";
    private String d_phone = "";
    private String d_mobile = "";
    private String d_email = "";
    private String s_contact = "";
    private String s_phone = "";
    private String s_mobile = "";
    private String s_email = "";
    private String paid_yn = "";
    private String actualStart = "";
    private String actualFinish = "";
    private String siteaccess = "";
    private String unit = "";
    private String siccode = "";
    private String driver = "";
    private String custorder = "";
    /**
     * Weight, price and qty are held as text, like other amount fields such as timeprice and
     * taxrate, so the class does no parsing, rounding or range check on them.
     */
    private String weight = "";
    private String price = "";
    private int timeallow;
    private String timeprice = "";
    private String timetots = "";
    private String timevat = "";
    private String timeunit = "";
    private String pda_tos = "";
    private String custticket = "";
    private String manticket = "";
    private String costprice1 = "";
    private String taxrate = "";
    /**
     * Set only by the full constructor; with no setters, the haul price and additional total
     * change only by building a new object.
     */
    private float haulprice;
    private float addtotal;
    private String qty = "";
    /**
     * Signature images. Constructor, getters and setters keep and return the array reference they
     * are given, not a copy, so a caller that edits the array changes this job's signature; a
     * missing signature stays null, unlike the text fields.
     */
    private byte[] csigcol;
    private byte[] csigdel;
    private byte[] dsig;
    private String colname = "";
    private String delname = "";
    /**
     * Progress step, 0 to 6 as labelled by getHtmlComplete; any other number is kept but shows no
     * status. Written under JOB_STATUS.
     */
    private int jobstatus;
    private String delstart = "";
    private String delfinish = "";
    private String del_tos = "";
    private String job_direction = "";
    private String custsite = "";
    private String weightticket = "";
    private String destsite = "";
    private String need_wb = "";
    private String userid = "";
    private String newdriver = "";
    private String newvehicle = "";
    /**
     * No setter; only the full constructor sets it, and getValues writes it under TURNAROUND.
     */
    private boolean turnaround;
    private String d_wml = "";
    private String s_wml = "";
    private String d_w3w = "";
    private String s_w3w = "";

    /**
     * Leaves text fields at "", the numeric fields at 0, booleans false and the three signature
     * arrays null; setters then fill in what is needed.
     */
    public JobsTable() {
    }

    /**
     * The server's values of a job before a sync, for the notes that record old and new values.
     * Each argument goes to the field whose getter the notes read it back with.
     */
    public JobsTable(int jobno, String extracomments, String weight, String qty, String totalprice, String vat,
                     String gross, String costtotal1, String costqty1, String totalcost, String jobprofit,
                     String extendedprice, String custticket, String manticket) {
        // Tracing the argument order: getTimeprice returns totalprice, getTimevat returns vat,
        // getPrice returns gross, getInvname returns costtotal1, getInvadd1 returns costqty1,
        // getInvadd2 returns totalcost, getInvadd3 returns jobprofit and getInvadd4 returns
        // extendedprice. Fields not assigned here, such as jobdate or ticketno, keep "" or 0.
        this.jobno = jobno;
        this.gen_note = text(extracomments);
        this.weight = text(weight);
        this.qty = text(qty);
        this.timeprice = text(totalprice);
        this.timevat = text(vat);
        this.price = text(gross);
        this.invname = text(costtotal1);
        this.invadd1 = text(costqty1);
        this.invadd2 = text(totalcost);
        this.invadd3 = text(jobprofit);
        this.invadd4 = text(extendedprice);
        // custticket lands in invadd5 and manticket in weightticket, so on an object from this
        // constructor getCustticket and getManticket still return "" and the ticket numbers are
        // read through getInvadd5 and getWeightticket.
        this.invadd5 = text(custticket);
        this.weightticket = text(manticket);
    }

    public JobsTable(int jobno, int ticketno, String jobdate, String invname,
                     String invadd1, String invadd2, String invadd3, String invadd4,
                     String invadd5, String invpostcode, String complete, String account,
                     String site_name, String siteadd1, String siteadd2, String siteadd3,
                     String siteadd4, String siteadd5, String s_postcode, String ewccode,
                     String ewcdesc, String haulier, float netwght, float grosswght,
                     float tarewght, String direction, String jobtype, String recyclename,
                     String prodcode, String proddesc, String ticketdate, String container,
                     String vehicle, String skipjob, String haulnotes, String pdastatus,
                     String imei, boolean waste_exists, boolean synced, String gen_note,
                     String colladd, String siteadd, String d_contact, String d_phone,
                     String d_mobile, String d_email, String s_contact, String s_phone,
                     String s_mobile, String s_email, String paid_yn, String actualStart,
                     String actualFinish, String siteaccess, String unit, String siccode,
                     String driver, String custorder, String weight, String price,
                     int timeallow, String timeprice, String timetots, String timevat,
                     String timeunit, String pda_tos, String custticket, String manticket,
                     String costprice1, String taxrate, float haulprice, float addtotal,
                     String qty, byte[] csigcol, byte[] csigdel, byte[] dsig,
                     String colname, String delname, int jobstatus, String delstart,
                     String delfinish, String del_tos, String job_direction, String custsite,
                     String weightticket, String destsite, String need_wb, String userid,
                     String newdriver, String newvehicle, boolean turnaround, String d_wml,
                     String s_wml, String d_w3w, String s_w3w) {
        // Ints, floats, booleans and byte arrays are stored as given; each text argument passes
        // through text(), so a null becomes "" and any other string, blank or not, is kept
        // unchanged. The parameters follow the order of the fields.
        this.jobno = jobno;
        this.ticketno = ticketno;
        this.jobdate = text(jobdate);
        this.invname = text(invname);
        this.invadd1 = text(invadd1);
        this.invadd2 = text(invadd2);
        this.invadd3 = text(invadd3);
        this.invadd4 = text(invadd4);
        this.invadd5 = text(invadd5);
        this.invpostcode = text(invpostcode);
        this.complete = text(complete);
        this.account = text(account);
        this.site_name = text(site_name);
        this.siteadd1 = text(siteadd1);
        this.siteadd2 = text(siteadd2);
        this.siteadd3 = text(siteadd3);
        this.siteadd4 = text(siteadd4);
        this.siteadd5 = text(siteadd5);
        this.s_postcode = text(s_postcode);
        this.ewccode = text(ewccode);
        this.ewcdesc = text(ewcdesc);
        this.haulier = text(haulier);
        this.netwght = netwght;
        this.grosswght = grosswght;
        this.tarewght = tarewght;
        this.direction = text(direction);
        this.jobtype = text(jobtype);
        this.recyclename = text(recyclename);
        this.prodcode = text(prodcode);
        this.proddesc = text(proddesc);
        this.ticketdate = text(ticketdate);
        this.container = text(container);
        this.vehicle = text(vehicle);
        this.skipjob = text(skipjob);
        this.haulnotes = text(haulnotes);
        this.pdastatus = text(pdastatus);
        this.imei = text(imei);
        this.waste_exists = waste_exists;
        this.synced = synced;
        this.gen_note = text(gen_note);
        this.colladd = text(colladd);
        this.siteadd = text(siteadd);
        this.d_contact = text(d_contact);
        this.d_phone = text(d_phone);
        this.d_mobile = text(d_mobile);
        this.d_email = text(d_email);
        this.s_contact = text(s_contact);
        this.s_phone = text(s_phone);
        this.s_mobile = text(s_mobile);
        this.s_email = text(s_email);
        this.paid_yn = text(paid_yn);
        this.actualStart = text(actualStart);
        this.actualFinish = text(actualFinish);
        this.siteaccess = text(siteaccess);
        this.unit = text(unit);
        this.siccode = text(siccode);
        this.driver = text(driver);
        this.custorder = text(custorder);
        this.weight = text(weight);
        this.price = text(price);
        this.timeallow = timeallow;
        this.timeprice = text(timeprice);
        this.timetots = text(timetots);
        this.timevat = text(timevat);
        this.timeunit = text(timeunit);
        this.pda_tos = text(pda_tos);
        this.custticket = text(custticket);
        this.manticket = text(manticket);
        this.costprice1 = text(costprice1);
        this.taxrate = text(taxrate);
        this.haulprice = haulprice;
        this.addtotal = addtotal;
        this.qty = text(qty);
        // Signatures are not normalised: a null argument leaves the job with no signature, and
        // getValues later puts null for it.
        this.csigcol = csigcol;
        this.csigdel = csigdel;
        this.dsig = dsig;
        this.colname = text(colname);
        this.delname = text(delname);
        this.jobstatus = jobstatus;
        this.delstart = text(delstart);
        this.delfinish = text(delfinish);
        this.del_tos = text(del_tos);
        this.job_direction = text(job_direction);
        this.custsite = text(custsite);
        this.weightticket = text(weightticket);
        this.destsite = text(destsite);
        this.need_wb = text(need_wb);
        this.userid = text(userid);
        this.newdriver = text(newdriver);
        this.newvehicle = text(newvehicle);
        this.turnaround = turnaround;
        this.d_wml = text(d_wml);
        this.s_wml = text(s_wml);
        this.d_w3w = text(d_w3w);
        this.s_w3w = text(s_w3w);
    }

    /**
     * Returns "" for null and the same string otherwise, so "  " stays "  " and "0" stays "0";
     * this is what lets getHtmlComplete call equals on complete without a null check after
     * construction.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * The local JOB row, keyed by the column names of the device's store.
     */
    public ContentValues getValues() {
        // Every field is put, including empty text and null signatures, so an update using these
        // values overwrites all of these columns rather than only changed ones. Keys are the local
        // column names and differ from the field names in two places: synced is written as
        // IS_SYNCED and jobstatus as JOB_STATUS. Renaming a key means the local table must use the
        // new name.
        ContentValues values = new ContentValues();
        values.put("JOBNO", jobno);
        values.put("TICKETNO", ticketno);
        values.put("JOBDATE", jobdate);
        values.put("INVNAME", invname);
        values.put("INVADD1", invadd1);
        values.put("INVADD2", invadd2);
        values.put("INVADD3", invadd3);
        values.put("INVADD4", invadd4);
        values.put("INVADD5", invadd5);
        values.put("INVPOSTCODE", invpostcode);
        values.put("COMPLETE", complete);
        values.put("ACCOUNT", account);
        values.put("SITE_NAME", site_name);
        values.put("SITEADD1", siteadd1);
        values.put("SITEADD2", siteadd2);
        values.put("SITEADD3", siteadd3);
        values.put("SITEADD4", siteadd4);
        values.put("SITEADD5", siteadd5);
        values.put("S_POSTCODE", s_postcode);
        values.put("EWCCODE", ewccode);
        values.put("EWCDESC", ewcdesc);
        values.put("HAULIER", haulier);
        values.put("NETWGHT", netwght);
        values.put("GROSSWGHT", grosswght);
        values.put("TAREWGHT", tarewght);
        values.put("DIRECTION", direction);
        values.put("JOBTYPE", jobtype);
        values.put("RECYCLENAME", recyclename);
        values.put("PRODCODE", prodcode);
        values.put("PRODDESC", proddesc);
        values.put("TICKETDATE", ticketdate);
        values.put("CONTAINER", container);
        values.put("VEHICLE", vehicle);
        values.put("SKIPJOB", skipjob);
        values.put("HAULNOTES", haulnotes);
        values.put("PDASTATUS", pdastatus);
        values.put("IMEI", imei);
        values.put("WASTE_EXISTS", waste_exists);
        values.put("IS_SYNCED", synced);
        values.put("GEN_NOTE", gen_note);
        values.put("COLLADD", colladd);
        values.put("SITEADD", siteadd);
        values.put("D_CONTACT", d_contact);
        values.put("D_PHONE", d_phone);
        values.put("D_MOBILE", d_mobile);
        values.put("D_EMAIL", d_email);
        values.put("S_CONTACT", s_contact);
        values.put("S_PHONE", s_phone);
        values.put("S_MOBILE", s_mobile);
        values.put("S_EMAIL", s_email);
        values.put("PAID_YN", paid_yn);
        values.put("ACTUALSTART", actualStart);
        values.put("ACTUALFINISH", actualFinish);
        values.put("SITEACCESS", siteaccess);
        values.put("UNIT", unit);
        values.put("SICCODE", siccode);
        values.put("DRIVER", driver);
        values.put("CUSTORDER", custorder);
        values.put("WEIGHT", weight);
        values.put("PRICE", price);
        values.put("TIMEALLOW", timeallow);
        values.put("TIMEPRICE", timeprice);
        values.put("TIMETOTS", timetots);
        values.put("TIMEVAT", timevat);
        values.put("TIMEUNIT", timeunit);
        values.put("PDA_TOS", pda_tos);
        values.put("CUSTTICKET", custticket);
        values.put("MANTICKET", manticket);
        values.put("COSTPRICE1", costprice1);
        values.put("TAXRATE", taxrate);
        values.put("HAULPRICE", haulprice);
        values.put("ADDTOTAL", addtotal);
        values.put("QTY", qty);
        // A null signature array is put as a null value, so saving a job before it is signed
        // stores NULL in CSIGCOL, CSIGDEL or DSIG.
        values.put("CSIGCOL", csigcol);
        values.put("CSIGDEL", csigdel);
        values.put("DSIG", dsig);
        values.put("COLNAME", colname);
        values.put("DELNAME", delname);
        values.put("JOB_STATUS", jobstatus);
        values.put("DELSTART", delstart);
        values.put("DELFINISH", delfinish);
        values.put("DEL_TOS", del_tos);
        values.put("JOB_DIRECTION", job_direction);
        values.put("CUSTSITE", custsite);
        values.put("WEIGHTTICKET", weightticket);
        values.put("DESTSITE", destsite);
        values.put("NEED_WB", need_wb);
        values.put("USERID", userid);
        values.put("NEWDRIVER", newdriver);
        values.put("NEWVEHICLE", newvehicle);
        values.put("TURNAROUND", turnaround);
        values.put("D_WML", d_wml);
        values.put("S_WML", s_wml);
        values.put("D_W3W", d_w3w);
        values.put("S_W3W", s_w3w);
        return values;
    }

    /**
     * Status line of the job list: the step the job has reached, or Complete once it is
     * finished on the device.
     */
    public String getHtmlComplete() {
        // Tested before jobstatus, so complete "L" or "Z" shows Complete whatever step is stored:
        // complete "Z" with jobstatus 2 gives Complete, not Started collection. The comparison is
        // case-sensitive, so "l" falls through to jobstatus. complete must not be null here; the
        // constructors store null as "", but a null passed to setComplete would reach equals.
        if (complete.equals("L") || complete.equals("Z")) {
            return "<b>Complete</b>";
        }
        // Steps run 0 to 6 from not started to finished delivery; any other value, such as -1 or
        // 7, returns "" so the job list shows no status. Each label is wrapped in <b> for
        // rendering as HTML.
        switch (jobstatus) {
            case 0:
                return "<b>Not started</b>";
            case 1:
                return "<b>On route to collection</b>";
            case 2:
                return "<b>Started collection</b>";
            case 3:
                return "<b>Finished collection</b>";
            case 4:
                return "<b>On route to delivery</b>";
            case 5:
                return "<b>Started delivery</b>";
            case 6:
                return "<b>Finished delivery</b>";
            default:
                return "";
        }
    }

    public int getJobno() { return jobno; }
    public int getTicketno() { return ticketno; }
    public String getJobdate() { return jobdate; }
    public String getInvname() { return invname; }
    public String getInvadd1() { return invadd1; }
    public String getInvadd2() { return invadd2; }
    public String getInvadd3() { return invadd3; }
    public String getInvadd4() { return invadd4; }
    public String getInvadd5() { return invadd5; }
    public String getInvpostcode() { return invpostcode; }
    public String getComplete() { return complete; }
    /**
     * Storing "L" or "Z" here makes getHtmlComplete report Complete regardless of jobstatus; any
     * other value leaves the label to jobstatus.
     */
    public void setComplete(String complete) { this.complete = complete; }
    public String getAccount() { return account; }
    public String getSite_name() { return site_name; }
    public String getSiteadd1() { return siteadd1; }
    public String getSiteadd2() { return siteadd2; }
    public String getSiteadd3() { return siteadd3; }
    public String getSiteadd4() { return siteadd4; }
    public String getSiteadd5() { return siteadd5; }
    public String getS_postcode() { return s_postcode; }
    public String getEwccode() { return ewccode; }
    public String getEwcdesc() { return ewcdesc; }
    public String getHaulier() { return haulier; }
    public float getNetwght() { return netwght; }
    public float getGrosswght() { return grosswght; }
    /**
     * netwght has no setter and is not recomputed, so after setGrosswght or setTarewght,
     * getNetwght still returns the value given to the constructor.
     */
    public void setGrosswght(float grosswght) { this.grosswght = grosswght; }
    public float getTarewght() { return tarewght; }
    public void setTarewght(float tarewght) { this.tarewght = tarewght; }
    public String getDirection() { return direction; }
    public String getJobtype() { return jobtype; }
    public String getRecylcename() { return recyclename; }
    public String getProdcode() { return prodcode; }
    public String getProddesc() { return proddesc; }
    public String getTicketdate() { return ticketdate; }
    public String getContainer() { return container; }
    public String getVehicle() { return vehicle; }
    public String getSkipjob() { return skipjob; }
    public String getHaulnotes() { return haulnotes; }
    public void setHaulnotes(String haulnotes) { this.haulnotes = haulnotes; }
    public String getPdastatus() { return pdastatus; }
    public void setPdastatus(String pdastatus) { this.pdastatus = pdastatus; }
    public String getImei() { return imei; }
    public boolean isWaste_exists() { return waste_exists; }
    public void setWaste_exists(boolean waste_exists) { this.waste_exists = waste_exists; }
    public boolean isSynced() { return synced; }
    /**
     * The class never changes synced by itself; it is set by the full constructor or here, and
     * getValues writes it under IS_SYNCED.
     */
    public void setSynced(boolean synced) { this.synced = synced; }
    public String getGen_note() { return gen_note; }
    public void setGen_note(String gen_note) { this.gen_note = gen_note; }
    public String getColladd() { return colladd; }
    public String getSiteadd() { return siteadd; }
    public String getD_contact() { return d_contact; }
    public String getD_phone() { return d_phone; }
    public String getD_mobile() { return d_mobile; }
    public String getD_email() { return d_email; }
    public String getS_contact() { return s_contact; }
    public String getS_phone() { return s_phone; }
    public String getS_mobile() { return s_mobile; }
    public String getS_email() { return s_email; }
    public String getPaid_yn() { return paid_yn; }
    public String getActualStart() { return actualStart; }
    /**
     * Times are stored as text exactly as passed; this class does not parse them or check that
     * start comes before finish.
     */
    public void setActualStart(String actualStart) { this.actualStart = actualStart; }
    public String getActualFinish() { return actualFinish; }
    public void setActualFinish(String actualFinish) { this.actualFinish = actualFinish; }
    public String getSiteaccess() { return siteaccess; }
    public String getUnit() { return unit; }
    public String getSiccode() { return siccode; }
    public String getDriver() { return driver; }
    public String getCustorder() { return custorder; }
    public String getWeight() { return weight; }
    public void setWeight(String weight) { this.weight = weight; }
    public String getPrice() { return price; }
    public int getTimeallow() { return timeallow; }
    public void setTimeallow(int timeallow) { this.timeallow = timeallow; }
    public String getTimeprice() { return timeprice; }
    public void setTimeprice(String timeprice) { this.timeprice = timeprice; }
    public String getTimetots() { return timetots; }
    public void setTimetots(String timetots) { this.timetots = timetots; }
    public String getTimevat() { return timevat; }
    public void setTimevat(String timevat) { this.timevat = timevat; }
    public String getTimeunit() { return timeunit; }
    public void setTimeunit(String timeunit) { this.timeunit = timeunit; }
    public String getPda_tos() { return pda_tos; }
    public void setPda_tos(String pda_tos) { this.pda_tos = pda_tos; }
    public String getCustticket() { return custticket; }
    public void setCustticket(String custticket) { this.custticket = custticket; }
    public String getManticket() { return manticket; }
    public void setManticket(String manticket) { this.manticket = manticket; }
    public String getCostprice1() { return costprice1; }
    public String getTaxrate() { return taxrate; }
    public float getHaulprice() { return haulprice; }
    public float getAddtotal() { return addtotal; }
    public String getQty() { return qty; }
    public void setQty(String qty) { this.qty = qty; }
    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this job and
     * in later getValues calls.
     */
    public byte[] getCsigcol() { return csigcol; }
    public void setCsigcol(byte[] csigcol) { this.csigcol = csigcol; }
    public byte[] getCsigdel() { return csigdel; }
    public void setCsigdel(byte[] csigdel) { this.csigdel = csigdel; }
    public byte[] getDsig() { return dsig; }
    public void setDsig(byte[] dsig) { this.dsig = dsig; }
    public String getColname() { return colname; }
    public void setColname(String colname) { this.colname = colname; }
    public String getDelname() { return delname; }
    public void setDelname(String delname) { this.delname = delname; }
    public int getJobstatus() { return jobstatus; }
    /**
     * Any int is accepted; a value outside 0 to 6 is stored and written under JOB_STATUS but gives
     * an empty label from getHtmlComplete.
     */
    public void setJobstatus(int jobstatus) { this.jobstatus = jobstatus; }
    public String getDelstart() { return delstart; }
    public void setDelstart(String delstart) { this.delstart = delstart; }
    public String getDelfinish() { return delfinish; }
    public void setDelfinish(String delfinish) { this.delfinish = delfinish; }
    public String getDel_tos() { return del_tos; }
    public void setDel_tos(String del_tos) { this.del_tos = del_tos; }
    public String getJob_direction() { return job_direction; }
    public String getCustsite() { return custsite; }
    public String getWeightticket() { return weightticket; }
    public void setWeightticket(String weightticket) { this.weightticket = weightticket; }
    public String getDestsite() { return destsite; }
    public String getNeed_wb() { return need_wb; }
    public String getUserid() { return userid; }
    public String getNewdriver() { return newdriver; }
    public void setNewdriver(String newdriver) { this.newdriver = newdriver; }
    public String getNewvehicle() { return newvehicle; }
    public void setNewvehicle(String newvehicle) { this.newvehicle = newvehicle; }
    public boolean isTurnaround() { return turnaround; }
    public String getD_wml() { return d_wml; }
    public String getS_wml() { return s_wml; }
    public String getD_w3w() { return d_w3w; }
    public String getS_w3w() { return s_w3w; }

    /**
     * Columns the device needs in the server's JOB table, each mapped to false. The download
     * marks those it finds and adds the rest.
     */
    public static HashMap<MysqlField, Boolean> databaseValidateFields() {
        // A new map is built on each call, so marks set on one returned map do not carry over to
        // the next call. HashMap gives no fixed iteration order, so code that walks the entries to
        // add missing columns meets them in no set order. The map holds 17 columns.
        HashMap<MysqlField, Boolean> fields = new HashMap<>();
        // MysqlField does not override equals or hashCode, so keys compare by identity: looking up
        // a fresh MysqlField with the same name finds nothing, and an entry can be marked only
        // through the key objects taken from this map. "''" is the SQL empty-string literal used
        // as default text.
        fields.put(new MysqlField("PDASTATUS", "VARCHAR(1)", "''", "NULL"), false);
        fields.put(new MysqlField("IMEI", "VARCHAR(50)", "''", "NULL"), false);
        fields.put(new MysqlField("UPDATED", "INT", "0", "NULL"), false);
        // The three LONGBLOB signature columns are the only ones with an empty default_value, so
        // they are added without a DEFAULT and hold NULL in existing rows.
        fields.put(new MysqlField("CSIG", "LONGBLOB", "", "NULL"), false);
        fields.put(new MysqlField("CSIG_DEL", "LONGBLOB", "", "NULL"), false);
        fields.put(new MysqlField("DSIG", "LONGBLOB", "", "NULL"), false);
        fields.put(new MysqlField("CSIG_NAME", "VARCHAR(100)", "''", "NULL"), false);
        fields.put(new MysqlField("CSIG_NAME_DEL", "VARCHAR(100)", "''", "NULL"), false);
        fields.put(new MysqlField("USERID", "VARCHAR(50)", "''", "NULL"), false);
        fields.put(new MysqlField("CUSTSITE", "VARCHAR(100)", "''", "NULL"), false);
        fields.put(new MysqlField("DESTSITE", "VARCHAR(100)", "''", "NULL"), false);
        // TURNAROUND is the only NOT NULL column in this list; its default of 0 gives rows that
        // already exist a value when the column is added.
        fields.put(new MysqlField("TURNAROUND", "TINYINT(1)", "0", "NOT NULL"), false);
        fields.put(new MysqlField("TPEMAILREQ", "VARCHAR(1)", "''", "NULL"), false);
        fields.put(new MysqlField("D_WML", "VARCHAR(50)", "''", "NULL"), false);
        fields.put(new MysqlField("S_WML", "VARCHAR(50)", "''", "NULL"), false);
        fields.put(new MysqlField("D_W3W", "VARCHAR(100)", "''", "NULL"), false);
        fields.put(new MysqlField("S_W3W", "VARCHAR(100)", "''", "NULL"), false);
        return fields;
    }

    /**
     * A JOB column as ALTER TABLE ... ADD needs it. An empty default_value means no DEFAULT.
     */
    public static class MysqlField {
        /**
         * Each part is SQL text placed into the column definition; nullable holds the literal NULL
         * or NOT NULL, and default_value a literal such as '' or 0.
         */
        private final String field_name;
        private final String column_type;
        private final String default_value;
        private final String nullable;

        /**
         * Stores the four strings unchanged and checks none of them, so each must already be a
         * valid SQL fragment.
         */
        public MysqlField(String field_name, String column_type, String default_value, String nullable) {
            this.field_name = field_name;
            this.column_type = column_type;
            this.default_value = default_value;
            this.nullable = nullable;
        }

        public String getField_name() { return field_name; }
        public String getColumn_type() { return column_type; }
        public String getDefault_value() { return default_value; }
        public String getNullable() { return nullable; }
    }
}
