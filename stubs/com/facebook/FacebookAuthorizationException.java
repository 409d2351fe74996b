// Stand-in for the Facebook SDK's FacebookAuthorizationException (Facebook's servers are not here).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
