package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** Stand-in for Firebase Authentication: the signed-in user, with one provider entry. */
public class FirebaseUser {

    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;
    private final List<UserInfo> providerData;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl, String providerId) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        // Only the sign-in provider is listed; the real getProviderData also holds an entry for
        // firebase itself.
        this.providerData = Collections.singletonList(() -> providerId);
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }
}
