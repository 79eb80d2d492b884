/*
 * Base holder for share parameters: title, text, target URL, an extra map and one media payload.
 * setObjMedia inspects the runtime type of the object it gets, stores it in the matching typed
 * field and records the kind in objMediaType. Subclasses read objMediaType to decide which payload
 * to parcel, and the default of -1 means no media has been set.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class InnerShareParams implements Parcelable {
    /** 分享的标题*/
    protected String title;
    /** 分享的文本简介*/
    protected String text;
    /** 分享的网页地址,跳转地址 */
    protected String targetUrl;
    /**
     * 分享媒体类型
     */
    protected int objMediaType = -1;
    /**
     * 要分享的图片
     */
    protected Object image;
    protected Bitmap bitmap;
    protected File file;
    protected String netImgUrl;
    protected ArrayList<String> imgList;
    /**
     * -1 means no resource id.
     */
    protected int resId = -1;
    /**
     * 额外参数
     */
    protected HashMap<String, Object> more = new HashMap<>();

    /**
     * Codes stored in objMediaType; both the parcel writer and the reader in GAShareParams branch
     * on these values.
     */
    public class MediaType {
        public final static int TYPE_BITMAP = 1;
        public final static int TYPE_FILE = 2;
        public final static int TYPE_NET_IMGURL = 3;
        public final static int TYPE_RES_ID = 4;
        public final static int TYPE_IMG_LIST = 5;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Object getObjMedia() {
        return image;
    }

    public void setObjMedia(Object objMedia) {
        // Null, and objects of any other type, leave all fields unchanged. A later call with a
        // different type switches objMediaType but does not clear the earlier payload field, so
        // only objMediaType tells which field is current.
        if (objMedia != null) {
            if (objMedia instanceof Bitmap) {
                this.bitmap = (Bitmap) objMedia;
                objMediaType =MediaType.TYPE_BITMAP;
            } else if (objMedia instanceof File) {
                this.file = (File) objMedia;
                objMediaType = MediaType.TYPE_FILE;
            }else if (objMedia instanceof String) {
                this.netImgUrl = (String) objMedia;
                objMediaType = MediaType.TYPE_NET_IMGURL;
            }else if (objMedia instanceof Integer) {
                this.resId = (Integer) objMedia;
                objMediaType = MediaType.TYPE_RES_ID;
            }else if (objMedia instanceof ArrayList) {
                this.imgList = (ArrayList<String>) objMedia;
                objMediaType = MediaType.TYPE_IMG_LIST;
            }
        }
    }

    public HashMap<String, Object> getExtraMap() {
        return more;
    }

    /**
     * The map is stored as given, not copied, so later changes the caller makes to it show up
     * here.
     */
    public void setExtraMap(HashMap<String, Object> extraMap) {
        more = extraMap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public File getFile() {
        return file;
    }

    public String getNetImgUrl() {
        return netImgUrl;
    }

    public int getResId() {
        return resId;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public int getObjMediaType() {
        return objMediaType;
    }

    @Override
    public String toString() {
        // The media payload itself is left out; only its type code is printed.
        return "ShareParams{" + "title='" + title + '\'' + ", text='" + text
                + '\'' + ", targetUrl='" + targetUrl + '\''
                + ", objMediaType='" + objMediaType + '\'' + ", extraMap='"
                + more.toString() + "}";
    }
}
