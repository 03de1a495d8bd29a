/*
 * Runs a two-step sign-up screen in which the user enters a 10-digit mobile number, a web service
 * is asked to send an OTP, and the code returned in that response is kept in OTP and compared on
 * the device with what the user types or what an SMS listener delivers. The mobile, OTP and
 * personal-info panels are switched by visibility, and btn_otp_submit serves both steps, choosing
 * between them by whether layout_OTP is showing. A 90-second CountDownTimer, started after each
 * successful OTP response, counts down on screen and clears OTP when it ends, so a late entry
 * cannot match. On a match the mobile number is handed to RegisterPersonalActivity and this
 * activity finishes.
 */
package comm.vpipl.vmedico;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SmsListener;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SmsReceiver;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    TextInputEditText edtxt_address1, edtxt_city, edtxt_pincode;
    TextInputEditText edtxt_mobile_no_edit;
    LinearLayout ll_personal_info, layout_OTP, ll_mobile_verify;
    Button btn_otp_submit, btn_next, button_submit;
    TextInputEditText edtxt_mobile, edtxt_otp, edtxt_name, edtxt_emailid;
    TextInputLayout layout_name, til_mobile_no;
    ImageView img_nav_back;
    TextView txt_login_sign_in, tv_heading, tv_otp_expired, tv_resend, textView4;
    /**
     * Passed to the web-service helper with every OTP request.
     */
    private String TAG = "RegisterActivity";
    JSONArray jsonArray;
    /**
     * Captured on the UI thread in ValidateDataSendOTP and then read by the background request, so
     * it must be set before executemethodtoSendRegistrationOTP runs.
     */
    private String mobile;
    /**
     * Empty until a response arrives and emptied again on expiry; an empty entry is rejected
     * before comparison, so in those states no entry can match.
     */
    private String OTP = "";
    String stateCode = "0";
    String[] stateArray;
    CountDownTimer countDownTimer;

    /**
     * Makes the toolbar's image act as the system back action.
     */
    public void SetupToolbar() {
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
        img_nav_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar tb_register = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(tb_register);
        getSupportActionBar().setTitle("");
        SetupToolbar();
        edtxt_address1 = (TextInputEditText) findViewById(R.id.edtxt_address1);
        edtxt_city = (TextInputEditText) findViewById(R.id.edtxt_city);
        edtxt_pincode = (TextInputEditText) findViewById(R.id.edtxt_pinCode);
        ll_personal_info = (LinearLayout) findViewById(R.id.ll_personal_info);
        btn_otp_submit = (Button) findViewById(R.id.btn_otp_submit);
        edtxt_mobile = (TextInputEditText) findViewById(R.id.edtxt_mobile);
        edtxt_otp = (TextInputEditText) findViewById(R.id.edtxt_otp_m);
        edtxt_name = (TextInputEditText) findViewById(R.id.edtxt_name);
        layout_name = (TextInputLayout) findViewById(R.id.layout_name);
        edtxt_emailid = (TextInputEditText) findViewById(R.id.edtxt_emailid);
        layout_OTP = (LinearLayout) findViewById(R.id.layout_OTP);
        ll_mobile_verify = (LinearLayout) findViewById(R.id.ll_mobile_verify);
        tv_otp_expired = (TextView) findViewById(R.id.tv_otp_expired);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        textView4 = (TextView) findViewById(R.id.textView4);
        til_mobile_no = (TextInputLayout) findViewById(R.id.til_mobile_no);
        btn_next = (Button) findViewById(R.id.btn_next);
        button_submit = (Button) findViewById(R.id.button_submit);
        tv_heading = (TextView) findViewById(R.id.tv_heading);
        txt_login_sign_in = (TextView) findViewById(R.id.txt_login_sign_in);
        // Starting state: only the mobile panel is visible; the OTP panel appears only after a
        // request goes out.
        ll_mobile_verify.setVisibility(View.VISIBLE);
        layout_OTP.setVisibility(View.GONE);
        ll_personal_info.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        edtxt_mobile_no_edit = (TextInputEditText) findViewById(R.id.edtxt_mobile_no_edit);
        txt_login_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in_login = new Intent(RegisterActivity.this, Login_Activity.class);
                in_login.putExtra("msg", "");
                startActivity(in_login);
            }
        });

        // Shows the submit button only at exactly ten characters, so nine or eleven digits hide it
        // again.
        edtxt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 10) {
                    btn_otp_submit.setVisibility(View.VISIBLE);
                } else {
                    btn_otp_submit.setVisibility(View.GONE);
                }
            }
        });
        // Copies the number into the read-only field right after asking for an OTP; the copy
        // happens even when validation stops the request.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardOnClick(RegisterActivity.this, view);
                if (AppUtils.isNetworkAvailable(RegisterActivity.this)) {
                    ValidateDataSendOTP();
                    edtxt_mobile_no_edit.setText(edtxt_mobile.getText().toString());
                    edtxt_mobile_no_edit.setEnabled(false);
                } else
                    AppUtils.alertDialog(RegisterActivity.this, getResources().getString(R.string.txt_networkAlert));
            }
        });
        // Clears the old entry and its error, then requests a new OTP; the panels switch at once,
        // before the response arrives.
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtxt_otp.setText("");
                edtxt_otp.setError(null);
                ValidateDataSendOTP();
                ll_mobile_verify.setVisibility(View.GONE);
                layout_OTP.setVisibility(View.VISIBLE);
            }
        });
        // At six or more characters the submit button appears and the expiry and resend hints
        // hide; deleting characters afterwards does not bring them back.
        edtxt_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() >= 6) {
                    btn_otp_submit.setVisibility(View.VISIBLE);
                    tv_otp_expired.setVisibility(View.GONE);
                    tv_resend.setVisibility(View.GONE);
                }
            }
        });
        btn_otp_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AppUtils.hideKeyboardOnClick(RegisterActivity.this, view);
                // Once the OTP is sent, submit checks it; the personal details open only after that.
                if (layout_OTP.getVisibility() == View.VISIBLE) {
                    ValidateData();
                } else if (AppUtils.isNetworkAvailable(RegisterActivity.this)) {

                    // The first digit decides: "9876543210" gives "9" and sends, while a number
                    // starting with "5" only shows an alert. An empty field does nothing here.
                    String mobile_num = edtxt_mobile.getText().toString();
                    if (mobile_num.length() > 0) {
                        String first_num = mobile_num.substring(0, 1);
                        if (!first_num.equalsIgnoreCase("")) {
                            if (first_num.equalsIgnoreCase("6")) {
                                ValidateDataSendOTP();
                            } else if (first_num.equalsIgnoreCase("7")) {
                                ValidateDataSendOTP();
                            } else if (first_num.equalsIgnoreCase("8")) {
                                ValidateDataSendOTP();
                            } else if (first_num.equalsIgnoreCase("9")) {
                                ValidateDataSendOTP();
                            } else {

                                AppUtils.alertDialog(RegisterActivity.this, "Enter Valid Mobile No");
                            }
                        }
                    }
                } else
                    AppUtils.alertDialog(RegisterActivity.this, getResources().getString(R.string.txt_networkAlert));
            }
        });
        // Only a message text of exactly six characters is taken as the OTP; it fills the field
        // and runs the same check as a manual submit.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                try {
                    if (messageText.length() == 6) {
                        edtxt_otp.setText(messageText);
                        ValidateData();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Runs for 90000 ms and ticks every 1000 ms; with 45000 ms left the label shows "45". It
        // is only created here and starts after a successful OTP response.
        countDownTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                textView4.setText("" + millisUntilFinished / 1000);
            }

            // Expiry empties the stored OTP so any later entry fails, and offers resend.
            public void onFinish() {
                OTP = "";
                textView4.setVisibility(View.GONE);
                tv_otp_expired.setText("OTP has expired.");
                tv_otp_expired.setVisibility(View.VISIBLE);
                tv_resend.setVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * Cancelling the timer stops its callbacks from updating views once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Stores the number for the request, then checks it: an empty field gets the required error, a
     * length other than 10 gets the invalid error, and only a 10-character number with a network
     * connection triggers the request.
     */
    private void ValidateDataSendOTP() {
        mobile = edtxt_mobile.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            edtxt_mobile.setError(getResources().getString(R.string.error_required_mobile_number));
            edtxt_mobile.requestFocus();
        } else if (mobile.length() != 10) {
            edtxt_mobile.setError(getResources().getString(R.string.error_invalid_mobile_number));
            edtxt_mobile.requestFocus();
        } else {
            if (AppUtils.isNetworkAvailable(RegisterActivity.this)) {
                executemethodtoSendRegistrationOTP();
            } else {
                AppUtils.alertDialog(RegisterActivity.this, getResources().getString(R.string.txt_networkAlert));
            }
        }
    }


    /**
     * Runs the OTP request off the UI thread and applies its JSON result on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void executemethodtoSendRegistrationOTP() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        AppUtils.showProgressDialog(RegisterActivity.this);
                    }

                    // Posts MobileNo to the send-OTP method. On an exception it returns the empty
                    // string, which makes the JSON parse in onPostExecute throw and show the
                    // exception dialog.
                    protected String doInBackground(Void... unused) {
                        String strResult = "";
                        try {
                            List<NameValuePair> paramPass = new ArrayList<NameValuePair>();

                            paramPass.add(new BasicNameValuePair("MobileNo", mobile.trim()));
                            strResult = AppUtils.callWebServiceWithMultiParam(RegisterActivity.this, paramPass, QueryUtils.methodSendRegisterOTP, TAG);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return strResult;
                    }

                    // The progress dialog closes first so it never stays open on failure. A
                    // missing "Data" array throws before any view changes.
                    protected void onPostExecute(String response) {
                        try {
                            AppUtils.dismissProgressDialog();
                            JSONObject jobj = new JSONObject(response);
                            JSONArray jarrData = jobj.getJSONArray("Data");

                            // Locks the number and enables OTP entry before the stored code is
                            // read, so a response whose first Data item lacks "OTP" still leaves
                            // the OTP panel showing, with OTP unchanged.
                            edtxt_mobile.setEnabled(false);
                            edtxt_otp.setEnabled(true);

                            // Each successful response restarts the 90-second countdown and shows
                            // its label.
                            countDownTimer.start();
                            textView4.setVisibility(View.VISIBLE);
                            ll_mobile_verify.setVisibility(View.GONE);
                            layout_OTP.setVisibility(View.VISIBLE);
                            OTP = jarrData.getJSONObject(0).getString("OTP");
                            // A "False" Status shows the name field and keeps the Data array in
                            // jsonArray.
                            if (jobj.getString("Status").equalsIgnoreCase("False")) {
                                layout_name.setVisibility(View.VISIBLE);
                                jsonArray = jobj.getJSONArray("Data");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            AppUtils.showExceptionDialog(RegisterActivity.this);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }


    /**
     * Accepts the entry only if it is non-empty and equals the stored OTP, ignoring case; a
     * mismatch also shows the resend link. A network connection is required before moving on.
     */
    public void ValidateData() {
        String edtxt_otp_String = edtxt_otp.getText().toString();

        if (TextUtils.isEmpty(edtxt_otp_String)) {
            edtxt_otp.setError("OTP is Required");
            edtxt_otp.requestFocus();
        } else if (!OTP.equalsIgnoreCase(edtxt_otp_String)) {
            edtxt_otp.setError("Invalid OTP");
            edtxt_otp.requestFocus();
            tv_resend.setVisibility(View.VISIBLE);
        } else {
            if (AppUtils.isNetworkAvailable(RegisterActivity.this)) {
                // Passes only the mobile number forward; finish() removes this screen so back does
                // not return to the OTP step.
                Intent registerIntent = new Intent(RegisterActivity.this, RegisterPersonalActivity.class);
                registerIntent.putExtra("str_mobileno", edtxt_mobile.getText().toString());
                startActivity(registerIntent);
                finish();
            } else {
                AppUtils.alertDialog(RegisterActivity.this, getResources().getString(R.string.txt_networkAlert));
            }
        }
    }

    /**
     * The combined flags start the target in a new task and clear the existing task, so it becomes
     * the root and earlier screens are dropped. A failure to start is only printed.
     */
    private void startSplash(Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
