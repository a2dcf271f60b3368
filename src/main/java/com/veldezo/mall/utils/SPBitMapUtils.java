/*
 * Static bitmap helpers that share no state and can be called in any order. One renders text as a
 * QR code through ZXing, one fetches and decodes an image over HTTP, and one writes a bitmap as a
 * PNG to external storage.
 */
package com.veldezo.mall.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：二维码、下载图片、保存图片
 */
public class SPBitMapUtils {

    /** 把 content 生成黑白二维码（内容过长时图片可能比 width/height 大） */
    public static Bitmap create2DCoderBitmap(String content, int width, int height) throws WriterException {
        // encode can return a matrix larger than the size asked for when the content needs more
        // modules, so the bitmap takes its size from the matrix, not from width and height.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The fill is row-major: the pixel at (x, y) goes to index y * w + x, so x=3, y=2
                // in a 100-wide matrix lands at 203.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** 下载图片，url 为 null 或失败时返回 null；须在子线程调用 */
    public static Bitmap loadImage(String url) {
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes the stream and finally disconnects even when decoding
            // fails. decodeStream returns null for data it cannot decode, and that null is
            // returned as it is.
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 保存为 <外部存储根目录>/<name>.png */
    public static void saveImgToSDcard(Bitmap bitmap, String name) {
        File dir = Environment.getExternalStorageDirectory();
        // mkdirs does nothing when the root already exists. A file with the same name is
        // overwritten, and an IOException is only printed, so the caller gets no sign of failure.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
