/*
 * Lists Twitter contacts by name and picture. Tapping a row marks that contact as invited and asks
 * the hosting invite screen to send them a message. Pictures load through the Universal Image
 * Loader singleton with one shared set of display options.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.activities.TwitterInviteActivity;
import com.brarenor.hydeparkcorner.modelClasses.TwitterContact;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TwitterAdapter extends BaseAdapter{

    LayoutInflater inflater;

    private Context context;
    private List<TwitterContact> contacts;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    String label;


    public TwitterAdapter(List<TwitterContact> data,
            Context context, String label) {
        this.contacts = data;
        this.context = context;
        this.label = label;
        inflater = LayoutInflater.from(this.context);
        imageLoader = ImageLoader.getInstance();
        // Shows the grey drawable while loading, for a missing URL and on failure. Images are
        // cached in memory and on disk and decoded to RGB_565, two bytes per pixel.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.grey)
               .showImageForEmptyUri(R.drawable.grey)
                .showImageOnFail(R.drawable.grey)
                .cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.twitter_layout, parent, false);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        ImageView img = (ImageView) convertView.findViewById(R.id.img_twitter_follower);
        View layout = convertView.findViewById(R.id.parent_view);

        name.setText(contacts.get(position).getName());
        imageLoader.displayImage(contacts.get(position).getImage(), img, displayOptions);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the contact first, then casts the context to the invite screen and sends
                // to the contact's id; any other context throws ClassCastException.
                contacts.get(position).setInvited(true);
                ((TwitterInviteActivity) context).sendMessage(contacts.get(position).getId());
            }
        });



        return convertView;
    }

}
