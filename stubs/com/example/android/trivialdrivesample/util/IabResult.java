// Stand-in for Play billing: the outcome of a billing call, 0 meaning success.
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * The message is kept as given; the sample's IabResult appends the response's description.
	 */
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
