/*
 * Derives the IM storage layout under external storage: JL, JL/IM, and image and audio folders
 * inside it. It also builds file names stamped with the current time in milliseconds.
 * createImFileDir makes each folder parent first. clearImFile removes the whole IM folder, so the
 * folders must be created again before new files are written there.
 */
package cn.com.pelrara.securities_police.zhsSmackIm.im;

import android.os.Environment;

import cn.com.pelrara.securities_police.model.util.FileUtil;

import java.io.File;

/**
 * 创建文件目录和文件路径
 */

public class ImFileUtil {

    /**
     * These paths are computed once, when the class loads.
     */
    public static String baseDir = Environment.getExternalStorageDirectory() + File.separator + "JL";
    public static String imDir = baseDir + "/IM";
    public static String imgDir = imDir+"/image";
    public static String audioDir = imDir+"/audio";

    public static String audioPathHead = audioDir+"/IM_AUDIO_";
    public static String photoPathHead = imgDir+"/IM_IMAGE_" ;


    public static void createImFileDir() {
        createFileDir(baseDir);
        createFileDir(imDir);
        createFileDir(imgDir);
        createFileDir(audioDir);
    }

    public static void createFileDir(String sDir) {
        File destDir = new File(sDir);
        if (!destDir.exists()) {
            // mkdirs also creates any missing parents; its boolean result is ignored.
            destDir.mkdirs();
        }
    }

    public static String getImPhotoPath(){
        // At 1234 ms this gives ".../JL/IM/image/IM_IMAGE_1234.jpg". Two calls in the same
        // millisecond return the same path.
        return photoPathHead +String.valueOf(System.currentTimeMillis())+".jpg";
    }

    public static String getImAudioPath(){
        return  audioPathHead+String.valueOf(System.currentTimeMillis())+".amr";
    }

    public static void clearImFile(){
        FileUtil.deleteDirectory(imDir);
    }
}
