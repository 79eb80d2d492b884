/*
 * Concrete Parcelable form of the share parameters, so they can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle fields in exactly the same order: title,
 * text, targetUrl, the extra map, the media type, then at most one media payload chosen by that
 * type. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package com.quadania.mobileappsdk.sharesdk;

import android.graphics.Bitmap;
import android.os.Parcel;

import java.io.File;
import java.util.HashMap;

/**
 * 分享参数 对外
 */
public class GAShareParams extends InnerShareParams{

    public GAShareParams(){

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(targetUrl);
        // The extra map goes through Java serialization, so every value put in it must be
        // Serializable or writing fails.
        dest.writeSerializable(more);
        dest.writeInt(objMediaType);

        // The payload that matches objMediaType is written even when empty, because the reader
        // reads one for the type alone; type -1 writes none.
        if (objMediaType == MediaType.TYPE_BITMAP) {
            dest.writeParcelable(bitmap, flags);
        } else if (objMediaType == MediaType.TYPE_FILE) {
            dest.writeSerializable(file);
        }else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            dest.writeString(netImgUrl);
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            dest.writeInt(resId);
        }else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            dest.writeStringList(imgList);
        }
    }

    public static final Creator<GAShareParams> CREATOR = new Creator<GAShareParams>() {

        @Override
        public GAShareParams createFromParcel(Parcel source) {
            return new GAShareParams(source);
        }

        @Override
        public GAShareParams[] newArray(int size) {
            return new GAShareParams[size];
        }
    };

    protected GAShareParams(Parcel in) {
        title = in.readString();
        text = in.readString();
        targetUrl = in.readString();
        // The cast is unchecked; it holds because writeToParcel writes the extra map at this same
        // position.
        more = (HashMap<String, Object>) in.readSerializable();
        objMediaType = in.readInt();
        if (objMediaType == MediaType.TYPE_BITMAP) {
            // Media fields for the other types keep their defaults; for example, resId stays -1.
            bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        } else if (objMediaType == MediaType.TYPE_FILE) {
            file = (File) in.readSerializable();
        }else if (objMediaType == MediaType.TYPE_NET_IMGURL) {
            netImgUrl = in.readString();
        } else if (objMediaType == MediaType.TYPE_RES_ID) {
            resId = in.readInt();
        }else if (objMediaType == MediaType.TYPE_IMG_LIST) {
            imgList = in.createStringArrayList();
        }


    }
}
