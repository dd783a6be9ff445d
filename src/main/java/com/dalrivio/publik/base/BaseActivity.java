package com.dalrivio.publik.base;

/** Base of the MVP screens: the SDK screen base. */
public class BaseActivity extends com.dalrivio.publik.BaseActivity {
}
