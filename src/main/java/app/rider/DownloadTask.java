/*
 * Prepares a multi-threaded HTTP download for a MultiThreadDownloader. It requires a 200 answer,
 * sizes the local file to the reported content length, splits that length evenly by the
 * downloader's thread count and starts one DownloadThread per slice. A start offset saved in
 * SharedPreferences replaces a thread's default slice start. A non-200 answer or any exception
 * sends message 258 to the downloader's handler.
 */
package app.rider;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    public final MultiThreadDownloader task;
    public DownloadTask(MultiThreadDownloader task) {
        this.task = task;
    }
    @Override
    public void run() {
        try {
            int i;
            //线程数组尚未创建时先创建
            if (task.threads == null) {
                task.threads = new Thread[task.threadCount];
            }
            //建立一个远程连接句柄，此时尚未真正连接
            HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            //设置请求方式为GET请求
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                //获取下载文件的总大小
                task.length = conn.getContentLength();

                //在本地创建一个与服务器端大小相同的文件
                RandomAccessFile file = new RandomAccessFile(task.filePath,
                        "rwd");
                file.setLength(task.length);

                file.close();
                // Integer division can leave up to threadCount-1 bytes after the last full slice:
                // 1000 bytes over 3 threads gives range 333 and default starts of 0, 333 and 666.
                int range = task.length / task.threadCount;

                SharedPreferences sp = task.context.getSharedPreferences(
                        "download_file", Context.MODE_PRIVATE);
                //从SharedPreferences中得到该文件已下载的总大小，没有该记录则返回0
                task.currentLength = sp.getInt("curr_length", 0);
                for (i = 0; i < task.threadCount; i++) {
                    //得到每个线程下载的开始持点
                    int startIndex = sp.getInt("download_file" + (i + 1),
                            i * range);
                    //得到结束点
                    int endIndex = (i + 1) * range - 1;
                    //如果是最后一个线程，将该文件的剩余字节全部交给这个线程完成
                    if (i + 1 == task.threadCount)
                        endIndex *= 2;
                    //启动线程进行下载
                    task.threads[i] = task.new DownloadThread(i + 1,
                            startIndex, endIndex);
                    task.threads[i].start();
                }
            } else {
                //响应码不是200
                task.handler.sendEmptyMessage(258);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.handler.sendEmptyMessage(258);
        }
    }
}
