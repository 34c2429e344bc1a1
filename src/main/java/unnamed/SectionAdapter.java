/*
 * Flattens a list of NewsSection objects into one list. Each non-empty section takes a header
 * position followed by one position per movement, and empty sections take none. sectionAt maps a
 * flat position back to its section and row, and getItemViewType, onBindViewHolder and
 * getItemCount all follow that layout. addSection does not redraw, so notifyDataChanged must
 * follow it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fentetro.fentetro.R;

import java.util.ArrayList;

/**
 * A list of sections: each section that has movements shows its title, then one row per movement.
 * A tap on a row is handed to the section's listener.
 */
public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    public ArrayList<NewsSection> sections = new ArrayList<>();

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvSection);
        }
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView noteText, dateText;

        public RowViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivNews);
            noteText = itemView.findViewById(R.id.tvNews);
            dateText = itemView.findViewById(R.id.tvNewsDate);
        }
    }

    public void addSection(NewsSection section) {
        sections.add(section);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The section at this position, and in index[0] the row within it (-1 for the title).
     */
    private NewsSection sectionAt(int position, int[] index) {
        // Walks the sections in order, subtracting each non-empty section's size plus one for its
        // header. Take A with 2 movements, B empty and C with 1. Positions 0 to 2 fall in A as the
        // header, row 0 and row 1. Position 3 drops to 0 after A, skips B and becomes C's header.
        // Position 4 is C's row 0.
        for (NewsSection section : sections) {
            if (section.movements.isEmpty()) {
                continue;
            }
            // Position 0 within a section is its header, which gives index -1, and positions 1 to
            // size are its rows.
            if (position <= section.movements.size()) {
                index[0] = position - 1;
                return section;
            }
            position -= section.movements.size() + 1;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int[] index = new int[1];
        sectionAt(position, index);
        return index[0] < 0 ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.row_news_header, parent, false));
        }
        return new RowViewHolder(inflater.inflate(R.layout.row_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = new int[1];
        final NewsSection section = sectionAt(position, index);
        // The holder was created for the type getItemViewType gave at this same position, so a
        // header holder always meets index -1.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).titleText.setText(section.title);
            return;
        }
        final Movement movement = section.movements.get(index[0]);
        RowViewHolder row = (RowViewHolder) holder;
        Glide.with(row.itemView.getContext()).load(R.drawable.ic_bell).into(row.icon);
        row.noteText.setText(movement.getNota());
        row.dateText.setText(movement.getDatamov() + " " + movement.getOramov());
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the listener of the row's own section, so each section can react in its own
                // way.
                section.listener.onNewsSelected(movement);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must agree with sectionAt. Each non-empty section counts its movements plus one header,
        // so sections of 2 and 1 movements give 3 + 2 = 5.
        int count = 0;
        for (NewsSection section : sections) {
            if (!section.movements.isEmpty()) {
                count += section.movements.size() + 1;
            }
        }
        return count;
    }
}
