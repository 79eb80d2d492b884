/*
 * Saves a bitmap to a file path at full quality, creating parent directories first, and returns
 * false on null input or an I/O failure.
 */
package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** Writes the bitmap to path in the given format; false when it cannot. */
    public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        // A bare file name has no parent. If the directories cannot be created, opening the stream
        // throws, and the method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the highest quality setting. The result is compress's own success flag.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on every path; out is still null if opening the file failed, and closeIO skips
            // nulls.
            CloseUtils.closeIO(out);
        }
    }
}
