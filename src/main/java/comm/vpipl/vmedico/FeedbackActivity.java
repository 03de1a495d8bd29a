/*
 * A feedback form checks three text fields, fills an email send intent from them, and clears the
 * form once the chooser is launched. On creation it also fetches a state list from a web service
 * into StateList, a list of maps keyed "StateID" and "StateName". The state field builds its
 * suggestions from that list each time it is tapped, so nothing is suggested until the fetch has
 * filled it. Picking a suggestion looks up its ID and shows it in a toast.
 */
package comm.vpipl.vmedico;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Passed as the tag with the state web-service call.
     */
    private String TAG = "ContactUsActivity";
    /**
     * Set to this activity in onCreate, for listeners that need a context.
     */
    Activity act;
    Intent intent;
    EditText edtxt_name, edtxt_email, edtxt_feedback;
    TextView txt_cmt_submit;
    AutoCompleteTextView txt_state_name;
    /**
     * Filled by GetData just before the send intent reads them.
     */
    String TO, SUBJECT, MESSAGE;
    ImageView img_menu, img_home;
    public ArrayList<HashMap<String, String>> StateList = new ArrayList<>();
    /**
     * Created along with the activity on the main thread, so posted work runs on the main looper.
     */
    final Handler uiHanlder = new Handler();

    public void SetupToolbar() {
        img_menu = (ImageView) findViewById(R.id.img_menu);
        img_home = (ImageView) findViewById(R.id.img_home);
        img_menu.setImageResource(R.drawable.ic_nav_back_white);
        img_menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }

        });
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main screen on top of this one; this activity is not finished.
                startActivity(new Intent(act, MainActivity.class));
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        act = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        edtxt_name = (EditText) findViewById(R.id.edtxt_name);
        edtxt_email = (EditText) findViewById(R.id.edtxt_email);
        edtxt_feedback = (EditText) findViewById(R.id.edtxt_feedback);
        txt_cmt_submit = (TextView) findViewById(R.id.txt_cmt_submit);
        txt_cmt_submit.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // Only the first empty field gets an error, checked
                                                  // in the order name, email, feedback. Text made only
                                                  // of spaces counts as filled.
                                                  if (edtxt_name.getText().toString().isEmpty()) {
                                                      edtxt_name.setError("Enter your name !");
                                                      edtxt_name.setFocusable(true);
                                                  } else if (edtxt_email.getText().toString().isEmpty()) {
                                                      edtxt_email.setError("Enter your email !");
                                                      edtxt_email.setFocusable(true);
                                                  } else if (edtxt_feedback.getText().toString().isEmpty()) {
                                                      edtxt_feedback.setError("Enter your feedback !");
                                                      edtxt_feedback.setFocusable(true);
                                                  } else {
                                                      // GetData must run first, so that TO, SUBJECT and
                                                      // MESSAGE hold this submission's values when they
                                                      // are copied into the intent.
                                                      GetData();
                                                      intent = new Intent(android.content.Intent.ACTION_SEND);
                                                      intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{TO});
                                                      intent.putExtra(android.content.Intent.EXTRA_SUBJECT, SUBJECT);
                                                      intent.putExtra(Intent.EXTRA_TEXT, MESSAGE);
                                                      // The email message MIME type steers the chooser
                                                      // towards apps that send email.
                                                      intent.setType("message/rfc822");
                                                      startActivity(Intent.createChooser(intent, "Select Email Sending App :"));
                                                      // Clearing the fields afterwards leaves the intent
                                                      // unchanged, since its extras already hold the
                                                      // strings.
                                                      cleandata();
                                                  }
                                              }
                                          }
        );
        txt_state_name = (AutoCompleteTextView) findViewById(R.id.txt_state_name);
        executeStateRequest();

        txt_state_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the adapter on every tap from StateList as it stands now. Before the
                // state request returns, the array is empty.
                String[] stateNames = new String[StateList.size()];
                for (int i = 0; i < StateList.size(); i++) {
                    stateNames[i] = StateList.get(i).get("StateName");
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(FeedbackActivity.this, android.R.layout.simple_dropdown_item_1line, stateNames);
                txt_state_name.setAdapter(adapter);
                // Suggestions appear after one typed character.
                txt_state_name.setThreshold(1);
            }
        });

        txt_state_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                AppUtils.hideKeyboardOnClick(act, view);
                final String selection = (String) adapterView.getItemAtPosition(i);

                // The lookup is posted, so it runs after this click callback returns.
                uiHanlder.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays "0" when no name matches. Names compare case-insensitively, and a
                        // later match overwrites an earlier one.
                        String StrStateCode = "0";
                        for (int k = 0; k < StateList.size(); k++) {
                            if (selection.equalsIgnoreCase(StateList.get(k).get("StateName"))) {
                                StrStateCode = StateList.get(k).get("StateID");
                            }
                        }
                        Toast.makeText(act, StrStateCode + " State Code", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        });
    }

    /**
     * Fills the fields that the send intent reads. The subject embeds the entered name and email,
     * and the message body is the feedback text as typed.
     */
    public void GetData() {
        TO = getResources().getString(R.string.contact_emailid);
        SUBJECT = "Guitar Guru Feedback by (" + edtxt_name.getText().toString() + ", " + edtxt_email.getText().toString() + ")";
        MESSAGE = edtxt_feedback.getText().toString();
    }

    /**
     * Empties the three feedback fields; the state field is left as it is.
     */
    public void cleandata() {
        edtxt_name.setText("");
        edtxt_email.setText("");
        edtxt_feedback.setText("");
    }

    /**
     * Sends the state method with no parameters. A failure response without "Data" still shows its
     * "Message".
     */
    private void executeStateRequest() {
        // onPreExecute does nothing, so no progress indicator is shown while the states load.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                String locationJsonObject = "";
                try {
                    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

                    locationJsonObject = AppUtils.
                            callWebServiceWithMultiParam(FeedbackActivity.this, postParameters, QueryUtils.methodLoad_State, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return locationJsonObject;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // Parse or lookup failures are only printed. No dialog is shown and StateList
                    // keeps its previous contents.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jArrayData = jsonObject.optJSONArray("Data");
                    if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                        // A true status with an empty array shows the reply's Message instead of
                        // loading anything.
                        if (jArrayData.length() != 0) {
                            getStateResult(jArrayData);
                        } else {
                            AppUtils.alertDialog(FeedbackActivity.this, jsonObject.getString("Message"));
                        }
                    } else {
                        AppUtils.alertDialog(FeedbackActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void getStateResult(JSONArray jArrayData) {
        try {
            // Cleared first, so a repeated load replaces the entries rather than appending to
            // them.
            StateList.clear();
            for (int i = 0; i < jArrayData.length(); i++) {
                JSONObject jObjData = jArrayData.getJSONObject(i);
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("StateID", jObjData.getString("StateID"));
                // Names are stored fully capitalized, so "WEST BENGAL" becomes "West Bengal". The
                // suggestions and the lookup in onItemClick both use this form. A failure on one
                // entry stops the loop but keeps the entries added before it.
                map1.put("StateName", WordUtils.capitalizeFully(jObjData.getString("StateName")));
                StateList.add(map1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
