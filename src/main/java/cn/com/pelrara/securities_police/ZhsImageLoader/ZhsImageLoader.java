/*
 * Keeps an application context for an image loader, with fields for an in-memory bitmap LruCache
 * keyed by string and a disk LruCache; the constructor sets only the context, so both caches stay
 * null.
 */
package cn.com.pelrara.securities_police.ZhsImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

public class ZhsImageLoader {

    private DiskLruCache mDiskLruCache;
    private LruCache<String, Bitmap> mMemoryCache;
    private Context mContext;

    public ZhsImageLoader(Context context) {
        // The application context is stored instead of the one passed in, so the loader does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
    }
}
