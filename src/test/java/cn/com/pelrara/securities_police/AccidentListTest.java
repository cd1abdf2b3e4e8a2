/*
 * Drives the accident list screens end to end against a test server. Static helpers create
 * accidents through the same HTTP API the app calls, settle them with parties and SMS codes, and
 * simulate pull gestures and scrolling on the pull-to-refresh lists. Each test makes its own user,
 * so the row counts it waits for come only from the accidents it created. The tests check paging,
 * the empty notice, the detail's photo and certificate screens, resuming an unfinished report, and
 * the insurance claim list.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.pulltorefresh.library.PullToRefreshListView;
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentSituationActivity1_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.ResponsibilityConfirmation1Fragment_Diff;
import cn.com.pelrara.securities_police.ui.activities.AccidentDetailActivity;
import cn.com.pelrara.securities_police.ui.activities.AccidentQueryActivity;
import cn.com.pelrara.securities_police.ui.activities.CertificationActivity;
import cn.com.pelrara.securities_police.ui.activities.DetailPhotosActivity;
import cn.com.pelrara.securities_police.ui.activities.QuickSettlementActivity;
import cn.com.pelrara.securities_police.ui.activities.SettlementDetailActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.joanzapata.pdfview.PDFView;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccidentListTest extends AppTest {

    /** An accident uploaded through the API as the evidence screen would; returns its id. */
    static String upload(String token) throws Exception {
        // Each part opens with two dashes and this boundary, and the body ends with the boundary
        // followed by two dashes; the boundary must not occur inside any part.
        String boundary = "b0undary";
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.accidentUrl() + "m/accident/upload").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token from the user's log-in goes in this header, which ties the new accident to
        // that user's list.
        c.setRequestProperty("x-auth-token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(c.getOutputStream());
        // Five plain form fields, each written as its own part with the name in
        // Content-Disposition and the value after a blank line.
        String[][] fields = {{"accidentType", "Shunt"}, {"timestamp", "2026-12-01 10:00:00"}, {"vehicleCount", "2"},
                {"position", "人民大街100号"}, {"accidentSource", "Policeman"}};
        for (String[] f : fields) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"AnteroLateral.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        // The image part's content is three bytes; the detail test later counts one photo from
        // this single file part.
        out.write(new byte[]{1, 2, 3});
        out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body as one token.
        String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        // The new accident's id is read from the reply's tag field.
        return com.google.gson.JsonParser.parseString(body).getAsJsonObject().get("tag").getAsString();
    }

    /** Accepted, parties given, confirmed with their SMS codes and reported, as the app does. */
    static void settle(String token, String id) throws Exception {
        // The accident is accepted through the operator endpoint first. Then the two parties are
        // posted along with the accident's description, which the lists later show as the row's
        // type.
        operator("POST", "/operator/accidents/" + id + "/accept", "{}");
        api("POST", "m/accident/assume", token, "{\"accident\":{\"id\":\"" + id + "\",\"identifyType\":\"Scene\",\"description\":\"追尾\"},"
                + "\"litigants\":[{\"litigantType\":\"Onself\",\"name\":\"张三\",\"phone\":\"13933330001\",\"plateNo\":\"吉A11111\",\"insuranceId\":\"PICC\"},"
                + "{\"litigantType\":\"SecondMan\",\"name\":\"李四\",\"phone\":\"13933330002\",\"plateNo\":\"吉B22222\",\"insuranceId\":\"CPIC\"}]}");
        // The parties are read back because the confirm step needs the ids the server gave them.
        JsonArray litigants = api("GET", "m/accident/client_get/" + id, token, null).getAsJsonObject("result").getAsJsonArray("litigants");
        for (JsonElement e : litigants) {
            JsonObject l = e.getAsJsonObject();
            // For each party a code is requested, read back from the operator's SMS endpoint, and
            // added to that party's object together with a signature and a responsibility: Full
            // for Onself, Not for the other party.
            api("GET", "m/litigant/getVerificationCodeByPhone?id=" + l.get("id").getAsString() + "&templateid=3040149&phone="
                    + l.get("phone").getAsString(), token, null);
            l.addProperty("authenticode", operator("GET", "/operator/sms/" + l.get("phone").getAsString(), null).get("result").getAsString());
            l.addProperty("signature", "c2lnbg==");
            l.addProperty("responsibleType", "Onself".equals(l.get("litigantType").getAsString()) ? "Full" : "Not");
        }
        // The edited array serialises back to JSON through its toString, so confirm receives every
        // added property.
        api("POST", "m/accident/confirm", token, "{\"accident\":{\"id\":\"" + id + "\"},\"litigants\":" + litigants + "}");
        // Reporting last leaves the accident finished; the list's handle button later answers a
        // finished accident with a toast.
        api("GET", "m/accident/report/" + id, token, null);
    }

    /**
     * Takes the User from the intent that logIn returns, under the extra "user".
     */
    static User user(String phone) throws Exception {
        return logIn(phone, "pw").getParcelableExtra("user");
    }

    /** A pull gesture on the list: down (from the top) or up (from the end). */
    static void pull(PullToRefreshListView list, boolean down) {
        // All three events share one down time; the move and the release come 50 and 100 ms after
        // it.
        long t = SystemClock.uptimeMillis();
        // A pull down runs from y 10 to 600, starting at the list's top; a pull up runs the other
        // way.
        float from = down ? 10 : 600;
        float to = down ? 600 : 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, to, 0));
    }

    /** Scrolls the list to its end or its top, after the pull indicator has closed. */
    static void scrollTo(PullToRefreshListView list, boolean end) {
        // Idling the main looper for a second lets the previous pull's animation and reply
        // callbacks run first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView view = list.getRefreshableView();
        // Fifty steps of 400 px move 20,000 px, far past the length of any list these tests build.
        for (int i = 0; i < 50; i++) {
            view.scrollListBy(end ? 400 : -400);
        }
    }

    /** The adapter's rows, without the list's header and footer rows. */
    static int rows(PullToRefreshListView list) {
        android.widget.HeaderViewListAdapter adapter = (android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        // A list whose adapter is not set yet counts as zero rows, so waitFor can poll before the
        // first load.
        return adapter == null ? 0 : adapter.getWrappedAdapter().getCount();
    }

    static View row(PullToRefreshListView list, int i) {
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        // A new row view is built on each call with no recycled view, and it is not attached to
        // the list.
        return adapter.getView(i, null, list.getRefreshableView());
    }

    @Test
    public void myAccidentsArePagedByPullingUpAndReloadedByPullingDown() throws Exception {
        String phone = createUser("列表甲", "pw");
        String token = token(phone, "pw");
        // Twelve accidents give one full page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            upload(token);
        }
        AccidentQueryActivity activity = start(AccidentQueryActivity.class, new Intent().putExtra("user", user(phone)));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.accident_query_list);
        waitFor(() -> rows(list) == 10);
        scrollTo(list, true);
        pull(list, false);
        waitFor(() -> rows(list) == 12);
        // A thirteenth accident appears only after the pull down reloads from the first page,
        // which again shows ten rows; the next pull up then brings all 13.
        upload(token);
        scrollTo(list, false);
        pull(list, true);
        waitFor(() -> rows(list) == 10);
        scrollTo(list, true);
        pull(list, false);
        waitFor(() -> rows(list) == 13);
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        String phone = createUser("列表乙", "pw");
        AccidentQueryActivity activity = start(AccidentQueryActivity.class, new Intent().putExtra("user", user(phone)));
        TextView notice = (TextView) activity.findViewById(R.id.accident_query_activity_notice_text);
        // A user with no accidents gets the notice instead of rows.
        waitFor(() -> notice.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDetailShowsThePhotosAndTheCertificate() throws Exception {
        String phone = createUser("列表丙", "pw");
        String token = token(phone, "pw");
        settle(token, upload(token));
        AccidentQueryActivity activity = start(AccidentQueryActivity.class, new Intent().putExtra("user", user(phone)));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.accident_query_list);
        waitFor(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("追尾", ((TextView) row.findViewById(R.id.settlement_item_type)).getText().toString());
        // The accident is already reported, so the handle button only shows a toast instead of
        // opening a screen.
        row.findViewById(R.id.accident_hanle_btn).performClick();
        assertEquals("事故已经处理完毕", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.accident_detail_btn).performClick();
        AccidentDetailActivity detail = start(AccidentDetailActivity.class, nextStarted(activity));

        click(detail, R.id.accident_detail_image_rl);
        DetailPhotosActivity photos = start(DetailPhotosActivity.class, nextStarted(detail));
        // There is one row because the upload sent a single image part.
        assertEquals(1, ((ListView) photos.findViewById(R.id.detail_photos_activity_list)).getAdapter().getCount());

        click(detail, R.id.accident_detail_certification_rl);
        CertificationActivity certificate = start(CertificationActivity.class, nextStarted(detail));
        PDFView pdf = (PDFView) certificate.findViewById(R.id.certification_activity_web);
        waitFor(() -> pdf.getFile() != null);
        // The file is read as ASCII to check the PDF header and the responsibility line written
        // from settle's Onself Full value.
        String text = new String(java.nio.file.Files.readAllBytes(pdf.getFile().toPath()), StandardCharsets.US_ASCII);
        assertTrue(text.startsWith("%PDF-1.4"));
        assertTrue(text.contains("Onself: Full"));
    }

    @Test
    public void anUnfinishedAccidentResumesAtItsStatus() throws Exception {
        String phone = createUser("列表丁", "pw");
        String token = token(phone, "pw");
        String id = upload(token);
        operator("POST", "/operator/accidents/" + id + "/accept", "{}");
        // The parties as the app submits them: its accident carries vehicleCount 0.
        api("POST", "m/accident/assume", token, "{\"accident\":{\"id\":\"" + id + "\",\"vehicleCount\":0,\"identifyType\":\"Scene\"},"
                + "\"litigants\":[{\"litigantType\":\"Onself\",\"name\":\"张三\",\"phone\":\"13933330001\",\"plateNo\":\"吉A11111\"},"
                + "{\"litigantType\":\"SecondMan\",\"name\":\"李四\",\"phone\":\"13933330002\",\"plateNo\":\"吉B22222\"}]}");
        AccidentQueryActivity activity = start(AccidentQueryActivity.class, new Intent().putExtra("user", user(phone)));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.accident_query_list);
        waitFor(() -> rows(list) == 1);
        // The accident was accepted and given parties but never confirmed, so handling it resumes
        // the report rather than showing a toast.
        row(list, 0).findViewById(R.id.accident_hanle_btn).performClick();
        Intent resume = nextStarted(activity);
        assertEquals(AccidentSituationActivity1_Diff.class.getName(), resume.getComponent().getClassName());
        AccidentSituationActivity1_Diff report = start(AccidentSituationActivity1_Diff.class, resume);
        // The resumed report must reach the responsibility confirmation fragment, which matches
        // how far the accident got.
        waitFor(() -> report.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Diff);
    }

    @Test
    public void myInsuranceClaimsAndTheirDetail() throws Exception {
        String phone = createUser("列表戊", "pw");
        String token = token(phone, "pw");
        settle(token, upload(token));
        QuickSettlementActivity activity = start(QuickSettlementActivity.class, new Intent().putExtra("user", user(phone)));
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.quick_settlement_activity_query_list);
        // One settled accident with two parties gives two claim rows.
        waitFor(() -> rows(list) == 2);
        assertEquals("追尾", ((TextView) row(list, 0).findViewById(R.id.settlement_item_type)).getText().toString());
        // The position counts within the ListView itself, where the pull-to-refresh header rows
        // come first; the assertion below expects this click to choose the SecondMan party's
        // claim.
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = nextStarted(activity);
        SettlementDetailActivity settlement = start(SettlementDetailActivity.class, detail);
        assertNotNull(settlement);
        // The claim is read back from QuickSettlementActivity's static choosenInsuranceClaimInfo
        // rather than from the opened screen.
        assertEquals("李四", QuickSettlementActivity.choosenInsuranceClaimInfo.insuranceClaim.claimLitigantName);
    }
}
