/*
 * A spinner adapter whose rows show each LogoItem's title and, unless logos are hidden, its logo.
 * Each logo is loaded by LogoLoader from the base URL and the item's logo URL, with the same
 * placeholder drawable passed twice. The item list can be swapped through setItems, which
 * refreshes the spinner.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

public class LogoSpinnerAdapter extends BaseAdapter {

    public List<LogoItem> items;
    public final LayoutInflater inflater;
    public final LogoLoader imageLoader;
    public final String imageBaseUrl;
    public final boolean hideLogo;

    public LogoSpinnerAdapter(Context context, List<LogoItem> items, LogoLoader imageLoader, String imageBaseUrl, boolean hideImages) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        hideLogo = hideImages;
        this.imageLoader = imageLoader;
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LogoItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to places in the current list, not to
        // particular items.
        return position;
    }

    /**
     * The list reference is replaced rather than copied; notifyDataSetChanged makes the spinner
     * ask again for count and views.
     */
    public void setItems(List<LogoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LogoItem item = getItem(position);

        if (convertView == null) {
            // The view is inflated without attaching it to the parent, because the adapter view
            // adds the returned row itself; recycled rows skip inflation.
            convertView = inflater.inflate(LayoutIds.spinner_list_with_image, parent, false);
        }

        AppCompatImageView imageViewLogo = convertView.findViewById(ViewIds.imageView_logo);
        AppCompatTextView textViewText = convertView.findViewById(ViewIds.textView_text);

        textViewText.setText(item.getTitle());

        // hideLogo is final, so every row takes the same branch and a recycled view never needs
        // its visibility restored.
        if (!hideLogo) {
            imageLoader.loadLogoFor(imageBaseUrl, item.getLogoUrl(), imageViewLogo, Drawables.ic_placeholder_image, Drawables.ic_placeholder_image);
        } else {
            imageViewLogo.setVisibility(View.GONE);
        }

        return convertView;
    }

}
