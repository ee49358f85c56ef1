/*
 * Runs only BaseActivity's onCreate. It sets no layout and does nothing else.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;

public class RealNameActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
