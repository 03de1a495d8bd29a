/*
 * Shows one product passed in through intent extras, lets the user pick a quantity and add a
 * remark, and posts a one-line order to the web service. onCreate copies the extras into instance
 * fields, fills the views and wires the buttons; the minus and plus buttons and the quantity
 * watcher keep the Qty field in step with the quantity box. Buy Now checks the network and opens a
 * confirmation dialog. Its Confirm button calls startPaymentRequest, which builds Order and
 * OrderDetails JSON arrays from those fields and the stored user info and passes them to
 * executeToMakeOrderPaymentRequest. A separate path fetches product details by code into the
 * static ProductDetails map, which setProductDetails and the cart methods read, adding to
 * AppController.selectedProductsList.
 */
package comm.vpipl.vmedico.Shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import comm.vpipl.vmedico.FeedbackActivity;
import comm.vpipl.vmedico.Login_Activity;
import comm.vpipl.vmedico.MainActivity;
import comm.vpipl.vmedico.ProfileViewActivity;
import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.RatingActivity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;
import comm.vpipl.vmedico.model.ProductsList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetail_Activity extends AppCompatActivity {

    /**
     * Passed as the last argument to callWebServiceWithMultiParam in both web requests made here.
     */
    public static String TAG = "ProductDetail_Activity";

    ImageView img_nav_back;

    /**
     * Static, so one map is shared by every instance of this activity and outlives any single one.
     * saveProductDetails clears and refills it; setProductDetails, goToAddProductInCart and
     * addItemInSelectedProductList read it by key.
     */
    static HashMap<String, String> ProductDetails = new HashMap<>();
    TextView txt_productName, txt_productAmount, txt_productMinus, txt_productPlus, txt_packing, txt_wholesallerName, txt_companyName;
    EditText edtxt_packing, edtxt_wholesallerName, edtxt_companyName, edtxt_spe_requirement, txt_productValue;
    Button btn_buyNow;
    /**
     * Read only by the cart methods. When true, a match or a new cart entry opens another instance
     * of this activity; when false, an alert is shown instead. The Buy Now button sets it to true
     * on each tap.
     */
    Boolean isBuyClick = true;

    /**
     * All start as empty strings, so with no extras they stay empty rather than null. Qty starts
     * at "1" and is the value sent as both TotalQty and the detail Qty.
     */
    String WholeSaleID = "",WholeSaleName = "",MfgCompID = "",ManufacturerName = "",ProductId = "",ProductCode = "",ProductName = "",Packing = "",MRP = "",DP = "", Qty = "1";

    /**
     * The back icon in the toolbar closes this screen. It uses findViewById, so it must run after
     * setContentView.
     */
    public void SetupToolbar() {

        img_nav_back = (ImageView) findViewById(R.id.img_menu);

        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetail_Activity.this.finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productdetail_activity);
        // Keeps the keyboard closed when the screen opens, so the editable quantity and remark
        // fields do not grab it on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
            setSupportActionBar(toolbar);
            // The title is blanked so the toolbar shows only the views from the layout.
            getSupportActionBar().setTitle("");
            SetupToolbar();

            txt_productName = (TextView) findViewById(R.id.txt_productName);
            txt_productAmount = (TextView) findViewById(R.id.txt_productAmount);

            edtxt_packing = (EditText) findViewById(R.id.edtxt_packing);
            edtxt_wholesallerName = (EditText) findViewById(R.id.edtxt_wholesallerName);
            edtxt_companyName = (EditText) findViewById(R.id.edtxt_companyName);
            edtxt_spe_requirement = (EditText) findViewById(R.id.edtxt_spe_requirement);

            txt_productMinus = (TextView) findViewById(R.id.txt_productMinus);
            txt_productPlus = (TextView) findViewById(R.id.txt_productPlus);
            txt_productValue = (EditText) findViewById(R.id.txt_productValue);

            txt_companyName = (TextView) findViewById(R.id.txt_companyName);
            txt_wholesallerName= (TextView) findViewById(R.id.txt_wholesallerName);
            txt_packing = (TextView) findViewById(R.id.txt_packing);

            btn_buyNow = (Button) findViewById(R.id.btn_buyNow);

            // These three fields only display values taken from the extras. Because they are not
            // focusable, they don't take focus from touch, which is why their labels are made
            // visible directly below rather than left to the focus listeners.
            edtxt_wholesallerName.setFocusable(false);
            edtxt_wholesallerName.setClickable(false);
            edtxt_companyName.setFocusable(false);
            edtxt_companyName.setClickable(false);
            edtxt_packing.setFocusable(false);
            edtxt_packing.setClickable(false);


            txt_companyName.setVisibility(View.VISIBLE);
            txt_wholesallerName.setVisibility(View.VISIBLE);
            txt_packing.setVisibility(View.VISIBLE);

            // On gaining focus the label is shown after 100 ms. On losing focus it stays visible
            // only while the field has text; otherwise it becomes INVISIBLE, which still keeps its
            // space in the layout.
            edtxt_companyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                txt_companyName.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    } else {
                        if (edtxt_companyName.getText().length() > 0) {
                            txt_companyName.setVisibility(View.VISIBLE);
                        } else {
                            txt_companyName.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Same label rule as the company name field: shown 100 ms after focus, and hidden on
            // blur when the field is empty.
            edtxt_wholesallerName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                txt_wholesallerName.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    } else {
                        if (edtxt_wholesallerName.getText().length() > 0) {
                            txt_wholesallerName.setVisibility(View.VISIBLE);
                        } else {
                            txt_wholesallerName.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });

            // Same label rule again, for the packing field and its label.
            edtxt_packing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                txt_packing.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    } else {
                        if (edtxt_packing.getText().length() > 0) {
                            txt_packing.setVisibility(View.VISIBLE);
                        } else {
                            txt_packing.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });


            // The extras are read only once, here. Later edits to the intent are not picked up.
            if (getIntent().getExtras() != null) {

                // Bundle.getString returns null for a missing key. A null field here only fails
                // later, when startPaymentRequest calls trim on it, and that catch then shows the
                // exception dialog instead of sending the order.
                WholeSaleID = getIntent().getExtras().getString("str_WholeSaleID");
                WholeSaleName = getIntent().getExtras().getString("str_WholeSaleName");
                MfgCompID = getIntent().getExtras().getString("str_MfgCompID");
                ManufacturerName = getIntent().getExtras().getString("str_ManufacturerName");
                ProductId = getIntent().getExtras().getString("str_ProductId");
                ProductCode = getIntent().getExtras().getString("str_prod_code");
                ProductName = getIntent().getExtras().getString("str_ProductName");
                Packing = getIntent().getExtras().getString("str_Packing");
                MRP = getIntent().getExtras().getString("str_MRP");
                DP = getIntent().getExtras().getString("str_DP");

                // The name is shown as "Name (Code) ", e.g. ProductName "Abc" and code "X1" give
                // "Abc (X1) ". The shown price is MRP, while the order sends DP as Price.
                txt_productName.setText(ProductName + " (" + ProductCode + ") ");
                txt_productAmount.setText("Price : " + MRP);
                edtxt_packing.setText(Packing);
                edtxt_wholesallerName.setText(WholeSaleName);
                edtxt_companyName.setText(ManufacturerName);
                // The quantity watcher is attached further down, so this call does not pass
                // through it. Qty already starts at "1", so the box and the field agree.
                txt_productValue.setText("1");

            } else {
                // With no extras every order field stays "". The buttons are still wired below, so
                // an order can still be attempted.
                AppUtils.alertDialog(ProductDetail_Activity.this, "Data No Found !!");
            }

            btn_buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked here before the dialog, and again in
                    // executeToMakeOrderPaymentRequest just before sending.
                    isBuyClick = true;

                    if (!AppUtils.isNetworkAvailable(ProductDetail_Activity.this)) {
                        AppUtils.alertDialog(ProductDetail_Activity.this, getResources().getString(R.string.txt_networkAlert));
                    }else{
                        showPaymentConfirmationDialog();
                    }
                }
            });

            setOptionMenu();

            txt_productMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Qty is read here rather than the field, because the watcher below keeps Qty
                    // in step with every edit; a Qty that is not an int leaves it as it is.
                    int selectedProductCount;
                    try {
                        selectedProductCount = Integer.parseInt(Qty);
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // quantity never goes below 1
                    if(selectedProductCount > 1){
                        // Only a count above 1 is lowered, e.g. "3" becomes "2" and "1" stays "1".
                        selectedProductCount = selectedProductCount - 1;
                    }
                    Qty = ""+selectedProductCount;
                    // This setText runs the watcher, which writes the same value into Qty again.
                    txt_productValue.setText(""+selectedProductCount);
                }
            });

            txt_productPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectedProductCount;
                    try {
                        // An emptied box leaves Qty as "", which fails to parse here, so plus does
                        // nothing until a number is typed.
                        selectedProductCount = Integer.parseInt(Qty);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // For example, Qty "5" becomes "6", and the box is updated to match.
                    selectedProductCount = selectedProductCount + 1;
                    Qty = ""+selectedProductCount;
                    txt_productValue.setText(""+selectedProductCount);
                }
            });

            txt_productValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // The text is read from the field rather than from s; both hold the same text
                    // at this point.
                    String strNo = txt_productValue.getText().toString();
                    // If the field is cleared, Qty is emptied too, so no order goes out with a
                    // quantity that is not shown.
                    if (strNo.length() > 0) {

                        // a typed zero, such as "0" or "00", is reset to 1
                        if(!strNo.matches("0+")) {
                            // Any text other than all zeros is taken as typed, e.g. "007" is kept
                            // as "007", and BigDecimal later reads it as 7.
                            Qty = ""+txt_productValue.getText().toString();
                        }else{
                            // This setText re-enters the watcher once with "1". That value does
                            // not match "0+", so Qty is set to "1" and the re-entry stops there.
                            txt_productValue.setText("1");
                            Qty = "1";
                        }
                    } else {
                        Qty = "";
                    }
                }
            });

        } catch (Exception e) {
            // Any exception during setup skips the rest of onCreate, so views wired after the
            // failing step stay without listeners, and the exception dialog is shown.
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
        }

    }

    /**
     * Only wraps goToAddProductInCart, and prints any exception it throws without showing anything
     * to the user.
     */
    private void validateAddCart() {

        try {
            goToAddProductInCart();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the shared cart list for an item whose ID equals ProductDetails' "ProductID". When
     * one matches, isBuyClick chooses between opening this screen and an alert. Otherwise, or when
     * the list is empty, it calls addItemInSelectedProductList, which checks again by name before
     * adding.
     */
    private void goToAddProductInCart() {
        try {

            if (AppController.selectedProductsList.size() > 0) {

                Boolean productExistOnCart = false;

                // The loop does not stop at the first match; it only records whether any item
                // matched.
                for (int i = 0; i < AppController.selectedProductsList.size(); i++) {

                    if (AppController.selectedProductsList.get(i).getID().equals(ProductDetails.get("ProductID"))) {
                        productExistOnCart = true;
                    }

                }

                if (productExistOnCart) {

                    if (isBuyClick) {
                        startActivity(new Intent(ProductDetail_Activity.this, ProductDetail_Activity.class));
                    } else {
                        AppUtils.alertDialog(ProductDetail_Activity.this, "Selected Product already exist in Cart. Please update quantity in Cart.");
                    }

                } else {
                    addItemInSelectedProductList();
                }

            } else {
                addItemInSelectedProductList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the product held in ProductDetails to the shared cart unless an item with the same name
     * is already there. The name compare ignores case, so "Abc" and "ABC" count as the same
     * product.
     */
    private void addItemInSelectedProductList() {
        try {
            Boolean productExitsOnCart = false;

            for (int i = 0; i < AppController.selectedProductsList.size(); i++) {

                if (AppController.selectedProductsList.get(i).getName().equalsIgnoreCase(ProductDetails.get("ProductName"))) {

                    productExitsOnCart = true;
                }
            }

            if (productExitsOnCart) {
                if (isBuyClick) {
                    startActivity(new Intent(ProductDetail_Activity.this, ProductDetail_Activity.class));
                } else {
                    AppUtils.alertDialog(ProductDetail_Activity.this, "Selected Product already exist in Cart. Please update quantity in Cart.");
                }
            } else {

                // Type, order-for, parent, UID and color are fixed values, and quantity starts at
                // "1". The other fields come from ProductDetails through "" + value, so a key
                // missing from the map is stored as the string "null".
                ProductsList model = new ProductsList();

                model.setProductType("P");
                model.setOrderFor("WR");
                model.setParentProductID("0");
                model.setUID("0");
                model.setID("" + ProductDetails.get("ProductID"));
                model.setcode("" + ProductDetails.get("UserProdID"));
                model.setName("" + ProductDetails.get("ProductName"));
                model.setNewMRP("" + ProductDetails.get("NewMRP"));
                model.setNewDP("" + ProductDetails.get("NewDP"));
                model.setBV("" + ProductDetails.get("BV"));
                model.setDiscountPer("" + ProductDetails.get("DiscountPer"));
                model.setQty("1");
                model.setBaseQty("1");
                model.setsellerCode("" + ProductDetails.get("SellerCode"));
                model.setCatID("" + ProductDetails.get("CatID"));
                model.setIsshipChrg("" + ProductDetails.get("IsshipChrg"));
                model.setShipCharge("" + ProductDetails.get("ShipCharge"));
                model.setselectedColorName("NA");
                model.setselectedColorId("0");

                // The list lives on AppController, so the added item is shared with every other
                // screen that reads it.
                AppController.selectedProductsList.add(model);

                if (isBuyClick) {
                    startActivity(new Intent(ProductDetail_Activity.this, ProductDetail_Activity.class));
                } else {
                    AppUtils.alertDialog(ProductDetail_Activity.this, "Success: You have added " + ProductDetails.get("ProductName") + " to your shopping cart!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches one product by the "prod_id" extra and passes the first Data element to
     * saveProductDetails. With no network it does nothing and shows no alert.
     */
    private void executeToGetProductDetailRequest() {

        try {

            if (AppUtils.isNetworkAvailable(ProductDetail_Activity.this)) {

                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        AppUtils.showProgressDialog(ProductDetail_Activity.this);
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        // Stays "" if the call throws. onPostExecute then fails to parse it and
                        // shows the exception dialog.
                        String responseString = "";
                        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

                        try {
                            postParameters.add(new BasicNameValuePair("ProductCode", getIntent().getExtras().getString("prod_id")));
                            responseString = AppUtils.callWebServiceWithMultiParam(ProductDetail_Activity.this, postParameters, QueryUtils.methodToGetProductDetail, TAG);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return responseString;
                    }

                    @Override
                    protected void onPostExecute(String result) {

                        try {
                            AppUtils.dismissProgressDialog();

                            JSONObject jsonObject = new JSONObject(result);

                            // Status is compared to "True" ignoring case. A false status or an
                            // empty Data array shows the server's Message through
                            // alertDialogWithFinish.
                            if (jsonObject.getString("Status").equalsIgnoreCase("True")) {

                                JSONArray jsonArrayData = jsonObject.getJSONArray("Data");

                                if (jsonArrayData.length() > 0) {
                                    JSONObject dataObject = jsonArrayData.getJSONObject(0);
                                    saveProductDetails(dataObject);
                                } else {
                                    AppUtils.alertDialogWithFinish(ProductDetail_Activity.this, jsonObject.getString("Message"));
                                }

                            } else {
                                AppUtils.alertDialogWithFinish(ProductDetail_Activity.this, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
        }
    }

    private void saveProductDetails(JSONObject dataObject) {

        try {

            // Cleared first, so the new response replaces every key and no value from an earlier
            // product is left behind.
            ProductDetails.clear();

            ProductDetails.put("WholeSaleID", ""+dataObject.getString("WholeSaleID"));
            ProductDetails.put("WholeSaleName",""+ dataObject.getString("WholeSaleName"));
            ProductDetails.put("MfgCompID", ""+dataObject.getString("MfgCompID"));
            ProductDetails.put("ManufacturerName", ""+ dataObject.getString("ManufacturerName"));
            ProductDetails.put("ProductCode", ""+ dataObject.getString("ProductCode"));
            // Every response is stored with ProductID "1", and that value is what
            // goToAddProductInCart compares against cart IDs.
            ProductDetails.put("ProductID", "" + 1); /*static*/
            // The name is trimmed and then title-cased, e.g. " PARACETAMOL tablet " becomes
            // "Paracetamol Tablet". A missing ProductName key makes getString throw, and the catch
            // below leaves the map partly filled.
            ProductDetails.put("ProductName", "" + WordUtils.capitalizeFully(dataObject.getString("ProductName").trim()));
            ProductDetails.put("Packing", ""+ dataObject.getString("Packing"));
            // The server's MRP and DP are stored under the keys NewMRP and NewDP, which the cart
            // model reads.
            ProductDetails.put("NewMRP", "" + dataObject.getString("MRP"));
            ProductDetails.put("NewDP", ""+ dataObject.getString("DP"));
            ProductDetails.put("Qty", "" + 1);

            // Runs only after every put succeeds. Any getString failure above skips it, so the
            // views keep their earlier text.
            setProductDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setProductDetails() {
        try {

            // Uses the same "Name (Code) " format as onCreate, but takes its values from the map
            // instead of the extras.
            txt_productName.setText( ProductDetails.get("ProductName") + " ("+ ProductDetails.get("ProductCode") +") ");
            txt_productAmount.setText("Price : " + ProductDetails.get("DP"));
            edtxt_packing.setText(ProductDetails.get("Packing"));
            edtxt_wholesallerName.setText(ProductDetails.get("WholeSaleName"));
            edtxt_companyName.setText(ProductDetails.get("ManufacturerName"));
            // By this time the watcher is attached, so setting "1" here also sets Qty to "1".
            txt_productValue.setText(ProductDetails.get("Qty"));


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Closes any progress dialog left open by a request still running when the screen is
            // destroyed.
            AppUtils.dismissProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
        }
    }

    private void setOptionMenu() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared dashboard menu, so this screen shows the same actions as the other
        // screens using it.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored, and true is returned for every item, including those
        // that fall to default.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        switch (id) {

            case R.id.action_add_order:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                // Add order, order history and feedback are opened only with a network connection.
                // Profile, search and rating open without that check.
                if (!AppUtils.isNetworkAvailable(ProductDetail_Activity.this)) {
                    AppUtils.alertDialog(ProductDetail_Activity.this, getResources().getString(R.string.txt_networkAlert));
                } else {
                    startActivity(new Intent(ProductDetail_Activity.this, WholeSellerList_Activity.class));
                }
                break;

            case R.id.action_my_profile:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                Intent profile = new Intent(ProductDetail_Activity.this, ProfileViewActivity.class);
                startActivity(profile);

                break;

            case R.id.action_search_product:
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProductDetail_Activity.this, MainActivity.class));
                break;

            case R.id.action_order_history:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                if (!AppUtils.isNetworkAvailable(ProductDetail_Activity.this)) {

                    AppUtils.alertDialog(ProductDetail_Activity.this, getResources().getString(R.string.txt_networkAlert));

                } else {

                    startActivity(new Intent(ProductDetail_Activity.this, MyOrders_Activity.class));
                }
                break;

            case R.id.action_feedback_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);

                if (!AppUtils.isNetworkAvailable(ProductDetail_Activity.this))
                    AppUtils.alertDialog(ProductDetail_Activity.this, getResources().getString(R.string.txt_networkAlert));
                else
                    startActivity(new Intent(ProductDetail_Activity.this, FeedbackActivity.class));

                break;

            case R.id.action_rate_app:

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProductDetail_Activity.this, RatingActivity.class));
                break;

            case R.id.action_logout:

                // A missing login flag counts as logged out. That case opens the login screen with
                // an empty "msg" extra, and a logged-in user gets the sign-out dialog instead.
                if (!AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false)) {
                    Intent i = new Intent(ProductDetail_Activity.this, Login_Activity.class);
                    i.putExtra("msg", "");
                    startActivity(i);
                } else {
                    AppUtils.showDialogSignOut(ProductDetail_Activity.this);
                }
                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                break;

            default:
                break;
        }

        return true;
    }

    public void showPaymentConfirmationDialog() {
        try {

            // The dialog is not cancelable, so back or an outside tap won't close it; only Confirm
            // or Cancel does.
            final Dialog dialog = AppUtils.createDialog(ProductDetail_Activity.this, false);
            dialog.setCancelable(false);

            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_DialogTitle);
            txt_title.setText(Html.fromHtml("Are you confirm to place an Order. Please click on Confirm to proceed ahead."));

            //Confirm Button
            TextView txt_submit = (TextView) dialog.findViewById(R.id.txt_submit);
            txt_submit.setText("Confirm");
            txt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The dialog is dismissed before the request starts, so the request's
                        // progress dialog is not shown on top of it.
                        dialog.dismiss();
                        startPaymentRequest();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //ClosePopup Button
            TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
            txt_cancel.setText("Cancel");
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order as two JSON arrays of one object each: Order holds buyer and wholesaler
     * data, and OrderDetails holds the single product line. Each text value is trimmed and its
     * commas turned into spaces, e.g. "Flat 2, MG Road" becomes "Flat 2  MG Road". Any exception,
     * such as a null field or an unparsable DP or Qty, ends in the exception dialog, and nothing
     * is sent.
     */
    private void startPaymentRequest() {

        try {
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

            JSONArray OrderArray = new JSONArray();
            JSONArray OrderDetailsArray = new JSONArray();

            JSONObject orderjsonObject = new JSONObject();

            // commas are replaced so they don't break the server-side parsing
            orderjsonObject.put("Name", "" + AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, "").trim().replace(",", " "));
            // User fields come from stored preferences with "" as the default, so a missing entry
            // is sent as an empty string.
            orderjsonObject.put("Address1", "" + AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "").trim().replace(",", " "));
            orderjsonObject.put("Address2", "");
            orderjsonObject.put("StateID", "" + AppController.getSpUserInfo().getString(SPUtils.USER_STATE_CODE, "").trim().replace(",", " "));
            // OrderAmount is always "0" and Item always "1", because each order carries exactly
            // one product line.
            orderjsonObject.put("OrderAmount", "" + 0);
            orderjsonObject.put("Item", "" + 1);
            // Qty is sent as it is; an emptied quantity box leaves it "", and that is caught when
            // BigDecimal parses it below.
            orderjsonObject.put("TotalQty", "" + Qty.trim().replace(",", " "));
            // HostIp is filled with the device id (the ANDROID_ID where the phone gives none), with
            // the same trim and comma replacement as the other fields.
            orderjsonObject.put("HostIp", "" + AppUtils.getDeviceId(this).trim().replace(",", " "));
            orderjsonObject.put("Remarks", "" + edtxt_spe_requirement.getText().toString().trim().replace(",", " "));
            orderjsonObject.put("Packing", "" + Packing.trim().replace(",", " "));
            orderjsonObject.put("City", "" + AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "").trim().replace(",", " "));
            orderjsonObject.put("PinCode", "" + AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "").trim().replace(",", " "));
            orderjsonObject.put("MobileNo", "" + AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "").trim().replace(",", " "));
            orderjsonObject.put("Email", "" + AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "").trim().replace(",", " "));
            orderjsonObject.put("FormNo", AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID, "").trim().replace(",", " "));
            // WID and WholeSaleName come from the extras, so the order goes to the wholesaler the
            // previous screen passed in.
            orderjsonObject.put("WID", WholeSaleID.trim().replace(",", " "));
            orderjsonObject.put("WholeSaleName", "" + WholeSaleName.trim().replace(",", " "));



            OrderArray.put(orderjsonObject);

            JSONObject orderDetailjsonObject = new JSONObject();

            // Product identity, price and maker all come from the extras read in onCreate, not
            // from the ProductDetails map.
            orderDetailjsonObject.put("Productid", ProductId.trim().replace(",", " "));
            orderDetailjsonObject.put("ProductCode", ProductCode.trim().replace(",", " "));
            orderDetailjsonObject.put("ProductName", ProductName.trim().replace(",", " "));
            orderDetailjsonObject.put("Qty",  Qty.trim().replace(",", " "));
            orderDetailjsonObject.put("Price", DP.trim().replace(",", " "));
            // TotalAmount is DP times Qty to the paisa. For example, DP "12.50" and Qty "3" are
            // sent as "37.50". A DP or Qty that won't parse throws here, the outer catch shows the
            // exception dialog, and no order request is sent.
            orderDetailjsonObject.put("TotalAmount", ""+ new BigDecimal(DP).multiply(new BigDecimal(Qty)));

            String imagePath = "";

            if (imagePath.contains(getResources().getString(R.string.productImageURL)))
                orderDetailjsonObject.put("ImageUrl", ""+ imagePath.replace(getResources().getString(R.string.productImageURL), ""));
            else
                orderDetailjsonObject.put("ImageUrl",  "" + imagePath + "");

            // Packing and Remarks appear in both the order header and the detail line, with the
            // same clean-up.
            orderDetailjsonObject.put("Packing", Packing.trim().replace(",", " "));
            orderDetailjsonObject.put("Remarks", "" + edtxt_spe_requirement.getText().toString().trim().replace(",", " "));
            orderDetailjsonObject.put("MfgCompID", MfgCompID.trim().replace(",", " "));
            orderDetailjsonObject.put("MfgCOmpName", ManufacturerName.trim().replace(",", " "));


            OrderDetailsArray.put(orderDetailjsonObject);

            // Each array goes out as its JSON text under its own parameter, e.g. Order =
            // "[{...}]".
            postParameters.add(new BasicNameValuePair("Order", "" + OrderArray.toString()));
            postParameters.add(new BasicNameValuePair("OrderDetails", "" + OrderDetailsArray.toString()));

            executeToMakeOrderPaymentRequest(postParameters);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
        }
    }

    /**
     * Sends the built parameters to the add-order method. With no network it shows the network
     * alert and sends nothing. On a "True" status it opens the thanks screen with the whole
     * response JSON as "orderDetails" and then finishes. Any other status shows the server's
     * Message through alertDialogWithFinish.
     */
    private void executeToMakeOrderPaymentRequest(List<NameValuePair> postParameters) {

        try {

            if (AppUtils.isNetworkAvailable(ProductDetail_Activity.this)) {

                new AsyncTask<Void, Void, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        AppUtils.showProgressDialog(ProductDetail_Activity.this);
                    }

                    @Override
                    protected String doInBackground(Void... params) {

                        // Stays "" if the call throws. Parsing "" then fails, and the exception
                        // dialog is shown.
                        String responseString = "";

                        try {
                            responseString = AppUtils.callWebServiceWithMultiParam(ProductDetail_Activity.this, postParameters, QueryUtils.methodToAddOrder, TAG);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return responseString;
                    }

                    @Override
                    protected void onPostExecute(String result) {

                        try {
                            AppUtils.dismissProgressDialog();

                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.getString("Status").equalsIgnoreCase("True")) {


                                Intent orderPlace = new Intent(ProductDetail_Activity.this, ThanksScreen_Activity.class);
                                orderPlace.putExtra("orderDetails", "" + jsonObject.toString());
                                startActivity(orderPlace);
                                // Finishing removes this screen, so going back from the thanks
                                // screen does not return to a confirmed order.
                                finish();

                            } else {
                                AppUtils.alertDialogWithFinish(ProductDetail_Activity.this, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
                        }
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppUtils.alertDialog(ProductDetail_Activity.this, getResources().getString(R.string.txt_networkAlert));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetail_Activity.this);
        }
    }

}
