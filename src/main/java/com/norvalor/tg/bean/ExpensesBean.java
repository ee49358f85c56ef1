/*
 * Holds one fee entry (id, name, fee, type, admin_id and two timestamps) as Strings with plain
 * accessors, plus a toString that prints all seven.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

public class ExpensesBean implements Serializable {
    private String id;
    private String name;
    /**
     * The amount is kept as text, so summing entries means parsing each fee; a null or non-numeric
     * value fails at that parse, not here.
     */
    private String fee;
    private String type;
    private String admin_id;
    private String createtime;
    private String updatetime;

    public String getAdmin_id() {
        return admin_id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFee() {
        return fee;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and looks the
        // same as the text "null".
        return "ExpensesBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", fee='" + fee + '\'' +
                ", type='" + type + '\'' +
                ", admin_id='" + admin_id + '\'' +
                ", createtime='" + createtime + '\'' +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }
}
