/*
 * Feeds a spinner with PriorityEntry items whose first entry may be a placeholder whose text
 * equals the TXT_FEEDBACK_SELECT string. The closed spinner shows that placeholder as hint text
 * with empty text, and the first time the drop-down builds a row the placeholder is removed so it
 * cannot be picked.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrolix.fpie.R;

import java.util.ArrayList;

// 包成ArrayAdapter
public class PriorityAdapter extends ArrayAdapter<PriorityAdapter.PriorityEntry> {
    public final String selectHint;
    /**
     * Raw list, hence the casts below; getCount and every lookup read this list rather than the
     * adapter's own items.
     */
    public final ArrayList entries;

    public PriorityAdapter(FeedbackQuestionActivity context, ArrayList<PriorityEntry> stringArray) {
        super(context, R.layout.item_priority_text, stringArray);
        selectHint = context.getString(R.string.TXT_FEEDBACK_SELECT);
        this.entries = stringArray;
        setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public final int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        PriorityEntry priorityEntry = (PriorityEntry) entries.get(0);
        String _text1 = priorityEntry.text;
        if (selectHint.equals(_text1)) {
            // Removing item 0 shrinks the data by one, so a position the drop-down asked for
            // before the removal can now run past the end; the bound check below covers that.
            remove(getItem(0));
        }
        if (position >= getCount()) {
            return convertView;
        }
        View view = super.getDropDownView(position, convertView, parent);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        if (textView != null) {
            // super binds the item's toString(), so the entry's text is written over it.
            textView.setText(((PriorityEntry)this.entries.get(position)).text);
        }
        return view;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        PriorityEntry priorityEntry = (PriorityEntry)this.entries.get(0);
        String _text = priorityEntry.text;

        if (position == 0 && selectHint.equals(_text)) {
            textView.setText("");
            textView.setHint(((PriorityEntry)this.entries.get(0)).text);
        } else {
            textView.setText(((PriorityEntry) this.entries.get(position)).text);
        }

        return textView;
    }

    public static class PriorityEntry {
        final public String text;
        final public String id;
        final public String code;

        public PriorityEntry(String text, String id, String code) {
            this.text = text;
            this.id = id;
            this.code = code;
        }
    }
}
