/*
 * Covers retailer sign-up from the login screen: a mobile number gets an OTP from `server`, the
 * OTP is entered by hand or read from an incoming SMS, and the personal form is filled and
 * submitted. Successful cases end on the login screen and check the record that `server.retailers`
 * stored. Refused cases check the message or field error shown, and that no screen was started or
 * no request was sent. `deliverSms` hand-builds a GSM SMS-DELIVER PDU and broadcasts it as the
 * system would, so the app's own SMS receiver picks up the code.
 */
package comm.vpipl.vmedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends ScreenTestBase {

    /**
     * Looks the field up under the given root view, so it serves a decor view as well as an
     * activity's window.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The register screen is reached only through the Register link on the login screen, and
     * `next` asserts that it opens.
     */
    private RegisterActivity registerScreen() {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().visible().get();
        login.findViewById(R.id.txt_register).performClick();
        return next(RegisterActivity.class);
    }

    /** RegisterActivity with a mobile number, then the OTP sent to it, through its submit button. */
    private RegisterPersonalActivity personalScreen(String mobile) {
        RegisterActivity register = registerScreen();
        type(register.getWindow().getDecorView(), R.id.edtxt_mobile, mobile);
        View submit = register.findViewById(R.id.btn_otp_submit);
        // The same submit button first requests the OTP and then verifies it.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        // The OTP is complete only when `server.otps` holds the number and the OTP layout has
        // become visible.
        waitUntil(() -> server.otps.containsKey(mobile) && register.findViewById(R.id.layout_OTP).isShown());
        // The first tap must only send the OTP, without starting the next screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The code the server stored is random, from 100000 + nextInt(900000), so it is always six
        // digits between 100000 and 999999.
        type(register.getWindow().getDecorView(), R.id.edtxt_otp_m, server.otps.get(mobile));
        submit.performClick();
        RegisterPersonalActivity personal = next(RegisterPersonalActivity.class);
        // The state dropdown is fed from `AppController.stateList`, which loads after the screen
        // opens and must be filled before `fillForm` runs.
        waitUntil(() -> AppController.stateList.size() > 0);
        return personal;
    }

    /** Fills the personal form, picking the state from its dropdown. */
    private void fillForm(RegisterPersonalActivity personal, String pinCode) throws Exception {
        View form = personal.getWindow().getDecorView();
        type(form, R.id.edtxt_name, "Anand Raj");
        type(form, R.id.edtxt_emailid, "anand@example.com");
        type(form, R.id.edtxt_shop_name, "Anand Pharmacy");
        type(form, R.id.edtxt_address1, "7 Temple Street");
        type(form, R.id.edtxt_city, "Madurai");
        type(form, R.id.edtxt_pinCode, pinCode);
        type(form, R.id.edtxt_password_member, "pass123");
        AutoCompleteTextView state = personal.findViewById(R.id.edtxt_state);
        state.performClick();
        // "Tamil" narrows the suggestions; the wait below requires exactly one of them.
        state.setText("Tamil");
        waitUntil(() -> state.getAdapter().getCount() == 1);
        pickFirstSuggestion(state);
        assertEquals("Tamil Nadu", state.getText().toString());
    }

    @Test
    public void newRetailerRegistersAndThenLogsIn() throws Exception {
        RegisterPersonalActivity personal = personalScreen("9123456789");
        fillForm(personal, "625001");
        personal.findViewById(R.id.button_submit).performClick();

        Login_Activity login = waitForNext(Login_Activity.class);
        TextView message = login.findViewById(R.id.txt_msg);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Congratulation , Your Registration Successfully Done !", message.getText().toString());
        // The state picked in the dropdown reaches the server as `StateID` 1, which it stores as
        // `StateCode`.
        assertEquals("1", server.retailers.get("9123456789").get("StateCode"));
        assertEquals("Anand Pharmacy", server.retailers.get("9123456789").get("ShopName"));

        // Logging in with the password just registered must reach the home screen.
        type(login.getWindow().getDecorView(), R.id.edtxt_mobile, "9123456789");
        type(login.getWindow().getDecorView(), R.id.edtxt_password, "pass123");
        login.findViewById(R.id.btn_login).performClick();
        waitForNext(SelectionActivity.class);
    }

    @Test
    public void numberStartingWithFiveIsRefused() {
        RegisterActivity register = registerScreen();
        type(register.getWindow().getDecorView(), R.id.edtxt_mobile, "5123456789");
        register.findViewById(R.id.btn_otp_submit).performClick();
        assertEquals("Enter Valid Mobile No", alertMessage(waitForAlert()));
        // `getNextStartedActivity` also consumes the queue, so a stray start could not leak into a
        // later check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void fiveDigitPinCodeIsRefusedAndNothingIsPosted() throws Exception {
        RegisterPersonalActivity personal = personalScreen("9123456789");
        fillForm(personal, "62500");
        // The OTP and state list calls made so far are dropped, so only what the submit button
        // sends is counted.
        server.calls.clear();
        personal.findViewById(R.id.button_submit).performClick();
        settle();
        // The six-digit check fails on "62500" and is reported as a field error, not as an alert.
        assertEquals("Invalid Pin Code", ((EditText) personal.findViewById(R.id.edtxt_pinCode)).getError().toString());
        assertTrue(server.calls.isEmpty());
        assertTrue(server.retailers.isEmpty());
    }

    @Test
    public void numberAlreadyRegisteredShowsTheServersMessage() throws Exception {
        // Seeds the number first; `registerRetailer` clears `calls` afterwards.
        registerRetailer("9123456789", "old", "Old Shop");
        RegisterPersonalActivity personal = personalScreen("9123456789");
        fillForm(personal, "625001");
        personal.findViewById(R.id.button_submit).performClick();
        assertEquals("Mobile No 9123456789 is already registered.", alertMessage(waitForAlert()));
        // The refused second sign-up leaves the earlier record, shop name included, unchanged.
        assertEquals("Old Shop", server.retailers.get("9123456789").get("ShopName"));
    }

    @Test
    public void otpDeliveredBySmsOpensThePersonalDetails() throws Exception {
        RegisterActivity register = registerScreen();
        View screen = register.getWindow().getDecorView();
        TextView resend = register.findViewById(R.id.tv_resend);

        // A code before any OTP was sent is refused and offers Resend.
        deliverSms("AD-HMRAAZ", "111111 is your OTP");
        // With no OTP sent yet, any code is refused and Resend is offered.
        assertEquals("Invalid OTP", ((EditText) register.findViewById(R.id.edtxt_otp_m)).getError().toString());
        assertEquals(View.VISIBLE, resend.getVisibility());

        type(screen, R.id.edtxt_mobile, "9123456789");
        // Resend uses the number typed above and requests an OTP the same way as the submit
        // button.
        resend.performClick();
        waitUntil(() -> server.otps.containsKey("9123456789") && register.findViewById(R.id.layout_OTP).isShown());
        assertFalse(register.findViewById(R.id.ll_mobile_verify).isShown());

        // The real code, arriving in the SMS text, opens the personal screen without any typing.
        deliverSms("AD-HMRAAZ", server.otps.get("9123456789") + " is your OTP");
        RegisterPersonalActivity personal = next(RegisterPersonalActivity.class);
        assertEquals("9123456789", personal.getIntent().getStringExtra("str_mobileno"));
    }

    /** Broadcasts SMS_RECEIVED with one GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private void deliverSms(String sender, String body) throws Exception {
        // `stringToGsm7BitPacked` returns the septet count in its first byte and the packed
        // characters after it.
        byte[] address = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        // For "AD-HMRAAZ", 9 septets pack into 8 bytes, so the array holds 9 bytes and the field
        // is (9 − 1) × 2 = 16.
        pdu.write((address.length - 1) * 2); // address length in semi-octets
        pdu.write(0xD0); // alphanumeric address
        // The count byte is skipped, because the address carries its length in the field written
        // above.
        pdu.write(address, 1, address.length - 1);
        pdu.write(0x00); // protocol identifier
        pdu.write(0x00); // GSM 7-bit alphabet
        pdu.write(new byte[] {0x62, 0x21, 0x21, 0x21, 0x25, 0x00, 0x00}, 0, 7); // time stamp
        pdu.write(text, 0, text.length); // length in septets, then the packed text
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // SMS_RECEIVED carries its PDUs as an array of byte arrays, and the "3gpp" format selects
        // GSM parsing.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // The broadcast is delivered on the main looper, so `settle` lets the receiver and any
        // request it makes run.
        settle();
    }
}
