package unnamed;

import android.view.View;

/**
 * Taps on the rows of a RecyclerView, given by RecyclerItemClickListener.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
