/*
 * Gives each promotion card side margins of the full spacing, and half of it above and below.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each promotion card.
 */
public class PromosItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public PromosItemDecoration(Context context) {
        spacing = FormatUtils.getSpacing(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The halves meet between neighbours. With a spacing of 16, two cards sit 16 apart, while
        // the first and last cards get only 8 at the list's edges.
        outRect.set(spacing, spacing / 2, spacing, spacing / 2);
    }
}
