// Stand-in for the ad SDK's listener of the app: the SDK's events are handed to it.
package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

public interface IAdPOPcornEventListener {
	void OnRequestedGetPopicon(IRequestGetPopiconResult popiconResult);

	void OnClickedPopicon();

	void Onpopicon_info(String redirectUrl, Bitmap bmImg);

	void OnClosedAdPage();

	void OnCompletedEvent();
}
