/*
 * Opens SetActivity on click, passing the fragment's current userBean as the "userBean" extra so
 * the settings screen starts with that user.
 */
package app.order;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.SetActivity;

/**
 * 功能：设置
 */
public class SettingsClickListener  implements View.OnClickListener{

    public final MineFragment fragment;

    public SettingsClickListener(MineFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.mainActivity, SetActivity.class);
        intent.putExtra("userBean", fragment.userBean);
        fragment.startActivity(intent);
    }
}
