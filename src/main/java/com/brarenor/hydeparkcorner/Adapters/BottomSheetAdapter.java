/*
 * Supplies rows for a list widget from a list of BottomDialogModel entries, each row showing the
 * entry's title and, when its resource id is nonzero, an icon. getView inflates
 * layout_bottom_sheet only when no recycled row is offered and caches the title and icon views in
 * a ViewHolder stored as the row's tag, so later binds only swap the text and image.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.modelClasses.BottomDialogModel;

import java.util.ArrayList;

public class BottomSheetAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself rather than a copy, so getCount and getView read whatever the
     * list contains at the time they are called.
     */
    ArrayList<BottomDialogModel> items;
    private LayoutInflater layoutInflater;
    private final Context context;

    public BottomSheetAdapter(Context context, ArrayList<BottomDialogModel> items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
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
        // The id is simply the position, so an id does not stay with an entry when entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_bottom_sheet, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvBottomSheet);
            holder.icon = (ImageView) convertView.findViewById(R.id.iconBottomSheet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getTitle());
        int resourceId =items.get(position).getResource();
        // A resource id of 0 means the entry has no icon, and the icon is hidden with GONE. The
        // other branch must set VISIBLE again, because a recycled row may have been hidden for an
        // earlier entry.
        if(resourceId==0){
            holder.icon.setVisibility(View.GONE);
        }else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(resourceId);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        ImageView icon;
    }

}
