/*
 * Checks the front-end confirmation entry on the home card, using static helpers from
 * AccidentReportTest to move through the wizard. A user built by AccidentReportTest.user goes
 * through the case report screen into AccidentSituationActivity1_Front. That user adds proof,
 * fills in both parties, confirms the accident info and reaches the front-end responsibility
 * result. A freshly registered user is instead sent to IdentiferAddActivity in edit mode.
 */
package cn.com.pelrara.securities_police;

import static cn.com.pelrara.securities_police.AccidentReportTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import cn.com.pelrara.securities_police.ui.activities.CaseReportActivity;
import cn.com.pelrara.securities_police.ui.activities.IdentiferAddActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.front_endConfirm.AccidentInfo1Fragment_Front;
import cn.com.pelrara.securities_police.ui.front_endConfirm.AccidentSituationActivity1_Front;
import cn.com.pelrara.securities_police.ui.front_endConfirm.PartyInfo1Fragment_Front;
import cn.com.pelrara.securities_police.ui.front_endConfirm.ProofAddition1Fragment_Front;
import cn.com.pelrara.securities_police.ui.front_endConfirm.ResponsibilityConfirmation1Fragment_Front;
import cn.com.pelrara.securities_police.ui.front_endConfirm.ResponsibilityResult1Fragment_Front;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FrontConfirmationTest extends AppTest {

    @Test
    public void theBoundAccepterConfirmsAnAccidentFromTheHomeCard() throws Exception {
        // All permissions the wizard's camera, audio, location and storage steps use are granted
        // before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The main screen is started from an intent that carries a user from
        // AccidentReportTest.user instead of going through a real login.
        Intent login = new Intent().putExtra("user", AccidentReportTest.user("前端甲"));
        MainActivity main = startMain(login);
        click(main, R.id.home_front_end_confirm_rlt);
        Intent report = nextStarted(main);
        assertEquals(CaseReportActivity.class.getName(), report.getComponent().getClassName());
        CaseReportActivity caseReport = start(CaseReportActivity.class, report);
        // The "no special circumstances" button is the path that starts
        // AccidentSituationActivity1_Front.
        click(caseReport, R.id.accident_report_activity_no_special_btn);
        AccidentSituationActivity1_Front activity = start(AccidentSituationActivity1_Front.class, nextStarted(caseReport));

        chooseDoubleType(activity);
        // Choosing the two-vehicle type switches to the proof fragment at once. Later fragment
        // switches are awaited with waitFor.
        assertTrue(activity.mCurrentFragment instanceof ProofAddition1Fragment_Front);
        addPhotos(activity);
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof PartyInfo1Fragment_Front);
        // The accident record stored on the server is marked with identifyType "Front".
        assertEquals("Front", accident(activity, activity.mAccidentId).get("identifyType").getAsString());
        fillParty(activity, 0, "王五", "13922220001", "吉C33333");
        fillParty(activity, 1, "赵六", "13922220002", "吉D44444");
        next(activity);
        waitFor(() -> activity.mCurrentFragment instanceof AccidentInfo1Fragment_Front);
        clickIn(root(activity), R.id.accident_info_fragment_front_btn);
        waitFor(() -> activity.mCurrentFragment instanceof ResponsibilityConfirmation1Fragment_Front);
        // Both parties confirm by phone number, and the flow must end on the front-end result
        // fragment.
        confirmBothAndReport(activity, "13922220001", "13922220002", ResponsibilityResult1Fragment_Front.class);
    }

    @Test
    public void aUserWithoutAnAccepterIsSentToBindOne() throws Exception {
        // A newly created user has no accepter bound, so the home card opens the binding screen
        // with its edit flag set to true.
        String phone = createUser("前端乙", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        click(main, R.id.home_front_end_confirm_rlt);
        Intent next = nextStarted(main);
        assertEquals(IdentiferAddActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(IdentiferAddActivity.INTENT_KEY_IDENTIFER_EDIT, false));
    }
}
