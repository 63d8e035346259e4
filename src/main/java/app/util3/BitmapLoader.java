package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap 加载工具类
 * 使用 inJustDecodeBounds 先预解码获取图片尺寸，避免大图 OOM
 * 根据目标尺寸计算最优的 inSampleSize 进行缩放解码
 * BitmapFactory OOM 异常后尝试降级 inSampleSize 重新解码
 */
public abstract class BitmapLoader {

    /**
     * 下一个 inSampleSize
     */
    public static int nextSampleSize(int current) {
        if (current <= 0) return 2;
        int next = current * 2;
        if (next > 32) return -1;
        return next;
    }

    /**
     * 计算合适的 inSampleSize
     *
     * @param realWidth  原图实际宽
     * @param realHeight 原图实际高
     * @param targetWidth 目标宽
     * @param targetHeight 目标高
     * @return inSampleSize，参数无效时返回 1
     */
    public static int calculateInSampleSize(int realWidth, int realHeight, int targetWidth, int targetHeight) {
        if (realWidth <= 0 || realHeight <= 0) return 1;
        if (targetWidth <= 0 || targetHeight <= 0) return 1;

        int ss = 1;
        while (true) {
            if (realWidth / ss <= targetWidth && realHeight / ss <= targetHeight) return ss;
            ss *= 2;
            if (ss >= 32) return 32; // 限制降级上限
        }
    }

    /**
     * 解码图片
     * @param path 图片绝对路径
     * @param targetWidth  目标宽
     * @param targetHeight 目标高
     * @return Bitmap 或 null
     */
    public static Bitmap decodeSampledBitmap(final String path, final int targetWidth, final int targetHeight) {
        if (path == null || path.isEmpty()) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 先预解码，获取图片尺寸
        try {BitmapFactory.decodeFile(path, options);}
        catch (OutOfMemoryError | Exception ignored) {return null;}
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        // 计算合适的 inSampleSize
        int ss = calculateInSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);

        // 正式解码
        options = new BitmapFactory.Options();
        options.inSampleSize = ss;

        // 正式解码
        // OOM 时逐步增大 inSampleSize 重试
        try {return BitmapFactory.decodeFile(path, options);}
        catch (OutOfMemoryError e1) {
            int nextSs = nextSampleSize(ss);
            if (nextSs < 0) return null;

            options.inSampleSize = nextSs;
            try {return BitmapFactory.decodeFile(path, options);}
            catch (OutOfMemoryError | Exception ignored) {return null;}
        }
        catch (Exception e) {return null;}
    }
}
