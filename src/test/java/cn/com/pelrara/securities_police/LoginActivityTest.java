/*
 * Smoke test that the application object is SecurityApplication and that a freshly set-up login
 * screen shows the phone, password and login controls.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.com.pelrara.securities_police.mvp.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {

    @Test
    public void applicationStartsAndLoginScreenShowsItsFields() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SecurityApplication);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.login_activity_phone_number_edit, R.id.login_activity_password_edit,
                R.id.login_activity_login_btn}) {
            View view = activity.findViewById(id);
            assertNotNull(view);
            // isShown needs the view and all its ancestors to be visible and attached, so a hidden
            // container fails here too.
            assertTrue(view.isShown());
        }
    }
}
