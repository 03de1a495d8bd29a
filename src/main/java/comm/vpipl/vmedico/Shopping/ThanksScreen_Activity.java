/*
 * Shows a finished order from data already passed in, with no network call. The JSON text in the
 * "orderDetails" extra is parsed in onCreate, its Message fills the text view, and each Data row
 * becomes a map with the keys ProductName, MfgCompName, Quantity, Packing and FreeQty for
 * ThanksOrderDetail_Adapter. Any parse failure or missing key shows the exception dialog.
 */
package comm.vpipl.vmedico.Shopping;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import comm.vpipl.vmedico.Adapter.ThanksOrderDetail_Adapter;
import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thank-you screen after an order: shows the AddOrder reply (extra "orderDetails"), its Message
 * and its order lines.
 */
public class ThanksScreen_Activity extends AppCompatActivity {

    ImageView img_nav_back;
    TextView txt_message;
    ListView list_orderDetails;
    ArrayList<HashMap<String, String>> orderDetailsList = new ArrayList<>();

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
        setContentView(R.layout.thanks_screen_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        txt_message = (TextView) findViewById(R.id.txt_message);
        list_orderDetails = (ListView) findViewById(R.id.list_orderDetails);
        try {
            // getExtras() is null when the intent carries no extras, and that failure lands in the
            // catch like a JSON error.
            JSONObject jsonObject = new JSONObject(getIntent().getExtras().getString("orderDetails"));
            // The message is set before the rows are read, so it still shows if a later row is
            // missing a key; only the list stays empty.
            txt_message.setText(jsonObject.getString("Message"));
            JSONArray dataArray = jsonObject.getJSONArray("Data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject line = dataArray.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>();
                map.put("ProductName", line.getString("ProductName"));
                map.put("MfgCompName", line.getString("MfgCompName"));
                map.put("Quantity", line.getString("Quantity"));
                map.put("Packing", line.getString("Packing"));
                map.put("FreeQty", line.getString("FreeQty"));
                orderDetailsList.add(map);
            }
            // The adapter is attached only after every row has been parsed.
            list_orderDetails.setAdapter(new ThanksOrderDetail_Adapter(this, orderDetailsList));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }
}
