// Stand-in for the ad SDK's interface of its request parameters.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornParameter {
}
