/*
 * Shows the logged-in user's stored profile as read-only text and serves as one of the screens
 * carrying the shared dashboard menu. onCreate reads each field from the user-info preferences
 * held by AppController, but only when the login flag is set; otherwise no field is filled here.
 * The menu handler routes each item to another screen, checking connectivity first for the items
 * that need the network. The add-order item goes through validateUpdateProfileRequest, which opens
 * the wholesaler list only when every required stored field passes its check. A state loader
 * fetches states on a background thread and writes them into AppController's shared list.
 */
package comm.vpipl.vmedico;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import comm.vpipl.vmedico.Shopping.MyOrders_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileViewActivity extends AppCompatActivity {

    /**
     * Passed with the state request to AppUtils.callWebServiceWithMultiParam alongside the
     * activity and method name.
     */
    private String TAG = "ProfileUpdateActivity";
    ImageView img_nav_back;
    /**
     * One view per stored profile field; all are looked up in onCreate before any text is set, so
     * they are non-null once onCreate returns.
     */
    private TextView txt_memberName,txt_shop_name,txt_mobileno,txt_address,txt_city,txt_state,txt_pinCode,txt_email;

    /**
     * Turns the toolbar's menu image into a back button: tapping it finishes this screen and
     * returns to whatever launched it. It looks the view up by id, so it must run after
     * setContentView.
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
        setContentView(R.layout.activity_profile_view);
        // Lets AppCompat load vector drawables referenced from resources on platforms that lack
        // native support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Toolbar toolbar_log = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar_log);
        // Clears the default action-bar title, which would otherwise be the activity label, so the
        // toolbar shows no title text.
        getSupportActionBar().setTitle("");
        SetupToolbar();
        txt_mobileno=(TextView)findViewById(R.id.txt_mobileno);
        txt_shop_name=(TextView)findViewById(R.id.txt_shop_name);
        txt_memberName=(TextView)findViewById(R.id.txt_memberName);
        txt_address=(TextView)findViewById(R.id.txt_address);
        txt_pinCode=(TextView)findViewById(R.id.txt_pinCode);
        txt_city=(TextView)findViewById(R.id.txt_city);
        txt_state=(TextView)findViewById(R.id.txt_state);
        txt_email=(TextView)findViewById(R.id.txt_email);
        // Defaults to false, so a missing flag counts as logged out and none of the text views
        // below are set.
        boolean isLoginBoolean = AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false);

        if(isLoginBoolean){

            // capitalizeFully lowercases each word and then capitalizes its first letter, e.g. "ab
            // CD" becomes "Ab Cd"; a missing name stays an empty string.
            String memberName = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));
            txt_memberName.setText(memberName);

            // The remaining fields are shown exactly as stored; a missing key shows as an empty
            // string rather than null.
            String mobileNo = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "");
            txt_mobileno.setText(mobileNo);

            String shopName = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");
            txt_shop_name.setText(shopName);

            String address = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "");
            txt_address.setText(address);

            String pincode = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "");
            txt_pinCode.setText(pincode);

            String city = AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "");
            txt_city.setText(city);

            String state = AppController.getSpUserInfo().getString(SPUtils.USER_STATE, "");
            txt_state.setText(state);

            String email = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "");
            txt_email.setText(email);




        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Uses the shared dashboard menu; returning true is what makes it appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    /**
     * The result of super is ignored and the method always returns true, so every item, known or
     * not, is treated as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case R.id.action_search_product:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProfileViewActivity.this, MainActivity.class));
                break;
            // Add order opens no screen directly: after this connectivity check,
            // validateUpdateProfileRequest checks the stored profile and the network again before
            // opening the wholesaler list.
            case R.id.action_add_order:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    validateUpdateProfileRequest();
                } else {
                    AppUtils.alertDialog(ProfileViewActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            case R.id.action_update_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(ProfileViewActivity.this, ProfileUpdateActivity.class));
                } else {
                    AppUtils.alertDialog(ProfileViewActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            // Starts a fresh copy of this same screen on top of the current one, which re-reads
            // the stored profile in its own onCreate.
            case R.id.action_my_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProfileViewActivity.this, ProfileViewActivity.class));
                break;
            case R.id.action_order_history:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(ProfileViewActivity.this, MyOrders_Activity.class));
                } else {
                    AppUtils.alertDialog(ProfileViewActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;
            case R.id.action_feedback_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(ProfileViewActivity.this, FeedbackActivity.class));
                } else {
                    AppUtils.alertDialog(ProfileViewActivity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;

            // Unlike most items, rating needs no connectivity check before opening its screen.
            case R.id.action_rate_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProfileViewActivity.this, RatingActivity.class));

                break;
            // When not logged in, logout instead opens the login screen with an empty "msg" extra;
            // when logged in, AppUtils.showDialogSignOut handles the sign-out prompt.
            case R.id.action_logout:
                boolean isLoginBoolean = AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false);

                if (! isLoginBoolean) {

                    Intent intent = new Intent(this,Login_Activity.class);
                    intent.putExtra("msg","");
                    startActivity(intent);

                } else {
                    AppUtils.showDialogSignOut(ProfileViewActivity.this);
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
        // Checks the stored profile in a fixed order and alerts only the first failure, so the
        // user fixes one field at a time: name, shop, address, city, state, pincode presence then
        // format, mobile presence then length, email format, then network. Only when all pass does
        // it open the wholesaler list; any exception shows the generic exception dialog.
        try {

            String full_name = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));

            String user_Mobile_No = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO,  "");

            String shop_Name = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");

            String user_address = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS,  "");

            String pin_code = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE,  "");

            String user_city = AppController.getSpUserInfo().getString(SPUtils.USER_CITY,  "");

            String state = AppController.getSpUserInfo().getString(SPUtils.USER_STATE,  "");

            String user_Email = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL,  "");

            // The name was capitalized before this test; capitalizeFully leaves an empty string
            // empty, so a missing name still fails here.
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
            } else if (!AppUtils.isNetworkAvailable(ProfileViewActivity.this)) {
                showUpdateProfileAlert(getResources().getString(R.string.txt_networkAlert));
            } else {

                startActivity(new Intent(ProfileViewActivity.this, WholeSellerList_Activity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProfileViewActivity.this);
        }
    }

    /**
     * Shows the message in a modal alert dialog.
     */
    public void showUpdateProfileAlert(String displayText) {
        AppUtils.alertDialog(ProfileViewActivity.this, displayText);
    }


//********************************************************** LOAD STATE REQUEST *************************************************************************************************//

private void executeStateRequest() {
    // Runs on the thread pool executor so it can proceed in parallel with other AsyncTasks instead
    // of queueing on the default serial one; the request carries no parameters.
    new AsyncTask<Void, Void, String>() {
        // Starts empty and keeps that value if the call throws, so onPostExecute then fails to
        // parse it and only prints the stack trace.
        String serverData = "";

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {


                ArrayList<NameValuePair> params1 = new ArrayList<>();
                // Runs off the UI thread; the response string is handed to onPostExecute on the UI
                // thread.
                serverData = AppUtils.callWebServiceWithMultiParam(ProfileViewActivity.this, params1, QueryUtils.methodLoad_State, TAG);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return serverData;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // Expects an object with a "Data" array, a "Status" and a "Message"; if "Data" is
                // missing, getJSONArray throws before the status is read and no dialog is shown.
                JSONObject js_main = new JSONObject(result);
                JSONArray jsonArray = js_main.getJSONArray("Data");
                String status = js_main.getString("Status");
                // Compared case-insensitively, so "true" and "TRUE" both count as success.
                if (status.equalsIgnoreCase("True")) {


                    // A success status with an empty array shows the server's message and leaves
                    // the shared list as it was.
                    if (jsonArray.length() != 0) {

                        getStateResult(jsonArray);

                    } else {
                        AppUtils.alertDialog(ProfileViewActivity.this, js_main.getString("Message"));
                    }
                } else {
                    AppUtils.alertDialog(ProfileViewActivity.this, js_main.getString("Message"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}

    // Fills the shared state list from the server response
    private void getStateResult(JSONArray jsonArray) {
        // Clears AppController.stateList first so a repeated load replaces the list instead of
        // appending. Each row becomes a map with keys "STATECODE" and "State". If a row lacks
        // "StateID" or "StateName", getString throws, the loop stops and the rows added so far
        // remain in the list.
        try {


            AppController.stateList.clear();
            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObject = jsonArray.getJSONObject(j);

                HashMap<String, String> map_state = new HashMap<>();

                String STATECODE = jsonObject.getString("StateID");

                map_state.put("STATECODE", STATECODE);

                String STATENAME = jsonObject.getString("StateName");

                // Normalizes the case of the display name, e.g. "TAMIL NADU" becomes "Tamil Nadu";
                // the state code is stored unchanged.
                String fullnameFullyCapitalize = WordUtils.capitalizeFully(STATENAME);

                map_state.put("State", fullnameFullyCapitalize);

                AppController.stateList.add(map_state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
