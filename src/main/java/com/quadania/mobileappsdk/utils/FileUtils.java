/*
 * A null-safe existence check: a null file gives false instead of throwing.
 */
package com.quadania.mobileappsdk.utils;

import java.io.File;

public class FileUtils {

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
