/*
 * Home screen after login, offering product search, order placement and a menu of account actions.
 * Place Order, from the button or the menu, runs validateUpdateProfileRequest. It reads the stored
 * profile from shared preferences and opens the wholesaler list only when every required field
 * passes. Otherwise it shows a snackbar whose Ok opens profile update. Snackbars anchor on
 * ll_selection, so that view must be bound in onCreate before any message is shown. Back must be
 * pressed twice within 2000 ms to leave for the home screen.
 */
package comm.vpipl.vmedico;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import comm.vpipl.vmedico.Shopping.MyOrders_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import org.apache.commons.lang3.text.WordUtils;

public class SelectionActivity extends AppCompatActivity {
    private String TAG = SelectionActivity.class.getSimpleName();
    Activity act;
    final Handler uiHanlder = new Handler();
    ImageView img_nav_back,img_menu;
    LinearLayout ll_selection;
    Button btn_product_search,btn_place_order;
    FloatingActionButton fab_search;
    Intent intent;
    AutoCompleteTextView txt_state_name;
    public void SetupToolbar() {
        // Both lookups use R.id.img_menu, so the two fields point at one view, which is hidden on
        // the next lines.
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_menu.setVisibility(View.GONE);
        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                SelectionActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        act = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        // Blanking the action bar title leaves only the toolbar's own layout content.
        getSupportActionBar().setTitle("");
        // Runs after setContentView, since it finds views in the inflated layout.
        SetupToolbar();
        btn_product_search = (Button)findViewById(R.id.btn_product_search);
        btn_place_order = (Button)findViewById(R.id.btn_place_order);
        // Bound before the network check because snakbarshow anchors its snackbar on this view.
        ll_selection = (LinearLayout) findViewById(R.id.ll_selection);
        //Check Internet
        if (!AppUtils.isNetworkAvailable(this)) {
            snakbarshow(getResources().getString(R.string.txt_networkAlert));
        }
        btn_product_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectionActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });
        btn_place_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button skips the menu's network check; validation checks the network itself
                // before launching.
                validateUpdateProfileRequest();
            }
        });
        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SelectionActivity.this,MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Set by the first back press and cleared 2000 ms later by a posted reset.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second press inside the window sends a home intent in a new task and then finishes
        // this activity.
        if (doubleBackToExitPressedOnce) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The reset runs 2000 ms later, so a press after that counts as a first press again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    /**
     * The Ok action has an empty listener, so pressing it only dismisses the snackbar.
     */
    public void snakbarshow(String msg) {
        Snackbar snackbar = Snackbar
                .make(ll_selection, msg, Snackbar.LENGTH_LONG)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.show();
    }
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unmatched ones, so each selection counts as
        // handled here.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case R.id.action_my_profile://My Profile
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(SelectionActivity.this, ProfileViewActivity.class));
                break;
            case R.id.action_update_profile://Update Profile
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(SelectionActivity.this))
                    startActivity(new Intent(SelectionActivity.this, ProfileUpdateActivity.class));
                else
                    snakbarshow(getResources().getString(R.string.txt_networkAlert));
                break;
            case R.id.action_search_product://Search Products
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(SelectionActivity.this, MainActivity.class));
                break;
            case R.id.action_order_history://Order History
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(SelectionActivity.this))
                    startActivity(new Intent(SelectionActivity.this, MyOrders_Activity.class));
                else
                    snakbarshow(getResources().getString(R.string.txt_networkAlert));
                break;
            case R.id.action_feedback_app://Feedback
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(SelectionActivity.this))
                    startActivity(new Intent(SelectionActivity.this, FeedbackActivity.class));
                else
                    snakbarshow(getResources().getString(R.string.txt_networkAlert));
                break;
            case R.id.action_rate_app://Rate Us
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(SelectionActivity.this, RatingActivity.class));
                break;
            case R.id.action_add_order://Place Order
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(SelectionActivity.this))
                    validateUpdateProfileRequest();
                else
                    snakbarshow(getResources().getString(R.string.txt_networkAlert));
                break;
            case R.id.action_logout://Logout
                // IS_LOGIN defaults to false, so a missing flag sends the user to the login screen
                // with an empty "msg" extra. A logged-in user gets the sign-out dialog.
                if (!(AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false))) {
                    Intent intent = new Intent(SelectionActivity.this, Login_Activity.class);
                    intent.putExtra("msg", "");
                    startActivity(intent);
                } else {
                    AppUtils.showDialogSignOut(SelectionActivity.this);
                }
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                break;
            default:
                break;
        }
        return true;
    }
    //Check the stored profile before placing an order
    private void validateUpdateProfileRequest() {
        // Checks run in a fixed order and only the first failure is shown. For example, an empty
        // shop name and an empty city report only the shop name.
        try {
            // Preferences default to "", so a missing key counts as an empty field. The name is
            // capitalised before the emptiness check.
            String strRetailerName = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));
            String strMobileNo = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "");
            String strShopName = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");
            String strAddress = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "");
            String strPincode = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "");
            String strCity = AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "");
            String strState = AppController.getSpUserInfo().getString(SPUtils.USER_STATE, "");
            String strEmail = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "");
            // Check for required Field
            if (TextUtils.isEmpty(strRetailerName)) {
                snakbarshowupdateprofile("Please Retailer Name Update on Profile");
            } else if (TextUtils.isEmpty(strShopName)) {
                snakbarshowupdateprofile("Please Shop Name Update on Profile");
            } else if (TextUtils.isEmpty(strAddress)) {
                snakbarshowupdateprofile("Please Address Update on Profile");
            } else if (TextUtils.isEmpty(strCity)) {
                snakbarshowupdateprofile("Please City Update on Profile");
            } else if (TextUtils.isEmpty(strState)) {
                snakbarshowupdateprofile("Please State Update on Profile");
            } else if (TextUtils.isEmpty(strPincode)) {
                snakbarshowupdateprofile("Please Pincode Update on Profile");
            } else if (!TextUtils.isEmpty(strPincode) && (!strPincode.trim().matches(AppUtils.mPINCodePattern))) {
                snakbarshowupdateprofile("Please Valid Pincode Update on Profile");
            } else if (TextUtils.isEmpty(strMobileNo)) {
                snakbarshowupdateprofile("Please Mobile No Update on Profile");
            } else if (strMobileNo.trim().length() != 10) {
                snakbarshowupdateprofile("Please Valid Mobile No Update on Profile");
            } else if (!TextUtils.isEmpty(strEmail) && AppUtils.isInvalidMail(strEmail.trim())) {
                snakbarshowupdateprofile("Please Valid Email Update on Profile");
            } else {
                // The network is checked again here because the button path reaches this method
                // without a prior check.
                if (!AppUtils.isNetworkAvailable(SelectionActivity.this))
                    snakbarshowupdateprofile(getResources().getString(R.string.txt_networkAlert));
                else {
                    startActivity(new Intent(SelectionActivity.this, WholeSellerList_Activity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(SelectionActivity.this);
        }
    }
    /**
     * Unlike snakbarshow, the accent-coloured Ok action opens the profile update screen so the
     * reported field can be fixed.
     */
    public void snakbarshowupdateprofile(String msg) {
        Snackbar snackbar = Snackbar
                .make(ll_selection, msg, Snackbar.LENGTH_LONG).setActionTextColor(getResources().getColor(R.color.colorAccent))
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(SelectionActivity.this, ProfileUpdateActivity.class));
                    }
                });
        snackbar.show();
    }

}
