/*
 * Robolectric tests of the TiddaUser1 account client against a local server started fresh for each
 * test: accounts and login, profiles, credits, rankings, ad settings, cross-promotion slots and
 * images, clicks, referrals, and what is left when no server answers. strHost is static, so setUp
 * points it at each new server.
 */
package com.ts.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ts.server.StudioServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TiddaUser1Test {
	StudioServer server;
	TiddaUser1 user;

	@Before
	public void setUp() throws Exception {
		server = StudioServer.start();
		TiddaUser1.strHost = server.host;
		user = new TiddaUser1();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	String account(String name) {
		// Creates an account using name as player and username, logs in and returns the pid that
		// login fills.
		user.createAccount(name, name, name + "@x.com", "pw", 0);
		user.isValid(name, "pw");
		return user.pid;
	}

	@Test
	public void createAccountIsValidAndForgotPassword() {
		user.createAccount("Ann", "ann", "ann@x.com", "pw", 0);
		assertTrue(user.isValid("ann", "pw"));
		assertTrue(user.bValid);
		// The first account on a fresh server gets pid 1; a wrong password returns false and
		// clears bValid, and creating the same account again does not succeed.
		assertEquals("1", user.pid);
		assertFalse(user.isValid("ann", "bad"));
		assertFalse(user.bValid);
		user.forgotPassword("ann@x.com");
		assertEquals("success", user.status);
		user.createAccount("Ann", "ann", "ann@x.com", "pw", 0);
		assertNotEquals("success", user.status);
	}

	@Test
	public void editProfileThenGetProfile() {
		String pid = account("ann");
		user.editProfile(pid, "Ann B", "Oslo", "NO", "new@x.com", "pw2");
		user.getProfile(pid);
		TiddaUser1.profile p = user.playerProfile;
		assertEquals("Ann B", p.player);
		assertEquals("Oslo", p.city);
		assertEquals("NO", p.country);
		assertEquals("new@x.com", p.email);
		assertEquals("pw2", p.password);
	}

	@Test
	public void updateCreditsAddsOrSets() {
		String pid = account("ann");
		// Mode 1 adds, 30 + 12 = 42; mode 0 sets, leaving 5.
		user.updateCredits(pid, "30", 1);
		user.updateCredits(pid, "12", 1);
		assertEquals("42", user.getCredits(pid));
		user.updateCredits(pid, "5", 0);
		assertEquals("5", user.getCredits(pid));
	}

	@Test
	public void getRichestListsByCreditsWithRank() {
		String a = account("a"), b = account("b"), c = account("c");
		user.updateCredits(a, "10", 1);
		user.updateCredits(b, "30", 1);
		user.updateCredits(c, "20", 1);
		user.getRichest(c);
		// c has 20 credits behind b's 30, so its rank is 2; the list runs from most credits down.
		assertEquals("2", user.richRank);
		assertEquals(3, user.listScore.size());
		String[] names = { "b", "c", "a" };
		float[] scores = { 30, 20, 10 };
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], user.listScore.get(i).player);
			assertEquals(scores[i], user.listScore.get(i).score, 0);
		}
	}

	@Test
	public void getAdsReadsSettings() throws Exception {
		String ans = "{\"t\":30,\"f\":0,\"list\":[2,1]}";
		server.ads.put(3, new JSONObject(ans));
		// t fills refreshTime, f fills adFlag, list fills listAds, and outJson keeps the raw
		// reply.
		user.getAds("game", 3);
		assertEquals("success", user.status);
		assertEquals(ans, user.outJson);
		assertEquals(List.of(2, 1), user.listAds);
		assertEquals(30, user.refreshTime);
		assertEquals(0, user.adFlag);
	}

	JSONObject offer(String id) throws Exception {
		// Serves the image bytes and adds the ad to the server's offer list; the bytes, "img" plus
		// the id, tell the images apart.
		server.images.put("/images/" + id + ".png", ("img" + id).getBytes());
		String img = "http://" + server.host + "/images/" + id + ".png";
		JSONObject ad = new JSONObject().put("id", id).put("url", "market://" + id).put("image", img);
		server.crossAds.put(ad);
		return ad;
	}

	/**
	 * Returns the slot, 1 to 4, whose stored JSON equals the ad, or 0 when none does.
	 */
	int slotOf(SharedPreferences pref, JSONObject ad) {
		for (int i = 1; i <= 4; i++)
			if (ad.toString().equals(pref.getString("crossadjson" + i, "")))
				return i;
		return 0;
	}

	void assertImage(Activity act, int slot, String id) throws Exception {
		// Images are saved in the background, so it polls up to 100 × 50 ms for the expected
		// bytes.
		File f = new File(TiddaUtility.getFilePath(act) + "/crossad" + slot + ".png");
		byte[] want = ("img" + id).getBytes();
		for (int i = 0; i < 100 && !(f.exists() && Arrays.equals(want, Files.readAllBytes(f.toPath()))); i++)
			Thread.sleep(50);
		assertArrayEquals(want, Files.readAllBytes(f.toPath()));
	}

	@Test
	public void getCrossAdsFillsSlotsThenReplacesAdNoLongerOffered() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences pref = act.getSharedPreferences("crossad", Context.MODE_PRIVATE);
		JSONObject[] ads = new JSONObject[4];
		int[] slots = new int[4];
		for (int i = 0; i < 4; i++)
			ads[i] = offer("" + i);
		user.getCrossAds(act, "US", "", 0);
		assertEquals(4, user.listCrossAds.size());
		for (int i = 0; i < 4; i++) {
			slots[i] = slotOf(pref, ads[i]);
			assertNotEquals(0, slots[i]);
			assertImage(act, slots[i], "" + i);
		}
		// The stored stamp is the hash code of the server's offer list text.
		String stamp = String.valueOf(server.crossAds.toString().hashCode());
		assertEquals(stamp, pref.getString("stamp", ""));

		server.crossAds.remove(0);
		JSONObject c = offer("9");
		// With the stored stamp, after one ad is withdrawn: the new ad takes the freed slot, the
		// other three keep theirs, htJson still holds the withdrawn ad's text for that slot, and
		// the slot's image becomes the new one.
		user.getCrossAds(act, "US", stamp, 0);
		assertEquals(slots[0], slotOf(pref, c));
		for (int i = 1; i < 4; i++)
			assertEquals(slots[i], slotOf(pref, ads[i]));
		assertEquals(ads[0].toString(), Crosspromotion.htJson.get("crossadjson" + slots[0]));
		assertImage(act, slots[0], "9");
	}

	@Test
	public void updateCrossAdsCountsClick() {
		user.updateCrossAds("com.ts.social", "US", "7", 0);
		assertEquals(Integer.valueOf(1), server.clicks.get("7"));
	}

	@Test
	public void referralKeyThenBonus() {
		user.getReferralKey("game");
		// For uid 1 the key is game-1; redeeming it gives bonus 100 and count 1, while an unknown
		// key gives 0 and 0.
		assertEquals("game-1", user.referralKey);
		assertEquals("1", user.referralUID);
		user.getReferralBonus("game", user.referralKey);
		assertEquals(100, user.referralBonus);
		assertEquals(1, user.referralsCount);
		user.getReferralBonus("game", "unknown");
		assertEquals(0, user.referralBonus);
		assertEquals(0, user.referralsCount);
	}

	@Test
	public void serverNotAnsweringFillsNothing() {
		// No server answers at port 1, so each call fails and leaves its fields empty.
		TiddaUser1.strHost = "127.0.0.1:1";
		user = new TiddaUser1();
		assertFalse(user.isValid("ann", "pw"));
		assertNotEquals("success", user.status);
		assertEquals("", user.getCredits("1"));
		user.getAds("game", 0);
		assertTrue(user.listAds.isEmpty());
		user.getProfile("1");
		assertEquals("", user.playerProfile.player);
		assertEquals("", user.playerProfile.email);
	}
}
