/*
 * Holds one lazily created Retrofit instance, built on the base URL with a Gson converter and an
 * RxJava call adapter, from which callers create their service interfaces. File downloads go
 * through a private service whose full URL replaces the base URL. They run on the I/O scheduler
 * and deliver the ResponseBody on the main thread. writeResponseBodyToDisk can then copy such a
 * body to a path and reports success as a boolean.
 */
package cn.com.pelrara.securities_police.http;

import cn.com.pelrara.securities_police.model.http.HttpRequstConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Retrofit client: services on HttpRequstConstant.BASE_URL, and file downloads from any URL.
 */
public class TrafficHttpClient {
    private static TrafficHttpClient instance;
    private final Retrofit retrofit;

    private interface DownLoadService {
        @GET
        Observable<ResponseBody> downLoad(@Url String url);
    }

    private TrafficHttpClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpRequstConstant.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Being synchronized makes the null check and the creation one step, so concurrent first
     * callers share a single instance.
     */
    public static synchronized TrafficHttpClient getInstance() {
        if (instance == null) {
            instance = new TrafficHttpClient();
        }
        return instance;
    }

    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Downloads url on an I/O thread (the whole body, so that writing it needs no network) and hands
     * the body to the subscriber on the main thread.
     */
    public void downLoadFile(Subscriber<ResponseBody> subscriber, String url) {
        createService(DownLoadService.class).downLoad(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Returns true only after every byte has been copied and flushed; any IOException from
     * opening, reading or writing gives false. The body's stream is closed on each path.
     */
    public boolean writeResponseBodyToDisk(ResponseBody body, String path) {
        InputStream in = body.byteStream();
        try {
            OutputStream out;
            // The inner catch closes the body stream when the file cannot be created, because the
            // finally below is not yet in force at that point.
            try {
                out = new FileOutputStream(new File(path));
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
                return true;
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
