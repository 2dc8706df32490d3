/*
 * Full-screen activity with no title bar, started by TiddaUtility.showMoreGames. Its static
 * DownloadStore selects share links and is sent with cross-ad requests.
 */
package com.ts.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class games extends Activity {

	public static int DownloadStore = 0;

	List<gameInfo> listGame = new ArrayList<gameInfo>();

	class gameInfo {
		public String name = "";
		public String packageName = "";
		public int imageID;

		public gameInfo(String n, String p, int nid) {
			name = n;
			packageName = p;
			imageID = nid;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

}
