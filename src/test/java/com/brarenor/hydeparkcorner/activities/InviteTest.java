/*
 * Tests the two invite paths from Settings, by SMS to a phone contact and by direct message to a
 * Twitter follower, each carrying Ann's invite link. PhoneContacts answers the app's contact
 * queries with a fixed address book. The Twitter test replaces TwitterClient's static instance
 * with one that records every message sent. inviteFromSettings creates and logs in Ann, works out
 * her invite URL, opens Settings and then the chosen entry, and returns the activity that entry
 * started.
 */
package com.brarenor.hydeparkcorner.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.modelClasses.TwitterContact;
import com.twitter.standin.TwitterClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTest extends ServerTest {

    /** The phone's address book: contact id, name, number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * "carl" is lower case on purpose: the list below is expected to read "Carl Brown" and to
         * put him before Zoe.
         */
        static final String[][] PEOPLE = {{"1", "Zoe Adams", "555 0101"}, {"2", "carl Brown", "555 0102"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI selects which table is served: the contacts list, or the phone numbers of
            // one contact. A phone query must pass the contact id as its first selection argument;
            // for example args {"1"} returns the single row "555 0101".
            boolean people = uri.equals(Contacts.CONTENT_URI);
            MatrixCursor cursor = new MatrixCursor(people
                    ? new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER} : new String[]{Phone.NUMBER});
            for (String[] p : PEOPLE) {
                // HAS_PHONE_NUMBER is 1 for everyone, so each contact gets a number lookup.
                if (people) cursor.addRow(new Object[]{p[0], p[1], 1});
                else if (p[0].equals(args[0])) cursor.addRow(new Object[]{p[2]});
            }
            return cursor;
        }

        /**
         * Only query has behaviour; creation reports success and the remaining methods return
         * empty results.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private String inviteUrl;

    /** Ann logs in, waits for the home screen (her profile comes with its invite), then opens Settings and the entry. */
    private Activity inviteFromSettings(int entry) throws Exception {
        // The invite URL is the server URL with "/api/page.php" replaced by "/invite/" and Ann's
        // id appended; the SMS and the direct message must both end with it.
        inviteUrl = server.url().replace("/api/page.php", "/invite/") + server.createUser("ann@example.com", "secret", "Ann Smith");
        loginAs("ann@example.com", "secret");
        MainActivity main = home();
        settle(main);
        main.findViewById(R.id.rel_settings).performClick();
        // Letting the main looper run shows the settings screen before its entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        return next(main);
    }

    @Test
    public void invitesAPhoneContactBySmsAfterASearch() throws Exception {
        // The provider is registered under the contacts authority and the contacts permission is
        // granted before the screen opens, so the first query already sees both people.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        final Activity contacts = inviteFromSettings(R.id.tvInviteContacts);
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Carl Brown\n555 0102\nInvite\nZoe Adams\n555 0101\nInvite\n", texts(list));
        ((EditText) contacts.findViewById(R.id.serachtext)).setText("zoe");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.invite).performClick();
        Intent sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS goes to the number the phone query returned for contact 1.
        assertEquals("smsto:555 0101", sms.getDataString());
        assertEquals("Join me on Hyde Park Corner " + inviteUrl, sms.getStringExtra("sms_body"));
    }

    @Test
    public void invitesATwitterFollowerByDirectMessage() throws Exception {
        final List<String> sent = new ArrayList<>();
        TwitterClient twitterAccount = new TwitterClient() {   // plays Twitter: keeps the direct messages sent
            public void sendDirectMessage(long recipientId, String text) {
                sent.add(recipientId + " " + text);
            }
        };
        // Putting the recording client into the static "instance" field sends the app's
        // TwitterClient calls to it.
        ReflectionHelpers.setStaticField(TwitterClient.class, "instance", twitterAccount);
        twitterAccount.addFollower(new TwitterClient.Follower(42, "Dan Twit", "dantwit", null));
        Activity twitter = inviteFromSettings(R.id.tvInviteTwitter);
        ListView list = (ListView) twitter.findViewById(R.id.lvTwitterFollowers);
        assertTrue(texts(list).contains("Dan Twit"));
        list.getChildAt(0).findViewById(R.id.parent_view).performClick();
        // One message goes to follower 42, and that follower's row is then marked as invited.
        assertEquals("[42 Join me on Hyde Park Corner " + inviteUrl + "]", sent.toString());
        assertTrue(((TwitterContact) list.getAdapter().getItem(0)).getInvited());
    }
}
