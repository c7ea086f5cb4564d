// Stand-in for Facebook sign-in. Nobody is signed in unless a test's own call names an
// account (its email) with signIn(); then openForRead opens the session with a new access
// token, and otherwise the callback gets a login-failed state and an exception.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.UUID;

public class Session {
	private static Session activeSession;
	private static String signedInEmail;

	private SessionState state = SessionState.CREATED;
	private String accessToken;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private List<String> permissions;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	/**
	 * Ignores the context, from which the SDK's constructor loads a cached token.
	 */
	public Session(Context context) {
	}

	/** The account the sign-in stand-in answers with; null signs nobody in. */
	public static void signIn(String email) {
		signedInEmail = email;
	}

	static String getSignedInEmail() {
		return signedInEmail;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Settles and calls back at once; the SDK finishes login through onActivityResult.
	 */
	public void openForRead(OpenRequest request) {
		Exception exception = null;
		if (signedInEmail != null && request.permissions.contains("email")) {
			accessToken = UUID.randomUUID().toString();
			state = SessionState.OPENED;
		} else {
			state = SessionState.CLOSED_LOGIN_FAILED;
			exception = new Exception("Log in attempt failed");
		}
		request.callback.call(this, state, exception);
	}

	/**
	 * Always false, as no login activity is started.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		state = SessionState.CLOSED;
	}
}
