package com.google.firebase.auth;

/** Stand-in for Firebase Authentication: the identity provider that a user signed in with. */
public interface UserInfo {

    String getProviderId();
}
