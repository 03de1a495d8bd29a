/*
 * Drives the product screens from a logged-in retailer's home: the product search list, narrowing
 * it by text, looking a product up by its code, the quantity plus and minus buttons, and Buy Now
 * with its confirmation dialog. Each finished order is checked twice: against what the local web
 * service in `server` recorded (`orders`, `calls`) and against what the thank-you screen shows.
 * Every helper relies on the reset in `ScreenTestBase.startApp`, so `server.orders.get(0)` is
 * always the order placed by the current test.
 */
package comm.vpipl.vmedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import comm.vpipl.vmedico.Shopping.ProductDetailSearch_Activity;
import comm.vpipl.vmedico.Shopping.ProductDetail_Activity;
import comm.vpipl.vmedico.Shopping.ThanksScreen_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServiceStandIn;

public class ProductTest extends ScreenTestBase {

    /**
     * Registers mobile 9876543210 under this shop name, logs in, then taps product search on the
     * home screen.
     */
    private MainActivity searchScreen() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        home.findViewById(R.id.btn_product_search).performClick();
        MainActivity search = next(MainActivity.class);
        ListView list = search.findViewById(R.id.list_products);
        // The adapter is only set once the product list reply arrives, so it is checked for null
        // before `getCount`; `waitUntil` pumps the main looper meanwhile.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        return search;
    }

    /** The phone's part: an ANDROID_ID, for a phone that gives no device id. */
    private void setAndroidId() {
        // Both ordering tests assert that the order header's `HostIp` equals this value once the
        // device id cannot be read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
    }

    /**
     * EditText extends TextView, so this helper also reads the `edtxt_` fields.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Buy Now, then Confirm in the confirmation dialog; the thank-you screen opens. */
    private ThanksScreen_Activity buyNow(Activity detail) {
        // `ShadowDialog.getLatestDialog` must return the confirmation dialog, so no other dialog
        // may open between these two taps.
        detail.findViewById(R.id.btn_buyNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        // The order is posted in the background, so this waits for the thank-you screen to be
        // started rather than expecting it at once.
        return waitForNext(ThanksScreen_Activity.class);
    }

    @Test
    public void searchNarrowTapAndBuyNowPlacesTheOrder() throws Exception {
        MainActivity search = searchScreen();
        ((EditText) search.findViewById(R.id.edtxt_search)).setText("ceti");
        ListView list = search.findViewById(R.id.list_products);
        // The adapter count changes first and the rows are laid out later, so both counts are
        // awaited before `getChildAt(0)` is used.
        waitUntil(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        // The tap goes to the card view inside the row; that is the view that opens the detail
        // screen.
        list.getChildAt(0).findViewById(R.id.cvcardview).performClick();

        ProductDetail_Activity detail = next(ProductDetail_Activity.class);
        // The name is followed by the product code in parentheses and a trailing space.
        assertEquals("CETIRIZINE 10 TABLET (P1003) ", text(detail, R.id.txt_productName));
        assertEquals("ACME PHARMA", text(detail, R.id.edtxt_companyName));
        assertEquals("SRI BALAJI PHARMA", text(detail, R.id.edtxt_wholesallerName));
        detail.findViewById(R.id.txt_productPlus).performClick();
        // The quantity starts at 1, so one tap on plus gives 2.
        assertEquals("2", text(detail, R.id.txt_productValue));

        // A phone without the phone-state permission, as from Android 10 on.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // With the permission removed, the order code falls back to this ANDROID_ID for `HostIp`.
        setAndroidId();
        ThanksScreen_Activity thanks = buyNow(detail);
        // Exactly one order, so Confirm sent one `AddOrder` and no duplicate.
        assertEquals(1, server.orders.size());
        WebServiceStandIn.Order order = server.orders.get(0);
        Map<String, String> line = order.lines.get(0);
        assertEquals("P1003", line.get("ProductCode"));
        // On this screen `Productid` carries the numeric id 1003 and `ProductCode` carries P1003.
        assertEquals("1003", line.get("Productid"));
        assertEquals("21.00", line.get("Price"));
        assertEquals("2", line.get("Qty"));
        // The line total is price times quantity: 21.00 × 2 = 42.00.
        assertEquals("42.00", line.get("TotalAmount"));
        assertEquals("11", order.header.get("WID"));
        assertEquals("a1b2c3d4e5f60789", order.header.get("HostIp"));
        // `FormNo` is the retailer id that login saved in the user preferences.
        assertEquals(AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID, ""), order.header.get("FormNo"));

        // The order number is generated by the server, so the expected message is built from the
        // recorded order.
        assertEquals("Your order " + order.orderNo + " has been placed.", text(thanks, R.id.txt_message));
        ListView lines = thanks.findViewById(R.id.list_orderDetails);
        waitUntil(() -> lines.getChildCount() == 1);
        // The thank-you row shows the bare name, without the code suffix used on the detail
        // screen.
        assertEquals("CETIRIZINE 10 TABLET", ((TextView) lines.getChildAt(0).findViewById(R.id.txt_productName)).getText().toString());
        assertEquals("Qty : 2", ((TextView) lines.getChildAt(0).findViewById(R.id.txt_productQty)).getText().toString());
    }

    @Test
    public void minusAtOneStaysOne() throws Exception {
        MainActivity search = searchScreen();
        ListView list = search.findViewById(R.id.list_products);
        // `searchScreen` only waits for the adapter, so this waits for a laid-out row before
        // tapping it.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.cvcardview).performClick();
        ProductDetail_Activity detail = next(ProductDetail_Activity.class);
        detail.findViewById(R.id.txt_productMinus).performClick();
        // Minus at 1 leaves 1; the later plus, minus, minus goes 1 → 2 → 1 and then stays at 1.
        assertEquals("1", text(detail, R.id.txt_productValue));
        detail.findViewById(R.id.txt_productPlus).performClick();
        detail.findViewById(R.id.txt_productMinus).performClick();
        detail.findViewById(R.id.txt_productMinus).performClick();
        assertEquals("1", text(detail, R.id.txt_productValue));
    }

    private ProductDetailSearch_Activity detailByCode(String code) throws Exception {
        MainActivity search = searchScreen();
        EditText field = search.findViewById(R.id.edtxt_search);
        field.setText(code);
        // The keyboard's search action on the field opens the by-code detail screen instead of
        // filtering the list.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return next(ProductDetailSearch_Activity.class);
    }

    @Test
    public void detailByKnownCodeShowsTheProductAndOrdersIt() throws Exception {
        ProductDetailSearch_Activity detail = detailByCode("P1004");
        // The product is fetched after the screen opens, so this waits for the name to be filled
        // in.
        waitUntil(() -> text(detail, R.id.txt_productName).length() > 0);
        assertEquals("Cough Syrup 100ml (P1004) ", text(detail, R.id.txt_productName));
        assertEquals("Price : 70.25", text(detail, R.id.txt_productAmount));
        assertEquals("100 ML", text(detail, R.id.edtxt_packing));
        EditText quantity = detail.findViewById(R.id.txt_productValue);
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647); after a tap on plus the text
        // is asserted unchanged.
        quantity.setText("99999999999");
        detail.findViewById(R.id.txt_productPlus).performClick();
        assertEquals("99999999999", quantity.getText().toString());
        quantity.setText("2");
        // From 2, one tap on minus gives 1, and the order below therefore has quantity 1.
        detail.findViewById(R.id.txt_productMinus).performClick();
        assertEquals("1", text(detail, R.id.txt_productValue));

        // A null device id, rather than a missing permission, also makes the order fall back to
        // ANDROID_ID.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(null);
        setAndroidId();
        buyNow(detail);
        Map<String, String> line = server.orders.get(0).lines.get(0);
        // Unlike the list-based detail screen, this screen puts the code P1004 into `Productid`.
        assertEquals("P1004", line.get("Productid"));
        assertEquals("70.25", line.get("Price"));
        // Quantity 1 × 70.25 gives a total of 70.25.
        assertEquals("70.25", line.get("TotalAmount"));
        assertEquals("12", server.orders.get(0).header.get("WID"));
        assertEquals("a1b2c3d4e5f60789", server.orders.get(0).header.get("HostIp"));
    }

    @Test
    public void orderThatCannotBeBuiltShowsTheErrorAndSendsNothing() throws Exception {
        Intent codeOnly = new Intent(app, ProductDetail_Activity.class).putExtra("str_prod_code", "P1001");
        // The screen is built directly with only the product code extra, so it holds no product
        // row from a search.
        ProductDetail_Activity detail = Robolectric.buildActivity(ProductDetail_Activity.class, codeOnly).setup().visible().get();
        detail.findViewById(R.id.btn_buyNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        assertEquals("Something went wrong. Please try again.", alertMessage(waitForAlert()));
        // `settle` leaves half a second for any request to go out; an empty `calls` list then
        // shows nothing was posted.
        settle();
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void detailByUnknownCodeShowsTheMessageAndCloses() throws Exception {
        ProductDetailSearch_Activity detail = detailByCode("X999");
        android.app.AlertDialog alert = waitForAlert();
        assertEquals("No product with code X999", alertMessage(alert));
        // `clickPositive` idles the main looper, so the OK handler has already run when
        // `isFinishing` is checked.
        clickPositive(alert);
        assertTrue(detail.isFinishing());
    }
}
