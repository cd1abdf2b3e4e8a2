/*
 * Keeps one process-wide store of evidence photos in two maps keyed by the same kind of integer:
 * strings in one and thumbnail bitmaps in the other. The getters return the live maps and callers
 * edit them directly, so every user of getInstance sees the same contents until clearPhotoMap
 * empties both. The static constants hold default sizes, a quality value and a count limit for
 * posted photos and thumbnails.
 */
package cn.com.pelrara.securities_police.model.accident;

import android.graphics.Bitmap;

import cn.com.pelrara.securities_police.model.util.LogUtil;

import java.util.HashMap;

public class ProofPhotoMap
{
    public static int                        DEFAULT_POST_PHOTO_QUALITITY = 100;
    public static final int                  DEFAULT_POST_PHOTO_WIDTH     = 1024;
    public static final int                  DEFAULT_POST_PHOTO_HEIGHT    = 768;
    public static final int                  DEFAULT_THUMBNAIL_WIDTH      = 200;
    public static final int                  DEFAULT_THUMBNAIL_HEIGHT     = 200;
    public static final int					 PROOF_POST_NO_LIMIT		  = 10;


    
    private HashMap<Integer, Bitmap>         mThumbnailMap                = new HashMap<Integer, Bitmap>();
    private HashMap<Integer, String>         mProofMap                    = new HashMap<Integer, String>();

    

    /**
     * volatile makes the instance that is assigned inside the lock visible to threads that read it
     * without locking.
     */
    static private volatile  ProofPhotoMap mPhotoMap;

   
    
    private ProofPhotoMap()
    {
      
    }



    /**
     * The field is checked once without the lock and again inside it, so only the earliest callers
     * pay for synchronisation and just one instance is made.
     */
    public static ProofPhotoMap getInstance()
    {
        if (mPhotoMap == null)
        {
            synchronized (ProofPhotoMap.class)
            {
                if (mPhotoMap == null)
                {
                    mPhotoMap = new ProofPhotoMap();
                }
            }
        }
        return mPhotoMap;
    }

   

    public HashMap<Integer, String> getProofMap()
    {
        return mProofMap;
    }
    


    public HashMap<Integer, Bitmap> getmThumbnailMap()
    {
        return mThumbnailMap;
    }



    public void clearPhotoMap()
    {
        LogUtil.e("ProofPhotoMap", "clearPhotoMap");
        mProofMap.clear();
        mThumbnailMap.clear();
        LogUtil.e("ProofPhotoMap", "clearPhotoMap finish");
    }
  
}
