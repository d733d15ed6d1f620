package com.jaltavo.roadtrakmobile.tables;

/**
 * One product line of a job (the server's JOBITEMS), keyed by job number and item number.
 */
public class JobItemsTable {
    private int jobnoid;
    private int itemNo;
    private String prodcode;
    private String proddesc;
    private double qty;

    public JobItemsTable(int jobnoid, int itemNo, String prodcode, String proddesc, double qty) {
        this.jobnoid = jobnoid;
        this.itemNo = itemNo;
        this.prodcode = prodcode;
        this.proddesc = proddesc;
        this.qty = qty;
    }

    public int getJobnoid() { return jobnoid; }
    public int getItemNo() { return itemNo; }
    public String getProdcode() { return prodcode; }
    public String getProddesc() { return proddesc; }
    public double getQty() { return qty; }
    public void setQty(double qty) { this.qty = qty; }
}
