/*
 * Robolectric tests of the share SDK, run end to end through the demo app. Each test fakes
 * installed apps, starts a share or login, reads the Intent handed to WeChat or QQ, and feeds a
 * reply back. setUp boots the demo and registers one callback that flattens every result to
 * "code/action/msg" in the result field, so the assertions compare plain strings. Asynchronous
 * steps are awaited by pumping the main looper through Await.until. tearDown restores the WeChat
 * mode setting.
 */
package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.ui.BaseSharePlatformSelector;
import com.evvenia.gup.sharesdk.ui.ShareUIDelegate;
import com.galbevel.channel.demo.Await;
import com.galbevel.channel.demo.MainActivity;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.zt2h5.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private MainActivity activity;
    /**
     * JUnit creates a fresh instance for each test, so this is null until a callback fires. The
     * checks that nothing was reported rely on that.
     */
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        // startDemo returns only after the demo has logged its init result, so the SDK is ready
        // before the callback is set.
        activity = Await.startDemo();
        MShareSDK.getInstance().setCallback(new MShareSDKCallback() {
            @Override
            public void onResult(int code, int action, String msg) {
                result = code + "/" + action + "/" + msg;
            }
        });
    }

    @After
    public void tearDown() {
        // Resets the mode changed by wxTypeKeepsResultsBackFromTheGame, so that it cannot leak
        // into later tests.
        IZTLibBase.getUserInfo().set("config.wx.type", "0");
        // The platforms outlive each test's application: release WeChat's receiver as a game does.
        MPlatformReflect.getMPlatform("MPlatformWX").onDestroy();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering the package with the shadow package manager makes the platform's installed
        // check pass; without it, a test takes the not-installed path.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static GAShareParams params(String title, String text, String url) {
        GAShareParams params = new GAShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setTargetUrl(url);
        return params;
    }

    /** The request the platform handed to the other app, after background work finished. */
    private Intent sent(Activity from) {
        // The one-element array lets the lambda store the Intent it found while polling.
        Intent[] next = new Intent[1];
        // The request is started only after background work such as image preparation, so the test
        // polls instead of reading it once.
        Await.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** WeChat's reply, delivered the way WeChat delivers it. */
    private WXEntryActivity wechatReplies(Intent reply) {
        // Creates and resumes WXEntryActivity with the reply Intent, as if WeChat had launched it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        // The condition is already true, so until only idles the main looper once, delivering
        // whatever the entry activity posted.
        Await.until(() -> true);
        return entry;
    }

    @Test
    public void pickerSharesToWeChatAndTheReplyReachesTheCallback() {
        install("com.tencent.mm");
        ShareUIDelegate.getInstance().shareWithUI(activity, params("t", "hello", null), GAShareType.GAShareTypeText);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = findGrid(popup.getContentView());
        ListAdapter targets = grid.getAdapter();
        // The picker offers four targets, with WeChat first.
        assertEquals(4, targets.getCount());
        assertEquals("MPlatformWX", ((BaseSharePlatformSelector.ShareTarget) targets.getItem(0)).name);
        // Clicking position 0 selects WeChat, which must also dismiss the popup.
        grid.performItemClick(null, 0, 0);
        assertTrue(!popup.isShowing());
        Intent request = sent(activity);
        assertEquals("com.tencent.mm", request.getPackage());
        // The share text travels in the wx_description extra.
        assertEquals("hello", request.getStringExtra("wx_description"));
        // A reply of type 2 with error code 0 must reach the callback as code 0, action 5.
        wechatReplies(new Intent().putExtra("wx_type", 2).putExtra("wx_errcode", 0));
        assertEquals("0/5/微信分享成功", result);
    }

    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void qqShareReplyComesThroughHandleResult() {
        install("com.tencent.mobileqq");
        // A web-page share to QQ; the target URL must appear as the targetUrl extra of the started
        // Intent.
        MShareSDK.getInstance().doShare(activity, "MPlatformQQ", params("t", "s", "https://game.example/p"), GAShareType.GAShareTypeWebPage);
        Intent request = sent(activity);
        assertEquals("https://game.example/p", request.getStringExtra("targetUrl"));
        // The reply is handed straight to handleResult with request code 10103, RESULT_OK and a
        // JSON ret of 0, as an activity's result would be; the callback gets code 0, action 2.
        MPlatformReflect.getMPlatform("MPlatformQQ").handleResult(10103, Activity.RESULT_OK, new Intent().putExtra("qq_result", "{\"ret\":0}"));
        assertEquals("0/2/QQ分享成功", result);
    }

    @Test
    public void weChatLoginReplyBecomesSuccessJson() throws Exception {
        install("com.tencent.mm");
        // Login has its own callback, which writes to the same result field.
        MPlatformReflect.getMPlatform("MPlatformWX").doLogin(activity, new MShareSDKCallback() {
            @Override
            public void onResult(int code, int action, String msg) {
                result = code + "/" + action + "/" + msg;
            }
        });
        // The login request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", sent(activity).getStringExtra("wx_scope"));
        // A type-1 reply carries the login code, which must come back as the "code" member of the
        // JSON message.
        wechatReplies(new Intent().putExtra("wx_type", 1).putExtra("wx_errcode", 0).putExtra("wx_code", "abc"));
        // Strips the "0/4/" prefix (code 0, action 4) so the rest parses as JSON.
        assertEquals("abc", new JSONObject(result.substring("0/4/".length())).getString("code"));
    }

    @Test
    public void notInstalledToastsSendsNothingAndReportsCancel() {
        // With no package installed: a toast, no activity started, and a cancel result of -1 with
        // action 5 for WeChat and 2 for QQ.
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", params("t", "x", null), GAShareType.GAShareTypeText);
        assertEquals(activity.getString(com.galbevel.channel.demo.R.string.evvenia_shareplugin_string_share_notinstall_wx), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1/5/cancel", result);
        MShareSDK.getInstance().doShare(activity, "MPlatformQQ", params("t", "s", "https://game.example/p"), GAShareType.GAShareTypeWebPage);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("-1/2/cancel", result);
    }

    @Test
    public void loginThenShareFromAnotherScreenThenDestroyReleasesTheReceiver() {
        install("com.tencent.mm");
        MPlatform wx = MPlatformReflect.getMPlatform("MPlatformWX");
        // Login starts on the main activity, and the share then runs from a separate activity.
        wx.doLogin(activity, (code, action, msg) -> result = code + "/" + action + "/" + msg);
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        MShareSDK.getInstance().doShare(other, "MPlatformWX", params("t", "x", null), GAShareType.GAShareTypeText);
        // Called twice to show that a second destroy is tolerated.
        wx.onDestroy();
        wx.onDestroy();
        // After destroy, the login reply reaches no one, so result stays null.
        wechatReplies(new Intent().putExtra("wx_type", 1).putExtra("wx_errcode", 0).putExtra("wx_code", "abc"));
        assertNull(result);
    }

    @Test
    public void emptyTextOrUnsupportedTypeIsMinusFour() {
        install("com.tencent.mm");
        // Empty text is refused with code -4 before anything is sent.
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", params("t", "", null), GAShareType.GAShareTypeText);
        assertEquals("-4/5/targetUrl、title不能为空", result);
        // Type 9 sent to WeChat Moments (action 6) is reported as unsupported, again with -4.
        MShareSDK.getInstance().doShare(activity, "MPlatformWXMoments", params("t", "x", null), 9);
        assertEquals("-4/6/渠道不支持此类型分享", result);
    }

    @Test
    public void wxTypeKeepsResultsBackFromTheGame() {
        install("com.tencent.mm");
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", params("t", "x", null), GAShareType.GAShareTypeText);
        // The mode is changed after the share starts but before the reply. With "2", the entry
        // activity finishes and nothing reaches the callback.
        IZTLibBase.getUserInfo().set("config.wx.type", "2");
        assertTrue(wechatReplies(new Intent().putExtra("wx_type", 2).putExtra("wx_errcode", 0)).isFinishing());
        assertNull(result);
        IZTLibBase.getUserInfo().set("config.wx.type", "1");
        // With "1", a reply with error code -2 is reported as a cancel, -1/5.
        wechatReplies(new Intent().putExtra("wx_type", 2).putExtra("wx_errcode", -2));
        assertEquals("-1/5/取消微信分享", result);
        // Cleared so that the final check can see that mode "3" reports nothing.
        result = null;
        IZTLibBase.getUserInfo().set("config.wx.type", "3");
        assertTrue(wechatReplies(new Intent().putExtra("wx_type", 2).putExtra("wx_errcode", 0)).isFinishing());
        assertNull(result);
    }

    @Test
    public void paramsWithAnEmptyImageUrlKeepTheParcelAfterThem() {
        GAShareParams params = params("t", "x", null);
        // An empty string as the image, the case whose parcelling is checked.
        params.setObjMedia("");
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(params, 0);
        // A value written after the params checks that reading them consumes exactly what writing
        // produced.
        parcel.writeString("after");
        parcel.setDataPosition(0);
        GAShareParams back = parcel.readParcelable(GAShareParams.class.getClassLoader());
        // If reading the params consumed too little or too much, "after" would not come back here.
        assertEquals("after", parcel.readString());
        assertEquals("x", back.getText());
        parcel.recycle();
    }

    @Test
    public void imageSharesFromFileAndResource() {
        install("com.tencent.mm");
        File file = new File(activity.getCacheDir(), "shot.png");
        // A 300 by 200 bitmap is saved as a PNG in the cache directory to serve as the image file.
        assertTrue(ImageUtils.save(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), file.getPath(), Bitmap.CompressFormat.PNG));
        GAShareParams fromFile = params("t", "x", null);
        fromFile.setObjMedia(file);
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", fromFile, GAShareType.GAShareTypeImage);
        // The test expects 2 in wx_media_type for a file image; 0 is the default when the extra is
        // missing.
        assertEquals(2, sent(activity).getIntExtra("wx_media_type", 0));

        GAShareParams fromRes = params("t", "x", null);
        // A drawable resource id as the image source.
        fromRes.setObjMedia(com.galbevel.channel.demo.R.drawable.evvenia_shareplugin_qq);
        MShareSDK.getInstance().doShare(activity, "MPlatformWX", fromRes, GAShareType.GAShareTypeImage);
        // The resource image must produce a non-empty wx_thumb byte array.
        assertTrue(sent(activity).getByteArrayExtra("wx_thumb").length > 0);
    }
}
