// Stand-in for the ad SDK's interface of its SDK object.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornSDK {
}
