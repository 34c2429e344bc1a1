/*
 * Fills row_promo rows from a list of Movement objects with a gift icon, the note text, a value
 * and the end date. The value is a percentage when the movement carries a discount. Otherwise it
 * is a formatted credit followed by the currency stored under "valuta".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The promotions: one row per movement with its text, its discount (or the credit it gives) and
 * the day it ends.
 */
public class PromosAdapter extends RecyclerView.Adapter<PromosAdapter.PromoViewHolder> {

    public Context context;
    public ArrayList<Movement> promos;
    /**
     * Shows two decimal places with grouping, and the separators follow the default locale: 1234.5
     * prints as 1,234.50 in an English locale.
     */
    public DecimalFormat priceFormat = new DecimalFormat("#,##0.00");

    public PromosAdapter(Context context, ArrayList<Movement> promos) {
        this.context = context;
        this.promos = promos;
    }

    public class PromoViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView promoText, valueText, dateText;

        public PromoViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivPromo);
            promoText = itemView.findViewById(R.id.tvPromo);
            valueText = itemView.findViewById(R.id.tvPromoValue);
            dateText = itemView.findViewById(R.id.tvPromoDate);
        }
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PromoViewHolder(LayoutInflater.from(context).inflate(R.layout.row_promo, parent, false));
    }

    @Override
    public void onBindViewHolder(PromoViewHolder holder, int position) {
        Movement m = promos.get(position);
        Glide.with(context).load(R.drawable.ic_gift_mov).into(holder.icon);
        holder.promoText.setText(m.getNota());
        // Any nonzero discount takes precedence, so 15 shows "- 15%". Only a zero discount falls
        // through to the credit.
        if (m.getSconto() != 0) {
            holder.valueText.setText("- " + m.getSconto() + "%");
        } else {
            // Read from the app's preferences on every bind, with € when the key is unset. A
            // credit of 5 then shows "+ 5.00€".
            String currency = ((MyApplication) context.getApplicationContext()).getPrefs().getString("valuta", "€");
            holder.valueText.setText("+ " + priceFormat.format(m.getLrdacc()) + currency);
        }
        holder.dateText.setText(m.getDatafin());
    }

    @Override
    public int getItemCount() {
        return promos.size();
    }
}
