/*
 * Lists wholesellers in a RecyclerView, each row showing a name in title case and a pulsing image,
 * and opens the add-order screen for the tapped wholeseller, passing its WID and WSName as wsid
 * and wsname. onCreateViewHolder inflates a row, and MyViewHolder caches its views and owns the
 * row's animator. onBindViewHolder fills in the text, sets the click listener and replaces the
 * animator. The list is a static field, so every instance of this adapter shares it, and building
 * a new adapter swaps it for all of them.
 */
package comm.vpipl.vmedico.Adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.vpipl.vmedico.AddOrderMainActivity;
import comm.vpipl.vmedico.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.text.WordUtils;

public class WholeSellerList_Adapter extends RecyclerView.Adapter<WholeSellerList_Adapter.MyViewHolder> {

    LayoutInflater inflater = null;
    /**
     * The click listeners read this field at tap time, so they see the latest list assigned by any
     * instance.
     */
    public static ArrayList<HashMap<String, String>> wholesellerList;
    String TAG = "WholeSellerList_Adapter";
    private Context context;


    public WholeSellerList_Adapter(Context context_, ArrayList<HashMap<String, String>> wholesellerList_) {
        this.wholesellerList = wholesellerList_;
        inflater = (LayoutInflater) context_.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = context_;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.wholeseller_list_adapter, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // capitalizeFully lower-cases the rest of each word, so ACME PHARMA DISTRIBUTORS shows
            // as Acme Pharma Distributors.
            holder.txt_wholesellerName.setText(WordUtils.capitalizeFully(wholesellerList.get(position).get("WSName")));
            holder.ll_ws_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent goToAddOrderScreen = new Intent(context, AddOrderMainActivity.class);
                    // position is captured at bind time, so the row opens the entry that sat at
                    // that index when it was bound.
                    goToAddOrderScreen.putExtra("wsid", wholesellerList.get(position).get("WID"));
                    goToAddOrderScreen.putExtra("wsname", wholesellerList.get(position).get("WSName"));
                    context.startActivity(goToAddOrderScreen);
                }
            });
            // Fades the row image in and out, one second each way, while the row is on screen. A
            // rebound holder stops the animator of its previous bind.
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener (new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    holder.imageView_product.setAlpha ((float) animation.getAnimatedValue());
                }
            });
            animator.setDuration(1000);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // The old animator is cancelled before the holder takes the new one; otherwise both
            // would keep setting the same image's alpha.
            if (holder.animator != null)
                holder.animator.cancel();
            holder.animator = animator;
            animator.start();
        } catch (Exception e) {
            // A failure is only printed, so the row may keep the text and listener from its
            // previous bind.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return wholesellerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_wholesellerName;
        LinearLayout ll_ws_list;
        ImageView imageView_product;
        /**
         * Set in onBindViewHolder and null until the first bind, which is why the attach listener
         * below checks it.
         */
        ValueAnimator animator;
        public MyViewHolder(View view) {
            super(view);
            txt_wholesellerName = (TextView) view.findViewById(R.id.txt_wholesellerName);
            ll_ws_list = (LinearLayout) view.findViewById(R.id.ll_ws_list);
            imageView_product = (ImageView) view.findViewById(R.id.imageView_product);
            // The animator stops when the row leaves the window, as when the screen closes, and
            // starts again when the row comes back.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Reads the field when the event fires, so it acts on the animator from the
                    // latest bind.
                    if (animator != null)
                        animator.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (animator != null)
                        animator.cancel();
                }
            });

        }
    }
}
