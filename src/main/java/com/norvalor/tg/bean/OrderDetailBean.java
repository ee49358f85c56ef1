/*
 * Adds to OrderBean the nested parts of an order detail: a CommentBean, a KidBean list and two
 * ExpensesBean lists, each null until its setter runs.
 */
package com.norvalor.tg.bean;

import java.util.List;

/**
 * 订单详情: an order with its comment, children and the two fee lists.
 */
public class OrderDetailBean extends OrderBean {
    private CommentBean commentBean;
    private List<KidBean> children;
    private List<ExpensesBean> jichu_free_detail;
    private List<ExpensesBean> xuanjia_free_detail;

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public List<KidBean> getChildren() {
        return children;
    }

    /**
     * Setters store the given list reference without copying, so later changes to that list show
     * through here.
     */
    public void setChildren(List<KidBean> children) {
        this.children = children;
    }

    public void setJichu_free_detail(List<ExpensesBean> jichu_free_detail) {
        this.jichu_free_detail = jichu_free_detail;
    }

    public void setXuanjia_free_detail(List<ExpensesBean> xuanjia_free_detail) {
        this.xuanjia_free_detail = xuanjia_free_detail;
    }
}
