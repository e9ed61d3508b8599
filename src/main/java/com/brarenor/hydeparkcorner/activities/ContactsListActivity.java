/*
 * Lists the device's phone contacts so the user can send an SMS invitation whose text comes from
 * the "invite_url" extra of the launching intent. Once READ_CONTACTS is held or granted, a
 * background task reads every contact's phone numbers into a map keyed by the number with spaces
 * removed. On the UI thread the map's values are then sorted by name, de-duplicated and handed to
 * the recycler view. The search box rebuilds the adapter on each keystroke from that sorted list,
 * and a back press reports RESULT_CANCELED to the caller.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brarenor.hydeparkcorner.Adapters.ContactsListAdapter;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.Utils.AppUtils;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.MobileContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class ContactsListActivity extends BaseActivity {

    /**
     * Filled by readContacts on the worker thread and keyed by the phone number with spaces
     * removed, so the same number listed twice, under one contact or several, keeps only the last
     * contact read; "+1 555 0100" and "+15550100" collapse to one entry.
     */
    private LinkedHashMap<String, MobileContact> contactsMap;
    private ContactsListAdapter adapter;
    /**
     * Sorted, de-duplicated list that is displayed and that every search filters; it stays empty
     * until displayContacts runs, so a search typed before loading finishes matches nothing.
     */
    private ArrayList<MobileContact> contacts;
    private RecyclerView mRecyclerView;
    private String phone, message;
    private ImageView back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate and setContentView so that layouts and
        // strings inflate in the stored language, falling back to "en-US".
        AppUtils.setLocale(this, Utils.getDatastring("user_language", "en-US", this));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);
        contacts = new ArrayList<>();
        contactsMap = new LinkedHashMap<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // EditText object that will be used for search and filtering the views
        final EditText editText = (EditText)findViewById(R.id.serachtext);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    if (contacts != null && contacts.size() != 0) {
                        ContactsListAdapter contactsListAdapter = new ContactsListAdapter(ContactsListActivity.this, contacts);
                        mRecyclerView.setAdapter(contactsListAdapter);
                        contactsListAdapter.notifyDataSetChanged();
                    }
                }

                // checkFilter never returns null, so this branch runs on every change, and when
                // nothing matches it shows an empty list.
                ArrayList<MobileContact> filteredArray = checkFilter(s);
                if (filteredArray != null) {
                    ContactsListAdapter contactsListAdapter = new ContactsListAdapter(ContactsListActivity.this, filteredArray);
                    mRecyclerView.setAdapter(contactsListAdapter);
                    contactsListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Becomes the SMS body for every invitation sent from this screen; getStringExtra gives
        // null when the intent has no "invite_url" extra.
        message = this.getIntent().getStringExtra("invite_url");
        back = (ImageView) findViewById(R.id.drawer_btn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsListActivity.this.finish();
            }
        });
        // Loading starts from here only when permission is already held; otherwise it waits for
        // onRequestPermissionsResult.
        getPermission();
    }

    private void starFetchingContacts() {
        new GetLocalData().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(this);
    }

    private void setupAdapter(ArrayList<MobileContact> contactlist) {

        adapter = new ContactsListAdapter(this, contactlist);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Runs on the AsyncTask worker thread and only writes into contactsMap; displayContacts reads
     * the map afterwards on the UI thread, an order that onPostExecute guarantees. Each contact
     * that reports a phone number triggers a second query for its phone rows, so there is one
     * extra query per such contact.
     */
    private void readContacts() {
        Uri phonesUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, null);

        if (cur != null && cur.moveToFirst()) {
            do {
                String name = "";
                boolean hasPhone = (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0);

                name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                if (hasPhone) {
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    Cursor pCur = getContentResolver().query(phonesUri, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    if (pCur != null) {
                        while (pCur.moveToNext()) {
                            String selectedPhone = pCur.getString(pCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                            if (selectedPhone != null) {
                                if (!selectedPhone.equalsIgnoreCase("")) {
                                    String modifyNumber = selectedPhone.replaceAll(" ", "");

                                    // The name variable is shared by all phone rows of one
                                    // contact, so once replaced it stays replaced for that
                                    // contact's remaining numbers. Example: display name "5550100"
                                    // and number "555 0100" strip to the same text, so the entry
                                    // shows the no_name string; an empty name is replaced the same
                                    // way.
                                    if (modifyNumber.equals(name) || name != null && name.equals("")) {
                                        name = ContactsListActivity.this.getString(R.string.no_name);
                                    }

                                    MobileContact mobileContact = new MobileContact(id, selectedPhone, name);
                                    // Stored under the stripped number, while the contact keeps
                                    // the number as originally formatted.
                                    contactsMap.put(modifyNumber, mobileContact);
                                }
                            }
                        }

                    }
                    if (pCur != null) {
                        pCur.close();
                    }
                }
            } while (cur.moveToNext());
        }

        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Keeps the first occurrence of each contact as judged by MobileContact.equals and preserves
     * the incoming order; the contains check makes the pass quadratic in list size.
     */
    private ArrayList<MobileContact> getUniqueData(ArrayList<MobileContact> contacts) {
        ArrayList<MobileContact> mobileContactArrayList = new ArrayList<>();

        for (MobileContact mobileContact : contacts) {
            if (!mobileContactArrayList.contains(mobileContact)) {
                mobileContactArrayList.add(mobileContact);
            }
        }
        return mobileContactArrayList;
    }

    /**
     * Check Runtime permission
     */

    private void getPermission() {

        // Request code 221 must match the case in onRequestPermissionsResult; if the user denies,
        // nothing is loaded and the list stays empty.
        if (ContextCompat.checkSelfPermission(ContactsListActivity.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(ContactsListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 221);
        } else {

            starFetchingContacts();
        }
    }

    /**
     * Records the chosen number and sends the invitation text to it through AppUtils.sendSMS.
     */
    public void sendInvitation(String phone) {

        this.phone = phone;
        sendMessage(phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 221: {
                // An empty grantResults array, which the platform delivers when the request is
                // interrupted, is treated like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    starFetchingContacts();
                }
            }
        }
    }


    /**
     * Case-insensitive substring match on the display name over the full loaded list, keeping its
     * alphabetical order; for example "an" matches both "Anna" and "Dan".
     */
    private ArrayList<MobileContact> checkFilter(CharSequence s) {
        ArrayList<MobileContact> filteredList = new ArrayList<MobileContact>();
        for (int i = 0; i < contacts.size(); i++) {

            MobileContact contact = contacts.get(i);
            if (contact.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                filteredList.add(contact);
            }
        }

        return filteredList;

    }


    /**
     * Used to fetch data locally
     */
    private class GetLocalData extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // The loading dialog is shown only for the first load, while the list is still empty.
            if (contacts.size() == 0) {
                AppUtils.showLoadingDialog(ContactsListActivity.this);
            }
        }

        @Override
        protected Boolean doInBackground(Void... param) {
            readContacts();
            return true;
        }

        protected void onPostExecute(Boolean result) {
            AppUtils.dismiss();

            // displaying Contacts
            displayContacts(result);
        }
    }

    /**
     * Does nothing when the map is empty, so contacts and the adapter keep their earlier state.
     * Sorting runs before de-duplication, so the copy kept of each duplicate is the first one in
     * alphabetical order.
     */
    private void displayContacts(Boolean result) {
        if (contactsMap != null) {
            ArrayList<MobileContact> mobileContactList = new ArrayList<>();
            mobileContactList.addAll(contactsMap.values());

            if (mobileContactList.size() > 0) {
                Collections.sort(mobileContactList, new Comparator<MobileContact>() {

                    @Override
                    public int compare(MobileContact mobileContact1, MobileContact mobileContact2) {
                        // Names are compared lowercased, so "bob" sorts before "Carl".
                        return mobileContact1.getName().toLowerCase().compareTo(
                                mobileContact2.getName().toLowerCase());
                    }
                });

                contacts = getUniqueData(mobileContactList);
                setupAdapter(contacts); // adapter setup for contacts
            }
        }
    }


    private void sendMessage(String phone) {

        AppUtils.sendSMS(this, phone, message);

    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        // Back press reports RESULT_CANCELED with an empty intent to the caller.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
