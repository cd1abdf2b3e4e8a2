/*
 * Drives the account screens against the backend server: registration and its validation errors,
 * password reset, QQ sign-in, and binding an accepter account. SMS codes are read back from the
 * backend's operator SMS log rather than a device. Each test makes a fresh phone with newPhone or
 * createUser, so the tests do not collide in the backend.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.com.pelrara.securities_police.mvp.login.LoginActivity;
import cn.com.pelrara.securities_police.ui.activities.IdentiferAddActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.PasswordResetActivity;
import cn.com.pelrara.securities_police.ui.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private static String sms(String phone) throws Exception {
        // getAsString fails if no SMS has been logged yet, which is why fillForm first waits for a
        // primitive result.
        return operator("GET", "/operator/sms/" + phone, null).get("result").getAsString();
    }

    private static String errorText(RegisterActivity register) {
        TextView error = (TextView) register.findViewById(R.id.register_activity_error_text);
        // Returns an empty string while the error view is hidden, so a contains check passes only
        // once the error is shown.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    /** Fills the register form; the code is fetched with the form's button and read from the SMS log. */
    private static void fillForm(RegisterActivity register, String phone, String password, String ensure) throws Exception {
        type(register, R.id.mobile_verification_fragment_phone_number_edit, phone);
        click(register, R.id.mobile_verification_fragment_verification_code_get_btn);
        // Waits until the log holds a code for this phone, since the code is sent asynchronously.
        waitFor(() -> operator("GET", "/operator/sms/" + phone, null).get("result").isJsonPrimitive());
        type(register, R.id.mobile_verification_fragment_verification_code_edit, sms(phone));
        type(register, R.id.mobile_verification_fragment_password_edit, password);
        type(register, R.id.mobile_verification_fragment_password_ensure_edit, ensure);
    }

    /** Also on a 360x640 dp phone: the form gets room under the progress row. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNewUserRegistersAndReachesTheMainScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_activity_register_text);
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
        View screen = register.getWindow().getDecorView();
        // The input container and the last password field must still have room on a 360x640 dp
        // screen.
        assertHasRoom(screen, R.id.register_activity_input_container);
        assertHasRoom(screen, R.id.mobile_verification_fragment_password_ensure_edit);
        String phone = newPhone();
        fillForm(register, phone, "pw1", "pw1");
        click(register, R.id.register_activity_next_btn);
        waitFor(() -> shadowOf(register.getApplication()).getLatestPopupWindow() != null);
        // The cancel button of the popup that follows registration leads on to the main screen.
        clickIn(popup(), R.id.left_window_cancel_btn);
        Intent main = nextStarted(register);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, ((cn.com.pelrara.securities_police.model.entity.User) main.getParcelableExtra("user")).getUser().userName);
        // Getting a token with the new password shows that the backend holds the account. A
        // refused login makes this call throw.
        token(phone, "pw1");
    }

    @Test
    public void theRegisterFormRefusesATakenPhoneAWrongCodeAndDifferentPasswords() throws Exception {
        String taken = createUser("已注册", "pw");
        RegisterActivity register = start(RegisterActivity.class, null);
        // A five-digit phone is refused at once with a toast, before any request is sent, so no
        // wait is needed.
        type(register, R.id.mobile_verification_fragment_phone_number_edit, "12345");
        click(register, R.id.mobile_verification_fragment_verification_code_get_btn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A taken phone is reported only after an asynchronous check, hence the wait on the error
        // text.
        type(register, R.id.mobile_verification_fragment_phone_number_edit, taken);
        waitFor(() -> errorText(register).contains("用户已被注册"));

        String phone = newPhone();
        fillForm(register, phone, "pw1", "pw2");
        click(register, R.id.register_activity_next_btn);
        // Passwords that differ are refused with a toast when Next is clicked.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.mobile_verification_fragment_password_ensure_edit, "pw1");
        // A code different from the one sent must bring up the code error text.
        type(register, R.id.mobile_verification_fragment_verification_code_edit, "0000000");
        waitFor(() -> errorText(register).contains("验证码错误"));
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = createUser("钱警官", "old");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_activity_password_forget_text);
        PasswordResetActivity reset = start(PasswordResetActivity.class, nextStarted(login));
        type(reset, R.id.password_reset_activity_phone_edit, phone);
        click(reset, R.id.password_reset_activity_code_btn);
        waitForToast("验证码已发送");
        type(reset, R.id.password_reset_activity_code_edit, sms(phone));
        type(reset, R.id.password_reset_activity_password_edit, "new");
        click(reset, R.id.password_reset_activity_ensure_btn);
        // On success the reset screen finishes, and the new password is then proven by logging in
        // with it.
        waitFor(reset::isFinishing);
        Intent main = logIn(phone, "new");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void qqSignInRegistersANewUserThenLogsInTheKnownOne() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.login_activity_qq_icon);
        Intent next = waitForStarted(login);
        // The first QQ sign-in has no account behind it, so it leads to registration and carries
        // the QQ user id.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("userId"));
        RegisterActivity register = start(RegisterActivity.class, next);
        String phone = newPhone();
        fillForm(register, phone, "pw", "pw");
        click(register, R.id.register_activity_next_btn);
        waitFor(() -> shadowOf(register.getApplication()).getLatestPopupWindow() != null);

        LoginActivity again = start(LoginActivity.class, null);
        click(again, R.id.login_activity_qq_icon);
        // The second QQ sign-in finds the account registered above and goes straight to the main
        // screen with that phone's user.
        Intent main = waitForStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, ((cn.com.pelrara.securities_police.model.entity.User) main.getParcelableExtra("user")).getUser().userName);
    }

    @Test
    public void theAccepterAccountIsSavedAndARefusedOneShowsTheMessage() throws Exception {
        // The accepter password holds '&' and '+', so the second attempt succeeds only if the app
        // sends them unaltered.
        operator("POST", "/operator/accepters", "{\"identifier\":\"jl0001\",\"password\":\"police&1+2\"}");
        String phone = createUser("陈警官", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        Intent intent = new Intent(main, IdentiferAddActivity.class).putExtra("user", main.mUser)
                .putExtra(IdentiferAddActivity.INTENT_KEY_IDENTIFER_EDIT, true);
        IdentiferAddActivity add = start(IdentiferAddActivity.class, intent);
        type(add, R.id.identifer_add_activity_identifer_edit, "jl0001");
        type(add, R.id.identifer_add_activity_identifer_password_edit, "wrong");
        click(add, R.id.identifer_add_activity_add_btn);
        waitForToast("定责账户或密码错误,请重试");
        type(add, R.id.identifer_add_activity_identifer_password_edit, "police&1+2");
        click(add, R.id.identifer_add_activity_add_btn);
        // Waits until the main screen's user holds the bound accepter.
        waitFor(() -> main.mUser.getAppUserAuthority() != null
                && "jl0001".equals(main.mUser.getAppUserAuthority().getAccepter()));
    }
}
