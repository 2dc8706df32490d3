/*
 * One shared static table of cross-promotion ad JSON, keyed by slot name.
 */
package com.ts.social;

import java.util.Hashtable;

public class Crosspromotion {
	public static Hashtable<String, String> htJson = new Hashtable<String, String>();
}
