/*
 * Lets a logged-in user edit the profile held in shared preferences and send it to the
 * profile-update web service. onCreate fills the form from the stored user info and gives the
 * state box suggestions from the shared AppController.stateList, first loading that list from the
 * server when it is empty. The update button runs validateUpdateProfileRequest, which copies the
 * trimmed values into instance fields that startUpdateProfile later reads on a background thread.
 * A reply with Status True and a non-empty Data array goes to saveLoginUserInfo, which rewrites
 * the stored profile from the first record and ends with a success dialog.
 */
package comm.vpipl.vmedico;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Activity to update Profile Information
 */

public class ProfileUpdateActivity extends AppCompatActivity {

    /**
     * Log tag, also passed to both web service calls made from this screen.
     */
    private String TAG = "ProfileUpdateActivity";

    private EditText txt_memberName, txt_address, txt_city, txt_pinCode, txt_email;
    TextView txt_shop_name;
    TextView txt_mobileno;
    /**
     * Trimmed form values captured by validateUpdateProfileRequest; doInBackground reads them off
     * the UI thread, so they must be set before startUpdateProfile runs.
     */
    private String Name, address, state, city, pincode, email, mobile, shop;
    AutoCompleteTextView txt_state;
    Button btn_update;

    ImageView img_nav_back;

    /**
     * Turns the img_menu image into a back button that finishes this activity without sending
     * anything.
     */
    public void SetupToolbar() {
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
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
        setContentView(R.layout.activity_profile_update);

        // This is a static, process-wide switch, so it affects every screen and not just this one.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        //get the action bar from layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        //set the action bar to AppCompat
        setSupportActionBar(toolbar);
        // Blank title, so the toolbar shows only the views placed in the layout.
        getSupportActionBar().setTitle("");

        SetupToolbar();
        txt_mobileno = (TextView) findViewById(R.id.txt_mobileno);
        txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
        txt_memberName = (EditText) findViewById(R.id.txt_memberName);
        txt_address = (EditText) findViewById(R.id.txt_address);
        txt_pinCode = (EditText) findViewById(R.id.txt_pinCode);
        txt_city = (EditText) findViewById(R.id.txt_city);
        txt_state = (AutoCompleteTextView) findViewById(R.id.edtxt_state);
        txt_email = (EditText) findViewById(R.id.txt_email);

        btn_update = (Button) findViewById(R.id.btn_updateMyProfile);


        // Hides the keyboard, then validates; a request goes out only when every check passes.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardOnClick(ProfileUpdateActivity.this, v);
                validateUpdateProfileRequest();
            }
        });


        //set State List
        if (AppController.stateList.size() != 0) {
            // A non-empty shared list is reused as is; otherwise executeStateRequest fetches it
            // and getStateResult later builds the same adapter.
            String[] stateNames = new String[AppController.stateList.size()];
            for (int i = 0; i < AppController.stateList.size(); i++) {
                stateNames[i] = AppController.stateList.get(i).get("State");
            }
            ArrayAdapter adapterState = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stateNames);
            txt_state.setAdapter(adapterState);
            // Threshold 1 shows suggestions as soon as one character is typed.
            txt_state.setThreshold(1);
        } else {
            executeStateRequest();
        }


        //set user info
        if (AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false)) {
            // Fields are prefilled only when the login flag is true; a missing key yields "",
            // which leaves that box empty.
            final String name = WordUtils.capitalizeFully(AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, ""));
            txt_memberName.setText(name);
            final String Userphone = AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "");
            txt_mobileno.setText(Userphone);
            final String shopname = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNAME, "");
            txt_shop_name.setText(shopname);
            final String address = AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "");
            txt_address.setText(address);

            final String pincode = AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "");
            txt_pinCode.setText(pincode);

            final String city = AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "");
            txt_city.setText(city);

            final String state = AppController.getSpUserInfo().getString(SPUtils.USER_STATE, "");
            txt_state.setText(state);

            final String useremail = AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "");
            txt_email.setText(useremail);

        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows an alert and focuses
     * that field; for example, with a name entered but address and city both empty, only the
     * address message appears. Email is optional: only a non-empty value is format-checked.
     */
    private void validateUpdateProfileRequest() {
        try {
            Name = txt_memberName.getText().toString().trim();
            address = txt_address.getText().toString().trim();
            state = txt_state.getText().toString().trim();
            city = txt_city.getText().toString().trim();
            pincode = txt_pinCode.getText().toString().trim();
            email = txt_email.getText().toString().trim();
            mobile = txt_mobileno.getText().toString().trim();
            shop = txt_shop_name.getText().toString().trim();

            if (TextUtils.isEmpty(Name)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_et_mr_name));
                txt_memberName.requestFocus();
            } else if (TextUtils.isEmpty(address)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_et_mr_address));
                txt_address.requestFocus();
            } else if (TextUtils.isEmpty(city)) {
                AppUtils.alertDialog(this, "Please Enter City.");
                txt_city.requestFocus();
            } else if (TextUtils.isEmpty(state)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_et_mr_state));
                txt_state.requestFocus();
            } else if (TextUtils.isEmpty(pincode)) {
                AppUtils.alertDialog(this, "Please Enter PinCode.");
                txt_pinCode.requestFocus();
            } else if (!TextUtils.isEmpty(pincode) && !pincode.trim().matches(AppUtils.mPINCodePattern)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_et_mr_PINno));
                txt_pinCode.requestFocus();
            } else if (TextUtils.isEmpty(mobile)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_required_mobile_number));
                txt_mobileno.requestFocus();
            } else if (mobile.trim().length() != 10) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_invalid_mobile_number));
                txt_mobileno.requestFocus();
            } else if (!TextUtils.isEmpty(email) && AppUtils.isInvalidMail(email.trim())) {
                AppUtils.alertDialog(this, getResources().getString(R.string.error_invalid_email));
                txt_email.requestFocus();
            } else if (TextUtils.isEmpty(shop)) {
                AppUtils.alertDialog(this,"Please Enter Shop Name" );
                txt_shop_name.requestFocus();
            } else if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
            } else {
                startUpdateProfile();
            }
        } catch (Exception e) {
            // Any exception here ends in the generic exception dialog and no request is sent.
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    private void startUpdateProfile() {
        AsyncTask<Void, Void, String> requestCaseExecute = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // Shown before the background call and dismissed in onPostExecute.
                AppUtils.showProgressDialog(ProfileUpdateActivity.this);
            }

            @Override
            protected String doInBackground(Void... voids) {

                String result = "";
                try {
                    // StateID defaults to "0" when no entry matches, including when stateList is
                    // still empty. The match is exact and case-sensitive against the capitalized
                    // names, so typing "tamil nadu" instead of "Tamil Nadu" sends "0". The loop
                    // does not break, so a later duplicate name wins.
                    String statecode = "0";
                    for (int i = 0; i < AppController.stateList.size(); i++) {
                        if (state.equals(AppController.stateList.get(i).get("State"))) {
                            statecode = AppController.stateList.get(i).get("STATECODE");
                        }
                    }

                    // Sends the stored shop number, or "0" when none is stored.
                    String shopno = "0";
                    if (!AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNO, "").equalsIgnoreCase("")) {
                        shopno = AppController.getSpUserInfo().getString(SPUtils.USER_SHOPNO, "");
                    }
                    List<NameValuePair> nameValuePairList = new ArrayList<>();
                    nameValuePairList.add(new BasicNameValuePair("Name", "" + Name.trim()));
                    nameValuePairList.add(new BasicNameValuePair("MobileNo", "" + mobile.trim()));
                    nameValuePairList.add(new BasicNameValuePair("EmailID", "" + email.trim()));
                    nameValuePairList.add(new BasicNameValuePair("Address", "" + address.trim()));
                    nameValuePairList.add(new BasicNameValuePair("PinCode", "" + pincode.trim()));
                    nameValuePairList.add(new BasicNameValuePair("City", "" + city.trim()));
                    nameValuePairList.add(new BasicNameValuePair("StateID", "" + statecode));
                    nameValuePairList.add(new BasicNameValuePair("Passw", "123456"));
                    nameValuePairList.add(new BasicNameValuePair("ShopNo", "" + shopno));
                    nameValuePairList.add(new BasicNameValuePair("ShopName", "" + shop.trim()));
                    // The GST number is not editable here; the stored value is sent back
                    // unchanged, or "" when none is stored.
                    nameValuePairList.add(new BasicNameValuePair("GSTNo", ""+AppController.getSpUserInfo().getString(SPUtils.USER_GSTNO, "")));
                    // Returns the raw response text; if an exception is thrown first, result stays
                    // "" and parsing it in onPostExecute fails.
                    result = AppUtils.callWebServiceWithMultiParam(ProfileUpdateActivity.this, nameValuePairList, QueryUtils.methodToUpdateProfile, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(ProfileUpdateActivity.this);
                }
                return result;
            }

            @Override
            protected void onPostExecute(String updateProfileResult) {
                try {
                    AppUtils.dismissProgressDialog();
                    // An empty or non-JSON result throws here, so the catch below shows the
                    // exception dialog.
                    JSONObject jsonObject = new JSONObject(updateProfileResult);
                    String Status = jsonObject.getString("Status");
                    // Only Status "True" (any case) with a non-empty Data array saves anything;
                    // every other reply shows the server's Message and leaves the stored profile
                    // untouched.
                    if (Status.equalsIgnoreCase("True")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        if (jsonArray.length() != 0) {

                            saveLoginUserInfo(jsonArray);
                        } else {
                            AppUtils.alertDialog(ProfileUpdateActivity.this, jsonObject.getString("Message"));
                        }
                    } else {
                        AppUtils.alertDialog(ProfileUpdateActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(ProfileUpdateActivity.this);
                }
            }
        };

        requestCaseExecute.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Rewrites the stored user info from the first Data record, then resolves the state name from
     * the returned state code.
     */
    private void saveLoginUserInfo(JSONArray jsonArray) {

        try {

            // The progress dialog was already dismissed in onPostExecute before this call.
            AppUtils.dismissProgressDialog();





            // clear() is part of the same edit, so a reply that lacks a field leaves the stored
            // profile as it was.
            AppController.getSpUserInfo().edit().clear()
                    .putString(SPUtils.USER_DOJ, AppUtils.getDateFromAPIDate(jsonArray.getJSONObject(0).getString("RecTimeStamp")))
                    .putString(SPUtils.USER_RETAILER_ID, jsonArray.getJSONObject(0).getString("RID"))
                    .putString(SPUtils.USER_FIRST_NAME, jsonArray.getJSONObject(0).getString("RetailerName"))
                    .putString(SPUtils.USER_MOBILE_NO, jsonArray.getJSONObject(0).getString("MobileNo"))
                    .putString(SPUtils.USER_EMAIL, jsonArray.getJSONObject(0).getString("EMail"))
                    .putString(SPUtils.USER_ACTIVE_STATUS, jsonArray.getJSONObject(0).getString("ActiveStatus"))
                    .putString(SPUtils.USER_FORM_NUMBER, jsonArray.getJSONObject(0).getString("AutoID"))
                    .putString(SPUtils.USER_PINCODE, jsonArray.getJSONObject(0).getString("PinCode"))
                    .putString(SPUtils.USER_STATE_CODE, jsonArray.getJSONObject(0).getString("StateCode"))
                    .putString(SPUtils.USER_ADDRESS, jsonArray.getJSONObject(0).getString("Address1"))
                    .putString(SPUtils.USER_CITY, jsonArray.getJSONObject(0).getString("City"))
                    .putString(SPUtils.USER_SHOPNO, jsonArray.getJSONObject(0).getString("ShopNo"))
                    .putString(SPUtils.USER_SHOPNAME, jsonArray.getJSONObject(0).getString("ShopName"))
                    .putString(SPUtils.USER_GSTNO, jsonArray.getJSONObject(0).getString("GSTNo"))
                    .putString(SPUtils.USER_PASSWORD,jsonArray.getJSONObject(0).getString("Passw"))
                    .commit();

            // clear() removed USER_STATE and the batch above does not put it back, so it is
            // restored here by matching StateCode against the STATECODE entries; for example
            // StateCode "7" finds the entry whose STATECODE is "7" and stores its State. With an
            // empty or unmatched code USER_STATE stays absent, and the next onCreate shows an
            // empty state box.
            if (!jsonArray.getJSONObject(0).getString("StateCode").equalsIgnoreCase("")) {
                String userState = "";
                for (int i = 0; i < AppController.stateList.size(); i++) {
                    if (jsonArray.getJSONObject(0).getString("StateCode").equals(AppController.stateList.get(i).get("STATECODE"))) {
                        userState = AppController.stateList.get(i).get("State");
                    }
                }

                if (!userState.equalsIgnoreCase("")) {
                    AppController.getSpUserInfo().edit().putString(SPUtils.USER_STATE, userState + "").commit();
                }
            }

            // Success message; reached only after the stored profile has been committed.
            AppUtils.alertDialogWithFinish(ProfileUpdateActivity.this, "Profile Updated Successfully");


        } catch (Exception e) {
            // A JSON key missing from the reply lands here and shows the exception dialog.
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProfileUpdateActivity.this);
        }
    }


    /**
     * Loads the state list with no parameters and no progress dialog, so the form stays usable
     * while it loads.
     */
    private void executeStateRequest() {
        AsyncTask<Void, Void, String> executeRequest = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {

                String result = "";
                try {

                    List<NameValuePair> nameValuePairList = new ArrayList<>();

                    result = AppUtils.callWebServiceWithMultiParam(ProfileUpdateActivity.this, nameValuePairList, QueryUtils.methodLoad_State, TAG);
                } catch (Exception e) {
                    // Errors are only logged; result stays "", which then fails to parse in
                    // onPostExecute.
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String resultApi) {

                try {
                    JSONObject jsonObj = new JSONObject(resultApi);
                    // optJSONArray gives null when Data is absent; with Status True, the length()
                    // call below then throws and the catch shows the exception dialog.
                    JSONArray jsonArrRecords = jsonObj.optJSONArray("Data");
                    String status = jsonObj.getString("Status");
                    if (status.equalsIgnoreCase("True")) {
                        if (jsonArrRecords.length() != 0) {
                            getStateResult(jsonArrRecords);
                        } else {
                            AppUtils.alertDialog(ProfileUpdateActivity.this, jsonObj.getString("Message"));
                        }
                    } else {
                        AppUtils.alertDialog(ProfileUpdateActivity.this, jsonObj.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(ProfileUpdateActivity.this);
                }

            }
        };

        executeRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Refills the shared AppController.stateList with maps keyed "STATECODE" (from StateID) and
     * "State" (the capitalized StateName); onCreate, startUpdateProfile and saveLoginUserInfo all
     * look entries up by these two keys. Then rebuilds the state adapter from the new list.
     */
    private void getStateResult(JSONArray jsonArrRecords) {
        try {
            // Cleared first so a repeated load does not duplicate entries; a failure partway
            // through the loop leaves a partial list.
            AppController.stateList.clear();
            for (int i = 0; i < jsonArrRecords.length(); i++) {
                JSONObject json_data1 = jsonArrRecords.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();

                map.put("STATECODE", json_data1.getString("StateID"));
                // capitalizeFully turns "TAMIL NADU" into "Tamil Nadu", the exact form a typed
                // state must take to match in startUpdateProfile.
                map.put("State", WordUtils.capitalizeFully(json_data1.getString("StateName")));

                AppController.stateList.add(map);
            }

            String[] stateNames = new String[AppController.stateList.size()];
            for (int i = 0; i < AppController.stateList.size(); i++) {
                stateNames[i] = AppController.stateList.get(i).get("State");
            }
            ArrayAdapter adapterState = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stateNames);
            txt_state.setAdapter(adapterState);
            txt_state.setThreshold(1);

        } catch (Exception e) {
            // Failures are only logged; the state box is then left with whatever adapter it had,
            // or none.
            e.printStackTrace();
        }
    }

}
