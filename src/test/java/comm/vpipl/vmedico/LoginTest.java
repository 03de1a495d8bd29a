/*
 * Checks the login screen against the server object. A registered retailer with the right password
 * reaches SelectionActivity, and the login flag and profile are stored. A wrong password shows the
 * server's message and leaves the flag false. An empty password fails on the device and sends
 * nothing.
 */
package comm.vpipl.vmedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import org.junit.Test;

public class LoginTest extends ScreenTestBase {

    @Test
    public void registeredRetailerLogsInAndProfileIsStored() throws Exception {
        // The retailer has to exist on the server before the login screen posts its credentials.
        registerRetailer("9876543210", "secret1", "Ravi Medicals");

        Login_Activity login = login("9876543210", "secret1");
        // waitForNext waits for the reply, since SelectionActivity starts only after the server
        // answers.
        assertNotNull(waitForNext(SelectionActivity.class));
        assertTrue(login.isFinishing());
        assertTrue(AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false));
        // The stored first name is expected in lower case, exactly as written.
        assertEquals("ravi kumar", AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));
        assertEquals("Ravi Medicals", AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, ""));
        assertEquals("Tamil Nadu", AppController.getSpUserInfo().getString(SPUtils.USER_STATE, ""));
        // The retailer ID is read back from the server record rather than written as a literal,
        // because the server assigns it at registration.
        assertEquals(server.retailers.get("9876543210").get("RID"), AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID, ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        registerRetailer("9876543210", "secret1", "Ravi Medicals");

        login("9876543210", "wrong");
        // The alert text is the server's reply message, so this checks that it is shown unchanged.
        assertEquals("Invalid Password", alertMessage(waitForAlert()));
        assertFalse(AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false));
    }

    @Test
    public void emptyPasswordPostsNothing() {
        Login_Activity login = login("9876543210", "");
        // settle runs pending work, so the empty call list shows that validation stopped the
        // request.
        settle();
        assertEquals(login.getString(R.string.error_required_password), ((EditText) login.findViewById(R.id.edtxt_password)).getError().toString());
        assertTrue(server.calls.isEmpty());
    }
}
