/*
 * Lists the shared AppController.selectedProductsListAddOrder as order rows, each with a serial
 * number, name, quantity, free quantity, manufacturer and a delete control. Every call reads the
 * static list live, so rows always match its current contents. Delete removes the row's index from
 * that list and refreshes the rows. Unlike the cart adapter, an emptied list just shows no rows.
 */
package comm.vpipl.vmedico.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppController;
import comm.vpipl.vmedico.WebServiceFiles.Utils.AppUtils;

public class CreateOrderAddProductList_Adapter extends BaseAdapter {
    LayoutInflater inflater = null;
    Context context;
    String TAG = "AddProductList_Adapter";

    public CreateOrderAddProductList_Adapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return AppController.selectedProductsListAddOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return AppController.selectedProductsListAddOrder.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        try {
            // The delete listener is attached once per inflated row. It reads the position from
            // the tag rebound on every bind, so a recycled row deletes the row it currently shows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.createorderproductlist_adapter, parent, false);
                holder = new Holder();
                holder.txt_serial = (TextView) convertView
                        .findViewById(R.id.txt_serial);
                holder.txt_productName = (TextView) convertView
                        .findViewById(R.id.txt_productName);
                holder.txt_delete = (TextView) convertView
                        .findViewById(R.id.txt_delete);
                holder.txt_productqty = (TextView) convertView
                        .findViewById(R.id.txt_productqty);
                holder.txt_productqtyfree = (TextView) convertView
                        .findViewById(R.id.txt_productqtyfree);
                holder.txt_companyName = (TextView) convertView
                        .findViewById(R.id.txt_companyName);
                holder.txt_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteProduct((Integer) v.getTag());
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The serial number is 1-based: position 0 shows "1", position 4 shows "5".
            holder.txt_serial.setText((position + 1) + "");
            holder.txt_productName.setText(AppController.selectedProductsListAddOrder.get(position).getProductName());
            // Concatenating "" hands setText text, whatever type the getter returns.
            holder.txt_productqty.setText(AppController.selectedProductsListAddOrder.get(position).getQty()+"");
            holder.txt_productqtyfree.setText(AppController.selectedProductsListAddOrder.get(position).getFree()+"");
            holder.txt_companyName.setText("("+AppController.selectedProductsListAddOrder.get(position).getManufacturerName()+")");
            // After a delete, notifyDataSetChanged rebinds every row, so later rows get tags and
            // serials one lower.
            holder.txt_delete.setTag(position);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showExceptionDialog(context);
        }
        return convertView;
    }

    /*----------------delete product-------*/
    private void deleteProduct(int position) {
        try {
            if (AppUtils.showLogs)
                Log.e(TAG, "holder.delete called..." + position);
            // The int argument makes List.remove remove by index.
            AppController.selectedProductsListAddOrder.remove(position);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /*------- views of one list row---*/
    private static class Holder {
        TextView txt_serial, txt_productName, txt_delete,txt_productqty,txt_companyName,txt_productqtyfree;
    }
}
