/*
 * Mutable holder for one push message's fields, with a getter and setter for each field so a
 * receiver can fill it piece by piece. The int fields read 0 until set, and the String fields read
 * null.
 */
package com.cymetec.pointcenter.cls;

/**
 * 一則推播的欄位.
 */
public class GCMReceiveFields {
    private String pcontent;
    private int pkind;
    private int taskdata;
    private int tasktype;
    private String ptitle;
    private String url;
    private String pimgurl;

    public String getPcontent() {
        return pcontent;
    }

    public void setPcontent(String pcontent) {
        this.pcontent = pcontent;
    }

    public int getPkind() {
        return pkind;
    }

    public void setPkind(int pkind) {
        this.pkind = pkind;
    }

    public int getTaskdata() {
        return taskdata;
    }

    public void setTaskdata(int taskdata) {
        this.taskdata = taskdata;
    }

    public int getTasktype() {
        return tasktype;
    }

    public void setTasktype(int tasktype) {
        this.tasktype = tasktype;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPimgurl() {
        return pimgurl;
    }

    public void setPimgurl(String pimgurl) {
        this.pimgurl = pimgurl;
    }
}
