// The example: a game's part, run under Robolectric by `mvn test -Dtest=Example`. Not a test; the
// default test run leaves it out.
package com.ts.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ts.ads.FacebookBannerAd;
import com.ts.ads.TiddaPersonalizedAd;
import com.ts.server.StudioServer;
import com.ts.social.TiddaUser1;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Holds the banners; printBanner reads its first child.
     */
    FrameLayout layout;

    /**
     * Moves the main looper's clock ahead by nSeconds and runs each task due by then.
     */
    void idle(int nSeconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(nSeconds));
    }

    void printBanner() {
        System.out.println("banner shown: " + ((TextView) layout.getChildAt(0)).getText());
    }

    @Test
    public void run() throws Exception {
        StudioServer server = StudioServer.start();
        // Points the account client at the local server started just above.
        TiddaUser1.strHost = server.host;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        TiddaPersonalizedAd ads = new TiddaPersonalizedAd();
        // A non-empty id lets the Facebook slot build a banner.
        FacebookBannerAd.placementID = "example-banner";

        // Called with the consent answer; banners and interstitials are set up only then,
        // personalized or not by that answer.
        TiddaPersonalizedAd.listnerInitAds = bPersonalized -> {
            System.out.println("consent answer: personalized " + bPersonalized);
            TiddaPersonalizedAd.initBannerAd(activity, layout, "example", 0, "", "", "", "");
            ads.InitFSAd6("example", activity, bPersonalized, "cb-app", "cb-sig", "admob-unit", "fb-placement", "mobfox-hash");
        };
        TiddaPersonalizedAd.checkAndInitAds(activity, "pub-example", "Example Game");
        // Runs tasks already due on the main looper, so any posted consent work has reached the
        // listener before the first banner is printed.
        idle(0);
        printBanner();
        // One refresh interval later the rotation shows its next banner.
        idle(TiddaPersonalizedAd.adRefreshInterval);
        printBanner();
        System.out.println("interstitial shown: " + ads.ShowFSAd6());
        idle(0);

        TiddaUser1 user = new TiddaUser1();
        // Creates the account, then logs in with it, which fills bValid and pid.
        user.createAccount("Player", "player@example.com", "player@example.com", "secret", 1);
        user.isValid("player@example.com", "secret");
        System.out.println("account: valid " + user.bValid + ", pid " + user.pid);
        server.stop();
    }
}
