/*
 * Holds one caretaker's user record as 58 private String fields, each read through a getter,
 * written through a setter, or both. With only the implicit constructor, every field starts null
 * and stays null until its setter runs. No value is trimmed, parsed or checked, so numbers, flags
 * and times come back as exactly the text that was set. Any conversion is left to callers.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

/**
 * 托管承接人: one caretaker row as the server returns its user record.
 * Serializable because it is passed as the Intent extra "receiveBean".
 */
public class ReceiveBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field changes it, and data serialized before such a change can no longer be
     * read back.
     */
    private String id;
    private String group_id;
    private String username;
    private String nickname;
    private String password;
    private String salt;
    private String email;
    /**
     * Kept as text, so a leading zero or plus sign in the value survives.
     */
    private String mobile;
    private String avatar;
    /**
     * level and score are strings, so they compare as text: "10" sorts before "9" unless both are
     * parsed to numbers first.
     */
    private String level;
    private String bio;
    private String successions;
    private String maxsuccessions;
    private String loginfailure;
    private String gender;
    private String birthday;
    /**
     * money is text too. "0.10" and "0.1" are different strings for the same amount, so equality
     * checks need parsing.
     */
    private String money;
    private String score;
    private String prevtime;
    private String logintime;
    private String loginip;
    private String joinip;
    private String jointime;
    /**
     * createtime and the other time fields are stored unformatted. Comparing them as text orders
     * them correctly only when all share one fixed-width format.
     */
    private String createtime;
    private String updatetime;
    private String token;
    /**
     * status, verification and receive_status are independent fields; setting one never changes
     * another.
     */
    private String status;
    private String verification;
    /**
     * is_trust, is_vip, is_auth, is_receive and is_crime are strings, not booleans. Test one by
     * calling equals on a string literal with the field as the argument, which returns false for
     * null instead of throwing.
     */
    private String is_trust;
    /**
     * age and birthday are stored separately, so setting birthday does not recompute age.
     */
    private String age;
    /**
     * lon/lat and userlon/userlat are two independent pairs; setting one pair leaves the other
     * untouched.
     */
    private String lon;
    private String lat;
    private String idcard;
    /**
     * province, city, area and address are separate strings. Nothing here joins them, and setting
     * address leaves the other three unchanged.
     */
    private String province;
    private String city;
    private String area;
    private String bank_no;
    private String is_vip;
    private String is_auth;
    private String is_receive;
    private String receive_status;
    private String real_name;
    private String real_phone;
    private String idcard_front;
    private String idcard_back;
    private String invite;
    private String address;
    private String receive_now;
    private String has_pay_pwd;
    /**
     * juli holds only what was set; nothing here derives it from either coordinate pair.
     */
    private String juli;
    private String userlon;
    private String userlat;
    private String is_crime;
    /**
     * The five _image fields each hold one string and are independent of each other. Null or empty
     * values are stored as given.
     */
    private String jsz_image;
    private String ktzp_image;
    private String xlz_image;
    private String zfht_image;
    private String jkz_image;

    /**
     * Getters return the stored reference itself, or null for a field that was never set.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters assign directly with no trim or null check. Passing null clears the field, and an
     * empty string is kept as empty.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setSuccessions(String successions) {
        this.successions = successions;
    }

    public void setMaxsuccessions(String maxsuccessions) {
        this.maxsuccessions = maxsuccessions;
    }

    public void setLoginfailure(String loginfailure) {
        this.loginfailure = loginfailure;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setPrevtime(String prevtime) {
        this.prevtime = prevtime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public void setLoginip(String loginip) {
        this.loginip = loginip;
    }

    public void setJoinip(String joinip) {
        this.joinip = joinip;
    }

    public void setJointime(String jointime) {
        this.jointime = jointime;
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

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVerification(String verification) {
        this.verification = verification;
    }

    /**
     * Returns the raw text, so a caller's check has to handle null as well as every string value
     * the record might carry.
     */
    public String getIs_trust() {
        return is_trust;
    }

    public void setIs_trust(String is_trust) {
        this.is_trust = is_trust;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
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

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBank_no() {
        return bank_no;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public String getReceive_status() {
        return receive_status;
    }

    public void setReceive_status(String receive_status) {
        this.receive_status = receive_status;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setReal_phone(String real_phone) {
        this.real_phone = real_phone;
    }

    public void setIdcard_front(String idcard_front) {
        this.idcard_front = idcard_front;
    }

    public void setIdcard_back(String idcard_back) {
        this.idcard_back = idcard_back;
    }

    public String getInvite() {
        return invite;
    }

    public void setInvite(String invite) {
        this.invite = invite;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setReceive_now(String receive_now) {
        this.receive_now = receive_now;
    }

    public void setHas_pay_pwd(String has_pay_pwd) {
        this.has_pay_pwd = has_pay_pwd;
    }

    /**
     * Returns juli as stored; later calls to setLon, setLat, setUserlon or setUserlat do not
     * change it.
     */
    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getUserlon() {
        return userlon;
    }

    public void setUserlon(String userlon) {
        this.userlon = userlon;
    }

    public String getUserlat() {
        return userlat;
    }

    public void setUserlat(String userlat) {
        this.userlat = userlat;
    }

    public String getIs_crime() {
        return is_crime;
    }

    public void setIs_crime(String is_crime) {
        this.is_crime = is_crime;
    }

    public String getJsz_image() {
        return jsz_image;
    }

    public void setJsz_image(String jsz_image) {
        this.jsz_image = jsz_image;
    }

    public String getKtzp_image() {
        return ktzp_image;
    }

    public void setKtzp_image(String ktzp_image) {
        this.ktzp_image = ktzp_image;
    }

    public String getXlz_image() {
        return xlz_image;
    }

    public void setXlz_image(String xlz_image) {
        this.xlz_image = xlz_image;
    }

    public String getZfht_image() {
        return zfht_image;
    }

    public void setZfht_image(String zfht_image) {
        this.zfht_image = zfht_image;
    }

    public String getJkz_image() {
        return jkz_image;
    }

    public void setJkz_image(String jkz_image) {
        this.jkz_image = jkz_image;
    }
}
