/*
 * Downloads one file with several threads, each writing into the same local file at its own
 * offsets and reporting progress through DownloadListener. All threads share length, currentLength
 * and finishedThreads under a lock on the downloader instance, and the last thread to finish
 * triggers onComplete. Failures are routed through handler to the main thread, while onProgress
 * and onComplete run on the download threads.
 */
package app.rider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程断点下载. DownloadTask reads the size and starts one DownloadThread per byte range; each
 * thread keeps its next offset in the "download_file" prefs under "download_file" + threadId and
 * the total under "curr_length", so a later run resumes. The prefs are cleared when all threads
 * are done. Message 258 on handler means failure.
 */
public class MultiThreadDownloader {
    public Context context;
    public String url;
    public String filePath;
    /**
     * Must equal the number of DownloadThreads started, because completion is detected when
     * finishedThreads reaches this count.
     */
    public int threadCount = 3;
    public Thread[] threads;
    /**
     * Total file size in bytes. It must be set and positive before threads read data, since
     * progress divides by it.
     */
    public int length;
    public int currentLength;
    public Handler handler;
    public DownloadListener downloadListener;
    private int finishedThreads;

    public MultiThreadDownloader(Context context, String url, String filePath) {
        this.context = context;
        this.url = url;
        this.filePath = filePath;
        // Bound to the main looper, so onFail runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 258 && downloadListener != null) {
                    downloadListener.onFail();
                }
            }
        };
    }

    /**
     * onProgress and onComplete are called from the download threads, so UI work in them has to be
     * posted to the main thread.
     */
    public interface DownloadListener {
        /**
         * @return true to stop downloading (the offsets stay stored for a later resume)
         */
        boolean onProgress(int progress);

        void onComplete();

        void onFail();
    }

    public class DownloadThread extends Thread {
        public int threadId;
        public int startIndex;
        public int endIndex;

        public DownloadThread(int threadId, int startIndex, int endIndex) {
            this.threadId = threadId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public void run() {
            SharedPreferences sp = context.getSharedPreferences("download_file", Context.MODE_PRIVATE);
            try {
                // 本段已下载完（断点续传时）
                if (startIndex <= endIndex && startIndex < length) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestMethod("GET");
                    // 只请求本线程负责的区间
                    conn.setRequestProperty("Range", "bytes=" + startIndex + "-" + endIndex);
                    // Only 206 Partial Content shows the server honoured the range. Anything else
                    // is treated as failure.
                    if (conn.getResponseCode() != 206) {
                        handler.sendEmptyMessage(258);
                        return;
                    }
                    InputStream is = conn.getInputStream();
                    RandomAccessFile file = new RandomAccessFile(filePath, "rwd");
                    file.seek(startIndex);
                    byte[] buffer = new byte[8 * 1024];
                    int len;
                    int position = startIndex;
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            file.write(buffer, 0, len);
                            position += len;
                            int progress;
                            synchronized (MultiThreadDownloader.this) {
                                currentLength += len;
                                // commit() stores the new offset synchronously for each 8 KB
                                // chunk, so a resume starts right after the last written bytes.
                                sp.edit().putInt("download_file" + threadId, position)
                                        .putInt("curr_length", currentLength).commit();
                                // 100L keeps the product in long. For example, 1,500 of 3,000
                                // bytes gives 150,000 / 3,000 = 50.
                                progress = (int) (currentLength * 100L / length);
                            }
                            if (downloadListener != null && downloadListener.onProgress(progress)) {
                                // Stopping here skips the finished count, so onComplete never
                                // fires and the stored offsets remain.
                                return;
                            }
                        }
                    } finally {
                        file.close();
                        is.close();
                        conn.disconnect();
                    }
                }
                boolean allDone;
                synchronized (MultiThreadDownloader.this) {
                    finishedThreads++;
                    allDone = finishedThreads == threadCount;
                    if (allDone) {
                        // Wipes all stored offsets so the next run starts fresh.
                        sp.edit().clear().commit();
                    }
                }
                // Called outside the lock, once, by whichever thread finishes last.
                if (allDone && downloadListener != null) {
                    downloadListener.onComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed thread never counts as finished, so onComplete cannot fire for this
                // run.
                handler.sendEmptyMessage(258);
            }
        }
    }
}
