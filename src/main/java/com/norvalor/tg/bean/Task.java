/*
 * Holds one need record as 31 private String fields with getters and setters. Each field is null
 * until set and is stored without parsing. Being Serializable lets an object that holds it be
 * serialized with it included. children and the two fee-detail fields are plain strings here but
 * lists in OrderDetailBean, so turning one into the other needs a separate parse.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

/**
 * 发单 (the need an order belongs to), read from data.task of the order replies.
 * Serializable because OrderBean holds it.
 */
public class Task implements Serializable {
    /**
     * No serialVersionUID is declared, so changing the set of fields changes the derived one. Data
     * serialized before such a change no longer reads back.
     */
    private String id;
    private String user_id;
    private String need_type;
    private String send_type;
    private String type;
    /**
     * labeldata, json and fee_json keep whatever string was set; nothing here reads structure out
     * of them.
     */
    private String labeldata;
    private String title;
    private String notes;
    /**
     * images is a single string; this class does no splitting.
     */
    private String images;
    private String city;
    private String lon;
    private String lat;
    private String json;
    private String fee_json;
    /**
     * status and state are separate fields; setting one never changes the other.
     */
    private String status;
    private String children;
    private String jichu_free_detail;
    private String xuanjia_free_detail;
    /**
     * price is text, so "9" sorts after "10" when compared as strings. Parse it before comparing
     * or summing, and handle null.
     */
    private String price;
    private String workrange;
    /**
     * starttime and backtime are stored unformatted. String comparison orders them correctly only
     * if both use one fixed-width format.
     */
    private String starttime;
    private String backtime;
    private String createtime;
    private String updatetime;
    private String deletetime;
    private String state;
    private String username;
    private String mobile;
    /**
     * parent_lon and parent_lat are independent of lon and lat; setting one pair leaves the other
     * as it was.
     */
    private String parent_lon;
    private String parent_lat;
    private String address;

    /**
     * Getters return the stored reference, or null when the field was never set.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters assign without trimming or checks, so null clears the field.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNeed_type() {
        return need_type;
    }

    public void setNeed_type(String need_type) {
        this.need_type = need_type;
    }

    public String getSend_type() {
        return send_type;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabeldata() {
        return labeldata;
    }

    public void setLabeldata(String labeldata) {
        this.labeldata = labeldata;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getFee_json() {
        return fee_json;
    }

    public void setFee_json(String fee_json) {
        this.fee_json = fee_json;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the raw string. OrderDetailBean's List<KidBean> children is a separate, typed field,
     * and nothing here fills it.
     */
    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public void setJichu_free_detail(String jichu_free_detail) {
        this.jichu_free_detail = jichu_free_detail;
    }

    public void setXuanjia_free_detail(String xuanjia_free_detail) {
        this.xuanjia_free_detail = xuanjia_free_detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getWorkrange() {
        return workrange;
    }

    public void setWorkrange(String workrange) {
        this.workrange = workrange;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getBacktime() {
        return backtime;
    }

    public void setBacktime(String backtime) {
        this.backtime = backtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setDeletetime(String deletetime) {
        this.deletetime = deletetime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setParent_lon(String parent_lon) {
        this.parent_lon = parent_lon;
    }

    public void setParent_lat(String parent_lat) {
        this.parent_lat = parent_lat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
