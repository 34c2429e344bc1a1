/*
 * Feeds a RecyclerView of payment choices shown by BraintreeActivity. When payments is null it
 * shows one fixed row per gateway whose type flag in BraintreeActivity reads s or p; otherwise it
 * shows one swipeable row per saved Payment. getItemCount and getItemViewType walk the same flags
 * in the same order, so each position maps to a view type from 0 to 5, and onCreateViewHolder
 * inflates the matching layout and holder. onBindViewHolder fills each holder with a label, an
 * icon and a commission read from BraintreeActivity.selectedItem, and highlights the row whose
 * index equals the static selectedPosition. A tap records that index, rebinds every row and hands
 * control to the activity method that starts a gateway flow, confirms a saved payment or deletes
 * it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.Payment;
import com.fentetro.fentetro.payment.BraintreeActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * selectedPosition is static, so one highlighted index is shared by every instance of this adapter
 * and outlives any single instance. The value -1 means no row is highlighted, because positions
 * start at 0.
 */
public class PaymentMethodAdapter extends SwipeRecyclerAdapter<RecyclerView.ViewHolder> {

    //Variables
    public static int selectedPosition = -1;
    /**
     * Expected to be a BraintreeActivity: the bind code casts it directly to read app preferences
     * and theme attributes, while the click handlers check its type before casting.
     */
    public Context context;
    /**
     * Saved payment methods. Null switches the adapter to gateway rows, while an empty list yields
     * no rows at all.
     */
    public ArrayList<Payment> payments;


    //Constructor
    public PaymentMethodAdapter(Context context, ArrayList<Payment> payments) {
        this.context = context;
        this.payments = payments;
    }

    /**
     * Static accessor that the anonymous click listeners use to reach this adapter's context
     * through PaymentMethodAdapter.this.
     */
    public static Context getContext(PaymentMethodAdapter adapter) {
        return adapter.context;
    }

    /**
     * Counts one row per gateway whose lower-cased type flag is s or p, checking Braintree,
     * Satispay, Setefi, Paygate and Adyen. With flags S, empty, p, x and P the count is 3. When a
     * saved list is present, its size replaces all of the gateway rows.
     */
    @Override
    public int getItemCount() {
        // Return the size of your dataset (invoked by the layout manager)

        int count = 0;

        if (payments == null) {
            // Flags are lower-cased before the test, so S and s count the same.
            if (BraintreeActivity.braintreeType.toLowerCase().equals("s") || BraintreeActivity.braintreeType.toLowerCase().equals("p")) {
                count++;
            }
            if (BraintreeActivity.satispayType.toLowerCase().equals("s") || BraintreeActivity.satispayType.toLowerCase().equals("p")) {
                count++;
            }
            if (BraintreeActivity.setefiType.toLowerCase().equals("s") || BraintreeActivity.setefiType.toLowerCase().equals("p")) {
                count++;
            }
            if (BraintreeActivity.paygateType.toLowerCase().equals("s") || BraintreeActivity.paygateType.toLowerCase().equals("p")) {
                count++;
            }
            if (BraintreeActivity.adyenType.toLowerCase().equals("s") || BraintreeActivity.adyenType.toLowerCase().equals("p")) {
                count++;
            }
        } else {
            count = payments.size();
        }

        return count;
    }

    /**
     * Walks the flags in the same order as getItemCount. The first enabled gateway whose running
     * index equals position decides the type. View types are 0 PayPal, 1 saved card, 2 Satispay, 3
     * Setefi, 4 Paygate and 5 Adyen.
     */
    @Override
    public int getItemViewType(int position) {

        // Index that the next enabled gateway would occupy. With Braintree, Setefi and Adyen
        // enabled, position 0 gives 0, position 1 gives 3 and position 2 gives 5.
        int contador = 0;

        if (payments != null) {
            // With a saved list, every in-range position is a card row.
            if (position < payments.size()) {
                return 1;
            }
        } else {
            if (BraintreeActivity.braintreeType.toLowerCase().equals("s") || BraintreeActivity.braintreeType.toLowerCase().equals("p")) {
                if (position == contador)
                    return 0;
                contador++;
            }
            if (BraintreeActivity.satispayType.toLowerCase().equals("s") || BraintreeActivity.satispayType.toLowerCase().equals("p")) {
                if (position == contador)
                    return 2;
                contador++;
            }
            if (BraintreeActivity.setefiType.toLowerCase().equals("s") || BraintreeActivity.setefiType.toLowerCase().equals("p")) {
                if (position == contador)
                    return 3;
                contador++;
            }
            if (BraintreeActivity.paygateType.toLowerCase().equals("s") || BraintreeActivity.paygateType.toLowerCase().equals("p")) {
                if (position == contador)
                    return 4;
                contador++;
            }
            // Adyen is checked last, so contador needs no further increment here.
            if (BraintreeActivity.adyenType.toLowerCase().equals("s") || BraintreeActivity.adyenType.toLowerCase().equals("p")) {
                if (position == contador)
                    return 5;
            }
        }
        // Reached for positions past the end in either mode; it falls back to the card type.
        return 1;
    }

    /**
     * Dispatches on the holder's class. Each gateway branch returns after binding, so only card
     * holders reach the final block. The listeners capture the position that was current at bind
     * time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Binder of Setefi holder
        if (holder instanceof SetefiHolder) {

            final SetefiHolder setefiHolder = (SetefiHolder) holder;

            // A tap stores this row as selected and calls notifyDataSetChanged so every row
            // rebinds and the old highlight clears. If the context is the activity, it then starts
            // the Setefi flow, passing false.
            setefiHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).startSetefiFlow(false);
                    }
                }
            });

            //description
            if (((BraintreeActivity) context).getAppPreferences().getString("paypal_enable", "").equals("P") || ((BraintreeActivity) context).getAppPreferences().getString("paypal_enable", "").equals("S")) {
                // The custom label and card icon apply only when paypal_enable is exactly P or S
                // and des_setefi is not blank after trimming. This check is case-sensitive, unlike
                // the type flags, and otherwise the layout's own text and image stay.
                if (!((BraintreeActivity) context).getAppPreferences().getString("des_setefi", "").trim().equals("")) {
                    setefiHolder.nameText.setText(((BraintreeActivity) context).getAppPreferences().getString("des_setefi", "").trim());
                    setefiHolder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.bt_card_highlighted));
                }
            }


            //DEFAULT RESOURCES
            setefiHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {
                // compareTo is used instead of equals so a zero of any scale, such as 0.00, hides
                // the label. A non-zero value such as 1.50 with valuta € (also the default when
                // the preference is missing) shows as + 1.50€. With no selectedItem, the label's
                // visibility is left as it was.
                BigDecimal payPalCommision = BraintreeActivity.selectedItem.getSetefi();
                if (payPalCommision.compareTo(BigDecimal.ZERO) != 0) {
                    setefiHolder.commissionText.setVisibility(View.VISIBLE);
                    setefiHolder.commissionText.setText("+ " + payPalCommision + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    setefiHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //THEMES
            if (selectedPosition == position) {
                // The selected row takes its background from the attr_btn_radius_col_dark theme
                // attribute, and both texts use the theme's defaultWhiteText colour.
                setefiHolder.footerLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col_dark));

                setefiHolder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                setefiHolder.commissionText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            } else {
                // Unselected rows are reset to btn_radius with fixed colours because holders are
                // recycled. Without the reset, a holder reused from the highlighted position would
                // keep the dark background.
                setefiHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

                setefiHolder.nameText.setTextColor(Color.GRAY);
                setefiHolder.commissionText.setTextColor(Color.parseColor("#FFDD5555"));
            }
            return;
        }

        // Binder of Paygate holder
        if (holder instanceof PaygateHolder) {

            final PaygateHolder paygateHolder = (PaygateHolder) holder;

            // Same tap pattern as the Setefi row, ending in startPaygateFlow. This row has no
            // custom description or icon.
            paygateHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).startPaygateFlow();
                    }
                }
            });

            //DEFAULT RESOURCES
            paygateHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {
                // Uses the Paygate commission of the selected item, with the same zero test and
                // currency suffix as the other rows.
                BigDecimal payPalCommision = BraintreeActivity.selectedItem.getPaygate();
                if (payPalCommision.compareTo(BigDecimal.ZERO) != 0) {
                    paygateHolder.commissionText.setVisibility(View.VISIBLE);
                    paygateHolder.commissionText.setText("+ " + payPalCommision + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    paygateHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //THEMES
            if (selectedPosition == position) {
                paygateHolder.footerLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col_dark));

                paygateHolder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                paygateHolder.commissionText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            } else {
                paygateHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

                paygateHolder.nameText.setTextColor(Color.GRAY);
                paygateHolder.commissionText.setTextColor(Color.parseColor("#FFDD5555"));
            }
            return;
        }

        // Binder of Satispay holder
        if (holder instanceof SatispayHolder) {

            final SatispayHolder satispayHolder = (SatispayHolder) holder;

            // Marks this row selected and asks the activity to start the Satispay flow.
            satispayHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).startSatispayFlow();
                    }
                }
            });

            //DEFAULT RESOURCES
            satispayHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {
                // The Satispay commission is shown or hidden by the same zero test.
                BigDecimal payPalCommision = BraintreeActivity.selectedItem.getSatispay();
                if (payPalCommision.compareTo(BigDecimal.ZERO) != 0) {
                    satispayHolder.commissionText.setVisibility(View.VISIBLE);
                    satispayHolder.commissionText.setText("+ " + payPalCommision + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    satispayHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //THEMES
            if (selectedPosition == position) {
                satispayHolder.footerLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col_dark));

                satispayHolder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                satispayHolder.commissionText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            } else {
                satispayHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

                satispayHolder.nameText.setTextColor(Color.GRAY);
                satispayHolder.commissionText.setTextColor(Color.parseColor("#FFDD5555"));
            }
            return;
        }

        // Binder of paypal holder
        if (holder instanceof PaypalHolder) {

            final PaypalHolder paypalHolder = (PaypalHolder) holder;

            // Tapping the PayPal row starts the Braintree flow in the activity.
            paypalHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).startBraintreeFlow();
                    }
                }
            });

            // Uses the same paypal_enable gate as the Setefi row. A non-blank des_paypal replaces
            // the label, sets the PayPal icon and hides the commission, though the commission
            // block below can show it again.
            if (((BraintreeActivity) context).getAppPreferences().getString("paypal_enable", "").equals("P") || ((BraintreeActivity) context).getAppPreferences().getString("paypal_enable", "").equals("S")) {
                if (!((BraintreeActivity) context).getAppPreferences().getString("des_paypal", "").trim().equals("")) {
                    paypalHolder.nameText.setText(((BraintreeActivity) context).getAppPreferences().getString("des_paypal", "").trim());
                    paypalHolder.typeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.paypal));
                    paypalHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //DEFAULT RESOURCES
            paypalHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {

                BigDecimal payPalCommision;

                payPalCommision = BraintreeActivity.selectedItem.getPaypal();

                // When the label compares equal to the trimmed des_paypal text, the described
                // PayPal commission replaces the plain one. That happens after the override above
                // has set the text, or if the layout text already matches.
                if(paypalHolder.nameText.getText().equals(((BraintreeActivity) context).getAppPreferences().getString("des_paypal", "").trim())){
                    payPalCommision = BraintreeActivity.selectedItem.getPaypalDescribed();
                }

                if (payPalCommision.compareTo(BigDecimal.ZERO) != 0) {
                    paypalHolder.commissionText.setVisibility(View.VISIBLE);
                    paypalHolder.commissionText.setText("+ " + payPalCommision + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    paypalHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //THEMES
            if (selectedPosition == position) {
                paypalHolder.footerLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col_dark));

                paypalHolder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                paypalHolder.commissionText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            } else {
                paypalHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

                paypalHolder.nameText.setTextColor(Color.GRAY);
                paypalHolder.commissionText.setTextColor(Color.parseColor("#FFDD5555"));
            }
            return;
        }

        // Binder of Adyen holder
        if (holder instanceof AdyenHolder) {

            final AdyenHolder adyenHolder = (AdyenHolder) holder;

            // A tap marks the row selected and starts the Adyen flow.
            adyenHolder.footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).startAdyenFlow();
                    }
                }
            });

            //DEFAULT RESOURCES
            adyenHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {
                // The Adyen commission comes from the selected item and uses the same zero test.
                BigDecimal adyenCommission = BraintreeActivity.selectedItem.getAdyen();
                if (adyenCommission.compareTo(BigDecimal.ZERO) != 0) {
                    adyenHolder.commissionText.setVisibility(View.VISIBLE);
                    adyenHolder.commissionText.setText("+ " + adyenCommission + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    adyenHolder.commissionText.setVisibility(View.GONE);
                }
            }

            //THEMES
            if (selectedPosition == position) {
                // The Adyen selected style differs from the other gateway rows. It reads
                // attr_btn_radius_col instead of the dark variant and sets both texts to plain
                // white instead of a theme colour.
                adyenHolder.footerLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col));

                adyenHolder.nameText.setTextColor(Color.parseColor("#ffffff"));
                adyenHolder.commissionText.setTextColor(Color.parseColor("#ffffff"));
            } else {
                adyenHolder.footerLayout.setBackgroundResource(R.drawable.btn_radius);

                adyenHolder.nameText.setTextColor(Color.GRAY);
                adyenHolder.commissionText.setTextColor(Color.parseColor("#FFDD5555"));
            }
            return;
        }

        // Card rows rely on a non-null payments list, because the entry is fetched by position.
        if (holder instanceof CardHolder) {

            final Payment payment = payments.get(position);

            final CardHolder cardHolder = (CardHolder) holder;

            cardHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
            // The swipe listener is attached once per holder; the null check on swipeListener
            // keeps recycled holders from stacking listeners. On open it plays a Tada animation on
            // the delete view, lasting 500 ms after a 100 ms delay.
            if (cardHolder.swipeListener == null) cardHolder.swipeLayout.addSwipeListener(cardHolder.swipeListener = new SwipeListenerAdapter() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    YoYo.with(Techniques.Tada)
                            .duration(500)
                            .delay(100)
                            .playOn(layout.findViewById(R.id.delete));
                }
            });

            // The click goes on the card's surface view, not on the whole swipe layout. It selects
            // the row and asks the activity to confirm a fast payment with this saved entry.
            cardHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();

                    //Pass the gateway activity for the payment start
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).confirmFastPayment(payment);
                    }

                }
            });

            // Delete closes this row and then all open rows before asking the activity to delete
            // the stored entry, so no row stays swiped open while the list changes.
            cardHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemManager.closeItem(cardHolder.swipeLayout);
                    itemManager.closeAllItems();

                    //Ask the activity to confirm deleting this saved payment
                    if (getContext(PaymentMethodAdapter.this) instanceof BraintreeActivity) {
                        ((BraintreeActivity) getContext(PaymentMethodAdapter.this)).deleteVault(payment);
                    }
                }
            });

            cardHolder.nameText.setText(payment.getName());
            cardHolder.numberText.setText(payment.getNumber());

            // An expiry longer than three characters after trimming, with no / or -, gets a slash
            // four characters from the end. A value exactly four long gets it after two
            // characters, because length minus four would put it at the start. So 1225 becomes
            // 12/25, 122025 becomes 12/2025 and 12025 becomes 1/2025. Null, short or already
            // separated values are shown unchanged.
            String goodDate = payment.getExpire();

            if (goodDate != null) {
                if (goodDate.trim().length() > 3) {
                    if (!goodDate.contains("/") && !goodDate.contains("-")) {
                        if (goodDate.length() == 4) {
                            StringBuilder sb = new StringBuilder(goodDate);
                            sb.insert(2, "/");
                            goodDate = sb.toString();
                        } else {
                            StringBuilder sb = new StringBuilder(goodDate);
                            sb.insert(goodDate.length() - 4, "/");
                            goodDate = sb.toString();
                        }
                    }
                }
            }

            cardHolder.expireText.setText(goodDate);

            String typeUrl = payment.getUrl();
            // getName and getGw are lower-cased here, so both must be non-null for a card row.
            String type = payment.getName().toLowerCase();
            String gw = payment.getGw().toLowerCase();

            // Icon precedence runs from a non-blank URL on the payment, to brand words in the name
            // (master, maestro, visa, paypal, america), to the gateway name, with btn_refund as
            // the last resort. A name containing both visa and paypal gets the Visa icon, because
            // visa is tested first.
            if (typeUrl != null && !typeUrl.trim().isEmpty()) {
                Glide.with(context).load(typeUrl).into(cardHolder.typeImage);
            } else if (type.contains("master")) {
                Glide.with(context).load(R.drawable.mastercard).into(cardHolder.typeImage);
            } else if (type.contains("maestro")) {
                Glide.with(context).load(R.drawable.maestro).into(cardHolder.typeImage);
            } else if (type.contains("visa")) {
                Glide.with(context).load(R.drawable.visa).into(cardHolder.typeImage);
            } else if (type.contains("paypal")) {
                Glide.with(context).load(R.drawable.paypal).into(cardHolder.typeImage);
            } else if (type.contains("america")) {
                Glide.with(context).load(R.drawable.american_express).into(cardHolder.typeImage);
            } else if (gw.contains("setefi")) {
                Glide.with(context).load(R.drawable.setefi).into(cardHolder.typeImage);
            } else if (gw.contains("paygate")) {
                Glide.with(context).load(R.drawable.paygate).into(cardHolder.typeImage);
            } else {
                Glide.with(context).load(R.drawable.btn_refund).into(cardHolder.typeImage);
            }

            cardHolder.swipeLayout.setBackgroundResource(R.drawable.btn_radius);

            //Commision values.
            if (BraintreeActivity.selectedItem != null) {

                BigDecimal payPalCommision;

                // The commission follows the payment's gateway: Setefi and Paygate use their own
                // values, and any other gateway falls back to the PayPal commission.
                if (gw.contains("setefi")) {
                    payPalCommision = BraintreeActivity.selectedItem.getSetefi();
                } else if (gw.contains("paygate")) {
                    payPalCommision = BraintreeActivity.selectedItem.getPaygate();
                } else {
                    payPalCommision = BraintreeActivity.selectedItem.getPaypal();
                }

                if (payPalCommision.compareTo(BigDecimal.ZERO) != 0) {
                    cardHolder.commissionText.setVisibility(View.VISIBLE);
                    cardHolder.commissionText.setText("+ " + payPalCommision + ((BraintreeActivity) context).getAppPreferences().getString("valuta", "€"));
                }else {
                    cardHolder.commissionText.setVisibility(View.GONE);
                }

            }

            //THEMES
            if (selectedPosition == position) {
                // The highlight recolours name, number and expiry; the commission text keeps its
                // colour in both states.
                cardHolder.swipeLayout.setBackgroundResource(FormatUtils.getAttrResourceId((BraintreeActivity) context, R.attr.attr_btn_radius_col_dark));

                cardHolder.nameText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                cardHolder.numberText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
                cardHolder.expireText.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));
            } else {
                cardHolder.swipeLayout.setBackgroundResource(R.drawable.btn_radius);

                cardHolder.nameText.setTextColor(Color.GRAY);
                cardHolder.numberText.setTextColor(Color.GRAY);
                cardHolder.expireText.setTextColor(Color.GRAY);
            }

            // Hands the row view and its position to the inherited itemManager, the same object
            // the delete handler uses to close rows.
            itemManager.bindView(cardHolder.itemView, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type numbers match those returned by getItemViewType, and each maps to one layout and
        // one holder class.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recharge_method, viewGroup, false);
                return new PaypalHolder(view);

            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_payment, viewGroup, false);
                return new CardHolder(view);

            case 2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recharge_satispay, viewGroup, false);
                return new SatispayHolder(view);

            case 3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recharge_setefi, viewGroup, false);
                return new SetefiHolder(view);

            case 4:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recharge_paygate, viewGroup, false);
                return new PaygateHolder(view);

            case 5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recharge_adyen, viewGroup, false);
                return new AdyenHolder(view);
        }
        // Not reached for types 0 to 5, the only values that getItemViewType returns.
        return null;
    }

    /**
     * Every position reports R.id.swipe, the id under which CardHolder finds its SwipeLayout.
     */
    @Override
    public int getSwipeId(int position) {
        return R.id.swipe;
    }

    // Adapter saved card holder
    public static class CardHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView numberText;
        public TextView expireText;
        public ImageView typeImage;
        public TextView commissionText;
        public SwipeLayout swipeLayout;
        public Button deleteButton;
        /**
         * Starts null and is set on the first bind, which marks that this holder already has its
         * swipe listener.
         */
        public SwipeListenerAdapter swipeListener;

        //Constructor
        public CardHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so each bind reuses them instead of searching
            // the layout again.
            swipeLayout = itemView.findViewById(R.id.swipe);
            nameText = itemView.findViewById(R.id.textViewName);
            numberText = itemView.findViewById(R.id.textViewNumber);
            expireText = itemView.findViewById(R.id.textViewExpire);
            typeImage = itemView.findViewById(R.id.imageViewType);
            deleteButton = itemView.findViewById(R.id.delete);
            commissionText = itemView.findViewById(R.id.textViewCommision);
        }
    }

    // Adapter Paypal holder
    public class PaypalHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView commissionText;
        /**
         * PaypalHolder and SetefiHolder carry typeImage because their bind code can swap the icon.
         * The Paygate, Satispay and Adyen holders have no image field.
         */
        public ImageView typeImage;
        public LinearLayout footerLayout;

        //Constructor
        public PaypalHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            commissionText = view.findViewById(R.id.textViewCommision);
            // rlfooter is the clickable area that each gateway row highlights and resets.
            footerLayout = view.findViewById(R.id.rlfooter);
            typeImage = view.findViewById(R.id.imageViewType);
        }
    }

    // Adapter Setefi holder
    public class SetefiHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView commissionText;
        public ImageView typeImage;
        public LinearLayout footerLayout;

        //Constructor
        public SetefiHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            commissionText = view.findViewById(R.id.textViewCommision);
            footerLayout = view.findViewById(R.id.rlfooter);
            typeImage = view.findViewById(R.id.imageViewType);
        }
    }

    // Adapter Paygate holder
    public class PaygateHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView commissionText;
        /**
         * With no image field, the Paygate row keeps the icon set in its layout.
         */
        public LinearLayout footerLayout;

        //Constructor
        public PaygateHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            commissionText = view.findViewById(R.id.textViewCommision);
            footerLayout = view.findViewById(R.id.rlfooter);
        }
    }

    // Adapter Satispay holder
    public class SatispayHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView commissionText;
        /**
         * The Satispay row only needs its label, commission and clickable footer, since its bind
         * code changes nothing else.
         */
        public LinearLayout footerLayout;

        //Constructor
        public SatispayHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            commissionText = view.findViewById(R.id.textViewCommision);
            footerLayout = view.findViewById(R.id.rlfooter);
        }
    }

    // Adapter Adyen holder
    public class AdyenHolder extends RecyclerView.ViewHolder {

        //Variables
        public TextView nameText;
        public TextView commissionText;
        /**
         * The Adyen row holds the same three views as the Satispay row, and its bind code styles
         * them with plain white for selection.
         */
        public LinearLayout footerLayout;

        //Constructor
        public AdyenHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.textViewName);
            commissionText = view.findViewById(R.id.textViewCommision);
            footerLayout = view.findViewById(R.id.rlfooter);
        }
    }
}
