/*
 * Drives the logged-in home screen and the screens its buttons and menu open, using Robolectric
 * shadows to observe started intents, toasts, snackbars and alert dialogs. Each test starts from
 * loggedIn, inherited from ScreenTestBase, with a shop name. It then checks the effect through the
 * next started intent, the server object's recorded retailers and calls, or the preferences read
 * under SPUtils keys. getNextStartedActivity hands back each started intent once, so every click
 * that should open a screen is followed by exactly one check, in click order.
 */
package comm.vpipl.vmedico;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import comm.vpipl.vmedico.Shopping.MyOrders_Activity;
import comm.vpipl.vmedico.Shopping.ProductDetailSearch_Activity;
import comm.vpipl.vmedico.Shopping.ProductDetail_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ScreenTestBase {

    /**
     * Takes the next started intent off the queue and returns its target class name, or null when
     * nothing was started. Each call consumes one intent, so a skipped check would shift every
     * later expectation by one.
     */
    private String startedScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Polls until the design library's snackbar_text view exists before reading it, because the
     * snackbar may not be attached yet when the click returns.
     */
    private static String snackbarText(Activity activity) {
        waitUntil(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void homeScreenOpensSearchAndPlaceOrderAndLeavesOnSecondBack() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        home.findViewById(R.id.btn_product_search).performClick();
        // The search button and the floating search button must both lead to MainActivity.
        assertEquals(MainActivity.class.getName(), startedScreen());
        home.findViewById(R.id.fab_search).performClick();
        assertEquals(MainActivity.class.getName(), startedScreen());
        home.findViewById(R.id.btn_place_order).performClick();
        assertEquals(WholeSellerList_Activity.class.getName(), startedScreen());

        // The first back press only shows the toast and leaves the screen open. The second
        // finishes it and starts the intent with CATEGORY_HOME that the last assertion reads.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void placeOrderWithoutShopNameShowsItsMessageAndOpensNothing() throws Exception {
        // An empty shop name is the case that blocks Place Order. The screen reports it in a
        // snackbar instead of opening the wholesaler list.
        SelectionActivity home = loggedIn("");
        home.findViewById(R.id.btn_place_order).performClick();
        assertEquals("Please Shop Name Update on Profile", snackbarText(home));
        assertNull(startedScreen());
    }

    @Test
    public void everyDashboardMenuOpensItsScreenAndLogoutSignsOut() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        // A LinkedHashMap keeps the menu items in insertion order, so every screen is exercised in
        // the same order and a failure repeats the same way.
        Map<Integer, Class<?>> items = new LinkedHashMap<>();
        items.put(R.id.action_my_profile, ProfileViewActivity.class);
        items.put(R.id.action_update_profile, ProfileUpdateActivity.class);
        items.put(R.id.action_search_product, MainActivity.class);
        items.put(R.id.action_order_history, MyOrders_Activity.class);
        items.put(R.id.action_feedback_app, FeedbackActivity.class);
        items.put(R.id.action_rate_app, RatingActivity.class);
        items.put(R.id.action_add_order, WholeSellerList_Activity.class);

        // The two product screens are built with the extras str_prod_code and prod_id, which their
        // setup expects to be present.
        Intent product = new Intent(app, ProductDetail_Activity.class).putExtra("str_prod_code", "P1001");
        Intent productByCode = new Intent(app, ProductDetailSearch_Activity.class).putExtra("prod_id", "P1001");
        Activity[] screens = {home,
                Robolectric.buildActivity(RatingActivity.class).setup().get(),
                Robolectric.buildActivity(ProfileViewActivity.class).setup().get(),
                Robolectric.buildActivity(WholeSellerList_Activity.class).setup().get(),
                Robolectric.buildActivity(ProductDetail_Activity.class, product).setup().get(),
                Robolectric.buildActivity(ProductDetailSearch_Activity.class, productByCode).setup().get()};
        // Lets the six screens' pending startup work finish before any menu item is clicked.
        settle();
        for (Activity screen : screens) {
            for (Map.Entry<Integer, Class<?>> item : items.entrySet()) {
                shadowOf(screen).clickMenuItem(item.getKey());
                // Update Profile on the two product detail screens is expected to start nothing,
                // so the expected class name becomes null for that pair.
                boolean noUpdateProfile = item.getKey() == R.id.action_update_profile
                        && (screen instanceof ProductDetail_Activity || screen instanceof ProductDetailSearch_Activity);
                // The message names both the screen and the target class, so a failure shows which
                // of the 6 × 7 combinations broke.
                assertEquals(screen + " " + item.getValue(), noUpdateProfile ? null : item.getValue().getName(), startedScreen());
            }
            // Logout only asks for confirmation here, and dismissing the dialog keeps the session.
            // This is why the later screens still run logged in.
            shadowOf(screen).clickMenuItem(R.id.action_logout);
            AlertDialog signOut = waitForAlert();
            assertEquals("Are you sure you want to Logout?", alertMessage(signOut));
            signOut.dismiss();
        }

        // Only on the home screen is logout confirmed. After that, IS_LOGIN must read false,
        // Login_Activity must start and the home screen must finish.
        shadowOf(home).clickMenuItem(R.id.action_logout);
        clickPositive(waitForAlert());
        assertFalse(AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false));
        assertEquals(Login_Activity.class.getName(), startedScreen());
        assertTrue(home.isFinishing());
    }

    @Test
    public void myProfileShowsTheStoredProfile() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        shadowOf(home).clickMenuItem(R.id.action_my_profile);
        ProfileViewActivity profile = next(ProfileViewActivity.class);
        // These values come from the profile that loggedIn stored, so they confirm that the screen
        // reads the stored data.
        assertEquals("Ravi Kumar", ((TextView) profile.findViewById(R.id.txt_memberName)).getText().toString());
        assertEquals("Ravi Medicals", ((TextView) profile.findViewById(R.id.txt_shop_name)).getText().toString());
        assertEquals("9876543210", ((TextView) profile.findViewById(R.id.txt_mobileno)).getText().toString());
        assertEquals("Tamil Nadu", ((TextView) profile.findViewById(R.id.txt_state)).getText().toString());
        assertEquals("600001", ((TextView) profile.findViewById(R.id.txt_pinCode)).getText().toString());
    }

    /**
     * Opens Update Profile from the menu and waits for the state list to load. The update depends
     * on that list to turn the state name into a code.
     */
    private ProfileUpdateActivity updateProfileScreen() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        shadowOf(home).clickMenuItem(R.id.action_update_profile);
        ProfileUpdateActivity update = next(ProfileUpdateActivity.class);
        waitUntil(() -> AppController.stateList.size() > 0);
        // Clearing the recorded calls here means the tests afterwards see only the requests caused
        // by pressing Update.
        server.calls.clear();
        return update;
    }

    @Test
    public void profileUpdatePostsTheFormAndStoresTheReply() throws Exception {
        ProfileUpdateActivity update = updateProfileScreen();
        assertEquals("Ravi Kumar", ((EditText) update.findViewById(R.id.txt_memberName)).getText().toString());
        assertEquals("Tamil Nadu", ((EditText) update.findViewById(R.id.edtxt_state)).getText().toString());
        ((EditText) update.findViewById(R.id.txt_city)).setText("Coimbatore");
        ((EditText) update.findViewById(R.id.txt_shop_name)).setText("Ravi Pharma");
        update.findViewById(R.id.btn_updateMyProfile).performClick();

        AlertDialog done = waitForAlert();
        assertEquals("Profile Updated Successfully", alertMessage(done));
        // The retailer record on the server shows what was posted. City is the edited value,
        // StateCode "1" is derived from "Tamil Nadu" through the loaded state list, and the
        // password stays "secret1".
        assertEquals("Coimbatore", server.retailers.get("9876543210").get("City"));
        assertEquals("1", server.retailers.get("9876543210").get("StateCode"));
        assertEquals("secret1", server.retailers.get("9876543210").get("Passw"));
        // The preferences are rewritten from the reply, so they take the new shop name while the
        // unchanged state survives.
        assertEquals("Ravi Pharma", AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, ""));
        assertEquals("Tamil Nadu", AppController.getSpUserInfo().getString(SPUtils.USER_STATE, ""));
        // Confirming the success dialog closes the update screen.
        clickPositive(done);
        assertTrue(update.isFinishing());
    }

    @Test
    public void profileUpdateReplyLackingAFieldKeepsTheStoredProfile() throws Exception {
        ProfileUpdateActivity update = updateProfileScreen();
        // Removing RID from the server record makes the reply lack that field. The screen must
        // then show its generic error and keep every stored value.
        server.retailers.get("9876543210").remove("RID");
        ((EditText) update.findViewById(R.id.txt_city)).setText("Coimbatore");
        update.findViewById(R.id.btn_updateMyProfile).performClick();
        assertEquals("Something went wrong. Please try again.", alertMessage(waitForAlert()));
        // The city stays "Chennai" from login even though "Coimbatore" was typed, which shows that
        // nothing was partly saved.
        assertEquals("Chennai", AppController.getSpUserInfo().getString(SPUtils.USER_CITY, ""));
        assertEquals("Ravi Medicals", AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, ""));
    }

    @Test
    public void profileUpdateWithBadPinCodeAlertsAndPostsNothing() throws Exception {
        ProfileUpdateActivity update = updateProfileScreen();
        ((EditText) update.findViewById(R.id.txt_pinCode)).setText("060001");
        update.findViewById(R.id.btn_updateMyProfile).performClick();
        assertEquals(update.getString(R.string.error_et_mr_PINno), alertMessage(waitForAlert()));
        // settle runs any queued work first, so the empty call list proves that nothing was sent
        // rather than nothing sent yet.
        settle();
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void ratingShowsTextPerStarAndRateUsOpensTheMarket() {
        // visible() attaches the window, so the rating bar's change listener updates the texts as
        // the rating is set.
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().visible().get();
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        TextView message = rating.findViewById(R.id.tvRateMessage);
        String[] texts = new String[5];
        // Ratings 1 to 5 are stored at indexes 0 to 4. For example, rating 3 records the text at
        // texts[2], which must be "Nice".
        for (int i = 1; i <= 5; i++) {
            stars.setRating(i);
            texts[i - 1] = message.getText().toString();
        }
        assertArrayEquals(new String[] {"Ok.", "Not bad.", "Nice", "Very Nice", "Thank you..!!!"}, texts);
        // After the loop the rating is 5, which gives "Your Rating : 5.0/5.".
        assertEquals("Your Rating : 5.0/5.", ((TextView) rating.findViewById(R.id.tvRateCount)).getText().toString());

        rating.findViewById(R.id.btn_rate_us).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=comm.vpipl.vmedico", market.getDataString());

        RatingActivity noStore = Robolectric.buildActivity(RatingActivity.class).setup().get();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that nothing handles. This drives the second screen into its no-market toast, which
        // keeps the leading space.
        shadowOf(app).checkActivities(true);
        noStore.findViewById(R.id.btn_rate_us).performClick();
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reaches the feedback screen through the home menu, so it runs with the logged-in session.
     */
    private FeedbackActivity feedbackScreen() throws Exception {
        SelectionActivity home = loggedIn("Ravi Medicals");
        shadowOf(home).clickMenuItem(R.id.action_feedback_app);
        return next(FeedbackActivity.class);
    }

    @Test
    public void feedbackStartsTheMailChooserAndItsStateFieldToastsTheCode() throws Exception {
        FeedbackActivity feedback = feedbackScreen();
        ((EditText) feedback.findViewById(R.id.edtxt_name)).setText("Ravi");
        ((EditText) feedback.findViewById(R.id.edtxt_email)).setText("ravi@example.com");
        ((EditText) feedback.findViewById(R.id.edtxt_feedback)).setText("Please add more syrups.");
        feedback.findViewById(R.id.txt_cmt_submit).performClick();

        // The mail intent is wrapped in a chooser and travels in its EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {feedback.getString(R.string.contact_emailid)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject only has to contain the name and email in parentheses, so other subject text
        // may change.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("(Ravi, ravi@example.com)"));
        assertEquals("Please add more syrups.", mail.getStringExtra(Intent.EXTRA_TEXT));

        // The state list fills after the screen opens. Typing before it loads would leave the
        // field with no suggestions.
        waitUntil(() -> feedback.StateList.size() > 0);
        AutoCompleteTextView state = feedback.findViewById(R.id.txt_state_name);
        state.performClick();
        state.setText("Ker");
        // "Ker" narrows the suggestions to one, so picking the first one is unambiguous, and its
        // state code "2" is what the toast shows.
        waitUntil(() -> state.getAdapter().getCount() == 1);
        pickFirstSuggestion(state);
        assertEquals("2 State Code", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutNameShowsTheErrorAndSendsNothing() throws Exception {
        FeedbackActivity feedback = feedbackScreen();
        ((EditText) feedback.findViewById(R.id.edtxt_feedback)).setText("Hello");
        feedback.findViewById(R.id.txt_cmt_submit).performClick();
        // A missing name is reported on the name field itself, and the mail chooser never starts.
        assertEquals("Enter your name !", ((EditText) feedback.findViewById(R.id.edtxt_name)).getError().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
