package com.evvenia.gup.sharesdk.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapUtil {

    /** Downloads and decodes a network image; null when it cannot. */
    static Bitmap decodeUrl(String url) {
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            in = connection.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            CloseUtils.closeIO(in);
        }
    }

    /** Decodes a file, sampled down to about width x height. */
    static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The divisor that fits a bmpWidth x bmpHeight image into width x height, keeping its shape. */
    static double getScale(int width, int height, int bmpWidth, int bmpHeight) {
        return Math.max((double) bmpWidth / width, (double) bmpHeight / height);
    }

    /** JPEG bytes of the bitmap, lowering the quality until they fit in maxSize; null when they never do. */
    static byte[] bmpToByteArray(Bitmap bitmap, int maxSize, boolean needRecycle) {
        byte[] bytes = null;
        for (int quality = 100; quality > 0; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= maxSize) {
                bytes = out.toByteArray();
                break;
            }
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return bytes;
    }
}
