/*
 * Walks an order from the home screen's Place Order through choosing a wholesaler, adding lines on
 * the create-order screen, editing them in the cart and checking out. It then reads the posted
 * order and the order history back. Lines collect in AppController.selectedProductsListAddOrder,
 * which the cart lists and checkout sends and clears, so every count check reads that shared list.
 * Other tests cover the guards on Add, Next and checkout, the empty cart view, the empty history
 * message and the animators of the wholesaler rows.
 */
package comm.vpipl.vmedico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimationHandler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import comm.vpipl.vmedico.Shopping.MyOrders_Activity;
import comm.vpipl.vmedico.Shopping.ThanksScreen_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServiceStandIn;

public class OrderTest extends ScreenTestBase {

    /**
     * Set by createOrderScreen, so the order history menu can later be opened from the same
     * logged-in home screen.
     */
    private SelectionActivity home;

    /**
     * Reads a TextView's text inside a list row or a decor view.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** From the home screen's Place Order to the first wholesaler's create-order screen. */
    private AddOrderMainActivity createOrderScreen() throws Exception {
        home = loggedIn("Ravi Medicals");
        home.findViewById(R.id.btn_place_order).performClick();
        WholeSellerList_Activity wholesalers = next(WholeSellerList_Activity.class);
        RecyclerView list = wholesalers.findViewById(R.id.listView);
        // The server offers two wholesalers; the test continues once both rows are laid out.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Sri Balaji Pharma", text(list.getChildAt(0), R.id.txt_wholesellerName));
        list.getChildAt(0).performClick();

        AddOrderMainActivity createOrder = next(AddOrderMainActivity.class);
        assertEquals("Sri Balaji Pharma", text(createOrder.getWindow().getDecorView(), R.id.txt_wholesellerName));
        Spinner products = createOrder.findViewById(R.id.spinner_product);
        // The product spinner holds 4 entries. Index 0 is the "no product" choice, as the Please
        // Select Product test shows, and indexes 1 to 3 are real products.
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        return createOrder;
    }

    /**
     * Fills product, quantity and free quantity, then presses Add, so each call goes through the
     * same validation the user sees.
     */
    private static void add(AddOrderMainActivity createOrder, int product, String qty, String free) {
        ((Spinner) createOrder.findViewById(R.id.spinner_product)).setSelection(product);
        ((EditText) createOrder.findViewById(R.id.edtxt_qty)).setText(qty);
        ((EditText) createOrder.findViewById(R.id.edtxt_free)).setText(free);
        createOrder.findViewById(R.id.btn_add).performClick();
    }

    /** Next, with that special requirement; the cart opens with its lines shown. */
    private AddCartCheckOut_Activity cart(AddOrderMainActivity createOrder, String requirement) {
        ((EditText) createOrder.findViewById(R.id.edtxt_spe_requirement)).setText(requirement);
        // Next carries the lines into the cart. The wait below matches its rows to the shared
        // list, so the caller can tap them at once.
        createOrder.findViewById(R.id.btn_next).performClick();
        AddCartCheckOut_Activity cart = next(AddCartCheckOut_Activity.class);
        ListView lines = cart.findViewById(R.id.list_cartProducts);
        waitUntil(() -> lines.getChildCount() == AppController.selectedProductsListAddOrder.size());
        return cart;
    }

    @Test
    public void orderFromAWholesalerThroughTheCartAndThenItsHistory() throws Exception {
        AddOrderMainActivity createOrder = createOrderScreen();
        add(createOrder, 1, "3", "1");
        // The second line leaves free blank, and the next check expects that row to show "0".
        add(createOrder, 2, "2", "");
        ListView added = createOrder.findViewById(R.id.list_products);
        waitUntil(() -> added.getChildCount() == 2);
        assertEquals("PARACETAMOL 500 TABLET", text(added.getChildAt(0), R.id.txt_productName));
        assertEquals("0", text(added.getChildAt(1), R.id.txt_productqtyfree));

        AddCartCheckOut_Activity cart = cart(createOrder, "Deliver by evening");
        ListView lines = cart.findViewById(R.id.list_cartProducts);
        // Plus raises the first line from 3 to 4. The wait tracks the row's text because it
        // updates after the click.
        lines.getChildAt(0).findViewById(R.id.txt_productPlus).performClick();
        waitUntil(() -> text(lines.getChildAt(0), R.id.txt_productValue).equals("4"));
        // Deleting the second line leaves one row, so the order carries a single line.
        lines.getChildAt(1).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> lines.getChildCount() == 1);

        cart.findViewById(R.id.btn_checkout).performClick();
        // Checkout opens a dialog, and the order is posted only when its submit view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit).performClick();
        ThanksScreen_Activity thanks = waitForNext(ThanksScreen_Activity.class);
        // The shared cart list is emptied once the order succeeds.
        assertTrue(AppController.selectedProductsListAddOrder.isEmpty());

        assertEquals(1, server.orders.size());
        WebServiceStandIn.Order order = server.orders.get(0);
        assertEquals(1, order.lines.size());
        Map<String, String> line = order.lines.get(0);
        assertEquals("P1001", line.get("ProductCode"));
        // The posted quantity is the raised 4, not the 3 first added, so the cart edit reaches
        // what checkout sends. TotalQty in the header matches it.
        assertEquals("4", line.get("Qty"));
        assertEquals("1", line.get("FreeQty"));
        assertEquals("74.00", line.get("TotalAmount"));
        assertEquals("356938035643809", order.header.get("HostIp"));
        assertEquals("4", order.header.get("TotalQty"));
        assertEquals("1", order.header.get("TotalFreeQty"));
        assertEquals("11", order.header.get("WID"));
        // Remarks carries the special requirement typed before Next.
        assertEquals("Deliver by evening", order.header.get("Remarks"));
        ListView thanked = thanks.findViewById(R.id.list_orderDetails);
        waitUntil(() -> thanked.getChildCount() == 1);
        assertEquals("Free Qty : 1", text(thanked.getChildAt(0), R.id.txt_productfreeQty));

        // The order history is opened from the same home screen, and its single row shows the
        // quantity 4 and the amount 74.00 that were posted.
        shadowOf(home).clickMenuItem(R.id.action_order_history);
        MyOrders_Activity history = next(MyOrders_Activity.class);
        RecyclerView ordered = history.findViewById(R.id.recyclerView);
        waitUntil(() -> ordered.getChildCount() == 1);
        assertEquals("Paracetamol 500 Tablet", text(ordered.getChildAt(0), R.id.txt_productName));
        assertEquals("Qty : 4", text(ordered.getChildAt(0), R.id.txt_productQty));
        assertEquals("Price : ₹ 74.00", text(ordered.getChildAt(0), R.id.txt_productAmount));
        assertEquals("Size : 10 X 10", text(ordered.getChildAt(0), R.id.txt_productSize));
    }

    /** Lays the list out again over fresh data, with no frame between, as a refresh does. */
    private static void bindAgain(RecyclerView list) {
        // notifyDataSetChanged followed by measure and layout at the list's current exact size
        // rebinds every row at once, with no frame in between.
        list.getAdapter().notifyDataSetChanged();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void wholesalerRowsKeepOneAnimatorEachAndStopThemWhenTheScreenCloses() {
        // visible() is needed so the list is measured and its rows are bound.
        ActivityController<WholeSellerList_Activity> screen = Robolectric.buildActivity(WholeSellerList_Activity.class).setup().visible();
        RecyclerView list = screen.get().findViewById(R.id.listView);
        waitUntil(() -> list.getChildCount() == 2);
        // Robolectric ends an endless animator at its first frame, so no frame runs in between.
        bindAgain(list);
        // After two rebinds the count must still be one animator per row (2). This shows that
        // rebinding does not start more.
        bindAgain(list);
        assertEquals(2, AnimationHandler.getAnimationCount());
        // Destroying the screen must cancel every row animator, bringing the count to 0.
        screen.pause().stop().destroy();
        assertEquals(0, AnimationHandler.getAnimationCount());
    }

    @Test
    public void addNeedsAProductAndAQuantityAndNextNeedsALine() throws Exception {
        AddOrderMainActivity createOrder = createOrderScreen();
        // Index 0 is not a product, so Add shows an alert.
        add(createOrder, 0, "3", "");
        assertEquals("Please Select Product", alertMessage(waitForAlert()));
        // A blank quantity sets an error on the field instead. Neither attempt adds a line.
        add(createOrder, 1, "", "");
        assertEquals("Enter Quantity", ((EditText) createOrder.findViewById(R.id.edtxt_qty)).getError().toString());
        assertTrue(AppController.selectedProductsListAddOrder.isEmpty());

        // Next with an empty cart shows an alert and starts no screen.
        createOrder.findViewById(R.id.btn_next).performClick();
        assertEquals("Please Add Product", alertMessage(waitForAlert()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkoutWithoutSpecialRequirementAlertsAndPostsNothing() throws Exception {
        AddOrderMainActivity createOrder = createOrderScreen();
        add(createOrder, 1, "3", "1");
        AddCartCheckOut_Activity cart = cart(createOrder, "");
        // Clearing here leaves only what checkout itself sends to be checked.
        server.calls.clear();
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals("Special requirement Must Fill", alertMessage(waitForAlert()));
        settle();
        assertTrue(server.calls.isEmpty());
        // The cart keeps its line, so the user can fill in the requirement and check out again.
        assertEquals(1, AppController.selectedProductsListAddOrder.size());
    }

    @Test
    public void deletingTheLastLineShowsTheNoDataView() throws Exception {
        AddOrderMainActivity createOrder = createOrderScreen();
        add(createOrder, 3, "5", "");
        AddCartCheckOut_Activity cart = cart(createOrder, "Urgent");
        ((ListView) cart.findViewById(R.id.list_cartProducts)).getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertTrue(cart.findViewById(R.id.layout_noData).isShown());
        assertFalse(cart.findViewById(R.id.list_cartProducts).isShown());
    }

    @Test
    public void orderHistoryWithNoOrdersShowsTheMessage() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        shadowOf(home).clickMenuItem(R.id.action_order_history);
        next(MyOrders_Activity.class);
        // With no orders recorded on the server, the history screen shows an alert instead of an
        // empty list.
        assertEquals("No Order Found", alertMessage(waitForAlert()));
    }
}
