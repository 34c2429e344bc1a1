/*
 * Binds a list of Movement records to an expandable list in which every group row has one detail
 * child built from the same Movement. Both getGroupView and getChildView sort a movement by its
 * amounts into a credit case, a debit case or neither. From that case they pick a drawable by name
 * and set the label, signed amount, colour and rating. The child row also adds a generated
 * description and a location link that calls showInMaps. Timestamps go through parseDate and the
 * shared dateFormat, and the currency symbol is read from the application's preferences.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;

import com.fentetro.fentetro.MyApplication;
import com.fentetro.fentetro.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MovementsAdapter extends BaseExpandableListAdapter {

    public Context context;
    public List<Movement> movements;
    /**
     * Pattern for shown timestamps; dateFormat below is built from it once during construction, so
     * assigning a new pattern later does not change the output.
     */
    public String dateTimePattern = "dd MMMM - HH:mm";
    /**
     * Two decimals with grouping: 1234.5 prints as 1,234.50 under an English-style locale, and 0.5
     * prints as 0.50 because of the leading 0 digit.
     */
    public DecimalFormat priceFormat = new DecimalFormat("#,##0.00");
    public SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimePattern);

    /**
     * The list is stored as given, not copied, so group positions index straight into the caller's
     * list.
     */
    public MovementsAdapter(Context context, List<Movement> movements) {
        this.context = context;
        this.movements = movements;
    }

    /**
     * Expects an eight-digit date, a space and a six-digit time (yyyyMMdd HHmmss); on text that
     * does not match, it prints the stack trace and returns null.
     */
    public final Date parseDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault());
        Date dateObj = null;
        try {
            dateObj = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObj;

    }

    /**
     * Requires the application object to be a MyApplication; any other application class makes
     * this cast throw.
     */
    public final SharedPreferences getPreferences() {
        return ((MyApplication) context.getApplicationContext()).getPrefs();
    }

    /**
     * Glide loads the drawable resource id asynchronously and replaces any earlier load aimed at
     * the same recycled ImageView.
     */
    public final void loadIcon(int res, ImageView iv) {
        Glide.with(context).load(res).into(iv);
    }

    /**
     * childPosition is ignored: the only child of a group is the group's own Movement, so
     * getChildView reads the same record as getGroupView.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return movements.get(groupPosition);
    }

    /**
     * With one child per group, the only position and therefore the only id is 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Builds the detail row in four steps: type label and icon by the same rules as getGroupView,
     * then the date, then the signed amount with a description, and finally the split of the
     * bottom line between rating and location.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Movement m = (Movement) getChild(groupPosition, childPosition);

        // Inflates only when no recycled row is passed in; a recycled row still shows the previous
        // movement, which is why texts are cleared before being set below.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_movements_child, null);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivDescIcon);
        ImageView ivLocation = (ImageView) convertView.findViewById(R.id.ivLocation);

        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
        TextView tvDescPrice = (TextView) convertView.findViewById(R.id.tvDescPrice);
        TextView tvDescDate = (TextView) convertView.findViewById(R.id.tvDescDate);
        TextView tvType = (TextView) convertView.findViewById(R.id.tvMovementType);
        TextView tvLocationAdapter = (TextView) convertView.findViewById(R.id.tvLocation);

        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
        RelativeLayout ratingContainer = (RelativeLayout) convertView.findViewById(R.id.ratingBarContainer);
        RelativeLayout location = (RelativeLayout) convertView.findViewById(R.id.rlLocationContainer);
        // Cleared first so that a movement matching neither case shows no type left over from a
        // recycled row.
        tvType.setText("");

        // Fallback drawable name, kept when the movement matches neither case or when the code has
        // no letter A to D in the checked position.
        String icon = "ic_vuoto";

        // A movement is on the credit side if either its expiring or its credit amount is nonzero.
        // Otherwise it is on the debit side if either its debit or its payment amount is nonzero.
        if (m.getLrdacc().doubleValue() != 0 || m.getImpacc().doubleValue() != 0) {
            // A getPromo of 1 marks a gift; otherwise the recharge icon depends only on whether
            // getIdpaypal is empty.
            if (m.getPromo().intValue() == 1) {
                tvType.setText(context.getResources().getString(R.string.movments_gift));
                icon = "ic_gift_mov";
            } else {
                tvType.setText(context.getResources().getString(R.string.movments_recharge));
                if (m.getIdpaypal().isEmpty()) {
                    icon = "ic_ric_cash";
                } else {
                    icon = "ic_ric_card";
                }
            }

            // Checked last on the credit side, so a nonempty getDatafin overrides both the gift
            // and the recharge label and icon.
            if (!m.getDatafin().isEmpty()) {
                tvType.setText(context.getResources().getString(R.string.movments_recharge_exp));
                icon = "ic_scad_mov";
            }

        } else if (m.getImpadd().doubleValue() != 0 || m.getLrdadd().doubleValue() != 0) {
            if (m.getPromo().intValue() == 1) {
                tvType.setText(context.getResources().getString(R.string.movments_storno));
                icon = "ic_gift_mov";
            } else {
                // the third-to-last character of the code selects the icon letter
                if (m.getBtname().length() > 2 && m.getBtname().substring(m.getBtname().length() - 3, m.getBtname().length() - 2).matches("[A-D]")) {
                    // Example: getBtname "ABC12" has length 5, substring(2, 3) gives "C", and icon
                    // becomes "ic_c"; the length check keeps the start index from going below 0 on
                    // shorter codes.
                    icon = "ic_" + m.getBtname().substring(m.getBtname().length() - 3, m.getBtname().length() - 2).toLowerCase(Locale.getDefault());
                    tvType.setText(FormatUtils.formatDeviceName(context, m.getBtname(), false));
                } else {
                    tvType.setText(FormatUtils.formatDeviceName(context, m.getBtname(), false));
                    icon = "ic_vuoto";
                }
            }
        }

        // getIdentifier resolves the drawable by name at run time and returns 0 when no drawable
        // has that name.
        int drawableRes = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());

        loadIcon(drawableRes, ivIcon);

        // getOramov must hold at least six characters; only its first six are joined to
        // getDatamov, which matches parseDate's pattern.
        tvDescDate.setText(dateFormat.format(parseDate(m.getDatamov() + " " + m.getOramov().substring(0, 6))));

        // desc stays empty for a plain recharge and for a debit whose getLrdadd equals getImpadd,
        // leaving only the note.
        String desc = "";
        tvDescPrice.setText("");

        // Credit side: the switch_green colour and getImpacc, replaced by getLrdacc when the
        // recharge has an expiry.
        if (m.getLrdacc().doubleValue() != 0 || m.getImpacc().doubleValue() != 0) {
            tvDescPrice.setText("+ " + getPreferences().getString("valuta", "€") + " " + priceFormat.format(m.getImpacc()));
            tvDescPrice.setTextColor(ContextCompat.getColor(context, R.color.switch_green));
            if (!m.getDatafin().isEmpty()) {
                Format formatterT = android.text.format.DateFormat.getTimeFormat(context);
                Format formatterD = android.text.format.DateFormat.getDateFormat(context);
                // Appending 59 supplies the seconds digits, so with a four-digit getOrafin the
                // expiry is the last second of that minute; the text uses the device's own date
                // and time formats.
                Date start = parseDate(m.getDatafin() + " " + m.getOrafin() + "59");
                Date currentTime = new Date();
                desc = context.getString(R.string.movments_exp1) + " " + formatterD.format(start) + " " + context.getString(R.string.movments_exp2) + " " + formatterT.format(start);
                // The extra suffix is added only once that expiry moment lies in the past.
                if (currentTime.after(start))
                    desc += context.getString(R.string.movments_exp3);
                tvDescPrice.setText("+ " + getPreferences().getString("valuta", "€") + " " + priceFormat.format(m.getLrdacc()));
            }

        } else if (m.getImpadd().doubleValue() != 0 || m.getLrdadd().doubleValue() != 0) {
            // Debit side: the amount shown is getLrdadd, with a minus sign before the currency.
            tvDescPrice.setText("- " + getPreferences().getString("valuta", "€") + " " + priceFormat.format(m.getLrdadd()));
            tvDescPrice.setTextColor(ContextCompat.getColor(context, R.color.custom_float_bg));
            // Example: getLrdadd 10.00 and getImpadd 8.00 give 2.00, so the description is built;
            // it includes getSconto as a percentage only when nonzero and ends with 8.00
            // formatted.
            double discount = m.getLrdadd().doubleValue() - m.getImpadd().doubleValue();
            if (discount != 0) {
                desc = context.getString(R.string.movments_purch1);
                if (m.getSconto().doubleValue() != 0) {
                    desc += (context.getString(R.string.movments_purch2) + " " + m.getSconto() + "%");
                }
                desc += (context.getString(R.string.movments_purch3) + " " + getPreferences().getString("valuta", "€") + " " + priceFormat.format(m.getImpadd()));
            }
        }
        // The note always comes first, and any generated description is appended straight after it
        // with no separator.
        tvDesc.setText(m.getNota() + desc);


        // Width 0 lets the weights share the row: with no feedback the location gets all of it (0
        // against 10), otherwise rating and location split it evenly (5 and 5).
        if (m.getFeedbck().intValue() == 0) {
            ratingContainer.setVisibility(View.GONE);
            ratingContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
            location.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 10));
        } else {
            ratingContainer.setVisibility(View.VISIBLE);
            ratingBar.setRating(m.getFeedbck().intValue());
            ratingContainer.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
            location.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5));
        }

        // Exactly 0,0 counts as no position; the listener is cleared so a recycled row cannot open
        // another movement's coordinates.
        if (m.getLat().doubleValue() == 0 && m.getLon().doubleValue() == 0) {
            tvLocationAdapter.setText(context.getString(R.string.movments_gps));
            ivLocation.setImageResource(R.drawable.marker_no_position);
            tvLocationAdapter.setTextColor(ContextCompat.getColor(context, R.color.album_title));
            tvLocationAdapter.setOnClickListener(null);
        } else {
            tvLocationAdapter.setText(m.getLat() + "," + m.getLon());
            ivLocation.setImageResource(R.drawable.marker);
            tvLocationAdapter.setTextColor(ContextCompat.getColor(context, R.color.endColor));
            // m is final so the listener can capture it; the query sent to showInMaps uses the
            // same lat,lon text shown in the row.
            tvLocationAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInMaps(m.getLat() + "," + m.getLon());
                }
            });
        }

        return convertView;
    }

    /**
     * Uses the system display density and truncates toward zero: at density 2.75, 100 dp gives 275
     * px, and at 1.5, 1 dp gives 1 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Every movement gets exactly one detail child.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return movements.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return movements.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds the collapsed row: label and icon by the same case rules as the child, an alert
     * marker, the date, an optional rating and the signed amount.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Movement m = (Movement) getGroup(groupPosition);

        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_movements_parent, null);

        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.icon);
        ImageView ivAlert = (ImageView) convertView.findViewById(R.id.ivAlert);
        TextView tvMovement = (TextView) convertView.findViewById(R.id.tvMovement);
        TextView tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        RatingBar ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

        // The note stays as the label only when neither amount case matches; every branch below
        // overwrites it.
        tvMovement.setText(m.getNota());
        String icon = "ic_vuoto";


        if (m.getLrdacc().doubleValue() != 0 || m.getImpacc().doubleValue() != 0) {
            if (m.getPromo().intValue() == 1) {
                tvMovement.setText(context.getString(R.string.movments_gift));
                icon = "ic_gift_mov";
            } else {
                tvMovement.setText(context.getString(R.string.movments_recharge));
                if (m.getIdpaypal().isEmpty()) {
                    icon = "ic_ric_cash";
                } else {
                    icon = "ic_ric_card";
                }
            }
            if (!m.getDatafin().isEmpty()) {
                tvMovement.setText(context.getResources().getString(R.string.movments_recharge_exp));
                icon = "ic_scad_mov";
            }

        } else if (m.getImpadd().doubleValue() != 0 || m.getLrdadd().doubleValue() != 0) {
            if (m.getPromo().intValue() == 1) {
                tvMovement.setText(context.getResources().getString(R.string.movments_storno));
                icon = "ic_gift_mov";
            } else {
                // the third-to-last character of the code selects the icon letter
                if (m.getBtname().length() > 2 && m.getBtname().substring(m.getBtname().length() - 3, m.getBtname().length() - 2).matches("[A-D]")) {
                    icon = "ic_" + m.getBtname().substring(m.getBtname().length() - 3, m.getBtname().length() - 2).toLowerCase(Locale.getDefault());
                    tvMovement.setText(FormatUtils.formatDeviceName(context, m.getBtname(), false));
                } else {
                    tvMovement.setText(FormatUtils.formatDeviceName(context, m.getBtname(), false));
                    icon = "ic_vuoto";
                }
            }
        }

        // The alert shows when either side's two amounts differ: getLrdacc 5 with getImpacc 5 and
        // both debit amounts 0 hide it, while getLrdadd 10 against getImpadd 8 shows it.
        if (m.getLrdacc().doubleValue() - m.getImpacc().doubleValue() == 0
                && m.getImpadd().doubleValue() - m.getLrdadd().doubleValue() == 0) {
            ivAlert.setVisibility(View.GONE);
        } else {
            ivAlert.setVisibility(View.VISIBLE);
        }

        int drawableRes = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());

        loadIcon(drawableRes, ivIcon);

        tvDate.setText(dateFormat.format(parseDate(m.getDatamov() + " " + m.getOramov().substring(0, 6))));

        // Without a rating the label may take 200 dp; with one it is limited to 100 dp, leaving
        // room for the rating bar.
        if (m.getFeedbck().intValue() == 0) {
            ratingBar.setVisibility(View.GONE);
            tvMovement.setMaxWidth(dpToPx(200));
        } else {
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(m.getFeedbck().intValue());
            tvMovement.setMaxWidth(dpToPx(100));
        }

        // Cleared so that a movement in neither case shows no amount from a recycled row; unlike
        // the child row, the currency follows the number here, as in "- 12.50€".
        tvAmount.setText("");
        if (m.getLrdacc().doubleValue() != 0 || m.getImpacc().doubleValue() != 0) {
            tvAmount.setText("+ " + priceFormat.format(m.getImpacc()) + getPreferences().getString("valuta", "€"));
            tvAmount.setTextColor(ContextCompat.getColor(context, R.color.switch_green));
        } else if (m.getImpadd().doubleValue() != 0 || m.getLrdadd().doubleValue() != 0) {
            tvAmount.setText("- " + priceFormat.format(m.getLrdadd()) + getPreferences().getString("valuta", "€"));
            tvAmount.setTextColor(ContextCompat.getColor(context, R.color.custom_float_bg));
        }

        return convertView;
    }

    /**
     * Ids are plain positions, so they do not follow an item when the list changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Builds a geo URI with a query such as geo:0,0?q=45.1,9.2 and limits the intent to the maps
     * app package; if that app is missing, startActivity throws and the catch shows an error
     * dialog.
     */
    public final void showInMaps(String coordinates) {
        try {
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + coordinates.trim());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            context.startActivity(mapIntent);
        } catch (Exception e) {
            SweetAlertDialog diag = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            diag.setContentText(context.getString(R.string.movements_map_error) + "\n");
            diag.show();
        }
    }
}
