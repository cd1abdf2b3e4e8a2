/*
 * Adds two multipart put overloads that store a list of FileWrapper under one key in
 * fileArrayParams, the RequestParams map for keys with several files. One overload takes files as
 * they are and checks that each exists. The other copies each stream into a temporary file first.
 * In both, the i-th file pairs with the i-th file name, and all share one content type.
 */
package cn.com.pelrara.securities_police.model.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * RequestParams that can send several files under one part name, each with its own file name.
 */
public class CustomRequestParams extends RequestParams {

    /**
     * fileNames needs at least as many entries as files, or the loop throws an index exception. A
     * single missing or null file aborts the whole put, and nothing is then stored under key.
     */
    public void put(String key, File[] files, String contentType, String[] fileNames)
            throws FileNotFoundException {
        List<FileWrapper> list = new ArrayList<FileWrapper>();
        for (int i = 0; i < files.length; i++) {
            if (files[i] == null || !files[i].exists()) {
                throw new FileNotFoundException();
            }
            list.add(new FileWrapper(files[i], contentType, fileNames[i]));
        }
        fileArrayParams.put(key, list);
    }

    /**
     * The streams are written to temporary files first, since a multipart body holds one stream
     * per part name.
     */
    public void put(String key, List<InputStream> streams, String contentType, List<String> fileNames) {
        List<FileWrapper> list = new ArrayList<FileWrapper>();
        try {
            for (int i = 0; i < streams.size(); i++) {
                // Each stream gets its own temporary file, deleted when the process exits; each
                // stream is read to its end, and the caller keeps ownership of it.
                File file = File.createTempFile("part", ".tmp");
                file.deleteOnExit();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = streams.get(i).read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                list.add(new FileWrapper(file, contentType, fileNames.get(i)));
            }
        } catch (IOException e) {
            // An I/O error is rethrown unchecked, so the signature stays free of checked
            // exceptions; temporary files already written remain until exit.
            throw new IllegalStateException(e);
        }
        fileArrayParams.put(key, list);
    }
}
