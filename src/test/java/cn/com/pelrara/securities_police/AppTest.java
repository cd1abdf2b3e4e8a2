package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.mvp.login.LoginActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.zhsSmackIm.im.IMService;
import cn.com.pelrara.securities_police.ui.widget.CustomImageEditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Base of the tests: one backend stand-in, started and pointed at by the app's settings before any
 * app class loads, and helpers that drive the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger(1000);
    public static final BackendServer SERVER = startServer();
    /** The chat service that the last startMain created. */
    public static IMService imService;

    private static BackendServer startServer() {
        try {
            BackendServer server = new BackendServer(0).start();
            System.setProperty("accident.url", server.accidentUrl());
            System.setProperty("xmpp.host", "127.0.0.1");
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app's HTTP calls answer within the test that made them, so that no late answer (the
     * main screen's version check) reaches the screens of the next test or its teardown.
     */
    @After
    public void answerPendingCalls() throws Exception {
        java.lang.reflect.Field client = TrafficAccidentDealHttpClient.class.getDeclaredField("mHttpClient");
        client.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(null)).getThreadPool();
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, while the HTTP threads answer. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity that the given one started, as an Intent. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent waitForStarted(final Activity activity) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Starts the main screen as Android would with its services: IMService is created and started,
     * and its binder is what MainActivity's bindService gets.
     */
    public static MainActivity startMain(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, IMService.class);
        IMService im = imService = Robolectric.buildService(IMService.class, service).create().startCommand(0, 1).get();
        final Thread thread = im.getImThread();
        waitFor(() -> thread.getState() == Thread.State.WAITING || thread.getState() == Thread.State.TIMED_WAITING);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), im.onBind(service));
        return start(MainActivity.class, intent);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static void type(View root, int id, String text) {
        View view = root.findViewById(id);
        if (view instanceof CustomImageEditText) {
            ((CustomImageEditText) view).getEditText().setText(text);
        } else {
            ((TextView) view).setText(text);
        }
    }

    /** The view is shown and laid out with room of its own (on the screen or within its scroll view). */
    public static void assertHasRoom(View root, int id) {
        View view = root.findViewById(id);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet());
    }

    /** Calls the stand-in as an operator (the police desk, an administrator); returns the reply. */
    public static JsonObject operator(String method, String path, String json) throws IOException {
        return call(SERVER.backend.base + path, method, null, json);
    }

    /** Calls the stand-in's API as the app does; returns the reply as JSON. */
    public static JsonObject api(String method, String path, String token, String json) throws IOException {
        return call(SERVER.accidentUrl() + path, method, token, json);
    }

    private static JsonObject call(String url, String method, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("x-auth-token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", body.startsWith("username=") ? "application/x-www-form-urlencoded" : "application/json");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = c.getInputStream();
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    public static String token(String phone, String password) throws IOException {
        return api("POST", "oauth/token", null, "username=" + phone + "&password=" + password)
                .get("access_token").getAsString();
    }

    /** The popup window that the screen showed last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static void clickIn(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new account in the stand-in. */
    public static String createUser(String name, String password) throws IOException {
        String phone = newPhone();
        operator("POST", "/operator/users",
                "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"name\":\"" + name + "\"}");
        return phone;
    }

    /** Logs in through the login screen and returns the Intent of the main screen it starts. */
    public static Intent logIn(String phone, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_activity_phone_number_edit, phone);
        type(login, R.id.login_activity_password_edit, password);
        click(login, R.id.login_activity_login_btn);
        return waitForStarted(login);
    }
}
