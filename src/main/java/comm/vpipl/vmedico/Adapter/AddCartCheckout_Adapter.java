/*
 * Lists the shared order list AppController.selectedProductsListAddOrder as cart rows, where the
 * user can raise or lower each product's quantity or delete a product. The adapter keeps no copy
 * of the data: count, items and row text are read from that static list on every call, so changes
 * made anywhere show after notifyDataSetChanged. The plus and minus controls change the product
 * object held in their view tag in place. The delete icon holds the row position and removes that
 * index from the list. When the last product goes, the context is cast to AddCartCheckOut_Activity
 * to show its empty cart, so the adapter must be built with that activity.
 */
package comm.vpipl.vmedico.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.vpipl.vmedico.AddCartCheckOut_Activity;
import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;
import comm.vpipl.vmedico.model.ProductsListSearch;

public class AddCartCheckout_Adapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater = null;
    private String TAG = AddCartCheckout_Adapter.class.getSimpleName();

    public AddCartCheckout_Adapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The size is logged only when AppUtils.showLogs is set.
        if (AppUtils.showLogs)
            Log.e(TAG," AppController.selectedProductsListAddOrder.size..."+ AppController.selectedProductsListAddOrder.size());
    }

    @Override
    public int getCount() {
        // Read live from the shared list, so a removal in deleteProduct changes the count at once.
        return AppController.selectedProductsListAddOrder.size();
    }
    @Override
    public Object getItem(int position) {
        return AppController.selectedProductsListAddOrder.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id shifts after any deletion above it.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        try {
            // Listeners are attached once, when a row is inflated. They find their target through
            // the view tag set on each bind, so a recycled row acts on whichever product it now
            // shows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.cartproductlist_adapter, parent, false);
                holder = new Holder();
                holder.layout_normalProduct = (LinearLayout) convertView
                        .findViewById(R.id.layout_normalProduct);
                holder.txt_productName = (TextView) convertView
                        .findViewById(R.id.txt_productName);
                holder.img_delete = (ImageView) convertView
                        .findViewById(R.id.img_delete);
                holder.txt_productPlus = (TextView) convertView
                        .findViewById(R.id.txt_productPlus);
                holder.txt_productValue = (TextView) convertView
                        .findViewById(R.id.txt_productValue);
                holder.txt_productMinus = (TextView) convertView
                        .findViewById(R.id.txt_productMinus);
                holder.txt_companyName = (TextView)convertView
                        .findViewById(R.id.txt_companyName);
                holder.img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is the Integer position set at the end of the bind below.
                        deleteProduct((Integer) v.getTag());
                    }
                });
                holder.txt_productMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsListSearch listSearch = (ProductsListSearch)v.getTag();
                        // Quantity is kept as text, so it is parsed, changed and written back as
                        // text.
                        int noOfProduct=Integer.parseInt(listSearch.getQty()) ;
                        // The lower bound is 1: "3" becomes "2", but "1" stays "1". Only the
                        // delete control removes a product.
                        if(noOfProduct>1){
                            noOfProduct--;
                        }
                        listSearch.setQty(""+noOfProduct);
                        listSearch.getProductID();
                        // Rebinding every row makes txt_productValue show the new quantity.
                        notifyDataSetChanged();
                    }
                });
                holder.txt_productPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductsListSearch listSearch = (ProductsListSearch)v.getTag();
                        int noOfProduct=Integer.parseInt(listSearch.getQty()) ;
                        // There is no upper bound here: "9" simply becomes "10".
                        noOfProduct++;
                        listSearch.setQty(""+noOfProduct);
                        listSearch.getProductID();
                        notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.layout_normalProduct.setVisibility(View.VISIBLE);
            holder.txt_productName.setText(AppController.selectedProductsListAddOrder.get(position).getProductName());
            holder.txt_companyName.setText("("+AppController.selectedProductsListAddOrder.get(position).getManufacturerName()+")");
            holder.txt_productValue.setText(AppController.selectedProductsListAddOrder.get(position).getQty());
            // The three quantity views are tagged with the product object itself, not with its
            // index.
            holder.txt_productValue.setTag(AppController.selectedProductsListAddOrder.get(position));
            holder.txt_productPlus.setTag(AppController.selectedProductsListAddOrder.get(position));
            holder.txt_productMinus.setTag(AppController.selectedProductsListAddOrder.get(position));
            // The delete icon is tagged with the index instead, which deleteProduct removes by.
            holder.img_delete.setTag(position);
        } catch (Exception e) {
            // Any binding failure is logged and shown in a dialog, and the view is returned as it
            // stands.
            e.printStackTrace();
            AppUtils.showExceptionDialog(context);
        }
        return convertView;
    }

    private void deleteProduct(int position) {
        try {
            if (AppUtils.showLogs)
                Log.e(TAG, "holder.img_delete called..." + position);
            // The argument is an int, so List.remove(int) removes by index, not by object.
            AppController.selectedProductsListAddOrder.remove(position);
            // While items remain the rows are refreshed. At zero, the activity switches to its
            // empty cart view instead.
            if(AppController.selectedProductsListAddOrder.size()>0){
            notifyDataSetChanged();
            }else{
                ((AddCartCheckOut_Activity) context).showEmptyCart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches each row's views, looked up once when the row is inflated and reused when the row is
     * recycled.
     */
    private static class Holder {
        LinearLayout layout_normalProduct;
        TextView txt_productName, txt_productPrice, txt_productWeight,
                txt_productBV,txt_productTotalBV, txt_productTotalPrice,
                txt_packageName, txt_packagePrice, txt_packageBV,
                txt_productPlus, txt_productValue, txt_productMinus;
        ImageView img_delete, imageView_product;
        TextView txt_companyName;
    }
}
