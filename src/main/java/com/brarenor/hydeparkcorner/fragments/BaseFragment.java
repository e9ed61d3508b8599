/*
 * Keeps the context this fragment is attached to, and the same object as an Activity when it is
 * one, for subclasses to use after onAttach.
 */
package com.brarenor.hydeparkcorner.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }
}
