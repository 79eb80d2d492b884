/*
 * Builds the list of share targets and a grid view that shows them, leaving window handling to
 * subclasses. The constructor records the screen size, then keeps one ShareTarget for each
 * platform from MPlatformReflect whose share app id is non-empty, and ShareTarget maps that
 * platform id to a title string and an icon. createShareGridView renders the targets with an
 * ArrayAdapter, sizes columns from the smallest screen width, and hands item clicks to the given
 * listener. Subclasses implement show and dismiss, and release clears the activity and listeners,
 * so the getters return null after it.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.DipUtils;

import java.util.ArrayList;

public abstract class BaseSharePlatformSelector {

    protected Activity mContext;

    private OnItemClickListener mItemClickListener;

    private OnShareSelectorDismissListener mDismissListener;

    private ArrayList<ShareTarget> shareTargets = new ArrayList<ShareTarget>();

    private int screenheight;
    private int screenwidth;

    /**
     * Screen size is read once here, and createShareGridView later compares the grid's total width
     * with screenwidth.
     */
    public BaseSharePlatformSelector(Activity context, OnShareSelectorDismissListener dismissListener, OnItemClickListener itemClickListener) {
        DisplayMetrics dm = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(dm);

        screenheight = dm.heightPixels;

        screenwidth = dm.widthPixels;

        this.mContext = context;
        this.mDismissListener = dismissListener;
        this.mItemClickListener = itemClickListener;

        MPlatform[] platforms = MPlatformReflect.getPlatformList();
        // If the platform list is null, shareTargets keeps the empty list from its initializer,
        // which gives an empty grid.
        if (platforms != null) {
            shareTargets = new ArrayList<ShareTarget>();
            // An exception while reading a platform stops the loop, but targets added before it
            // are kept.
            try {
                for (MPlatform mPlatform : platforms) {
                    // Platforms without a share app id are skipped, so grid order is the platform
                    // list order minus those.
                    if (!TextUtils.isEmpty(mPlatform.getmPlatformValue().getmAppID_Share())) {
                        shareTargets.add(new ShareTarget(mPlatform.getmPlatformValue().getmId(), mPlatform.getmPlatformValue().getmName()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    abstract public void show();

    abstract public void dismiss();

    /**
     * Does not close any window: PopWrapSharePlatformSelector dismisses its window before calling
     * this, because mContext and the listeners are null afterwards.
     */
    public void release() {
        mContext = null;
        mDismissListener = null;
        mItemClickListener = null;
    }

    /**
     * Inflation and resource lookups use the context passed in, while the item data comes from the
     * shared shareTargets list and the width check uses screenwidth.
     */
    protected GridView createShareGridView(final Context context, OnItemClickListener itemClickListener) {
        // 初始化view
        GridView grid = new GridView(context);

        ArrayAdapter<ShareTarget> shareAdapter = new ArrayAdapter<ShareTarget>(context, 0,
                shareTargets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new item view is inflated on each call, and convertView is not reused.
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        ResourceUtil.getLayoutId(context,
                                "evvenia_shareplugin_socialize_shareboard_item"),
                        parent, false);
                convertView.setBackgroundDrawable(null);

                ImageView image = convertView.findViewById(ResourceUtil.getId(context,
                        "evvenia_shareplugin_shareboard_image"));
                TextView platform = convertView.findViewById(ResourceUtil.getId(context,
                        "evvenia_shareplugin_shareboard_pltform_name"));

                // If reading the target or setting its ids throws, the item view is returned as
                // inflated.
                try {
                    ShareTarget target = getItem(position);

                    image.setImageResource(target.iconId);
                    platform.setText(target.titleId);
                } catch (Exception e) {

                }
                return convertView;
            }
        };

        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        Configuration config = context.getResources().getConfiguration();

        // Column count comes from the smallest screen width: above 400dp it is the width divided
        // by 100, so 600dp gives 6 and 450dp gives 4 by integer division, and 400dp or less gives
        // 4.
        int w = config.smallestScreenWidthDp > 400 ? config.smallestScreenWidthDp / 100 : 4;

        // Each column gets an equal share of the smallest width in pixels, so for 600dp with 6
        // columns each column gets the pixel size of 100dp.
        int mColumnWidth = DipUtils.dip2px(config.smallestScreenWidthDp, context) / w;

        grid.setColumnWidth(mColumnWidth);

        // The grid is only as wide as its columns need, so 3 targets of 200px make it 600px, and
        // if the total is wider than the screen it fills the parent instead; with no targets the
        // width is 0.
        int mLayoutParams_w = mColumnWidth * shareTargets.size() > screenwidth ? LayoutParams.MATCH_PARENT
                : mColumnWidth * shareTargets.size();

        LayoutParams mLayoutParams = new LayoutParams(mLayoutParams_w, LayoutParams.WRAP_CONTENT);

        grid.setLayoutParams(mLayoutParams);
        grid.setSelector(ResourceUtil.getDrawableId(context,
                "evvenia_shareplugin_shareboard_item_background"));
        grid.setAdapter(shareAdapter);
        // Clicks go straight to the caller's listener, and because the adapter items are
        // ShareTarget objects, parent.getItemAtPosition returns one.
        grid.setOnItemClickListener(itemClickListener);

        return grid;
    }

    /**
     * Holds a platform id, the name later passed to the share call, and resolved resource ids for
     * the title and the icon.
     */
    public static class ShareTarget {
        public int type;
        public int iconId;
        public int titleId;
        public String name;

        public ShareTarget(int type, String name) {
            this.type = type;
            this.name = name;

            // Each known id picks a localized title string and a drawable through the global
            // IZTLibBase context, and any other id leaves titleId and iconId at 0.
            switch (type) {
                case 1:
                    init(ResourceUtil.getStringIdForSDKLanguage(
                            IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_wx"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_wechat"));
                    break;
                case 2:
                    init(ResourceUtil.getStringIdForSDKLanguage(
                            IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_wxline"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_wxcircle"));
                    break;
                case 3:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_qq"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_qq"));

                    break;
                case 4:
                    init(ResourceUtil.getStringIdForSDKLanguage(
                            IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_qqzone"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_qzone"));
                    break;
                case 5:
                    init(ResourceUtil.getStringIdForSDKLanguage(
                            IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_weibo"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_sina"));
                    break;
                case 7:
                    init(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_string_login_facebook"),
                            ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(), "evvenia_shareplugin_facebook"));

                    break;
            }
        }

        private void init(int titleId, int iconId) {
            this.titleId = titleId;
            this.iconId = iconId;
        }
    }

    public Activity getContext() {
        return mContext;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public OnShareSelectorDismissListener getDismissListener() {
        return mDismissListener;
    }


    /**
     * Called when the selector's window closes; PopWrapSharePlatformSelector calls it from its
     * PopupWindow dismiss listener.
     */
    public static interface OnShareSelectorDismissListener {
        void onDismiss();
    }
}
