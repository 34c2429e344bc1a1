/*
 * Lists movements as chat rows, each showing its trimmed note above its date and time.
 * refreshAdapter refills the shared list from the database table and redraws everything, and
 * remove drops one row by id with a removal animation. The list is the caller's own, so the caller
 * sees every change made here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetro.fentetro.R;

import java.util.ArrayList;

/**
 * The chat messages: the movements without any amount, oldest first, one row each with its text
 * and its date and time.
 */
public class MovementAdapter extends RecyclerView.Adapter<MovementAdapter.MessageViewHolder> {

    public Context context;
    /**
     * The caller's list is kept and cleared in place, never replaced.
     */
    public ArrayList<Movement> movements;

    public MovementAdapter(Context context, ArrayList<Movement> movements) {
        this.context = context;
        this.movements = movements;
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView messageText, dateText;

        public MessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tvMessage);
            dateText = itemView.findViewById(R.id.tvMessageDate);
        }
    }

    /**
     * Reloads the messages from the local table.
     */
    public void refreshAdapter() {
        // Sets up the singleton, then opens, queries and closes it within this method. The view is
        // notified only after the list holds the new rows.
        DbAdapter.initializeInstance(new DatabaseConfig(context.getApplicationContext()));
        DbAdapter.getInstance().openDatabase("MovementAdapter");
        movements.clear();
        // The rows are added in the order getUnbilledMovements returns them; this adapter does no
        // sorting of its own.
        movements.addAll(DbAdapter.getInstance().getUnbilledMovements());
        DbAdapter.getInstance().closeDatabase();
        notifyDataSetChanged();
    }

    /**
     * Removes the row of the movement with the same id.
     */
    public void remove(Movement movement) {
        // A linear search by id that stops at the first match. If no row matches, nothing changes.
        // Each row's id has to be non-null.
        for (int i = 0; i < movements.size(); i++) {
            if (movements.get(i).getId().equals(movement.getId())) {
                movements.remove(i);
                // Uses the index found before the removal, which is the position the view still
                // shows.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Movement m = movements.get(position);
        // Leading and trailing blanks in the note are dropped.
        holder.messageText.setText(m.getNota().trim());
        // Date and time are joined by one space exactly as stored, with no formatting.
        holder.dateText.setText(m.getDatamov() + " " + m.getOramov());
    }

    @Override
    public int getItemCount() {
        return movements.size();
    }
}
