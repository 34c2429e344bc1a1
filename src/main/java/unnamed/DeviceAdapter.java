/*
 * Lists the recoverable devices, each with a check box, and tracks which ones are selected. The
 * constructor wraps every RecoverDevice in an unselected SelectableItem. The ViewHolder's click
 * handler flips the selection, redraws and reports the item to the SelectionListener.
 * getSelectedDevices and clearSelection read or reset the same items list, which is the only
 * selection state.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentetro.fentetro.R;
import com.fentetro.fentetro.classes.RecoverDevice;
import com.fentetro.fentetro.classes.SelectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of an account that still hold credit. A tap on a row selects or deselects it and
 * tells the listener; with multiSelect false, selecting a row deselects the others.
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder>
{
    private final Context context;
    private final AdapterCallbacks.SelectionListener listener;
    private final List<SelectableItem> items = new ArrayList<>();
    /**
     * When false, at most one row is selected at a time; onClick keeps this rule.
     */
    private final boolean multiSelect;

    public DeviceAdapter(Context context, AdapterCallbacks.SelectionListener listener, List<RecoverDevice> devices, boolean multiSelect)
    {
        this.context = context;
        this.listener = listener;
        this.multiSelect = multiSelect;
        for (RecoverDevice device : devices)
        {
            items.add(new SelectableItem(device, false));
        }
    }

    /** The selected rows, in list order. */
    public List<RecoverDevice> getSelectedDevices()
    {
        List<RecoverDevice> selected = new ArrayList<>();
        for (SelectableItem item : items)
        {
            if (item.isSelected())
            {
                // The SelectableItem wrapper itself is added, which compiles only because it is a
                // RecoverDevice; callers get the wrapper, not the device object passed to the
                // constructor.
                selected.add(item);
            }
        }
        return selected;
    }

    public void clearSelection()
    {
        for (SelectableItem item : items)
        {
            item.setSelected(false);
        }
        // Redraws every row so the check boxes show the cleared state; the listener is not told of
        // this change.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recover_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        SelectableItem item = items.get(position);
        holder.description.setText(item.getDeviceDescription());
        holder.company.setText(item.getDeviceCompanyName());
        // The credit line is built from the device's credit, its currency symbol and its last-seen
        // value, laid out by the recover_device_credit string.
        holder.credit.setText(context.getString(R.string.recover_device_credit, item.getDeviceUserCredit(), item.getDeviceUserSymbol(), item.getDeviceLastSeen()));
        holder.selected.setChecked(item.isSelected());
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        final TextView description;
        final TextView company;
        final TextView credit;
        final CheckBox selected;

        ViewHolder(View view)
        {
            super(view);
            description = view.findViewById(R.id.tvDeviceDescription);
            company = view.findViewById(R.id.tvDeviceCompany);
            credit = view.findViewById(R.id.tvDeviceCredit);
            selected = view.findViewById(R.id.cbDeviceSelected);
            // Both the row and the check box take clicks. The box's own toggle is then overwritten
            // when notifyDataSetChanged rebinds it from the item.
            view.setOnClickListener(this);
            selected.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            SelectableItem item = items.get(getAdapterPosition());
            // Others are cleared only when this row is about to become selected, so tapping an
            // already selected row just deselects it. E.g. A selected, tap B: A cleared, B
            // selected; tap B again: nothing selected.
            if (!multiSelect && !item.isSelected())
            {
                for (SelectableItem other : items)
                {
                    other.setSelected(false);
                }
            }
            item.setSelected(!item.isSelected());
            notifyDataSetChanged();
            // The listener is called for both selecting and deselecting, after the new state is
            // set, so item.isSelected() already holds the result of this tap.
            listener.onItemSelected(item);
        }
    }
}
