/*
 * Checks three helpers under Robolectric with the application context: the name encryption round
 * trip and how it handles text that is not encrypted, the conversion of an upload time into a
 * short age against a given current time, and the language id derived from the saved language
 * preference.
 */
package com.brarenor.hydeparkcorner.Utils;

import android.content.Context;

import com.brarenor.hydeparkcorner.encryption.MyWorkingExcryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules the jobs rest on: names travel encrypted, beam times read as the time since upload, the language id sent. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    /**
     * Robolectric's application object, passed as the Context that getDateDifference and the
     * preference helpers take.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void namesAreEncryptedAndPlainTextPassesThrough() {
        String sealed = MyWorkingExcryption.encrypt("Ann Smith");
        assertNotEquals("Ann Smith", sealed);
        assertTrue(MyWorkingExcryption.isDecryptable(sealed));
        assertEquals("Ann Smith", MyWorkingExcryption.decrypt(sealed));
        // Plain text is not reported as decryptable, and decrypt hands it back unchanged, so
        // decrypt can be applied to a name in either form.
        assertFalse(MyWorkingExcryption.isDecryptable("Ann Smith"));
        assertEquals("Ann Smith", MyWorkingExcryption.decrypt("Ann Smith"));
    }

    @Test
    public void beamTimesReadAsTheTimeSinceUpload() {
        String now = "2026-03-10 12:00:00";
        // Every case is measured against the same fixed current time: 30 seconds earlier reads
        // "now", 5 minutes "5m", 3 hours "3h", 48 hours "2d" and 14 days "2w", so the unit is
        // picked by the size of the gap.
        assertEquals("now", DateTimeUtils.getDateDifference(context, "2026-03-10 11:59:30", now));
        assertEquals("5m", DateTimeUtils.getDateDifference(context, "2026-03-10 11:55:00", now));
        assertEquals("3h", DateTimeUtils.getDateDifference(context, "2026-03-10 09:00:00", now));
        assertEquals("2d", DateTimeUtils.getDateDifference(context, "2026-03-08 12:00:00", now));
        assertEquals("2w", DateTimeUtils.getDateDifference(context, "2026-02-24 12:00:00", now));
    }

    @Test
    public void theLanguageIdFollowsTheChosenLanguage() {
        // With nothing saved the id is "2"; after "fr-FR" is saved under user_language it is "5",
        // so the id is read from preferences on each call.
        assertEquals("2", AppUtils.getLanguage(context));
        Utils.saveDataString("user_language", "fr-FR", context);
        assertEquals("5", AppUtils.getLanguage(context));
    }
}
