/*
 * Feeds a list of NavDrawerItem to a ListView. Each entry is one drawer_list_item row showing the
 * item's title, with its icon drawn left of the text.
 */
package kr.teltelin.android.play.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.teltelin.android.play.R;
import kr.teltelin.android.play.model.NavDrawerItem;

/**
 * The slide menu's rows: one drawer_list_item a menu entry, its title with its icon.
 */
public class NavDrawerListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NavDrawerItem> navDrawerItems;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they shift if entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a missing one is inflated. attachToRoot is
        // false because the ListView adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
        }
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        txtTitle.setText(navDrawerItems.get(position).getTitle());
        // The icon resource goes in the left slot and 0 leaves the other sides empty. An item
        // whose icon is 0 therefore shows no icon at all.
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(navDrawerItems.get(position).getIcon(), 0, 0, 0);
        return convertView;
    }
}
