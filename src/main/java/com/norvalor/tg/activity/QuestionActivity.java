/*
 * Displays the activity_question layout and adds no behaviour beyond BaseActivity's.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;

import com.norvalor.tg.R;

public class QuestionActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
    }
}
