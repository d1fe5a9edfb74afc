package im.takevideo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileUtils {
    /**
     * The picture as JPEG, at lower quality until it fits maxKb kilobytes (or quality reaches 10).
     */
    public static byte[] compressBitmapToBytes(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
