/*
 * Shows the share grid in a PopupWindow along the bottom of the anchor view's window. The window
 * is built on the first show and reused after that, and it stacks a header with a centered title
 * and a close icon above the grid from the base class. The close icon, an outside tap and a call
 * to dismiss() all end in the PopupWindow's dismiss listener, which forwards to the selector's
 * dismiss listener when one is set. release dismisses the window, drops it, and then clears the
 * base state.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

public class PopWrapSharePlatformSelector extends BaseSharePlatformSelector {

    protected PopupWindow mShareWindow;

    protected View mAnchorView;

    public PopWrapSharePlatformSelector(Activity context, View anchorView, OnShareSelectorDismissListener dismissListener, OnItemClickListener itemClickListener) {
        super(context, dismissListener, itemClickListener);
        this.mAnchorView = anchorView;
    }

    @Override
    public void show() {

        // The language update runs before createShareWindowIfNeed, so on the first show it comes
        // before the string lookups for the title and item names.
        LanguageUtils.updateLanguage(mContext);
        createShareWindowIfNeed();
        // A second call is ignored while the window is already up.
        if (!mShareWindow.isShowing()) {
            // Gravity.BOTTOM with zero offsets places the window at the bottom edge of the window
            // that holds mAnchorView.
            mShareWindow.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        LanguageUtils.updateLanguage(mContext);
        // Before the first show there is no window, so only the language update happens.
        if (mShareWindow != null) {
            mShareWindow.dismiss();
        }
    }

    @Override
    public void release() {
        // Dismiss runs first, while mContext and the dismiss listener are still set, because
        // super.release nulls both and dismiss reads mContext.
        dismiss();

        // Cleared so the selector no longer holds the popup's view tree after release.
        mShareWindow = null;

        super.release();

        mAnchorView = null;
    }

    /**
     * Does nothing once mShareWindow exists, so the layout, texts and listeners are built once per
     * selector.
     */
    protected void createShareWindowIfNeed() {
        if (mShareWindow == null) {
            Context context = getContext();

            // 初始化view
            GridView grid = createShareGridView(context, getItemClickListener());

            TextView title = new TextView(context);

            title.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_shareplugin_share_to_friends"));
            title.setTextSize(14);
            title.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_shareplugin_color_title")));

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(ResourceUtil.getDrawableId(context, "evvenia_shareplugin_close"));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            RelativeLayout rel = new RelativeLayout(context);

            // The header spans the full width, so the title is centered in the window and the
            // close icon sits at its right edge.
            LinearLayout.LayoutParams rellp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rel.setLayoutParams(rellp);

            RelativeLayout.LayoutParams titlelp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titlelp.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(titlelp);
            title.setPadding(0, DipUtils.dip2px(20, context), 0, DipUtils.dip2px(10, context));

            RelativeLayout.LayoutParams imaglp = new RelativeLayout.LayoutParams(DipUtils.dip2px(25, context), DipUtils.dip2px(25, context));
            imaglp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(imaglp);
            imageView.setPadding(0, DipUtils.dip2px(5, context), DipUtils.dip2px(5, context), 0);

            rel.addView(title);
            rel.addView(imageView);

            LinearLayout lin = new LinearLayout(context);

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            lin.setGravity(Gravity.CENTER_HORIZONTAL);
            lin.setOrientation(LinearLayout.VERTICAL);

            lin.setLayoutParams(mLayoutParams);

            lin.setPadding(0, 0, 0, DipUtils.dip2px(10, context));
            lin.addView(rel);
            lin.addView(grid);

            // The last argument makes the window focusable, and with outside touch enabled a tap
            // outside closes it and runs the dismiss listener below.
            mShareWindow = new PopupWindow(lin, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            mShareWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                    .getColor(ResourceUtil.getColorId(mContext, "evvenia_shareplugin_color_shareboard_bg"))));
            mShareWindow.setOutsideTouchable(true);
            mShareWindow.setAnimationStyle(ResourceUtil.getStyleId(context, "evvenia_shareplugin_shareboard_animation"));

            // All closing paths end here, including the close icon and dismiss() calls made after
            // an item click.
            mShareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (getDismissListener() != null) {
                        getDismissListener().onDismiss();
                    }
                }
            });

            // The close icon calls the same dismiss() that outside callers use.
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
