/*
 * Wraps Glide in instance methods, each with its own fallback image: remote pictures and avatars
 * show it while loading and on failure, while local files show it only on failure.
 */
package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.widget.ImageView;

import cn.com.pelrara.securities_police.R;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Loads pictures into image views with Glide.
 */
public class GlideUtil {

    public void LoadHttpImg(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle when it is an activity.
        Glide.with(context).load(url).placeholder(R.mipmap.default_img_bad_url)
                .error(R.mipmap.default_img_bad_url).into(imageView);
    }

    public void LoadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.avatar_default_police)
                .error(R.drawable.avatar_default_police).into(imageView);
    }

    public void LoadLocalFile(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).error(R.mipmap.default_img_bad_url).into(imageView);
    }
}
