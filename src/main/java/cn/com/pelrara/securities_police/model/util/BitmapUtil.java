/*
 * Provides static helpers that turn bitmaps into base64 PNG text or a JPEG stream and shrink them
 * to a fixed width. Others draw a signature onto white or a drawing over a photo, decode a file at
 * a reduced sample size, or write a bitmap to disk through FileUtil. getThumbnail returns its
 * argument itself when it is already narrow enough, so recycling the source would then also
 * recycle the result.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: encoding, scaling, combining and saving photos and signatures.
 */
public class BitmapUtil {
    private static final int THUMBNAIL_WIDTH = 200;
    private static final int SIGN_WIDTH = 300;

    /**
     * The bitmap as a base64 PNG, as the server stores signatures.
     */
    public static String bitmaptoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores quality here, and NO_WRAP keeps the text on one
        // line.
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static InputStream Bitmap2IS(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The compressed bytes are held in memory, and the returned stream reads them once from
        // the start.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static Bitmap getThumbnail(Bitmap bitmap) {
        return scaleToWidth(bitmap, THUMBNAIL_WIDTH);
    }

    public static Bitmap getThumbnail(String path) {
        return getThumbnail(BitmapFactory.decodeFile(path));
    }

    public static Bitmap base64ToBitmap(String base64) {
        return Base64ImageConverter.convertStringToImage(base64);
    }

    /**
     * A signature drawn on the pad, scaled to the size the result page shows, on white.
     */
    public static Bitmap getDefaultSign(Bitmap src) {
        Bitmap scaled = scaleToWidth(src, SIGN_WIDTH);
        // The signature is drawn onto an ARGB copy that is filled white first, so transparent
        // parts of the pad's strokes come out white.
        Bitmap dest = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaled, 0, 0, null);
        return dest;
    }

    /**
     * The foreground (a drawing) laid over the background (a photo), stretched to its size.
     */
    public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        if (foreground != null) {
            // A null source rect takes the whole foreground and scales it into the background's
            // bounds, so a 600x400 drawing over a 1200x800 photo is doubled in both directions.
            canvas.drawBitmap(foreground, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        }
        return result;
    }

    /**
     * The picture at path, decoded at most about a screen's width wide.
     */
    public static Bitmap getAvatar(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first decode only fills outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(path, options);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        options.inSampleSize = 1;
        // Doubles the sample size while half the current decoded width still reaches the screen
        // width. For a 4000-pixel photo on a 1080-pixel screen, 4000/2=2000 passes and gives 2,
        // then 4000/4=1000 stops, so the photo decodes 2000 wide. The maxWidth > 0 check keeps a
        // zero width from looping forever.
        while (maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveProofAsFile(Bitmap bitmap, String path) {
        FileUtil.writeBmpToFile(bitmap, path);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Images no wider than the target are returned as they are and never enlarged.
        if (bitmap.getWidth() <= width) {
            return bitmap;
        }
        // Keeps the aspect ratio in integer arithmetic, so 1000x750 scaled to width 200 gives
        // 750*200/1000=150. Math.max keeps very flat images at least 1 pixel high.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
