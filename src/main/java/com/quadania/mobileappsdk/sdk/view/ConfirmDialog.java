/*
 * Builds, in code, a single-button message dialog. The constructor creates a white content view
 * holding the message text, a 1 dp divider and an OK label, and puts it in a titleless window with
 * a transparent background. Tapping OK dismisses the dialog and then calls the optional
 * ConfirmDialogCallback. The getters expose the three text views so callers can restyle them after
 * construction.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ConfirmDialog extends Dialog{

    private String mContent;
    private ConfirmDialogCallback mCallback;

    private TextView tv_content;
    private TextView tv_line;
    private TextView tv_ok;

    /**
     * Width of the message column in dp, converted to pixels by dip2px. It is read only once,
     * while the constructor builds the view, so calling setContentLayoutWidth after construction
     * does not resize the dialog.
     */
    private int content_layout_width = 270;

    public ConfirmDialog(Context context, String content) {
        super(context);
        mContent = content;
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog. The back key still can, since setCancelable is not
        // called, and that path does not reach mCallback.
        setCanceledOnTouchOutside(false);
        setContentView(createContentView(context));
        // A fully transparent window background leaves only the content view's own white
        // background visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    private View createContentView(final Context context) {
        RoundRelativeLayout contentView = new RoundRelativeLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams content_parms  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(content_parms);

        LinearLayout content_layout = new LinearLayout(context);
        content_layout.setOrientation(LinearLayout.VERTICAL);
        // Example: with the default 270 dp on a density of 2.0, the column is 540 px wide.
        LinearLayout.LayoutParams content_layout_parms = new LinearLayout.LayoutParams(dip2px(context, getContentLayoutWidth()), LinearLayout.LayoutParams.WRAP_CONTENT);
        content_layout_parms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        tv_content = new TextView(context);
        LinearLayout.LayoutParams tv_content_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_content_parms.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        tv_content.setPadding(dip2px(context,15f), dip2px(context, 20f), dip2px(context, 15), dip2px(context, 20f));
        tv_content.setGravity(Gravity.CENTER);
        tv_content.setText(mContent);
        tv_content.setTextColor(Color.BLACK);
        tv_content.setTextSize(14f);


        tv_line = new TextView(context);
        // The divider is an empty TextView whose 1 dp height and background color draw the line.
        LinearLayout.LayoutParams tv_line_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 1f));
        tv_line.setBackgroundColor(Color.parseColor("#B2B3E7D2"));

        tv_ok = new TextView(context);
        LinearLayout.LayoutParams tv_ok_parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv_ok.setPadding(0,dip2px(context, 10f),0, dip2px(context,10f));
        tv_ok.setGravity(Gravity.CENTER);
        tv_ok.setText("确定");
        tv_ok.setTextColor(Color.parseColor("#007AFF"));
        tv_ok.setTextSize(16f);
        tv_ok.getPaint().setFakeBoldText(true);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs; with no callback set, the tap only
                // closes it.
                ConfirmDialog.this.dismiss();
                if (mCallback != null){
                    mCallback.onClick(v);
                }
            }
        });

        content_layout.addView(tv_content,tv_content_parms);
        content_layout.addView(tv_line,tv_line_parms);
        content_layout.addView(tv_ok, tv_ok_parms);

        contentView.addView(content_layout,content_layout_parms);
        return contentView;
    }

    /**
     * 获取 内容-文字
     */
    public TextView getContentView(){
        return tv_content;
    }

    /**
     * 获取 按钮
     */
    public TextView getButtonView(){
        return tv_ok;
    }

    /**
     * 获取 分隔符
     */
    public TextView getLineView(){
        return tv_line;
    }

    /**
     * 设置内容宽度
     */
    public void setContentLayoutWidth(int contentLayoutWidth) {
        // Zero and negative widths are ignored, keeping the previous value.
        if (contentLayoutWidth > 0){
            this.content_layout_width = contentLayoutWidth;
        }
    }

    /**
     * 获取内容宽度
     */
    public int getContentLayoutWidth(){
        return content_layout_width;
    }

    public void setDialogCallback(ConfirmDialogCallback callback){
        mCallback = callback;
    }

    public interface ConfirmDialogCallback{
        public void onClick(View v);
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5
        // + 0.5 = 23 px rather than 22.
        return (int) (dpValue * scale + 0.5f);
    }

}
