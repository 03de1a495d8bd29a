/*
 * Loads the wholesaler's products once the screen is created, then lets the user build cart lines
 * from them. The spinner list and productsList are filled from the same reply, so spinner position
 * i+1 always means productsList index i. addProduct copies the chosen product into a new
 * ProductsListSearch line with the typed quantities and the wholesaler's id and name, then appends
 * it to the static cart. Next passes only the special-requirement text onward, because the cart
 * itself is read from AppController. The list adapter is refreshed after every add and on each
 * return to the screen.
 */
package comm.vpipl.vmedico;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import comm.vpipl.vmedico.Adapter.CreateOrderAddProductList_Adapter;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.model.MyModelClass;
import comm.vpipl.vmedico.model.ProductsListSearch;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Create order: the retailer picks products of one wholesaler (extras "wsid", "wsname") with a
 * quantity and a free quantity; each goes into the shared cart AppController.selectedProductsListAddOrder.
 */
public class AddOrderMainActivity extends AppCompatActivity {

    /**
     * Passed to callWebServiceWithMultiParam as the log tag; it only shows when AppUtils.showLogs
     * is true.
     */
    private String TAG = "AddOrderMainActivity";
    ImageView img_nav_back;
    TextView txt_wholesellerName;
    Spinner spinner_product;
    EditText edtxt_qty, edtxt_free, edtxt_spe_requirement;
    Button btn_add, btn_next;
    ListView list_products;
    CreateOrderAddProductList_Adapter adapter;
    /**
     * Both come from the intent extras in onCreate; an absent extra leaves null here, which later
     * becomes the WID value and both cart-line wholesaler fields.
     */
    String wsid = "", wsname = "";
    /**
     * The wholesaler's products; the spinner shows them after its first entry, "Select Product".
     */
    ArrayList<MyModelClass> productsList = new ArrayList<>();

    /**
     * The layout's img_menu icon acts as the back button and just finishes this screen; it must
     * run after setContentView, or findViewById finds nothing.
     */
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
        setContentView(R.layout.activity_add_order_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        SetupToolbar();

        txt_wholesellerName = (TextView) findViewById(R.id.txt_wholesellerName);
        spinner_product = (Spinner) findViewById(R.id.spinner_product);
        edtxt_qty = (EditText) findViewById(R.id.edtxt_qty);
        edtxt_free = (EditText) findViewById(R.id.edtxt_free);
        edtxt_spe_requirement = (EditText) findViewById(R.id.edtxt_spe_requirement);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_next = (Button) findViewById(R.id.btn_next);
        list_products = (ListView) findViewById(R.id.list_products);

        // These two values are stamped onto every line added from this screen, so one visit adds
        // lines for one wholesaler only.
        wsid = getIntent().getStringExtra("wsid");
        wsname = getIntent().getStringExtra("wsname");
        txt_wholesellerName.setText(WordUtils.capitalizeFully(wsname));

        // The adapter gets only the activity, and every cart change is followed by a
        // notifyDataSetChanged call on it.
        adapter = new CreateOrderAddProductList_Adapter(this);
        list_products.setAdapter(adapter);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboardOnClick(AddOrderMainActivity.this, view);
                addProduct();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppController.selectedProductsListAddOrder is static, so lines added on an
                // earlier visit in the same process also count here.
                if (AppController.selectedProductsListAddOrder.size() == 0) {
                    AppUtils.alertDialog(AddOrderMainActivity.this, "Please Add Product");
                } else {
                    Intent intent = new Intent(AddOrderMainActivity.this, AddCartCheckOut_Activity.class);
                    // The trimmed text goes out as "str_spe_req"; an empty field sends an empty
                    // string, not null.
                    intent.putExtra("str_spe_req", edtxt_spe_requirement.getText().toString().trim());
                    startActivity(intent);
                }
            }
        });

        // Without a network the spinner never gets an adapter, so its selected position stays
        // invalid (-1) and addProduct refuses every add.
        if (AppUtils.isNetworkAvailable(this))
            executeSearchProductRequest();
        else
            AppUtils.alertDialog(this, getResources().getString(R.string.txt_networkAlert));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart may have changed on the checkout screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * Validates in order: a real product, then a non-empty quantity. Only the first failure is
     * shown. For example, spinner position 3 picks productsList index 2, the third product. The
     * free quantity defaults to "0" when blank.
     */
    private void addProduct() {
        int position = spinner_product.getSelectedItemPosition();
        String qty = edtxt_qty.getText().toString().trim();
        String free = edtxt_free.getText().toString().trim();
        // Position 0 is the "Select Product" placeholder, and -1 means the spinner has no adapter
        // yet; both are rejected.
        if (position < 1) {
            AppUtils.alertDialog(this, "Please Select Product");
        } else if (TextUtils.isEmpty(qty)) {
            edtxt_qty.setError("Enter Quantity");
            edtxt_qty.requestFocus();
        } else {
            // The minus one skips the placeholder entry that exists only in the spinner list.
            MyModelClass product = productsList.get(position - 1);
            ProductsListSearch line = new ProductsListSearch();
            line.setProductID(product.getProductId());
            line.setProductCode(product.getProductCode());
            line.setProductName(product.getProductName());
            line.setManufacturerName(product.getManufacturerName());
            line.setMfgCompID(product.getMfgCompID());
            line.setPacking(product.getPacking());
            line.setDP(product.getDP());
            line.setQty(qty);
            // A blank free field is sent as "0", so the cart never holds an empty free quantity.
            line.setFree(TextUtils.isEmpty(free) ? "0" : free);
            line.setWholeSaleID(wsid);
            line.setWholeSaleName(wsname);
            // No duplicate check is made: adding the same product twice gives two separate cart
            // lines.
            AppController.selectedProductsListAddOrder.add(line);
            adapter.notifyDataSetChanged();

            // The form is reset after a successful add only, so a rejected add keeps what was
            // typed.
            spinner_product.setSelection(0);
            edtxt_qty.setText("");
            edtxt_free.setText("");
        }
    }

    /**
     * Runs the product fetch on the thread pool instead of AsyncTask's default serial executor, so
     * it doesn't queue behind other tasks.
     */
    private void executeSearchProductRequest() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                AppUtils.showProgressDialog(AddOrderMainActivity.this);
            }

            @Override
            protected String doInBackground(Void... params) {
                // This stays "" when the call throws; new JSONObject("") then fails in
                // onPostExecute, and the user sees the exception dialog.
                String response = "";
                try {
                    List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
                    // The wholesaler id from the intent is the only parameter, so the reply holds
                    // only that wholesaler's products.
                    postParameters.add(new BasicNameValuePair("WID", wsid));
                    response = AppUtils.callWebServiceWithMultiParam(AddOrderMainActivity.this, postParameters, QueryUtils.methodToSearchProduct, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {
                    // The dialog is dismissed before any parsing, so it closes on success, on a
                    // server error and on a parse failure alike.
                    AppUtils.dismissProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    // Any Status other than "True" (in any letter case) shows the server's Message
                    // instead of a list.
                    if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                        // productsList is replaced, not appended to, so it stays in step with the
                        // spinner labels built just below.
                        productsList = new Gson().fromJson(jsonObject.getJSONArray("Data").toString(),
                                new TypeToken<ArrayList<MyModelClass>>() {}.getType());
                        ArrayList<String> productNames = new ArrayList<>();
                        productNames.add("Select Product");
                        for (MyModelClass product : productsList) {
                            // Each label is the product name followed by its packing in brackets,
                            // for example "Name (Packing)".
                            productNames.add(product.getProductName() + " (" + product.getPacking() + ")");
                        }
                        spinner_product.setAdapter(new ArrayAdapter<String>(AddOrderMainActivity.this,
                                android.R.layout.simple_spinner_dropdown_item, productNames));
                    } else {
                        AppUtils.alertDialog(AddOrderMainActivity.this, jsonObject.getString("Message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showExceptionDialog(AddOrderMainActivity.this);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
