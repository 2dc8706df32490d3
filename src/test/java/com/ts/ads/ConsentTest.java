/*
 * Robolectric tests of the consent check: outside the EEA the listener gets true without a dialog,
 * inside it a dialog asks once and later checks answer from the stored status, and a failed lookup
 * answers only when consent was stored before. answers records every listener call in order.
 */
package com.ts.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    Activity activity;
    List<Boolean> answers = new ArrayList<Boolean>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TiddaPersonalizedAd.listnerInitAds = answers::add;
    }

    void ask() {
        // Cleared first so getLatestDialog returns null unless this check opened a dialog.
        ShadowDialog.reset();
        TiddaPersonalizedAd.checkAndInitAds(activity, "pub-1", "Game");
        // Runs the posted work so any answer has reached answers before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int nButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(nButton).performClick();
        // performClick runs the button's listener; idling runs whatever it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outsideEeaIsPersonalizedWithoutDialog() {
        ask();
        assertEquals(List.of(true), answers);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eeaAsksOnceThenAnswersFromStatus() {
        ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        ask();
        assertTrue(answers.isEmpty());
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Game", shadowOf(dlg).getTitle());
        // The negative button gives false and stores NON_PERSONALIZED; the second check then
        // answers false again from that status without a dialog.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of(false), answers);
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        ask();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(List.of(false, false), answers);
    }

    @Test
    public void eeaPersonalizedButtonSetsStatus() {
        ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        ask();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true), answers);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
    }

    @Test
    public void failedLookupAnswersStoredConsentOrNothing() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the lookup fail, so the first check answers nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        ask();
        assertTrue(answers.isEmpty());
        TiddaPersonalizedAd.ShowModifyConsent(activity, "Game");
        click(DialogInterface.BUTTON_NEGATIVE);
        // With consent now stored by the modify dialog, the failed lookup answers false from it.
        ask();
        assertEquals(List.of(false), answers);
    }

    @Test
    public void modifyConsentStoresAnswerAndAsksForRelaunch() {
        TiddaPersonalizedAd.ShowModifyConsent(activity, "Game");
        // Choosing stores PERSONALIZED and opens a second dialog asking the player to relaunch.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(activity).getConsentStatus());
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit game and re-launch to apply consent",
                ((TextView) dlg.findViewById(android.R.id.message)).getText().toString());
    }
}
