package cn.com.pelrara.securities_police.model.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The folder where the evidence photos of an accident are kept until it is cleared.
 */
public class ProofFileManager {
    public static final String PROOF_DIR = Environment.getExternalStorageDirectory() + File.separator + "JL"
            + File.separator + "Proof";

    public static void createProofFileDir() {
        new File(PROOF_DIR).mkdirs();
    }

    /**
     * Saves the photo in the proof folder and returns its path.
     */
    public static String savaPhotoProof(Bitmap bitmap) {
        createProofFileDir();
        String path = PROOF_DIR + File.separator + "PROOF_" + System.nanoTime() + ".jpg";
        FileUtil.writeBmpToFile(bitmap, path);
        return path;
    }

    /**
     * Tells the media store about a new photo, so that the gallery shows it.
     */
    public static void updateFileToImageMedia(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    public static void clearProofFile() {
        FileUtil.deleteDirectory(PROOF_DIR);
    }
}
