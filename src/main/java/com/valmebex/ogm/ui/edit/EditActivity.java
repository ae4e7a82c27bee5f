/*
 * Lets the user edit either the text fields or the image of an OpenGraph item, and charges one
 * credit from the profile for each save. launch picks the mode through the "extra_image" flag, and
 * onCreate shows the matching step fragment. That fragment's callback (onCreateClick or
 * onImageSelected) either saves right away with the credit count minus one, or, at zero credits,
 * opens a WatchVideoFragment that offers a rewarded video. A granted reward adds credits to the
 * profile and writes it to "users". Closing the ad then resumes the pending save. Each save writes
 * the item, then the profile, then returns RESULT_OK with the item and its key and finishes.
 */
package com.valmebex.ogm.ui.edit;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.valmebex.ogm.R;
import com.valmebex.ogm.listeners.RewardedVideoAdListenerImpl;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.GrapherActivity;
import com.valmebex.ogm.ui.creation.StepContentFragment;
import com.valmebex.ogm.ui.creation.StepImageFragment;
import com.valmebex.ogm.ui.creation.WatchVideoFragment;
import com.valmebex.ogm.utils.ToolbarConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import timber.log.Timber;

/**
 * Receives the results of both step fragments through their listener interfaces. mProfile and
 * mFirebaseAuth are not declared here, so they are inherited.
 */
public class EditActivity extends GrapherActivity implements StepContentFragment.StepContentListener, StepImageFragment.StepImageListener {

    /**
     * Taken from the launching intent. The form callbacks change this instance, and it is put back
     * into the result intent.
     */
    private OpenGraph mOpenGraph;
    private RewardedVideoAd mRewardedVideoAd;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the picked image while the user has no credits, so that closing the rewarded ad can
     * upload it. While it is null, closing the ad saves the text fields instead.
     */
    private byte[] mPedingImageBytes;

    /**
     * Both modes start for request code 301 and carry the item. Only the content mode adds
     * "extra_key", which saveOpenGraph uses as the database child name and which both save paths
     * copy into the result.
     */
    public static void launch(Fragment fr, OpenGraph openGraph, boolean image) {
        if (!image)
            fr.startActivityForResult(new Intent(fr.getContext(), EditActivity.class).putExtra("extra_open_graph", openGraph).putExtra("extra_key", openGraph.getKey()).putExtra("extra_image", false), 301);
        else
            fr.startActivityForResult(new Intent(fr.getContext(), EditActivity.class).putExtra("extra_open_graph", openGraph).putExtra("extra_image", true), 301);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        mOpenGraph = getIntent().getParcelableExtra("extra_open_graph");
        // Starts loading the rewarded ad now, so that isLoaded can already be true when the user
        // reaches the watch-video dialog.
        setupAds();

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second one in fr_content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fr_content, (getIntent().getBooleanExtra("extra_image", false) ? StepImageFragment.newInstance(mOpenGraph) : StepContentFragment.newInstance(mOpenGraph))).commit();
        }
    }

    /**
     * Gets the rewarded-ad instance, installs the listener and requests an ad. The completion
     * callback calls this again, so a new ad is requested for the next offer.
     */
    private void setupAds() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListenerImpl() {
            @Override
            public void onRewardedVideoCompleted() {
                Timber.d("onRewardedVideoCompleted");
                setupAds();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                super.onRewarded(rewardItem);
                // The amount is added to the current balance. For example, 0 credits and a reward
                // of 5 give 5, which is written under users/<uid>.
                int credito = rewardItem.getAmount();
                mProfile.setCredits(mProfile.getCredits() + credito);
                FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                super.onRewardedVideoAdClosed();
                // If the credits are still 0 when the ad closes, for example because no reward
                // arrived, nothing is saved and the edit stays pending.
                if (mProfile.getCredits() == 0) return;
                //reanudar la subida de imagen/guardar datos, al cerrar el video
                if (mPedingImageBytes != null) {
                    // Resumes the image upload that the user started before running out of
                    // credits.
                    saveOpenGraphImage(mPedingImageBytes, 1);
                } else {
                    saveOpenGraph(1);
                }
            }
        });
        mRewardedVideoAd.loadAd(getString(R.string.rewarded_ad_unit_id), new AdRequest.Builder().build());
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        // The title follows the same "extra_image" flag that chose the fragment in onCreate.
        ToolbarConfig.newBuilder(this).setNavigationIcon(R.drawable.ic_arrow_back_white_24dp).setTitulo("Edit Item's " + (getIntent().getBooleanExtra("extra_image", false) ? "Image" : "Content")).build();
    }

    //LISTENER de la imagen
    @Override
    public void onImageSelected(final byte[] imageByteArray) {
        // Any exception thrown while reading the credits or showing the dialog is only printed.
        try {
            int userCredits = mProfile.getCredits(); //obtengo sus creditos;
            // Pre-decrement example: 3 credits pass 2. That value is stored only after the upload
            // succeeds, so a failed upload leaves the profile unchanged.
            if (userCredits > 0) {
                //si el usuario tiene creditos, restamos uno, y  guardamos la imagen en el Firebase Storage;
                saveOpenGraphImage(imageByteArray, --userCredits);
            } else {
                //si no tiene, ofrecemos ver un video para conseguir una recompensa
                mPedingImageBytes = imageByteArray;
                WatchVideoFragment rewardFragment = new WatchVideoFragment();
                rewardFragment.setListener(new WatchVideoFragment.WatchVideoListener() {
                    @Override
                    public void onRewardClick() {
                        // If no ad has finished loading yet, the tap has no effect here.
                        if (mRewardedVideoAd.isLoaded())
                            mRewardedVideoAd.show();
                    }
                });
                rewardFragment.show(getSupportFragmentManager(), WatchVideoFragment.class.getSimpleName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //esta función se llama por 2 motivos, cuando el usuario tiene creditos, y cuando tiene 0 y quiere una recompensa
    private void saveOpenGraphImage(final byte[] imageByteArray, final int userCredits) {
        // Only after the upload succeeds are the credits set and the profile written. Only after
        // that write succeeds does the activity return RESULT_OK and finish. On failure, a dialog
        // offers a retry with the same bytes and the same credit value.
        try {
            // Each call creates a new progress dialog, so a retry shows a fresh one after the
            // complete listener has dismissed the earlier one.
            showDialog();
            // The object name comes from the item key, so saving another image for the same item
            // overwrites the file at images/<key>.jpg.
            FirebaseStorage.getInstance().getReferenceFromUrl("gs://grapher-storage.example").child("images").child(mOpenGraph.getKey() + ".jpg").putBytes(imageByteArray).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) { //al guardarse
                    // The profile is changed in memory only once the upload has succeeded, and it
                    // is then written in full under users/<uid>.
                    mProfile.setCredits(userCredits);
                    FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile).addOnSuccessListener(new OnSuccessListener<Void>() { //guardamos los cambios en usuario
                        @Override
                        public void onSuccess(Void aVoid) {
                            setResult(RESULT_OK, new Intent().putExtra("extra_open_graph", mOpenGraph).putExtra("extra_key", getIntent().getStringExtra("extra_key")));
                            finish();
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() { //si ocurriera algún error
                @Override
                public void onFailure(Exception e) {
                    new AlertDialog.Builder(EditActivity.this).setTitle("Ups").setMessage("Something was wrong").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveOpenGraphImage(imageByteArray, userCredits);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
                }
            }).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() { //y al final, quitamos el progress dialog;
                @Override
                public void onComplete(Task<UploadTask.TaskSnapshot> task) {
                    // Fires after either the success or the failure of the upload, not of the
                    // profile write. The dialog can therefore close before finish runs.
                    dimissProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //LISTENER del texto
    @Override
    public void onCreateClick(String title, String subtitle, String shortCode, String message, String destinationUrl) {
        // The form values are copied into the item before the credit check, so they stay in memory
        // while the user watches a video. shortCode is stored as the item's url.
        mOpenGraph.setTitle(title);
        mOpenGraph.setDescription(subtitle);
        mOpenGraph.setUrl(shortCode);
        mOpenGraph.setMessage(message);
        mOpenGraph.setDestinationUrl(destinationUrl);
        try {
            int userCredits = mProfile.getCredits(); //obtengo sus creditos;
            // Same rule as for images: with 3 credits, 2 is passed and stored only after both
            // writes succeed.
            if (userCredits > 0) {
                //si el usuario tiene creditos, restamos uno, y guardamos los datos en la Firebase Database;
                saveOpenGraph(--userCredits);
            } else {
                //si no tiene, ofrecemos ver un video para conseguir una recompensa
                WatchVideoFragment rewardFragment = new WatchVideoFragment();
                rewardFragment.setListener(new WatchVideoFragment.WatchVideoListener() {
                    @Override
                    public void onRewardClick() {
                        if (mRewardedVideoAd.isLoaded())
                            mRewardedVideoAd.show();
                    }
                });
                rewardFragment.show(getSupportFragmentManager(), WatchVideoFragment.class.getSimpleName());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //esta función se llama por 2 motivos, cuando el usuario tiene creditos, y cuando tiene 0 y quiere una recompensa
    private void saveOpenGraph(final int userCredits) {
        // Writes the whole item under op/<key>. On success it sets and writes the credits, then
        // returns RESULT_OK with the item and key. An asynchronous failure offers a retry with the
        // same credit value.
        try {
            showDialog();
            // The key comes from the content-mode launch extra, and the result carries back the
            // same key.
            final String key = getIntent().getStringExtra("extra_key");
            FirebaseDatabase.getInstance().getReference().child("op").child(key).setValue(mOpenGraph).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) { //al guardarse
                    mProfile.setCredits(userCredits);
                    FirebaseDatabase.getInstance().getReference("users").child(mFirebaseAuth.getCurrentUser().getUid()).setValue(mProfile).addOnSuccessListener(new OnSuccessListener<Void>() { //guardamos los cambios en usuario
                        @Override
                        public void onSuccess(Void aVoid) {
                            setResult(RESULT_OK, new Intent().putExtra("extra_open_graph", mOpenGraph).putExtra("extra_key", key));
                            finish();
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() { //si ocurriera algún error
                @Override
                public void onFailure(Exception e) {
                    new AlertDialog.Builder(EditActivity.this).setTitle("Ups").setMessage("Something was wrong").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveOpenGraph(userCredits);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).show();
                }
            }).addOnCompleteListener(new OnCompleteListener<Void>() { //y al final, quitamos el progress dialog;
                @Override
                public void onComplete(Task<Void> task) {
                    dimissProgressDialog();
                }
            });
        } catch (Exception e) {
            // Handles exceptions thrown synchronously while building the write. No complete
            // listener was attached in that case, so the dialog is dismissed here before offering
            // the same retry.
            e.printStackTrace();
            dimissProgressDialog();
            new AlertDialog.Builder(this).setTitle("Ups").setMessage("Something was wrong").setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveOpenGraph(userCredits);
                }
            }).setNegativeButton(android.R.string.cancel, null).show();
        }
    }

    /**
     * Replaces the field on every call, so dimissProgressDialog can reach only the most recently
     * shown dialog.
     */
    private void showDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Please wait");
        mProgressDialog.setMessage("It may take a moment ");
        mProgressDialog.show();
    }

    private void dimissProgressDialog() {
        // Does nothing if no dialog was ever created or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
}
