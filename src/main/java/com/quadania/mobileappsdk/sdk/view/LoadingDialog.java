package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class LoadingDialog extends Dialog {

    private TextView evvenia_gup_detail_tv;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_loading_main_dialog"));
        init(context);
    }

    private void init(Context context) {
        // The layout must contain evvenia_base_detail_tv, because setTitle writes into that view.
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_loading"));
        evvenia_gup_detail_tv = findViewById(ResourceUtil.getId(context, "evvenia_base_detail_tv"));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the detail text view, not the window title; null or empty falls back
        // to the evvenia_base_webview_data_loading string.
        if (TextUtils.isEmpty(title)) {
            evvenia_gup_detail_tv.setText(getContext().getString(ResourceUtil.getStringId(getContext(),"evvenia_base_webview_data_loading")));
        } else {
            evvenia_gup_detail_tv.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource id, then goes through the same empty-title fallback.
        setTitle(getContext().getString(titleId));
    }
}
