package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout (found by getSwipeId). itemManager keeps the
 * bound swipe rows so they can be closed together; a row bound again starts closed.
 */
public abstract class SwipeRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final ItemManager itemManager = new ItemManager();

    public abstract int getSwipeId(int position);

    /**
     * Rebinds every row.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public class ItemManager {
        private final Set<SwipeLayout> layouts = new HashSet<>();

        public void bindView(View view, int position) {
            SwipeLayout layout = view.findViewById(getSwipeId(position));
            if (layout != null) {
                layouts.add(layout);
                layout.close();
            }
        }

        public void closeItem(SwipeLayout layout) {
            layout.close();
        }

        public void closeAllItems() {
            for (SwipeLayout layout : layouts) {
                layout.close();
            }
        }
    }
}
