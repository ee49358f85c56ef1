/*
 * Holds one order review as eleven private String fields, each null until set and stored exactly
 * as given. Being Serializable lets it be written out as part of an object that holds it, such as
 * OrderDetailBean's commentBean.
 */
package com.norvalor.tg.bean;

import java.io.Serializable;

/**
 * 订单评价, read from data.comment of the order detail reply.
 */
public class CommentBean implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding or
     * removing a field changes it, and data serialized before the change no longer reads back.
     */
    private String id;
    private String user_id;
    private String task_id;
    private String content;
    /**
     * level and status are text, so any numeric or state check must parse or compare strings and
     * allow for null.
     */
    private String level;
    private String order_id;
    private String createtime;
    private String updatetime;
    private String deletetime;
    private String status;
    private String username;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
