package cn.com.pelrara.securities_police.model.util;

import android.os.Environment;

import java.io.File;

/**
 * The folder where downloaded responsibility certificates (PDF) are cached, one file per URL.
 */
public class CertificationFileManager {
    public static final String CERTIFICATION_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "JL" + File.separator + "Certification";

    public static void createCertificationFileDir() {
        new File(CERTIFICATION_DIR).mkdirs();
    }

    public static String getPdfPath(String url) {
        return CERTIFICATION_DIR + File.separator + Integer.toHexString(url.hashCode()) + ".pdf";
    }
}
