package com.ts.social;

/**
 * Callback that passes implementers a single boolean result.
 */
public interface listnerConsent {
	public void UserResponse(boolean result);
}
