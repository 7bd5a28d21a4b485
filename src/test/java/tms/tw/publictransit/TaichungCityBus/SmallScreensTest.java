/*
 * Robolectric tests of the smaller screens reached from StartUp's buttons and the side drawer, run
 * against the local server ServerRule.base starts. HomeScreenTest.open clicks a button and builds
 * the activity it started. fetch reads a URL's body so a test can check the server's page text;
 * SettingNewsTest uses it too. Results are checked through views and through
 * SharedPreferencesMethod keys: btn_status, LanguageStatus, LatestNews and isAllRead.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.publictransit.TaichungCityBus.HomeScreenTest.drawableOf;
import static tms.tw.publictransit.TaichungCityBus.HomeScreenTest.open;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/** Drawer, About, Language_Change, WebPage and LatestNews, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    @Before
    public void grant() {
        ServerRule.base();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The whole body is read and decoded as UTF-8. try-with-resources closes the stream even when
     * reading throws.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerListsPagesHighlightsCurrentAndSwitchesByCode() {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        About about = open(home, R.id.btn_about, About.class);
        ListView drawer = about.findViewById(R.id.left_drawer);
        String[] names = about.getResources().getStringArray(R.array.Buttons_array);
        String[] codes = about.getResources().getStringArray(R.array.Buttons_image_array);
        assertEquals(names.length, drawer.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            TextView label = row.findViewById(R.id.btn_Text);
            assertEquals(names[i], label.getText().toString());
            // "08" is About's code, so its row is the current page. It uses the side_menu_1 set,
            // and every other row uses side_menu_0; code "03", for example, resolves to
            // side_menu_003.
            String set = codes[i].equals("08") ? "side_menu_1" : "side_menu_0";
            assertEquals(about.getResources().getIdentifier(set + codes[i], "drawable", about.getPackageName()), drawableOf(row.findViewById(R.id.btn_Img)));
            assertEquals(about.getResources().getColor(codes[i].equals("08") ? R.color.color368CBF : R.color.color5D6066), label.getCurrentTextColor());
        }
        // The drawer position of the current page.
        int current = java.util.Arrays.asList(codes).indexOf("08");
        // Choosing the page already on screen starts nothing.
        drawer.performItemClick(null, current, current);
        assertEquals(null, shadowOf(about).getNextStartedActivity());
        // Indexed by each code parsed as a number: "06" is pages[6], WebPage, and "10" is
        // pages[10], StartUp.
        Class<?>[] pages = {RouteSelect.class, TravelPlan.class, NearStop.class, TravelTime.class, Favorite.class, Alert_Arrived.class,
                WebPage.class, LatestNews.class, About.class, Language_Change.class, StartUp.class, WebPage.class};
        SharedPreferencesMethod saved = new SharedPreferencesMethod(about);
        for (int i = 0; i < codes.length; i++) {
            if (i == current) continue;
            drawer.performItemClick(null, i, i);
            assertEquals(pages[Integer.parseInt(codes[i])].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
            // Every switch saves the chosen code as btn_status.
            assertEquals(codes[i], saved.getStringZero("btn_status"));
        }
        // Leaving through the drawer finishes About.
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutShowsVersions() {
        About about = open(Robolectric.buildActivity(StartUp.class).setup().get(), R.id.btn_about, About.class);
        assertEquals("關於", text(about, R.id.TitleTv));
        assertEquals("版本：1.0", text(about, R.id.Version1));
        assertEquals("版本代碼：1", text(about, R.id.Version2));
        assertEquals("台中公車 1.0", text(about, R.id.Version3));
    }

    @Test
    public void languageChangeRestartsHomeInThatLanguage() {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        Language_Change change = open(home, R.id.btn_language, Language_Change.class);
        // Pressing the English key finishes Language_Change and restarts the home screen, which
        // then reads "En".
        StartUp english = open(change, R.id.btnEng, StartUp.class);
        assertTrue(change.isFinishing());
        assertEquals("En", new SharedPreferencesMethod(english).getStringZero("LanguageStatus"));
        // The weather texts load asynchronously, so the wait ends when the city name is filled in.
        ServerRule.idleUntil(() -> english.CityNameTv.getText().length() > 0);
        assertEquals("Taichung City", english.CityNameTv.getText().toString());
        assertEquals("Partly cloudy", english.WeatherTv.getText().toString());
        assertEquals("Chance of rain 20%", english.RainfallTv.getText().toString());
        // The English home hides the travel-time button and reuses btn_news with the travel icon;
        // the later click shows it opening TravelTime.
        assertEquals(View.GONE, english.btn_travel_time.getVisibility());
        assertEquals(R.drawable.btn_travel_big, drawableOf(english.btn_news));
        assertEquals(View.INVISIBLE, english.MarqueeTv.getVisibility()); // no marquee request in English
        assertEquals("", english.MarqueeTv.getText().toString());
        open(english, R.id.btn_news, TravelTime.class);
        // Language_Change is opened from the English home, and its Chinese key restarts the home
        // in Chinese.
        StartUp chinese = open(open(english, R.id.btn_language, Language_Change.class), R.id.btnCh, StartUp.class);
        ServerRule.idleUntil(() -> chinese.CityNameTv.getText().length() > 0);
        assertEquals("臺中市", chinese.CityNameTv.getText().toString());
        assertEquals("晴時多雲", chinese.WeatherTv.getText().toString());
    }

    @Test
    public void farePageAndTransportationPagesLoadFromServer() throws Exception {
        StartUp home = Robolectric.buildActivity(StartUp.class).setup().get();
        // Each row holds the drawer code, LanguageStatus, the expected title and a piece of text
        // the served page must contain.
        String[][] pages = {{"06", "Cht", "票價", "300"}, {"11", "Cht", "轉乘資訊", "可轉乘路線"}, {"11", "En", "Transportation", "Transfer to"}};
        for (String[] page : pages) {
            // The language is saved before the click, so WebPage builds its title and URL from it.
            new SharedPreferencesMethod(home).putString("LanguageStatus", page[1]);
            WebPage web = open(home, page[0].equals("06") ? R.id.btn_fare : R.id.btn_transportation, WebPage.class);
            // The WebView is added as the first child of ContentLayout.
            WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.ContentLayout)).getChildAt(0);
            String url = shadowOf(view).getLastLoadedUrl();
            // A second base call only reads the property; the server is already running and the
            // application is unchanged.
            assertTrue(url, url.startsWith(ServerRule.base()));
            assertEquals(page[2], text(web, R.id.TitleTv));
            assertTrue(fetch(url).contains(page[3]));
        }
    }

    @Test
    public void newsListOpensLinksAndBadgeFollowsReadState() throws Exception {
        // The controllers are kept so the home and news activities can be paused and resumed
        // later.
        ActivityController<StartUp> homeRun = Robolectric.buildActivity(StartUp.class).setup();
        StartUp home = homeRun.get();
        SharedPreferencesMethod saved = new SharedPreferencesMethod(home);
        // The home screen stores the three downloaded items under LatestNews; the badge is checked
        // only after that.
        ServerRule.idleUntil(() -> saved.getArrayList("LatestNews").size() == 3);
        assertEquals(R.drawable.btn_news_unread, drawableOf(home.btn_news));
        ActivityController<LatestNews> newsRun = Robolectric.buildActivity(LatestNews.class, clickFor(home, R.id.btn_news)).setup();
        RecyclerView list = newsRun.get().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        // Each loop turn idles so the clicked row's state change is drawn before the next row is
        // read.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(home.getResources().getColor(R.color.colorDEEBF7), ((ColorDrawable) row.getBackground()).getColor());
            row.performClick();
            Intent link = shadowOf(newsRun.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            String title = ((TextView) row.findViewById(R.id.title_Tv)).getText().toString();
            assertTrue(fetch(link.getDataString()).contains(title));
            if (i == 0) assertEquals("6871路延駛臺中國際機場", title); // newest first
            // isAllRead turns "1" only after the third and last item has been opened.
            assertEquals(i == 2 ? "1" : "0", saved.getStringZero("isAllRead"));
        }
        newsRun.pause();
        // Resuming the home screen re-reads the read state, so the badge switches to the read
        // icon.
        homeRun.pause().resume();
        assertEquals(R.drawable.btn_news, drawableOf(home.btn_news));
        // an item newer than those read makes the badge unread again
        ArrayList<HashMap<String, String>> read = saved.getArrayList("LatestNews");
        // Dropping the stored newest item makes it new again when the list is re-downloaded on the
        // next resume.
        read.remove(0);
        saved.putArrayList("LatestNews", read);
        homeRun.pause().resume();
        // After the resume the list is fetched again and holds three items, one of them now
        // unread.
        ServerRule.idleUntil(() -> saved.getArrayList("LatestNews").size() == 3);
        assertEquals("0", saved.getStringZero("isAllRead"));
        assertEquals(R.drawable.btn_news_unread, drawableOf(home.btn_news));
    }

    /**
     * Clicks a view and returns the intent it started, so the activity can be built with that
     * intent.
     */
    static Intent clickFor(android.app.Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void newsWithoutItemsShowsEmptyView() {
        String server = System.getProperty("busapp.server");
        // Nothing listens on port 1, so the news download fails and the page shows its empty view
        // instead of the list.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            LatestNews news = open(Robolectric.buildActivity(StartUp.class).setup().get(), R.id.btn_news, LatestNews.class);
            assertEquals(View.VISIBLE, news.findViewById(R.id.empty_iv).getVisibility());
            assertEquals(View.GONE, news.findViewById(R.id.recyclerView).getVisibility());
        } finally {
            System.setProperty("busapp.server", server);
        }
    }
}
