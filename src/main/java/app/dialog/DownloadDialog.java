/*
 * Downloads an APK from `url` into a new file under the app's cache directory while showing its
 * progress, then hands the file to the system package installer. onCreate starts the transfer on a
 * new background thread, using DownloadTask around MultiThreadDownloader. Each listener callback
 * posts its work to the UI thread through `activity.runOnUiThread` before it touches views or
 * dismisses the dialog. Back presses and outside touches are both blocked, so the dialog closes
 * only when the download completes or fails.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norvalor.tg.R;

import java.io.File;
import java.io.IOException;

import app.rider.DownloadTask;
import app.rider.MultiThreadDownloader;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    public DownloadDialog self = this;
    public ProgressBar progressBar;
    public TextView progressText;
    public String url;
    /**
     * Assigned in onCreate and read again by onComplete to build the content URI for the
     * installer.
     */
    public String filePath;
    public Activity activity;

    public DownloadDialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        TextView titleView = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_propress);
        Drawable progressDrawable = activity.getResources().getDrawable(R.drawable.download_progressbar);
        progressBar.setProgressDrawable(progressDrawable);
        Drawable indeterminateDrawable = activity.getResources().getDrawable(R.drawable.download_progressbar);
        progressBar.setIndeterminateDrawable(indeterminateDrawable);
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        String path = activity.getCacheDir().getPath() + "/xtx999";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The millisecond timestamp gives each onCreate run its own file name, so an older
        // download is never reused.
        filePath = path + "/xtx999" + System.currentTimeMillis() + ".apk";
        File outputFile = new File(filePath);
        // Creates the empty target file ahead of time; an IOException is only printed, and the
        // download still starts.
        if (!outputFile.exists()) {
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MultiThreadDownloader downloader = new MultiThreadDownloader(activity, url, filePath);
        downloader.downloadListener = new MultiThreadDownloader.DownloadListener() {
            @Override
            public boolean onProgress(final int progress) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                        progressText.setText("下载进度：" + progress + "%");
                    }
                });
                return false;
            }

            @Override
            public void onComplete() {
                // The whole file is written: close the dialog and hand the APK to the system installer.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        Uri uri = FileProvider.getUriForFile(activity, "com.norvalor.tg.fileprovider", new File(filePath));
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Gives the installer temporary read access to the content URI; without
                        // this flag it could not open the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog closes and a short toast tells the user to
                        // download the app again from an app market.
                        dismiss();
                        Toast.makeText(activity, "获取安装包失败,请从应用市场重新下载", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        DownloadTask task = new DownloadTask(downloader);
        new Thread(task).start();
    }

}
