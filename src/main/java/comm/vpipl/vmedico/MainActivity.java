/*
 * Fetches the full product list with no parameters and shows it through TestSearchAdapter. Every
 * text change is passed to the adapter's filter. The adapter exists only after a successful reply,
 * so typing before then filters nothing. The keyboard's search action doesn't filter; it opens
 * ProductDetailSearch_Activity with the trimmed text.
 */
package comm.vpipl.vmedico;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comm.vpipl.vmedico.Adapter.TestSearchAdapter;
import comm.vpipl.vmedico.Shopping.ProductDetailSearch_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.model.MyModelClass;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Product search: every product in a list that typing narrows by name. The keyboard's search
 * action opens the product whose code was typed.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Log tag for the product-list web call; it only shows when AppUtils.showLogs is true.
     */
    private String TAG = "MainActivity";
    ImageView img_nav_back;
    EditText edtxt_search;
    ListView list_products;
    TestSearchAdapter adapter;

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
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        edtxt_search = (EditText) findViewById(R.id.edtxt_search);
        list_products = (ListView) findViewById(R.id.list_products);

        edtxt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter is null until the reply arrives, or for good if the fetch fails, so
                // typing then is ignored.
                if (adapter != null)
                    adapter.getFilter().filter(s);
            }
        });
        edtxt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions lets the editor handle them in its usual way.
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;
                String productCode = edtxt_search.getText().toString().trim();
                // An empty search box opens nothing, but the action is still consumed.
                if (!TextUtils.isEmpty(productCode)) {
                    Intent intent = new Intent(MainActivity.this, ProductDetailSearch_Activity.class);
                    // The typed text goes under the key "prod_id"; the detail screen receives it
                    // as it was typed.
                    intent.putExtra("prod_id", productCode);
                    startActivity(intent);
                }
                // Returning true marks the search action as handled.
                return true;
            }
        });

        if (AppUtils.isNetworkAvailable(this))
            executeGetProductsRequest();
        else
            AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
    }

    private void executeGetProductsRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(MainActivity.this);
            }

            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    // An empty parameter list makes the request body empty, so the method gets no
                    // form fields.
                    response = AppUtils.callWebServiceWithMultiParam(MainActivity.this, new ArrayList<NameValuePair>(), QueryUtils.methodToGetSearchProductsList, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    AppUtils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                        // The @Expose field names of MyModelClass are the JSON keys.
                        ArrayList<MyModelClass> productsList = new Gson().fromJson(jsonObject.getJSONArray("Data").toString(),
                                new TypeToken<ArrayList<MyModelClass>>() {}.getType());
                        // A new adapter replaces any earlier one, and later text changes filter
                        // this one.
                        adapter = new TestSearchAdapter(MainActivity.this, productsList);
                        list_products.setAdapter(adapter);
                    } else {
                        AppUtils.alertDialog(MainActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(MainActivity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
