/*
 * Feeds a list view with product rows that can be narrowed by a name search, and opens a product
 * detail screen when a row's card is tapped. Two lists are kept: filterList holds every product,
 * and products holds the ones on show, which getCount, getItem and getView all read. A search goes
 * through the single CustomFilter from getFilter, which builds matches from filterList off the UI
 * thread; publishResults then swaps products and triggers a redraw. Each tap builds its intent
 * from products at tap time, so it reflects whatever filter is then in force.
 */
package comm.vpipl.vmedico.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import comm.vpipl.vmedico.R;
import comm.vpipl.vmedico.Shopping.ProductDetail_Activity;
import comm.vpipl.vmedico.model.MyModelClass;

import java.util.ArrayList;

public class TestSearchAdapter extends BaseAdapter  implements Filterable {
    Context context;
    ArrayList<MyModelClass> products;
    ArrayList<MyModelClass> filterList;
    /**
     * Created on the first getFilter call and reused after that, so repeated searches share one
     * filter.
     */
    CustomFilter filter;

    /**
     * Both fields start as the same list; products is what is shown, filterList stays the full
     * source that every filter pass searches.
     */
    public TestSearchAdapter(Context ctx, ArrayList<MyModelClass> list) {
        this.context = ctx;
        this.products = list;
        this.filterList = list;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Looks the item up again with indexOf, which compares by equals; if two entries are
        // equal, both rows get the index of the first.
        return products.indexOf(getItem(i));
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are reused: a recycled view skips inflation, and every text and listener below is
        // set again for the new position.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_test_search_main, null);
        }

        TextView prod_name = view.findViewById(R.id.txt_prod_name);
        TextView com_name = view.findViewById(R.id.txt_com_name);
        TextView wholeSaleName = view.findViewById(R.id.txt_WholeSaleName);
        CardView cardView = view.findViewById(R.id.cvcardview);

        // Name and packing are joined as name(packing); for example, Paracetamol with 10 TAB shows
        // as Paracetamol(10 TAB).
        prod_name.setText(products.get(pos).getProductName() + "(" + products.get(pos).getPacking() + ")");
        com_name.setText(products.get(pos).getManufacturerName());
        wholeSaleName.setText(products.get(pos).getWholeSalewidCity());

        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, ProductDetail_Activity.class);
                // Each extra is built by string concatenation, so numeric values arrive as text
                // and a null value arrives as the text null.
                intent.putExtra("str_prod_code", "" + products.get(pos).getProductCode());
                intent.putExtra("str_WholeSaleID", "" + products.get(pos).getWholeSaleID());
                intent.putExtra("str_WholeSaleName","" +  products.get(pos).getWholeSaleName());
                intent.putExtra("str_MfgCompID","" +  products.get(pos).getMfgCompID());
                intent.putExtra("str_ManufacturerName","" +  products.get(pos).getManufacturerName());
                intent.putExtra("str_ProductId", "" + products.get(pos).getProductId());
                intent.putExtra("str_ProductName","" +  products.get(pos).getProductName());
                intent.putExtra("str_Packing","" +  products.get(pos).getPacking());
                intent.putExtra("str_MRP", "" + products.get(pos).getMRP());
                intent.putExtra("str_DP","" +  products.get(pos).getDP());
                intent.putExtra("str_WholeSalewidCity","" +  products.get(pos).getWholeSalewidCity());
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty query skips the scan and restores the whole source list.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased, so the match ignores case: typing para becomes PARA,
                // which matches Paracetamol once it is read as PARACETAMOL.
                constraint = constraint.toString().toUpperCase();
                ArrayList<MyModelClass> filters = new ArrayList<>();
                // Always scans filterList, never products, so a shorter query after a longer one
                // can bring back items the longer one removed.
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getProductName().toUpperCase().contains(constraint)) {

                        // The matching item itself is kept, so its code, ids and prices reach the
                        // click handler.
                        filters.add(filterList.get(i));
                    }
                }
                results.count = filters.size();
                results.values = filters;

            } else {

                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, final FilterResults filterResults) {
            // Runs on the UI thread after performFiltering; swapping products changes getCount and
            // getView together before the refresh.
            products = (ArrayList<MyModelClass>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
