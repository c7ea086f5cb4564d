// Stand-in for Facebook sign-in: the answer to a request.
package com.facebook;

/**
 * Empty: carries neither graph object nor error, unlike the SDK's Response.
 */
public class Response {
}
