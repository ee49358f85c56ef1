/*
 * Holds one order: code, task_id, user fields, payment type, fee, score, pay_num, fee_total,
 * WeChat Pay and Alipay transaction ids, status and trade_status, timestamps and lock and delete
 * flags, plus chengjieren, is_comment, an array of kid names and a Task object. Every field except
 * kid_name and task is a String, and the accessors only store and return references. toString
 * prints the 20 fields declared first and leaves out chengjieren, is_comment, kid_name and task.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderBean implements Serializable {
    private String id;
    private String code;//订单号
    private String task_id;//发单id
    private String user_id;
    private String username;
    private String mobile;
    private String pay_type;
    /**
     * fee and fee_total are independent strings; nothing computes fee_total from fee, so a caller
     * that changes one must update the other.
     */
    private String fee;
    private String score;
    private String pay_num;
    private String fee_total;
    /**
     * There is one transaction id field per payment channel; both may be filled at once, since
     * nothing ties them to pay_type.
     */
    private String wxpay_transaction_id;
    private String alipay_transaction_id;
    /**
     * status and trade_status are separate text values with no checked link between them.
     */
    private String status;
    private String trade_status;
    private String note;
    private String pay_time;//支付时间
    private String create_time;//创建时间
    /**
     * These flags are kept as text, so an unset flag is null rather than false.
     */
    private String is_lock;
    private String is_delete;

    private String chengjieren;// 承接人信息
    private String is_comment;
    /**
     * Unlike the other fields this is an array; the getter and setter pass the same array object,
     * so changing an element through either one changes the bean.
     */
    private String[] kid_name;
    /**
     * Serializing an OrderBean with a non-null task serializes that object too, which requires
     * Task to be Serializable.
     */
    private Task task;

    public String getAlipay_transaction_id() {
        return alipay_transaction_id;
    }

    public String getChengjieren() {
        return chengjieren;
    }

    public String getCode() {
        return code;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getFee() {
        return fee;
    }

    public String getFee_total() {
        return fee_total;
    }

    public String getId() {
        return id;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public String[] getKid_name() {
        return kid_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNote() {
        return note;
    }

    public String getPay_num() {
        return pay_num;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public Task getTask() {
        return task;
    }

    public String getTask_id() {
        return task_id;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getWxpay_transaction_id() {
        return wxpay_transaction_id;
    }

    public void setAlipay_transaction_id(String alipay_transaction_id) {
        this.alipay_transaction_id = alipay_transaction_id;
    }

    public void setChengjieren(String chengjieren) {
        this.chengjieren = chengjieren;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFee_total(String fee_total) {
        this.fee_total = fee_total;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    /**
     * A null array is stored as null, so callers that iterate the getter's result must check for
     * it first.
     */
    public void setKid_name(String[] kid_name) {
        this.kid_name = kid_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPay_num(String pay_num) {
        this.pay_num = pay_num;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWxpay_transaction_id(String wxpay_transaction_id) {
        this.wxpay_transaction_id = wxpay_transaction_id;
    }

    @Override
    public String toString() {
        // Stops after is_delete. With only id set, the output is OrderBean{id='7', code='null',
        // ...}, each unset field printed as 'null' in quotes.
        return "OrderBean{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", task_id='" + task_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", username='" + username + '\'' +
                ", mobile='" + mobile + '\'' +
                ", pay_type='" + pay_type + '\'' +
                ", fee='" + fee + '\'' +
                ", score='" + score + '\'' +
                ", pay_num='" + pay_num + '\'' +
                ", fee_total='" + fee_total + '\'' +
                ", wxpay_transaction_id='" + wxpay_transaction_id + '\'' +
                ", alipay_transaction_id='" + alipay_transaction_id + '\'' +
                ", status='" + status + '\'' +
                ", trade_status='" + trade_status + '\'' +
                ", note='" + note + '\'' +
                ", pay_time='" + pay_time + '\'' +
                ", create_time='" + create_time + '\'' +
                ", is_lock='" + is_lock + '\'' +
                ", is_delete='" + is_delete + '\'' +
                '}';
    }


}
