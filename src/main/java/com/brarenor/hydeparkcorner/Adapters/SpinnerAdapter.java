/*
 * Feeds a spinner whose rows each show a text label and an icon, taking both from two parallel
 * arrays at the same position. The closed spinner and its drop-down list are built by one shared
 * method, so both look the same.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.R;

public class SpinnerAdapter extends ArrayAdapter<String> {
    private Integer[] imageArray;
    private String[] contentArray;
    private Context ctx;

    public SpinnerAdapter(Context ctx, String[] contentArray, Integer[] imageArray) {
        // The base class gets the same layout, text view id and labels, so its count and item
        // lookup follow contentArray.
        super(ctx, R.layout.custom_spinner_item, R.id.text1, contentArray);
        this.ctx = ctx;
        this.contentArray = contentArray;
        this.imageArray = imageArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a fresh row on every call and never reuses convertView. imageArray needs an entry
     * at every position contentArray has, so three labels need three drawable ids.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_spinner_item, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.text1);
        textView.setText(contentArray[position]);
        ImageView imageView = (ImageView)view.findViewById(R.id.icon);
        imageView.setImageResource(imageArray[position]);

        return view;
    }
}
