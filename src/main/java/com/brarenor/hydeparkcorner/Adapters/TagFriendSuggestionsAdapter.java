/*
 * Supplies friend-name suggestions to an autocomplete-style view: the filter matches typed text
 * against the start of each friend's full name and swaps the matches into the shown list. mList is
 * what rows, count and item lookup read, while mList_All keeps the full list that every search
 * runs over. Filtering works in two steps: matching runs off the UI thread, then the matches are
 * published into mList and the view is notified.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.modelClasses.FriendModel;

import java.util.ArrayList;
import java.util.List;

public class TagFriendSuggestionsAdapter extends ArrayAdapter<FriendModel> {
    private final Context mContext;
    private final List<FriendModel> mList;
    private final List<FriendModel> mList_All;
    private final List<FriendModel> mList_Suggestion;

    public TagFriendSuggestionsAdapter(Context context, List<FriendModel> friendModelList) {
        // Both lists are copies, so clearing mList during filtering touches neither the caller's
        // list nor mList_All; a null list gives empty lists.
        super(context, 0, friendModelList);
        mContext = context;
        if (friendModelList != null){
            mList = new ArrayList<>(friendModelList);
            mList_All = new ArrayList<>(friendModelList);
        } else {
            mList = new ArrayList<>();
            mList_All = new ArrayList<>();
        }
        mList_Suggestion = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public FriendModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            if (convertView == null) {
                // Rows are inflated once and then reused; the context has to be an Activity to
                // supply its inflater.
                convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.listitem, parent, false);
            }

            FriendModel friend = getItem(position);

            TextView name = (TextView) convertView.findViewById(R.id.tvFriendName);
            ImageView img = (ImageView) convertView.findViewById(R.id.ivFriendImage);

            AppUtils.universalImageLoadTask(mContext, friend.getprofilepic(), img);
            name.setText(friend.getFullname());
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // When a suggestion is picked, the friend's full name is the text put into the
                // input.
                return ((FriendModel)resultValue).getFullname();
            }
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Text starting with '#' yields empty results, which leaves the shown list cleared
                // once published. A null constraint also yields empty results, which
                // publishResults turns back into the full list.
                if (constraint != null &&  constraint.charAt(0) != '#') {
                    List<FriendModel> suggestions = new ArrayList<>();
                    for (FriendModel friendModel : mList_All) {
                        // Case-insensitive prefix match on the full name: typing "jo" keeps "John
                        // Smith" and "joanna" but not "Mary Jones".
                        if (friendModel.getFullname().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(friendModel);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                    return filterResults;
                } else {
                    return new FilterResults();
                }
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first, so a search with no matches shows no suggestions rather than the
                // previous ones.
                mList.clear();
                if (results != null && results.count > 0) {
                    // avoids unchecked cast warning when using mList.addAll((ArrayList<FriendModel>) results.values);
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        if (object instanceof FriendModel) {
                            mList.add((FriendModel) object);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    mList.addAll(mList_All);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
