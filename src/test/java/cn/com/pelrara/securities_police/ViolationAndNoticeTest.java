/*
 * Robolectric tests for the violation-report screens, the fines page, traffic notices and push
 * notices. They cover reporting a violation with a photo, listing the user's reports with the
 * police reply, opening the fines web page, notices with their banner, and push handling. Data is
 * seeded with operator and api calls, or with report, which posts a multipart upload by hand. The
 * paging tests use AccidentListTest's pull, row, rows and scrollTo together with failPage and
 * reload. Ten rows load first, a page fetched with an expired token must fail and close the pull,
 * the next pull-up fetches the rest, and a pull-down resets to the first ten.
 */
package cn.com.pelrara.securities_police;

import static cn.com.pelrara.securities_police.AccidentListTest.pull;
import static cn.com.pelrara.securities_police.AccidentListTest.row;
import static cn.com.pelrara.securities_police.AccidentListTest.rows;
import static cn.com.pelrara.securities_police.AccidentListTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.Violation;
import cn.com.pelrara.securities_police.model.http.HttpRequstConstant;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshListView;
import cn.com.pelrara.securities_police.ui.activities.AccidentUploadActivity;
import cn.com.pelrara.securities_police.ui.activities.IllegalPayActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.TrafficNewsDetailActivity;
import cn.com.pelrara.securities_police.ui.activities.TrafficNoticeActivity;
import cn.com.pelrara.securities_police.ui.activities.ViolationQueryActivity;
import cn.com.pelrara.securities_police.ui.activities.ViolationReplyActivity;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ViolationAndNoticeTest extends AppTest {

    /**
     * Creates a user with password pw, logs in and returns the User carried by the login intent,
     * whose access token the tests use.
     */
    static User user(String name) throws Exception {
        return logIn(createUser(name, "pw"), "pw").getParcelableExtra("user");
    }

    @Test
    public void aViolationIsSnappedDescribedAndReported() throws Exception {
        // Permissions are granted up front so the camera, location and storage requests don't stop
        // the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User user = user("随手拍");
        AccidentUploadActivity activity = start(AccidentUploadActivity.class, new Intent().putExtra("user", user));
        // Submitting without a photo must be refused first; after the photo, a missing description
        // is refused next; only with both does the upload succeed and the screen finish.
        click(activity, R.id.accident_detail_activity_upload_btn);
        assertEquals("请拍摄证据照片", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.accident_upload_activity_img1);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names its output file in EXTRA_OUTPUT; the result carries no data, so
        // the photo reaches the screen only through that file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo to the file it is given.
        FileUtil.writeBmpToFile(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), output.getPath());
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        click(activity, R.id.accident_detail_activity_upload_btn);
        assertEquals("请输入证据描述", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.accident_detail_activity_proof_description_edit, "占用应急车道");
        click(activity, R.id.accident_detail_activity_upload_btn);
        waitForToast("上报成功");
        assertTrue(activity.isFinishing());
    }

    /** A violation report as the snap screen uploads it: a description and one photo. */
    static void report(String token) throws Exception {
        // The multipart body is written by hand with a description field 闯红灯 and one part named
        // files whose content is just abc. Each part opens with --xx and the body ends with
        // --xx--, matching the boundary in Content-Type.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(SERVER.accidentUrl() + "m/violation/upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("x-auth-token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
        c.getOutputStream().write(("--xx\r\nContent-Disposition: form-data; name=\"description\"\r\n\r\n闯红灯\r\n"
                + "--xx\r\nContent-Disposition: form-data; name=\"files\"; filename=\"proofA.bmp\"\r\nContent-Type: image/jpeg\r\n\r\n"
                + "abc\r\n--xx--\r\n").getBytes("UTF-8"));
        // Reading the response sends the request and waits for it; HttpURLConnection throws here
        // on an error status, so a rejected upload fails the test.
        c.getInputStream().close();
    }

    /** Pulls up at the end of the list with an expired token; the failed page closes the pull. */
    static void failPage(PullToRefreshListView list, User user, String toastStart) throws Exception {
        // The real token is set aside and restored at the end, so later requests of the same user
        // work again.
        String token = user.getmAccessToken();
        user.setmAccessToken("expired");
        scrollTo(list, true);
        pull(list, false);
        // String.valueOf turns an absent toast into the text null, so startsWith does not throw
        // while no toast has shown yet.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toastStart));
        // Advancing the main looper clock by one second runs delayed posts before isRefreshing is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(list.isRefreshing());
        user.setmAccessToken(token);
    }

    /** Pulls down at the top of the list: the emptied list tells its view before the reply comes. */
    static void reload(PullToRefreshListView list) {
        scrollTo(list, false);
        pull(list, true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // This is compared right after the pull, before any wait on rows, so a view still holding
        // the old count fails here.
        assertEquals(list.getRefreshableView().getAdapter().getCount(), list.getRefreshableView().getCount());
    }

    @Test
    public void myViolationReportsShowThePoliceReply() throws Exception {
        User user = user("举报人");
        String token = user.getmAccessToken();
        report(token);
        // Page 1 of size 10 holds the single report, and its id is what the operator reply is
        // posted to.
        String id = api("POST", "m/violation/page", token, "{\"paging\":{\"pageIndex\":1,\"pageSize\":10}}")
                .getAsJsonArray("result").get(0).getAsJsonObject().get("id").getAsString();
        operator("POST", "/operator/violations/" + id + "/reply", "{\"reply\":\"已处理，感谢举报\"}");

        ViolationQueryActivity activity = start(ViolationQueryActivity.class, new Intent().putExtra("user", user));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.violation_query_list);
        waitFor(() -> rows(list) == 1);
        row(list, 0).findViewById(R.id.violation_detail_btn).performClick();
        Intent intent = nextStarted(activity);
        // The detail button starts the reply screen by action name, not by component.
        assertEquals("cn.com.pelrara.securities_police.ui.activities.ViolationReplyActivity", intent.getAction());
        ViolationReplyActivity reply = start(ViolationReplyActivity.class, intent);
        assertEquals("已处理，感谢举报", ((TextView) reply.findViewById(R.id.violation_activity_reply_text)).getText().toString());
        assertEquals("闯红灯", ((TextView) reply.findViewById(R.id.violation_activity_description_text)).getText().toString());
        android.view.View photo = reply.findViewById(R.id.reply_item_image);
        // Heights exist only after layout, so the test waits for one and then requires the reply
        // photo to match the banner's height.
        waitFor(() -> photo.getHeight() > 0);
        assertEquals(reply.findViewById(R.id.violation_activity_convenientBanner).getHeight(), photo.getHeight());
    }

    @Test
    public void myViolationReportsArePagedAndAFailedPageIsAskedForAgain() throws Exception {
        User user = user("举报多");
        // Eleven reports give a full first page of ten and one row on the second.
        for (int i = 0; i < 11; i++) {
            report(user.getmAccessToken());
        }
        ViolationQueryActivity activity = start(ViolationQueryActivity.class, new Intent().putExtra("user", user));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.violation_query_list);
        waitFor(() -> rows(list) == 10);
        // The screen's own mUser is passed so the expired token is the one its requests actually
        // send.
        failPage(list, activity.mUser, "获取事故信息失败");
        scrollTo(list, true);
        pull(list, false);
        waitFor(() -> rows(list) == 11);
        reload(list);
        // After the reload, only the first page of ten remains.
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void theFinesPageOpensThePaymentSite() {
        IllegalPayActivity activity = start(IllegalPayActivity.class, null);
        assertEquals(HttpRequstConstant.ILLEGAL_PAY_URL,
                shadowOf((android.webkit.WebView) activity.findViewById(R.id.illegal_pay_activity_web)).getLastLoadedUrl());
    }

    @Test
    public void noticesShowTheBannerAndTheListAndOpenTheDetail() throws Exception {
        // Five notices are posted; opening item position 2 later must show 通知5, the last one
        // posted.
        for (int i = 1; i <= 5; i++) {
            operator("POST", "/operator/news", "{\"title\":\"通知" + i + "\",\"content\":\"内容" + i + "\",\"publisher\":\"交警支队\"}");
        }
        TrafficNoticeActivity activity = start(TrafficNoticeActivity.class, new Intent().putExtra("user", user("读者")));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.news_listview);
        waitFor(() -> rows(list) >= 5);
        // The banner is found by searching the pull-to-refresh list's view tree; its laid-out
        // image must be taller than its title.
        ConvenientBanner banner = (ConvenientBanner) list.findViewById(R.id.convenientBanner);
        assertTrue(banner.getChildCount() > 0);
        TextView title = (TextView) banner.findViewById(R.id.head_news_title);
        waitFor(() -> title.getHeight() > 0 && title.getText().length() > 0);
        assertTrue(banner.findViewById(R.id.head_news_img).getHeight() > title.getHeight());
        // performItemClick with position and id 2 fires the list's item click listener without a
        // real tap.
        list.getRefreshableView().performItemClick(null, 2, 2);
        TrafficNewsDetailActivity detail = start(TrafficNewsDetailActivity.class, nextStarted(activity));
        assertEquals("通知5", ((TextView) detail.findViewById(R.id.news_detail_title)).getText().toString());
    }

    @Test
    public void noticesArePagedAndAFailedPageIsAskedForAgain() throws Exception {
        for (int i = 1; i <= 11; i++) {
            operator("POST", "/operator/news", "{\"title\":\"通告" + i + "\",\"content\":\"内容\",\"publisher\":\"交警支队\"}");
        }
        TrafficNoticeActivity activity = start(TrafficNoticeActivity.class, new Intent().putExtra("user", user("翻页读者")));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.news_listview);
        waitFor(() -> rows(list) == 10);
        // TrafficNoticeActivity's mUser is read through the class, as a static field, unlike the
        // instance field used for ViolationQueryActivity.
        failPage(list, TrafficNoticeActivity.mUser, "获取通讯信息失败");
        scrollTo(list, true);
        pull(list, false);
        // Only a count beyond the first page of ten is required here, unlike the reports test,
        // which waits for exactly eleven.
        waitFor(() -> rows(list) > 10);
        reload(list);
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void pushNoticesBringTheAppToTheFrontOrOpenTheReply() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain(logIn(createUser("推送", "pw"), "pw"));
        // An Accident.Accepted push carries no extra data and must bring MainActivity forward with
        // FLAG_ACTIVITY_REORDER_TO_FRONT.
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, new UMessage("Accident.Accepted", null));
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // The Violation.Reply push carries the violation as JSON under the key result, and its
        // reply must reach the reply screen in the violation_reply extra.
        String json = "{\"id\":\"v1\",\"description\":\"违停\",\"reply\":\"已处罚\"}";
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app,
                new UMessage("Violation.Reply", Collections.singletonMap("result", json)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // Other started activities may be queued ahead of the reply screen, so intents are taken
        // one by one until the one with the reply action appears.
        while (!"cn.com.pelrara.securities_police.ui.activities.ViolationReplyActivity".equals(opened.getAction())) {
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("已处罚", ((Violation) opened.getParcelableExtra("violation_reply")).reply);
    }
}
