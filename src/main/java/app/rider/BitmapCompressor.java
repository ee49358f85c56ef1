/*
 * Shrinks a Bitmap by re-encoding it as JPEG at falling quality until the encoded size, counted in
 * whole KB, is 400 or less. compressToFile then writes that quality to a file, and
 * compressToBitmap decodes the bytes back into a new Bitmap. Because the size uses integer
 * division, 410,521 bytes counts as 400 KB (410521 / 1024 = 400) and already stops the loop. The
 * file path lowers quality in steps of 5 and the Bitmap path in steps of 10.
 */
package app.rider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapCompressor {
    /**
     * 压缩后存储到文件
     */
    public static File compressToFile(Bitmap bmp, String file) {
        File f = new File(file);
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);        //质量压缩到原来的100%,并结果写入到baos输出流
            while (baos.toByteArray().length / 1024 > 400) {            //循环判断如果压缩后图片是否大于400kb,大于继续压缩
                baos.reset();//重置baos，即清空baos
                options -= 5;//每次都减少5
                bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);//压缩到指定大小并把结果写入到baos
            }
            Log.e("TAG", "bitmap2Path: options = " + options);
            // The file gets a fresh encode at the quality found above; the trial bytes held in
            // baos are not reused.
            bmp.compress(Bitmap.CompressFormat.JPEG, options, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            Log.e("TAG", "", e);
        }
        // The File object is returned even when writing failed, because exceptions are only
        // logged.
        return f;
    }

    /**
     * 压缩后返回新的bitmap
     */
    public static Bitmap compressToBitmap(Bitmap image) {
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 400) {
            baos.reset();
            options -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
}
