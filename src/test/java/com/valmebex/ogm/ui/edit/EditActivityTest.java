/*
 * Tests editing an existing card from Home under Robolectric with native graphics. Each test seeds
 * one card of "u1", signs in and opens EditActivity from the card's action sheet: action 0 edits
 * content and action 1 the image. A save spends a credit, or without credits waits for the
 * rewarded video. Images are written as files under the firebase.storage.dir system property,
 * which one test swaps to force a failed upload.
 */
package com.valmebex.ogm.ui.edit;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.creation.WatchVideoFragment;
import com.valmebex.ogm.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    private HomeActivity home;
    /**
     * Key of the card under edit; edit adds a card only while it is null, so a test that sets it
     * first keeps its own card.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** Opens Home with one card of the user and starts the edit action at that place of its sheet. */
    private EditActivity edit(int credits, int action) throws Exception {
        if (key == null) key = TestSupport.addCard("u1", "first", null);
        TestSupport.signIn("u1", credits);
        home = TestSupport.start(HomeActivity.class);
        TestSupport.cardAction(home, 0, action);
        return TestSupport.next(EditActivity.class);
    }

    private File storedImage() {
        // The stored image lives at images/<key>.jpg beneath the storage directory, the same
        // key-based name the creation flow gives a card's image.
        return new File(System.getProperty("firebase.storage.dir"), "grapher-storage.example/images/" + key + ".jpg");
    }

    private static boolean isRed(int color) {
        // Checks ranges rather than exact Color.RED because the file is decoded back from a .jpg
        // image whose pixels need not match exactly.
        return Color.red(color) > 200 && Color.green(color) < 60 && Color.blue(color) < 60;
    }

    private ImageView homeCardImage() {
        TestSupport.cardTitles(home);
        return ((RecyclerView) home.findViewById(R.id.rv_cards)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_image);
    }

    @Test
    public void contentEditIsSavedForACreditAndUpdatesHome() throws Exception {
        EditActivity edit = edit(2, 0);
        TestSupport.type(edit, R.id.edt_title, "renamed");
        TestSupport.type(edit, R.id.edt_message, "new message");
        TestSupport.click(edit, R.id.btn_next);

        OpenGraph saved = TestSupport.read("op/" + key, OpenGraph.class);
        assertEquals("renamed", saved.getTitle());
        assertEquals("new message", saved.getMessage());
        // Fields not typed into keep their old values, here the description of the seeded card.
        assertEquals("first description", saved.getDescription());
        assertEquals(1, TestSupport.credits("u1"));
        TestSupport.returnResult(edit, home);
        assertEquals("[renamed]", TestSupport.cardTitles(home).toString());
    }

    @Test
    public void imageEditStoresTheImageUnderTheCardsKeyAndHomeShowsIt() throws Exception {
        // Set before edit runs so the card whose image field is written below is the one being
        // edited.
        key = TestSupport.addCard("u1", "first", null);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        storedImage().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(storedImage())) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Points the card's image at the green file, so Home shows green before the edit.
        TestSupport.db("op/" + key + "/image").setValue(Uri.fromFile(storedImage()).toString());
        EditActivity edit = edit(1, 1);
        // Waiting for green proves Home loaded the old image, so the later red is a real change.
        TestSupport.waitUntil(() -> TestSupport.centerColor(homeCardImage()) == Color.GREEN);

        TestSupport.pickFromGallery(edit, Color.RED);
        TestSupport.click(edit, R.id.btn_next);

        byte[] stored = Files.readAllBytes(storedImage().toPath());
        Bitmap image = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The centre pixel of the file is now red: the new image overwrote the old one at the same
        // key.
        assertTrue(isRed(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)));
        assertEquals(0, TestSupport.credits("u1"));
        TestSupport.returnResult(edit, home);
        TestSupport.waitUntil(() -> isRed(TestSupport.centerColor(homeCardImage())));
    }

    @Test
    public void withoutCreditsTheRewardedVideoPaysForTheEdit() throws Exception {
        EditActivity edit = edit(0, 0);
        TestSupport.type(edit, R.id.edt_title, "rewarded");
        TestSupport.click(edit, R.id.btn_next);
        // Without credits, next writes nothing: the title stays "first" until the video is
        // watched.
        assertEquals("first", TestSupport.read("op/" + key, OpenGraph.class).getTitle());

        WatchVideoFragment sheet = (WatchVideoFragment) edit.getSupportFragmentManager().findFragmentByTag("WatchVideoFragment");
        sheet.getView().findViewById(R.id.btn_reward).performClick();
        TestSupport.idle();
        assertEquals("rewarded", TestSupport.read("op/" + key, OpenGraph.class).getTitle());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aFailedUploadOffersTryAgain() throws Exception {
        EditActivity edit = edit(1, 1);
        TestSupport.pickFromGallery(edit, Color.RED);
        String writable = System.getProperty("firebase.storage.dir");
        // Makes a regular temp file and points storage at a folder beneath it; no directory can be
        // made inside a plain file, so the upload fails.
        System.setProperty("firebase.storage.dir", new File(File.createTempFile("blocker", ""), "storage").getPath());
        TestSupport.click(edit, R.id.btn_next);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The failed upload shows the dialog and spends no credit.
        assertEquals(1, TestSupport.credits("u1"));
        // Restored before try again so the retry can write; the retry then stores the image,
        // spends the one credit and finishes.
        System.setProperty("firebase.storage.dir", writable);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(storedImage().exists());
        assertEquals(0, TestSupport.credits("u1"));
        assertTrue(edit.isFinishing());
    }
}
