/*
 * Each step fragment reports through its listener; the activity copies the values into one
 * OpenGraph and shows the next step, keeping the image bytes apart until saving. Saving uploads
 * any image, writes the card under a new key, then the profile with one credit less, and returns
 * the card as the result. The rewarded ad is reloaded after every completed video, and a reward
 * tops up mProfile before the waiting save resumes.
 */
package com.valmebex.ogm.ui.creation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valmebex.ogm.R;
import com.valmebex.ogm.listeners.RewardedVideoAdListenerImpl;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.GrapherActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.valmebex.ogm.utils.ToolbarConfig;
import com.valmebex.ogm.utils.WebUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

/**
 * Hosts the four steps of a new card: type, image, content and preview. Back goes one step back.
 * Saving spends one credit, or offers the rewarded video when there is none and saves after it.
 * A link shared from another app (ACTION_SEND, text/plain) starts the flow at its URL; signed
 * out, Login opens instead.
 */
public class CreationActivity extends GrapherActivity implements StepTypeFragment.StepTypeListener,
        StepImageFragment.StepImageListener, StepContentFragment.StepContentListener,
        StepPreviewFragment.StepPreviewListener {

    /**
     * Final, so every step edits the same instance that save writes.
     */
    private final OpenGraph mOpenGraph = new OpenGraph();
    /**
     * An empty array means no image, and save then skips the upload.
     */
    private byte[] mImageBytes = new byte[0];
    private RewardedVideoAd mRewardedVideoAd;

    public static void launch(Fragment fr, int requestCode) {
        fr.startActivityForResult(new Intent(fr.getContext(), CreationActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Signed out, Login opens and the activity finishes before any layout or ad setup, so
        // later code can read the current user's uid.
        if (mFirebaseAuth.getCurrentUser() == null) {
            LoginActivity.launch(this);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            return;
        }
        setContentView(R.layout.activity_edit);
        setupAds();
        // After recreation the fragment manager restores the current step, so the first step is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fr_content, new StepTypeFragment()).commit();
        }
    }

    /**
     * The type step has its views by now, so a shared link can be filled into it.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isFinishing covers the signed-out path, where no step fragment was added to cast.
        if (savedInstanceState == null && !isFinishing() && Intent.ACTION_SEND.equals(getIntent().getAction())) {
            ((StepTypeFragment) getSupportFragmentManager().findFragmentById(R.id.fr_content))
                    .fill(getIntent().getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ToolbarConfig.newBuilder(this).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp).setTitulo(R.string.new_card).build();
    }

    private void setupAds() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListenerImpl() {
            @Override
            public void onRewardedVideoCompleted() {
                super.onRewardedVideoCompleted();
                // A new ad loads after each completed video so the next save can offer one.
                setupAds();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                super.onRewarded(rewardItem);
                // The reward amount is added to the credits, e.g. 0 plus 1 gives 1, and the whole
                // profile is written to users/<uid>.
                mProfile.setCredits(mProfile.getCredits() + rewardItem.getAmount());
                FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // With 1 credit after the reward, save runs with 0; closing the video without a
                // reward leaves 0 credits and nothing is saved.
                super.onRewardedVideoAdClosed();
                // The save waiting for the reward resumes once the video is closed.
                if (mProfile.getCredits() > 0) save(mProfile.getCredits() - 1);
            }
        });
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Shows a step over the current one; the back stack entry lets Back return to it.
     */
    private <T extends Fragment> T showStep(T step) {
        // The previous step stays on the back stack, so Back pops to it with its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, step).addToBackStack(null).commit();
        // Running the transaction now creates the step's views, so callers can fill it right
        // after.
        getSupportFragmentManager().executePendingTransactions();
        return step;
    }

    @Override
    public void onTypeManualSelected() {
        showStep(new StepImageFragment());
    }

    @Override
    public void onTypeUrlSelected(String title, String url, String image, String description, String message) {
        mOpenGraph.setTitle(title);
        mOpenGraph.setUrl(url);
        mOpenGraph.setDescription(description);
        mOpenGraph.setMessage(message);
        StepImageFragment step = showStep(new StepImageFragment());
        // With an empty image URL the image step is left unfilled.
        if (!TextUtils.isEmpty(image)) step.fill(image);
    }

    @Override
    public void onImageSelected(byte[] image) {
        mImageBytes = image;
        // The content step starts from the card built so far, e.g. the title and URL taken from a
        // link.
        showStep(StepContentFragment.newInstance(mOpenGraph));
    }

    @Override
    public void onCreateClick(String title, String subtitle, String shortCode, String message, String destinationUrl) {
        mOpenGraph.setTitle(title);
        mOpenGraph.setDescription(subtitle);
        mOpenGraph.setUrl(shortCode);
        mOpenGraph.setMessage(message);
        mOpenGraph.setDestinationUrl(destinationUrl);
        showStep(new StepPreviewFragment()).fill(mOpenGraph, mImageBytes);
    }

    @Override
    public void onDestinationClick() {
        WebUtils.open(this, mOpenGraph.getDestinationUrl());
    }

    @Override
    public void onSaveClick() {
        // With credits one is spent: 3 credits saves with 2, and the profile changes only after
        // the card is written.
        if (mProfile.getCredits() > 0) {
            save(mProfile.getCredits() - 1);
        } else {
            WatchVideoFragment rewardFragment = new WatchVideoFragment();
            rewardFragment.setListener(() -> {
                // The video plays only when loaded; otherwise the tap does nothing.
                if (mRewardedVideoAd.isLoaded()) mRewardedVideoAd.show();
            });
            rewardFragment.show(getSupportFragmentManager(), WatchVideoFragment.class.getSimpleName());
        }
    }

    /**
     * Stores the image (when there is one) at images/&lt;key&gt;.jpg, then the card at op/&lt;key&gt;
     * and the profile with the credits left.
     */
    private void save(final int userCredits) {
        // push creates a new unique key on each call, so a retry writes a new card node.
        DatabaseReference cardReference = FirebaseDatabase.getInstance().getReference("op").push();
        mOpenGraph.setKey(cardReference.getKey());
        mOpenGraph.setUid(mFirebaseAuth.getCurrentUser().getUid());
        if (mImageBytes.length == 0) {
            saveCard(cardReference, userCredits);
            return;
        }
        StorageReference imageReference = FirebaseStorage.getInstance().getReferenceFromUrl("gs://grapher-storage.example")
                .child("images").child(mOpenGraph.getKey() + ".jpg");
        // Upload, download-URL lookup and card write run in that order; a failure in the first two
        // skips the rest and offers a retry. Listeners bound to this activity are removed when it
        // stops.
        imageReference.putBytes(mImageBytes)
                .onSuccessTask(snapshot -> imageReference.getDownloadUrl())
                .addOnSuccessListener(this, (Uri uri) -> {
                    mOpenGraph.setImage(uri.toString());
                    saveCard(cardReference, userCredits);
                })
                .addOnFailureListener(this, e -> showRetry(userCredits));
    }

    private void saveCard(DatabaseReference cardReference, final int userCredits) {
        // The profile is written only after the card is, and the result is sent only after both
        // succeed.
        cardReference.setValue(mOpenGraph).addOnSuccessListener(this, aVoid -> {
            mProfile.setCredits(userCredits);
            FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile)
                    .addOnSuccessListener(this, done -> {
                        // Callers read the card back from the extra_open_graph Parcelable extra.
                        setResult(RESULT_OK, new Intent().putExtra("extra_open_graph", mOpenGraph));
                        finish();
                    });
        }).addOnFailureListener(this, e -> showRetry(userCredits));
    }

    private void showRetry(final int userCredits) {
        // Try again repeats the whole save with the same credit count.
        new AlertDialog.Builder(this).setTitle("Ups").setMessage("Something was wrong")
                .setPositiveButton("Try again", (dialog, which) -> save(userCredits))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
