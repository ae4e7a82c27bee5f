/*
 * Drives the card creation wizard end to end under Robolectric with native graphics. Each test
 * resets state, signs a user in with some credits, opens Home and taps new, then walks the steps
 * type, image, content and preview by clicking next. Saving writes one card under "op" and spends
 * a credit; with no credits it needs the rewarded video sheet. A local HTTP server serves an Open
 * Graph page so the URL path can fill the steps, and sharing text with ACTION_SEND enters the same
 * flow.
 */
package com.valmebex.ogm.ui.creation;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.valmebex.ogm.R;
import com.valmebex.ogm.TestSupport;
import com.valmebex.ogm.model.OpenGraph;
import com.valmebex.ogm.ui.home.HomeActivity;
import com.valmebex.ogm.ui.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationActivityTest {

    /**
     * Kept by openCreation so a test can hand the wizard's result back to Home and check its list.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private CreationActivity openCreation(int credits) throws Exception {
        TestSupport.signIn("u1", credits);
        home = TestSupport.start(HomeActivity.class);
        TestSupport.click(home, R.id.btn_new);
        return TestSupport.next(CreationActivity.class);
    }

    /** From the content step on: fills title and destination, then goes to the preview. */
    private void contentToPreview(CreationActivity creation, String title) {
        TestSupport.type(creation, R.id.edt_title, title);
        TestSupport.type(creation, R.id.edt_destination_url, "https://example.com/" + title);
        TestSupport.click(creation, R.id.btn_next);
        assertTrue(step(creation) instanceof StepPreviewFragment);
    }

    /** A manual card without an image, up to its preview. */
    private CreationActivity manualToPreview(int credits, String title) throws Exception {
        CreationActivity creation = openCreation(credits);
        // The first next leaves the type step on its default choice and the second passes the
        // image step without picking one, so the card has no image.
        TestSupport.click(creation, R.id.btn_next);
        TestSupport.click(creation, R.id.btn_next);
        contentToPreview(creation, title);
        return creation;
    }

    /**
     * The current step is whichever fragment sits in the fr_content container; tests check its
     * class to know which step is showing.
     */
    private static Fragment step(CreationActivity creation) {
        return creation.getSupportFragmentManager().findFragmentById(R.id.fr_content);
    }

    private static OpenGraph onlyCard() {
        // Reads the whole "op" node as a map of key to card, so its size counts the saved cards;
        // exactly one is required before its key is used to read it back as an OpenGraph.
        Map<?, ?> cards = TestSupport.read("op", Map.class);
        assertEquals(1, cards.size());
        return TestSupport.read("op/" + cards.keySet().iterator().next(), OpenGraph.class);
    }

    @Test
    public void manualCardWithAGalleryImageIsSavedForACreditAndShownOnHome() throws Exception {
        CreationActivity creation = openCreation(2);
        TestSupport.click(creation, R.id.btn_next);
        TestSupport.pickFromGallery(creation, Color.RED);
        TestSupport.click(creation, R.id.btn_next);
        TestSupport.type(creation, R.id.edt_description, "Mine, described");
        contentToPreview(creation, "mine");
        // Next on the preview saves the card; with two credits it goes through at once and leaves
        // one.
        TestSupport.click(creation, R.id.btn_next);

        OpenGraph card = onlyCard();
        assertEquals("mine", card.getTitle());
        assertEquals("Mine, described", card.getDescription());
        assertEquals("u1", card.getUid());
        // The saved image is a file URI named after the card's key plus .jpg, so each card's image
        // has its own file.
        assertTrue(new File(android.net.Uri.parse(card.getImage()).getPath()).getName().equals(card.getKey() + ".jpg"));
        assertEquals(1, TestSupport.credits("u1"));
        TestSupport.returnResult(creation, home);
        assertEquals("[mine]", TestSupport.cardTitles(home).toString());
    }

    /** Serves a page with all five og: tags at /page, its og:image a blue square at /image.png. */
    private static HttpServer serveOpenGraphPage() throws Exception {
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port on loopback; base is read afterwards so the
        // og:image URL points back at this same server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        String page = "<html><head><meta property=\"og:title\" content=\"Served title\">"
                + "<meta property=\"og:url\" content=\"served-code\"><meta property=\"og:image\" content=\"" + base + "/image.png\">"
                + "<meta property=\"og:description\" content=\"Served description\">"
                + "<meta property=\"og:message\" content=\"Served message\"></head><body></body></html>";
        server.createContext("/page", exchange -> respond(exchange, "text/html", page.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/image.png", exchange -> respond(exchange, "image/png", png.toByteArray()));
        server.start();
        return server;
    }

    private static String pageUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
    }

    /** Waits for the image step to show the served image, then goes on to the content step. */
    private static void servedImageToContent(CreationActivity creation) throws Exception {
        // Loading the page and its image is asynchronous, so this polls until the image step shows
        // and the centre pixel of its image view is the served blue, not just until the step
        // appears.
        TestSupport.waitUntil(() -> step(creation) instanceof StepImageFragment
                && TestSupport.centerColor(creation.findViewById(R.id.iv_image)) == Color.BLUE);
        TestSupport.click(creation, R.id.btn_next);
    }

    @Test
    public void aUrlFillsTheStepsAndABadUrlGetsTheFieldError() throws Exception {
        HttpServer server = serveOpenGraphPage();
        try {
            CreationActivity creation = openCreation(1);
            ((RadioGroup) creation.findViewById(R.id.rg_type)).check(R.id.rb_url);
            TestSupport.type(creation, R.id.edt_url, "not a url");
            TestSupport.click(creation, R.id.btn_next);
            // Text that is not a URL sets this error on the field and keeps the wizard on the type
            // step.
            assertEquals("Check me, I think is not valid URL :-(", ((EditText) creation.findViewById(R.id.edt_url)).getError().toString());
            assertTrue(step(creation) instanceof StepTypeFragment);

            TestSupport.type(creation, R.id.edt_url, pageUrl(server));
            TestSupport.click(creation, R.id.btn_next);
            servedImageToContent(creation);
            // Each content field takes its value from the matching og: tag, with og:url going into
            // the short code field.
            assertEquals("Served title", ((EditText) creation.findViewById(R.id.edt_title)).getText().toString());
            assertEquals("served-code", ((EditText) creation.findViewById(R.id.edt_short_code)).getText().toString());
            assertEquals("Served description", ((EditText) creation.findViewById(R.id.edt_description)).getText().toString());
            assertEquals("Served message", ((EditText) creation.findViewById(R.id.edt_message)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** Shares the text to the app as another app does: the ACTION_SEND intent resolves to CreationActivity, which starts. */
    private static CreationActivity share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Resolving through the package manager checks that the manifest routes plain-text
        // ACTION_SEND to CreationActivity; the intent is then made explicit so Robolectric starts
        // exactly that activity.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(CreationActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class, intent).setup().get();
        // Lets pending work run so the activity's handling of the shared text is done before
        // callers assert.
        TestSupport.idle();
        return creation;
    }

    @Test
    public void aSharedLinkStartsTheFlowAtItsUrlAndSignedOutOpensLogin() throws Exception {
        HttpServer server = serveOpenGraphPage();
        try {
            // Signed out, the shared link does not start the wizard: the activity finishes and
            // Login opens instead.
            assertTrue(share(pageUrl(server)).isFinishing());
            TestSupport.next(LoginActivity.class);

            TestSupport.signIn("u1", 1);
            CreationActivity notUrl = share("just some words");
            // Shared text that is not a URL still opens the wizard, but on the type step with the
            // URL field error, just as typing it there would.
            assertTrue(step(notUrl) instanceof StepTypeFragment);
            assertEquals("Check me, I think is not valid URL :-(", ((EditText) notUrl.findViewById(R.id.edt_url)).getError().toString());

            CreationActivity creation = share(pageUrl(server));
            servedImageToContent(creation);
            assertEquals("Served title", ((EditText) creation.findViewById(R.id.edt_title)).getText().toString());
        } finally {
            server.stop(0);
        }
    }

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    public void withoutCreditsTheRewardedVideoPaysForTheSave() throws Exception {
        // With zero credits the card is built up to the preview as usual, but saving must wait for
        // the video.
        CreationActivity creation = manualToPreview(0, "free");
        TestSupport.click(creation, R.id.btn_next);
        // Without credits, next on the preview writes nothing and opens the WatchVideoFragment
        // sheet instead.
        assertNull(TestSupport.read("op", Map.class));

        WatchVideoFragment sheet = (WatchVideoFragment) creation.getSupportFragmentManager().findFragmentByTag("WatchVideoFragment");
        sheet.getView().findViewById(R.id.btn_reward).performClick();
        // Clicking the reward button and idling completes the save: the card exists with no image,
        // credits stay at zero and the wizard finishes.
        TestSupport.idle();
        OpenGraph card = onlyCard();
        assertEquals("free", card.getTitle());
        assertNull(card.getImage());
        assertEquals(0, TestSupport.credits("u1"));
        assertTrue(creation.isFinishing());
    }

    @Test
    public void thePreviewOpensTheDestination() throws Exception {
        CreationActivity creation = manualToPreview(1, "dest");
        // Tapping the preview card starts an ACTION_VIEW intent for the destination URL typed in
        // contentToPreview.
        TestSupport.click(creation, R.id.mc_preview);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/dest", opened.getDataString());
    }
}
