package com.google.firebase.auth;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** Stand-in for Firebase Authentication: the signed-in user, with one provider entry. */
public class FirebaseUser implements UserInfo {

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
        this.providerData = Collections.singletonList(new Info(uid, providerId, displayName, email, photoUrl));
    }

    @Override
    public String getUid() {
        return uid;
    }

    /** "firebase", as for the real user object; the sign-in provider is in getProviderData(). */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<? extends UserInfo> getProviderData() {
        return providerData;
    }

    private static final class Info implements UserInfo {
        private final String uid, providerId, displayName, email;
        private final Uri photoUrl;

        Info(String uid, String providerId, String displayName, String email, Uri photoUrl) {
            this.uid = uid;
            this.providerId = providerId;
            this.displayName = displayName;
            this.email = email;
            this.photoUrl = photoUrl;
        }

        @Override public String getUid() { return uid; }
        @Override public String getProviderId() { return providerId; }
        @Override public String getDisplayName() { return displayName; }
        @Override public String getEmail() { return email; }
        @Override public Uri getPhotoUrl() { return photoUrl; }
    }
}
