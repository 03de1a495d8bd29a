/*
 * Shows the cart held in the shared list AppController.selectedProductsListAddOrder and turns it
 * into an order request. onCreate picks the product-list layout or the empty layout from that
 * list's size. The checkout button needs three things before it opens a confirmation dialog: the
 * user is logged in, the cart is not empty, and a special requirement has been given. Confirming
 * builds the JSON form fields in startPaymentRequest, which hands them to
 * executeToMakeOrderPaymentRequest to post on a background thread. A successful reply clears the
 * shared list and opens the thanks screen with that reply.
 */
package comm.vpipl.vmedico;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import comm.vpipl.vmedico.Adapter.AddCartCheckout_Adapter;
import comm.vpipl.vmedico.Shopping.ThanksScreen_Activity;
import comm.vpipl.vmedico.Shopping.WholeSellerList_Activity;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.QueryUtils;
import comm.vpipl.vmedico.WebServiceFiles.Utils.SPUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddCartCheckOut_Activity extends AppCompatActivity {

    /**
     * Passed as the tag argument with the order web-service call.
     */
    private String TAG = "AddCartCheckOut_Activity";
    private TextView txt_totalRs, txt_total;
    private LinearLayout layout_noData;
    private FrameLayout layout_cartProductList;
    private ListView list_cartProducts;
    private Button btn_checkout, btn_startShopping;

    /**
     * Starts empty and is refreshed from the launching intent's "str_spe_req" extra only when
     * checkout is clicked. With no extras it stays "", so checkout shows the must-fill alert. Its
     * value is sent as Remarks in the order header and in every detail row.
     */
    String string_spe_req = "";

    private AddCartCheckout_Adapter adapter;

    /**
     * Called by the cart adapter too. It only works after onCreate has assigned the views; any
     * exception is printed and ignored.
     */
    public void showEmptyCart() {
        try {
            layout_cartProductList.setVisibility(View.GONE);
            list_cartProducts.setVisibility(View.GONE);
            layout_noData.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    ImageView img_menu, img_nav_back, img_user;

    /**
     * Binds the view with id img_menu as the back control. Tapping it only finishes this activity.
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
        setContentView(R.layout.addcartcheckout_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Any failure while binding views or listeners lands in the catch, which prints it and
        // shows the exception dialog.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_reg);
            setSupportActionBar(toolbar);
            // Blanks the action bar title.
            getSupportActionBar().setTitle("");
            SetupToolbar();

            txt_totalRs = (TextView) findViewById(R.id.txt_totalRs);
            txt_total = (TextView) findViewById(R.id.txt_total);

            layout_cartProductList = (FrameLayout) findViewById(R.id.layout_cartProductList);
            layout_noData = (LinearLayout) findViewById(R.id.layout_noData);
            list_cartProducts = (ListView) findViewById(R.id.list_cartProducts);

            btn_checkout = (Button) findViewById(R.id.btn_checkout);
            btn_startShopping = (Button) findViewById(R.id.btn_startShopping);

            btn_startShopping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes this screen first, then starts the seller list with NEW_TASK,
                    // CLEAR_TOP and CLEAR_TASK. The existing task is cleared and the seller list
                    // becomes its root, so back from there does not come back to the cart.
                    finish();
                    Intent intent = new Intent(AddCartCheckOut_Activity.this, WholeSellerList_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });

            btn_checkout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Checks run in a fixed order. Not logged in opens the login screen. Logged in
                    // with an empty cart shows "Product Not Found!". A non-empty cart with an
                    // empty requirement shows the must-fill alert. Only when all three pass is the
                    // confirmation dialog shown. The case-insensitive compare with "" amounts to
                    // an emptiness test.
                    if (AppController.getSpIsLogin().getBoolean(SPUtils.IS_LOGIN, false)) {
                        // The extra is re-read on every click, so the value comes from the intent
                        // that started this activity.
                        if (getIntent().getExtras() != null) {
                            string_spe_req = getIntent().getExtras().getString("str_spe_req");
                        }
                        if (AppController.selectedProductsListAddOrder.size() > 0) {
                            if (!string_spe_req.equalsIgnoreCase("")) {
                                showPaymentConfirmationDialog();
                            } else {
                                AppUtils.alertDialog(AddCartCheckOut_Activity.this, "Special requirement Must Fill");
                            }

                        } else {
                            AppUtils.alertDialog(AddCartCheckOut_Activity.this, "Product Not Found!");
                        }
                    } else {
                        startActivity(new Intent(AddCartCheckOut_Activity.this, Login_Activity.class));
                    }
                }
            });

            // The shared list's size at creation decides which layout appears first.
            if (AppController.selectedProductsListAddOrder.size() > 0) {
                setProductSelectedCartList();
            } else {
                showEmptyCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(AddCartCheckOut_Activity.this);
        }
    }


        /**
         * Attaches a fresh adapter and reveals the list. The size is checked again here, so
         * calling this on an empty list falls back to showEmptyCart.
         */
        private void setProductSelectedCartList() {
        try {
            if (AppController.selectedProductsListAddOrder.size() > 0) {
                // The adapter receives only the activity, not the list.
                adapter = new AddCartCheckout_Adapter(AddCartCheckOut_Activity.this);
                list_cartProducts.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                layout_cartProductList.setVisibility(View.VISIBLE);
                list_cartProducts.setVisibility(View.VISIBLE);
                layout_noData.setVisibility(View.GONE);

                // The item click listener does nothing, so taps on rows have no effect here.
                list_cartProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    }
                });
                // Sets the same three visibilities that were just set above.
                showCartData();
            } else {
                showEmptyCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The visibility counterpart of showEmptyCart: both list layers visible, the empty-state
     * layout hidden.
     */
    private void showCartData() {
        try {
            layout_cartProductList.setVisibility(View.VISIBLE);
            list_cartProducts.setVisibility(View.VISIBLE);
            layout_noData.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared cart list itself, not only the screen, then switches to the empty layout.
     */
    private void cartClearAll() {
        try {
            AppController.selectedProductsListAddOrder.clear();
            showEmptyCart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before any request is sent. Back presses cannot dismiss the dialog, so
     * the user must pick Confirm or Cancel. Cancel only closes it and leaves the cart as it was.
     */
    public void showPaymentConfirmationDialog() {
        try {
            final Dialog dialog = AppUtils.createDialog(AddCartCheckOut_Activity.this, false);
            dialog.setCancelable(false);

            TextView txt_DialogTitle = (TextView) dialog.findViewById(R.id.txt_DialogTitle);
            txt_DialogTitle.setText(Html.fromHtml("Are you confirm to place an Order. Please click on Confirm to proceed ahead."));

            TextView txt_submit = (TextView) dialog.findViewById(R.id.txt_submit);
            txt_submit.setText("Confirm");
            txt_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog is dismissed before the order is built, so it does not stay
                        // on screen during building and sending.
                        dialog.dismiss();
                        startPaymentRequest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
            txt_cancel.setText("Cancel");
            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
     * Parses each item's Qty as an int, adds them up and returns the total as a string; quantities
     * "2" and "3" give "5". A parse failure stops the loop and returns the sum so far, so "2" then
     * "x" gives "2". An empty cart gives "0".
     */
    public String calculateSelectedProductTotalQty() {
        int totalQty = 0;
        try {
            for (int i = 0; i < AppController.selectedProductsListAddOrder.size(); i++) {
                totalQty += Integer.parseInt(AppController.selectedProductsListAddOrder.get(i).getQty());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalQty + "";
    }

    /**
     * Adds up each item's Free value the same way. A parse failure likewise returns the partial
     * sum.
     */
    public String calculateSelectedProductTotalFreeQty() {
        int totalFreeQty = 0;
        try {
            for (int i = 0; i < AppController.selectedProductsListAddOrder.size(); i++) {
                totalFreeQty += Integer.parseInt(AppController.selectedProductsListAddOrder.get(i).getFree());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalFreeQty + "";
    }

    /**
     * Builds two form fields. "Order" is an array holding one header object, and "OrderDetails"
     * holds one object per cart item. Commas in every value become spaces. Any exception,
     * including get(0) on an empty cart, shows the exception dialog and no request is sent.
     */
    private void startPaymentRequest() {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            final JSONArray orderArray = new JSONArray();
            final JSONArray orderDetailsArray = new JSONArray();

            // Header values come from the saved user profile, each "" when absent. OrderAmount and
            // Item are fixed at "0" and "1" whatever the cart holds.
            JSONObject orderObject = new JSONObject();
            orderObject.put("Name", AppController.getSpUserInfo().getString(SPUtils.USER_FIRST_NAME, "").trim().replace(",", " "));
            orderObject.put("Address1", "" + AppController.getSpUserInfo().getString(SPUtils.USER_ADDRESS, "").trim().replace(",", " "));
            orderObject.put("Address2", "");
            orderObject.put("StateID", AppController.getSpUserInfo().getString(SPUtils.USER_STATE_CODE, "").trim().replace(",", " "));
            orderObject.put("OrderAmount", "0");
            orderObject.put("Item", "1");
            orderObject.put("TotalQty", calculateSelectedProductTotalQty().trim().replace(",", " "));
            // HostIp carries the telephony device id (the ANDROID_ID where the phone gives none),
            // not a network address.
            orderObject.put("HostIp", "" + AppUtils.getDeviceId(this).trim().replace(",", " "));
            orderObject.put("Remarks", "" + string_spe_req);
            // Packing, WID and WholeSaleName in the header come from the first cart item only.
            orderObject.put("Packing", "" + AppController.selectedProductsListAddOrder.get(0).getPacking().trim().replace(",", " "));
            orderObject.put("City", "" + AppController.getSpUserInfo().getString(SPUtils.USER_CITY, "").trim().replace(",", " "));
            orderObject.put("PinCode", "" + AppController.getSpUserInfo().getString(SPUtils.USER_PINCODE, "").trim().replace(",", " "));
            orderObject.put("MobileNo", AppController.getSpUserInfo().getString(SPUtils.USER_MOBILE_NO, "").trim().replace(",", " "));
            orderObject.put("Email", "" + AppController.getSpUserInfo().getString(SPUtils.USER_EMAIL, "").trim().replace(",", " "));
            orderObject.put("FormNo", AppController.getSpUserInfo().getString(SPUtils.USER_RETAILER_ID, "").trim().replace(",", " "));
            orderObject.put("WID", AppController.selectedProductsListAddOrder.get(0).getWholeSaleID().trim().replace(",", " "));
            orderObject.put("WholeSaleName", AppController.selectedProductsListAddOrder.get(0).getWholeSaleName().trim().replace(",", " "));
            orderObject.put("TotalFreeQty", calculateSelectedProductTotalFreeQty().trim().replace(",", " "));
            orderArray.put(orderObject);

            // Builds one detail object per cart item, in list order.
            for (int i = 0; i < AppController.selectedProductsListAddOrder.size(); i++) {
                JSONObject orderDetailObject = new JSONObject();
                orderDetailObject.put("Productid", AppController.selectedProductsListAddOrder.get(i).getProductID().trim().replace(",", " "));
                orderDetailObject.put("ProductCode", AppController.selectedProductsListAddOrder.get(i).getProductCode().trim().replace(",", " "));
                orderDetailObject.put("ProductName", AppController.selectedProductsListAddOrder.get(i).getProductName().trim().replace(",", " "));
                orderDetailObject.put("Qty", AppController.selectedProductsListAddOrder.get(i).getQty().trim().replace(",", " "));
                // The Price sent is the item's DP value.
                orderDetailObject.put("Price", AppController.selectedProductsListAddOrder.get(i).getDP().trim().replace(",", " "));
                // DP times Qty to the paisa, so DP "12.50" and Qty "3" are sent as "37.50". Unlike
                // Price and Qty, these values are parsed without trimming or comma replacement.
                BigDecimal total=new BigDecimal(AppController.selectedProductsListAddOrder.get(i).getDP()).multiply(new BigDecimal(AppController.selectedProductsListAddOrder.get(i).getQty()));
                orderDetailObject.put("TotalAmount", ""+ total);
                if ("".contains(getResources().getString(R.string.productImageURL))) {
                    orderDetailObject.put("ImageUrl", "" + "".replace(getResources().getString(R.string.productImageURL), ""));
                } else {
                    orderDetailObject.put("ImageUrl", "" + "" + "");
                }
                orderDetailObject.put("Packing", AppController.selectedProductsListAddOrder.get(i).getPacking().trim().replace(",", " "));
                orderDetailObject.put("Remarks", "" + string_spe_req);
                orderDetailObject.put("MfgCompID", AppController.selectedProductsListAddOrder.get(i).getMfgCompID().trim().replace(",", " "));
                orderDetailObject.put("MfgCOmpName", AppController.selectedProductsListAddOrder.get(i).getManufacturerName().trim().replace(",", " "));
                orderDetailObject.put("FreeQty", AppController.selectedProductsListAddOrder.get(i).getFree().trim().replace(",", " "));
                orderDetailsArray.put(orderDetailObject);
            }
            // Both arrays travel as JSON text inside ordinary form fields. The header array has
            // exactly one element.
            params.add(new BasicNameValuePair("Order", orderArray.toString()));
            params.add(new BasicNameValuePair("OrderDetails", "" + orderDetailsArray.toString()));

            executeToMakeOrderPaymentRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(AddCartCheckOut_Activity.this);
        }
    }

    /**
     * Runs the post on the thread pool executor, so it can run alongside other AsyncTasks. With no
     * network, the network alert is shown and nothing is posted.
     */
    private void executeToMakeOrderPaymentRequest(final List<NameValuePair> postParameters) {
        try {
            if (AppUtils.isNetworkAvailable(AddCartCheckOut_Activity.this)) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        AppUtils.showProgressDialog(AddCartCheckOut_Activity.this);
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        // Stays "" if the call throws. onPostExecute then fails to parse "" as
                        // JSON and shows the exception dialog.
                        String paymentJsonObject = "";
                        try {
                            paymentJsonObject = AppUtils.
                                    callWebServiceWithMultiParam(AddCartCheckOut_Activity.this, postParameters, QueryUtils.methodToAddOrder, TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return paymentJsonObject;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        try {
                            // The progress dialog is closed before parsing, so it goes away on
                            // success and on failure alike.
                            AppUtils.dismissProgressDialog();
                            JSONObject jsonObject = new JSONObject(result);
                            // Status is compared case-insensitively with "True". Any other value
                            // takes the branch that shows Message through alertDialogWithFinish.
                            if (jsonObject.getString("Status").equalsIgnoreCase("True")) {
                                // The cart is cleared only once the reply reports success. The
                                // whole reply is then passed on as the "orderDetails" extra, and
                                // this screen finishes so it leaves the back stack.
                                AppController.selectedProductsListAddOrder.clear();
                                Intent ij = new Intent(AddCartCheckOut_Activity.this, ThanksScreen_Activity.class);
                                ij.putExtra("orderDetails", "" + jsonObject.toString());
                                startActivity(ij);
                                finish();
                            } else {
                                AppUtils.alertDialogWithFinish(AddCartCheckOut_Activity.this, jsonObject.getString("Message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showExceptionDialog(AddCartCheckOut_Activity.this);
                        }

                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                AppUtils.alertDialog(AddCartCheckOut_Activity.this, getResources().getString(R.string.txt_networkAlert));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(AddCartCheckOut_Activity.this);
        }
    }

}
