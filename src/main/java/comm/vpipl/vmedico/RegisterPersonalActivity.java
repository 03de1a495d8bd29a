/*
 * Collects a new user's personal and shop details for an already verified mobile number, posts
 * them to a registration web service, and on success stores the profile in shared preferences and
 * opens the login screen. onCreate wires the form and fills the state autocomplete from the shared
 * AppController.stateList, or fetches the states through executeStateRequest and getStateResult
 * when that list is empty. Picking a state from the dropdown sets stateCode, which is later sent
 * as StateID. Submitting runs ValidateData, then after a half-second delay blankvaluefill and
 * createRegistrationRequest, whose background call leads to saveLoginUserInfo when the reply's
 * Status is "True".
 */
package comm.vpipl.vmedico;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterPersonalActivity extends AppCompatActivity {
    /**
     * Trimmed form values are captured here by ValidateData and read back by blankvaluefill and
     * createRegistrationRequest.
     */
    String name;
    String address1;
    String pincode;
    String city;
    String state;
    /**
     * Taken from the launching intent and sent as MobileNo, then written to both the install and
     * user preferences.
     */
    String str_mobileno;
    TextInputEditText edtxt_name, edtxt_address1, edtxt_pincode, edtxt_emailid, edtxt_city, edtxt_password_member,
            edtxt_gst_no, edtxt_shop_no, edtxt_shop_name;
    AutoCompleteTextView txt_state;
    Button button_submit;
    LinearLayout layout_OTP;
    TextView tv_heading, txt_sub_title, txt_login_sign_in;
    ImageView img_nav_back;
    String[] stateArray;
    LinearLayout ll_otp_expired, ll_mobile_verify, ll_personal_info;
    private String TAG = RegisterPersonalActivity.class.getSimpleName();
    String emailid, shop_name, shop_no, password_member, gst_no;
    JSONArray jsonArray;

    /**
     * Sent as StateID; it stays "0" until a dropdown item whose name matches a stateList entry is
     * chosen.
     */
    String stateCode = "0";
    /**
     * Built when the activity is constructed on the main thread, so runnables posted to it run on
     * the UI thread.
     */
    final Handler uiHanlder = new Handler();

    /**
     * Makes the toolbar's menu image act as a back button by delegating to onBackPressed.
     */
    public void SetupToolbar() {
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        // The title is blanked so only the layout's own tv_heading text names the screen.
        getSupportActionBar().setTitle("");
        SetupToolbar();
        ll_otp_expired = (LinearLayout) findViewById(R.id.ll_otp_expired);


        layout_OTP = (LinearLayout) findViewById(R.id.layout_OTP);
        ll_mobile_verify = (LinearLayout) findViewById(R.id.ll_mobile_verify);
        txt_sub_title = (TextView) findViewById(R.id.txt_sub_title);

        edtxt_address1 = (TextInputEditText) findViewById(R.id.edtxt_address1);
        edtxt_password_member = (TextInputEditText) findViewById(R.id.edtxt_password_member);
        edtxt_city = (TextInputEditText) findViewById(R.id.edtxt_city);
        edtxt_pincode = (TextInputEditText) findViewById(R.id.edtxt_pinCode);
        txt_state = (AutoCompleteTextView) findViewById(R.id.edtxt_state);
        ll_personal_info = (LinearLayout) findViewById(R.id.ll_personal_info);
        txt_login_sign_in = (TextView) findViewById(R.id.txt_login_sign_in);
        edtxt_shop_name = (TextInputEditText) findViewById(R.id.edtxt_shop_name);
        edtxt_gst_no = (TextInputEditText) findViewById(R.id.edtxt_gst_no);

        tv_heading = (TextView) findViewById(R.id.tv_heading);

        edtxt_name = (TextInputEditText) findViewById(R.id.edtxt_name);
        edtxt_emailid = (TextInputEditText) findViewById(R.id.edtxt_emailid);
        button_submit = (Button) findViewById(R.id.button_submit);


        // The register layout holds several sections; here only the personal-info section is
        // shown, and the OTP and mobile-verification parts are hidden.
        txt_sub_title.setVisibility(View.GONE);
        ll_personal_info.setVisibility(View.VISIBLE);
        ll_otp_expired.setVisibility(View.GONE);
        layout_OTP.setVisibility(View.GONE);
        ll_mobile_verify.setVisibility(View.GONE);
        // The launching intent must carry extras; the verified mobile number is read once here and
        // not re-read later.
        str_mobileno = getIntent().getExtras().getString("str_mobileno");

        tv_heading.setText("PERSONAL DETAIL");
        // The sign-in link opens the login screen with an empty message, unlike the success path,
        // which passes a congratulation text.
        txt_login_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterPersonalActivity.this, Login_Activity.class);
                intent.putExtra("msg", "");
                startActivity(intent);
            }
        });

        // A cached list is reused. For example, 36 cached entries give a 36-element name array in
        // the same order as stateList. A threshold of 1 shows suggestions after one typed
        // character.
        if (AppController.stateList.size() != 0) {
            String stateArray[] = new String[AppController.stateList.size()];
            for (int i = 0; i < AppController.stateList.size(); i++) {
                stateArray[i] = AppController.stateList.get(i).get("State");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_dropdown_item_1line,
                    stateArray);
            txt_state.setAdapter(adapter);
            txt_state.setThreshold(1);

        } else {
            // With nothing cached, the adapter is attached later by getStateResult once the web
            // service replies.
            executeStateRequest();
        }
        // Because onCreate makes the personal-info section visible, a tap validates first; the
        // direct saveLoginUserInfo branch runs only if that section has been hidden.
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboardOnClick(RegisterPersonalActivity.this, v);
                if (ll_personal_info.getVisibility() == View.VISIBLE) {
                    ValidateData();
                } else {
                    saveLoginUserInfo();
                }


            }
        });

        // The adapter is rebuilt on every tap so that states loaded after onCreate, or refreshed
        // in stateList, appear in the dropdown.
        txt_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String stateArray[] = new String[AppController.stateList.size()];
                for (int i = 0; i < AppController.stateList.size(); i++) {
                    stateArray[i] = AppController.stateList.get(i).get("State");
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        RegisterPersonalActivity.this, android.R.layout.simple_dropdown_item_1line,
                        stateArray);
                txt_state.setAdapter(adapter);
                txt_state.setThreshold(1);
            }
        });

        // Maps the chosen display name back to its code, since the adapter holds only names.
        txt_state.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                AppUtils.hideKeyboardOnClick(RegisterPersonalActivity.this, arg1);
                final String selection = (String) parent.getItemAtPosition(position);
                // The lookup is posted to run after the click handling returns. The loop does not
                // stop at the first hit, so if two entries matched ignoring case, the later one's
                // STATECODE would win.
                uiHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < AppController.stateList.size(); i++) {
                            if (selection.equalsIgnoreCase(AppController.stateList.get(i).get("State"))) {
                                stateCode = AppController.stateList.get(i).get("STATECODE");
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces empty optional values with "0" so the request carries "0" rather than an empty
     * string. For example, a blank pin code becomes "0". The state text is also filled, although
     * the request sends stateCode, not state.
     */
    public void blankvaluefill() {
        if (TextUtils.isEmpty(pincode)) {
            pincode = "0";
        }

        if (TextUtils.isEmpty(shop_no)) {
            shop_no = "0";
        }

        if (TextUtils.isEmpty(state)) {
            state = "0";
        }

        if (TextUtils.isEmpty(gst_no)) {
            gst_no = "0";
        }
    }

    /**
     * Reads every field, then checks them in a fixed order and flags only the first failure. For
     * example, pin "4110" (length 4) is marked invalid, and the email, password and shop name are
     * not checked on that tap. Pin code and email may be left empty; password and shop name are
     * required; name, address and city are not checked at all.
     */
    private void ValidateData() {
        View focusView = null;
        boolean cancel = false;
        name = edtxt_name.getText().toString().trim();
        address1 = edtxt_address1.getText().toString().trim();
        pincode = edtxt_pincode.getText().toString().trim();
        city = edtxt_city.getText().toString().trim();
        password_member = edtxt_password_member.getText().toString().trim();
        state = txt_state.getText().toString().trim();
        shop_name = edtxt_shop_name.getText().toString().trim();
        emailid = edtxt_emailid.getText().toString().trim();
        gst_no = edtxt_gst_no.getText().toString().trim();
        // Any non-empty pin must have exactly six characters. Only the length is checked, so
        // digits are not enforced here.
        if (!TextUtils.isEmpty(pincode) && pincode.length() != 6) {
            edtxt_pincode.setError("Invalid Pin Code");
            focusView = edtxt_pincode;
            cancel = true;

        } else if (!TextUtils.isEmpty(emailid) && AppUtils.isInvalidMail(emailid.trim())) {
            edtxt_emailid.setError(getResources().getString(R.string.error_invalid_email));
            edtxt_emailid.requestFocus();
            focusView = edtxt_emailid;
            cancel = true;
        } else if (TextUtils.isEmpty(password_member)) {
            edtxt_password_member.setError(getResources().getString(R.string.error_required_password));
            focusView = edtxt_password_member;
            cancel = true;
        } else if (TextUtils.isEmpty(shop_name)) {
            edtxt_shop_name.setError("Shop name required");
            focusView = edtxt_shop_name;
            cancel = true;
        }
        // When a field failed, focus moves to it and no request is made.
        if (cancel) {
            focusView.requestFocus();
        } else {
            // Network is checked before scheduling. The work then runs 500 ms later on the main
            // thread through a Handler created here.
            if (AppUtils.isNetworkAvailable(RegisterPersonalActivity.this)) {
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // blankvaluefill must run before the parameters are built, or empty
                        // optional fields would be sent as empty strings.
                        blankvaluefill();
                        createRegistrationRequest();
                    }

                };

                Handler myHandler = new Handler();
                myHandler.postDelayed(myRunnable, 500);
            } else
                AppUtils.alertDialog(RegisterPersonalActivity.this, getResources().getString(R.string.txt_networkAlert));

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Packs the captured values into eleven form parameters under the web service's field names.
     * The "" + prefix turns each value into text, so a field that was never assigned would be sent
     * as "null". Any exception is only printed, and then no request is made.
     */
    private void createRegistrationRequest() {

        try {
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("Name", "" + name.trim()));
            postParameters.add(new BasicNameValuePair("MobileNo", "" + str_mobileno));
            postParameters.add(new BasicNameValuePair("EmailID", "" + emailid));
            postParameters.add(new BasicNameValuePair("Address", "" + address1));
            postParameters.add(new BasicNameValuePair("PinCode", "" + pincode));
            postParameters.add(new BasicNameValuePair("City", "" + city));
            postParameters.add(new BasicNameValuePair("StateID", "" + stateCode));
            postParameters.add(new BasicNameValuePair("Passw", "" + password_member));
            postParameters.add(new BasicNameValuePair("ShopNo", "" + shop_no));
            postParameters.add(new BasicNameValuePair("ShopName", "" + shop_name));
            postParameters.add(new BasicNameValuePair("GSTNo", "" + gst_no));
            executeRegistrationRequest(postParameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Runs the registration call on the shared thread pool so several AsyncTasks can run at once.
     * The progress dialog opens in onPreExecute and is dismissed when the reply arrives. If the
     * network check fails here, nothing at all is shown to the user.
     */
    private void executeRegistrationRequest(final List<NameValuePair> postParameters) {
        try {
            if (AppUtils.isNetworkAvailable(RegisterPersonalActivity.this)) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        AppUtils.showProgressDialog(RegisterPersonalActivity.this);
                    }

                    @Override
                    protected String doInBackground(Void... arg0) {
                        // Stays null when the call throws; the reply handler then fails to parse
                        // it and shows the exception dialog.
                        String responseServer = null;
                        try {
                            responseServer = AppUtils.callWebServiceWithMultiParam(RegisterPersonalActivity.this, postParameters, QueryUtils.methodNewRegister, TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return responseServer;
                    }

                    @Override
                    protected void onPostExecute(String response) {
                        try {
                            AppUtils.dismissProgressDialog();
                            JSONObject jsonParentObject = new JSONObject(response);
                            // Status is compared to "True" ignoring case. Any other value shows
                            // the server's Message, and a missing Status or Message key lands in
                            // the catch.
                            if ((jsonParentObject.getString("Status")).equalsIgnoreCase("True")) {
                                saveLoginUserInfo();
                            } else {
                                AppUtils.dismissProgressDialog();
                                AppUtils.alertDialog(RegisterPersonalActivity.this, jsonParentObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog(RegisterPersonalActivity.this);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(RegisterPersonalActivity.this);
        }

    }

    /**
     * Dismisses any progress dialog, then writes each value with its own synchronous commit.
     * Values come from the views rather than the trimmed fields, so the stored text keeps any
     * surrounding spaces. The city is stored as both city and district, PAN is blanked, and
     * IS_INSTALL and IS_LOGIN are set before the login screen opens with a success message.
     */
    private void saveLoginUserInfo() {
        try {
            AppUtils.dismissProgressDialog();
            // Install preferences hold the mobile number and the installed flag apart from the
            // user-info preferences written below.
            AppController.getSpIsInstall().edit().putString(SPUtils.IS_INSTALL_MobileNo, "" + str_mobileno).commit();
            AppController.getSpIsInstall().edit().putBoolean(SPUtils.IS_INSTALL, true).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_MOBILE_NO, "" + str_mobileno).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_CITY, "" + edtxt_city.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_DISTRICT, "" + edtxt_city.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_STATE_CODE, "" + stateCode).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_STATE, "" + txt_state.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_FIRST_NAME, "" + edtxt_name.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_ADDRESS, "" + edtxt_address1.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_PINCODE, "" + edtxt_pincode.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_EMAIL, "" + edtxt_emailid.getText().toString()).commit();
            AppController.getSpUserInfo().edit().putString(SPUtils.USER_PAN, "").commit();
            AppController.getSpIsLogin().edit().putBoolean(SPUtils.IS_LOGIN, true).commit();

            Intent intent = new Intent(RegisterPersonalActivity.this, Login_Activity.class);
            intent.putExtra("msg", "Congratulation , Your Registration Successfully Done !");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(RegisterPersonalActivity.this);
        }
    }

    /**
     * The combined flags start the target in a fresh task and clear the existing one, so Back
     * cannot return to this screen.
     */
    private void startSplash(final Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the cached state names in a list dialog. A tap only sets the field's text and leaves
     * stateCode unchanged, since stateCode is set only by the autocomplete's item listener.
     */
    private void showStateDialog() {
        try {
            // Stored in the field rather than a local so the dialog's click listener can index it
            // by the tapped position.
            stateArray = new String[AppController.stateList.size()];
            for (int i = 0; i < AppController.stateList.size(); i++) {
                stateArray[i] = (AppController.stateList.get(i).get("State"));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(RegisterPersonalActivity.this);
            builder.setTitle("Select State");
            builder.setItems(stateArray, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    txt_state.setText(stateArray[which]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(RegisterPersonalActivity.this);
        }
    }

    /**
     * Asks the state web service for the state list with no parameters, on the thread pool, and
     * with no progress dialog.
     */
    private void executeStateRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... arg0) {
                // An empty string makes the JSON parse below throw, which shows the exception
                // dialog.
                String response = "";
                try {
                    ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    response = AppUtils.callWebServiceWithMultiParam(RegisterPersonalActivity.this, postParameters, QueryUtils.methodLoad_State, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    JSONObject jsonParentObject = new JSONObject(response);
                    // A failure reply without a Data array still shows its Message.
                    JSONArray jsonArray = jsonParentObject.optJSONArray("Data");

                    // A "True" status with a non-empty Data array fills the list. A "True" status
                    // with an empty array, or any other status, shows the server's Message
                    // instead.
                    if ((jsonParentObject.getString("Status")).equalsIgnoreCase("True")) {
                        if (jsonArray.length() != 0) {
                            getStateResult(jsonArray);
                        } else {
                            AppUtils.alertDialog(RegisterPersonalActivity.this, jsonParentObject.getString("Message"));
                        }
                    } else {
                        AppUtils.alertDialog(RegisterPersonalActivity.this, jsonParentObject.getString("Message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(RegisterPersonalActivity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Clears the shared stateList and rebuilds it from the reply, so every screen reading
     * AppController.stateList sees the new data. Names are fully capitalized; for example, "TAMIL
     * NADU" becomes "Tamil Nadu". These display names are the strings that the item listener later
     * matches to find STATECODE.
     */
    private void getStateResult(JSONArray jsonArray) {

        try {
            HashMap<String, String> map;
            AppController.stateList.clear();

            // The condition i <= length - 1 is the same as i < length. If an element lacks StateID
            // or StateName, the exception is only printed, and the entries already added stay in
            // the list.
            for (int i = 0; i <= jsonArray.length() - 1; i++) {
                JSONObject parentObject = jsonArray.getJSONObject(i);
                map = new HashMap<String, String>();
                // STATECODE holds the server's StateID as text; this value later becomes stateCode
                // and is sent back as StateID.
                map.put("STATECODE", (parentObject.getString("StateID")));
                map.put("State", WordUtils.capitalizeFully(parentObject.getString("StateName")));
                AppController.stateList.add(map);
            }
            // Built after the loop, so the adapter always matches the freshly filled stateList,
            // and a threshold of 1 shows suggestions from the first typed character.
            String stateArray[] = new String[AppController.stateList.size()];
            for (int i = 0; i < AppController.stateList.size(); i++) {
                stateArray[i] = AppController.stateList.get(i).get("State");
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_dropdown_item_1line,
                    stateArray);
            txt_state.setAdapter(adapter);
            txt_state.setThreshold(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
