/*
 * Drives the accident report screens under Robolectric against the backend server set up in
 * AppTest. The flow runs from the report screen through evidence photos, police acceptance, party
 * details and accident info, then on to responsibility confirmation and the final report to the
 * insurer. The static helpers chain into prefixes that each test starts from before it branches:
 * toUpload, then toParties, then toAccidentInfo. Screen state is read from the activity's public
 * fields, such as the current fragment, the accident id and the errors, and from the latest popup
 * window. The backend's SMS log and accident records confirm what the app sent. Steps that wait on
 * a screen's own polling advance the looper clock with tickUntil, and steps that wait on HTTP
 * answers use waitFor.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentSituationActivity1_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentInfo1Fragment_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.ConsultedErrorFragment;
import cn.com.pelrara.securities_police.ui.accidentReport.RemoteDealWaiting1Fragment;
import cn.com.pelrara.securities_police.ui.accidentReport.PartyInfo1Fragment_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.ProofAddition1Fragment;
import cn.com.pelrara.securities_police.ui.accidentReport.ResponsibilityConfirmation1Fragment_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.ResponsibilityResult1Fragment;
import cn.com.pelrara.securities_police.ui.activities.CaseReportActivity;
import cn.com.pelrara.securities_police.ui.activities.QrcodeScanActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class AccidentReportTest extends AppTest {

    /** A police user with a bound accepter account, logged in. */
    static User user(String name) throws Exception {
        // Registers an accepter identifier built from the phone through the operator endpoint,
        // then binds it to the new account with that account's own token. The user returned by the
        // login screen therefore already holds an accepter.
        String phone = createUser(name, "pw");
        operator("POST", "/operator/accepters", "{\"identifier\":\"jl" + phone + "\",\"password\":\"police\"}");
        api("GET", "m/appuser/authority/save?indentifier=jl" + phone + "&password=police", token(phone, "pw"), null);
        // The login screen puts the logged-in User into the started Intent under "user". That
        // parcelable is what the report screens expect in their own Intent.
        return logIn(phone, "pw").getParcelableExtra("user");
    }

    /** From the report screen that the intent opens to the evidence flow. */
    static AccidentSituationActivity1_Diff openReport(Intent intent) throws Exception {
        // Granted before the report screen starts, so the evidence screen's camera, audio,
        // location and storage checks find them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaseReportActivity report = start(CaseReportActivity.class, intent);
        // Robolectric only records the activity a click starts. The recorded Intent is therefore
        // built into the evidence activity by hand.
        click(report, R.id.accident_report_activity_no_special_btn);
        Intent next = waitForStarted(report);
        return start(AccidentSituationActivity1_Diff.class, next);
    }

    /** A field of the report screen (the on-scene and the front-end ones name theirs alike). */
    @SuppressWarnings("unchecked")
    static <T> T field(Activity activity, String name) {
        try {
            // getField sees only public fields, inherited ones included. Any activity whose public
            // field has this name works, but a private field fails with IllegalStateException.
            java.lang.reflect.Field f = activity.getClass().getField(name);
            // The cast is unchecked. A caller expecting the wrong type gets a ClassCastException
            // at its own assignment, not here.
            return (T) f.get(activity);
        } catch (ReflectiveOperationException e) {
            // The exception is wrapped as unchecked so that lambdas passed to waitFor can call
            // field without declaring it.
            throw new IllegalStateException(e);
        }
    }

    static Fragment current(Activity activity) {
        return field(activity, "mCurrentFragment");
    }

    static android.view.View root(Activity activity) {
        return current(activity).getView();
    }

    static void chooseDoubleType(Activity activity) throws Exception {
        // The two-car tile is tapped only once the templates map has been loaded from the backend.
        waitFor(() -> field(activity, "mProofTemplatesMap") != null);
        click(activity, R.id.accident_template_fragment_double_rlt);
        GridView grid = (GridView) activity.findViewById(R.id.double_car_grid_view);
        // Position 0 with a null view picks the first template in the two-car grid.
        grid.performItemClick(null, 0, 0);
        idle();
    }

    static File picture(String name) {
        // Each call writes a 64x48 bitmap to its own cache file, for example proof0.jpg for cell
        // 0, so that no two cells share one picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        FileUtil.writeBmpToFile(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), file.getPath());
        return file;
    }

    /** Picks a gallery photo for each grid cell of the evidence screen. */
    static void addPhotos(Activity activity) throws Exception {
        GridView grid = (GridView) root(activity).findViewById(R.id.proof_addition_fragment_grid_view);
        // The count is read from the adapter of the grid as it stands, so the loop covers every
        // cell that the chosen template produced.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            idle();
            // The first entry of the source popup must lead to a gallery pick, because the next
            // assertion expects ACTION_PICK.
            android.widget.ListView choices = (android.widget.ListView) popup().findViewById(R.id.plate_type_window_list);
            choices.performItemClick(null, 0, 0);
            idle();
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            // Delivers RESULT_OK with the file's Uri to the activity's result handler, as if the
            // gallery had returned that photo.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picture("proof" + i))));
            idle();
        }
    }

    /**
     * Row 0 holds party A's views and row 1 holds party B's. The columns are read by position in
     * fillParty: name, identification number, file number, plate, insurer spinner and vehicle-type
     * spinner.
     */
    static final int[][] PARTY_IDS = {
            {R.id.party_a_info_fragment_name_edit, R.id.party_a_info_fragment_identification_no_edit,
                    R.id.party_a_info_fragment_file_no_edit, R.id.party_a_info_fragment_plate_no_edit,
                    R.id.party_a_info_fragment_insurer_edit, R.id.party_a_info_fragment_vehicle_type_spinner},
            {R.id.party_info_fragment_name_edit, R.id.party_info_fragment_identification_no_edit,
                    R.id.party_info_fragment_file_no_edit, R.id.party_info_fragment_plate_no_edit,
                    R.id.party_info_fragment_insurer_edit, R.id.party_info_fragment_vehicle_type_spinner}};
    /**
     * Indexed by party. The second value is the identificationNo that the QR-code test saves in
     * the vehicle owner's license.
     */
    static final String[] ID_NUMBERS = {"220101198001010016", "220101199002020026"};

    /** Types a party's fields and chooses its insurer and plate type in their popups. */
    static void fillParty(Activity activity, int party, String name, String phone, String plate) {
        int[] ids = PARTY_IDS[party];
        android.view.View root = root(activity);
        type(root, ids[0], name);
        type(root, ids[1], ID_NUMBERS[party]);
        // The phone argument goes into the view in column 2. The tests pass the same numbers later
        // to confirmParty, whose SMS lookups depend on them.
        type(root, ids[2], phone);
        type(root, ids[3], plate);
        // The insurer and vehicle-type spinners each open a popup list. Position 1 is chosen in
        // both.
        for (int spinner : new int[]{ids[4], ids[5]}) {
            clickIn(root.findViewById(spinner), R.id.custom_image_spinner_tip_text);
            android.widget.ListView list = (android.widget.ListView) popup().findViewById(R.id.plate_type_window_list);
            list.performItemClick(null, 1, 1);
            idle();
        }
    }

    /** Advances the clock second by second, as the screens' polling waits, until the condition holds. */
    static void tickUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 400 rounds. Each round moves the main looper clock on by one second so that
        // timed polls fire, then sleeps 30 ms of real time so that the HTTP threads can answer.
        // The worst case is 400 simulated seconds and about 12 real seconds.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Thread.sleep(30);
        }
        // The condition is checked once more after the loop, so a pass on the very last tick still
        // counts.
        assertTrue("timed out", condition.call());
    }

    /**
     * One row per party. The columns are the get-code button, the code field, the sign button and
     * the law selector, in the order confirmParty and chooseLaw read them.
     */
    static final int[][] CONFIRM_IDS = {
            {R.id.responsibility_confirmation_fragment_a_verification_code_get_btn,
                    R.id.responsibility_confirmation_fragment_a_verification_code_edit,
                    R.id.responsibility_confirmation_fragment_a_sign, R.id.responsibility_confirmation_fragment_a_law_lin},
            {R.id.responsibility_confirmation_fragment_b_verification_code_get_btn,
                    R.id.responsibility_confirmation_fragment_b_verification_code_edit,
                    R.id.responsibility_confirmation_fragment_b_sign, R.id.responsibility_confirmation_fragment_b_law_lin}};

    /** A party's SMS code (sent by the stand-in to the party's phone), signature and violated law. */
    static void confirmParty(Activity activity, int party, String phone, boolean rightCode) throws Exception {
        int[] ids = CONFIRM_IDS[party];
        android.view.View root = root(activity);
        // The parties' phones are the same in every test: the code to read is the one this click sends.
        String before = operator("GET", "/operator/sms/" + phone, null).get("result").toString();
        clickIn(root, ids[0]);
        // Waits until the logged value changes, which means this click's SMS has been recorded.
        waitFor(() -> !before.equals(operator("GET", "/operator/sms/" + phone, null).get("result").toString()));
        String code = operator("GET", "/operator/sms/" + phone, null).get("result").getAsString();
        // A wrong code is always different from the sent one. It is 999999 unless the sent code is
        // 999999 itself, in which case 000000 is typed.
        type(root, ids[1], rightCode ? code : "999999".equals(code) ? "000000" : "999999");
        clickIn(root, ids[2]);
        android.view.View pad = popup().findViewById(R.id.sign_window_signature_pad);
        // One stroke on the signature pad: down at (5,5) at time t, a move to (40,30) at t+50 ms,
        // and up at (60,40) at t+100 ms.
        long t = android.os.SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 40, 30, 0));
        pad.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 60, 40, 0));
        clickIn(popup(), R.id.sign_window_sign_ensure_btn);
        chooseLaw(activity, party);
    }

    static void chooseLaw(Activity activity, int party) {
        // Opens the party's law selector and picks its first entry.
        clickIn(root(activity), CONFIRM_IDS[party][3]);
        ((android.widget.ListView) popup().findViewById(R.id.plate_type_window_list)).performItemClick(null, 0, 0);
        idle();
    }

    static void next(Activity activity) {
        // The action-bar operation view moves the flow on to the next step.
        click(activity, R.id.tv_action_bar_operation);
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** From the home tile to the uploaded evidence: a two-car type and its photos. */
    static AccidentSituationActivity1_Diff toUpload(User user) throws Exception {
        AccidentSituationActivity1_Diff activity = openReport(new Intent().putExtra("user", user));
        chooseDoubleType(activity);
        assertTrue(activity.mCurrentFragment instanceof ProofAddition1Fragment);
        addPhotos(activity);
        next(activity);
        // A non-null accident id means the upload's reply has arrived.
        waitFor(() -> activity.mAccidentId != null);
        return activity;
    }

    /** Through the police acceptance to the parties step. */
    static AccidentSituationActivity1_Diff toParties(User user) throws Exception {
        AccidentSituationActivity1_Diff activity = toUpload(user);
        // Before the operator accepts, the backend holds the accident as Accepting.
        assertEquals("Accepting", accident(activity, activity.mAccidentId).get("status").getAsString());
        operator("POST", "/operator/accidents/" + activity.mAccidentId + "/accept", "{}");
        // The screen learns of the acceptance by polling, so the clock is ticked rather than only
        // idled.
        tickUntil(() -> activity.mCurrentFragment instanceof PartyInfo1Fragment_Diff);
        // Only party A is filled here. The QR-code test depends on party B still being empty at
        // this point.
        fillParty(activity, 0, "张三", "13911110001", "吉A11111");
        return activity;
    }

    /** Through the parties to the accident info step. */
    static AccidentSituationActivity1_Diff toAccidentInfo(User user) throws Exception {
        AccidentSituationActivity1_Diff activity = toParties(user);
        fillParty(activity, 1, "李四", "13911110002", "吉B22222");
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof AccidentInfo1Fragment_Diff);
        return activity;
    }

    /** Also on a 360x640 dp phone: the steps get room under the progress row, and each party's buttons too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onTheSceneFlowOfAUserWithoutAnAccepter() throws Exception {
        // Logs in directly instead of calling user(), so this account has no accepter bound.
        AccidentSituationActivity1_Diff activity = toAccidentInfo(logIn(createUser("事故甲", "pw"), "pw").getParcelableExtra("user"));
        click(activity, R.id.accident_info_fragment_timestamp_text);
        ((android.widget.DatePicker) popup().findViewById(R.id.time_pick_window_data_pick)).updateDate(2026, 2, 14);
        clickIn(popup(), R.id.time_pick_window_ensure_btn);
        click(activity, R.id.accident_info_fragment_local_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Diff);
        android.view.View screen = activity.getWindow().getDecorView();
        // The fragment container, and each party's get-code and sign buttons, must have room of
        // their own on this small screen.
        assertHasRoom(screen, R.id.accident_situation_activity_fragment_container);
        for (int[] party : CONFIRM_IDS) {
            assertHasRoom(screen, party[0]);
            assertHasRoom(screen, party[2]);
        }
        // Choosing the local button is expected to record the identify type as Scene.
        assertEquals("Scene", accident(activity, activity.mAccidentId).get("identifyType").getAsString());
        assertTrue(accident(activity, activity.mAccidentId).get("timestamp").getAsString().startsWith("2026-03-14 "));
        confirmBothAndReport(activity, "13911110001", "13911110002", ResponsibilityResult1Fragment.class);
    }

    @Test
    public void aPartyIsFilledFromTheQrCodeOfTheirVehicle() throws Exception {
        String owner = createUser("乙方车主", "pw");
        String ownerToken = token(owner, "pw");
        api("POST", "m/userdriverlicense/save", ownerToken, "{\"identificationName\":\"王二\",\"identificationNo\":\"220101199002020026\",\"chipCode\":\"J123\",\"archiveNo\":\"A1\"}");
        api("POST", "m/uservehicle/insert", ownerToken, "{\"plateNo\":\"吉E55555\",\"plateType\":\"Car\",\"insuranceId\":\"CPIC\"}");
        // The id of the owner's first vehicle is the text that the QR code carries.
        String vehicleId = api("GET", "m/appuser/current", ownerToken, null).getAsJsonArray("vehicles").get(0).getAsJsonObject().get("id").getAsString();

        AccidentSituationActivity1_Diff activity = toParties(user("扫码"));
        clickIn(root(activity), R.id.party_info_fragment_b_qrcode_scann);
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner was started for a result, so its Intent is built by hand like other started
        // activities.
        QrcodeScanActivity scanner = start(QrcodeScanActivity.class, scan.intent);
        // The camera and decoder of the scanner deliver the code's text.
        scanner.handleResult(new com.google.zxing.Result(vehicleId, null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        waitFor(scanner::isFinishing);
        // Passes the result code and Intent that the scanner set back to the report activity, the
        // same way Android would.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle();
        assertEquals("吉E55555", ((cn.com.pelrara.securities_police.ui.widget.CustomImageEditText)
                root(activity).findViewById(R.id.party_info_fragment_plate_no_edit)).getEditText().getText().toString());
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof AccidentInfo1Fragment_Diff);
        // Party B's name was never typed. It can only come from the owner's saved license, found
        // through the vehicle id.
        assertEquals("王二", activity.mBInfo.name);
    }

    @Test
    public void remoteFlowWithThePoliceResult() throws Exception {
        AccidentSituationActivity1_Diff activity = toAccidentInfo(user("事故乙"));
        click(activity, R.id.accident_info_fragment_remote_btn);
        waitFor(() -> activity.mCurrentFragment instanceof RemoteDealWaiting1Fragment);
        // The operator's identification carries a message and a responsibility for each litigant
        // type. The screen shows these in a popup once its polling picks them up.
        operator("POST", "/operator/accidents/" + activity.mAccidentId + "/identify",
                "{\"message\":\"甲方追尾负主要责任\",\"responsibilities\":{\"Onself\":\"Major\",\"SecondMan\":\"Minor\"}}");
        tickUntil(() -> popup().findViewById(R.id.responsibility_show_window_ensure_btn) != null);
        assertEquals("甲方追尾负主要责任", ((android.widget.TextView) popup().findViewById(R.id.responsibility_show_window_description_text)).getText().toString());
        clickIn(popup(), R.id.responsibility_show_window_ensure_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Diff);
        confirmBothAndReport(activity, "13911110001", "13911110002", ResponsibilityResult1Fragment.class);
        User user = field(activity, "mUser");
        for (com.google.gson.JsonElement litigant : api("GET", "m/accident/client_get/" + activity.mAccidentId, user.getmAccessToken(), null)
                .getAsJsonObject("result").getAsJsonArray("litigants")) {
            String type = litigant.getAsJsonObject().get("litigantType").getAsString();
            // Each litigant must carry the share set above: Major for Onself and Minor for every
            // other type.
            assertEquals("Onself".equals(type) ? "Major" : "Minor", litigant.getAsJsonObject().get("responsibleType").getAsString());
        }
    }

    @Test
    public void rejectedEvidenceIsRetakenAndSentAgain() throws Exception {
        AccidentSituationActivity1_Diff activity = toUpload(user("事故丙"));
        // Rejects the evidence with one error that names a single proof. The screen sets mErrors
        // when its polling sees the rejection.
        operator("POST", "/operator/accidents/" + activity.mAccidentId + "/reject",
                "{\"errors\":[{\"name\":\"AccidentProof.AnteroLateral.Blur\",\"message\":\"照片模糊\"}]}");
        tickUntil(() -> activity.mErrors != null);
        android.widget.ListView errors = (android.widget.ListView) activity.findViewById(R.id.proof_deal_fragment_error_list);
        // Tapping the first error returns to the evidence screen, where the photos are taken
        // again.
        errors.performItemClick(null, 0, 0);
        idle();
        assertTrue(activity.mCurrentFragment instanceof ProofAddition1Fragment);
        addPhotos(activity);
        next(activity);
        click(activity, R.id.proof_deal_fragment_repost_btn);
        // After the repost the backend accident is back to Accepting, so a second acceptance leads
        // to the parties step.
        waitFor(() -> "Accepting".equals(accident(activity, activity.mAccidentId).get("status").getAsString()));
        operator("POST", "/operator/accidents/" + activity.mAccidentId + "/accept", "{}");
        tickUntil(() -> activity.mCurrentFragment instanceof PartyInfo1Fragment_Diff);
    }

    @Test
    public void aWrongSmsCodeIsCorrectedThroughTheErrorPage() throws Exception {
        AccidentSituationActivity1_Diff activity = toAccidentInfo(user("事故丁"));
        click(activity, R.id.accident_info_fragment_local_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Diff);
        confirmParty(activity, 0, "13911110001", true);
        // Party B gets a wrong code, so the next step shows the error page instead of the result.
        confirmParty(activity, 1, "13911110002", false);
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof ConsultedErrorFragment);
        android.widget.ListView errors = (android.widget.ListView) activity.findViewById(R.id.consult_error_fragment_error_list);
        // Only party B's code is wrong, so exactly one error is expected.
        assertEquals(1, errors.getAdapter().getCount());
        errors.performItemClick(null, 0, 0);
        idle();
        // Party A's law is chosen again before party B is confirmed a second time with the right
        // code.
        chooseLaw(activity, 0);
        confirmParty(activity, 1, "13911110002", true);
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof ConsultedErrorFragment);
        click(activity, R.id.consult_error_fragment_repost_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityResult1Fragment);
    }

    @Test
    public void choosingOnePartysShareSetsTheOthers() throws Exception {
        AccidentSituationActivity1_Diff activity = toAccidentInfo(user("事故戊"));
        click(activity, R.id.accident_info_fragment_local_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Diff);
        // expectedB[i] is the label that party B's share must show after entry i is chosen in
        // party A's list. For example, i=0 expects expectedB[0].
        String[] expectedB = {"无责任", "次要责任", "主要责任", "同等责任", "全责"};
        for (int i = 0; i < expectedB.length; i++) {
            click(activity, R.id.responsibility_confirmation_fragment_a_spinner_text);
            ((android.widget.ListView) popup().findViewById(R.id.plate_type_window_list)).performItemClick(null, i, i);
            idle();
            assertEquals(expectedB[i], ((android.widget.TextView) activity.findViewById(
                    R.id.responsibility_confirmation_fragment_b_spinner_text)).getText().toString());
        }
    }

    @Test
    public void aVoiceNoteIsRecordedAndPlayed() throws Exception {
        // Storage is marked mounted so that the recorder can write its file.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The device's player knows the recorded clip.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                cn.com.pelrara.securities_police.model.util.MediaUtil.DEFAULT_RECORDER_FILE_PATH),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        AccidentSituationActivity1_Diff activity = openReport(new Intent().putExtra("user", user("录音")));
        chooseDoubleType(activity);
        android.view.View record = root(activity).findViewById(R.id.proof_addition_fragment_record_btn);
        long t = android.os.SystemClock.uptimeMillis();
        // A press on the record button opens the recorder popup, whose speaking animation must be
        // running.
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
        assertTrue(running(popup(), R.id.recorder_window_speaking_img));
        // Two simulated seconds pass before the release, whose event time is t+2000 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        record.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        clickIn(root(activity), R.id.proof_addition_fragment_play_btn);
        assertTrue(running(root(activity), R.id.proof_addition_fragment_play_icon));
    }

    static boolean running(android.view.View root, int image) {
        // The view's drawable must be an AnimationDrawable. Any other drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.AnimationDrawable) ((android.widget.ImageView) root.findViewById(image)).getDrawable()).isRunning();
    }

    @Test
    public void theCallButtonDials122WhenAllowed() throws Exception {
        // With CALL_PHONE granted, the call button is expected to start ACTION_CALL rather than
        // ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // An empty User is enough for this screen to reach its call button.
        CaseReportActivity report = start(CaseReportActivity.class, new Intent().putExtra("user", new User()));
        click(report, R.id.accident_report_activity_call_btn);
        Intent call = nextStarted(report);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:122", call.getDataString());
    }

    /** Both parties confirm with their codes; the result page then reports to the insurer. */
    static void confirmBothAndReport(Activity activity, String phoneA, String phoneB, Class<?> resultPage) throws Exception {
        confirmParty(activity, 0, phoneA, true);
        confirmParty(activity, 1, phoneB, true);
        next(activity);
        // The result page's class is passed in, and the wait lasts until the current fragment is
        // an instance of it.
        waitFor(() -> resultPage.isInstance(current(activity)));
        report(activity);
    }

    /** The result page's button reports to the insurer; the success popup leads to the main screen. */
    static void report(Activity activity) throws Exception {
        // The id is read before the report is sent, so the final status check targets this
        // accident.
        String id = field(activity, "mAccidentId");
        clickIn(root(activity), R.id.responsibility_result_fragment_ensure_btn);
        waitFor(() -> popup().findViewById(R.id.accident_ok_window_ensure_btn) != null);
        clickIn(popup(), R.id.accident_ok_window_ensure_btn);
        Intent main = nextStarted(activity);
        assertEquals(cn.com.pelrara.securities_police.ui.activities.MainActivity.class.getName(), main.getComponent().getClassName());
        // The backend must now hold the accident as Reported.
        assertEquals("Reported", accident(activity, id).get("status").getAsString());
    }

    static com.google.gson.JsonObject accident(Activity activity, String id) throws Exception {
        // Reads the accident with the token of the activity's own user. Only the "accident" object
        // inside "result" is returned.
        User user = field(activity, "mUser");
        return api("GET", "m/accident/client_get/" + id, user.getmAccessToken(), null)
                .getAsJsonObject("result").getAsJsonObject("accident");
    }
}
