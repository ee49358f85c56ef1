/*
 * Reads the add-child form into the activity's kidName, kidClass and kidAge fields and checks
 * them, together with kidGender and schoolAddress, before anything is sent. The confirm dialog
 * opens only when all five are non-empty. Its cancel and confirm buttons get AddKidDismissListener
 * and AddKidSubmitConfirmListener, both built with the same activity and dialog, so the confirm
 * path reads the values stored here.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.util.ClickGuard;
import com.norvalor.tg.activity.AddKidActivity;

/**
 * 添加儿童提交按钮：读取表单，检查后弹出确认框，确认后由 AddKidSubmitConfirmListener 提交。
 */
public class AddKidSubmitListener implements View.OnClickListener {
    public final AddKidActivity activity;

    public AddKidSubmitListener(AddKidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The trimmed text is written back to the activity before any check runs. Input that is
        // only spaces therefore counts as empty, and the fields are updated even when a check
        // fails.
        activity.kidName = activity.nameEdit.getText().toString().trim();
        activity.kidClass = activity.classEdit.getText().toString().trim();
        activity.kidAge = activity.ageEdit.getText().toString().trim();
        // The checks stop at the first empty field, so each tap shows at most one toast.
        if (TextUtils.isEmpty(activity.kidName)) {
            ToastUtil.show(activity, "请输入儿童姓名");
            return;
        }
        if (TextUtils.isEmpty(activity.kidGender)) {
            ToastUtil.show(activity, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(activity.kidAge)) {
            ToastUtil.show(activity, "请输入年龄");
            return;
        }
        if (TextUtils.isEmpty(activity.kidClass)) {
            ToastUtil.show(activity, "请输入班级");
            return;
        }
        if (TextUtils.isEmpty(activity.schoolAddress)) {
            ToastUtil.show(activity, "请选择学校位置");
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "提示";
        dialog.message = "请确认是否添加该儿童";
        dialog.cancelText = "取消";
        dialog.cancelListener = new AddKidDismissListener(activity, dialog);
        dialog.confirmText = "确认";
        dialog.confirmListener = new AddKidSubmitConfirmListener(activity, dialog);
        dialog.show();
    }
}
