/*
 * Binds each saved payment method to a row_payment row: its name, its number and, when the method
 * has a URL, its type image loaded by Glide. selectedPosition is the only state the rows share.
 * setSelectedPosition or a tap changes it, and a full rebind then repaints every row. Only the row
 * whose position equals it gets the dark style.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.account.AccountActivity;
import com.fentetro.fentetro.classes.Payment;

import java.util.ArrayList;

/**
 * The saved payment methods of the automatic recharge. A tap marks the row and hands its method
 * to the listener; a long press asks to delete the method.
 */
public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentHolder> {

    /**
     * Called after the tapped row has been marked and the whole list has been asked to redraw.
     */
    public interface OnPaymentSelectedListener {
        void onPaymentSelected(Payment payment);
    }

    public Context context;
    public ArrayList<Payment> payments;
    public OnPaymentSelectedListener listener;
    /**
     * -1 means no row is marked, and any value that matches no position leaves every row gray.
     */
    public int selectedPosition = -1;

    public PaymentAdapter(Context context, ArrayList<Payment> payments, OnPaymentSelectedListener listener) {
        this.context = context;
        this.payments = payments;
        this.listener = listener;
    }

    /**
     * Does not redraw by itself, so the caller must notify the adapter before the change shows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }

    @Override
    public PaymentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_payment, viewGroup, false);
        return new PaymentHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentHolder holder, final int position) {
        final Payment payment = payments.get(position);
        holder.nameText.setText(payment.getName());
        holder.numberText.setText(payment.getNumber());
        // A null or blank URL clears the image view, so a recycled row does not keep the picture
        // of the row it showed before.
        if (payment.getUrl() != null && !payment.getUrl().trim().isEmpty()) {
            Glide.with(context).load(payment.getUrl()).into(holder.typeImage);
        } else {
            Glide.with(context).clear(holder.typeImage);
        }

        // Both branches set the background and both text colors because a recycled holder may
        // arrive in either style.
        if (selectedPosition == position) {
            holder.itemView.setBackgroundResource(FormatUtils.getAttrResourceId(context, R.attr.attr_btn_radius_col_dark));
            holder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            holder.numberText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.btn_radius);
            holder.nameText.setTextColor(Color.GRAY);
            holder.numberText.setTextColor(Color.GRAY);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. The full rebind that
                // follows turns the previously marked row gray and darkens this one.
                selectedPosition = position;
                notifyDataSetChanged();
                listener.onPaymentSelected(payment);
            }
        });
        // Returning true consumes the long press, so the tap listener does not also fire. The cast
        // requires the adapter to have been built with an AccountActivity as its context.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((AccountActivity) context).confirmDelete(payment);
                return true;
            }
        });
    }

    public static class PaymentHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView numberText;
        public ImageView typeImage;

        public PaymentHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            numberText = view.findViewById(R.id.textViewNumber);
            typeImage = view.findViewById(R.id.imageViewType);
        }
    }
}
