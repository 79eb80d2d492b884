/*
 * Integer codes shared across the share SDK. The ACTION_ constants name each login or share
 * action, from 0 to 16, per third-party platform, and the three GAShareType fields name share
 * content kinds.
 */
package com.quadania.mobileappsdk.sharesdk;

public final class GAShareType {
    public final static int ACTION_USER_INFO = 0;
    /** QQ登录 */
    public final static int ACTION_QQ_LOGIN = 1;
    /** QQ分享 */
    public final static int ACTION_QQ_SHARE = 2;
    /** QQ空间分享*/
    public final static int ACTION_QZONE_SHARE = 3;
    /** 微信登录 */
    public final static int ACTION_WX_LOGIN = 4;
    /** 微信分享-会话 */
    public final static int ACTION_WX_SHARE = 5;
    /** 微信分享-朋友圈*/
    public final static int ACTION_WXMOMENTS_SHARE = 6;
    /** 微信分享-收藏*/
    public final static int ACTION_WX_FAVORITE = 7;
    /** 微博登录 */
    public final static int ACTION_WB_LOGIN = 8;
    /** 微博分享*/
    public final static int ACTION_WB_SHARE = 9;
    /** Google Play登录*/
    public final static int ACTION_GP_LOGIN = 10;
    /** Facebook登录*/
    public final static int ACTION_FB_LOGIN = 11;
    /** Facebook分享*/
    public final static int ACTION_FB_SHARE = 12;
    /** Line登录*/
    public final static int ACTION_LINE_LOGIN = 13;
    /** Twitter登录*/
    public final static int ACTION_TWITTER_LOGIN = 14;
    /** Instagram登录*/
    public final static int ACTION_INS_LOGIN = 15;
    /** Gamm登录*/
    public final static int ACTION_GAMM_LOGIN = 16;

    /**
     * These three are public static but not final, so any code can reassign them. Their values 1
     * to 3 also equal ACTION_QQ_LOGIN to ACTION_QZONE_SHARE, so the context must tell which set an
     * int belongs to.
     */
    public static int GAShareTypeText = 1;
    public static int GAShareTypeImage = 2;
    public static int GAShareTypeWebPage = 3;
}
