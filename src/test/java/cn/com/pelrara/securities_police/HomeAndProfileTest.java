/*
 * Exercises the home screen, profile editing, settings, app updates and the pinned location
 * against the live backend. Each test creates its own user, seeds server data through api or
 * operator calls, then drives activities and waits for asynchronous loads to show. The app's own
 * version reads as 1.0, as the about screen and versionComparison show. The update test publishes
 * 1.2 and then puts 1.0 back on the server.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelrara.securities_police.model.entity.HomeAddons;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.util.FileUtil;
import cn.com.pelrara.securities_police.model.util.SharedPreferenceUtil;
import cn.com.pelrara.securities_police.model.util.VersionUtil;
import cn.com.pelrara.securities_police.downloadService.DownLoadService;
import cn.com.pelrara.securities_police.ui.accidentReport.AccidentSituationActivity1_Diff;
import cn.com.pelrara.securities_police.ui.accidentReport.ProofAddition1Fragment;
import cn.com.pelrara.securities_police.ui.activities.AboutActivity;
import cn.com.pelrara.securities_police.ui.activities.AddOnActivity;
import cn.com.pelrara.securities_police.ui.activities.ChangeUserNameActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.SettingActivity;
import cn.com.pelrara.securities_police.ui.activities.UserInfoEditActivity;
import cn.com.pelrara.securities_police.ui.fragment.UserFragment_Diff;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class HomeAndProfileTest extends AppTest {

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void homeShowsTheUserThePreferredPlateTheScoreAndTheAddOns() throws Exception {
        String phone = createUser("孙警官", "pw");
        String token = token(phone, "pw");
        // Registers a vehicle through the user API with the user's token. The operator call on the
        // next line gives that plate a score of 9 and a checkDate of 30, which the home screen
        // shows as "9" and "30".
        api("POST", "m/uservehicle/insert", token, "{\"plateNo\":\"吉A12345\",\"plateType\":\"Car\",\"insuranceId\":\"PICC\"}");
        operator("POST", "/operator/scores", "{\"plateNo\":\"吉A12345\",\"point\":9,\"checkDate\":30}");
        operator("POST", "/operator/addons", "{\"title\":\"违章查询\",\"name\":\"违章查询\",\"description\":\"d\",\"requestUrl\":\"www.addon.example/query\"}");
        final MainActivity main = startMain(logIn(phone, "pw"));
        // The score arrives asynchronously, so the test waits on it and asserts the other fields
        // after it appears.
        waitFor(() -> "9".equals(text(main, R.id.home_fragment_score).getText().toString()));
        assertEquals("孙警官", text(main, R.id.home_fragment_user_name_text).getText().toString());
        assertEquals("吉A12345", text(main, R.id.home_fragment_user_plate_no_text).getText().toString());
        assertEquals("30", text(main, R.id.home_fragment_days).getText().toString());
        android.widget.GridView tiles = (android.widget.GridView) main.findViewById(R.id.home_grid_view);
        // Tile i of the home grid must open screens[i], so this array follows the grid's position
        // order.
        Class<?>[] screens = {cn.com.pelrara.securities_police.ui.activities.CaseReportActivity.class,
                cn.com.pelrara.securities_police.ui.activities.AccidentQueryActivity.class,
                cn.com.pelrara.securities_police.ui.activities.AccidentUploadActivity.class,
                cn.com.pelrara.securities_police.ui.activities.TrafficNoticeActivity.class,
                cn.com.pelrara.securities_police.ui.activities.QuickSettlementActivity.class,
                cn.com.pelrara.securities_police.ui.activities.IllegalPayActivity.class};
        for (int i = 0; i < screens.length; i++) {
            tiles.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        final ListView addons = (ListView) main.findViewById(R.id.home_extend_list);
        // Waits for the add-on list to show the single add-on posted above before tapping it.
        waitFor(() -> addons.getAdapter().getCount() == 1);
        addons.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddOnActivity.class.getName(), intent.getComponent().getClassName());
        AddOnActivity addOn = start(AddOnActivity.class, intent);
        assertEquals("http://www.addon.example/query", shadowOf((android.webkit.WebView) addOn.findViewById(R.id.addon_webview)).getLastLoadedUrl());
    }

    @Test
    public void anAvatarPickedFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        String phone = createUser("周警官", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        // The user tab holds the avatar, and tapping it opens a popup whose gallery item starts an
        // ACTION_PICK request.
        click(main, R.id.main_activity_user_lin);
        click(main, R.id.me_avatar);
        clickIn(popup(), R.id.avater_pick_loader_text);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        FileUtil.writeBmpToFile(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), picked.getPath());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After the pick result comes back, the app starts a crop request that carries the
        // destination Uri in its "output" extra.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra("output");
        // The crop screen writes the square picture to the output it is given.
        FileUtil.writeBmpToFile(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), output.getPath());
        // The crop result carries no data, so the app must read the picture from the output Uri.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> main.mUser.getUser().photo != null);
        // Once the upload completes, the user's photo points at a file under the backend's /files/
        // path.
        assertTrue(main.mUser.getUser().photo.startsWith(SERVER.backend.base + "/files/"));
    }

    @Test
    public void nameIsEditedAndAnEmptyNameIsRefused() throws Exception {
        String phone = createUser("吴警官", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        Intent edit = new Intent(main, UserInfoEditActivity.class).putExtra("user", main.mUser);
        UserInfoEditActivity activity = start(UserInfoEditActivity.class, edit);
        // An empty name is refused with a toast right after the tap, with nothing to wait for.
        type(activity, R.id.user_info_edit_activity_name_edit, "");
        click(activity, R.id.tv_action_bar_operation);
        assertEquals("姓名未输入", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(activity, R.id.user_info_edit_activity_name_edit, "吴二");
        click(activity, R.id.tv_action_bar_operation);
        // The new name must reach the home fragment of the main screen that started the edit.
        waitFor(() -> "吴二".equals(text(main, R.id.home_fragment_user_name_text).getText().toString()));
    }

    @Test
    public void settingsChangeThePhoneNumberShowTheVersionAndClearLocalData() throws Exception {
        String phone = createUser("郑警官", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        Intent intent = new Intent(main, SettingActivity.class).putExtra("user", main.mUser);
        SettingActivity settings = start(SettingActivity.class, intent);

        click(settings, R.id.setting_activity_change_user_name_rlt);
        ChangeUserNameActivity change = start(ChangeUserNameActivity.class, shadowOf(settings).getNextStartedActivity());
        String newPhone = newPhone();
        type(change, R.id.change_user_name_activity_phone_edit, newPhone);
        click(change, R.id.change_user_name_activity_code_btn);
        waitForToast("验证码已发送");
        // "000000x" is a wrong code, so the server's error appears as a toast and the screen stays
        // open.
        type(change, R.id.change_user_name_activity_code_edit, "000000x");
        click(change, R.id.change_user_name_activity_ensure_btn);
        waitForToast("验证码错误");
        // The real code is read from the operator's SMS endpoint for the new number.
        type(change, R.id.change_user_name_activity_code_edit,
                operator("GET", "/operator/sms/" + newPhone, null).get("result").getAsString());
        click(change, R.id.change_user_name_activity_ensure_btn);
        waitFor(change::isFinishing);
        waitFor(() -> newPhone.equals(main.mUser.getUser().userName));
        // Getting a token with the new number and the unchanged password confirms the server
        // renamed the account.
        token(newPhone, "pw");

        click(settings, R.id.setting_activity_about_rlt);
        AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        // With the app at 1.0, the about screen's version text ends in "V1.0".
        assertTrue(text(about, R.id.about_activity_version_text).getText().toString().endsWith("V1.0"));
        // The update tag stays hidden because no newer version has been published at this point.
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.version_update_tag).getVisibility());

        assertNotNull(SharedPreferenceUtil.getUserName(settings));
        // Clearing local data removes the stored user name, so the lookup that returned a value
        // above now returns null.
        click(settings, R.id.setting_activity_clear_rlt);
        assertNull(SharedPreferenceUtil.getUserName(settings));
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsThePackage() throws Exception {
        String phone = createUser("冯警官", "pw");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Publishing 1.2 makes the startup check find a version newer than 1.0 and show the update
        // popup.
        operator("POST", "/operator/versions", "{\"version\":\"1.2\",\"comment\":\"新版本\"}");
        MainActivity main = startMain(logIn(phone, "pw"));
        // The latest popup may be a different one, so the test also waits for it to contain the
        // update button.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && popup().findViewById(R.id.version_update_update_btn) != null);
        clickIn(popup(), R.id.version_update_update_btn);
        Intent download = shadowOf(main).getNextStartedService();
        // Other services can be started before the download, so started services are skipped until
        // DownLoadService appears.
        while (!DownLoadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(main).getNextStartedService();
        }
        String address = download.getStringExtra("download_uri");
        // The download address ends with a package name built from the published version.
        assertTrue(address.endsWith("securities_police-1.2.apk"));
        // Robolectric only records started services, so the test builds the service and calls
        // onStartCommand itself.
        DownLoadService service = org.robolectric.Robolectric.buildService(DownLoadService.class, download).create().get();
        service.onStartCommand(download, 0, 1);
        waitFor(() -> new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "securities_police-1.2.apk").exists());
        // Publishing 1.0 again leaves the server with no pending update for tests that run later.
        operator("POST", "/operator/versions", "{\"version\":\"1.0\",\"comment\":\"当前版本\"}");
    }

    @Test
    public void theLocationTabPinsThePositionThatTheReportUses() throws Exception {
        MainActivity main = startMain(logIn(createUser("定位", "pw"), "pw"));
        click(main, R.id.main_activity_location_lin);
        type(main, R.id.location_fragment_latitude_edit, "43.88");
        type(main, R.id.location_fragment_longitude_edit, "125.35");
        click(main, R.id.location_fragment_set_btn);
        // Setting the pin turns on the controlled location and stores the typed coordinates.
        assertTrue(SecurityApplication.isControlledLocation);
        assertEquals(43.88, SecurityApplication.mSettingLocation.target.latitude, 1e-9);
        assertEquals(125.35, SecurityApplication.mSettingLocation.target.longitude, 1e-9);
        click(main, R.id.location_fragment_report_btn);
        AccidentSituationActivity1_Diff report = AccidentReportTest.openReport(nextStarted(main));
        AccidentReportTest.chooseDoubleType(report);
        // A GPS fix with accuracy 10 and no coordinates set is passed to the proof fragment. The
        // saved latitude of 43.88 must therefore come from the pinned location.
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setAccuracy(10);
        ((ProofAddition1Fragment) report.mCurrentFragment).onLocationChanged(fix);
        AccidentReportTest.addPhotos(report);
        AccidentReportTest.next(report);
        // The accident id is assigned only after the proof step has gone through, so the test
        // waits for it before reading the record.
        waitFor(() -> report.mAccidentId != null);
        assertEquals(43.88, AccidentReportTest.accident(report, report.mAccidentId).get("latitude").getAsDouble(), 1e-9);
        click(main, R.id.location_fragment_clear_btn);
        // Clearing the pin turns the controlled location off again.
        assertFalse(SecurityApplication.isControlledLocation);
    }

    @Test
    public void versionComparison() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With the app at 1.0, "1.1", "2.0" and "1.0.1" count as newer. "1.0" (equal) and "0.9"
        // (older) do not.
        assertTrue(VersionUtil.hasNewVersionToUpdate(context, "1.1"));
        assertTrue(VersionUtil.hasNewVersionToUpdate(context, "2.0"));
        assertTrue(VersionUtil.hasNewVersionToUpdate(context, "1.0.1"));
        assertFalse(VersionUtil.hasNewVersionToUpdate(context, "1.0"));
        assertFalse(VersionUtil.hasNewVersionToUpdate(context, "0.9"));
    }
}
