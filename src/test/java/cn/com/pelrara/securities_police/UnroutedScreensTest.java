/*
 * Robolectric tests that open app screens directly with hand-made intents, drive their forms, and
 * check the outcome through the backend's JSON API or the views themselves. Each test creates its
 * own user and usually logs in for a token or a User before starting the screen under test.
 * Results are read back with current, which fetches m/appuser/current for a token. The vehicle
 * tests share fillVehicle and addVehicle, which answer the list screen's startActivityForResult by
 * running the form and feeding RESULT_OK back; other tests cover police cases with photos, the QR
 * popup decoded with ZXing, and screens that only need to open.
 */
package cn.com.pelrara.securities_police;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.pelrara.securities_police.model.entity.InsuranceCompany;
import cn.com.pelrara.securities_police.model.entity.User;
import cn.com.pelrara.securities_police.model.entity.UserVehicle;
import cn.com.pelrara.securities_police.ui.activities.IllegalQueryActivity;
import cn.com.pelrara.securities_police.ui.activities.LicenseInfoEditActivity;
import cn.com.pelrara.securities_police.ui.activities.MainActivity;
import cn.com.pelrara.securities_police.ui.activities.VehicleEditActivity;
import cn.com.pelrara.securities_police.ui.activities.VehicleInfoAddActivity;
import cn.com.pelrara.securities_police.ui.activities.VehicleInfoEditActivity;
import cn.com.pelrara.securities_police.ui.activities.illegalPhotoActivity;
import cn.com.pelrara.securities_police.ui.widget.holder.QrcodePopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class UnroutedScreensTest extends AppTest {

    /**
     * Returns the JSON of the user the token belongs to; the tests read its driverlicense object
     * and vehicles array.
     */
    private static JsonObject current(String token) throws Exception {
        return api("GET", "m/appuser/current", token, null);
    }

    @Test
    public void theDrivingLicenceIsSaved() throws Exception {
        String phone = createUser("驾照", "pw");
        String token = token(phone, "pw");
        // The appUserId extra is the literal x; the saved licence is checked through the token's
        // own user rather than through that id.
        Intent intent = new Intent().putExtra("access_token", token).putExtra("appUserId", "x");
        LicenseInfoEditActivity activity = start(LicenseInfoEditActivity.class, intent);
        type(activity, R.id.license_info_edit_activity_name_edit, "张三");
        type(activity, R.id.license_info_edit_activity_id_edit, "220101198001010016");
        type(activity, R.id.license_info_edit_activity_license_id_edit, "220101198001010016");
        type(activity, R.id.license_info_edit_activity_file_number_edit, "220100123456");
        startMain(logIn(phone, "pw"));
        click(activity, R.id.tv_action_bar_operation);
        // The save runs asynchronously, so the test waits until driverlicense becomes a JSON
        // object before reading archiveNo, which must equal the file number typed above.
        waitFor(() -> current(token).get("driverlicense").isJsonObject());
        assertEquals("220100123456", current(token).getAsJsonObject("driverlicense").get("archiveNo").getAsString());
    }

    /** Fills the add or edit form: plate, plate type and insurer from their popups, VIN. */
    private static void fillVehicle(Activity activity, int plate, int type, int code, int insurer, String plateNo) {
        // Every vehicle gets the same fixed 17-character VIN; only the plate differs between
        // calls.
        type(activity, plate, plateNo);
        type(activity, code, "LSVAU2180N2183294");
        // Both spinners open a popup holding a plate_type_window_list, and clicking position 1
        // picks the second entry in each. Idling the main looper lets that pick reach the form
        // before the next spinner is opened.
        for (int spinner : new int[]{type, insurer}) {
            clickIn(activity.findViewById(spinner), R.id.custom_image_spinner_tip_text);
            ((ListView) popup().findViewById(R.id.plate_type_window_list)).performItemClick(null, 1, 1);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /**
     * Takes the intent the list screen started for a result and runs that form. It then hands
     * RESULT_OK back to the list with the same intent, as the system would after the form
     * finishes.
     */
    private static void addVehicle(VehicleEditActivity list, String plateNo) throws Exception {
        click(list, R.id.vehicle_edit_activity_add_btn);
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        VehicleInfoAddActivity form = start(VehicleInfoAddActivity.class, add.intent);
        fillVehicle(form, R.id.vehicle_info_add_activity_plate_number_edit, R.id.vehicle_info_add_activity_vehicle_type_spinner,
                R.id.vehicle_info_add_activity_vehicle_notification_code_edit, R.id.vehicle_info_add_activity_insurer_spinner, plateNo);
        // Clicking the button with id vehicle_info_add_activity_delete_btn submits this form: the
        // test waits for the form to finish and later finds the vehicle on the server.
        click(form, R.id.vehicle_info_add_activity_delete_btn);
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void vehiclesAreAddedEditedPreferredAndDeleted() throws Exception {
        // The insurer list is static and shared across tests; clearing it first makes the wait
        // below show that this screen loads insurers itself.
        InsuranceCompany.getInstanceList().clear();
        String phone = createUser("车主", "pw");
        MainActivity main = startMain(logIn(phone, "pw"));
        String token = main.mUser.getmAccessToken();
        VehicleEditActivity list = start(VehicleEditActivity.class, new Intent().putExtra("user", main.mUser));
        // Insurers must be present before a form is filled, since the insurer popup picks its
        // second entry.
        waitFor(() -> InsuranceCompany.getInstanceList().size() > 0);
        ListView rows = (ListView) list.findViewById(R.id.vehicle_edit_list);

        addVehicle(list, "吉A10001");
        addVehicle(list, "吉A10002");
        waitFor(() -> rows.getAdapter().getCount() == 2);
        JsonArray vehicles = current(token).getAsJsonArray("vehicles");
        // The first vehicle added comes back from the server as preferred.
        assertTrue(vehicles.get(0).getAsJsonObject().get("preferenced").getAsBoolean());

        // getView with a null convertView builds a fresh row for position 1, the second vehicle,
        // and clicking its edit area starts the edit form for a result.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.vehicle_edit_list_edit_rl).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        VehicleInfoEditActivity form = start(VehicleInfoEditActivity.class, edit.intent);
        fillVehicle(form, R.id.vehicle_info_edit_activity_plate_number_edit, R.id.vehicle_info_edit_activity_vehicle_type_spinner,
                R.id.vehicle_info_edit_activity_vehicle_notification_code_edit, R.id.vehicle_info_edit_activity_insurer_spinner, "吉A20002");
        click(form, R.id.tv_action_bar_operation);
        waitFor(form::isFinishing);
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        // The edit changes the second vehicle in place: index 1 of the server's vehicles array
        // must now carry 吉A20002.
        waitFor(() -> "吉A20002".equals(current(token).getAsJsonArray("vehicles").get(1).getAsJsonObject().get("plateNo").getAsString()));

        android.widget.CheckBox preferred = (android.widget.CheckBox) rows.getAdapter().getView(1, null, rows).findViewById(R.id.vehicle_edit_checkbox);
        // Toggling the row's checkbox alone makes the server mark the second vehicle as preferred;
        // no save button is pressed.
        preferred.setChecked(!preferred.isChecked());
        waitFor(() -> current(token).getAsJsonArray("vehicles").get(1).getAsJsonObject().get("preferenced").getAsBoolean());

        // Deleting row 0 must leave a single vehicle, the edited 吉A20002.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.vehicle_edit_list_delete_rl).performClick();
        waitFor(() -> current(token).getAsJsonArray("vehicles").size() == 1);
        assertEquals("吉A20002", current(token).getAsJsonArray("vehicles").get(0).getAsJsonObject().get("plateNo").getAsString());
    }

    @Test
    public void policeCasesOfTheDefaultVehicleAreListedWithTheirPhotos() throws Exception {
        // The case photo is the 8 by 8 PNG from pngBytes, sent Base64-encoded in photo1.
        String photo = java.util.Base64.getEncoder().encodeToString(pngBytes());
        operator("POST", "/operator/cases", "{\"serialId\":\"4201020011790896\",\"plateNo\":\"吉A30003\",\"plateType\":\"02\","
                + "\"violatedTime\":\"2026-12-01 08:00:00\",\"violatedAddress\":\"人民大街\",\"violatedAction\":\"超速\","
                + "\"punishAmount\":200,\"photo1\":\"" + photo + "\"}");
        String phone = createUser("违法", "pw");
        User user = logIn(phone, "pw").getParcelableExtra("user");
        // The default vehicle is built from JSON rather than fetched, with the same plate as the
        // case posted above, so exactly that one case is listed.
        UserVehicle vehicle = new com.google.gson.Gson().fromJson("{\"plateNo\":\"吉A30003\",\"plateType\":\"Car\",\"preferenced\":true}", UserVehicle.class);
        IllegalQueryActivity activity = start(IllegalQueryActivity.class, new Intent().putExtra("user", user).putExtra("defaultVehicle", vehicle));
        ListView rows = (ListView) activity.findViewById(R.id.illegal_query_activity_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        // The photo button of the only row starts the photo screen; a drawable on illegal_photo1
        // shows the case photo was loaded.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.accident_query_activity_photo_btn).performClick();
        illegalPhotoActivity photos = start(illegalPhotoActivity.class, nextStarted(activity));
        waitFor(() -> ((ImageView) photos.findViewById(R.id.illegal_photo1)).getDrawable() != null);
    }

    private static byte[] pngBytes() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100 here.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void theQrPopupShowsThePreferredVehiclesCode() throws Exception {
        String phone = createUser("二维码", "pw");
        String token = token(phone, "pw");
        // The vehicle is inserted through the API before login, so the logged-in user already
        // holds it as vehicles[0].
        api("POST", "m/uservehicle/insert", token, "{\"plateNo\":\"吉A40004\",\"plateType\":\"Car\",\"insuranceId\":\"PICC\"}");
        MainActivity main = startMain(logIn(phone, "pw"));
        QrcodePopupWindow window = new QrcodePopupWindow(main, main.mUser);
        window.showPopupWindow(main.findViewById(android.R.id.content));
        ImageView code = (ImageView) window.getContentView().findViewById(R.id.qrcode_window_speaking_img);
        // The QR image is set asynchronously, and its pixels can only be read once it is a
        // BitmapDrawable.
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The ARGB pixels are copied row by row, with stride equal to the width, into one array
        // for RGBLuminanceSource. HybridBinarizer then turns them black and white for
        // QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text must be the id of the logged-in user's first vehicle.
        assertEquals(main.mUser.getVehicles().get(0).id, text);
    }

    @Test
    public void theStaticAndDeveloperScreensOpen() throws Exception {
        User user = logIn(createUser("静态", "pw"), "pw").getParcelableExtra("user");
        cn.com.pelrara.securities_police.ui.activities.AccidentReportActivity report =
                start(cn.com.pelrara.securities_police.ui.activities.AccidentReportActivity.class, new Intent().putExtra("user", user));
        // Only the started intent is checked here: it must target OnlinePliceActivity.
        click(report, R.id.accident_report_activity_online_plice_rlt);
        assertEquals(cn.com.pelrara.securities_police.ui.activities.OnlinePliceActivity.class.getName(),
                nextStarted(report).getComponent().getClassName());
        // The developer screen plays a recorded clip from external storage: the media device knows it.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                android.os.Environment.getExternalStorageDirectory() + "/JL/IM/audio/IM_AUDIO_1473313861362.amr"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(12500, 0));
        // Each screen only has to start with the user extra without throwing. The media info
        // registered above gives the clip a 12500 ms duration and a 0 ms preparation delay.
        for (Class<? extends Activity> screen : java.util.Arrays.asList(
                cn.com.pelrara.securities_police.ui.activities.OnlinePliceActivity.class,
                cn.com.pelrara.securities_police.ui.activities.illegalHandleActivity.class,
                cn.com.pelrara.securities_police.ui.activities.illegalLocationActivity.class,
                cn.com.pelrara.securities_police.ui.activities.AilpayLoginActivity.class,
                cn.com.pelrara.securities_police.ui.activities.TestAudioViewActivity.class)) {
            assertNotNull(start(screen, new Intent().putExtra("user", user)));
        }
    }
}
