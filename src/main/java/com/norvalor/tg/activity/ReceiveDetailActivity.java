/*
 * Fills a detail screen from the ReceiveBean and UserBean passed in the launching Intent, binding
 * each view once in onCreate. Coded fields such as gender, level and is_trust are mapped to fixed
 * labels, with a fallback for unknown codes. Picasso loads the avatar from ApiConfig.baseUrl
 * joined with the avatar path, and DistanceCalculator supplies the distance line. Listener classes
 * that receive this activity handle clicks on back, the avatar and the action button, and the
 * action button is hidden when the user's id equals the receive's id.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.ReceiveBean;
import com.norvalor.tg.bean.UserBean;

import app.config.ApiConfig;
import app.rider.DistanceCalculator;
import app.ui.action.ReceiveDetailAvatarListener;
import app.ui.action.ReceiveDetailCloseListener;
import app.ui.action.ReceiveDetailReleaseListener;

//接单详情
public class ReceiveDetailActivity extends BaseActivity {
    public ReceiveBean receive;
    public UserBean user;

    public TextView nameView;
    public TextView statusView;
    public TextView status2View;
    public TextView addressView;
    public TextView scoreView;
    public TextView ageView;
    public TextView sexView;
    public TextView recordView;
    public TextView levelView;
    public TextView identificationView;
    public TextView licenseView;
    public TextView phoneView;
    public TextView homeAddressView;
    public TextView actionButton;

    public ImageView avatarView;           //头像

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_detail);
        Intent intent = getIntent();

        // Both extras are read with no fallback and both are dereferenced below, so the caller
        // must supply them.
        receive = (ReceiveBean) intent.getSerializableExtra("receiveBean");
        user = (UserBean) intent.getSerializableExtra("userBean");
        findViewById(R.id.iv_back).setOnClickListener(new ReceiveDetailCloseListener(ReceiveDetailActivity.this));

        nameView = findViewById(R.id.tv_name);
        statusView = findViewById(R.id.tv_status);
        status2View = findViewById(R.id.tv_status2);
        addressView = findViewById(R.id.tv_address);
        scoreView = findViewById(R.id.tv_manyival);
        ageView = findViewById(R.id.tv_age_r);
        sexView = findViewById(R.id.tv_sex_r);
        recordView = findViewById(R.id.tv_record_r);
        levelView = findViewById(R.id.tv_level_r);
        identificationView = findViewById(R.id.tv_identification_r);
        licenseView = findViewById(R.id.tv_jiashizheng_r);
        phoneView = findViewById(R.id.tv_phone_r);
        homeAddressView = findViewById(R.id.tv_address_hone);
        actionButton = findViewById(R.id.tv_btn);
        avatarView = findViewById(R.id.iv_user);     //头像

        // is_auth "1" shows the real name. Any other value, including an empty one, shows the
        // username.
        if (TextUtils.equals("1", receive.getIs_auth())) {
            nameView.setText(receive.getReal_name());        //姓名
        } else {
            nameView.setText(receive.getUsername());        //昵称
        }

        avatarView.setOnClickListener(new ReceiveDetailAvatarListener(ReceiveDetailActivity.this));

        // Only one of the two status views is visible: statusView for "normal", status2View for
        // every other status.
        if (TextUtils.equals("normal", receive.getStatus())) {
            statusView.setVisibility(View.VISIBLE);
            status2View.setVisibility(View.GONE);
        } else {
            statusView.setVisibility(View.GONE);
            status2View.setVisibility(View.VISIBLE);
        }

        addressView.setText("距离您 " + DistanceCalculator.getInstance().getDistance(receive.getLon(), receive.getLat(), receive.getUserlon(), receive.getUserlat()));
        scoreView.setText(receive.getScore());           //评分
        ageView.setText(receive.getAge());           //年龄
        // Only "1" selects the first label. Any other gender value, including an empty one, gets
        // the second.
        if (TextUtils.equals("1", receive.getGender())) {
            sexView.setText("男");
        } else {
            sexView.setText("女");
        }
        // Codes "0" to "5" select six different labels. Anything else, such as "6" or "", shows
        // the fallback label.
        if (TextUtils.equals("0", receive.getLevel())) {
            recordView.setText("小学");
        } else if (TextUtils.equals("1", receive.getLevel())) {
            recordView.setText("初中");
        } else if (TextUtils.equals("2", receive.getLevel())) {
            recordView.setText("高中");
        } else if (TextUtils.equals("3", receive.getLevel())) {
            recordView.setText("大学");
        } else if (TextUtils.equals("4", receive.getLevel())) {
            recordView.setText("研究生");
        } else if (TextUtils.equals("5", receive.getLevel())) {
            recordView.setText("博士");
        } else {
            recordView.setText("无");
        }
        // is_trust "0" to "3" map to four labels. Any other value clears the text instead of
        // showing a fallback.
        if (TextUtils.equals("0", receive.getIs_trust())) {
            identificationView.setText("未入驻");
        } else if (TextUtils.equals("1", receive.getIs_trust())) {
            identificationView.setText("托管员");
        } else if (TextUtils.equals("2", receive.getIs_trust())) {
            identificationView.setText("辅导员");
        } else if (TextUtils.equals("3", receive.getIs_trust())) {
            identificationView.setText("保姆");
        } else {
            identificationView.setText("");
        }
        // The level label is fixed text and is not read from the receive.
        levelView.setText("初级守护者");
        //拼接完整的头像url地址
        if (TextUtils.isEmpty(receive.getAvatar())) {
            // An empty avatar path uses the local backgroud1 image. Otherwise Picasso loads
            // baseUrl and the path joined with no separator added, and shows backgroud1 while
            // loading and on error.
            avatarView.setImageResource(R.mipmap.backgroud1);
        } else {
            com.squareup.picasso.RequestCreator imageRequest = com.squareup.picasso.Picasso.with(this).load(ApiConfig.baseUrl + receive.getAvatar());
            imageRequest.placeholder(R.mipmap.backgroud1);
            imageRequest.error(R.mipmap.backgroud1);
            imageRequest.into(avatarView, null);
        }
        // An empty bio, or the text "null", shows the fallback label instead.
        if (TextUtils.isEmpty(receive.getBio()) || "null".equals(receive.getBio())) {
            licenseView.setText("无");
        } else {
            licenseView.setText(receive.getBio());
        }
        // The phone row never shows the receive's number; it always shows this fixed notice.
        phoneView.setText("接单后，可查看联系方式");           //电话
        homeAddressView.setText(receive.getAddress());           //地址

        // Example: user id "7" and receive id "7" hide the button. TextUtils.equals treats two
        // nulls as equal, so two missing ids hide it too.
        if (TextUtils.equals(user.getId(), receive.getId())) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }

        // The listener is attached even when the button is hidden, but a GONE view receives no
        // taps.
        actionButton.setOnClickListener(new ReceiveDetailReleaseListener(ReceiveDetailActivity.this));
    }


}
