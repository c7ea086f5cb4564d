// Stand-in for Facebook sign-in: the signed-in user's profile.
package com.facebook.model;

/**
 * Only getProperty here; the SDK's GraphUser also has typed getters such as getId and getName.
 */
public interface GraphUser {
	Object getProperty(String propertyName);
}
