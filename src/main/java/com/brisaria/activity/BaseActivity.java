package com.brisaria.activity;

import android.support.v4.app.FragmentActivity;

/** 所有界面的基类；MainActivity 在其中放 support 包的 Fragment */
public class BaseActivity extends FragmentActivity {
}
