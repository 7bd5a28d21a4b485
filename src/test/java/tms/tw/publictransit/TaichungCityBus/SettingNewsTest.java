/*
 * Robolectric tests of the settings and news pages opened from NavActivity's drawer, with
 * resources resolved under zh-rTW qualifiers. DirectionTest's helpers open a drawer page (open),
 * pick a dialog radio button (choose) and read a view's text (text). opensChecked taps a settings
 * row and reports which radio button the dialog shows checked. Choices persist through
 * RefreshIntervalStore, SharedPreferencesMethod and the Room categories in BusDatabase. A language
 * choice finishes NavActivity, and the test builds the next activity from the restart intent it
 * started. The news tests rely on the local server, or on the LatestNews list kept in preferences
 * when the server is unreachable.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.publictransit.TaichungCityBus.DirectionTest.choose;
import static tms.tw.publictransit.TaichungCityBus.DirectionTest.open;
import static tms.tw.publictransit.TaichungCityBus.DirectionTest.text;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import maxwin.com.busapp.activity.routesearch.settings.RefreshIntervalStore;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;

/** SettingFragment and NewsFragment from NavActivity's drawer, on a Taiwanese phone. */
@RunWith(RobolectricTestRunner.class)
public class SettingNewsTest {
    /**
     * Reassigned in the language test, because opensChecked looks up dialogs through this field.
     */
    private NavActivity nav;

    @Before
    public void setUp() {
        ServerRule.base();
        // The qualifiers are set before the activity is built, so its resources load in
        // Traditional Chinese.
        RuntimeEnvironment.setQualifiers("zh-rTW");
        nav = Robolectric.buildActivity(NavActivity.class).setup().get();
    }

    /** Taps a settings row and returns whether the dialog shown checks button. */
    private boolean opensChecked(View settings, int row, String tag, int button) {
        settings.findViewById(row).performClick();
        // Idling lets the pending fragment transaction commit, so the dialog is findable by tag. A
        // wrong tag gives null and a NullPointerException on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag(tag);
        return ((RadioButton) dialog.getView().findViewById(button)).isChecked();
    }

    @Test
    public void fontSizeAndUpdateFrequencyAreKeptAndShownCheckedNextTime() {
        View settings = open(nav, R.id.nav_setup).getView();
        assertEquals("設定", nav.getTitle().toString());
        // A fresh install shows the default font size and a 30-second update frequency.
        assertEquals("預設", text(settings, R.id.setting_font_size_value));
        assertEquals("30秒", text(settings, R.id.setting_update_frequency_value));

        assertTrue(opensChecked(settings, R.id.setting_font_size, "FontSizeDialog", R.id.radioButton_default));
        choose(nav, "FontSizeDialog", R.id.radioButton_extra_large);
        assertEquals("特大", text(settings, R.id.setting_font_size_value));
        assertTrue(opensChecked(settings, R.id.setting_font_size, "FontSizeDialog", R.id.radioButton_extra_large));
        // Picking the same size again closes the reopened dialog without changing the stored
        // value.
        choose(nav, "FontSizeDialog", R.id.radioButton_extra_large);

        String frequencyTag = "ClogMessageDialogFragment"; // the update-frequency dialog's tag
        assertTrue(opensChecked(settings, R.id.setting_update_frequency, frequencyTag, R.id.radioButton_30));
        choose(nav, frequencyTag, R.id.radioButton_60);
        assertEquals("60秒", text(settings, R.id.setting_update_frequency_value));
        // The choice is stored as a number of seconds, 60, not as the "60秒" label.
        assertEquals(60, RefreshIntervalStore.getUpdateFrequency(nav));
        // Reopening the page builds a new view, so the values it shows come from storage rather
        // than from the old view.
        View again = open(nav, R.id.nav_setup).getView();
        assertEquals("特大", text(again, R.id.setting_font_size_value));
        assertTrue(opensChecked(again, R.id.setting_update_frequency, frequencyTag, R.id.radioButton_60));
    }

    /** The home page's four category tabs, once the stored categories are shown (the last one is the user's own). */
    private static List<String> homeTabs(NavActivity nav) {
        TabLayout tabs = nav.findViewById(R.id.homepage_fragment_tabLayout);
        // A missing fourth tab throws, and idleUntil counts that as not done. The wait ends only
        // once the stored custom name is shown.
        ServerRule.idleUntil(() -> "重訓".equals(String.valueOf(tabs.getTabAt(3).getText())));
        List<String> titles = new ArrayList<>();
        // Exactly the first four tabs are read.
        for (int i = 0; i < 4; i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    @Test
    public void languageChoiceRestartsInItAndTheOlderScreensSpeakItToo() {
        RuntimeEnvironment.setQualifiers("en-rUS"); // an English phone: the app speaks Chinese until English is chosen
        BusDatabase db = BusDatabase.getInstance(nav);
        // Each DAO call runs on a pool thread through CompletableFuture and is joined, so the test
        // gets the result synchronously.
        Supplier<List<CategoryEntity>> categories = () -> CompletableFuture.supplyAsync(() -> db.favoriteCategoryDao().getAll()).join();
        ServerRule.idleUntil(() -> categories.get().size() == 4); // the defaults of the install that setUp started, in Chinese
        List<CategoryEntity> stored = categories.get();
        stored.get(3).setName("重訓"); // the user's own name for the fourth
        // The rename is written before a new NavActivity is built, so that activity reads it.
        CompletableFuture.runAsync(() -> db.favoriteCategoryDao().update(stored)).join();
        nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        // On an English phone the app still shows the Chinese defaults until English is chosen,
        // and the custom name stays as typed.
        assertEquals(List.of("常用", "上班", "上學", "重訓"), homeTabs(nav));
        assertEquals("設定", ((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setup).getTitle().toString());
        View settings = open(nav, R.id.nav_setup).getView();
        assertEquals("中文", text(settings, R.id.setting_language_value));
        assertTrue(opensChecked(settings, R.id.setting_language, "LanguageSelectDialogFragment", R.id.radioButton_zh));
        choose(nav, "LanguageSelectDialogFragment", R.id.radioButton_en);
        // Picking English finishes the current NavActivity and starts a new one.
        assertTrue(nav.isFinishing());
        Intent restart = shadowOf(nav).getNextStartedActivity();
        assertEquals(NavActivity.class.getName(), restart.getComponent().getClassName());
        NavActivity english = Robolectric.buildActivity(NavActivity.class, restart).setup().get();
        assertEquals("Settings", ((NavigationView) english.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setup).getTitle().toString());
        // The three default names follow the new language; the user's own name is kept unchanged.
        assertEquals(List.of("Frequent", "Work", "School", "重訓"), homeTabs(english));
        assertEquals("English", text(open(english, R.id.nav_setup).getView(), R.id.setting_language_value));
        assertEquals("Public transport", text(open(english, R.id.nav_navigation).getView(), R.id.planning_mode));
        assertEquals("Directions", english.getTitle().toString());
        assertEquals("En", new SharedPreferencesMethod(english).getStringZero("LanguageStatus"));
        // About, a separate activity, also picks up the saved language.
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("About", text(about.getWindow().getDecorView(), R.id.TitleTv));

        // and back to 中文
        nav = english;
        settings = open(english, R.id.nav_setup).getView();
        assertTrue(opensChecked(settings, R.id.setting_language, "LanguageSelectDialogFragment", R.id.radioButton_en));
        choose(english, "LanguageSelectDialogFragment", R.id.radioButton_zh);
        NavActivity chinese = Robolectric.buildActivity(NavActivity.class, shadowOf(english).getNextStartedActivity()).setup().get();
        assertEquals("設定", ((NavigationView) chinese.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setup).getTitle().toString());
        assertEquals(List.of("常用", "上班", "上學", "重訓"), homeTabs(chinese));
        assertEquals("大眾運輸", text(open(chinese, R.id.nav_navigation).getView(), R.id.planning_mode));
        assertEquals("路線規劃", chinese.getTitle().toString());
    }

    @Test
    public void newsListOpensLinksAndKeepsReadState() throws Exception {
        View news = open(nav, R.id.nav_news).getView();
        assertEquals("最新消息", nav.getTitle().toString());
        RecyclerView list = news.findViewById(R.id.recyclerView);
        // Rows load from the server; the wait ends when all three are laid out.
        ServerRule.idleUntil(() -> list.getChildCount() == 3);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("6871路延駛臺中國際機場", text(first, R.id.title_Tv));
        // colorDEEBF7 is the background of an unread item.
        assertEquals(nav.getColor(R.color.colorDEEBF7), ((ColorDrawable) first.getBackground()).getColor());
        // Clicking an item starts an ACTION_VIEW intent. Fetching its URL from the server must
        // return a page containing the title.
        first.performClick();
        Intent link = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(SmallScreensTest.fetch(link.getDataString()).contains("6871路延駛臺中國際機場"));
        // isAllRead stays "0" while two items remain unread.
        assertEquals("0", new SharedPreferencesMethod(nav).getStringZero("isAllRead"));

        // Switching pages and back rebuilds the list, which now draws the read first item white
        // and keeps the second unread.
        open(nav, R.id.nav_home_page);
        RecyclerView again = open(nav, R.id.nav_news).getView().findViewById(R.id.recyclerView);
        ServerRule.idleUntil(() -> again.getChildCount() == 3);
        assertEquals(nav.getColor(R.color.white), ((ColorDrawable) again.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
        assertEquals(nav.getColor(R.color.colorDEEBF7), ((ColorDrawable) again.findViewHolderForAdapterPosition(1).itemView.getBackground()).getColor());
    }

    @Test
    public void newsWithTheServerDownShowsTheKeptListOrNone() throws Exception {
        String server = System.getProperty("busapp.server");
        // Nothing listens on port 1, so the news request fails.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            View news = open(nav, R.id.nav_news).getView();
            // Half a second of looper turns gives time for the failure to be reported before the
            // empty view is checked.
            settle();
            assertEquals(View.VISIBLE, news.findViewById(R.id.empty_iv).getVisibility());
            assertEquals("查無資料", text(news, R.id.empty_iv));
            HashMap<String, String> kept = new HashMap<>();
            kept.put("No", "101");
            kept.put("Title", "159路高鐵接駁公車調整班距");
            kept.put("StartDate", "2024-03-01");
            kept.put("ReadStatus", "1");
            // One item is saved as the kept news list, to stand for what an earlier successful
            // download stored.
            new SharedPreferencesMethod(nav).putArrayList("LatestNews", new ArrayList<>(List.of(kept)));
            open(nav, R.id.nav_home_page);
            RecyclerView list = open(nav, R.id.nav_news).getView().findViewById(R.id.recyclerView);
            settle();
            // With the server still down, the reopened page shows the single kept item instead of
            // the empty view.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("159路高鐵接駁公車調整班距", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.title_Tv));
        } finally {
            // The property is restored even when an assertion fails, so later tests reach the
            // server.
            System.setProperty("busapp.server", server);
        }
    }

    /** Half a second of main-looper turns: long enough for a refused connection to be reported. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            // Each turn runs whatever callbacks the download threads have posted since the
            // previous one.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
