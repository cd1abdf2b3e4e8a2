/*
 * Covers login, input checks, logout and token expiry against the backend. logIn returns the
 * intent the login screen would start, and startMain then launches MainActivity from it. Messages
 * are checked through Robolectric's toast shadow.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.http.CustomAsyncHttpHandler;
import cn.com.pelrara.securities_police.model.http.TrafficAccidentDealHttpClient;
import cn.com.pelrara.securities_police.mvp.login.LoginActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void logInReachesTheMainScreenWithTheUsersName() throws Exception {
        String phone = createUser("王警官", "secret1");
        Intent main = logIn(phone, "secret1");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        User user = main.getParcelableExtra("user");
        // The user parceled into the intent carries the password exactly as typed.
        assertEquals("secret1", user.getUser().password);
        final MainActivity activity = startMain(main);
        waitFor(() -> "王警官".equals(((TextView) activity.findViewById(R.id.home_fragment_user_name_text)).getText().toString()));
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnLoginWithTheMessage() throws Exception {
        String phone = createUser("李警官", "secret2");
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.login_activity_phone_number_edit, phone);
        type(login, R.id.login_activity_password_edit, "");
        click(login, R.id.login_activity_login_btn);
        // The empty password is caught before any request, so its toast is checked right away.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_activity_password_edit, "wrong");
        click(login, R.id.login_activity_login_btn);
        // The wrong password is rejected by the server, so the test waits for the toast. It then
        // checks that no activity was started and that the login screen is still open.
        waitForToast("用户名或密码错误");
        assertNull(nextStarted(login));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void logOutReturnsToLogin() throws Exception {
        String phone = createUser("赵警官", "secret3");
        MainActivity main = startMain(logIn(phone, "secret3"));
        click(main, R.id.main_activity_user_lin);
        click(main, R.id.user_fragment_exit_rlt);
        Intent next = waitForStarted(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the main screen from the task, so Back cannot return to
        // it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void anExpiredTokenReturnsToLogin() throws Exception {
        // The client is called directly with a token the server rejects. The handler built on the
        // application context answers with a toast and starts LoginActivity, so the started intent
        // is read from the application's shadow.
        TrafficAccidentDealHttpClient.getUser("expired-token",
                new CustomAsyncHttpHandler(RuntimeEnvironment.getApplication()));
        waitForToast("登陆已超时，请重新登陆");
        Intent next = shadowOfApp().getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }
}
