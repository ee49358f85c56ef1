/*
 * Checks the release form held by ReleaseActivity when submit is tapped. If every check passes, it
 * writes the derived request fields back into that activity and opens a confirmation dialog. The
 * checks run in a fixed order: kids present, kid selected, care type, service type, date validity,
 * then the time ranges for the service type. The first failing check shows a toast and stops.
 * After the checks it builds the time range strings, a comma list of selected tag numbers, the
 * remark, and the basic and optional fee id lists, then attaches ReleaseDismissListener and
 * ReleaseConfirmListener to the dialog.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import action.TagChecker;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.util.ClickGuard;
import com.norvalor.tg.activity.ReleaseActivity;
import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;

import java.util.List;

public class ReleaseSubmitListener implements View.OnClickListener {
    public final ReleaseActivity activity;

    public ReleaseSubmitListener(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;

        List<KidBean> kidList = activity.kidList;
        // A null list and an empty list get the same message, and this check comes before the
        // selection check, so selectedKidId is read only when at least one kid exists.
        if (kidList == null || kidList.size() == 0) {
            ToastUtil.show(activity, "还没有添加小孩，请先添加");
            return;
        }
        if (TextUtils.isEmpty(activity.selectedKidId)) {
            ToastUtil.show(activity, "还没有选择小孩，请先选择");
            return;
        }
        if (TextUtils.isEmpty(activity.careType)) {
            ToastUtil.show(activity, "还没有选择需求类型，请先选择");
            return;
        }
        if (TextUtils.isEmpty(activity.serviceType)) {
            ToastUtil.show(activity, "还没有选择服务类型，请先选择");
            return;
        }
        // dateValid is read as the activity already set it. When it is false, none of the fields
        // below are written and only the past-date toast appears.
        if (activity.dateValid) {
            // Service type "1" needs all four times. For example, pickup start "8:00" and end
            // "9:00" give pickupTime "8:00-9:00", and the return range is joined the same way.
            if (TextUtils.equals(activity.serviceType, "1")) {
                if (TextUtils.isEmpty(activity.pickupStartTime)
                    || TextUtils.isEmpty(activity.returnStartTime)
                    || TextUtils.isEmpty(activity.pickupEndTime)
                    || TextUtils.isEmpty(activity.returnEndTime)) {
                    ToastUtil.show(activity, "时间段不能为空，请重新先选择");
                    return;
                }
                activity.pickupTime = activity.pickupStartTime + "-" + activity.pickupEndTime;
                activity.returnTime = activity.returnStartTime + "-" + activity.returnEndTime;

            } else if (TextUtils.equals(activity.serviceType, "2")) {
                if (TextUtils.isEmpty(activity.pickupStartTime) || TextUtils.isEmpty(activity.pickupEndTime)) {
                    ToastUtil.show(activity, "接走时间段不能为空，请重新先选择");
                    return;
                }
                // The unused range gets a single space, not an empty string. Any other service
                // type leaves pickupTime and returnTime as they were.
                activity.returnTime = " ";
                activity.pickupTime = activity.pickupStartTime + "-" + activity.pickupEndTime;

            } else if (TextUtils.equals(activity.serviceType, "3")) {
                if (TextUtils.isEmpty(activity.returnStartTime)
                        || TextUtils.isEmpty(activity.returnEndTime)) {
                    ToastUtil.show(activity, "接回时间段不能为空，请重新先选择");
                    return;
                }
                activity.pickupTime = " ";
                activity.returnTime = activity.returnStartTime + "-" + activity.returnEndTime;
            }

            // Comma-separated numbers of the selected tags
            String extraTag = "";
            // Tags are checked in order 1 to 4, so the list is always ascending. Selecting tags 2
            // and 4 gives "2,4", and selecting none leaves an empty string.
            if (TagChecker.hasTag(activity.tagView1, "select")) {
                extraTag = "1";
            }
            if (TagChecker.hasTag(activity.tagView2, "select")) {
                if (TextUtils.isEmpty(extraTag))
                    extraTag = "2";
                else
                    extraTag = extraTag + ",2";
            }
            if (TagChecker.hasTag(activity.tagView3, "select")) {
                if (TextUtils.isEmpty(extraTag))
                    extraTag = "3";
                else
                    extraTag = extraTag + ",3";
            }
            if (TagChecker.hasTag(activity.tagView4, "select")) {
                if (TextUtils.isEmpty(extraTag))
                    extraTag = "4";
                else
                    extraTag = extraTag + ",4";
            }

            activity.tagText = extraTag;
            // The remark text is stored in remark, which the request sends as "notes".
            activity.remark = activity.remarkEdit.getText().toString();

            // Only entries of type "1" with a non-empty id are joined. A comma is added only when
            // the builder already holds text, so ids "5" and "9" give "5,9". A null expenseList
            // would throw here.
            List<ExpensesBean> expensesBeans = activity.expenseList;
            StringBuilder basicFeeIds = new StringBuilder();
            for (int i = 0; i < expensesBeans.size(); i++) {
                ExpensesBean bean = expensesBeans.get(i);
                if (!TextUtils.equals(bean.getType(), "1")) continue;
                String id = expensesBeans.get(i).getId();
                if (TextUtils.isEmpty(id)) continue;
                if (!TextUtils.isEmpty(basicFeeIds.toString())) {
                    basicFeeIds.append(",");
                }
                basicFeeIds.append(id);
            }
            activity.basicFeeIds = basicFeeIds.toString();

            // Optional fees come from the price adapter's items rather than expenseList. They need
            // type "2" and admin id "1". Unlike the basic fees, the id itself is not checked for
            // emptiness.
            List<ExpensesBean> items = activity.priceAdapter.items;
            StringBuilder optionalFeeIds = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                ExpensesBean bean = items.get(i);
                if (!TextUtils.equals(bean.getType(), "2")) continue;
                String optionId = items.get(i).getId();
                String adminId = items.get(i).getAdmin_id();
                if (!TextUtils.equals("1", adminId)) continue;
                if (!TextUtils.isEmpty(optionalFeeIds.toString())) {
                    optionalFeeIds.append(",");
                }
                optionalFeeIds.append(optionId);
            }
            activity.optionalFeeIds = optionalFeeIds.toString();

            String hintMsg;
            // Here pageType "create" changes only the prompt. ReleaseConfirmListener uses the same
            // value to pick the endpoint.
            if (TextUtils.equals(activity.pageType, "create")) {
                hintMsg = "确认后，即双方承认已沟通并线下见面，弹框消失后开始向承接人发起订单？";
            } else {
                hintMsg = "请检查是否无误，确认后将发布需求？";
            }

            // Title, message, button texts and listeners are all set before show(). Both listeners
            // receive this activity and this same dialog instance.
            MessageDialog dialog = new MessageDialog(activity);
            dialog.title = "温馨提示";
            dialog.message = hintMsg;
            ReleaseDismissListener dismiss = new ReleaseDismissListener(activity, dialog);
            dialog.cancelText = "取消";
            dialog.cancelListener = dismiss;
            ReleaseConfirmListener confirm = new ReleaseConfirmListener(activity, dialog);
            dialog.confirmText = "确认";
            dialog.confirmListener = confirm;
            dialog.show();
        } else {
            // Reached only when dateValid is false, after the kid, care type and service type
            // checks have all passed.
            ToastUtil.show(activity, "不能选择今天以前的时间，请重新先选择");
        }
    }
}
