/*
 * Carries the company details and logo as one row: the constructor stores each value unchanged,
 * getValues turns them into ContentValues for a database write, and the getters read them back for
 * display. Unlike the job and driver rows, no field is changed from null to empty text.
 */
package com.jaltavo.roadtrakmobile.tables;

import android.content.ContentValues;

/**
 * The company's details from the server's SETUP table, printed on tickets and shown on the
 * settings and signature screens.
 */
public class CompanyTable {
    private String company;
    private String address1;
    private String address2;
    private String address3;
    private String address4;
    private String pcode;
    private String tel;
    private String fax;
    private String vat;
    /**
     * Logo image bytes; the constructor keeps, and getLogo returns, the caller's array itself
     * rather than a copy, so editing that array changes this object's logo.
     */
    private byte[] logo;
    private String terms;

    public CompanyTable(String company, String address1, String address2, String address3, String address4,
                        String pcode, String tel, String fax, String vat, byte[] logo, String terms) {
        this.company = company;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.pcode = pcode;
        this.tel = tel;
        this.fax = fax;
        this.vat = vat;
        this.logo = logo;
        this.terms = terms;
    }

    /**
     * Keys are the upper-case field names; a null field is put as a null value rather than left
     * out, so the column is written as NULL.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("COMPANY", company);
        values.put("ADDRESS1", address1);
        values.put("ADDRESS2", address2);
        values.put("ADDRESS3", address3);
        values.put("ADDRESS4", address4);
        values.put("PCODE", pcode);
        values.put("TEL", tel);
        values.put("FAX", fax);
        values.put("VAT", vat);
        values.put("LOGO", logo);
        values.put("TERMS", terms);
        return values;
    }

    public String getCompany() { return company; }
    public String getAddress1() { return address1; }
    public String getAddress2() { return address2; }
    public String getAddress3() { return address3; }
    public String getAddress4() { return address4; }
    public String getPcode() { return pcode; }
    public String getTel() { return tel; }
    public String getFax() { return fax; }
    public String getVat() { return vat; }
    public byte[] getLogo() { return logo; }
    public String getTerms() { return terms; }
}
