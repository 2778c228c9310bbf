/*
 * Expandable list adapter with exactly one group that holds exactly one child, both built from
 * fixed layouts. The group row inflates a title layout and the child row inflates a description
 * layout, and both reuse convertView when the list supplies one. Group and child data objects and
 * ids are all 0, so the rows carry no per-item data.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.Utils;

public class ExpandListAdapter extends BaseExpandableListAdapter
{

    public final Context context;

    public ExpandListAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {

        // Only a missing view is inflated, and a recycled convertView skips this step. Inflating
        // with a null parent means layout params from the XML root are not applied.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.md_description_info, null);
        }
        TextView expandedListTextView = (TextView) convertView.findViewById(R.id.expandedListItem);
        // The text color is set on every call, so recycled child views also get the primary text
        // color.
        expandedListTextView.setTextColor(Utils.getColor(R.color.primary_text));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Fixed at one child per group, which matches the single group reported by getGroupCount.
        return 1;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {

        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.md_description_title, null);
        }
        return convertView;
    }

    @Override
    public int getGroupCount()
    {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // The description row reports itself as not selectable to the expandable list.
        return false;
    }
}
