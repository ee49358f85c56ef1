/*
 * Test menu with three buttons, each opening its own screen: sending a need, taking an order, or
 * withdrawing.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalor.tg.R;

public class TestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Loads the parent_id and tuoguan_id string arrays from resources into local arrays within
        // onCreate.
        String[] parentIds = getResources().getStringArray(R.array.parent_id);
        String[] riderIds = getResources().getStringArray(R.array.tuoguan_id);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button starts its screen without finishing this one, so Back returns to
                // this menu.
                TestActivity.this.startActivity(new Intent(TestActivity.this,TestSendNeedActivity.class));
            }
        });
        findViewById(R.id.tv_take).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.this.startActivity(new Intent(TestActivity.this,TestTakeOrderActivity.class));
            }
        });
        findViewById(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.this.startActivity(new Intent(TestActivity.this,TestWithdrawActivity.class));
            }
        });
    }
}
