/*
 * A list row that shows one Causal's description, picks a category icon from the description's
 * first letter, and on tap opens DistributoriActivity with that Causal's code, description and a
 * STEP2 flag. The tap briefly switches the row to a dark themed background with white text. A
 * delayed task then restores the light gray look that the constructor sets as the idle state.
 */
package com.fentetro.fentetro.assistant.wizard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.Causal;

import unnamed.FormatUtils;

public class ProblemRow extends LinearLayout {

    public int state = 0;

    public LinearLayout listItem;
    public TextView descriptionView;
    public ImageView categoryIcon;

    public ProblemRow(Context context, Causal causal) {
        super(context);

        // Inflates row_problem into this layout itself, so the findViewById calls below resolve
        // views inside this row.
        LinearLayout.inflate(context, R.layout.row_problem, this);

        descriptionView = findViewById(R.id.tvDesc);
        listItem =  findViewById(R.id.llListItem);
        categoryIcon = findViewById(R.id.ivCategory);

        descriptionView.setText(causal.getDescription());

        // Only a non-empty description is inspected, so charAt(0) is never reached for null or
        // empty text; those get the bell icon.
        if (causal.getDescription() != null && causal.getDescription().length() > 0) {

            // The match is case sensitive on the first character: a description like "Printer jam"
            // gets ic_d, while "printer jam" falls to the bell default.
            switch(Character.toString(causal.getDescription().charAt(0))) {
                case "A":
                    Glide.with(context).load(R.drawable.ic_app).into(categoryIcon);
                    break;
                case "P":
                    Glide.with(context).load(R.drawable.ic_d).into(categoryIcon);
                    break;
                case "S":
                    Glide.with(context).load(R.drawable.machine).into(categoryIcon);
                    break;
                case "C":
                    Glide.with(context).load(R.drawable.ic_cash).into(categoryIcon);
                    break;
                default:
                    Glide.with(context).load(R.drawable.ic_bell).into(categoryIcon);
                    break;
            }
        } else {
            Glide.with(context).load(R.drawable.ic_bell).into(categoryIcon);
        }

        listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires that the row was built with a ProblemsActivity context; any
                // other context throws ClassCastException when the row is tapped.
                int style_id = FormatUtils.getAttrResourceId((ProblemsActivity)context, R.attr.attr_btn_radius_col_dark);
                listItem.setBackgroundResource(style_id);
                descriptionView.setTextColor(FormatUtils.resolveColorAttr(context, R.attr.defaultWhiteText));

                Intent i = new Intent(context, DistributoriActivity.class);
                // STEP2 is true when the category is non-empty, so getCategory() must not be null
                // here.
                i.putExtra("STEP2", !causal.getCategory().isEmpty() );
                i.putExtra("code", causal.getCode());
                i.putExtra("description", causal.getDescription());
                context.startActivity(i);

                // used for 'fade' effect change background
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after the tap, on the thread that created the Handler, and
                        // undoes the dark highlight set at the start of onClick.
                        listItem.setBackgroundResource(R.drawable.btn_radius_light_gray);
                        descriptionView.setTextColor(Color.GRAY);
                    }
                }, 300);
            }
        });

        // set default background 'light gray'
        listItem.setBackgroundResource(R.drawable.btn_radius_light_gray);
        // This is the same background and text pair as the delayed reset in the click handler, so
        // the idle look and the look after a tap match.
        descriptionView.setTextColor(Color.GRAY);
    }
}
