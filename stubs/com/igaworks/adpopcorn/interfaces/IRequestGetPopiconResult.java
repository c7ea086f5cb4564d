// Stand-in for the ad SDK's result of loading its popicon.
package com.igaworks.adpopcorn.interfaces;

public interface IRequestGetPopiconResult {
	boolean isSuccess();

	String getMessage();

	int getCode();
}
