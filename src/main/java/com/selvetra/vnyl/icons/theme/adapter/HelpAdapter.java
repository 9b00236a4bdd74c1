/*
 * Adapts a list of QuestionItem rows for a ListView. getView inflates help_item_list for each new
 * row and fills in the question and answer. filter rebuilds the shown list in place from the
 * allItems copy and then notifies the view. The constructor must get the full list, because that
 * copy is the only source filter ever restores from.
 */
package com.selvetra.vnyl.icons.theme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvetra.vnyl.icons.theme.R;
import com.selvetra.vnyl.icons.theme.models.QuestionItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Question and answer rows of the help screen, filterable by question against a snapshot taken
 * at construction.
 */
public class HelpAdapter extends BaseAdapter {
    private Context context;
    private ArrayList items;
    /**
     * Separate copy taken once in the constructor; filter reads only this copy, so entries added
     * to items elsewhere later are not restored by it.
     */
    private ArrayList allItems;

    public HelpAdapter(Context context, ArrayList items) {
        super();
        this.context = context;
        // Shared with the fragment, so filter() changes the fragment's list too.
        this.items = items;
        allItems = new ArrayList();
        allItems.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so an item's id changes after filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are overwritten below, so no stale text
        // remains.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.help_item_list, null);
        }
        QuestionItem item = (QuestionItem) items.get(position);
        ((TextView) convertView.findViewById(R.id.help_question)).setText(item.getQuestion());
        ((TextView) convertView.findViewById(R.id.help_answer)).setText(item.getAnswer());
        return convertView;
    }

    /**
     * charText must not be null, since it is lowercased before any check.
     */
    public void filter(String charText) {
        // Case-insensitive match on the question only; an empty string restores the full list.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means a query that matches nothing leaves the list empty; for example
        // "zzz" with no matching question gives getCount() 0.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (QuestionItem item : (ArrayList<QuestionItem>) allItems) {
                if (item.getQuestion().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
