/*
 * Shows an order's line items in a RecyclerView. Each item is a map of strings read by the keys
 * "ProductName", "Netamount", "Qty" and "Size". The constructor stores the given list in a static
 * field, so every instance reads whichever list was passed last.
 */
package comm.vpipl.vmedico.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.vpipl.vmedico.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class CancelOrderDetailList_Adapter extends RecyclerView.Adapter<CancelOrderDetailList_Adapter.MyViewHolder> {
    /**
     * Static, so it is shared by every instance, and each new adapter replaces it.
     */
    public static ArrayList<HashMap<String, String>> ordersList = null;
    LayoutInflater inflater = null;
    String TAG = CancelOrderDetailList_Adapter.class.getSimpleName();
    private Context context;
    public CancelOrderDetailList_Adapter(Context context, ArrayList<HashMap<String, String>> orderList) {
        ordersList=orderList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }
    @Override
    public CancelOrderDetailList_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached; the RecyclerView
        // attaches it.
        return new CancelOrderDetailList_Adapter.MyViewHolder(inflater.inflate(R.layout.cancel_order_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final CancelOrderDetailList_Adapter.MyViewHolder holder, final int position) {
        try {
            // capitalizeFully lowercases a value and then capitalises each word, so "PARA TAB"
            // shows as "Para Tab".
            holder.txt_productName.setText(WordUtils.capitalizeFully(ordersList.get(position).get("ProductName")));
            // Amount and quantity go through Html.fromHtml, so HTML entities in the stored strings
            // render as characters.
            holder.txt_productAmount.setText("Price : ₹ " +Html.fromHtml(ordersList.get(position).get("Netamount")));
            holder.txt_productQty.setText("Qty : " + Html.fromHtml(ordersList.get(position).get("Qty")));
            holder.txt_productSize.setText("Size : " + WordUtils.capitalizeFully(ordersList.get(position).get("Size")));
        } catch (Exception e) {
            // Errors are only logged, so a reused row keeps its earlier text.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return ordersList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_productName, txt_productAmount,txt_productQty,txt_productSize;
        ImageView imageView_product;

        public MyViewHolder(View view) {
            super(view);
            txt_productName = (TextView) view
                    .findViewById(R.id.txt_productName);
            txt_productAmount = (TextView) view
                    .findViewById(R.id.txt_productAmount);
            txt_productQty = (TextView) view
                    .findViewById(R.id.txt_productQty);
            txt_productSize = (TextView) view
                    .findViewById(R.id.txt_productSize);
            imageView_product = (ImageView) view
                    .findViewById(R.id.imageView_product);

        }
    }
}
