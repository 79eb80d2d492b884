/*
 * Keeps a draggable icon floating over the game's Activity, polls tab data for it and opens
 * UserCenterActivity from it. The client binds the service; onBind attaches the window to the
 * Activity that UnionSDK holds, and FloatWindowBinder then forwards show, hide, user and interval
 * calls. updateUser starts a Timer that fetches tabs through FloatWindowWebSocketManager and hands
 * each result to mHandler, which shows the icon on the first result, sets the red-point flag and
 * broadcasts the tab list. The icon's drawable level is the sum of the red-point, expanded and
 * right-side values, and onAnimationStart flips the expanded value each time a slide begins, so
 * touches, snapping and polling all feed one shared image state.
 */
package com.priledor.user_center.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.priledor.core.UnionSDK;
import com.priledor.core.common.bean.ServiceInfo;
import com.priledor.core.common.bean.UnionUserInfo;
import com.priledor.core.common.constants.UnionCode;
import com.priledor.core.interfaces.UnionCallBack;
import com.priledor.core.server.push.PushManager;
import com.priledor.core.utils.LogUtil;
import com.priledor.core.utils.PreferenceUtil;
import com.priledor.core.utils.UiUtil;
import com.priledor.priledor_res.R;
import com.priledor.user_center.bean.TabBean;
import com.priledor.user_center.internal.FloatWindowWebSocketManager;
import com.priledor.user_center.ui.UserCenterActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Acts as touch, click and animator listener itself, so the icon button and every slide animator
 * report back to this one instance and its shared fields.
 */
@SuppressWarnings("deprecation") public class FloatWindowService extends Service implements View.OnTouchListener,
    View.OnClickListener, Animator.AnimatorListener
{
    /**
     * Parts of the image level that setFloatWindowImg adds together: red point 16, expanded 256,
     * collapsed 0, right side 1.
     */
    private static final int SHOW_RED_POINT = 16;
    private static final int SHOW_TOTAL_FLOAT_WINDOW = 256;  // 展开悬浮窗
    private static final int SHOW_NOT = 0;  // 仅仅显示隐藏
    private static final int SHOW_RIGHT = 1;
    private WindowManager mWM;
    /**
     * Layout of the floating window; x and y are pixel offsets from the top-left corner because
     * gravity is START|TOP, and x == 0 is read elsewhere as docked on the left.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Last raw pointer position; each MOVE adds the delta since this point and then resets it, so
     * the drag is applied step by step.
     */
    private int startX, startY;
    private ImageButton floatWindowImgBtn;
    /**
     * Looked up with the same id as floatWindowImgBtn, so both fields point at the same button in
     * mView.
     */
    private ImageButton ib_float;

    private View mView;

    /**
     * Polling starts at the slower 180 s rate until resetLoop changes it.
     */
    public static volatile int sIntervalTime = FloatWindowService.FREE_INTERVAL_TIME;

    /**
     * Timer periods in milliseconds: 30 s and 180 s.
     */
    public static final int NORMAL_INTERVAL_TIME = 1000 * 30;
    public static final int FREE_INTERVAL_TIME = 1000 * 180;
    private static final int ALPHE_FLOAT_DELAY_TIME = 2000;
    private ArrayList<TabBean> tabLists = null;    //选项卡列表

    /**
     * Holds either SHOW_NOT (collapsed) or SHOW_TOTAL_FLOAT_WINDOW (expanded); its default 0 means
     * collapsed.
     */
    private int isShowTotalFloatWindow;   //是否展开悬浮窗
    private int isShowRedPoint = 0;       //是否显示红点

    /**
     * Guards mWM.addView so the view is added once; hideFloatWindow clears it so a later show adds
     * it again.
     */
    private boolean isAdded = false;
    private Activity activity;
    private AnimatorSet animatorSet;
    private ObjectAnimator translateAnimation = null;
    private ObjectAnimator rotationAnimation;
    private AnimatorSet animatorSetShow;
    private ObjectAnimator translateAnimationShow = null;
    private ObjectAnimator rotationAnimationShow;

    /**
     * While true, any touch event cancels running or pending slides; a press on a collapsed icon
     * clears it so the rest of that gesture does not cancel the expand slide, and ACTION_UP sets
     * it back.
     */
    private boolean isDownShowNot = true;//按住时候显示

    Handler handler = new Handler();
    private Timer timer;
    /**
     * Set when a press only expands the icon; MOVE and UP of that same gesture are then consumed
     * without dragging or snapping.
     */
    private boolean isIntercept;
    private Point mDisplaySize;
    private FloatWindowReceiver floatWindowReceiver;
    private UnionUserInfo userInfo;
    private int mExitPushTime = 0;

    /**
     * Must run after activity is set, because the window token and display come from that
     * Activity.
     */
    private void initView() {
        mWM = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mDisplaySize = new Point();
        // getSize exists from API 13; older releases fall back to the deprecated width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            mWM.getDefaultDisplay().getSize(mDisplaySize);
        } else {
            mDisplaySize.x = mWM.getDefaultDisplay().getWidth();
            mDisplaySize.y = mWM.getDefaultDisplay().getHeight();
        }
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so keys and touches outside the icon still reach the
        // game window.
        mParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.format = PixelFormat.TRANSLUCENT;
        // An attached-dialog window needs its parent's token, which is why the token below is the
        // Activity's decor-view token; the icon lives in that Activity's window stack.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;   //应用程序依附对话框   可越过无论对话框类型 ，作为当前对话框的子窗口。
        mParams.token = activity.getWindow().getDecorView().getWindowToken();
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.x = 0;
        // The icon starts on the left edge at half the display height.
        mParams.y = mDisplaySize.y / 2;

        mView = View.inflate(this, R.layout.priledor_uc_server_float_window, null);

        ib_float = mView.findViewById(R.id.dalan_imgBtn_float_window);
    }

    private void initVariable() {
        //悬浮窗
        floatWindowImgBtn = mView.findViewById(R.id.dalan_imgBtn_float_window);
        floatWindowImgBtn.setTag("sdk_user_open");
        // The receiver is registered only when onBind found an Activity; unRegisterReceiver checks
        // for null.
        registerReceiver();//初始化广播接收器
    }

    private void initListener() {
        floatWindowImgBtn.setOnTouchListener(this);
        floatWindowImgBtn.setOnClickListener(this);
    }

    /**
     * If UnionSDK's context is not an Activity, no view is built, mView stays null and
     * showFloatWindow later does nothing, yet the binder is still returned.
     */
    @Override public IBinder onBind(Intent intent) {
        LogUtil.d("FloatWindowService onBind");
        Context context = UnionSDK.getInstance().getContext();
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
            initView();
            initVariable();
            initListener();
        } else {
            LogUtil.e("FloatWindowService Activity is null:" + context);
        }
        return new FloatWindowBinder();
    }

    /**
     * Returns true only for gestures intercepted to expand the icon; otherwise false, so the
     * button's own click handling still runs.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {

        boolean isHandle = false;

        // AnimatorSet.isStarted is also true during the start delay, so touching the icon in the 3
        // s before it slides away cancels the pending hide.
        if (isDownShowNot) {
            if (animatorSet != null && animatorSet.isStarted()) {
                animatorSet.cancel();
            }
            if (animatorSetShow != null && animatorSetShow.isStarted()) {
                animatorSetShow.cancel();
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("ACTION_DOWN");

                LogUtil.d("isShowTotalFloatWindow　＝　" + isShowTotalFloatWindow);

                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                if (isShowTotalFloatWindow == SHOW_NOT) {
                    // 收起状态下按下时先展开悬浮窗，并拦截本次触摸
                    isDownShowNot = false;
                    LogUtil.d("展示整个~~~~");
                    // The image is set while the state is still collapsed; onAnimationStart then
                    // flips it to expanded and onAnimationEnd redraws.
                    setFloatWindowImg();
                    updateViewLayoutToShow();
                    //设置标记
                    isIntercept = true;
                    isHandle = true;
                } else {
                    isDownShowNot = true;
                    isIntercept = false;
                    // The icon is already expanded, so it may be dragged or clicked; clickable is
                    // restored here after an earlier drag turned it off.
                    floatWindowImgBtn.setClickable(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                LogUtil.d("move+++++");
                if (isIntercept) {
                    isHandle = true;
                    break;
                }
                int endX = (int) event.getRawX();
                int endY = (int) event.getRawY();
                int dx = endX - startX;
                int dy = endY - startY;

                LogUtil.d("ViewConfiguration.get(this).getScaledTouchSlop() = " + ViewConfiguration.get(this)
                    .getScaledTouchSlop());
                // Compares the squared distance since the last event with four times the touch
                // slop; e.g. with a slop of 8 the limit is 32, so a 5 px by 5 px step (50) turns
                // off the click for the rest of the gesture.
                if (dx * dx + dy * dy > ViewConfiguration.get(this).getScaledTouchSlop() * 4) {
                    LogUtil.d("禁止点击事件");
                    floatWindowImgBtn.setClickable(false);
                }

                LogUtil.d("拖动");
                // A negative offset is reset to 0 without adding the delta; otherwise the delta
                // moves the window, and the clamps below keep the button fully on screen at the
                // right and bottom.
                mParams.x = mParams.x < 0 ? 0 : mParams.x + dx;
                mParams.y = mParams.y < 0 ? 0 : mParams.y + dy;
                if (mParams.x > mDisplaySize.x - floatWindowImgBtn.getWidth()) {
                    mParams.x = mDisplaySize.x - floatWindowImgBtn.getWidth();
                }

                // 限制纵坐标不超过屏幕下边缘
                if (mParams.y > mDisplaySize.y - floatWindowImgBtn.getHeight()) {
                    mParams.y = mDisplaySize.y - floatWindowImgBtn.getHeight();
                }

                mWM.updateViewLayout(mView, mParams);

                // Resetting the reference point makes the next MOVE add only its own delta.
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();

                break;
            case MotionEvent.ACTION_UP:
                // Restored on every UP so the next gesture may cancel animations again.
                isDownShowNot = true;
                if (isIntercept) {
                    isHandle = true;
                    break;
                }

                //吸附效果
                if (event.getRawX() < mDisplaySize.x / 2) //左边
                {
                    LogUtil.d("图标icon吸附在左边");
                    mParams.x = 0;

                    setFloatWindowImg();
                    // The slide direction in updateViewLayoutToHide follows the mParams.x just
                    // set.
                    updateViewLayoutToHide(3000);
                } else //右边
                {
                    LogUtil.d("图标icon吸附在右边");
                    // Uses the measured width that showFloatWindow obtained by measuring the
                    // button; any non-zero x counts as the right side in setFloatWindowImg and
                    // updateViewLayoutToHide.
                    mParams.x = mDisplaySize.x - floatWindowImgBtn.getMeasuredWidth();

                    setFloatWindowImg();
                    updateViewLayoutToHide(3000);
                }
        }
        return isHandle;
    }

    @Override public void onDestroy() {
        LogUtil.d("FloatWindowService onDestroy");
        super.onDestroy();
        // The receiver reference is null when onBind did not find an Activity.
        unRegisterReceiver();
        // Polling and the icon end with the service.
        if (timer != null) {
            timer.cancel();
        }
        // Cancels slides and removes the view, logging errors if it was never added.
        hideFloatWindow();
        isAdded = false;
    }

    @SuppressLint("NewApi") private void resetFloatImageAlpha() {
        handler.removeCallbacksAndMessages(null);
        try {
            floatWindowImgBtn.setImageAlpha(255);
        } catch (Exception e) {
        }
    }

    /**
     * Slides the button from its current offset back to 0 over 200 ms; the listener on the
     * translation animator flips the expanded state when the slide starts.
     */
    public void updateViewLayoutToShow() {
        LogUtil.d("updateViewLayoutToShow");

        mWM.updateViewLayout(mView, mParams);

        translateAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", floatWindowImgBtn.getTranslationX(), 0);
        rotationAnimationShow = ObjectAnimator.ofFloat(floatWindowImgBtn, "rotation", 0, 360);
        animatorSetShow = new AnimatorSet();
        animatorSetShow.setTarget(floatWindowImgBtn);
        animatorSetShow.playTogether(translateAnimationShow);
        animatorSetShow.setDuration(200);
        animatorSetShow.setStartDelay(1);
        animatorSetShow.start();
        // Each call builds a new animator, so listeners do not pile up on one object.
        translateAnimationShow.addListener(this);
    }

    /**
     * After a delay of time ms, slides the button half its width past the edge it is docked to: x
     * == 0 moves it to minus half the width, otherwise to plus half; e.g. a 120 px button on the
     * right ends at translationX 60.
     */
    public void updateViewLayoutToHide(int time) {
        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);

        mWM.updateViewLayout(mView, mParams);

        LogUtil.d("updateViewLayoutToHide");
        LogUtil.d("隐藏mParams.x >>>>>>>>>>>>>>>>  " + mParams.x);

        mWM.updateViewLayout(mView, mParams);

        if (mParams.x == 0) {
            LogUtil.d("floatWindowImgBtn.getWidth()>>>>>>>>>>>>>>" + floatWindowImgBtn.getMeasuredWidth());
            translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0,
                -floatWindowImgBtn.getMeasuredWidth() / 2);
            LogUtil.d("左移");
        } else {
            translateAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "translationX", 0, floatWindowImgBtn.getMeasuredWidth() / 2);
            LogUtil.d("右移");
        }

        rotationAnimation = ObjectAnimator.ofFloat(floatWindowImgBtn, "rotation", 0, 360);

        // Canceling the previous set first keeps two hide slides from running at once.
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.setTarget(floatWindowImgBtn);
        animatorSet.playTogether(translateAnimation);
        animatorSet.setDuration(200);
        animatorSet.setStartDelay(time);
        animatorSet.start();
        translateAnimation.addListener(this);

    }

    /**
     * 延时后将悬浮窗图标设为半透明
     */
    private void setFloatImageAlpha() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @SuppressLint("NewApi") @Override public void run() {
                try {
                    ib_float.setImageAlpha(50);
                } catch (Exception e) {
                }
            }
        }, ALPHE_FLOAT_DELAY_TIME);
    }

    /**
     * Only the button's id is checked; a drag past the slop threshold left the button unclickable,
     * so such a drag does not land here.
     */
    @Override public void onClick(View v) {
        int id = v.getId();

        if (id == floatWindowImgBtn.getId()) {
            Intent intent = new Intent(this, UserCenterActivity.class);
            // Passes the latest tab list and the user info under the "token" key;
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a Service
            // context.
            intent.putExtra("tab_list", tabLists);
            intent.putExtra("token", userInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            UiUtil.onClick(this, v);
        }
    }

    //region 属性动画回调

    @Override public void onAnimationStart(Animator animator) {
        LogUtil.d("onAnimationStart");
        LogUtil.d("开始动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());
        floatWindowImgBtn.setEnabled(true);

        LogUtil.d("开始动画是否展示全部悬浮窗 isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        // Flips 256 - 0 = 256 when expanding and 256 - 256 = 0 when collapsing; this is the only
        // place the state returns to collapsed, and each started slide flips it once.
        isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW - isShowTotalFloatWindow;

        // Net effect: the button stays disabled while the slide runs, until onAnimationEnd enables
        // it.
        floatWindowImgBtn.setEnabled(false);
    }

    @Override public void onAnimationEnd(Animator animator) {
        LogUtil.d("onAnimationEnd");
        LogUtil.d("结束动画偏移值onAnimationEnd isShowTotalFloatWindow = " + isShowTotalFloatWindow);
        // Redraws with the flipped state now that the slide has finished.
        setFloatWindowImg();

        floatWindowImgBtn.setEnabled(true);

        LogUtil.d("结束动画偏移值getTranslationX>>>>>>>>>>>>>>>>>>" + floatWindowImgBtn.getTranslationX());

    }

    @Override public void onAnimationCancel(Animator animator) {
        LogUtil.d("取消动画onAnimationCancel");
    }

    @Override public void onAnimationRepeat(Animator animator) {
        LogUtil.d("onAnimationRepeat");
    }

    //endregion

    Handler mHandler = new Handler() {
        // mHandler is created on the service's main thread, so Timer results and binder show
        // requests reach the view on that thread; what 0 carries a fetched tab list, 101 a show
        // request.
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                // The first tab list triggers showFloatWindow, so the icon appears only once tabs
                // exist, even if show was requested earlier.
                if (tabLists == null) {
                    tabLists = (ArrayList<TabBean>) msg.obj;
                    showFloatWindow();
                }
                tabLists = (ArrayList<TabBean>) msg.obj;
                isShowRedPoint = SHOW_NOT;

                // The red point is set if any tab's tab_point is above the int stored under its
                // event key, or equals -1; e.g. tab_point 5 against a stored 3 sets it, and the
                // first match ends the loop. The new flag reaches the icon on the next
                // setFloatWindowImg call.
                for (TabBean tabList : tabLists) {
                    if (tabList.getTab_point()
                        > PreferenceUtil.getInt(getApplicationContext(), tabList.getEvent())
                        || tabList.getTab_point() == -1) {
                        LogUtil.d("使用红点悬浮窗 : " + tabList.getEvent());
                        isShowRedPoint = SHOW_RED_POINT;
                        break;
                    }
                }

                // 发送更新广播
                Intent intent = new Intent();
                // Each poll result is sent on the user-center update action with the full tab
                // list.
                intent.setAction(UnionCode.IntentParam.getUserCenterUpdate(FloatWindowService.this));

                //几个tab的内容信息
                intent.putExtra("tab_list", tabLists);
                sendBroadcast(intent);
                LogUtil.d("sendBroadcast ACITON_USER_CENTER_UPDATE");
            }

            if (msg.what == 101) {
                showFloatWindow();
            }
        }
    };

    /**
     * Number of Timer ticks between exit-push loads; chosen again on each tick from sIntervalTime.
     */
    private int mIntervalMultiple = 2;
    /**
     * 显示悬浮窗
     */
    public void showFloatWindow() {
        LogUtil.w("showFloatWindow");
        // Without the game's Activity at bind time there is no window to show the icon in.
        if (tabLists != null && mView != null) {
            LogUtil.w("showFloatWindow-------------------------------------");
            if (!isAdded) {
                isAdded = true;
                LogUtil.w("showFloatWindow----------------isAdded = " + isAdded);
                LogUtil.e("showFloatWindow------------ 当前线程是否主线程 = " + Thread.currentThread());
                mWM.addView(mView, mParams);
                LogUtil.w("showFloatWindow----------------isAdded2222 = " + isAdded);
            }
            floatWindowImgBtn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            isShowTotalFloatWindow = SHOW_TOTAL_FLOAT_WINDOW;
            setFloatWindowImg();
            updateViewLayoutToHide(3000);
        }
    }

    /**
     * 检查7.1权限
     */
    private boolean canShowWindow71() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 || Settings.canDrawOverlays(this);
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatWindow() {

        LogUtil.d("hideFloatWindow");
        try {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            if (animatorSetShow != null) {
                animatorSetShow.cancel();
            }
            //定义了悬浮窗
            if (mView != null) {
                try {
                    // Cleared before removal, so even if removeViewImmediate throws because the
                    // view is not attached, the next show tries addView again.
                    isAdded = false;
                    mWM.removeViewImmediate(mView);
                } catch (Exception e) {
                    LogUtil.w(e.toString());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

    }

    /**
     * 更新登录的用户信息：动态变化的
     */
    public void updateUser(UnionUserInfo unionUserInfo) {
        //保存用户信息，为了后面步骤的使用
        userInfo = unionUserInfo;
        //轮询刷新悬浮窗口
        loopFloatingTabInfo(this.userInfo);
    }

    /**
     * 重置悬浮窗口轮询间隔
     * @param time 轮询间隔（毫秒）
     */
    private void resetLoop(int time) {
        // volatile makes the new interval visible to the TimerTask reading it on the timer thread.
        sIntervalTime = time;
        // Restarting the count makes the first tick after the reset load exit push info again.
        mExitPushTime = 0;
        loopFloatingTabInfo(this.userInfo);
    }


    /**
     * 循环的获取用户个人中心悬浮窗的提示信息
     */
    public void loopFloatingTabInfo(final UnionUserInfo userInfo) {
        //定时获取红点消息

        if (timer == null) {
            // A canceled Timer cannot take new tasks, so a fresh one replaces it and the old task
            // stops with it.
            timer = new Timer();
        } else {
            timer.cancel();
            timer = new Timer();
        }
        // Runs at once, then every sIntervalTime ms as read now; later changes apply only when the
        // loop restarts. userInfo must be non-null, since the task calls its toString and getters
        // on the timer thread.
        timer.schedule(new TimerTask() {
            @Override public void run() {
                LogUtil.d("timer run");
                LogUtil.d(userInfo.toString());
                // Success posts the list to mHandler because this runs on the Timer thread;
                // failures are dropped and the next tick tries again.
                getFloatingTabInfo(userInfo, new UnionCallBack<ArrayList<TabBean>>() {
                    @Override public void onSuccess(ArrayList<TabBean> tabBeen) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = tabBeen;
                        mHandler.sendMessage(message);
                    }

                    @Override public void onFailure(String msg) {
                    }
                });


                // 定时检查退出游戏的推送

                if (FloatWindowService.sIntervalTime == FREE_INTERVAL_TIME) {
                    mIntervalMultiple = 2;
                } else {
                    mIntervalMultiple = 10;
            }
                // The counter starts at 0, so the first tick loads; after a load it is set to 0
                // then incremented to 1, so with a multiple of 2 every second tick loads (every
                // 360 s at the 180 s rate) and with 10 every tenth tick (every 300 s at the 30 s
                // rate).
                if (mExitPushTime % mIntervalMultiple == 0) {

                PushManager pushManager = new PushManager();
                pushManager.loadExitPushInfo(userInfo);

                    mExitPushTime = 0;
            }
                mExitPushTime++;
            }
        }, 0, sIntervalTime);
    }

    /**
     * 获取悬浮窗选项卡内容
     *
     * @param userInfo 用户信息
     * @param listener 接口
     */
    public void getFloatingTabInfo(UnionUserInfo userInfo, UnionCallBack listener) {

        //得到公共的请求参数
        Map<String, Object> apiMap = ServiceInfo.getServerPublicParams();
        // Token and account are added before signing; the verify map with the action name is added
        // after putSignAndExtraData returns.
        apiMap.put("access_token", userInfo.getAccess_token());
        apiMap.put("union_user_account", userInfo.getUnion_user_account());
        //得到签名后的参数
        apiMap = ServiceInfo.putSignAndExtraData(apiMap);

        // TreeMap keeps its keys in sorted order.
        Map<String, Object> verifyMap = new TreeMap<>();
        verifyMap.put("action", "getFloatingTabInfo");
        apiMap.put("verify", verifyMap);


        // The listener gets the socket result; loopFloatingTabInfo's callback expects an ArrayList
        // of TabBean.
        FloatWindowWebSocketManager.getInstance().startFloatSocket(apiMap, listener);
    }

    /**
     * 根据红点、展开状态和吸附方向设置悬浮窗图标
     */
    public void setFloatWindowImg() {
        // Level is red point + expanded, plus 1 on the right; e.g. no red point, expanded, left
        // gives 0 + 256 = 256, and red point, collapsed, right gives 16 + 0 + 1 = 17.
        if (mParams.x == 0) {
            floatWindowImgBtn.setImageLevel(isShowRedPoint + isShowTotalFloatWindow);
            LogUtil.d("isShowRedPoint            >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowRedPoint);
            LogUtil.d("isShowTotalFloatWindow    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowTotalFloatWindow);
            LogUtil.d("left                      >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        } else {
            floatWindowImgBtn.setImageLevel(isShowRedPoint + isShowTotalFloatWindow + SHOW_RIGHT);
            LogUtil.d("isShowRedPoint            >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowRedPoint);
            LogUtil.d("isShowTotalFloatWindow    >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + isShowTotalFloatWindow);
            LogUtil.d("right                     >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        }
    }


    /**
     * 注册广播接收器  用于接收通知
     */
    private void registerReceiver() {

        floatWindowReceiver = new FloatWindowReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // FloatWindowReceiver opens the user center on the tab named in the broadcast's target_tab
        // extra.
        intentFilter.addAction(UnionCode.IntentParam.getUserCenterTarget(this));
        // 启动广播
        registerReceiver(floatWindowReceiver, intentFilter);
        LogUtil.d("registerReceiver ACITON_USER_CENTER_TARGET");
    }

    /**
     * 取消注册广播接收器
     */
    private void unRegisterReceiver() {

        if (floatWindowReceiver != null) {
            unregisterReceiver(floatWindowReceiver);
        }
    }

    /**
     * 接收打开个人中心指定选项卡的广播
     */
    public class FloatWindowReceiver extends BroadcastReceiver {

        /**
         * Runs on the main thread; forwards target_tab with the current tab list and user, either
         * of which may still be null before the first poll or updateUser.
         */
        @Override public void onReceive(Context context, Intent intent) {

            LogUtil.d("FloatWindowReceiver onReceive = " + intent.getStringExtra("target_tab"));

            Intent floatIntent = new Intent(FloatWindowService.this, UserCenterActivity.class);
            floatIntent.putExtra("token", userInfo);
            //设置入口
            floatIntent.putExtra("tab_list", tabLists);
            floatIntent.putExtra("target_tab", intent.getStringExtra("target_tab"));
            floatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(floatIntent);
        }
    }

    public class FloatWindowBinder extends Binder {

        /**
         * Posts message 101 instead of calling showFloatWindow directly, so the window work runs
         * on mHandler's thread whatever thread calls show.
         */
        void show() {
            Message message = new Message();
            message.what = 101;
            mHandler.sendMessage(message);
        }

        void hide() {
            // Unlike show, this and the methods below run on the calling thread.
            hideFloatWindow();
        }

        void setUserInfo(UnionUserInfo userInfo) {
            updateUser(userInfo);
        }

        /**
         * Sets the shared interval, resets the exit-push count and restarts the Timer.
         */
        void resetLoop(int interval) {
            FloatWindowService.this.resetLoop(interval);
        }

    }
}
