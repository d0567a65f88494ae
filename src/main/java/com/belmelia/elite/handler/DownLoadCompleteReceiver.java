/*
 * Reacts to DownloadManager broadcasts for the single download whose id was registered through
 * setMydownloadid. On completion it opens the downloaded package file with a view intent so the
 * installer shows; on a notification click it only shows a wait toast. The id is static, so
 * setting it through any instance affects every instance.
 */
package com.belmelia.elite.handler;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * 下载完成并且点击文件进入安装程序界面
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {

    //这个id是下载每个文件的的唯一标示
    private static long mydownloadid = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        //这是下载完成后，点击打开通知栏显示已下载文件...所返回的调用
        long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // A broadcast without the extra reads as -1; while the stored id is still 0, only a
        // broadcast carrying id 0 passes this check.
        if (myDwonloadID != mydownloadid) {
            return;
        }

        String action = intent.getAction();
        //如果下载完成则进入安装界面
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

            Intent install = new Intent(Intent.ACTION_VIEW);

            File downloadFileUri = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

            // The file name is fixed, so the download must have been saved under exactly this name
            // in the app's external downloads folder.
            Uri uri = Uri.withAppendedPath(Uri.fromFile(downloadFileUri), "EliteTV.apk");
            install.setDataAndType(
                    uri,
                    "application/vnd.android.package-archive");
            context.startActivity(install);
            // Clearing the id makes any repeat of the same completion broadcast fail the id check
            // above.
            mydownloadid = 0;
        } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            //下载中
            Toast.makeText(context, "请等待安装包下载完成.", Toast.LENGTH_SHORT).show();
        }
    }

    public long getMydownloadid() {
        return mydownloadid;
    }

    public void setMydownloadid(long myid) {
        DownLoadCompleteReceiver.mydownloadid = myid;
    }

}
