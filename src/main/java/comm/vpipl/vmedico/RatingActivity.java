/*
 * Lets the user pick a star rating, echoes it with a short message and sends them to the app's
 * store listing when they tap the rate button. onCreate wires the rating bar listener, which
 * rewrites the count and message text on each change, and the button, which calls launchMarket.
 * The options menu and the profile check before ordering repeat the handling in
 * ProfileViewActivity, reading the same stored user fields and opening the same screens. A share
 * helper builds a plain-text send intent carrying the store web link.
 */
package comm.vpipl.vmedico;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import comm.vpipl.vmedico.Shopping.MyOrders_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import org.apache.commons.lang3.text.WordUtils;

public class RatingActivity extends AppCompatActivity {

    private RatingBar ratingBar;
    private TextView tvRateCount,tvRateMessage;
    /**
     * Holds the rating most recently read in the change listener.
     */
    private float ratedValue;
    Button btn_rate_us;
    ImageView img_nav_back;

    /**
     * Turns the toolbar's menu image into a back button that finishes this screen; it must run
     * after setContentView because it looks the view up by id.
     */
    public void SetupToolbar() {
        img_nav_back=(ImageView)findViewById(R.id.img_menu);
        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Toolbar toolbar_log = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar_log);
        // Clears the default action-bar title so the toolbar shows no title text.
        getSupportActionBar().setTitle("");
        SetupToolbar();
        btn_rate_us=(Button)findViewById(R.id.btn_rate_us);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tvRateCount = (TextView) findViewById(R.id.tvRateCount);
        tvRateMessage = (TextView) findViewById(R.id.tvRateMessage);
        // The rate button only leads to the store listing; the star value chosen here is not sent
        // anywhere.
        btn_rate_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchMarket();

            }
        });

        // The thresholds form half-open ranges: below 1 "ohh ho...", [1,2) "Ok.", [2,3) "Not
        // bad.", [3,4) "Nice", [4,5) "Very Nice", exactly 5 "Thank you..!!!". Every rating of 2 or
        // more also shows the store toast, e.g. 2.5 gives "Not bad." plus the toast.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Reads the bar itself rather than the rating argument; fromUser is ignored,
                    // so changes made in code update the text too.
                    ratedValue = ratingBar.getRating();
                    // Float concatenation keeps the decimal, so a rating of 4 shows "Your Rating :
                    // 4.0/5." and 3.5 shows "Your Rating : 3.5/5.".
                    tvRateCount.setText("Your Rating : " + ratedValue + "/5.");
                    if (ratedValue < 1.0f)
                        tvRateMessage.setText("ohh ho...");
                    else if (ratedValue < 2.0f)
                        tvRateMessage.setText("Ok.");
                    else if (ratedValue < 3.0f){
                        tvRateMessage.setText("Not bad.");
                        Toast.makeText(RatingActivity.this, "Rate Us 5 star on Play Store .", Toast.LENGTH_SHORT).show();
                    }
                    else if (ratedValue < 4.0f){
                        tvRateMessage.setText("Nice");
                        Toast.makeText(RatingActivity.this, "Rate Us 5 star on Play Store .", Toast.LENGTH_SHORT).show();
                    }
                    else if (ratedValue < 5.0f){
                        tvRateMessage.setText("Very Nice");
                        Toast.makeText(RatingActivity.this, "Rate Us 5 star on Play Store .", Toast.LENGTH_SHORT).show();
                    }
                    else if (ratedValue == 5.0f){
                        tvRateMessage.setText("Thank you..!!!");
                        Toast.makeText(RatingActivity.this, "Rate Us 5 star on Play Store .", Toast.LENGTH_SHORT).show();
                    }

            }
        });
    }


    /**
     * Builds a market: URI from this app's package name, which a store app resolves to this app's
     * listing. The activity is finished before the start call; if no app can handle the URI,
     * ActivityNotFoundException is caught and a long toast reports it.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            finish();
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses the same shared dashboard menu as the other screens; returning true makes it appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    /**
     * Always returns true regardless of super's result, so every item, known or not, is treated as
     * handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.action_search_product:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(RatingActivity.this, MainActivity.class));
                break;
            // Add order checks connectivity here and again inside validateUpdateProfileRequest
            // before opening the wholesaler list.
            case R.id.action_add_order:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    validateUpdateProfileRequest();
                } else {
                    AppUtils.alertDialog(RatingActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            case R.id.action_update_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(RatingActivity.this, ProfileUpdateActivity.class));
                } else {
                    AppUtils.alertDialog(RatingActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            case R.id.action_my_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(RatingActivity.this, ProfileViewActivity.class));
                break;
            case R.id.action_order_history:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(RatingActivity.this, MyOrders_Activity.class));
                } else {
                    AppUtils.alertDialog(RatingActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            case R.id.action_feedback_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(RatingActivity.this, FeedbackActivity.class));
                } else {
                    AppUtils.alertDialog(RatingActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;

            // Starts another rating screen on top of this one, with a fresh bar and empty message.
            case R.id.action_rate_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(RatingActivity.this, RatingActivity.class));

                break;
            // When not logged in, opens the login screen with an empty "msg" extra; when logged
            // in, AppUtils.showDialogSignOut handles the sign-out prompt.
            case R.id.action_logout:
                boolean isLoginBoolean = AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false);

                if (! isLoginBoolean) {

                    Intent intent = new Intent(this,Login_Activity.class);
                    intent.putExtra("msg","");
                    startActivity(intent);

                } else {
                    AppUtils.showDialogSignOut(RatingActivity.this);
                }
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                break;

            default:
                break;
        }

        return true;
    }


//********************************************************** UPDATE Profile REQUEST *************************************************************************************************//

    private void validateUpdateProfileRequest() {
        // Same ordered checks as the profile screen's version: only the first failing field is
        // alerted, in the order name, shop, address, city, state, pincode, mobile, email, network,
        // and only a full pass opens the wholesaler list. Any exception shows the generic
        // exception dialog.
        try {

            String full_name = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));

            String user_Mobile_No = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO,  "");

            String shop_Name = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");

            String user_address = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS,  "");

            String pin_code = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE,  "");

            String user_city = AppController.getSpUserInfo().getString(SPUtils.USER_CITY,  "");

            String state = AppController.getSpUserInfo().getString(SPUtils.USER_STATE,  "");

            String user_Email = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL,  "");

            if (TextUtils.isEmpty(full_name)) {
                showUpdateProfileAlert("Please Retailer Name Update on Profile");
            } else if (TextUtils.isEmpty(shop_Name)) {
                showUpdateProfileAlert("Please Shop Name Update on Profile");
            } else if (TextUtils.isEmpty(user_address)) {
                showUpdateProfileAlert("Please Address Update on Profile");
            } else if (TextUtils.isEmpty(user_city)) {
                showUpdateProfileAlert("Please City Update on Profile");
            } else if (TextUtils.isEmpty(state)) {
                showUpdateProfileAlert("Please State Update on Profile");
            } else if (TextUtils.isEmpty(pin_code)) {
                showUpdateProfileAlert("Please Pincode Update on Profile");
            } else if (!(TextUtils.isEmpty(pin_code) || pin_code.trim().matches(AppUtils.mPINCodePattern))) {
                showUpdateProfileAlert("Please Valid Pincode Update on Profile");
            } else if (TextUtils.isEmpty(user_Mobile_No)) {
                showUpdateProfileAlert("Please Mobile No Update on Profile");
            } else if (user_Mobile_No.trim().length() != 10) {
                showUpdateProfileAlert("Please Valid Mobile No Update on Profile");
            } else if (!TextUtils.isEmpty(user_Email) && AppUtils.isInvalidMail(user_Email.trim())) {
                showUpdateProfileAlert("Please Valid Email Update on Profile");
            } else if (!AppUtils.isNetworkAvailable(RatingActivity.this)) {
                showUpdateProfileAlert(getResources().getString(R.string.txt_networkAlert));
            } else {

                startActivity(new Intent(RatingActivity.this, WholeSellerList_Activity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(RatingActivity.this);
        }
    }

    /**
     * Shows the message in a modal alert dialog.
     */
    public void showUpdateProfileAlert(String displayText) {
        AppUtils.alertDialog(RatingActivity.this, displayText);
    }

    /**
     * Builds a plain-text ACTION_SEND intent carrying the store web link for this package and lets
     * the user choose a target from a chooser titled "choose one". Any exception is swallowed
     * without feedback.
     */
    private void share_message() {
        try {

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, R.string.app_name);
            // The link is the store's web details page keyed by this app's package name, so it
            // opens in a browser as well as in a store app.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
            startActivity(Intent.createChooser(sendIntent, "choose one"));

        } catch (Exception e) {

        }
    }
}
