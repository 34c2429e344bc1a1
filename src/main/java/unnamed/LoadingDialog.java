/*
 * Builds an alert dialog that holds a horizontal row with a spinner followed by a loading label.
 * Callers set the context and theme on the Builder and then call build.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentetro.fentetro.R;

/**
 * A spinner with the loading text, shown while a sync runs.
 */
public class LoadingDialog {

    public static class Builder {
        public Context context;
        public int theme;

        // theme 0 takes the default dialog theme
        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public AlertDialog build() {
            // One spacing value is used twice. It pads the row on every side, and it separates the
            // label from the spinner by padding the label's left side only.
            int padding = FormatUtils.getSpacing(context, 16);
            LinearLayout layout = new LinearLayout(context);
            // Centres the spinner and the label vertically against each other in the row.
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(R.string.generic_loading);
            text.setPadding(padding, 0, 0, 0);
            layout.addView(text);
            // Only the custom view is set, so cancel behaviour stays at the AlertDialog defaults.
            return new AlertDialog.Builder(context, theme).setView(layout).create();
        }
    }
}
