/*
 * Checks the form locally, then posts the mobile number and password to the login method off the
 * main thread. On a "True" status, the first Data row is written into the UserInfo preferences and
 * the separate IsLogin flag is set. SelectionActivity then replaces this screen. A false status
 * shows the server's Message, and any parse or missing-key failure shows the generic exception
 * dialog with nothing stored.
 */
package comm.vpipl.vmedico;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: a retailer logs in with mobile number and password. Other screens open it with a
 * "msg" extra, shown above the form when not empty.
 */
public class Login_Activity extends AppCompatActivity {

    /**
     * Used as the log tag for the login web call; it only appears when AppUtils.showLogs is on.
     */
    private String TAG = "Login_Activity";
    ImageView img_nav_back;
    TextView txt_msg, txt_register;
    EditText edtxt_mobile, edtxt_password;
    Button btn_login;

    public void SetupToolbar() {
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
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
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_register = (TextView) findViewById(R.id.txt_register);
        edtxt_mobile = (EditText) findViewById(R.id.edtxt_mobile);
        edtxt_password = (EditText) findViewById(R.id.edtxt_password);
        btn_login = (Button) findViewById(R.id.btn_login);

        // TextUtils.isEmpty is true for both null and "", so a missing extra and the "" sent on
        // logout both leave the message hidden.
        String msg = getIntent().getStringExtra("msg");
        if (!TextUtils.isEmpty(msg)) {
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        }

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardOnClick(Login_Activity.this, view);
                // The keyboard is closed first so that error marks and dialogs aren't hidden
                // behind it.
                ValidateData();
            }
        });
        txt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register opens on top of this screen, so going back returns here.
                startActivity(new Intent(Login_Activity.this, RegisterActivity.class));
            }
        });
    }

    /**
     * Checks run in order: mobile present, mobile exactly 10 characters, password present, network
     * up. Only the first failure is reported, so a 9-character mobile is flagged before an empty
     * password is. Both values are trimmed before they are checked and sent.
     */
    private void ValidateData() {
        String mobile = edtxt_mobile.getText().toString().trim();
        String password = edtxt_password.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            edtxt_mobile.setError(getResources().getString(R.string.error_required_mobile_number));
            edtxt_mobile.requestFocus();
        } else if (mobile.length() != 10) {
            edtxt_mobile.setError(getResources().getString(R.string.error_invalid_mobile_number));
            edtxt_mobile.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            edtxt_password.setError(getResources().getString(R.string.error_required_password));
            edtxt_password.requestFocus();
        } else if (!AppUtils.isNetworkAvailable(this)) {
            AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
        } else {
            // The trimmed values are the ones posted, so leading or trailing spaces in the
            // password are never sent.
            executeLoginRequest(mobile, password);
        }
    }

    private void executeLoginRequest(final String mobile, final String password) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(Login_Activity.this);
            }

            @Override
            protected String doInBackground(Void... params) {
                // A failed call leaves this empty; parsing "" then throws in onPostExecute, which
                // shows the exception dialog.
                String response = "";
                try {
                    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    // The server expects the keys MobileNo and Passw exactly.
                    postParameters.add(new BasicNameValuePair("MobileNo", mobile));
                    postParameters.add(new BasicNameValuePair("Passw", password));
                    response = AppUtils.callWebServiceWithMultiParam(Login_Activity.this, postParameters, QueryUtils.methodLoginMember, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // The dialog is dismissed before parsing so that it closes on every outcome.
                    AppUtils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                        // Runs inside the try, so any JSON exception thrown while storing ends in
                        // the exception dialog.
                        saveLoginUserInfo(jsonObject.getJSONArray("Data"));
                    } else {
                        AppUtils.alertDialog(Login_Activity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(Login_Activity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the retailer row under the keys that ProfileUpdateActivity writes, plus the state name.
     */
    private void saveLoginUserInfo(JSONArray jsonArray) throws Exception {
        // Only the first row is used; an empty Data array throws here, before anything is written.
        JSONObject retailer = jsonArray.getJSONObject(0);
        // clear() drops every key of a previous user before the new values go in. Because commit
        // comes last, a missing key makes getString throw before commit runs, so the old data
        // stays untouched. The join date is converted through getDateFromAPIDate, and the state
        // name gets each word capitalized.
        AppController.getSpUserInfo().edit().clear()
                .putString(SPUtils.USER_DOJ, AppUtils.getDateFromAPIDate(retailer.getString("RecTimeStamp")))
                .putString(SPUtils.USER_RETAILER_ID, retailer.getString("RID"))
                .putString(SPUtils.USER_FIRST_NAME, retailer.getString("RetailerName"))
                .putString(SPUtils.USER_MOBILE_NO, retailer.getString("MobileNo"))
                .putString(SPUtils.USER_EMAIL, retailer.getString("EMail"))
                .putString(SPUtils.USER_ACTIVE_STATUS, retailer.getString("ActiveStatus"))
                .putString(SPUtils.USER_FORM_NUMBER, retailer.getString("AutoID"))
                .putString(SPUtils.USER_PINCODE, retailer.getString("PinCode"))
                .putString(SPUtils.USER_STATE_CODE, retailer.getString("StateCode"))
                .putString(SPUtils.USER_STATE, WordUtils.capitalizeFully(retailer.getString("StateName")))
                .putString(SPUtils.USER_ADDRESS, retailer.getString("Address1"))
                .putString(SPUtils.USER_CITY, retailer.getString("City"))
                .putString(SPUtils.USER_SHOPNO, retailer.getString("ShopNo"))
                .putString(SPUtils.USER_SHOPNAME, retailer.getString("ShopName"))
                .putString(SPUtils.USER_GSTNO, retailer.getString("GSTNo"))
                .putString(SPUtils.USER_PASSWORD, retailer.getString("Passw"))
                .commit();
        // The login flag lives in its own preferences file and is set only after the user info has
        // been committed.
        AppController.getSpIsLogin().edit().putBoolean(SPUtils.IS_LOGIN, true).commit();

        startActivity(new Intent(Login_Activity.this, SelectionActivity.class));
        // Finishing removes the login screen, so back from SelectionActivity doesn't return to it.
        finish();
    }
}
