/*
 * Holds a configuration record that Gson maps to and from JSON: identifiers, printer and server
 * addresses, integer settings, bill and kot patterns, and appIpSet, a JSON text mapping station
 * names to printer addresses. Most members only store and return values. The exceptions are the
 * getters for is_table_kot and is_takeaway_kot, which turn null into 1. The other is getIpForKot,
 * which parses appIpSet to pick a printer address for a station and falls back to printer_wifi_ip
 * whenever that lookup fails.
 */
package com.bratarel.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class RestConfig {

    @SerializedName(value = "id")
    private Integer id;

    @SerializedName(value = "user_id")
    private Integer user_id;

    @SerializedName(value = "ip_address")
    private String ip_address;

    @SerializedName(value = "app_id")
    private String app_id;

    @SerializedName(value = "app_secret")
    private String app_secret;

    @SerializedName(value = "is_wifi_printer")
    private Integer is_wifi_printer;

    @SerializedName(value = "printer_wifi_ip")
    private String printer_wifi_ip;

    @SerializedName(value = "is_billing")
    private Integer is_billing;

    @SerializedName(value = "bill_printer_ip")
    private String bill_printer_ip;

    @SerializedName(value = "tax_structure")
    private String tax_structure;

    @SerializedName(value = "is_bill_cron")
    private Integer is_bill_cron;

    @SerializedName(value = "no_tables")
    private Integer no_tables;

    @SerializedName(value = "tin_no")
    private String tin_no;

    /**
     * These three settings start at 1 instead of null, so a record built by the no-argument
     * constructor reads 1 for them. That includes one Gson fills from JSON lacking these keys.
     */
    @SerializedName(value = "is_table_kot")
    private Integer is_table_kot = 1;

    @SerializedName(value = "is_takeaway_kot")
    private Integer is_takeaway_kot = 1;

    /**
     * Unlike the two fields above, its getter has no null fallback, so the default 1 is lost once
     * a constructor or setter passes null.
     */
    @SerializedName(value = "kot_print_category")
    private Integer kot_print_category = 1;

    @SerializedName(value = "server_ip")
    private String server_ip;

    @SerializedName(value = "bill_image")
    private String billImage;

    @SerializedName(value = "bill_pattern")
    private String billPattern;

    @SerializedName(value = "kot_pattern")
    private String kotPattern;

    @SerializedName(value = "ssid")
    private String ssid;

    /**
     * Holds JSON object text keyed by station name, each value an object with an "ip" entry;
     * getIpForKot is the method here that parses it.
     */
    @SerializedName(value = "app_ip_set")
    private String appIpSet;


    /**
     * Keeps the field defaults of 1 for is_table_kot, is_takeaway_kot and kot_print_category; Gson
     * builds records through this constructor.
     */
    public RestConfig() {

    }

    /**
     * Arguments are assigned in declaration order; passing null for is_table_kot, is_takeaway_kot
     * or kot_print_category replaces their default of 1 with null.
     */
    public RestConfig(Integer id, Integer user_id, String ip_address, String app_id, String app_secret, Integer is_wifi_printer,
                      String printer_wifi_ip, Integer is_billing, String bill_printer_ip, String tax_structure, Integer is_bill_cron,
                      Integer no_tables, String tin_no, Integer is_table_kot, Integer is_takeaway_kot, Integer kot_print_category,
                      String server_ip, String billImage, String billPattern, String kotPattern,String ssid,String appIpSet) {
        super();
        this.id = id;
        this.user_id = user_id;
        this.ip_address = ip_address;
        this.app_id = app_id;
        this.app_secret = app_secret;
        this.is_wifi_printer = is_wifi_printer;
        this.printer_wifi_ip = printer_wifi_ip;
        this.is_billing = is_billing;
        this.bill_printer_ip = bill_printer_ip;
        this.tax_structure = tax_structure;
        this.is_bill_cron = is_bill_cron;
        this.no_tables = no_tables;
        this.tin_no = tin_no;
        this.is_table_kot = is_table_kot;
        this.is_takeaway_kot = is_takeaway_kot;
        this.kot_print_category = kot_print_category;
        this.server_ip = server_ip;
        this.billImage = billImage;
        this.billPattern = billPattern;
        this.kotPattern = kotPattern;
        this.ssid = ssid;
        this.appIpSet = appIpSet;
    }


    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public Integer getUser_id() {
        return user_id;
    }


    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }


    public String getIp_address() {
        return ip_address;
    }


    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getApp_id() {
        return app_id;
    }


    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }


    public String getApp_secret() {
        return app_secret;
    }


    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }


    public Integer getIs_wifi_printer() {
        return is_wifi_printer;
    }


    public void setIs_wifi_printer(Integer is_wifi_printer) {
        this.is_wifi_printer = is_wifi_printer;
    }


    public String getPrinter_wifi_ip() {
        return printer_wifi_ip;
    }


    public void setPrinter_wifi_ip(String printer_wifi_ip) {
        this.printer_wifi_ip = printer_wifi_ip;
    }


    public Integer getIs_bill_cron() {
        return is_bill_cron;
    }


    public void setIs_bill_cron(Integer is_bill_cron) {
        this.is_bill_cron = is_bill_cron;
    }


    public Integer getNo_tables() {
        return no_tables;
    }


    public void setNo_tables(Integer no_tables) {
        this.no_tables = no_tables;
    }


    public String getTin_no() {
        return tin_no;
    }


    public void setTin_no(String tin_no) {
        this.tin_no = tin_no;
    }


    public Integer getIs_table_kot() {
        // Falls back to 1 when the stored value is null, e.g. after setIs_table_kot(null) or a
        // constructor call with null, so callers never unbox null here.
        if(is_table_kot == null){
            return 1;
        }
        return is_table_kot;
    }

    public void setIs_table_kot(Integer is_table_kot) {
        this.is_table_kot = is_table_kot;
    }

    public Integer getIs_takeaway_kot() {
        // Same null-to-1 fallback as getIs_table_kot.
        if(is_takeaway_kot == null){
            return 1;
        }
        return is_takeaway_kot;
    }

    public void setIs_takeaway_kot(Integer is_takeaway_kot) {
        this.is_takeaway_kot = is_takeaway_kot;
    }

    public Integer getIs_billing() {
        return is_billing;
    }


    public void setIs_billing(Integer is_billing) {
        this.is_billing = is_billing;
    }


    public String getBill_printer_ip() {
        return bill_printer_ip;
    }


    public void setBill_printer_ip(String bill_printer_ip) {
        this.bill_printer_ip = bill_printer_ip;
    }


    public String getTax_structure() {
        return tax_structure;
    }


    public void setTax_structure(String tax_structure) {
        this.tax_structure = tax_structure;
    }

    public Integer getKot_print_category() {
        return kot_print_category;
    }

    public void setKot_print_category(Integer kot_print_category) {
        this.kot_print_category = kot_print_category;
    }

    public String getServer_ip() {
        return server_ip;
    }


    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }


    public String getBillImage() {
        return billImage;
    }

    public void setBillImage(String billImage) {
        this.billImage = billImage;
    }

    public String getBillPattern() {
        return billPattern;
    }

    public void setBillPattern(String billPattern) {
        this.billPattern = billPattern;
    }

    public String getKotPattern() {
        return kotPattern;
    }

    public void setKotPattern(String kotPattern) {
        this.kotPattern = kotPattern;
    }

    public String getSsid(){
        return ssid;
    }

    public void setSsid(String ssid){
        this.ssid = ssid;
    }

    public String getAppIpSet(){
        return appIpSet;
    }

    public void setAppIpSet(String appIpSet){
        this.appIpSet = appIpSet;
    }

    // Looks up the station's printer IP in the app IP set, falling back to the wifi printer IP
    public String getIpForKot(String stationName) {
        // The fallback address is read first so every exit path below can return it.
        String ip = getPrinter_wifi_ip();
        String ipAddresses = getAppIpSet();
        // TextUtils.isEmpty is true for both null and "", so a record without appIpSet skips
        // parsing and returns printer_wifi_ip, which may itself be null.
        if (TextUtils.isEmpty(ipAddresses)) {
            return ip;
        } else {
            try {
                // Throws JSONException when appIpSet is not valid JSON object text, which lands in
                // the fallback below.
                JSONObject jsonObject = new JSONObject(ipAddresses);
                // Example: with appIpSet {"Bar":{"ip":"X"}}, getIpForKot("Bar") returns "X". For
                // getIpForKot("Grill"), getJSONObject finds no such key and throws, so the result
                // is printer_wifi_ip. A station entry without "ip" falls back the same way.
                return jsonObject.getJSONObject(stationName).getString("ip");
            } catch (JSONException e) {
                // The stack trace is printed and the failure is not passed on; callers only see
                // the fallback address.
                e.printStackTrace();
                return ip;
            }
        }
    }


    @Override
    public String toString() {
        // Leaves out billImage, billPattern, kotPattern, ssid and appIpSet.
        return "RestConfig [id=" + id + ", user_id=" + user_id + ", ip_address=" + ip_address + ", app_id=" + app_id + ", app_secret=" + app_secret + ", is_wifi_printer=" + is_wifi_printer + ", printer_wifi_ip=" + printer_wifi_ip + ", is_billing="
                + is_billing + ", bill_printer_ip=" + bill_printer_ip + ", tax_structure=" + tax_structure + ", is_bill_cron=" + is_bill_cron + ", no_tables=" + no_tables + ", tin_no=" + tin_no + ", is_table_kot=" + is_table_kot
                + ", is_takeaway_kot=" + is_takeaway_kot + ", kot_print_category=" + kot_print_category + ", server_ip=" + server_ip + "]";
    }
}
