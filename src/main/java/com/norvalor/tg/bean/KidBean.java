/*
 * Holds one child's profile (name, sex, age, class, school, attend and leave values, phone,
 * birthday, coordinates and avatar image) as Strings alongside id and user_id. The accessors only
 * store and return references, with no validation. toString prints fourteen of the seventeen
 * fields, and two empty static nested classes are declared alongside.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

public class KidBean implements Serializable {
    private String id;
    private String user_id;
    private String kid_name;
    private String kid_sex;
    private String kid_age;
    private String kid_class;
    private String kid_school;
    /**
     * attend_school and leave_school are free text; nothing checks their format or their order
     * relative to each other.
     */
    private String attend_school;
    private String leave_school;
    private String school_name;
    private String phone;
    private String birthday;
    /**
     * Latitude and longitude are separate strings and neither is printed by toString, so log
     * output built from it never shows the position.
     */
    private String lat;//纬度
    private String lon;//经度
    private String createtime;
    private String updatetime;
    /**
     * The avatar image is a plain String and is also left out of toString.
     */
    private String header_image; // 头像

    public String getAttend_school() {
        return attend_school;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getHeader_image() {
        return header_image;
    }

    public String getId() {
        return id;
    }

    /**
     * The age is text kept apart from birthday; nothing derives one from the other.
     */
    public String getKid_age() {
        return kid_age;
    }

    public String getKid_class() {
        return kid_class;
    }

    public String getKid_name() {
        return kid_name;
    }

    public String getKid_school() {
        return kid_school;
    }

    public String getKid_sex() {
        return kid_sex;
    }

    public String getLat() {
        return lat;
    }

    public String getLeave_school() {
        return leave_school;
    }

    public String getLon() {
        return lon;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAttend_school(String attend_school) {
        this.attend_school = attend_school;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKid_age(String kid_age) {
        this.kid_age = kid_age;
    }

    public void setKid_class(String kid_class) {
        this.kid_class = kid_class;
    }

    public void setKid_name(String kid_name) {
        this.kid_name = kid_name;
    }

    public void setKid_school(String kid_school) {
        this.kid_school = kid_school;
    }

    public void setKid_sex(String kid_sex) {
        this.kid_sex = kid_sex;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLeave_school(String leave_school) {
        this.leave_school = leave_school;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Prints the fields in declaration order but leaves out lat, lon and header_image; a null
        // field prints as 'null' inside quotes, for example phone='null'.
        return "KidBean{" +
                "id='" + id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", kid_name='" + kid_name + '\'' +
                ", kid_sex='" + kid_sex + '\'' +
                ", kid_age='" + kid_age + '\'' +
                ", kid_class='" + kid_class + '\'' +
                ", kid_school='" + kid_school + '\'' +
                ", attend_school='" + attend_school + '\'' +
                ", leave_school='" + leave_school + '\'' +
                ", school_name='" + school_name + '\'' +
                ", phone='" + phone + '\'' +
                ", birthday='" + birthday + '\'' +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }

    /**
     * Has no fields or methods; because it is a static nested class it holds no link to an
     * enclosing KidBean, so instances can be created and serialized on their own.
     */
    public static class NeedlistBean implements Serializable {
    }

    /**
     * Same shape as NeedlistBean (empty, static and Serializable), so serializing one records only
     * its class.
     */
    public static class RemindlistBean implements Serializable {
    }
}
