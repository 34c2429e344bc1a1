/*
 * RecyclerView adapter that shows each PaymentTotals amount followed by the stored currency. It
 * highlights the row at selectedPosition. A tap records the new position, rebinds every row so
 * only that one stays highlighted, and forwards the choice when the context is a
 * BraintreeActivity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.payment.BraintreeActivity;

import java.util.ArrayList;

/**
 * The row of recharge amounts. On the recharge screen a tap selects the amount there; elsewhere
 * the host handles taps itself and the tap only marks the row.
 */
public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountHolder> {

    public Context context;
    public ArrayList<PaymentTotals> amounts;
    /**
     * -1 means nothing is selected, since no position matches it.
     */
    public int selectedPosition = -1;

    public AmountAdapter(Context context, ArrayList<PaymentTotals> amounts) {
        this.context = context;
        this.amounts = amounts;
    }

    @Override
    public int getItemCount() {
        return amounts.size();
    }

    @Override
    public AmountHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_amount, viewGroup, false);
        return new AmountHolder(view);
    }

    @Override
    public void onBindViewHolder(AmountHolder holder, final int position) {
        final PaymentTotals item = amounts.get(position);
        // The "valuta" preference is appended after the amount, with "€" as the default, so 10
        // shows as "10€".
        String currency = ((MyApplication) context.getApplicationContext()).getPrefs().getString("valuta", "€");
        holder.amountText.setText(item.getAmount() + currency);

        // Both branches set the background and the text color, because a recycled holder would
        // otherwise keep the previous row's style.
        if (selectedPosition == position) {
            holder.amountText.setBackgroundResource(FormatUtils.getAttrResourceId(context, R.attr.attr_btn_radius_col_dark));
            holder.amountText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
        } else {
            holder.amountText.setBackgroundResource(R.drawable.btn_radius);
            holder.amountText.setTextColor(Color.GRAY);
        }

        holder.amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound.
                selectedPosition = position;
                // Rebinding every row clears the old highlight and draws the new one.
                notifyDataSetChanged();
                // Only a BraintreeActivity context gets the chosen position and item; other hosts
                // see just the highlight change.
                if (context instanceof BraintreeActivity) {
                    ((BraintreeActivity) context).selectAmount(position, item);
                }
            }
        });
    }

    public static class AmountHolder extends RecyclerView.ViewHolder {

        public TextView amountText;

        public AmountHolder(View view) {
            super(view);
            amountText = view.findViewById(R.id.textViewAmount);
        }
    }
}
