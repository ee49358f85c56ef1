/*
 * Holds one wallet-log row as eight private String fields, each null until its setter runs.
 * Nothing is parsed or checked, so values come back exactly as they were set.
 */
package com.norvalor.tg.bean;

/**
 * 账户明细: one row of the wallet log. type "1" is income, anything else an expense.
 */
public class AccountDetailBean {
    private String id;
    private String order_no;
    private String user_id;
    /**
     * The income rule in the class note matches only the exact text "1". A null, "01" or " 1" all
     * fall into the expense case.
     */
    private String type;
    /**
     * number is a string, so any sum needs parsing and a null check first.
     */
    private String number;
    private String account;
    private String remark;
    private String createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
