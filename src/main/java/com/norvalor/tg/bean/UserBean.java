/*
 * Holds one user record as a flat set of private fields plus three lists of nested beans. They are
 * exposed through one plain getter and setter per field, with no validation, conversion or
 * copying. Every scalar field is a String whatever its name suggests, so numeric and yes/no values
 * arrive as text and any parsing falls to callers. Being Serializable, an instance can go through
 * Java serialization, and toString renders a fixed subset of the fields.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field makes previously serialized instances unreadable.
 */
public final class UserBean implements Serializable {

    /**
     * Every field starts as null except xuanjiaList, so getters can return null until a setter or
     * deserialization fills them.
     */
    private String id;
    private String username;
    private String phone;
    private String sex;
    private String idcard;
    private String bank_no;
    /**
     * Like the other is_ fields this is text, so a test must compare it with equals against a
     * string literal. Using == or a boolean check will not work, since deserialized values are
     * separate String objects.
     */
    private String is_trust;
    private String is_nanny;
    private String is_coach;
    private String is_vip;
    private String is_auth;
    private String is_receive;
    private String receive_status;
    private String banlance;
    /**
     * Kept as text like every other scalar. Converting it to a number is the caller's job, and so
     * is handling a null or malformed value.
     */
    private String lon;
    private String lat;
    private String head_img;
    private String register_time;
    private String update_time;
    private String nick_name;
    private String real_name;
    private String real_phone;
    private String invite;
    private String address;
    private String receive_now;
    private String has_pay_pwd;
    private String is_city;
    private String tycenter;
    private String score;
    private String price;
    private String is_citys;
    private String center_lat;
    private String center_lon;
    private String is_center;
    private String bank_name;
    private String avatar;
    private String is_sqcjr;
    /**
     * kidsList and jichuList default to null, so callers must null-check them before iterating.
     */
    private List<KidBean> kidsList;
    private List<ExpensesBean> jichuList;
    /**
     * The empty default lasts only until setXuanjiaList is called. Passing null there makes
     * getXuanjiaList return null like the other two lists.
     */
    private List<ExpensesBean> xuanjiaList = new java.util.ArrayList<>();//选加费用，登录数据不带，默认空
    /**
     * This field and the ones declared after it through zfht_image are absent from toString, so
     * they never show in its output.
     */
    private String pimage;
    private String jsz_image;
    private String xlz_image;
    private String jkz_image;
    private String ktzp_image;
    private String idcard_front_image;
    private String idcard_back_image;
    private String hour_price;
    private String zfht_image;


    /**
     * Getters return the stored reference as is. For the list getters, changes made through the
     * returned list change this bean.
     */
    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_no() {
        return bank_no;
    }

    /**
     * Returns the raw text: a value like "12.50" stays a String until the caller parses it.
     */
    public String getBanlance() {
        return banlance;
    }

    public String getCenter_lat() {
        return center_lat;
    }

    public String getCenter_lon() {
        return center_lon;
    }

    /**
     * A String, not a boolean, so the result can be null, empty or any other text.
     */
    public String getHas_pay_pwd() {
        return has_pay_pwd;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHour_price() {
        return hour_price;
    }

    public String getId() {
        return id;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getIdcard_back_image() {
        return idcard_back_image;
    }

    public String getIdcard_front_image() {
        return idcard_front_image;
    }

    public String getInvite() {
        return invite;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_center() {
        return is_center;
    }

    public String getIs_city() {
        return is_city;
    }

    public String getIs_citys() {
        return is_citys;
    }

    public String getIs_coach() {
        return is_coach;
    }

    public String getIs_nanny() {
        return is_nanny;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public String getIs_sqcjr() {
        return is_sqcjr;
    }

    public String getIs_trust() {
        return is_trust;
    }

    public String getIs_vip() {
        return is_vip;
    }

    /**
     * Returns the live list, or null when it was never set.
     */
    public List<ExpensesBean> getJichuList() {
        return jichuList;
    }

    public String getJkz_image() {
        return jkz_image;
    }

    public String getJsz_image() {
        return jsz_image;
    }

    /**
     * Returns the live list, or null when it was never set.
     */
    public List<KidBean> getKidsList() {
        return kidsList;
    }

    public String getKtzp_image() {
        return ktzp_image;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPimage() {
        return pimage;
    }

    public String getPrice() {
        return price;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getReal_phone() {
        return real_phone;
    }

    public String getReceive_now() {
        return receive_now;
    }

    public String getReceive_status() {
        return receive_status;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getTycenter() {
        return tycenter;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getUsername() {
        return username;
    }

    public String getXlz_image() {
        return xlz_image;
    }

    /**
     * Non-null until a setter replaces the default list.
     */
    public List<ExpensesBean> getXuanjiaList() {
        return xuanjiaList;
    }

    public String getZfht_image() {
        return zfht_image;
    }

    /**
     * Setters store the argument without checks or copying, so null and empty strings are kept as
     * given.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    /**
     * Accepts any text, including values that are not numbers.
     */
    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setCenter_lat(String center_lat) {
        this.center_lat = center_lat;
    }

    public void setCenter_lon(String center_lon) {
        this.center_lon = center_lon;
    }

    public void setHas_pay_pwd(String has_pay_pwd) {
        this.has_pay_pwd = has_pay_pwd;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHour_price(String hour_price) {
        this.hour_price = hour_price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcard_back_image(String idcard_back_image) {
        this.idcard_back_image = idcard_back_image;
    }

    public void setIdcard_front_image(String idcard_front_image) {
        this.idcard_front_image = idcard_front_image;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void setIs_center(String is_center) {
        this.is_center = is_center;
    }

    public void setIs_city(String is_city) {
        this.is_city = is_city;
    }

    public void setIs_citys(String is_citys) {
        this.is_citys = is_citys;
    }

    public void setIs_coach(String is_coach) {
        this.is_coach = is_coach;
    }

    public void setIs_nanny(String is_nanny) {
        this.is_nanny = is_nanny;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public void setIs_sqcjr(String is_sqcjr) {
        this.is_sqcjr = is_sqcjr;
    }

    public void setIs_trust(String is_trust) {
        this.is_trust = is_trust;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to it show up here.
     */
    public void setJichuList(List<ExpensesBean> jichuList) {
        this.jichuList = jichuList;
    }

    public void setJkz_image(String jkz_image) {
        this.jkz_image = jkz_image;
    }

    public void setJsz_image(String jsz_image) {
        this.jsz_image = jsz_image;
    }

    /**
     * Same sharing as setJichuList: the bean holds the caller's list itself.
     */
    public void setKidsList(List<KidBean> kidsList) {
        this.kidsList = kidsList;
    }

    public void setKtzp_image(String ktzp_image) {
        this.ktzp_image = ktzp_image;
    }

    /**
     * Stored as given; nothing checks that it parses as a number.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPimage(String pimage) {
        this.pimage = pimage;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setReal_phone(String real_phone) {
        this.real_phone = real_phone;
    }

    public void setReceive_now(String receive_now) {
        this.receive_now = receive_now;
    }

    public void setReceive_status(String receive_status) {
        this.receive_status = receive_status;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTycenter(String tycenter) {
        this.tycenter = tycenter;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXlz_image(String xlz_image) {
        this.xlz_image = xlz_image;
    }

    /**
     * Replaces the empty default entirely, and null is accepted.
     */
    public void setXuanjiaList(List<ExpensesBean> xuanjiaList) {
        this.xuanjiaList = xuanjiaList;
    }

    /**
     * Changes a field that toString never prints.
     */
    public void setZfht_image(String zfht_image) {
        this.zfht_image = zfht_image;
    }

    /**
     * Covers 29 of the 49 fields: those declared from id through has_pay_pwd, plus the three
     * lists. New fields must be added here by hand to be printed. Scalars are wrapped in single
     * quotes, so a null prints as 'null'. Lists print through their own toString, so the default
     * xuanjiaList shows as [] and an unset kidsList shows as null without quotes.
     */
    @Override
    public String toString() {
        // The order differs from the declarations: the three lists come right after nick_name,
        // before real_name.
        return "UserBean{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", sex='" + sex + '\'' +
                ", idcard='" + idcard + '\'' +
                ", bank_no='" + bank_no + '\'' +
                ", is_trust='" + is_trust + '\'' +
                ", is_nanny='" + is_nanny + '\'' +
                ", is_coach='" + is_coach + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", is_auth='" + is_auth + '\'' +
                ", is_receive='" + is_receive + '\'' +
                ", receive_status='" + receive_status + '\'' +
                ", banlance='" + banlance + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", head_img='" + head_img + '\'' +
                ", register_time='" + register_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", kidsList=" + kidsList +
                ", jichuList=" + jichuList +
                ", xuanjiaList=" + xuanjiaList +
                ", real_name='" + real_name + '\'' +
                ", real_phone='" + real_phone + '\'' +
                ", invite='" + invite + '\'' +
                ", address='" + address + '\'' +
                ", receive_now='" + receive_now + '\'' +
                ", has_pay_pwd='" + has_pay_pwd + '\'' +
                '}';
    }
}
