/*
 * Shows the user centre. onCreate reads the user and the tab list from the launching Intent, fills
 * the left list and opens a tab in a BaseWebView. The tab opened is the one matching target_tab,
 * or the first. It then registers a receiver whose broadcasts replace the tab list. Opening a tab
 * loads its URL with the access token appended and stores the tab's point in preferences under the
 * tab's event. The receiver is unregistered in onDestroy.
 */
package com.priledor.user_center.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.common.constants.UnionCode;
import com.priledor.core.utils.PreferenceUtil;
import com.priledor.priledor_res.R;
import com.priledor.priledor_ui.base.BaseWebView;
import com.priledor.user_center.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre: the server's tabs on the left, the chosen tab's page beside them. Opening a tab
 * stores its point under its event, which clears its red point on the next poll.
 */
public class UserCenterActivity extends Activity {

    /**
     * Kept index-for-index with the adapter rows, so a clicked position maps to the same TabBean;
     * showTabs refills both together.
     */
    private final List<TabBean> mTabs = new ArrayList<TabBean>();
    private ArrayAdapter<String> mAdapter;
    private BaseWebView mWebView;
    private UnionUserInfo mUserInfo;

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTabs(intent);
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.priledor_uc_activity_user_center);
        // The user arrives under the "token" extra; when it is missing, open appends an empty
        // token.
        mUserInfo = (UnionUserInfo) getIntent().getSerializableExtra("token");
        mWebView = new BaseWebView(this);
        ((FrameLayout) findViewById(R.id.dalan_uc_flyt)).addView(mWebView);
        ListView list = findViewById(R.id.dalan_uc_lv_left_bar);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        // Must run before the target search below, which reads mTabs.
        showTabs(getIntent());
        String target = getIntent().getStringExtra("target_tab");
        int open = 0;
        // Compares "sdk_user_" + target with each tab's event, and the last match wins. For
        // example, target "news" matches event "sdk_user_news"; a null or unmatched target opens
        // index 0.
        for (int i = 0; target != null && i < mTabs.size(); i++) {
            if (("sdk_user_" + target).equals(mTabs.get(i).getEvent())) {
                open = i;
            }
        }
        // An empty tab list opens nothing, which avoids get(0) on an empty list.
        if (!mTabs.isEmpty()) {
            open(open);
        }
        IntentFilter filter = new IntentFilter(UnionCode.IntentParam.getUserCenterUpdate(this));
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps don't reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mUpdateReceiver, filter);
        }
    }

    @SuppressWarnings("unchecked")
    private void showTabs(Intent intent) {
        ArrayList<TabBean> tabs = (ArrayList<TabBean>) intent.getSerializableExtra("tab_list");
        // An Intent without tab_list leaves the shown tabs unchanged.
        if (tabs == null) {
            return;
        }
        mTabs.clear();
        mTabs.addAll(tabs);
        mAdapter.clear();
        for (TabBean tab : tabs) {
            mAdapter.add(tab.getText());
        }
    }

    private void open(int position) {
        // position must be inside mTabs; it comes from a list click or from the index chosen in
        // onCreate.
        TabBean tab = mTabs.get(position);
        String token = mUserInfo == null ? "" : mUserInfo.getAccess_token();
        // Appends with "&" when the URL already has a query and with "?" otherwise: "page" becomes
        // "page?access_token=T", and "page?a=1" becomes "page?a=1&access_token=T".
        String url = tab.getUrl() + (tab.getUrl().contains("?") ? "&" : "?") + "access_token=" + token;
        mWebView.loadUrl(url);
        // Overwrites any earlier value for this event with the tab's current point.
        PreferenceUtil.putInt(this, tab.getEvent(), tab.getTab_point());
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreate; without it the activity's receiver would stay
        // registered after it is gone.
        unregisterReceiver(mUpdateReceiver);
        super.onDestroy();
    }
}
