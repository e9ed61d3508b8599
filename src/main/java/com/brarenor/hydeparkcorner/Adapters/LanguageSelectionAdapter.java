/*
 * Lists languages, each row showing its English and native names. Tapping a row hides the
 * keyboard, saves the language code under "user_language", applies it as the app locale and then
 * passes the native name to the callback given to the constructor. The context must be an
 * Activity, because the tap handler casts it to one.
 */
package com.brarenor.hydeparkcorner.Adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarenor.hydeparkcorner.Listeners.CallbackListener;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.activities.LanguageListActivity;

import java.util.Collections;
import java.util.List;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<LanguageSelectionAdapter.ViewHolderItem> {
    /**
     * Empty until the constructor replaces it with the caller's list.
     */
    List<LanguageListActivity.LanguageModel> languageList = Collections.emptyList();
    private LayoutInflater inflater;
    private Context mContext;
    private CallbackListener callbackListener;
    private String isFrom = null;


    public LanguageSelectionAdapter(Context context, List<LanguageListActivity.LanguageModel> languageList, CallbackListener callbackListener) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.languageList = languageList;
        this.callbackListener = callbackListener;
    }

    @Override
    public ViewHolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the parent's layout parameters apply
        // while RecyclerView adds the view itself.
        View elementView = inflater.inflate(R.layout.layout_language_selection_item, parent, false);
        return new ViewHolderItem(elementView);
    }

    @Override
    public void onBindViewHolder(final ViewHolderItem holder, int position) {
        final LanguageListActivity.LanguageModel model = languageList.get(position);

        holder.englishNameText.setText(model.getEnglishName());
        holder.originalNameText.setText(model.getOriginalName());

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is saved and applied before the callback runs, so the host reacts to a
                // language that is already set.
                AppUtils.hideKeyboard((Activity) mContext);
                Utils.saveDataString("user_language", model.getLanguageCode(), mContext);
                AppUtils.setLocale(mContext, model.getLanguageCode());
                callbackListener.callback(model.getOriginalName());
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return languageList != null ? languageList.size() : 0;
    }

    /**
     * Holds the row's tap target and its two name labels, looked up once when the row is created.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {

        View parentView;
        TextView originalNameText, englishNameText;

        ViewHolderItem(View itemView) {
            super(itemView);

            parentView = itemView.findViewById(R.id.parent_view);
            originalNameText = itemView.findViewById(R.id.tv_language_orignal_name);
            englishNameText = itemView.findViewById(R.id.tv_language_english_name);
        }
    }
}
