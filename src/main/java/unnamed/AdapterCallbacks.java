package unnamed;

import com.fentetro.fentetro.classes.SelectableItem;

/**
 * Callbacks from the app's list adapters to the screen that shows the list.
 */
public interface AdapterCallbacks
{
    interface SelectionListener
    {
        /** A row was tapped; item carries its new selection state. */
        void onItemSelected(SelectableItem item);
    }
}
