/*
 * Holds one posted need: its need, send and general types, title, notes, images, city,
 * coordinates, price, work range, start and back times, status fields, username and mobile, plus a
 * KidBean list and two ExpensesBean lists. Every scalar field is a String, and the class only
 * stores and returns references, with no parsing or checks. toString prints 26 of the 38 fields
 * and renders childrenlist through each KidBean's own toString, so its output nests. Serializing
 * an instance also serializes the lists and every bean in them.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;
import java.util.List;

public class NeedListBean implements Serializable {
    private String id;
    private String user_id;
    private String need_type;
    private String send_type;
    private String type;
    private String labeldata;
    private String title; // 标题
    private String notes; // 备注
    /**
     * A single String; this class never splits it, so any several addresses packed inside must be
     * separated by the caller.
     */
    private String images; // 图片地址
    private String city; // 城市
    /**
     * Three coordinate pairs are kept apart: lon/lat, userlon/userlat and parent_lon/parent_lat.
     * Nothing here links them or derives one pair from another, and only lon/lat appear in
     * toString.
     */
    private String lon; // 经度
    private String lat; // 纬度
    /**
     * Held as raw text, like freeJson and xqJson; this class never parses any of them, so
     * malformed content is only noticed by whoever reads it.
     */
    private String json;
    /**
     * children is a String while childrenlist holds KidBean objects; they are set through separate
     * setters and nothing keeps them in step.
     */
    private String children;
    /**
     * The price is text; no currency, decimal or sign rules are applied.
     */
    private String price;
    private String workrange; // 工作范围
    /**
     * starttime and backtime are unchecked text, so nothing ensures that one comes before the
     * other.
     */
    private String starttime; // 开始时间
    private String backtime;
    private String createtime;
    private String updatetime;
    private String deletetime;
    /**
     * status and state are distinct fields with their own accessors; neither one constrains the
     * other.
     */
    private String status;
    private String state;
    private String username;
    private String userlon; // 经度
    private String userlat; // 纬度
    private String mobile; // 联系方式
    private String address;
    private String juli;
    /**
     * The list reference is stored as given. For this bean to serialize, the concrete list must be
     * Serializable (ArrayList is), and since no copy is taken, changes made through the caller's
     * list show up here.
     */
    private List<KidBean> childrenlist;
    /**
     * jichuList and xuanjiaList both hold ExpensesBean entries, and neither is printed by
     * toString.
     */
    private List<ExpensesBean> jichuList;
    private List<ExpensesBean> xuanjiaList;
    private String kid_id;
    private String parent_lon;
    private String parent_lat;
    private String score;
    private String freeJson;
    private String xqJson;

    public String getAddress() {
        return address;
    }

    public String getBacktime() {
        return backtime;
    }

    public String getChildren() {
        return children;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this bean's children; the
     * result is null if the list was never set.
     */
    public List<KidBean> getChildrenlist() {
        return childrenlist;
    }

    public String getCity() {
        return city;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDeletetime() {
        return deletetime;
    }

    public String getFreeJson() {
        return freeJson;
    }

    public String getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    /**
     * Hands out the same list object the setter received, with no copy and no empty default.
     */
    public List<ExpensesBean> getJichuList() {
        return jichuList;
    }

    public String getJson() {
        return json;
    }

    public String getJuli() {
        return juli;
    }

    public String getKid_id() {
        return kid_id;
    }

    public String getLabeldata() {
        return labeldata;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNeed_type() {
        return need_type;
    }

    public String getNotes() {
        return notes;
    }

    public String getParent_lat() {
        return parent_lat;
    }

    public String getParent_lon() {
        return parent_lon;
    }

    public String getPrice() {
        return price;
    }

    public String getScore() {
        return score;
    }

    public String getSend_type() {
        return send_type;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getState() {
        return state;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserlat() {
        return userlat;
    }

    public String getUserlon() {
        return userlon;
    }

    public String getUsername() {
        return username;
    }

    public String getWorkrange() {
        return workrange;
    }

    public String getXqJson() {
        return xqJson;
    }

    public List<ExpensesBean> getXuanjiaList() {
        return xuanjiaList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBacktime(String backtime) {
        this.backtime = backtime;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    /**
     * Keeps the caller's list reference, so a later clear() on that list empties this bean's
     * children too.
     */
    public void setChildrenlist(List<KidBean> childrenlist) {
        this.childrenlist = childrenlist;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDeletetime(String deletetime) {
        this.deletetime = deletetime;
    }

    public void setFreeJson(String freeJson) {
        this.freeJson = freeJson;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setJichuList(List<ExpensesBean> jichuList) {
        this.jichuList = jichuList;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public void setKid_id(String kid_id) {
        this.kid_id = kid_id;
    }

    public void setLabeldata(String labeldata) {
        this.labeldata = labeldata;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeed_type(String need_type) {
        this.need_type = need_type;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setParent_lat(String parent_lat) {
        this.parent_lat = parent_lat;
    }

    public void setParent_lon(String parent_lon) {
        this.parent_lon = parent_lon;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSend_type(String send_type) {
        this.send_type = send_type;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUserlat(String userlat) {
        this.userlat = userlat;
    }

    public void setUserlon(String userlon) {
        this.userlon = userlon;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkrange(String workrange) {
        this.workrange = workrange;
    }

    public void setXqJson(String xqJson) {
        this.xqJson = xqJson;
    }

    public void setXuanjiaList(List<ExpensesBean> xuanjiaList) {
        this.xuanjiaList = xuanjiaList;
    }

    @Override
    public String toString() {
        // Scalar fields are quoted but childrenlist is not: a list holding one KidBean prints as
        // childrenlist=[KidBean{id='...', ...}], and an unset list prints as childrenlist=null.
        // Left out are userlon, userlat, mobile, address, juli, jichuList, xuanjiaList,
        // parent_lon, parent_lat, score, freeJson and xqJson.
        return "NeedListBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", kid_id='" + kid_id + '\'' +
                ", need_type='" + need_type + '\'' +
                ", send_type='" + send_type + '\'' +
                ", type='" + type + '\'' +
                ", labeldata='" + labeldata + '\'' +
                ", title='" + title + '\'' +
                ", notes='" + notes + '\'' +
                ", images='" + images + '\'' +
                ", city='" + city + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", json='" + json + '\'' +
                ", children='" + children + '\'' +
                ", price='" + price + '\'' +
                ", workrange='" + workrange + '\'' +
                ", starttime='" + starttime + '\'' +
                ", backtime='" + backtime + '\'' +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", deletetime='" + deletetime + '\'' +
                ", status='" + status + '\'' +
                ", state='" + state + '\'' +
                ", username='" + username + '\'' +
                ", childrenlist=" + childrenlist +
                '}';
    }
}
