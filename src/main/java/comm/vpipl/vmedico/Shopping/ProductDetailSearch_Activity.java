/*
 * Shows one product fetched from a web service and places a single-item order for it. When intent
 * extras and a network are present, onCreate starts an AsyncTask that posts the "prod_id" extra as
 * ProductCode. The first Data element of the reply is copied into the static ProductDetails map
 * and then shown in the views. The quantity lives in that map under Qty as text; the minus and
 * plus buttons and a watcher on the quantity field keep it in step. Buy now opens a confirmation
 * dialog whose Confirm builds Order and OrderDetails JSON from the map and stored user info, posts
 * them in a second AsyncTask, and on success opens the thanks screen with the reply; the map must
 * be filled first, since the order calls trim() on its values and a missing key fails there.
 */
package comm.vpipl.vmedico.Shopping;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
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

/**
 * Product Details Activity
 * Shows the details of the product whose id is passed in the intent and lets the user order it
 */

public class ProductDetailSearch_Activity extends AppCompatActivity
{

    /**
     * Toolbar image that closes this screen; its click handler is set in SetupToolbar.
     */
    ImageView img_nav_back;

    /**
     * Tag handed to each web-service call made from this screen.
     */
    public static String TAG = "ProductDetail_Activity";

    TextView txt_productName,txt_productMinus,txt_productAmount,txt_productPlus;
    EditText txt_productValue;
    Button btn_buyNow;
    TextInputEditText edtxt_packing,edtxt_wholesallerName,edtxt_companyName;
    EditText edtxt_spe_requirement;
    /**
     * Static, so one map is shared by every instance of this screen and keeps its values after the
     * screen closes. Keys are the names set in saveProductDetails and every value is a string. Qty
     * holds the quantity as typed or stepped, and may be empty while the user edits the field.
     */
    static HashMap<String,String> ProductDetails = new HashMap<>();
    /**
     * Picks what the cart methods do after their duplicate check: true opens this screen again,
     * false shows an alert. The buy button sets it to true before showing the confirmation dialog.
     */
    Boolean isBuyClick = true;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.productdetailsearch_activity);

        // Keeps the keyboard hidden when the screen opens, even though the quantity and remarks
        // fields are editable.
        this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        try
        {
            setSupportActionBar( (Toolbar) findViewById( R.id.toolbar_reg ) );
            getSupportActionBar().setTitle( "" );

            SetupToolbar();

            txt_productName = (TextView) findViewById(R.id.txt_productName) ;
            txt_productAmount = (TextView) findViewById(R.id.txt_productAmount) ;
            edtxt_packing = (TextInputEditText)findViewById(R.id.edtxt_packing);
            edtxt_wholesallerName = (TextInputEditText)findViewById(R.id.edtxt_wholesallerName);
            edtxt_companyName = (TextInputEditText)findViewById(R.id.edtxt_companyName);
            edtxt_spe_requirement = (EditText) findViewById(R.id.edtxt_spe_requirement);
            txt_productMinus = (TextView) findViewById(R.id.txt_productMinus);
            txt_productPlus = (TextView) findViewById(R.id.txt_productPlus);
            txt_productValue= (EditText) findViewById(R.id.txt_productValue);
            btn_buyNow = (Button) findViewById(R.id.btn_buyNow);

            // The background request reads the product code from the "prod_id" extra, so without
            // extras no request is made and only the alert shows.
            if (getIntent().getExtras() != null)
            {
                if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
                    executeToGetProductDetailRequest();
                else
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, getResources().getString(R.string.txt_networkAlert));

            }else {
                AppUtils.alertDialog(ProductDetailSearch_Activity.this, "Data No Found !!");
            }


            // Only opens the confirmation dialog; nothing is sent until Confirm is pressed there.
            btn_buyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isBuyClick = true;
                    showPaymentConfirmationDialog();
                }
            });
            setOptionMenu();

            txt_productMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the quantity from the map rather than the field; before the details
                    // arrive there is no Qty key, and a Qty that is not an int leaves it as it is.
                    int qty;
                    try {
                        qty = Integer.parseInt(ProductDetails.get("Qty"));
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // The quantity never drops below 1: a Qty of 3 becomes 2, while a Qty of 1
                    // stays 1.
                    if (qty>1)
                        qty-=1;

                    // The map is updated first; setting the field text then fires the watcher,
                    // which stores the same value again.
                    ProductDetails.put("Qty", qty+"");

                    txt_productValue.setText(qty+"");
                }
            });
            txt_productPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int qty;
                    try {
                        qty = Integer.parseInt(ProductDetails.get("Qty"));
                    } catch (NumberFormatException e) {
                        return;
                    }

                    // No upper limit is applied here, so a Qty of 4 simply becomes 5.
                    qty+=1;

                    ProductDetails.put("Qty", qty+"");

                    txt_productValue.setText(qty+"");

                }
            });

            txt_productValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Runs after every edit, including the setText calls made by the buttons and
                    // by setProductDetails.
                    String strQty = txt_productValue.getText().toString();
                    // An empty field is allowed while typing; it empties the stored quantity, so no
                    // order goes out with a quantity that is not shown.
                    if (strQty.length()>0) {
                        // A zero in any form, such as "0" or "00", is replaced with 1.
                        if (!strQty.matches("0+")) {
                            // Stores the text as typed, so "05" stays "05" in the map and in the
                            // order; BigDecimal later reads it as 5 for the total.
                            ProductDetails.put("Qty", txt_productValue.getText().toString()+"");
                        } else {
                            // Setting "1" re-enters this watcher, which stores "1" through the
                            // other branch before the put below repeats it.
                            txt_productValue.setText("1");
                            ProductDetails.put("Qty", 1+"");
                        }
                    } else {
                        ProductDetails.put("Qty", "");
                    }
                }
            });

        }catch ( Exception e )
        {
            // A failure while wiring the views is printed and reported through the exception
            // dialog, leaving the screen only partly set up.
            e.printStackTrace();
            AppUtils.showExceptionDialog( this );
        }
    }

    /**
     * Makes the toolbar's menu image act as a back button that finishes this screen.
     */
    public void SetupToolbar()
    {
        img_nav_back = (ImageView) findViewById(R.id.img_menu);
        img_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * Middle method to check product already in cart or not
     */

    private void validateAddCart()
    {
        // Delegates to goToAddProductInCart; any exception is only printed.
        try
        {
            //find if add product already in cart then show msg that can buy another
            goToAddProductInCart();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Middle Method to check product existence in cart
     */
    private void goToAddProductInCart()
    {
        try
        {

            if (AppController.selectedProductsList.size()>0)
            {   //Very first time the list will be empty
                // So check into list once when list greater then zero

                Boolean isAlreadyAdded = false;

                for (int i=0;i<AppController.selectedProductsList.size();i++)
                {
                    // Compares by ProductID against each cart entry's ID. The loop runs to the
                    // end, and the flag only ever turns true.
                    if (AppController.selectedProductsList.get(i).getID().equals(ProductDetails.get("ProductID")))
                        isAlreadyAdded = true;
                }

                //check whether product is already in the list then show msg
                // otherwise add into list and update the same

                if (isAlreadyAdded)
                {
                    if (isBuyClick)
                        startActivity(new Intent(ProductDetailSearch_Activity.this, ProductDetailSearch_Activity.class));
                    else
                        AppUtils.alertDialog(ProductDetailSearch_Activity.this, "Selected Product already exist in Cart. Please update quantity in Cart.");

                }else {

                    addItemInSelectedProductList();
                }

            }else {

                //Add item in new list shopping
                addItemInSelectedProductList();
            }

        }catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * A second duplicate check, this time by product name ignoring case. "Paracetamol Tab" and
     * "PARACETAMOL TAB" count as the same item, and a new entry is added only when no name
     * matches.
     */
    private void addItemInSelectedProductList() {

        try {

            Boolean isAlreadyAdded = false;

            for (int i=0;i<AppController.selectedProductsList.size();i++)
            {
                if (AppController.selectedProductsList.get(i).getName().equalsIgnoreCase(ProductDetails.get("ProductName")))
                    isAlreadyAdded = true;
            }

            if (isAlreadyAdded)
            {
                if (isBuyClick)
                    startActivity(new Intent(ProductDetailSearch_Activity.this, ProductDetailSearch_Activity.class));
                else
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, "Selected Product already exist in Cart. Please update quantity in Cart.");

            }else
            {
                // Builds the cart entry from the map with quantity and base quantity fixed at 1,
                // plus fixed type, order-for, parent, UID and colour values. Each map value is
                // turned into text with ""+, which gives "null" for a key the map does not hold.
                ProductsList productsList = new ProductsList();
                productsList.setProductType("P");
                productsList.setOrderFor("WR");
                productsList.setParentProductID("0");
                productsList.setUID("0");
                productsList.setID(""+ProductDetails.get("ProductID"));
                productsList.setcode(""+ProductDetails.get("UserProdID"));
                productsList.setName(""+ProductDetails.get("ProductName"));
                productsList.setNewMRP(""+ProductDetails.get("NewMRP"));
                productsList.setNewDP(""+ProductDetails.get("NewDP"));
                productsList.setBV(""+ProductDetails.get("BV"));
                productsList.setDiscountPer(""+ProductDetails.get("DiscountPer"));
                productsList.setQty("1");
                productsList.setBaseQty("1");
                productsList.setsellerCode(""+ProductDetails.get("SellerCode"));
                productsList.setCatID(""+ProductDetails.get("CatID"));
                productsList.setIsshipChrg(""+ProductDetails.get("IsshipChrg"));
                productsList.setShipCharge(""+ProductDetails.get("ShipCharge"));
                productsList.setselectedColorName("NA");
                productsList.setselectedColorId("0");

                // Adds the entry to the application-wide list in AppController, which both
                // duplicate checks read.
                AppController.selectedProductsList.add(productsList);

                if (isBuyClick)
                    startActivity(new Intent(ProductDetailSearch_Activity.this, ProductDetailSearch_Activity.class));
                else
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, "Success: You have added "+ProductDetails.get("ProductName")+" to your shopping cart!");
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Loads the details of the product whose id was passed in the intent



    private void executeToGetProductDetailRequest()
    {

        try
        {

            // Network is checked again because onRestart calls this method directly; with no
            // network nothing happens here and no alert is shown.
            if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
            {
                AsyncTask<Void, Void, String > task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        // Runs on the UI thread before the request; the dialog is closed first
                        // thing in onPostExecute.
                        AppUtils.showProgressDialog(ProductDetailSearch_Activity.this);
                    }

                    @Override
                    protected String doInBackground( Void... params) {

                        String result = "";
                        try
                        {
                            List<NameValuePair> outerParams = new ArrayList<> ();
                            // Although this runs on a background thread, it reads the activity's
                            // intent to get the product code.
                            outerParams.add( new BasicNameValuePair( "ProductCode", getIntent().getExtras().getString("prod_id")) );

                            // Any failure leaves result empty, so the JSON parse in onPostExecute
                            // throws and the exception dialog shows.
                            result = AppUtils.callWebServiceWithMultiParam( ProductDetailSearch_Activity.this, outerParams, QueryUtils.methodToGetProductDetail,TAG );

                        }catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute( String response ) {

                        try
                        {
                            AppUtils.dismissProgressDialog();

                            JSONObject jObj = new JSONObject(response);
                            // Only a Status of "True", in any letter case, counts as success. Any
                            // other status, or an empty Data array, shows the server's Message
                            // through alertDialogWithFinish.
                            if (jObj.getString("Status").equalsIgnoreCase("True"))
                            {
                                JSONArray jsonArray = jObj.getJSONArray("Data");
                                if (jsonArray.length()>0)
                                {
                                    // Only the first element is used; any further elements are
                                    // ignored.
                                    JSONObject jObjVal = jsonArray.getJSONObject(0);
                                    //Save values into the local hashmap
                                    saveProductDetails(jObjVal);

                                }else
                                    AppUtils.alertDialogWithFinish( ProductDetailSearch_Activity.this, jObj.getString("Message") );

                            }else
                                AppUtils.alertDialogWithFinish( ProductDetailSearch_Activity.this, jObj.getString("Message") );

                        }catch( Exception e )
                        {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog( ProductDetailSearch_Activity.this );
                        }
                    }
                };
                // Runs on the thread pool rather than the default serial executor, so it does not
                // queue behind other AsyncTasks.
                task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showExceptionDialog(ProductDetailSearch_Activity.this);
        }
    }

    private void saveProductDetails(JSONObject jObjVal) {

        try
        {

            // Cleared first so no value from an earlier product is left behind. If a later
            // getString throws for a missing key, the map stays partly filled and the views are
            // not updated.
            ProductDetails.clear();
            ProductDetails.put("WholeSaleID", ""+jObjVal.getString("WholeSaleID"));
            ProductDetails.put("WholeSaleName", ""+jObjVal.getString("WholeSaleName"));
            ProductDetails.put("MfgCompID", ""+jObjVal.getString("MfgCompID"));
            ProductDetails.put("ManufacturerName", ""+jObjVal.getString("ManufacturerName"));
            ProductDetails.put("ProductCode", ""+jObjVal.getString("ProductCode"));
            // Trimmed and put in title case by capitalizeFully, so "  PARACETAMOL tab " becomes
            // "Paracetamol Tab". The cart name check compares this form.
            ProductDetails.put("ProductName", ""+ WordUtils.capitalizeFully(jObjVal.getString("ProductName").trim()));
            ProductDetails.put("Packing", ""+jObjVal.getString("Packing"));
            // The server's MRP and DP are stored under NewMRP and NewDP, the keys read by the cart
            // entry, the price label and the order.
            ProductDetails.put("NewMRP", ""+jObjVal.getString("MRP"));
            ProductDetails.put("NewDP", ""+jObjVal.getString("DP"));
            // Every load resets the quantity to 1, including the reload from onRestart.
            ProductDetails.put("Qty", ""+"1");

            setProductDetails();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setProductDetails() {

        try
        {
            // For example, name "Paracetamol Tab" with code "P101" shows as "Paracetamol Tab
            // (P101) ".
            txt_productName.setText(ProductDetails.get("ProductName")+" ("+ProductDetails.get("ProductCode")+") ");
            txt_productAmount.setText("Price : "+ProductDetails.get("NewDP"));
            edtxt_packing.setText(ProductDetails.get("Packing"));
            edtxt_wholesallerName.setText(ProductDetails.get("WholeSaleName"));
            edtxt_companyName.setText(ProductDetails.get("ManufacturerName"));
            // Setting the quantity text fires the watcher, which writes the value back into Qty.
            txt_productValue.setText(ProductDetails.get("Qty"));

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            setOptionMenu();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        try
        {
            setOptionMenu();
            // Reloads the product whenever the screen returns from being stopped, which clears the
            // map and puts the quantity back to 1.
            executeToGetProductDetailRequest();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setOptionMenu()
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            // Closes a progress dialog that a request still running may have left open when the
            // screen goes away.
            AppUtils.dismissProgressDialog();
        }catch( Exception e )
        {
            e.printStackTrace();
            AppUtils.showExceptionDialog( this );
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {

        // The superclass result is ignored; this method returns true for every item, including any
        // not handled below.
        super.onOptionsItemSelected(item);

        switch (item.getItemId())
        {
            case R.id.action_my_profile:

                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProductDetailSearch_Activity.this,ProfileViewActivity.class));
                break;

            case R.id.action_search_product:
                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProductDetailSearch_Activity.this,MainActivity.class));
                break;

            case R.id.action_rate_app:

                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);
                startActivity(new Intent(ProductDetailSearch_Activity.this,RatingActivity.class));
                break;

            case R.id.action_feedback_app:

                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);

                // The feedback, order history and new order screens open only with a network;
                // otherwise the network alert shows.
                if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
                {
                    startActivity(new Intent(ProductDetailSearch_Activity.this,FeedbackActivity.class));

                }else {
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }
                break;

            case R.id.action_order_history:

                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);
                if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
                {
                    startActivity(new Intent(ProductDetailSearch_Activity.this,MyOrders_Activity.class));

                }else {
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }

                break;

            case R.id.action_add_order:

                overridePendingTransition( R.anim.left_to_right, R.anim.left_to_right);

                if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
                {
                    startActivity(new Intent(ProductDetailSearch_Activity.this,WholeSellerList_Activity.class));

                }else {
                    AppUtils.alertDialog(ProductDetailSearch_Activity.this, getResources().getString(R.string.txt_networkAlert));
                }

                break;

            case R.id.action_logout:

                // When the stored login flag is false, the login screen opens with an empty msg
                // extra; otherwise the sign-out dialog shows.
                if (!AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN,false))
                {
                    Intent nextIntent = new Intent( ProductDetailSearch_Activity.this, Login_Activity.class );
                    nextIntent.putExtra("msg", "");
                    startActivity( nextIntent );

                }else {

                    AppUtils.showDialogSignOut(ProductDetailSearch_Activity.this);
                }

                overridePendingTransition(R.anim.left_to_right, R.anim.left_to_right);
                break;

        }
        return true;
    }

    public void showPaymentConfirmationDialog()
    {
        try
        {
            final Dialog dialog = AppUtils.createDialog( ProductDetailSearch_Activity.this,false);
            // Not cancelable, so Back and touches outside do not close it; only Confirm or Cancel
            // does.
            dialog.setCancelable( false );

            TextView txt_DialogTitle  = (TextView)dialog.findViewById( R.id.txt_DialogTitle );
            txt_DialogTitle.setText(Html.fromHtml("Are you confirm to place an Order. Please click on Confirm to proceed ahead."));

            TextView txt_submit = (TextView)dialog.findViewById( R.id.txt_submit );
            txt_submit.setText("Confirm");
            txt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    try
                    {
                        dialog.dismiss();

                        // The dialog is closed before the order is built; a failure while
                        // building it shows the exception dialog.
                        startPaymentRequest();

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            TextView txt_cancel  = (TextView)dialog.findViewById( R.id.txt_cancel );
            txt_cancel.setText("Cancel");
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    try
                    {
                        dialog.dismiss();

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the order from stored user info and the map, then hands it to
     * executeToMakeOrderPaymentRequest. Each text value is trimmed and has its commas replaced by
     * spaces, so an address "12, Main Rd " is sent as "12  Main Rd". Any exception, such as a
     * missing map key, shows the exception dialog and nothing is sent.
     */
    private void startPaymentRequest()
    {
        try
        {
            List<NameValuePair> outerParams = new ArrayList<> ();

            JSONArray jsonArrayMain = new JSONArray ();
            JSONArray jsonArrayProduct = new JSONArray();

            JSONObject orderObject = new JSONObject();
            orderObject.put("Name", ""+ AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME,"").trim().replace(",", " "));
            orderObject.put("Address1", ""+ AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS,"").trim().replace(",", " "));
            orderObject.put("Address2", "");
            orderObject.put("StateID", ""+ AppController.getSpUserInfo().getString(SPUtils.USER_STATE_CODE,"").trim().replace(",", " "));
            // OrderAmount is sent as 0 and Item as 1; the amount for the product line goes in
            // TotalAmount below.
            orderObject.put("OrderAmount", "" + 0);
            orderObject.put("Item", "" + 1);
            // A Qty left empty by the field is sent as "" here, and the BigDecimal below then
            // throws, so no order goes out. A missing Qty key throws at trim() instead.
            orderObject.put("TotalQty", "" + ProductDetails.get("Qty").trim().replace(",", " "));
            // The device id, or the ANDROID_ID where the phone gives none.
            orderObject.put("HostIp", "" + AppUtils.getDeviceId(this).trim().replace(",", " "));
            orderObject.put("City", "" + AppController.getSpUserInfo().getString(SPUtils.USER_CITY,"").trim().replace(",", " "));
            orderObject.put("PinCode", "" + AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE,"").trim().replace(",", " "));
            orderObject.put("MobileNo", "" + AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO,"").trim().replace(",", " "));
            orderObject.put("Email", "" + AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL,"").trim().replace(",", " "));
            orderObject.put("FormNo", "" + AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID,"").trim().replace(",", " "));
            // Wholesaler id and name come from the loaded product, not from the user info.
            orderObject.put("WID", "" + ProductDetails.get("WholeSaleID").trim().replace(",", " "));
            orderObject.put("WholeSaleName", "" + ProductDetails.get("WholeSaleName").trim().replace(",", " "));

            // The Order array holds one object with the buyer, wholesaler and totals.
            jsonArrayMain.put(orderObject);

            JSONObject orderDetailObject = new JSONObject();
            orderDetailObject.put("Productid", ""+ProductDetails.get("ProductCode").trim().replace(",", " "));
            orderDetailObject.put("ProductName", ""+ProductDetails.get("ProductName").trim().replace(",", " "));
            orderDetailObject.put("Qty", ""+ProductDetails.get("Qty").trim().replace(",", " "));
            orderDetailObject.put("Price", ""+ProductDetails.get("NewDP").trim().replace(",", " "));
            // Price times quantity to the paisa, so a price of 12.75 with quantity 3 is sent as
            // 38.25; a non-numeric price or quantity throws and no order is sent.
            BigDecimal total = new BigDecimal(ProductDetails.get("NewDP")).multiply(new BigDecimal(ProductDetails.get("Qty")));
            orderDetailObject.put("TotalAmount", ""+total);

            if ("".contains(getResources().getString(R.string.productImageURL)))
            {
                orderDetailObject.put("ImageUrl", ""+("").replace(getResources().getString(R.string.productImageURL),""));

            }else {
                orderDetailObject.put("ImageUrl", ""+""+"");
            }

            orderDetailObject.put("Packing", ""+ProductDetails.get("Packing").trim().replace(",", " "));
            // Remarks come from the special requirement field, with the same trimming and comma
            // replacement.
            orderDetailObject.put("Remarks", ""+edtxt_spe_requirement.getText().toString().trim().replace(",", " "));
            orderDetailObject.put("MfgCompID", ""+ProductDetails.get("MfgCompID").trim().replace(",", " "));
            orderDetailObject.put("MfgCOmpName", ""+ProductDetails.get("ManufacturerName").trim().replace(",", " "));

            // OrderDetails also holds one object, for the single product line.
            jsonArrayProduct.put(orderDetailObject);

            // Both arrays are sent as form fields named Order and OrderDetails, each holding a
            // JSON string.
            outerParams.add( new BasicNameValuePair( "Order", jsonArrayMain.toString()) );
            outerParams.add( new BasicNameValuePair( "OrderDetails", ""+jsonArrayProduct.toString()) );

            executeToMakeOrderPaymentRequest(outerParams);

        }catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }

    /**
     * Posts the order on the thread pool. When Status is "True", the whole reply is passed as the
     * orderDetails extra to the thanks screen and this screen finishes, so Back does not return to
     * it.
     */
    private void executeToMakeOrderPaymentRequest(final List<NameValuePair> outerParams)
    {

        try
        {

            // With no network the alert shows and no request is made.
            if (AppUtils.isNetworkAvailable(ProductDetailSearch_Activity.this))
            {
                AsyncTask<Void, Void, String > task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        AppUtils.showProgressDialog(ProductDetailSearch_Activity.this);
                    }

                    @Override
                    protected String doInBackground( Void... params) {

                        String result = "";
                        try
                        {
                            // Any failure leaves result empty, so parsing it in onPostExecute
                            // throws and shows the exception dialog.
                            result = AppUtils.callWebServiceWithMultiParam( ProductDetailSearch_Activity.this, outerParams, QueryUtils.methodToAddOrder,TAG );

                        }catch( Exception e )
                        {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    protected void onPostExecute( String response ) {

                        try
                        {
                            AppUtils.dismissProgressDialog();

                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("Status").equalsIgnoreCase("True"))
                            {
                                Intent intent = new Intent(ProductDetailSearch_Activity.this , ThanksScreen_Activity.class);
                                intent.putExtra("orderDetails", ""+jObj.toString());
                                startActivity(intent);
                                finish();

                            }else
                                AppUtils.alertDialogWithFinish( ProductDetailSearch_Activity.this, jObj.getString("Message") );

                        }catch( Exception e )
                        {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog( ProductDetailSearch_Activity.this );
                        }
                    }
                };
                task.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );

            }else
            {
                AppUtils.alertDialog(ProductDetailSearch_Activity.this, getResources().getString(R.string.txt_networkAlert));
            }

        }catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.showExceptionDialog(this);
        }
    }


}
