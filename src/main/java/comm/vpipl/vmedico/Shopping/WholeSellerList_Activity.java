/*
 * Shows a list of wholesellers fetched from a web service in a RecyclerView, and hosts the shared
 * dashboard options menu. onCreate wires the toolbar and list and, if the network is up, calls
 * executeGetWholeSellerRequest. That request runs in an AsyncTask whose onPostExecute parses the
 * JSON reply and hands the Data array to getWholeSellerListResult. getWholeSellerListResult fills
 * wholesellerList, and showListView wraps it in a new adapter that onResume later refreshes. The
 * add-order menu item checks the stored profile fields before starting this same activity class
 * again.
 */
package comm.vpipl.vmedico.Shopping;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import comm.vpipl.vmedico.Adapter.WholeSellerList_Adapter;
import comm.vpipl.vmedico.FeedbackActivity;
import comm.vpipl.vmedico.Login_Activity;
import comm.vpipl.vmedico.MainActivity;
import comm.vpipl.vmedico.ProfileUpdateActivity;
import comm.vpipl.vmedico.ProfileViewActivity;
import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.RatingActivity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WholeSellerList_Activity extends AppCompatActivity {

    /**
     * Used as the log tag and also passed to the web service call.
     */
    private  String TAG = WholeSellerList_Activity.class.getSimpleName();
    /**
     * Back arrow in the toolbar; tapping it finishes this screen rather than navigating up.
     */
    ImageView img_nav_back;
    private LinearLayout layout_listView;
    /**
     * The adapter of this screen's most recent list load; onResume refreshes that one.
     */
    private WholeSellerList_Adapter adapter;
    private RecyclerView listView;
    /**
     * One list instance for the whole activity: getWholeSellerListResult clears and refills it,
     * and each adapter is built over this same object.
     */
    private ArrayList<HashMap<String, String>> wholesellerList = new ArrayList<>();

    /**
     * Looks the view up with findViewById, so it only works after setContentView has run, as
     * onCreate does.
     */
    public void SetupToolbar() {

        //  Setup Toolbar
        img_nav_back = (ImageView)findViewById(R.id.img_menu);
        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whole_seller_list);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_reg));
        getSupportActionBar().setTitle("");
        SetupToolbar();

        // A failure while finding or configuring the list views is caught here and reported
        // through the shared exception dialog instead of crashing.
        try {

            listView = (RecyclerView) findViewById(R.id.listView);
            layout_listView = (LinearLayout) findViewById(R.id.layout_listView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            listView.setLayoutManager(layoutManager);
            listView.setItemAnimator(new DefaultItemAnimator());

            // Without a connection the list is hidden and a network alert shown; nothing retries
            // the load later.
            if (AppUtils.isNetworkAvailable(this)) {
                executeGetWholeSellerRequest();
            } else {
                showNoData();
                AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }

    }

    /**
     * Checks connectivity again; if it is missing here, the method returns without any message,
     * because the only caller has already alerted in that case.
     */
    private void executeGetWholeSellerRequest() {
        try {

            if (AppUtils.isNetworkAvailable(this)) {

                AsyncTask<Void, Void, String> sendGetRequestInfo = new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        // Runs on the UI thread before the background work. The dialog is closed
                        // at the start of onPostExecute, or in onDestroy if the activity goes
                        // first.
                        AppUtils.showProgressDialog(WholeSellerList_Activity.this);
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        // Starts empty, so if the call throws, onPostExecute gets "" and new
                        // JSONObject("") fails. That failure lands in its catch block and shows
                        // the exception dialog.
                        String response = "";
                        try {

                            List<NameValuePair> nameValuePairs = new ArrayList<>();
                            // The search keyword is always sent as an empty value from this
                            // screen.
                            nameValuePairs.add(new BasicNameValuePair("SearchKeyword", ""));

                            response = AppUtils.callWebServiceWithMultiParam(WholeSellerList_Activity.this, nameValuePairs, QueryUtils.methodToWholeSellerDetail, TAG);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return response;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        try {

                            // Dismissed before any parsing, so the dialog goes away on every path,
                            // including a malformed reply.
                            AppUtils.dismissProgressDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws if "Status" is absent, which counts as an
                            // exception. Any Status other than "True", in any letter case, takes
                            // the Message branch.
                            String status = jsonObject.getString("Status");

                            if (status.equalsIgnoreCase("True")) {
                                JSONArray dataArray = jsonObject.getJSONArray("Data");

                                // A successful reply with an empty Data array hides the list
                                // instead of showing an empty adapter.
                                if (dataArray.length() > 0) {
                                    getWholeSellerListResult(dataArray);
                                } else
                                    showNoData();

                            } else {
                                // Shows the server's Message text; getString throws if that key is
                                // missing, and the catch then shows the exception dialog.
                                AppUtils.alertDialog(WholeSellerList_Activity.this, jsonObject.getString("Message"));

                                if (AppUtils.showLogs)
                                    Log.v(TAG, "executeGetMyOrdersRequest executed...Failed... called");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog(WholeSellerList_Activity.this);
                        }

                    }
                };

                // Uses the thread pool executor, so this task does not wait behind other
                // AsyncTasks queued on the default serial executor.
                sendGetRequestInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    /******Get Wholeseller List Result*****/
    private void getWholeSellerListResult(JSONArray dataArray){

        try {

            // Cleared first so that a repeated load replaces the rows instead of appending
            // duplicates.
            wholesellerList.clear();

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jobtObj = dataArray.getJSONObject(i);
                HashMap<String, String> wholesellerMap = new HashMap<>();

                // getString throws when a key is missing, which ends the loop. Example: with three
                // items where the second lacks WSName, the list keeps one row, showListView is
                // never called, and the exception dialog appears.
                wholesellerMap.put("WID", "" + jobtObj.getString("WID"));
                wholesellerMap.put("WSName", "" + jobtObj.getString("WSName"));


                wholesellerList.add(wholesellerMap);
            }

            if (AppUtils.showLogs)
                Log.v(TAG, "ordersList..." + wholesellerList);

            showListView();


        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }

    }



    private void showListView() {
        try {

            // An empty list hides the list views rather than installing an adapter with no rows.
            if (wholesellerList.size() > 0) {
                //wholesellerList Data
                adapter = new WholeSellerList_Adapter(this, wholesellerList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // Both the container and the RecyclerView are made visible, undoing showNoData,
                // which hides both.
                layout_listView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                showNoData();
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // The adapter stays null until the first non-empty load, so resuming before that does
            // nothing.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    /**
     * Only hides the list and its container; no separate empty-state view is shown here.
     */
    private void showNoData() {
        try {

            layout_listView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // Ensures a progress dialog from an unfinished request is not left open after this
            // activity is destroyed.
            AppUtils.dismissProgressDialog();
        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.action_my_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(WholeSellerList_Activity.this, ProfileViewActivity.class));

                break;

            case R.id.action_update_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                // Items that need the server check connectivity first and show the network alert
                // instead of opening the screen.
                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(WholeSellerList_Activity.this, ProfileUpdateActivity.class));
                } else {
                    AppUtils.alertDialog(WholeSellerList_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }

                break;

            case R.id.action_add_order:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                if (AppUtils.isNetworkAvailable(this)) {
                   validateUpdateProfileRequest();
                } else {
                    AppUtils.alertDialog(WholeSellerList_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }

                break;

            case R.id.action_order_history:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(WholeSellerList_Activity.this, MyOrders_Activity.class));
                } else {
                    AppUtils.alertDialog(WholeSellerList_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;

            case R.id.action_search_product:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                startActivity(new Intent(WholeSellerList_Activity.this, MainActivity.class));

                break;



            case R.id.action_rate_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(WholeSellerList_Activity.this, RatingActivity.class));

                break;

            case R.id.action_feedback_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                if (AppUtils.isNetworkAvailable(this)) {
                    startActivity(new Intent(WholeSellerList_Activity.this, FeedbackActivity.class));
                } else {
                    AppUtils.alertDialog(WholeSellerList_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }

                break;

            case R.id.action_logout:

                // When the stored login flag is false, or absent and so defaulting to false, the
                // login screen opens with an empty "msg" extra; otherwise the sign-out dialog is
                // shown.
                if (!AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false)) {
                    Intent intent = new Intent(WholeSellerList_Activity.this, Login_Activity.class);
                    intent.putExtra("msg", "");
                    startActivity(intent);
                } else {
                    AppUtils.showDialogSignOut(this);
                }

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                break;

        }
        return true;
    }

    /**
     * Reads the saved profile fields and stops at the first problem, in this order: name, shop,
     * address, city, state, pincode present, pincode pattern, mobile present, mobile length, then
     * email. Email is only checked when it is non-empty, so a blank email passes.
     */
    private void validateUpdateProfileRequest() {
        try {
            // capitalizeFully only changes letter case, so the emptiness check below sees the same
            // result as the raw stored value.
            String fullName = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));
            String mobileNumber = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "");
            String shopName = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");
            String address = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "");
            String pinCode = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "");
            String city = AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "");
            String mState = AppController.getSpUserInfo().getString(SPUtils.USER_STATE, "");
            String mEmailID = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "");

            if (TextUtils.isEmpty(fullName)) {
                showUpdateProfileAlert("Please Retailer Name Update on Profile");
            } else if(TextUtils.isEmpty(shopName)){
                showUpdateProfileAlert("Please Shop Name Update on Profile");
            }else if(TextUtils.isEmpty(address)){
                showUpdateProfileAlert("Please Address Update on Profile");
            }else if(TextUtils.isEmpty(city)){
                showUpdateProfileAlert("Please City Update on Profile");
            }else if(TextUtils.isEmpty(mState)){
                showUpdateProfileAlert("Please State Update on Profile");
            }else if(TextUtils.isEmpty(pinCode)){
                showUpdateProfileAlert("Please Pincode Update on Profile");
            }else if (!TextUtils.isEmpty(pinCode) && !pinCode.trim().matches(AppUtils.mPINCodePattern)) {
                showUpdateProfileAlert("Please Valid Pincode Update on Profile");
            }else if(TextUtils.isEmpty(mobileNumber)){
                showUpdateProfileAlert("Please Mobile No Update on Profile");
            }else if(mobileNumber.trim().length() != 10){
                showUpdateProfileAlert("Please Valid Mobile No Update on Profile");
            }else if (!TextUtils.isEmpty(mEmailID) && AppUtils.isInvalidMail(mEmailID.trim())) {
                showUpdateProfileAlert("Please Valid Email Update on Profile");
            }
            else {

                if (AppUtils.isNetworkAvailable(this)) {

                    // When every check passes, another instance of this activity class is started,
                    // and it reloads the wholeseller list from the server.
                    startActivity(new Intent(WholeSellerList_Activity.this, WholeSellerList_Activity.class));


                } else {
                    showUpdateProfileAlert(getResources().getString(R.string.txt_networkAlert));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }
    /**
     * Thin wrapper so that every validation message goes through the same alert dialog.
     */
    public void showUpdateProfileAlert(String mMessage)
    {
        AppUtils.alertDialog(this, mMessage);
    }
}
