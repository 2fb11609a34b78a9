/*
 * Drives the chat screen's smiley panel, the GIF viewer, the stamp pack screens and the smiley
 * settings under Robolectric against a local BackendServer that each test fills with GIFs, stamp
 * packs and files. setUp clears two process-wide caches by reflection, the chat database helper
 * and the suggestion word map, then starts the app through JobTestSupport and serves an English
 * word list. Most tests log Ann and Bob in and open Bob's chat with Ann, then find views by id,
 * lay lists out by hand and click or long-press items. Outcomes are read back from the server's
 * messages and records, the GIF table of the chat database, the smiley preferences and the shadow
 * content resolver, each awaited with waitFor because loads and sends finish on other threads.
 */
package app.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import javax.imageio.ImageIO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import app.JobTestSupport;
import app.account.AccountManager;
import app.account.AppPrefs;
import app.account.CdnConfig;
import data.ChatDbHelper;
import app.telvidex.school.R;
import com.velbetro.sayhi.ChatActivity;
import app.billing.AppUtils;
import app.telvidex.dialog.EmojiProvider;
import com.velbetro.sayhi.viewhelper.AnimListActivity;
import com.velbetro.sayhi.viewhelper.ExploreAnimListActivity;
import com.velbetro.sayhi.viewhelper.SmileyPanel;
import com.velbetro.sayhi.viewhelper.SmileySettingsActivity;
import com.velbetro.sayhi.viewhelper.TenorGifHelper;
import com.velbetro.sayhi.viewhelper.TenorGifViewActivity;
import stubs.backend.BackendServer;

/** GIFs, stamps and smileys, from their screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifJobsTest {
    /**
     * Started in setUp and stopped in tearDown; tests add GIFs, files and packs to it before
     * opening screens.
     */
    private BackendServer server;
    /**
     * The Robolectric application returned by JobTestSupport.startApp, with the manifest's
     * providers set up.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before the app so startApp can point CdnConfig at its address.
        server = BackendServer.start();
        // The process keeps its database helper, and with it the GIFs an earlier test stored.
        org.robolectric.util.ReflectionHelpers.setStaticField(ChatDbHelper.class, "instance", null);
        // Runs after the reset, so the helper the app creates next is a new one.
        app = JobTestSupport.startApp(server);
        // The chat input looks words up in the list the CDN serves for the device language. The
        // process keeps the list it read (or an empty one when the read failed) for good, so each
        // test starts as a new process would.
        java.lang.reflect.Field words = SuggestionPopup.class.getDeclaredField("wordMap");
        // wordMap is static, so null stands for the instance in the set call; clearing it makes
        // the next lookup read the list again.
        words.setAccessible(true);
        words.set(null, null);
        // The zip holds one JSON entry mapping each stamp name to its words, kitty_1 to cat and
        // cute and kitty_2 to cat, so typing cat later offers both stamps.
        server.putFile("/0WORD/words_en_v0.zip", zip("words_en_v0.json", "{\"kitty_1\":[\"cat\",\"cute\"],\"kitty_2\":[\"cat\"]}".getBytes()));
    }

    @After
    public void tearDown() {
        // finally stops the server even when logout throws.
        try {
            AccountManager.getInstance(app).logout();
        } finally {
            server.stop();
        }
    }

    private String login(String h, String nickname) throws Exception {
        // The password comes from the login, so an account logs in again with only its login:
        // h-ann gets pw-h-ann.
        return JobTestSupport.login(app, h, "pw-" + h, nickname);
    }

    /**
     * Unlike JobTestSupport.waitFor, each try advances the main looper's clock by 20 ms with
     * idleFor, so tasks posted with a delay come due; gives null after 30 s of wall time.
     */
    private static <T> T waitFor(Supplier<T> probe) throws InterruptedException {
        T value = null;
        for (long end = System.currentTimeMillis() + 30_000; value == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            value = probe.get();
            if (value == null) Thread.sleep(50);
        }
        return value;
    }

    /**
     * Ann's account id, set by openChat; tests read the server's messages for it to see what Bob
     * sent.
     */
    private String peer;

    /** Logs Ann and then Bob in and opens Bob's chat with Ann. */
    private ChatActivity openChat() throws Exception {
        // Ann logs in first so her account exists, then Bob, whose session the chat then uses.
        peer = login("h-ann", "Ann");
        login("h-bob", "Bob");
        // The extra app.him.dt carries the peer's account id.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("app.him.dt", peer)).setup().get();
        // Ready once the chat adapter exists and holds a cursor.
        assertNotNull(waitFor(() -> chat.getAdapter() == null ? null : chat.getAdapter().getCursor()));
        return chat;
    }

    /** The chat with its smiley panel shown. */
    private ChatActivity openChatPanel() throws Exception {
        ChatActivity chat = openChat();
        // android.R.id.custom shows the panel; openGifTab clicks it again whenever the panel is
        // hidden.
        chat.findViewById(android.R.id.custom).performClick();
        // The panel opens on the emoji tab once its saved pack order has loaded.
        androidx.viewpager2.widget.ViewPager2 pager = chat.findViewById(R.id.pager);
        assertNotNull(waitFor(() -> pager.getAdapter()));
        return chat;
    }

    /** The view at an adapter position of a list, laid out first when it is not yet. */
    private static View itemAt(RecyclerView list, int position) throws InterruptedException {
        // Each try measures and lays out the list at exactly 1080 by 1500 and then asks for the
        // holder; with no holder bound at that position the try gives null and waitFor tries
        // again.
        return waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1500);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        });
    }

    /** Opens the GIF tab (second tab of the panel's strip) and returns the search tab's list. */
    private RecyclerView openGifTab(ChatActivity chat) throws Exception {
        // Sending closes the panel, so each try reopens it when hidden before looking up the
        // strip.
        RecyclerView strip = waitFor(() -> {
            if (!chat.chatInputBar.helper.isPanelShowing()) chat.findViewById(android.R.id.custom).performClick();
            return chat.findViewById(R.id.smiley_list);
        });
        // Strip position 1 is the GIF tab.
        itemAt(strip, 1).performClick();
        // R.id.gif_list is the search tab's list, found once the GIF tab is built.
        return waitFor(() -> (RecyclerView) chat.findViewById(R.id.gif_list));
    }

    private static List<String> shownIds(RecyclerView list) throws Exception {
        // GifAdapter keeps its items in a private field read by reflection; the ids come back in
        // adapter order.
        java.lang.reflect.Field items = TenorGifHelper.GifAdapter.class.getDeclaredField("items");
        items.setAccessible(true);
        List<String> ids = new ArrayList<>();
        for (Object o : (List<?>) items.get(list.getAdapter())) ids.add(((TenorGifHelper.GifItem) o).id);
        return ids;
    }

    private List<String> waitForIds(RecyclerView list, int count) throws Exception {
        // Returns the ids once at least count are shown, so a longer list also passes; reflection
        // errors are rethrown unchecked because a Supplier cannot throw checked ones.
        List<String> ids = waitFor(() -> {
            try {
                List<String> now = shownIds(list);
                return now.size() >= count ? now : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertNotNull("fewer than " + count + " GIFs shown", ids);
        return ids;
    }

    private void addGifs(String prefix, String tags, int n) {
        for (int i = 0; i < n; i++) {
            // Ids run prefix0, prefix1 and so on, so "d" with n = 3 gives d0, d1 and d2; each GIF
            // gets a full address, a _t thumbnail address on this server and a size of 40 by 30.
            String id = prefix + i;
            server.addGif(id, tags, server.baseUrl() + "gif/" + id + ".gif",
                    server.baseUrl() + "gif/" + id + "_t.gif", 40, 30);
        }
    }

    /** The button of the latest dialog that reads the given text. */
    private static View dialogButton(String text) {
        // ShadowDialog.getLatestDialog gives the dialog shown last; the search starts at its
        // window's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return findButton(dialog.getWindow().getDecorView(), text);
    }

    private static View findButton(View v, String text) {
        // Searches the view tree depth first; contentEquals compares the button's CharSequence
        // text with the string.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findButton(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Ids (the address for a GIF known by address only) of the rows the GIF table keeps with a type (0 recent, 1 favourite). */
    private List<String> storedGifs(int type) {
        List<String> ids = new ArrayList<>();
        // The table name is gif followed by AppPrefs.getPhoneNumber, rows come highest o first,
        // and a row with an empty tid is returned by its address in tu.
        try (Cursor c = ChatDbHelper.getInstance(app).getReadableDatabase().query("gif" + AppPrefs.getPhoneNumber(app),
                new String[]{"tid", "tu"}, "type=" + type, null, null, null, "o DESC")) {
            while (c.moveToNext()) ids.add(c.getString(0).isEmpty() ? c.getString(1) : c.getString(0));
        }
        return ids;
    }

    /** The list of the recents (tab type 3) or favourites (2) page of the GIF tab. */
    private static RecyclerView gifPage(ChatActivity chat, int tabType) throws InterruptedException {
        // The panel's fragments are children of the one in android.R.id.content; the page wanted
        // has argument t equal to tabType and a view already made, and its list is
        // android.R.id.list.
        return waitFor(() -> {
            Fragment host = chat.getSupportFragmentManager().findFragmentById(android.R.id.content);
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                if (f instanceof TenorGifHelper.GifFavouriteFragment && f.getArguments().getInt("t") == tabType
                        && f.getView() != null) {
                    return (RecyclerView) f.getView().findViewById(android.R.id.list);
                }
            }
            return null;
        });
    }

    /**
     * Builds an in-memory zip with one entry; closing the stream writes the zip's end records
     * before the bytes are taken.
     */
    private static byte[] zip(String entry, byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(data);
            z.closeEntry();
        }
        return out.toByteArray();
    }

    private static byte[] image(String format, int rgb) throws Exception {
        // A solid 40 by 30 image of one colour, so any pixel read back must match it within
        // tolerance.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 30; y++) for (int x = 0; x < 40; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** A pack's config.zip naming one stamp of the given number of frames f1, f2, ... */
    private static byte[] packConfig(String stamp, int frames) throws Exception {
        // One "100" per frame, joined by commas: frames = 2 gives "100","100".
        StringBuilder durations = new StringBuilder();
        for (int i = 0; i < frames; i++) durations.append(i == 0 ? "" : ",").append("\"100\"");
        // The stamp's frames are named by file f and number, which putPack serves as anim/f1 up to
        // anim/fN.
        String config = "{\"AnimationSets\":{\"Animation\":[{\"name\":\"" + stamp + "\",\"DrawableAnimation\":{"
                + "\"file\":\"f\",\"number\":\"" + frames + "\",\"repeat\":\"1\",\"startOffset\":\"100\","
                + "\"Duration\":{\"dur\":[" + durations + "]}}}]}}";
        return zip("config.json", config.getBytes());
    }

    /** Puts a stamp pack with one stamp on the CDN: its config, cover and one frame per colour. */
    private void putPack(String pack, String stamp, int... colours) throws Exception {
        // The config names as many frames as colours are given, and the cover under scale uses the
        // first colour.
        server.putFile("/" + pack + "/config.zip", packConfig(stamp, colours.length));
        server.putFile("/" + pack + "/scale/" + stamp, image("png", colours[0]));
        // Frame files are numbered from 1: colours 0xE02020 and 0x2040E0 become anim/f1 and
        // anim/f2.
        for (int i = 0; i < colours.length; i++) server.putFile("/" + pack + "/anim/f" + (i + 1), image("png", colours[i]));
    }

    /** The preferences the smiley panel keeps its pack order ("sm") and recent stamps ("recnt") in. */
    private static android.content.SharedPreferences smileyPrefs(androidx.fragment.app.FragmentActivity activity) {
        // Reached through SmileyViewModel's application, so it is the preferences file the panel
        // writes.
        return SmileyPanel.SmileyViewModel.getInstance(activity).getApplication().getSharedPreferences("smIEs", Context.MODE_PRIVATE);
    }

    /** The page (a grid) the smiley panel's pager shows at a position. */
    private static RecyclerView panelPage(ChatActivity chat, int position) throws InterruptedException {
        // ViewPager2's first child is its internal RecyclerView; itemAt gives the page view at
        // position, itself a grid.
        androidx.viewpager2.widget.ViewPager2 pager = chat.findViewById(R.id.pager);
        return (RecyclerView) itemAt((RecyclerView) pager.getChildAt(0), position);
    }

    private static void assertColour(int want, int got) {
        // The same per-channel check as GifEncoderTest: blue, green and red each within 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            int d = Math.abs(((want >> shift) & 0xff) - ((got >> shift) & 0xff));
            assertTrue(String.format("want %06x got %06x", want & 0xffffff, got & 0xffffff), d <= 8);
        }
    }

    @Test
    public void theGifTabListsTrendingGifsSixteenAPageAndFollowsTheNextToken() throws Exception {
        // Twenty GIFs, t0 to t19, tagged fun; the tab lists them from t19 down.
        addGifs("t", "fun", 20);
        ChatActivity chat = openChatPanel();
        RecyclerView list = openGifTab(chat);

        // The first page holds 16, t19 down to t4, since 19 - 15 = 4.
        List<String> first = waitForIds(list, 16);
        assertEquals(16, first.size());
        assertEquals("t19", first.get(0));
        assertEquals("t4", first.get(15));

        // Laying out and binding the page's last row brings the next page, t3 to t0.
        itemAt(list, 15);
        List<String> all = waitForIds(list, 20);
        assertEquals(20, all.size());
        assertEquals("t0", all.get(19));
    }

    @Test
    public void aSearchListsTheMatchingGifsAndAPickSendsItAndRegistersAShare() throws Exception {
        // Three GIFs tagged dog and two tagged cat; all five must show before the search so the
        // search replaces a full list.
        addGifs("d", "dog", 3);
        addGifs("c", "cat", 2);
        ChatActivity chat = openChatPanel();
        RecyclerView list = openGifTab(chat);
        waitForIds(list, 5);

        ((EditText) chat.findViewById(R.id.et_gif_search)).setText("cat");
        // Waits for exactly two ids, the cat GIFs, listed c0 before c1.
        List<String> found = waitFor(() -> {
            try {
                List<String> now = shownIds(list);
                return now.size() == 2 ? now : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals(List.of("c0", "c1"), found);

        // Picks c1, the second result.
        itemAt(list, 1).performClick();
        // The pick records a share on the server with the GIF's id and the search text.
        Map<String, String> share = waitFor(() -> server.records("share").isEmpty() ? null : server.records("share").get(0));
        assertNotNull(share);
        assertEquals("c1", share.get("id"));
        assertEquals("cat", share.get("q"));
        BackendServer.Message sent = waitFor(() -> server.messages(peer).isEmpty() ? null : server.messages(peer).get(0));
        assertNotNull(sent);
        assertEquals("T://" + server.baseUrl().replace("http:", "https:") + "gif/c1.gif", sent.text);
    }

    @Test
    public void aSearchOfTwoWordsListsTheGifsTaggedWithBoth() throws Exception {
        // The word funny alone would match all three GIFs, so searching both words must narrow the
        // list to c0.
        addGifs("d", "funny dog", 2);
        addGifs("c", "funny cat", 1);
        ChatActivity chat = openChatPanel();
        RecyclerView list = openGifTab(chat);
        waitForIds(list, 3);

        ((EditText) chat.findViewById(R.id.et_gif_search)).setText("funny cat");
        assertEquals(List.of("c0"), waitFor(() -> {
            try {
                List<String> now = shownIds(list);
                return now.size() == 1 ? now : null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
    }

    @Test
    public void aGifPickedFromRecentsSendsItsAddressAndThePeersBubbleShowsIt() throws Exception {
        // Serves real GIF bytes at r0's address so the peer's bubble can decode them.
        server.putFile("/gif/r0.gif", image("gif", 0x3366CC));
        addGifs("r", "fun", 1);
        ChatActivity chat = openChatPanel();
        // Bob's account id, current after openChatPanel; Ann later opens her chat with it.
        String bob = AccountManager.authToken;
        // Picking from the trending list sends r0 and stores it as a recent, type 0.
        itemAt(openGifTab(chat), 0).performClick();
        assertNotNull(waitFor(() -> storedGifs(0).isEmpty() ? null : storedGifs(0)));
        // Sending closed the panel; reopening it and selecting tab 1 shows the recents page, whose
        // fragment has t = 3.
        openGifTab(chat);
        ((TabLayout) chat.findViewById(R.id.gif_tablayout)).getTabAt(1).select();
        itemAt(gifPage(chat, 3), 0).performClick();
        // The second message Bob sent to Ann is the one sent from the recents page.
        BackendServer.Message sent = waitFor(() -> server.messages(peer).size() < 2 ? null : server.messages(peer).get(1));
        assertNotNull(sent);
        assertEquals("T://" + server.baseUrl().replace("http:", "https:") + "gif/r0.gif", sent.text);

        // Ann logs in again without a nickname and opens the chat with Bob as the receiver.
        login("h-ann", "Ann");
        ChatActivity received = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("app.him.dt", bob)).setup().get();
        // Waits until both messages are adapter rows; the newest is the last row.
        Integer rows = waitFor(() -> received.getAdapter() != null && received.getAdapter().getItemCount() >= 2 ? received.getAdapter().getItemCount() : null);
        assertNotNull(rows);
        // The bubble's image view is android.R.id.text1 of that row.
        android.widget.ImageView bubble = itemAt(received.recyclerView, rows - 1).findViewById(android.R.id.text1);
        // Glide turns the served GIF into a GifDrawable once it is loaded.
        assertNotNull(waitFor(() -> bubble.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable ? bubble : null));
    }

    @Test
    public void aGifFavouredInTheViewerSendsItsAddressFromTheFavouritesTab() throws Exception {
        // The viewer is given the https form of the address, which the server serves under
        // /gif/v2.gif.
        server.putFile("/gif/v2.gif", image("gif", 0x3366CC));
        String address = server.baseUrl().replace("http:", "https:") + "gif/v2.gif";
        ChatActivity chat = openChatPanel();
        // app.him.dt2 gives the viewer a numeric id, here 1.
        TenorGifViewActivity viewer = Robolectric.buildActivity(TenorGifViewActivity.class, new Intent(app, TenorGifViewActivity.class)
                .putExtra("app.him.dt", address).putExtra("app.him.dt2", 1L)).setup().get();
        TenorGifHelper.GifPreviewViewModel model = new ViewModelProvider(viewer).get(TenorGifHelper.GifPreviewViewModel.class);
        // Non-null once the viewer's model holds the downloaded file.
        assertNotNull(waitFor(() -> model.getFileLiveData().getValue()));
        viewer.findViewById(R.id.bt_like).performClick();
        // The favourite is stored by its address, in tu, since the viewer has no GIF id.
        assertEquals(List.of(address), waitFor(() -> storedGifs(1).isEmpty() ? null : storedGifs(1)));

        // Selecting tab 2 shows the favourites page, whose fragment has t = 2.
        openGifTab(chat);
        ((TabLayout) chat.findViewById(R.id.gif_tablayout)).getTabAt(2).select();
        itemAt(gifPage(chat, 2), 0).performClick();
        BackendServer.Message sent = waitFor(() -> server.messages(peer).isEmpty() ? null : server.messages(peer).get(0));
        assertNotNull(sent);
        assertEquals("T://" + address, sent.text);
    }

    @Test
    public void aPickedGifIsListedUnderRecentsAndALongPressedOneIsAFavouriteUntilRemoved() throws Exception {
        // f0 and f1 list as f1 then f0, so position 1 is f0.
        addGifs("f", "fun", 2);
        ChatActivity chat = openChatPanel();
        RecyclerView list = openGifTab(chat);
        waitForIds(list, 2);
        // A click sends f0 and stores it as a recent, type 0.
        itemAt(list, 1).performClick();
        assertEquals(List.of("f0"), waitFor(() -> storedGifs(0).isEmpty() ? null : storedGifs(0)));

        // Sending closes the panel; openGifTab opens it again.
        list = openGifTab(chat);
        // Long-pressing position 0, which is f1, stores it as a favourite, type 1.
        itemAt(list, 0).performLongClick();
        assertEquals(List.of("f1"), waitFor(() -> storedGifs(1).isEmpty() ? null : storedGifs(1)));
        TabLayout tabs = chat.findViewById(R.id.gif_tablayout);
        tabs.getTabAt(1).select();
        // Recents show only f0 and favourites only f1, so each action touches its own type.
        assertEquals(List.of("f0"), waitForIds(gifPage(chat, 3), 1));
        tabs.getTabAt(2).select();
        RecyclerView favourites = gifPage(chat, 2);
        assertEquals(List.of("f1"), waitForIds(favourites, 1));

        // Long-pressing a favourite asks first; yes removes the row from the table and from the
        // list shown.
        itemAt(favourites, 0).performLongClick();
        dialogButton(chat.getString(R.string.yes)).performClick();
        assertNotNull(waitFor(() -> storedGifs(1).isEmpty() ? favourites : null));
        // Read once the table is empty; by then the list must be empty too.
        assertEquals(List.of(), shownIds(favourites));
    }

    @Test
    public void theGifViewerFavouritesSavesToTheGalleryAndHandsTheGifBack() throws Exception {
        // This viewer gets the server's plain http address and the id 42.
        byte[] gif = image("gif", 0x3366CC);
        server.putFile("/gif/v1.gif", gif);
        Intent intent = new Intent(app, TenorGifViewActivity.class)
                .putExtra("app.him.dt", server.baseUrl() + "gif/v1.gif").putExtra("app.him.dt2", 42L);
        TenorGifViewActivity viewer = Robolectric.buildActivity(TenorGifViewActivity.class, intent).setup().get();
        TenorGifHelper.GifPreviewViewModel model = new ViewModelProvider(viewer).get(TenorGifHelper.GifPreviewViewModel.class);
        assertNotNull(waitFor(() -> model.getFileLiveData().getValue()));

        // Liking stores the address as given, with its http scheme kept.
        viewer.findViewById(R.id.bt_like).performClick();
        assertEquals(List.of(server.baseUrl() + "gif/v1.gif"), waitFor(() -> storedGifs(1).isEmpty() ? null : storedGifs(1)));

        // The gallery (Robolectric's media provider) numbers its first picture 1; that stream is kept.
        ShadowContentResolver resolver = shadowOf(viewer.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        viewer.findViewById(R.id.bt_save).performClick();
        // The save is complete once saved holds as many bytes as were served.
        assertNotNull(waitFor(() -> saved.size() == gif.length ? saved : null));
        assertTrue(Arrays.equals(gif, saved.toByteArray()));
        // The gallery entry is named R.string.app_name_him, an underscore and the id from
        // app.him.dt2, so 42 ends the name with _42.
        assertEquals(viewer.getString(R.string.app_name_him) + "_42",
                resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));

        // Delete asks first, as in DeleteClickListener; yes finishes the viewer with RESULT_OK and
        // hands back the id under app.him.dt.
        viewer.findViewById(R.id.bt_delete).performClick();
        dialogButton(viewer.getString(R.string.yes)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals(42L, shadowOf(viewer).getResultIntent().getLongExtra("app.him.dt", -1));
    }

    @Test
    public void aStampPackOpensWithItsFramesDownloadedAndAStampSavesAsAGif() throws Exception {
        // One stamp, kitty_1, with two frames, f1 and f2.
        putPack("kitty", "kitty_1", 0xE02020, 0x2040E0);
        // app.him.dt is the pack's plugin name, whose last part, kitty, is the folder its files
        // are served and cached under; app.him.dt2 is the title.
        Intent intent = new Intent(app, AnimListActivity.class)
                .putExtra("app.him.dt", "com.sayhi.plugin.kitty").putExtra("app.him.dt2", "Kitty");
        // Stops after start so the LoadingDialog fragment can be found and its message view kept
        // before resume.
        org.robolectric.android.controller.ActivityController<AnimListActivity> screen =
                Robolectric.buildActivity(AnimListActivity.class, intent).create().start();
        AnimListActivity pack = screen.get();
        TextView progress = ((AnimListActivity.LoadingDialog) pack.getSupportFragmentManager()
                .findFragmentByTag(AnimListActivity.LoadingDialog.class.getName())).getView().findViewById(R.id.tv_msg);
        screen.postCreate(null).resume().visible();
        RecyclerView grid = pack.findViewById(R.id.rv_anim);
        // The grid fills with one cell, the pack's one stamp.
        assertNotNull(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 ? grid : null));
        // The loading dialog's message reads 100% when every file is in.
        assertEquals("100%", progress.getText().toString());
        // Frames are cached under secondaryKey, then the pack folder, then the frame name; f2 must
        // hold the bytes served.
        assertTrue(Arrays.equals(image("png", 0x2040E0),
                java.nio.file.Files.readAllBytes(new java.io.File(CdnConfig.secondaryKey + "kitty/f2").toPath())));

        ShadowContentResolver resolver = shadowOf(pack.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The saved GIF goes to the first gallery entry, which is captured into saved.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        // A cell opens an options dialog, and item 2 saves the stamp as a GIF.
        itemAt(grid, 0).performClick();
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 2, 2);
        // The saved bytes are read back as a GIF once they are all written.
        ImageReader reader = waitFor(() -> {
            try {
                ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
                r.setInput(ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(saved.toByteArray())));
                // Reading bytes that are only partly written can throw or count fewer frames, and
                // both count as not done yet.
                return r.getNumImages(true) == 2 ? r : null;
            } catch (Exception e) {
                return null;
            }
        });
        assertNotNull(reader);
        assertEquals(2, reader.getNumImages(true));
        // (20, 15) is the centre of a 40 by 30 frame; frame 0 has the first colour and frame 1 the
        // second.
        assertColour(0xE02020, reader.read(0).getRGB(20, 15));
        assertColour(0x2040E0, reader.read(1).getRGB(20, 15));
        // The GIF is also kept in the share folder under the MD5 hex of the stamp name.
        assertTrue(new java.io.File(AppUtils.getShareDir(pack), AppUtils.md5Hex("kitty_1") + ".gif").isFile());
    }

    @Test
    public void thePanelsAddTabAddsAPackFromTheCatalogueToTheTabs() throws Exception {
        // Puts the duck pack on the server.
        putPack("duck", "duck_1", 0x20C040);
        ChatActivity chat = openChatPanel();
        RecyclerView tabs = chat.findViewById(R.id.smiley_list);
        // The last strip item is the add tab; it starts ExploreAnimListActivity for a result.
        itemAt(tabs, tabs.getAdapter().getItemCount() - 1).performClick();
        Intent explore = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ExploreAnimListActivity.class.getName(), explore.getComponent().getClassName());

        // The catalogue is built from the very intent the chat started.
        ExploreAnimListActivity catalogue = Robolectric.buildActivity(ExploreAnimListActivity.class, explore).setup().get();
        RecyclerView packs = catalogue.findViewById(android.R.id.list);
        // Position 1 of the catalogue is duck, labelled R.string.anim_duck.
        View duck = itemAt(packs, 1);
        assertEquals(catalogue.getString(R.string.anim_duck), ((TextView) duck.findViewById(android.R.id.text1)).getText().toString());
        duck.performClick();
        // A pick finishes the catalogue with RESULT_OK and the plugin name in app.him.dt.
        assertNotNull(waitFor(() -> catalogue.isFinishing() ? catalogue : null));
        assertEquals(Activity.RESULT_OK, shadowOf(catalogue).getResultCode());
        Intent result = shadowOf(catalogue).getResultIntent();
        assertEquals("com.sayhi.plugin.duck", result.getStringExtra("app.him.dt"));

        // The result is handed back to the chat by hand; the panel then saves the pack order under
        // sm and the strip grows to five items.
        shadowOf(chat).receiveResult(explore, Activity.RESULT_OK, result);
        assertEquals("duck", waitFor(() -> smileyPrefs(chat).getString("sm", null)));
        assertNotNull(waitFor(() -> tabs.getAdapter().getItemCount() == 5 ? tabs : null));
    }

    @Test
    public void theSmileySettingsRemoveAndReorderPacksAndHandBackTheList() throws Exception {
        // The settings open with three packs: duck, Bob and fear.
        Intent intent = new Intent(app, SmileySettingsActivity.class)
                .putStringArrayListExtra("app.him.dt", new ArrayList<>(List.of("duck", "Bob", "fear")));
        SmileySettingsActivity settings = Robolectric.buildActivity(SmileySettingsActivity.class, intent).setup().get();
        RecyclerView list = settings.findViewById(R.id.smiley_list);
        View bob = itemAt(list, 1);
        assertEquals(settings.getString(R.string.anim_bob), ((TextView) bob.findViewById(R.id.smiley_item_text)).getText().toString());

        // Bob's button removes it, leaving duck and fear.
        bob.findViewById(R.id.smiley_item_btn).performClick();
        // In sort mode the first row is dragged by its handle below the second.
        shadowOf(settings).clickMenuItem(1);
        View first = itemAt(list, 0);
        View handle = first.findViewById(R.id.smiley_item_handle);
        assertEquals(View.VISIBLE, handle.getVisibility());
        // (x, y) is the centre of the first row's handle in list coordinates: the row's offset,
        // plus the handle's offset, plus half its size.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Eight moves of a quarter row each carry the finger two rows down; itemAt between moves
        // lays the list out and runs the looper so the drag follows.
        for (int i = 1; i <= 8; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x, y + i * first.getHeight() / 4f, 0));
            itemAt(list, 0);
        }
        // Released two rows below where it started, so duck ends up after fear.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP,
                x, y + 2 * first.getHeight(), 0));
        // Back hands the list over with RESULT_OK.
        settings.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(List.of("fear", "duck"), shadowOf(settings).getResultIntent().getStringArrayListExtra("app.him.dt"));
    }

    @Test
    public void theEmojiTabInsertsAnEmojiIntoTheInput() throws Exception {
        ChatActivity chat = openChatPanel();
        // Pager page 0 is the emoji grid; cell 2 inserts the text EmojiProvider.nameFor(2) gives.
        itemAt(panelPage(chat, 0), 2).performClick();
        assertEquals(EmojiProvider.getInstance(app).nameFor(2), chat.inputText.getText().toString());
    }

    @Test
    public void typingAWordShowsTheStampsOfTheCdnWordListAndAPickSendsOne() throws Exception {
        ChatActivity chat = openChat();
        // Capitalised, Cat still finds the stamps listed under cat.
        chat.inputText.setText("Cat");
        // The suggestion strip is the content of the latest popup window, awaited until it shows.
        PopupWindow popup = waitFor(() -> {
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            return p != null && p.isShowing() ? p : null;
        });
        assertNotNull(popup);
        RecyclerView strip = (RecyclerView) popup.getContentView();
        List<String> names = new ArrayList<>();
        // Each item is a pair whose first value is the stamp name.
        for (Object pair : SuggestionPopup.Adapter.getItems((SuggestionPopup.Adapter) strip.getAdapter())) {
            names.add((String) ((androidx.core.util.Pair<?, ?>) pair).first);
        }
        assertEquals(List.of("kitty_1", "kitty_2"), names);

        itemAt(strip, 1).performClick();
        BackendServer.Message sent = waitFor(() -> server.messages(peer).isEmpty() ? null : server.messages(peer).get(0));
        assertNotNull(sent);
        assertEquals("W://STAMP_kitty_2", sent.text);
    }

    @Test
    public void aStampSentFromItsPackIsKeptAmongThePanelsRecentsAndSendsFromThere() throws Exception {
        // One stamp, nini_1, with a single frame.
        putPack("nini", "nini_1", 0x20C040);
        AnimListActivity pack = Robolectric.buildActivity(AnimListActivity.class, new Intent(app, AnimListActivity.class)
                .putExtra("app.him.dt", "com.sayhi.plugin.nini").putExtra("app.him.dt2", "Nini")).setup().get();
        RecyclerView grid = pack.findViewById(R.id.rv_anim);
        // A cell opens the options dialog, as in the kitty test.
        itemAt(grid, 0).performClick();
        // The screen's smiley state is made and let load first: the app's executor runs that load
        // and the stamp's save side by side, and the save is dropped when it runs first.
        SmileyPanel.SmileyViewModel.getInstance(pack);
        // Six rounds of 50 ms with the looper idled give that load time to finish before a dialog
        // item is chosen.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing item 0 closes the pack screen, and the stamp name is then written under recnt.
        assertTrue(pack.isFinishing());
        assertEquals("nini_1", waitFor(() -> smileyPrefs(pack).getString("recnt", null)));

        ChatActivity chat = openChatPanel();
        // With the panel shown, strip item 2 is clicked, and the first cell of pager page 0 must
        // then send nini_1.
        itemAt(chat.findViewById(R.id.smiley_list), 2).performClick();
        itemAt(panelPage(chat, 0), 0).performClick();
        BackendServer.Message sent = waitFor(() -> server.messages(peer).isEmpty() ? null : server.messages(peer).get(0));
        assertNotNull(sent);
        assertEquals("W://STAMP_nini_1", sent.text);
    }

    @Test
    public void aPackThatFailedToLoadOpensOnTheNextTryWithoutAnError() throws Exception {
        // The config is replaced so that it names two frames while only f1 is served, so the first
        // open fails.
        putPack("owl", "owl_1", 0xE02020);
        server.putFile("/owl/config.zip", packConfig("owl_1", 2));
        Intent intent = new Intent(app, AnimListActivity.class)
                .putExtra("app.him.dt", "com.sayhi.plugin.owl").putExtra("app.him.dt2", "Owl");
        Robolectric.buildActivity(AnimListActivity.class, intent).setup();
        // The failure shows a toast; the count is kept to check that the second open adds none.
        assertNotNull(waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();

        // Serving f2 completes the pack, and the second open must load it instead of repeating the
        // failure.
        server.putFile("/owl/anim/f2", image("png", 0x2040E0));
        AnimListActivity pack = Robolectric.buildActivity(AnimListActivity.class, intent).setup().get();
        RecyclerView grid = pack.findViewById(R.id.rv_anim);
        assertNotNull(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1 ? grid : null));
        assertEquals(toasts, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void refusedInputs() throws Exception {
        // The viewer takes only https GIFs or those of the GIF CDN: another address wires no button.
        TenorGifViewActivity viewer = Robolectric.buildActivity(TenorGifViewActivity.class, new Intent(app, TenorGifViewActivity.class)
                .putExtra("app.him.dt", "http://elsewhere.example/a.gif").putExtra("app.him.dt2", 1L)).setup().get();
        assertTrue(!viewer.findViewById(R.id.bt_like).hasOnClickListeners());
        // A pack list opened without a pack closes at once.
        assertTrue(Robolectric.buildActivity(AnimListActivity.class).setup().get().isFinishing());
        // A pack whose frame the CDN lacks is not shown, and the user is told to try later.
        putPack("fear", "fear_1", 0xE02020);
        // fear's config also names an f2 that is never served.
        server.putFile("/fear/config.zip", packConfig("fear_1", 2));
        AnimListActivity broken = Robolectric.buildActivity(AnimListActivity.class, new Intent(app, AnimListActivity.class)
                .putExtra("app.him.dt", "com.sayhi.plugin.fear").putExtra("app.him.dt2", "Fear")).setup().get();
        // The user sees R.string.error_try_later, and the grid gets no adapter.
        assertEquals(broken.getString(R.string.error_try_later), waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(null, ((RecyclerView) broken.findViewById(R.id.rv_anim)).getAdapter());
    }
}
