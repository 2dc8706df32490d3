/*
 * Holds the game's name in one shared static, empty until assigned.
 */
package com.ts.social;

public class scoreMain {
	public static String gameName = "";
}
