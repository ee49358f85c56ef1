package app.ui.action;

import com.norvalor.tg.bean.NeedOrFreeBean;

/**
 * 详情列表的一行: a row with its label set; the caller sets the value.
 */
public final class NeedOrFreeBeanFactory {

    public static NeedOrFreeBean create(String key) {
        NeedOrFreeBean bean = new NeedOrFreeBean();
        bean.setKey(key);
        return bean;
    }
}
