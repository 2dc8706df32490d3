/*
 * Robolectric tests of TiddaUtility: MD5 text, RSA encrypt and decrypt, share and privacy intents,
 * notifications, network and package checks, the app file folder and read permission, image
 * download and the more-games screen. Most checks read what the activity started or the system
 * services recorded through Robolectric shadows.
 */
package com.ts.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;

import com.ts.server.StudioServer;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Arrays;
import java.util.List;

import net.iharder.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiddaUtilityTest {
	Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// DownloadStore is static; reset so the store-link test leaves no value behind.
		games.DownloadStore = 0;
	}

	/**
	 * toByteArray adds a leading zero byte when the top bit is set, to keep the sign; dropping it
	 * gives the unsigned bytes, 128 instead of 129 for a 1024-bit modulus.
	 */
	static String b64(BigInteger n) {
		byte[] b = n.toByteArray();
		return Base64.encodeBytes(b[0] == 0 ? Arrays.copyOfRange(b, 1, b.length) : b);
	}

	Intent shared() {
		// Share methods start a chooser; the intent it wraps carries subject and text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	Notification posted() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Exactly one notification is expected each time.
		assertEquals(1, all.size());
		return all.get(0);
	}

	@Test
	public void md5KeepsLeadingZero() {
		// The hash begins with a zero digit, so the hex text has to keep it to stay 32 characters.
		assertEquals("07ae153a4f9e087201edbdd5a4c12d5e", TiddaUtility.getMd5Hash("a27"));
	}

	@Test
	public void encryptThenDecryptRoundTrips() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		RSAPrivateKey key = (RSAPrivateKey) gen.generateKeyPair().getPrivate();
		String m = b64(key.getModulus());
		String d = b64(key.getPrivateExponent());
		// Encrypts with the modulus and public exponent, decrypts with the private exponent; text
		// that is not ciphertext decrypts to an empty string.
		String secret = TiddaUtility.Encrypt("score=1200;coins=35", m, "AQAB");
		assertFalse(secret.isEmpty());
		assertEquals("score=1200;coins=35", TiddaUtility.Decrypt(secret, m, d));
		assertEquals("", TiddaUtility.Decrypt("not ciphertext!", m, d));
	}

	@Test
	public void shareTextStartsChooserWithSubjectAndText() {
		TiddaUtility.shareTextWithFriends(activity, "My score", "I scored 1200");
		Intent send = shared();
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("I scored 1200", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareAppGivesLinkOfDownloadStore() {
		// Store values 0, 3 and 2 give their store links; 10 gives the bare package name.
		int[] stores = { 0, 3, 2, 10 };
		String[] links = { "https://play.google.com/store/apps/details?id=com.ts.game",
				"http://www.amazon.com/gp/mas/dl/android/com.ts.game",
				"http://slideme.org/app/com.ts.game", "com.ts.game" };
		for (int i = 0; i < stores.length; i++) {
			games.DownloadStore = stores[i];
			TiddaUtility.shareAppWithFriends(activity, "Try it", "com.ts.game");
			Intent send = shared();
			assertEquals("Try it", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(links[i], send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void showPrivacyOpensPrivacyPage() {
		TiddaUtility.showPrivacy(activity);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.studio.example/privacy.htm", view.getDataString());
	}

	@Test
	public void notificationsArePostedWithText() {
		int icon = android.R.drawable.ic_dialog_info;
		TiddaUtility.showNotification(activity, null, icon, "Bonus ready", "Bonus");
		assertEquals("Bonus ready", posted().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		TiddaUtility.showFutureNotification(activity, "Game", null, icon, "Come back", "Back");
		// After both calls exactly one notification exists, carrying the second call's text and
		// the game name as title.
		Notification n = posted();
		assertEquals("Come back", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Game", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void networkConnectedFollowsActiveNetwork() {
		assertTrue(TiddaUtility.isNetworkConnected(activity));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the check fail.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(TiddaUtility.isNetworkConnected(activity));
	}

	@Test
	public void appInstalledOnlyForKnownPackages() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.ts.other";
		shadowOf(activity.getPackageManager()).installPackage(info);
		// The app's own package counts as installed, as does one added to the package manager; an
		// unknown one does not.
		assertTrue(TiddaUtility.isAppInstalled(activity, "com.ts.social"));
		assertTrue(TiddaUtility.isAppInstalled(activity, "com.ts.other"));
		assertFalse(TiddaUtility.isAppInstalled(activity, "com.ts.missing"));
	}

	@Test
	public void filePathIsAppFolderAndAsksReadPermission() {
		String path = TiddaUtility.getFilePath(activity);
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.ts.social/files", path);
		// The folder exists once the call returns.
		assertTrue(new File(path).isDirectory());
		// Without the grant the check returns false and requests READ_EXTERNAL_STORAGE; after
		// granting it returns true.
		assertFalse(TiddaUtility.isReadStorageAllowed(activity));
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(TiddaUtility.isReadStorageAllowed(activity));
	}

	@Test
	public void saveImageFromWebWritesServedBytes() throws Exception {
		StudioServer server = StudioServer.start();
		try {
			// The bytes include a zero byte, so the copy must be binary; the file is written in
			// the background, hence the poll of up to 50 × 100 ms.
			byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 0, 4 };
			server.images.put("/img/ad.png", png);
			File file = new File(activity.getCacheDir(), "ad.png");
			TiddaUtility.SaveImageFromWeb("http://" + server.host + "/img/ad.png", file.getPath());
			for (int i = 0; i < 50 && file.length() < png.length; i++)
				Thread.sleep(100);
			assertArrayEquals(png, Files.readAllBytes(file.toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void moreGamesOpensFullScreenGames() {
		TiddaUtility.showMoreGames(activity, "code");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(games.class.getName(), started.getComponent().getClassName());
		// The started games activity is built from that intent to check that its window is full
		// screen and has no title bar.
		Window window = Robolectric.buildActivity(games.class, started).setup().get().getWindow();
		assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
	}
}
