// Stand-in for Facebook sign-in: the "me" request answers the signed-in account of an open
// session, on the main thread after the batch is sent.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

public class Request {
	private final Session session;
	private final GraphUserCallback callback;

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public static void executeBatchAsync(final Request... requests) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (Request request : requests) {
					GraphUser user = null;
					// An open token yields a user whose only property is email, and the Response
					// is empty; the SDK asks the Graph API.
					if (request.session.getAccessToken() != null) {
						final Map<String, Object> properties = new HashMap<String, Object>();
						properties.put("email", Session.getSignedInEmail());
						user = new GraphUser() {
							public Object getProperty(String name) {
								return properties.get(name);
							}
						};
					}
					request.callback.onCompleted(user, new Response());
				}
			}
		});
	}
}
