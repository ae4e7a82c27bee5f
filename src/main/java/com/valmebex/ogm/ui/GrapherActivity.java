package com.valmebex.ogm.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valmebex.arch.BaseActivity;
import com.valmebex.ogm.model.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import timber.log.Timber;

/**
 * Base of the signed-in screens: keeps mProfile in step with users/&lt;uid&gt; while the activity
 * lives and calls onProfileChanged() after each change. A user without a profile node has 0
 * credits.
 */
public abstract class GrapherActivity extends BaseActivity {

    protected FirebaseAuth mFirebaseAuth;
    protected Profile mProfile = new Profile();

    private DatabaseReference mProfileReference;

    private final ValueEventListener mProfileListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            Profile profile = dataSnapshot.getValue(Profile.class);
            mProfile = profile != null ? profile : new Profile();
            onProfileChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Timber.e(databaseError.toException());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * The profile is followed once onCreate has set the content view, so onProfileChanged can
     * write into the views.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FirebaseUser user = mFirebaseAuth.getCurrentUser();
        if (user != null) {
            mProfileReference = FirebaseDatabase.getInstance().getReference("users").child(user.getUid());
            mProfileReference.addValueEventListener(mProfileListener);
        }
    }

    protected void onProfileChanged() {
        Timber.d("credits %s", mProfile.getCredits());
    }

    @Override
    protected void onDestroy() {
        if (mProfileReference != null) {
            mProfileReference.removeEventListener(mProfileListener);
        }
        super.onDestroy();
    }
}
