package com.priledor.priledor_ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.priledor.core.utils.UiUtil;

/**
 * The SDK's screens: onCreate runs initVariable, initView and initListener in that order; a click
 * is recorded as the event its view's tag names.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        initView();
        initListener();
    }

    protected abstract void initVariable();

    protected abstract void initView();

    protected abstract void initListener();

    @Override
    public void onClick(View v) {
        UiUtil.onClick(this, v);
    }
}
