/*
 * Opens the package installer when a download finishes. onReceive passes the completed download's
 * id to installApk. installApk acts only when that id matches the one stored in default shared
 * preferences under the EXTRA_DOWNLOAD_ID key. It then asks DownloadManager for the file's URI and
 * starts an install view, or shows a failure toast when no URI comes back.
 */
package com.quadania.zt2h5;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ApkInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // An absent extra gives -1, which also equals the preference default, so with neither
            // set installApk still proceeds and queries id -1.
            long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // 通知安装
            installApk(context, downloadApkId);
        }

    }

    private void installApk(Context context, long downloadApkId) {
        long downId = PreferenceManager.getDefaultSharedPreferences(context).getLong(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Other completed downloads are ignored without any message.
        if (downloadApkId == downId) {
            DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadFileUri = downManager.getUriForDownloadedFile(downloadApkId);
            if (downloadFileUri != null) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                // A receiver's context is not an activity, so starting one needs a new task.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The installer reads the download's content URI only with this grant.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
