/*
 * Lists phone contacts, each showing a name with its first letter upper-cased, the phone number
 * and an invite button. The button calls sendInvitation on the hosting ContactsListActivity with
 * that contact's number, so the context given to the constructor must be that activity for the
 * cast at click time to succeed.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.activities.ContactsListActivity;
import com.brarenor.hydeparkcorner.modelClasses.MobileContact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class ContactsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list, which may
     * be null; getItemCount treats null as zero rows.
     */
    List<MobileContact> contacts = Collections.emptyList();
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    private DisplayImageOptions options;
    private Context mContext;

    public ContactsListAdapter(Context context, List<MobileContact> contacts) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;

        imageLoader = ImageLoader.getInstance();
        // The grey drawable is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.grey)
                .showImageForEmptyUri(R.drawable.grey)
                .showImageOnFail(R.drawable.grey)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the RecyclerView's layout params
        // apply while the RecyclerView still adds the view itself.
        View view = inflater.inflate(R.layout.contact_layout, viewGroup, false);
        return new ViewHolderItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolderItem holder = (ViewHolderItem) viewHolder;

        final MobileContact contact = contacts.get(position);

        String name = contact.getName();
        // Only the first letter is upper-cased: "alice smith" becomes "A" + "lice smith" = "Alice
        // smith". The name must be non-null and at least one character long for substring(0, 1) to
        // work.
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        holder.nameView.setText(name);

        String phoneNumber = contact.getNumber();
        holder.numberView.setText(phoneNumber);
        // The listener keeps the contact bound here, so the invitation goes to the number shown in
        // this row.
        holder.inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ContactsListActivity) mContext).sendInvitation(contact.getNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Caches the row's views once per holder so binding avoids repeated findViewById lookups.
     */
    private class ViewHolderItem extends RecyclerView.ViewHolder {
        View parentView;
        TextView nameView;
        TextView numberView;
        Button inviteButton;

        ViewHolderItem(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            numberView = itemView.findViewById(R.id.number);
            parentView = itemView.findViewById(R.id.parent_view);
            inviteButton = itemView.findViewById(R.id.invite);
        }
    }
}
