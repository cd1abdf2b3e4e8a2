/*
 * Drives the app's login screen under JUnit and dumps its visible view tree to standard output.
 * When a phone number is given, it also registers that user through the operator endpoint and logs
 * in through the form. It then dumps the main screen once that screen shows the user's name.
 * print(Activity) starts at the window's decor view and recurses through print(View, String), and
 * the chat connection state is polled for up to ten seconds before being printed.
 */
package cn.com.pelrara.securities_police;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelrara.securities_police.mvp.login.LoginActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.zhsSmackIm.im.XmppImClient;

import org.junit.Test;

/**
 * The program's start (README "Start"): launches LoginActivity against the backend stand-in and
 * prints what the screen shows; with -Dstart.phone and -Dstart.password it makes that user, logs
 * in and prints the main screen. Run by start.sh, not by the test suite.
 */
public class StartProgram extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + SERVER.accidentUrl() + ", chat server: " + System.getProperty("xmpp.host"));
        LoginActivity login = start(LoginActivity.class, null);
        print(login);
        String phone = System.getProperty("start.phone");
        String password = System.getProperty("start.password");
        // Only the phone property decides whether the run goes on past the login screen; the
        // password is not checked here.
        if (phone == null || phone.isEmpty()) {
            return;
        }
        // The user's name is set to its phone, which is why the wait below compares the home
        // screen's user name text with the phone.
        operator("POST", "/operator/users", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"name\":\"" + phone + "\"}");
        type(login, R.id.login_activity_phone_number_edit, phone);
        type(login, R.id.login_activity_password_edit, password);
        click(login, R.id.login_activity_login_btn);
        Intent next = waitForStarted(login);
        final MainActivity main = startMain(next);
        waitFor(() -> phone.equals(((TextView) main.findViewById(R.id.home_fragment_user_name_text)).getText().toString()));
        print(main);
        // Polls every 100 ms for at most 10000 ms; the state is printed afterwards whether or not
        // it reached CONNECTED.
        long end = System.currentTimeMillis() + 10000;
        while (imService.getConectionState() != XmppImClient.ConnectionState.CONNECTED && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        System.out.println("chat: " + imService.getConectionState());
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are skipped along with their whole subtree, since the recursion
        // below is never reached for them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id with no resource entry makes getResourceEntryName throw NotFoundException, so
            // the raw number is printed instead, e.g. " #12".
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        // Non-empty text is printed in quotes; an empty EditText shows its hint instead, and an
        // empty plain TextView adds nothing.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                line.append(" \"").append(text).append('"');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                line.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level of nesting adds two spaces to the indent.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
