// Stand-in for the Facebook SDK's AccessToken (Facebook's servers are not here): the token a login handed back.
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String graphDomain;

    public AccessToken(String token, String graphDomain) {
        this.token = token;
        this.graphDomain = graphDomain;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getGraphDomain() {
        return graphDomain;
    }
}
