/*
 * Asks the order-list method for the logged-in retailer's orders, keyed by the retailer id that
 * login stored. Each Data row becomes a map with the keys ProductName, Netamount, Qty and Size,
 * which CancelOrderDetailList_Adapter receives in a single list. A false status shows the server's
 * Message. Any missing key, empty reply or bad JSON shows the exception dialog and no list.
 */
package comm.vpipl.vmedico.Shopping;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import comm.vpipl.vmedico.Adapter.CancelOrderDetailList_Adapter;
import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order history: every ordered line of the logged-in retailer.
 */
public class MyOrders_Activity extends AppCompatActivity {

    /**
     * Log tag for the order-list web call; it only appears when AppUtils.showLogs is true.
     */
    private String TAG = "MyOrders_Activity";
    ImageView img_nav_back;
    RecyclerView recyclerView;
    /**
     * Filled only in onPostExecute; the adapter is given this same list object.
     */
    ArrayList<HashMap<String, String>> ordersList = new ArrayList<>();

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
        setContentView(R.layout.activity_my_orders);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The recycler view needs a layout manager before it can show the adapter set later.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (AppUtils.isNetworkAvailable(this))
            executeGetMyOrdersRequest();
        else
            AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
    }

    private void executeGetMyOrdersRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(MyOrders_Activity.this);
            }

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    // The RID saved at login goes out under the key FormNo; with no saved user an
                    // empty string is sent.
                    postParameters.add(new BasicNameValuePair("FormNo", AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID, "")));
                    response = AppUtils.callWebServiceWithMultiParam(MyOrders_Activity.this, postParameters, QueryUtils.methodToGetViewOrdersList, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // Dismissed before parsing so that the dialog closes on every outcome.
                    AppUtils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        // Every row must carry all four keys; one missing key throws, and the
                        // adapter is never set.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject line = dataArray.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("ProductName", line.getString("ProductName"));
                            map.put("Netamount", line.getString("Netamount"));
                            map.put("Qty", line.getString("Qty"));
                            map.put("Size", line.getString("Size"));
                            ordersList.add(map);
                        }
                        // The adapter is attached once, after all the rows are read, so the list
                        // never shows a partial result.
                        recyclerView.setAdapter(new CancelOrderDetailList_Adapter(MyOrders_Activity.this, ordersList));
                    } else {
                        AppUtils.alertDialog(MyOrders_Activity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(MyOrders_Activity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
