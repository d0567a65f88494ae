package com.belmelia.elite;

import android.support.v7.app.AppCompatActivity;

/**
 * 应用内 Activity 的基类
 */
public class BaseActivity extends AppCompatActivity {
}
