package com.google.firebase.auth;

import android.net.Uri;

/** Stand-in for Firebase Authentication: a user's profile as one identity provider knows it. */
public interface UserInfo {

    String getUid();

    String getProviderId();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
