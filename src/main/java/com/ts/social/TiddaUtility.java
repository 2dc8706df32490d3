/*
 * Static helpers used across the package: hashing, app and network checks, share and notification
 * intents, background image download to an app folder on external storage, and RSA encryption and
 * decryption with Base64-encoded key parts. Most helpers catch their own exceptions and return an
 * empty string, null or false instead of throwing. games.DownloadStore picks the store link format
 * used when sharing an app.
 */
package com.ts.social;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import net.iharder.Base64;

import org.apache.http.util.ByteArrayBuffer;

public class TiddaUtility {

    /**
     * Returns the MD5 digest of the input's default-charset bytes as 32 lowercase hex characters,
     * or null when MD5 is unavailable.
     */
    public static String getMd5Hash(String input) {
       
        try{
       	MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] messageDigest = md.digest(input.getBytes());
        // Signum 1 keeps the number positive; toString drops leading zeros, so a digest starting
        // with byte 0x0a gives 31 characters and the loop below adds one "0".
        BigInteger number = new BigInteger(1, messageDigest);
        String md5 = number.toString(16);

        while (md5.length() < 32)
            md5 = "0" + md5;

        return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * The code argument is not used; the games activity is always started.
     */
    public static void showMoreGames(Activity act,String code) {
        act.startActivity(new Intent(act, games.class));
    }
    
    /**
     * The uri argument is looked up as a package name; a NameNotFoundException means it is not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True only when an active network exists and reports connected; a missing connectivity
     * service gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public static void shareTextWithFriends(Activity act, String subject,
            String message) {
        if (act != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);

            act.startActivity(Intent.createChooser(intent,
                    "How do you want to share?"));
        }
    }

    /**
     * The shared text depends on games.DownloadStore: 10 shares the packagename argument as is, 3
     * and 2 use their own store link prefixes, and any other value uses the default store link.
     */
    public static void shareAppWithFriends(Activity act, String subject,
            String packagename) {
        if (act != null) {
        	String strUrl="";
        	if(games.DownloadStore==10)
        	{
        		strUrl=packagename;
        		shareTextWithFriends(act, subject, strUrl);
        	
        	}
        	else
        	{
	        	if(games.DownloadStore==3)
	        		strUrl = "http://www.amazon.com/gp/mas/dl/android/"+packagename;
	        	else if(games.DownloadStore==2)
	        		strUrl = "http://slideme.org/app/"+packagename;
	        	else
	        		strUrl = "https://play.google.com/store/apps/details?id="+packagename;
	            shareTextWithFriends(act, subject, strUrl);
	        } 
        }
    }

    /**
     * Opens a fixed privacy page in a viewer; failure such as no app to handle the link is
     * ignored.
     */
    public static void showPrivacy(Activity theActivity){
       

        try {
        	Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.studio.example/privacy.htm"));
            theActivity.startActivity(intent);
        } 
        catch (Exception e) {
        }
 
    }

    /**
     * Shows a notification titled with the activity's title; it and showFutureNotification both
     * use id 0, so each new one replaces the one shown before.
     */
    public static void showNotification(Activity act, PendingIntent pIntent,
            int iconid, String text, String tickerText) {
    	
    	@SuppressWarnings("deprecation")
		Notification noti = new NotificationCompat.Builder(act)
        .setTicker(tickerText)
        .setContentTitle(act.getTitle())
        .setContentText(text)
        .setSmallIcon(iconid)
        .setContentIntent(pIntent)
        .build();
        NotificationManager notificationManager = 
          (NotificationManager) act.getSystemService(Activity.NOTIFICATION_SERVICE);
    	
        // Auto-cancel removes the notification when the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        try {
            notificationManager.notify(0, noti);
        } catch (Exception e) {
        }
    }
    /**
     * Same as showNotification but takes any Context and an explicit title.
     */
    public static void showFutureNotification(Context act,String title,PendingIntent pIntent,int iconid,
			String text,String tickerText)
	{
		Notification noti = new NotificationCompat.Builder(act)
         .setContentTitle(title)
         .setTicker(tickerText)
         .setContentText(text)
         .setSmallIcon(iconid)
         .setContentIntent(pIntent)
         .build();

		NotificationManager notificationManager = (NotificationManager) act.getSystemService(Activity.NOTIFICATION_SERVICE);
  
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		try
		{
		notificationManager.notify(0, noti); 
		}
		catch(Exception ex)
		{	
		}
	}
    
    /**
     * Downloads url1 to fileName on a new thread and returns before the download finishes; callers
     * get no result or error.
     */
    public static void SaveImageFromWeb(final String url1,final String fileName) {
		Thread runMethod=new Thread()
		{
			@Override
			public void run()
			{
				try {
					URL url = new URL(url1);
					URLConnection ucon = url.openConnection();
					InputStream is = ucon.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);

					ByteArrayBuffer baf = new ByteArrayBuffer(500);
					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append(current);
					}
					bis.close();

					// The file is opened only after the whole body has been read, so a failed
					// download leaves any existing file untouched.
					FileOutputStream fos = new FileOutputStream(fileName);
					fos.write(baf.toByteArray());
					fos.close();
					Log.d("Image file saved", "Success "+ fileName);
				} catch (IOException e) {
					Log.d("Image fiel save error", "Error: " + e);
				} 
				catch (Exception e) {
					

				}
			}
		};
		runMethod.start();
	}
    /**
     * Returns the external storage path plus /Android/data/<package>/files, creating it if
     * missing. Unmounted or read-only storage is only logged and the path is still returned.
     */
    public static String getFilePath(Activity act)
    {
    	
    	 String state = Environment.getExternalStorageState();

    	    if ( !Environment.MEDIA_MOUNTED.equals(state) ) {
    	        Log.d("myAppName", "Error: external storage is unavailable");
    	       
    	    }

    	    if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ) {
    	        Log.d("myAppName", "Error: external storage is read only.");
    	        
    	    }
    	    String extPath="/Android/data/";
    	    
    	   // On API 23 and later a missing read permission triggers a request, which completes
    	   // asynchronously, so this call does not wait for the user's answer.
    	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 
    		{	
    			 if (!isReadStorageAllowed(act)) {
    			  //Requesting permission
    			  requestStoragePermission(act);
    			 }
    		 }//end of version check
    	
    	extPath=extPath + act.getPackageName();
   	    extPath=extPath + "/files";

	    String fPath=Environment.getExternalStorageDirectory().getPath();
	    fPath=fPath+extPath;
	    
	    File file = new File(fPath);

	    if (!file.exists()) {
	    	file.mkdirs();
	       
	    }
   		return fPath;
    }
    /**
     * Encrypts UTF-8 text with the RSA public key built from Base64 modulus and exponent and
     * returns the Base64 result, or an empty string on any failure. PKCS#1 v1.5 padding limits
     * input to the key size minus 11 bytes, e.g. 245 bytes for a 2048-bit key.
     */
    public static String Encrypt(String txt,String strModulus,String strExponent)
    {
    	String encryptedStringBase64 = "";
    	try {
    	    // get you public key parameters (modulus and exponent)
    	   
    	    byte[] modulusBytes = Base64.decode(strModulus);
    	    byte[] exponentBytes=Base64.decode(strExponent);
    	    
    	    BigInteger modulus = new BigInteger(1, modulusBytes);
    	    BigInteger publicExponent = new BigInteger(1, exponentBytes);

    	    // create public key; for a private key you use 
    	    // RSAPrivateKeySpec with same parameters
    	     RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulus, publicExponent);
    	     KeyFactory fact = KeyFactory.getInstance("RSA");
    	     PublicKey  pubKey = fact.generatePublic(rsaPubKey);

    	    // encrypt text
    	     Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    	     cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    	     byte[] plainBytes = txt.getBytes("UTF-8");
    	     byte[] cipherData = cipher.doFinal(plainBytes);
    	     encryptedStringBase64 = Base64.encodeBytes(cipherData);
    	} catch (Exception e) {
    	     // never return plaintext if an error occurs!
    		} 
    	return encryptedStringBase64;
    }
    /**
     * Base64-decodes the encoded text and passes the bytes to Decrypt1; returns an empty string on
     * failure.
     */
    public static String Decrypt(String encoded,String m,String d)
    {
    	String strRet="";
    	try {
    		byte[] encodedBytes=encoded.getBytes("UTF-8");
    		byte[] cipherData=Base64.decode(encodedBytes);
    		strRet=Decrypt1(cipherData,m,d);
    	} catch (Exception e) {
    	
    	}
    	return strRet;
    }
    /**
     * Performs raw RSA with the private key built from Base64 modulus m and exponent d, then
     * strips the PKCS#1 v1.5 padding by hand.
     */
    public static String Decrypt1(byte[] cipherData,String m,String d)
    {
    	String strRet="";
    	try
    	{
    	 byte[] modulusBytes = Base64.decode(m);
    	 byte[] dBytes=Base64.decode(d);
    	 
    	 BigInteger modulus = new BigInteger(1, modulusBytes);
    	 BigInteger exponent = new BigInteger(1, dBytes);

    	 // create private key from modulus and private exponent
    	 RSAPrivateKeySpec rsaPrivKey = new RSAPrivateKeySpec(modulus, exponent);
    	 KeyFactory fact = KeyFactory.getInstance("RSA");
    	 PrivateKey privKey = fact.generatePrivate(rsaPrivKey);
    	
    	 Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
    	 cipher.init(Cipher.DECRYPT_MODE, privKey);
    	 byte[] plainBytes = cipher.doFinal(cipherData);
    	 int i;
    	 // Scans from index 1 to the first zero byte ending the padding. Example: 00 02 7a 3c 91
    	 // 00 68 69 stops at index 5, so the text is the two bytes after it.
    	 for(i = 1; i < plainBytes.length && plainBytes[i] != 0; ++i) //advance through PS
    		; //intentionally empty
    	 // If no zero byte is found, i equals the length, the offset runs past the end, and the
    	 // exception makes the method return an empty string.
    	 strRet=new String(plainBytes, i + 1, plainBytes.length - i -1, "UTF-8" );
    	}
    	catch(Exception ex)
    	{
    		
    	}
    	return strRet;
    }
    
    /**
     * True only when READ_EXTERNAL_STORAGE is granted.
     */
    public static boolean isReadStorageAllowed(Activity act) {
     //Getting the permission status
     int result = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);

     //If permission is granted returning true
     if (result == PackageManager.PERMISSION_GRANTED)
      return true;

     //If permission is not granted returning false
     return false;
    }

   //Requesting permission
    public static  void requestStoragePermission(Activity act) {

     // Asks only when no rationale is due; the answer arrives in the activity's permission
     // callback under request code 23.
     if (!ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.READ_EXTERNAL_STORAGE)){
      //ask for the permission
      ActivityCompat.requestPermissions(act,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},23);
     }
    }

}
