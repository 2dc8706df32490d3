/*
 * Wraps a set of account, leaderboard, credit, referral and ad-settings calls to a fixed REST
 * host, each built the same way: a method fills a JSONObject, stores its text in the inherited
 * jsonData field, calls executePostRequest with an endpoint path, and copies the returned JSON
 * into public fields. Callers therefore read results from fields such as pid, credits, listScore,
 * listAds or listCrossAds after the call rather than from return values. Any exception ends the
 * method silently and leaves the fields as far as they were updated. getCrossAds also keeps four
 * ad slots in shared preferences and downloads their images.
 */
package com.ts.social;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.iharder.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiddaUser1 extends TiddaRestService{
	/**
	 * One leaderboard row built by getRichest; score holds the server's integer score widened to
	 * float.
	 */
	public class score
	{
		public float score=0.0f;
		public String player="";
		public String city="";
		public String country="";
	}
	/**
	 * Filled by getProfile, with email and password already Base64-decoded back to text.
	 */
	public class profile
	{
		public String player="";
		public String city="";
		public String country="";
		public String email="";
		public String password="";
	}
	
	/**
	 * One cross-promotion slot; index is the 1-based slot number shared by the preference key and
	 * the image file name, and bVisited marks, during one getCrossAds pass, a slot that is either
	 * still offered or already refilled.
	 */
	public class crossAdItem
	{
		public String image;
		public String id;
		public String url;
		public int index;
		public boolean bVisited;
	}
	/**
	 * Passed to the superclass only in the constructor, so a new host must be set before an
	 * instance is created.
	 */
	public static String strHost="s.studio.example";
	/**
	 * getRichest replaces this with a new object for each row, so afterwards it refers to the last
	 * row added.
	 */
	public score currentScore=new score();
	
	public List<score> listScore=new ArrayList<score>();
	
	/**
	 * Stays null until getProfile first runs.
	 */
	public profile playerProfile=null;
	
	
	public String    richRank="";
	
	public boolean bValid=false;
	public String pid="";
	public String credits="";
	
	public String referralKey="";
	public String referralUID="";
	public int referralBonus=0;
	public int referralsCount=0;
	
	
	/**
	 * Copied into the inherited username and password at construction; changing them later does
	 * not affect an existing instance.
	 */
	public static String user="user1";
	public static String pass="test";
	/**
	 * Default of 20 until getAds replaces it with the server's "t" value.
	 */
	public int refreshTime=20;
	
	public int adFlag=1;
	
	public   List<Integer>		listAds=new ArrayList<>();
	public   List<crossAdItem>   listCrossAds=new ArrayList<crossAdItem>();
	public TiddaUser1()
	{
		super(strHost);
		username=user;
		password=pass;
	}
	/**
	 * The user id, email and password are sent as Base64 of their default-charset bytes, while
	 * name and type go as plain values; the response is ignored.
	 */
	public void createAccount(String name ,String userid,String email,String password,int Acctype)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				String uid=Base64.encodeBytes( userid.getBytes());
				obj.put("uid", uid);
				obj.put("name", name);
				
				String email1=Base64.encodeBytes( email.getBytes());
				obj.put("email", email1);
				
				String strPass=Base64.encodeBytes( password.getBytes());
				obj.put("pass", strPass);
				obj.put("type",Acctype );
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// jsonData is the shared request body read by executePostRequest, so it must be
			// assigned right before each call; if a put failed, the keys added before it are still
			// sent.
			jsonData=obj.toString();
			executePostRequest("/users.svc/Rest/account");
		}
		catch(Exception ex)
		{
			
		}
	}
	public void editProfile(String pid,String name ,String city,String country,String email,String password)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				obj.put("name", name);
				String email1=Base64.encodeBytes( email.getBytes());
				obj.put("email", email1);
				String strPass=Base64.encodeBytes( password.getBytes());
				obj.put("pass", strPass);
				obj.put("city", city);
				obj.put("cont", country);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			executePostRequest("/users.svc/Rest/updateprofile");
		}
		catch(Exception ex)
		{
			
		}
	}
	public void getProfile(String pid)
	{
		
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			// A fresh empty profile is installed before the request, so a null response or parse
			// failure leaves blank fields rather than the previous profile.
			playerProfile=new profile();
			JSONObject json = executePostRequest("/users.svc/Rest/profile");
			if(json != null){
				
				playerProfile.player = json.getString("name");
				playerProfile.city= json.getString("city");
				playerProfile.country= json.getString("cont");
				
				// The server returns password and email Base64-encoded; they are decoded with the
				// default charset.
				String bdata = json.getString("pass");
				playerProfile.password=new String( Base64.decode(bdata));		
				
				String email1= json.getString("email");
				playerProfile.email=new String( Base64.decode(email1));
		
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void forgotPassword(String email)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				String email1=Base64.encodeBytes( email.getBytes());
				obj.put("email", email1);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			executePostRequest("/users.svc/Rest/password");
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * credits is sent as a string and op as given; how op changes the balance is decided by the
	 * server.
	 */
	public void updateCredits(String pid,String credits,int op)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				obj.put("crd", credits);
				obj.put("op", op);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			executePostRequest("/users.svc/Rest/credits");
		}
		catch(Exception ex)
		{
			
		}
	}
	public String getCredits(String pid)
	{
		// Reset first, so an empty string returned means the request or parse failed.
		credits="";
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();

			JSONObject json = executePostRequest("/users.svc/Rest/coins");
			if(json != null){
				
				credits = json.getString("crd");
				
			}
		}
		catch(Exception ex)
		{
			
		}
		return credits;
	}
	
	public boolean isValid(String userid,String password)
	{
		bValid=false;
		try
		{
			JSONObject obj = new JSONObject();
			try {
				String uid=Base64.encodeBytes( userid.getBytes());
				obj.put("uid", uid);
				
				String strPass=Base64.encodeBytes( password.getBytes());
				obj.put("pass", strPass);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			JSONObject json = executePostRequest("/users.svc/Rest/valid");
			if(json != null){
				
				// pid is stored before the validity check, so a response saying "no" still updates
				// pid.
				pid= json.getString("pid");
				// Case-insensitive, so "YES" or "Yes" also count as valid; any other text gives
				// false.
				if(json.getString("valid").compareToIgnoreCase("yes")==0)
					bValid=true;
				else
					bValid=false;
				
			}
		}
		catch(Exception ex)
		{
			
		}
		return bValid;
	}
	public void getRichest(String pid)
	{
		
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("pid", pid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
	
			JSONObject json = executePostRequest("/users.svc/Rest/richest");
			if(json != null){
				
				// The rank is kept even if reading "list" then throws, in which case listScore
				// keeps its previous rows.
				richRank= json.getString("rank");
				JSONArray items = json.getJSONArray("list");
				if(items != null){
					// Cleared only once a list is present, so a failed request keeps the old
					// leaderboard.
					listScore.clear();
					for (int i = 0; i < items.length(); i++) {
						
						JSONObject item = items.getJSONObject(i);
						if (item != null) {
							currentScore=new score();
							currentScore.player = item.getString("name");
							currentScore.city= item.getString("city");
							currentScore.country= item.getString("cont");
							// Parsed as a long and widened, so "1500" becomes 1500.0; a
							// non-integer such as "12.5" throws and leaves the rows added so far.
							currentScore.score= Long.parseLong(item.getString("scr"));
							listScore.add(currentScore);
						}
					}
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	public void getAds(String game, int nF)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("game", game);
				obj.put("f", nF);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			Log.d( "Studio ADS","gettings ad settings"); 
			JSONObject json = executePostRequest("/users.svc/Rest/ads1");
			if(json != null){
				// Both "t" and "f" must be present; if either is missing, the exception skips the
				// list and listAds is unchanged.
				refreshTime=json.getInt("t");
				adFlag=json.getInt("f");
				JSONArray items =json.getJSONArray("list");
				
				if(items != null)
				{
					listAds.clear();
					Log.d( "Studio ADS",json.toString()); 
					for (int i = 0; i < items.length(); i++) {
						listAds.add(items.getInt(i));
					}	
				}
			}
			else
			{
				Log.d( "Studio ADS","Unable to get settings"); 
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	/**
	 * Fetches the currently offered cross-promotion ads and fits them into four cached slots:
	 * cached ads still offered keep their slot, and new ads take empty slots or slots whose ad is
	 * no longer offered, each with a fresh image download.
	 */
	public void getCrossAds(Activity act,String strCountry,String strStamp,int orientation)
	{
		// Holds each slot's ad JSON under the keys crossadjson1 to crossadjson4, plus the last
		// stamp.
		SharedPreferences pref =act.getSharedPreferences("crossad",Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		try
		{
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("code", act.getPackageName());
				obj.put("con",strCountry );
				obj.put("stamp",strStamp );
				obj.put("orient", orientation);
				obj.put("ver",games.DownloadStore);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			JSONObject json = executePostRequest("/users.svc/Rest/crossad");
			if(json != null){
				
				String strDir=TiddaUtility.getFilePath(act);
				strDir=strDir + "/";
				JSONArray items =json.getJSONArray("list");
				
				if(items != null)
				{
					listCrossAds.clear();
					// Cached slots are keyed by their ad url and empty or unreadable slots by
					// their preference key, so one table serves both the match by offered url and
					// the search for a free slot.
					Hashtable<String, crossAdItem> ht=new Hashtable<String, crossAdItem>();
					//load previous set of ads
					for(int slot=0;slot<4;slot++)
					{
						String strKey = "crossadjson"+ (slot + 1);
						String oldVal=pref.getString(strKey, "");
						crossAdItem it=new crossAdItem();
						it.index=slot + 1;
						try {
							 // An empty stored value fails to parse, which routes that slot to the
							 // catch below.
							 JSONObject cacheObj=new JSONObject(oldVal);
							 String packUrl= cacheObj.getString("url");
							 it.image= cacheObj.getString("image");
							 it.url=packUrl;
							 it.id= cacheObj.getString("id");
							 it.index=slot + 1;
							 it.bVisited=false;
							 ht.put(packUrl,it);
						} catch (Exception e) {
							//an empty slot takes a new ad, as a slot no longer offered does
							ht.put(strKey,it);
						}
					}
					//mark cached items still offered, collect the positions of new ones
					List<Integer> listNewPos=new ArrayList<Integer>();
					for (int i = 0; i < items.length(); i++) 
					{
						JSONObject adObj = items.getJSONObject(i);
						String itemUrl=adObj.getString("url");
						// Matching is by url alone, so a changed image or id for the same url does
						// not trigger a new download.
						crossAdItem it1=ht.get(itemUrl);
						if(it1!= null)
						{
							it1.bVisited=true;
						}
						else
						{
							// Example: slots hold A, B and C and slot 4 is empty; an offer of B,
							// C, D, E marks B and C and records the positions of D and E.
							listNewPos.add(i);
						}
					}
					//load new items into empty slots and slots no longer offered
					for(int k=0;k<listNewPos.size();k++)
					{
						int pos=listNewPos.get(k);
						if(pos<items.length())
						{
							JSONObject adObj = items.getJSONObject(pos);
							// Hashtable key order is unspecified, so which free slot a given new
							// ad lands in is not fixed.
							Object[] keys= ht.keySet().toArray();
							crossAdItem it1=null;
							for(int m=0;m<keys.length;m++)
							{
								String key=(String) keys[m];
								it1=ht.get(key);
								if(it1 !=null && !it1.bVisited)
									break;
							}
							// When more new ads are offered than there are free slots, the extra
							// ones are skipped.
							if(it1 != null && !it1.bVisited)
							{
								it1.image= adObj.getString("image");
								it1.url=adObj.getString("url");
								it1.id= adObj.getString("id");
								it1.bVisited=true;
								
								// The slot number ties the files together, e.g. slot 3 uses
								// crossad3.png and crossadjson3.
								int indx=it1.index;
								String fileName="crossad"+indx;
								fileName=fileName+".png";
								String strKey = "crossadjson"+ indx;
								String oldVal=pref.getString(strKey, "");	
								fileName= strDir + fileName;
								try 
								{
									// The download runs on its own thread and returns at once, so
									// the new JSON is stored without waiting for the image, and
									// download errors never reach this catch.
									TiddaUtility.SaveImageFromWeb(it1.image, fileName);
									// The slot's previous JSON, empty for an empty slot, is kept
									// in Crosspromotion.htJson under the same key before the
									// preference is overwritten.
									Crosspromotion.htJson.put(strKey,oldVal);
									editor.putString(strKey,adObj.toString());
								}
								catch(Exception ex)
								{
									
								}
								// Only slots refilled in this call are added; slots kept unchanged
								// do not appear in listCrossAds.
								listCrossAds.add(it1);
								
							}
						}
						
					}
				}
				// The stamp is saved only when the server answered.
				editor.putString("stamp",json.getString("stamp"));
				int nTime=json.getInt("reftime");
				nTime=pref.getInt("reftime", nTime);
				
			}
			else
			{	
				Log.d( "Studio cross ADS","Unable to get settings"); 
			}
		}
		catch(Exception ex)
		{
			
		}
		// Outside the try, so edits staged before an exception are still written.
		editor.commit() ;
	}
	/**
	 * Reports one ad click with the caller's code, country, ad id and store; the response is
	 * checked only for null.
	 */
	public void  updateCrossAds(String code,String strCountry,String id,int store)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("code", code);
				obj.put("con",strCountry );
				obj.put("id", id);
				obj.put("store",store );
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			Log.d( "Studio cross ADS","updating ad click"); 
			JSONObject json = executePostRequest("/users.svc/Rest/updatecrossad");
			if(json == null){
				
				Log.d( "Studio cross ADS","Unable to get update"); 
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Stores the server's referral key and uid for the given game; both stay unchanged if the
	 * request fails.
	 */
	public void getReferralKey(String game)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("game", game);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			Log.d( "Studio user","gettings referral key"); 
			JSONObject json = executePostRequest("/users.svc/Rest/key");
			if(json != null){
				referralKey=json.getString("key");
				referralUID=json.getString("uid");
			}
			else
			{
				Log.d( "Studio ADS","Unable to get referral key"); 
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void getReferralBonus(String game,String uid)
	{
		try
		{
			JSONObject obj = new JSONObject();
			try {
				obj.put("game", game);
				// The uid argument is sent under the "key" field.
				obj.put("key",uid);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonData=obj.toString();
			Log.d( "Studio user","gettings referral bonus"); 
			JSONObject json = executePostRequest("/users.svc/Rest/bonus");
			if(json != null){
				// Both "bonus" and "count" must be present; if "count" is missing, referralBonus
				// is already updated.
				referralBonus=json.getInt("bonus");
				referralsCount=json.getInt("count");
			}
			else
			{
				Log.d( "Studio ADS","Unable to get bonus"); 
			}
		}
		catch(Exception ex)
		{
			
		}
	}
}
