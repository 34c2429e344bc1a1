/*
 * Feeds a list widget from a list of causals. Count and items are read straight from the list the
 * constructor was given, and each row is a ProblemRow built for the causal at that position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fentetro.fentetro.assistant.wizard.ProblemRow;
import com.fentetro.fentetro.classes.Causal;

import java.util.ArrayList;

/**
 * One ProblemRow per causal.
 */
public class CausalAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Causal> causals;

    public CausalAdapter(Context context, ArrayList<Causal> causals) {
        this.context = context;
        this.causals = causals;
    }

    @Override
    public int getCount() {
        return causals.size();
    }

    @Override
    public Object getItem(int position) {
        return causals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built on every call and convertView is never reused, so nothing carries
        // over from one position to another.
        return new ProblemRow(context, causals.get(position));
    }
}
