package comm.vpipl.vmedico;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebServiceStandIn;

/**
 * Runs the real screens under Robolectric against the stand-in web service, started once on the
 * address of the app's setting and emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected static WebServiceStandIn server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (server == null)
            server = WebServiceStandIn.start(app.getString(R.string.web_service_url));
        server.clear();
        AppController.selectedProductsListAddOrder.clear();
        AppController.selectedProductsList.clear();
        AppController.stateList.clear();
        // The phone's part: the order code sends the device id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
    }

    /** Lets the main looper run, and the web service answer, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs what is due and what comes within a second, with time for any request to be made. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the screen that the app started last, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Waits for the app to start a screen, then opens it. */
    protected <T extends Activity> T waitForNext(Class<T> screen) {
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(screen);
    }

    /** Waits for a message dialog (not the progress dialog) to show. */
    protected static AlertDialog waitForAlert() {
        waitUntil(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the dialog's positive button; the dialog hands the tap on through the main looper. */
    protected static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String alertMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** Taps the first entry of the field's suggestion list, as a user does. */
    protected static void pickFirstSuggestion(AutoCompleteTextView field) throws Exception {
        field.showDropDown();
        Field popupField = AutoCompleteTextView.class.getDeclaredField("mPopup");
        popupField.setAccessible(true);
        ListView list = ((ListPopupWindow) popupField.get(field)).getListView();
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A retailer registered with that shop name logs in; the home screen opens. */
    protected SelectionActivity loggedIn(String shopName) throws Exception {
        registerRetailer("9876543210", "secret1", shopName);
        login("9876543210", "secret1");
        return waitForNext(SelectionActivity.class);
    }

    /** Opens the launcher screen and taps Login with these entries. */
    protected static Login_Activity login(String mobile, String password) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().visible().get();
        ((EditText) login.findViewById(R.id.edtxt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edtxt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** A retailer registered in the stand-in through the app's own web service call. */
    protected void registerRetailer(String mobile, String password, String shopName) throws Exception {
        String reply = AppUtils.callWebServiceWithMultiParam(app, List.<NameValuePair>of(
                new BasicNameValuePair("Name", "ravi kumar"), new BasicNameValuePair("MobileNo", mobile),
                new BasicNameValuePair("EmailID", "ravi@example.com"), new BasicNameValuePair("Address", "12 Main Road"),
                new BasicNameValuePair("PinCode", "600001"), new BasicNameValuePair("City", "Chennai"),
                new BasicNameValuePair("StateID", "1"), new BasicNameValuePair("Passw", password),
                new BasicNameValuePair("ShopNo", "4"), new BasicNameValuePair("ShopName", shopName),
                new BasicNameValuePair("GSTNo", "0")), QueryUtils.methodNewRegister, "test");
        assertEquals("True", new JSONObject(reply).getString("Status"));
        server.calls.clear();
    }
}
