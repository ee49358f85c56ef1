/*
 * Logs the user out. It removes the saved userBean entry from the rider_pref preferences, finishes
 * MainActivity, and starts LoginActivity through the fragment.
 */
package app.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.norvalor.tg.activity.LoginActivity;

/**
 * 功能：退出登录
 */
public class LogoutClickListener implements View.OnClickListener {

    public final MineFragment fragment;

    public LogoutClickListener(MineFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        //退出
        SharedPreferences.Editor edit = fragment.mainActivity.getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit();
        edit.remove("userBean");
        // apply writes the removal in the background without blocking the click.
        edit.apply();
        fragment.mainActivity.finish();
        // finish only schedules the activity's close, so the fragment can still start
        // LoginActivity.
        fragment.startActivity(new Intent(fragment.mainActivity, LoginActivity.class));
    }


}
