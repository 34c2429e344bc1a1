/*
 * Shows ingredients as an expandable list in which each description is a group row carrying one
 * shared drawable icon, and opening a group shows a single child row with the HTML text at the
 * same index. The drawable is looked up once by name in the constructor. After that, every view
 * call reads the two lists by group position.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentetro.fentetro.R;

import java.util.List;

/**
 * One group per ingredient description, with the machine's icon; its one child is the matching
 * HTML text. The two lists are parallel.
 */
public class IngredientsAdapter extends BaseExpandableListAdapter {

    /**
     * Used only to inflate the row layouts.
     */
    public Context context;
    public List<String> descriptions;
    /**
     * Read by group position, so it needs at least as many entries as descriptions, or expanding a
     * later group fails.
     */
    public List<String> htmlTexts;
    public int iconRes;

    /**
     * The lists are kept, not copied, so later changes to them show on the next redraw.
     */
    public IngredientsAdapter(Context context, List<String> descriptions, List<String> htmlTexts, String iconName) {
        this.context = context;
        this.descriptions = descriptions;
        this.htmlTexts = htmlTexts;
        // An icon name with no drawable resolves to 0, and the group then shows no icon.
        this.iconRes = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
    }

    @Override
    public int getGroupCount() {
        return descriptions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, and it is child 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return descriptions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Ignores childPosition, since each group has exactly one child.
        return htmlTexts.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0 in practice, because child 0 is the only child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, so they do not follow an item if the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so both the icon and the text are set on every call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_ingredient_group, parent, false);
        ((ImageView) convertView.findViewById(R.id.ivIngredient)).setImageResource(iconRes);
        ((TextView) convertView.findViewById(R.id.tvIngredient)).setText(descriptions.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.row_ingredient_child, parent, false);
        ((TextView) convertView.findViewById(R.id.tvIngredientText)).setText(Html.fromHtml(htmlTexts.get(groupPosition)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display text and take no taps.
        return false;
    }
}
