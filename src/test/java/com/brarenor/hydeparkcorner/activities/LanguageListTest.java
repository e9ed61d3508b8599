/*
 * Tests the language list, reached from the first-run screen and from Settings. pick waits until
 * the row at a position exists and then taps it. On first run, the third language is stored as
 * "fr-FR", applied as the locale, and followed by the login screen. From Settings, picking a
 * language clears the cached corner data, restarts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and
 * the choice reaches the server profile later on.
 */
package com.brarenor.hydeparkcorner.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brarenor.hydeparkcorner.MainStorageUtil;
import com.brarenor.hydeparkcorner.R;
import com.brarenor.hydeparkcorner.ServerTest;
import com.brarenor.hydeparkcorner.Utils.Utils;
import com.brarenor.hydeparkcorner.modelClasses.HomeScreenResponseData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LanguageListTest extends ServerTest {

    /** Picks the language at the position in the list the screen shows. */
    private void pick(Activity languages, final int position) throws Exception {
        final RecyclerView list = (RecyclerView) languages.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Positions count from 0, so row 2 needs at least three children.
                return list.getChildCount() > position;
            }
        });
        list.getChildAt(position).findViewById(R.id.parent_view).performClick();
    }

    @Test
    public void theFirstRunPicksALanguageAndOpensLogin() throws Exception {
        // The splash screen leads to the get-started screen, which has the language button.
        Activity getStarted = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        getStarted.findViewById(R.id.select_language).performClick();
        Activity languages = next(getStarted);
        pick(languages, 2);
        assertEquals("fr-FR", Utils.getDatastring("user_language", "", context));
        assertEquals("fr", languages.getResources().getConfiguration().locale.getLanguage());
        assertTrue(next(languages) instanceof LoginActivity);
    }

    @Test
    public void changingTheLanguageInSettingsRestartsHomeAndSendsIt() throws Exception {
        server.createUser("ann@example.com", "secret", "Ann Smith");
        final String token = loginAs("ann@example.com", "secret");
        final Activity main = home();
        main.findViewById(R.id.rel_settings).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.tvLanguage) != null;
            }
        });
        main.findViewById(R.id.tvLanguage).performClick();
        Activity languages = next(main);
        // Corner data is set to a non-null value first, so the null check after the pick proves
        // that the pick cleared it.
        MainStorageUtil.getInstance().setMyCornerData(new HomeScreenResponseData());
        pick(languages, 1);
        assertNull(MainStorageUtil.getInstance().getMyCornerData());
        Activity restarted = next(languages);
        assertTrue(restarted instanceof MainActivity);
        assertTrue((restarted.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The profile update reaches the server asynchronously, so the test waits for the value
        // "4" to appear rather than asserting it once.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return LanguageListTest.this.call(token, "method", "getProfile").getJSONObject("profile").getString("language").equals("4");
            }
        });
    }
}
