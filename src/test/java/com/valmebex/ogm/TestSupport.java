/*
 * Most steps end by idling the main looper, so Firebase callbacks and UI work posted by the step
 * have run when the test continues. reset and signIn prepare the backend, addCard and read write
 * and read the database, and start, next and returnResult open screens from the intents the app
 * fires. next stores the intent it opened in lastStarted, which returnResult uses, so a result can
 * only be handed back after the matching next.
 */
package com.valmebex.ogm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.model.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the app's tests: a clean backend, a signed-in user, screens opened as the app opens them. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Signed out, empty database, a fresh storage folder. */
    public static void reset() throws Exception {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference().removeValue();
        // Each reset gives the firebase.storage.dir property a new temporary folder.
        System.setProperty("firebase.storage.dir", Files.createTempDirectory("storage").toString());
        idle();
    }

    /**
     * Builds a string in the three-part, dot-separated JWT shape: a base64url header declaring alg
     * none, base64url claims with sub, name and email, and the literal signature "sig". URL-safe,
     * unwrapped, unpadded encoding matches how JWT parts are written.
     */
    public static String googleIdToken(String uid, String name, String email) throws Exception {
        JSONObject claims = new JSONObject().put("sub", uid).put("name", name).put("email", email);
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8), flags) + ".sig";
    }

    /**
     * Signs in through the Google credential path with a token for this uid, then writes a Profile
     * holding the given credits under users/uid. For example, signIn("u1", 5) makes credits("u1")
     * return 5.
     */
    public static void signIn(String uid, int credits) throws Exception {
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(googleIdToken(uid, "Ana " + uid, uid + "@example.com"), null));
        Profile profile = new Profile();
        profile.setCredits(credits);
        db("users/" + uid).setValue(profile);
        idle();
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** Stores a card of the user under op/, as the new-card flow does, and returns its key. */
    public static String addCard(String uid, String title, String image) {
        // push creates a new unique child key. The key is also stored in the card, and every text
        // field is derived from the title. For example, title "A" gives url "short-A" and
        // description "A description".
        DatabaseReference reference = db("op").push();
        OpenGraph card = new OpenGraph();
        card.setKey(reference.getKey());
        card.setUid(uid);
        card.setTitle(title);
        card.setDescription(title + " description");
        card.setUrl("short-" + title);
        card.setMessage(title + " message");
        card.setShortUrl("http://tinyurl.com/" + title);
        card.setDestinationUrl("https://example.com/" + title);
        card.setImage(image);
        reference.setValue(card);
        idle();
        return reference.getKey();
    }

    /**
     * Reads once and returns after idling, so the result is whatever the callback set by then. A
     * missing node or a cancelled read returns null.
     */
    public static <T> T read(String path, Class<T> type) {
        AtomicReference<T> value = new AtomicReference<>();
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }

    public static int credits(String uid) {
        Profile profile = read("users/" + uid, Profile.class);
        // Gives 0 both for a missing profile and for a stored zero.
        return profile == null ? 0 : profile.getCredits();
    }

    /** The titles that Home's list shows, in order. */
    public static List<String> cardTitles(Activity home) {
        RecyclerView list = home.findViewById(R.id.rv_cards);
        // measure and a 480 by 4000 layout make the RecyclerView create holders.
        // findViewHolderForAdapterPosition returns them only for positions that fit in that area.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Taps a card of Home's list, then the action at that place of its bottom sheet. */
    public static void cardAction(Activity home, int card, int action) {
        // Called only to lay out the list so the holder at the card position exists.
        cardTitles(home);
        ((RecyclerView) home.findViewById(R.id.rv_cards)).findViewHolderForAdapterPosition(card).itemView.performClick();
        idle();
        // Home's fragment is looked up by the fr_home container, and the sheet by the tag
        // HomeFragment shows it with.
        Fragment homeFragment = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fr_home);
        DialogFragment sheet = (DialogFragment) homeFragment.getChildFragmentManager().findFragmentByTag("ActionsBottomSheetDialog");
        // The sheet's root view is cast to its action list, which must be laid out before one of
        // its holders can be clicked.
        RecyclerView actions = (RecyclerView) sheet.getView();
        actions.measure(0, 0);
        actions.layout(0, 0, 480, 2000);
        // action is a position in that list, just as card is a position in Home's list.
        actions.findViewHolderForAdapterPosition(action).itemView.performClick();
        idle();
    }

    /** Hands the finished activity's result back to the activity that started it. */
    public static void returnResult(Activity from, Activity to) {
        // Fails unless the started activity has already finished.
        assertTrue(from.isFinishing());
        // Robolectric uses lastStarted to find the request code under which the receiving activity
        // started it, then delivers the finished activity's result code and intent.
        shadowOf(to).receiveResult(lastStarted, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A solid square image file, as a gallery would hand it over. */
    private static Uri imageFile(int color) throws Exception {
        // 40 by 40 pixels of one color, so any pixel, the center included, has that color.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a solid image from the gallery in the image step shown by the activity and waits until it shows. */
    public static void pickFromGallery(Activity activity, int color) throws Exception {
        Uri image = imageFile(color);
        // Granted before the click, so code that checks this permission sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.btn_gallery).performClick();
        // The picker intent that the click started is answered at once with RESULT_OK and the
        // file's Uri as data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image));
        // The image is loaded away from the main looper, so the step polls until the shown image's
        // center pixel has the picked color.
        waitUntil(() -> centerColor(activity.findViewById(R.id.iv_image)) == color);
    }

    /** The color at the middle of the image an ImageView shows, 0 without a bitmap. */
    public static int centerColor(ImageView view) {
        // Any drawable other than a BitmapDrawable, null included, gives 0.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Sets the text directly without idling, so text watchers run but posted work waits for the
     * next idle.
     */
    public static void type(Activity activity, int editText, String text) {
        ((TextView) activity.findViewById(editText)).setText(text);
    }

    public static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        idle();
    }

    /**
     * Runs every task due now on the main looper without moving the clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds. Each round advances the simulated clock 50 ms and sleeps 25 ms of
        // real time for background threads, about 10 s simulated and 5 s real in all.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static <T extends Activity> T start(Class<T> type) {
        // Built without a caller's intent, so the activity gets no extras.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The intent that next() opened last, to hand its result back to the activity that started it. */
    public static Intent lastStarted;

    /** Opens the activity that the app started last, as the device would. */
    public static <T extends Activity> T next(Class<T> type) {
        // Each call consumes one recorded started intent. Null means the app started nothing more.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        lastStarted = intent;
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with that intent so the activity sees its extras.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
