/*
 * Shows the lines of a placed order as a list, one row per map in orderDetailsList, reading the
 * product name, manufacturer, quantity, packing and free quantity by fixed keys. Rows are recycled
 * through a Holder stored as the view's tag, so the findViewById lookups run only when a row is
 * first inflated. Any exception while building a row is printed and reported through
 * AppUtils.showExceptionDialog instead of propagating.
 */
package comm.vpipl.vmedico.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ThanksOrderDetail_Adapter extends BaseAdapter {

    String TAG = "ThanksOrderDetail_Adapter";
    LayoutInflater inflater = null;
    Context context;
    /**
     * The constructor replaces this starting list with the caller's list, keeping a reference to
     * it, and getCount reads its size on each call.
     */
    public ArrayList<HashMap<String, String>> orderDetailsList = new ArrayList<HashMap<String, String>>();

    public ThanksOrderDetail_Adapter(Context context, ArrayList<HashMap<String, String>> orderList) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        orderDetailsList = orderList;
    }

    @Override
    public int getCount() {
        return orderDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderDetailsList.get(position);
    }

    /**
     * Caches one row's child views so that a recycled row can skip its lookups.
     */
    private static class Holder {
        ImageView imageView_product;
        TextView txt_productName;
        TextView txt_productPrice;
        TextView txt_productSize;
        TextView txt_productQty;
        TextView txt_productfreeQty;
        TextView txt_companyName;
        TextView txt_packingName;

    }

    // create a view for each list item
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Holder holder;

        try {
            if (convertView != null) {

                // A recycled row carries the Holder set in the branch below, so the tag is cast
                // back instead of searching the views again.
                holder = (Holder) view.getTag();

            } else {

                // Inflated against parent with attachToRoot false, so the layout params come from
                // the list while the list itself attaches the row.
                view = inflater.inflate(R.layout.thanks_orderdetail_adapter, parent, false);
                holder = new Holder();

                holder.imageView_product = (ImageView) view.findViewById(R.id.imageView_product);
                holder.txt_productName = (TextView) view.findViewById(R.id.txt_productName);
                holder.txt_productPrice = (TextView) view.findViewById(R.id.txt_productPrice);
                holder.txt_productQty = (TextView) view.findViewById(R.id.txt_productQty);
                holder.txt_productfreeQty = (TextView) view.findViewById(R.id.txt_productfreeQty);
                holder.txt_companyName = (TextView) view.findViewById(R.id.txt_companyName);
                holder.txt_packingName = (TextView) view.findViewById(R.id.txt_packingName);
                view.setTag(holder);

            }

            // A missing key yields null, which concatenation prints as the word null, giving for
            // example Qty : null.
            holder.txt_productName.setText("" + orderDetailsList.get(position).get("ProductName"));
            holder.txt_companyName.setText("(" + orderDetailsList.get(position).get("MfgCompName") + ")");
            holder.txt_productQty.setText("Qty : " + orderDetailsList.get(position).get("Quantity"));
            holder.txt_packingName.setText("Packing : " + orderDetailsList.get(position).get("Packing"));
            holder.txt_productfreeQty.setText("Free Qty : " + orderDetailsList.get(position).get("FreeQty"));


        } catch (Exception e) {
            e.printStackTrace();
            // The row keeps whatever text was set before the failure.
            AppUtils.showExceptionDialog(context);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow the order of the list.
        return position;
    }
}
