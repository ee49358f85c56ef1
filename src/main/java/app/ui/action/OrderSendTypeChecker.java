package app.ui.action;

import android.text.TextUtils;

import com.norvalor.tg.bean.OrderDetailBean;

/**
 * 订单任务类型判断辅助。
 */
public final class OrderSendTypeChecker {

    /**
     * 判断订单任务类型是否为指定类型。
     *
     * @param orderDetail 订单详情
     * @param type        任务类型（如 "3", "4", "5", "6"）
     * @return true 表示类型匹配
     */
    public static boolean isSendType(OrderDetailBean orderDetail, String type) {
        // Throws if the order or its task is null. A null type matches only a null send type.
        String sendType = orderDetail.getTask().getSend_type();
        return TextUtils.equals(type, sendType);
    }
}
