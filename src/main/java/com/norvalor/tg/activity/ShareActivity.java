/*
 * Displays a share message made from a fixed prefix, the app download address, an invitation hint
 * and the current user's invite code. The copy button is given only downloadUrl, not the composed
 * text.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import app.ui.action.ShareCopyListener;
import app.ui.action.ShareFinishListener;

public class ShareActivity extends BaseActivity {
    public String downloadUrl = "https://203.0.113.10:8081/uploads/download/app-release.apk";
    public String shareTextPrefix = "【小同学托管APP上线啦，贴心邻居帮你接送小孩，家长放心去上班。下载地址：\ud83d\udc49\ud83c\udffb";
    public String inviteHint = "\ud83d\udc48\ud83c\udffb复制链接到浏览器进行下载安装,邀请码：";
    public String inviteCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        UserBean userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        if (userBean != null) {
            // If no userBean was passed, inviteCode stays null and Java string concatenation shows
            // it as the text "null".
            inviteCode = userBean.getInvite();
        }
        TextView titleView = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(new ShareFinishListener(this));
        TextView tv_url = findViewById(R.id.tv_url);
        // The download address is trimmed before it goes into the displayed text; the copy
        // listener receives it untrimmed.
        tv_url.setText(shareTextPrefix + downloadUrl.trim() + inviteHint + inviteCode + "");
        findViewById(R.id.tv_commit).setOnClickListener(new ShareCopyListener(this,downloadUrl));
    }
}
