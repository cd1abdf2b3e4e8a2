package cn.com.pelrara.securities_police.model.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes the base64 pictures that the server sends inside JSON.
 */
public class Base64ImageConverter {

    public static Bitmap convertStringToImage(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
