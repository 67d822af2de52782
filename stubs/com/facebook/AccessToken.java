// Stand-in for the Facebook SDK's com.facebook.AccessToken. Not the library: own code written from
// the callers. It keeps the token string, the user id and the permissions.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    /**
     * The last three arguments (how the token was obtained, when it expires, when it was last
     * refreshed) are accepted and not kept.
     */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
            Collection<String> declinedPermissions, String accessTokenSource, Date expirationTime, Date lastRefreshTime) {
        // Nothing checks that the token, application id or user id is non-empty. The SDK's
        // constructor rejects null or empty ones, including the null application id the tests
        // pass.
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = toSet(permissions);
        this.declinedPermissions = toSet(declinedPermissions);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    /**
     * The token string itself is left out.
     */
    @Override
    public String toString() {
        return "{AccessToken applicationId:" + applicationId + " userId:" + userId + " permissions:" + permissions + "}";
    }

    private static Set<String> toSet(Collection<String> values) {
        return values != null ? Collections.unmodifiableSet(new HashSet<>(values)) : Collections.emptySet();
    }
}
