/*
 * Holds one person's ID-card, bank-card, location, flag, remark and image fields as 29 Strings,
 * each with a getter and a setter, and nothing else. There is no constructor beyond the default
 * one, no validation and no conversion. Every field starts null, and each setter stores exactly
 * the reference it receives, so null, empty or malformed text passes through unchanged. The class
 * is Serializable with no declared serialVersionUID, so the runtime derives one from the class
 * shape; adding, removing or retyping a field makes earlier serialized forms unreadable.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

/**
 * Field and accessor names keep their underscores (getAdmin_id, getIs_auth); any code that maps
 * data onto this bean by name depends on these exact spellings.
 */
public class AuthBean implements Serializable {
    private String address;
    private String admin_id;
    /**
     * age and birthday are stored independently and nothing here keeps them consistent, so a
     * caller that changes one must update the other itself.
     */
    private String age;
    /**
     * Kept as text so leading zeros and long digit runs survive; no length or checksum test is
     * applied.
     */
    private String bank_no;//银行卡号
    private String birthday;
    private String city;
    private String cjrbh_remarks;
    /**
     * Timestamps are opaque text with no enforced format, so comparing two of them as strings only
     * orders them correctly if every writer uses the same fixed-width format.
     */
    private String createtime;
    private String gender;
    private String id;
    /**
     * Stored as given: a trailing letter or a leading zero is kept because nothing parses the
     * value.
     */
    private String idcard; // 身份证号
    /**
     * The two ID-card image fields hold whatever string their setters receive; this class neither
     * loads nor checks them.
     */
    private String idcard_back_image; // 身份证背面
    private String idcard_front_image; // 身份证正面
    /**
     * This and the following is_ flags are Strings, not booleans, so callers compare text values,
     * and an unset flag is null rather than false.
     */
    private String is_auth; // 是否实名认证
    private String is_crime;
    private String is_receive;
    private String is_trust;
    private String jkz_image;
    private String jsz_image;
    private String ktzp_image;
    /**
     * Latitude and longitude are separate strings; a caller needing a position must parse both,
     * and either one may be null on its own.
     */
    private String p_lat; // 纬度
    private String p_lon; // 经度
    private String pimage;
    private String real_name; // 姓名
    private String smbh_remarks;
    private String updatetime;
    private String user_id;
    private String xlz_image;
    private String zfht_image;

    public String getAddress() {
        return address;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public String getAge() {
        return age;
    }

    public String getBank_no() {
        return bank_no;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getCjrbh_remarks() {
        return cjrbh_remarks;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getGender() {
        return gender;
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

    /**
     * A null result means the flag was never set or was set to null; it is not a negative answer.
     */
    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_crime() {
        return is_crime;
    }

    public String getIs_receive() {
        return is_receive;
    }

    public String getIs_trust() {
        return is_trust;
    }

    public String getJkz_image() {
        return jkz_image;
    }

    public String getJsz_image() {
        return jsz_image;
    }

    public String getKtzp_image() {
        return ktzp_image;
    }

    /**
     * Gives back the stored text unparsed: a value set as "30.5" comes back as "30.5", not as a
     * number.
     */
    public String getP_lat() {
        return p_lat;
    }

    public String getP_lon() {
        return p_lon;
    }

    public String getPimage() {
        return pimage;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getSmbh_remarks() {
        return smbh_remarks;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getXlz_image() {
        return xlz_image;
    }

    public String getZfht_image() {
        return zfht_image;
    }

    /**
     * Each setter assigns the reference directly; passing null clears the field, and no other
     * field or listener is touched.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCjrbh_remarks(String cjrbh_remarks) {
        this.cjrbh_remarks = cjrbh_remarks;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void setIs_crime(String is_crime) {
        this.is_crime = is_crime;
    }

    public void setIs_receive(String is_receive) {
        this.is_receive = is_receive;
    }

    public void setIs_trust(String is_trust) {
        this.is_trust = is_trust;
    }

    public void setJkz_image(String jkz_image) {
        this.jkz_image = jkz_image;
    }

    public void setJsz_image(String jsz_image) {
        this.jsz_image = jsz_image;
    }

    public void setKtzp_image(String ktzp_image) {
        this.ktzp_image = ktzp_image;
    }

    /**
     * No range check is made, so a latitude of "200" or "abc" is stored as given.
     */
    public void setP_lat(String p_lat) {
        this.p_lat = p_lat;
    }

    public void setP_lon(String p_lon) {
        this.p_lon = p_lon;
    }

    public void setPimage(String pimage) {
        this.pimage = pimage;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setSmbh_remarks(String smbh_remarks) {
        this.smbh_remarks = smbh_remarks;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setXlz_image(String xlz_image) {
        this.xlz_image = xlz_image;
    }

    public void setZfht_image(String zfht_image) {
        this.zfht_image = zfht_image;
    }
}
