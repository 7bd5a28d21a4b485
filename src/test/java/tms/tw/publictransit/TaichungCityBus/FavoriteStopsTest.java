/*
 * Exercises favourite stops against a real Room BusDatabase. setUp empties every table, loads the
 * preset categories through FavoriteRepository and keeps them, so that id(i) gives a category id
 * for the tags string, a comma-separated list of category ids. The helpers write stops and
 * categories through onDb, off the main thread. The tests then open NavActivity's favourite pages,
 * FavoriteCategoryEditActivity or FavoriteStopEditActivity, and check both the screens and the
 * rows left in the database. FavoriteStopEditor.currentMode and the busapp.server property are
 * static state, so they are reset or restored around the tests.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.publictransit.TaichungCityBus.FavoriteTest.drag;
import static tms.tw.publictransit.TaichungCityBus.FavoriteTest.rows;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import maxwin.com.busapp.activity.favoriteStop.FavoriteCategoryEditActivity;
import maxwin.com.busapp.activity.favoriteStop.FavoriteRepository;
import maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity;
import maxwin.com.busapp.activity.routeestimate.FavoriteStopEditor;
import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

/** The newer version's favourites: the favourite stop pages, the category editor and the stop edit screen. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteStopsTest {
    Context context;
    BusDatabase db;
    /**
     * The names from the string-array resource; the tabs are compared against this array in order,
     * and presets[1] serves as a name already in use.
     */
    String[] presets;
    List<CategoryEntity> categories;          // the preset ones

    @Before
    public void setUp() throws Exception {
        ServerRule.base();
        context = RuntimeEnvironment.getApplication();
        db = BusDatabase.getInstance(context);
        // currentMode is a static field, so it outlives each test; it is set to normal here
        // because one test checks it is back to normal after a select round.
        FavoriteStopEditor.currentMode = FavoriteStopEditor.Mode.normal;
        // clearAllTables runs through onDb because Room refuses to run it on the main thread;
        // every test starts with no stops and no categories.
        onDb(() -> { db.clearAllTables(); return null; });
        presets = context.getResources().getStringArray(R.array.default_favorite_category);
        // With the tables empty, the categories returned are the ones that id(i) and the tag
        // strings refer to.
        categories = onDb(() -> FavoriteRepository.loadCategories(db, presets));
    }

    /** Room work off the main thread, as the app does it. */
    static <T> T onDb(Callable<T> work) throws Exception {
        // A fresh single-thread executor runs each piece of work; get() blocks until it ends, so
        // data is written before the next step, and any failure comes back wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** A favourite stop of route 300 towards 臺中車站, kept in the categories of tags. */
    FavoriteStop favourite(int stopId, String name, String tags) throws Exception {
        // Every favourite shares route id 3000, the id that the tap on a favourite later sends to
        // RouteEstimateActivity, along with the same 300 and direction names; only the stop id and
        // name vary.
        FavoriteStop stop = new FavoriteStop(3000, stopId, 1, name, name, "300", "臺中車站", "靜宜大學", "300");
        stop.setTags(tags);
        // insert returns a boxed long row id; it is unboxed and narrowed to int, and stored on the
        // stop so that the object passed as JSON to the edit screen matches its row.
        stop.setId((int) (long) onDb(() -> db.favoriteStopDao().insert(stop)));
        return stop;
    }

    /**
     * Adds a user category with the given order and returns its new row id, narrowed from the long
     * Room returns.
     */
    int category(String name, int order) throws Exception {
        CategoryEntity c = new CategoryEntity();
        c.setName(name);
        c.setOrder(order);
        return (int) (long) onDb(() -> db.favoriteCategoryDao().insert(c));
    }

    String id(int i) {
        // The id as a string, the form the tags string uses; for example, id(0) + "," + id(1) tags
        // a stop with the first two categories.
        return String.valueOf(categories.get(i).getId());
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void click(View v) {
        // The idle after the click lets work posted by the click handler run before the test reads
        // the screen.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** NavActivity with its drawer's "favourite stops" chosen. */
    static NavActivity openFavourites() {
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.onNavigationItemSelected(((NavigationView) nav.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_favorite));
        shadowOf(Looper.getMainLooper()).idle();
        return nav;
    }

    /** The view of page i of the favourite stops, once the pages are made. */
    static View page(NavActivity nav, int i) {
        ViewPager pager = nav.findViewById(R.id.favorite_stop_viewPager);
        // Paging to page i and idling lets the pager create that page; the view is then read from
        // the fragment the adapter's getItem returns, and it is null if that fragment has no view.
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    static RecyclerView list(NavActivity nav, int i) {
        return rows(page(nav, i).findViewById(R.id.list));
    }

    static List<String> tabs(NavActivity nav) {
        TabLayout tabs = nav.findViewById(R.id.favorite_stop_tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    @Test
    public void drawerShowsAPagePerCategoryWithLiveEstimatesAndOpensTheRoute() throws Exception {
        // Tagged with the first two categories, the stop appears on both page 0 and page 1, which
        // the test checks below.
        favourite(1005, "秋紅谷", id(0) + "," + id(1));
        onDb(() -> {
            db.allRouteDao().insertAll(List.of(new BusRoute("3000", "300", "300", "", "", "靜宜大學", "Providence University",
                    "臺中車站", "Taichung Station", 1)));
            return null;
        });
        // The server's estimate is read before and after the screen fetches its own, and either
        // value is accepted, since the estimate can change in between; the failure message shows
        // all three.
        String before = FavoriteTest.serverTime(context, "3000", "1005", "1");
        NavActivity nav = openFavourites();
        ServerRule.idleUntil(() -> !text(list(nav, 0).getChildAt(0), R.id.listItem_textView_eta1).isEmpty());
        assertEquals(List.of(presets), tabs(nav));
        View row = list(nav, 0).getChildAt(0);
        assertEquals("300", text(row, R.id.favoriteStop_viewPager_listItem_textView_routeName));
        assertEquals("秋紅谷", text(row, R.id.favoriteStop_viewPager_listItem_textView_stopName));
        assertEquals(context.getString(R.string.favorite_to) + "臺中車站", text(row, R.id.favoriteStop_viewPager_listItem_textView_direction));
        String shown = text(row, R.id.listItem_textView_eta1);
        String after = FavoriteTest.serverTime(context, "3000", "1005", "1");
        assertTrue(shown + " / " + before + " / " + after, shown.equals(before) || shown.equals(after));
        assertEquals("秋紅谷", text(list(nav, 1).getChildAt(0), R.id.favoriteStop_viewPager_listItem_textView_stopName));

        // a favourite opens its route on its direction's page
        while (shadowOf(nav).getNextStartedActivity() != null) ;          // the permission request
        // With the queue drained just above, the next started activity is the one this click
        // starts.
        click(list(nav, 0).getChildAt(0));
        ServerRule.idleUntil(() -> shadowOf(nav).peekNextStartedActivity() != null);
        Intent route = shadowOf(nav).getNextStartedActivity();
        assertEquals(RouteEstimateActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(3000, route.getIntExtra("routeId", 0));
        // A favourite towards 臺中車站 opens with go_back 1 and page 0, with both direction names
        // passed as go and back.
        assertEquals(1, route.getIntExtra("go_back", 0));
        assertEquals(0, route.getIntExtra("selectedPage", -1));
        assertEquals("臺中車站", route.getStringExtra("go"));
        assertEquals("靜宜大學", route.getStringExtra("back"));

        // an empty page leads to the route search
        View empty = page(nav, 2);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noticeView).getVisibility());
        click(empty.findViewById(R.id.btn_know));
        assertTrue(nav.getSupportFragmentManager().findFragmentByTag("routeSearch").isAdded());
    }

    @Test
    public void selectModePutsTheCheckedStopsIntoCategoriesOrDeletesThem() throws Exception {
        favourite(1005, "秋紅谷", id(0));
        favourite(1004, "朝馬", id(0));
        NavActivity nav = openFavourites();
        // The two favourites share category 0, so page 0 lists both.
        ServerRule.idleUntil(() -> list(nav, 0).getChildCount() == 2);

        // In select mode a tap on a row checks its box instead of opening the route.
        shadowOf(nav).clickMenuItem(R.id.favorite_stop_menu_select);
        click(list(nav, 0).getChildAt(1));                                   // 朝馬 (the stops in order of adding)
        CheckBox box = list(nav, 0).getChildAt(1).findViewById(R.id.favoriteStop_viewPager_listItem_checkBox);
        assertTrue(box.isChecked());
        // The category menu item starts FavoriteStopEditActivity with the checked stops as Gson
        // JSON; a TypeToken is needed to read the generic list back.
        shadowOf(nav).clickMenuItem(R.id.favorite_stop_menu_category);
        Intent edit = shadowOf(nav).getNextStartedActivity();
        assertEquals(FavoriteStopEditActivity.class.getName(), edit.getComponent().getClassName());
        List<FavoriteStop> chosen = new Gson().fromJson(edit.getStringExtra("selected"), new TypeToken<List<FavoriteStop>>() {}.getType());
        assertEquals(1, chosen.size());
        assertEquals(1004, chosen.get(0).getStopId());
        assertEquals(FavoriteStopEditor.Mode.normal, FavoriteStopEditor.currentMode);

        // a second round starts with no row checked, and the row checked before is taken again
        shadowOf(nav).clickMenuItem(R.id.favorite_stop_menu_select);
        // Every box starts unchecked in the second round, although 朝馬 was checked in the first.
        for (int i = 0; i < 2; i++)
            assertFalse(((CheckBox) list(nav, 0).getChildAt(i).findViewById(R.id.favoriteStop_viewPager_listItem_checkBox)).isChecked());
        CheckBox again = list(nav, 0).getChildAt(1).findViewById(R.id.favoriteStop_viewPager_listItem_checkBox);
        click(list(nav, 0).getChildAt(1));
        assertTrue(again.isChecked());
        // Delete removes only the checked 朝馬; both the list and the table are left with one stop.
        shadowOf(nav).clickMenuItem(R.id.favorite_stop_menu_delete);
        ServerRule.idleUntil(() -> list(nav, 0).getChildCount() == 1);
        assertEquals("秋紅谷", text(list(nav, 0).getChildAt(0), R.id.favoriteStop_viewPager_listItem_textView_stopName));
        assertEquals(1, onDb(() -> db.favoriteStopDao().getAll()).size());
    }

    @Test
    public void estimatesStayBlankForAStopTheServerDoesNotKnowAndWhenTheServerIsDown() throws Exception {
        favourite(1005, "秋紅谷", id(0));
        favourite(9999, "不存在", id(0));
        NavActivity nav = openFavourites();
        ServerRule.idleUntil(() -> !text(list(nav, 0).getChildAt(0), R.id.listItem_textView_eta1).isEmpty());
        assertEquals("", text(list(nav, 0).getChildAt(1), R.id.listItem_textView_eta1));

        // The old address is kept for the finally block; binding a ServerSocket to port 0 gets a
        // free port, which has no listener once the socket is closed.
        String server = System.getProperty("busapp.server");
        int closed;
        try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
        System.setProperty("busapp.server", "http://127.0.0.1:" + closed);
        // BusRepository's static instance is cleared both before and after, so no instance made
        // while the address points at the closed port outlives this test.
        ReflectionHelpers.setStaticField(BusRepository.class, "instance", null);
        try {
            nav.showHomePage();                                               // away and back: read anew
            shadowOf(Looper.getMainLooper()).idle();
            nav.showFavoriteStop();
            shadowOf(Looper.getMainLooper()).idle();
            // Both estimates stay blank, so the only sign of the failed fetch is this toast, which
            // marks when the stops have been read again.
            ServerRule.idleUntil(() -> nav.getString(R.string.Network_is_abnormal).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(list(nav, 0).getChildAt(0), R.id.listItem_textView_eta1));
            assertEquals("秋紅谷", text(list(nav, 0).getChildAt(0), R.id.favoriteStop_viewPager_listItem_textView_stopName));
        } finally {
            System.setProperty("busapp.server", server);
            ReflectionHelpers.setStaticField(BusRepository.class, "instance", null);
        }
    }

    @Test
    public void categoryEditorAddsRenamesReordersAndDeletesAndTheTabsFollow() throws Exception {
        // The two user categories get orders 5 and 6, and the stop is tagged with 夜歸 and the first
        // preset, so deleting 夜歸 must strip its id from the tags.
        int gym = category("健身", 5);
        int night = category("夜歸", 6);
        favourite(1005, "秋紅谷", night + "," + id(0));
        FavoriteCategoryEditActivity a = Robolectric.buildActivity(FavoriteCategoryEditActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.favorite_category_edit_recycleView);
        // Six rows: the presets plus 健身 and 夜歸. A preset row shows no edit button, while the user
        // category at row 4 does.
        ServerRule.idleUntil(() -> rows(list).getChildCount() == 6);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.favorite_category_edit_list_item_button_edit).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.favorite_category_edit_list_item_button_edit).getVisibility());

        // the name field: symbols dropped, 20 characters at most, a name in use or none is not added
        EditText field = a.findViewById(R.id.favorite_category_edit_editText_category);
        View add = a.findViewById(R.id.favorite_category_edit_imageButton_add);
        // A name already in use hides the add button; a 22-character name is cut to 20, and "運動!!"
        // loses its symbols.
        field.setText(presets[1]);
        assertEquals(View.INVISIBLE, add.getVisibility());
        field.setText("一二三四五六七八九十一二三四五六七八九十一二");
        assertEquals(20, field.getText().length());
        field.setText("運動!!");
        assertEquals("運動", field.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        click(add);
        // The first click added 運動 and emptied the field, so this second click adds nothing and
        // the row count stays at 7.
        click(add);                                                          // the field is empty now
        assertEquals(7, rows(list).getChildCount());
        assertEquals("運動", text(list.getChildAt(6), R.id.favorite_category_edit_list_item_textView_categoryName));

        // rename 健身: a name in use is refused, another is taken
        click(list.getChildAt(4).findViewById(R.id.favorite_category_edit_list_item_button_edit));
        // The edited row turns into an editor; after the refused name it keeps view type 1, so the
        // same editor view takes the second name.
        View editor = rows(list).getChildAt(4);
        ((EditText) editor.findViewById(R.id.favorite_category_edit_list_item_editor_editText_categoryName)).setText(presets[1]);
        click(editor.findViewById(R.id.favorite_category_edit_list_item_editor_button_ok));
        assertEquals(1, list.getAdapter().getItemViewType(4));
        ((EditText) editor.findViewById(R.id.favorite_category_edit_list_item_editor_editText_categoryName)).setText("重訓");
        click(editor.findViewById(R.id.favorite_category_edit_list_item_editor_button_ok));
        assertEquals("重訓", text(rows(list).getChildAt(4), R.id.favorite_category_edit_list_item_textView_categoryName));

        // drag 重訓 below 夜歸, then delete 夜歸
        View handle = list.getChildAt(4).findViewById(R.id.favorite_category_edit_list_item_imageView_handle);
        // Dragging the handle one row height plus 10 pixels down moves 重訓 past 夜歸, so 夜歸 is now at
        // row 4.
        drag(list, handle, list.getChildAt(4).getHeight() + 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("夜歸", text(rows(list).getChildAt(4), R.id.favorite_category_edit_list_item_textView_categoryName));
        // Removing 夜歸 brings the list back to six rows.
        click(list.getChildAt(4).findViewById(R.id.favorite_category_edit_list_item_button_remove));
        assertEquals(6, rows(list).getChildCount());

        // Nothing reaches the database until confirm, which saves the order and names and strips
        // the deleted category from the stop's tags.
        click(a.findViewById(R.id.favorite_category_edit_button_confirm));
        ServerRule.idleUntil(a::isFinishing);
        List<String> names = new ArrayList<>();
        for (CategoryEntity c : onDb(() -> db.favoriteCategoryDao().getAll())) names.add(c.getName());
        assertEquals(List.of(presets[0], presets[1], presets[2], presets[3], "重訓", "運動"), names);
        // The renamed row keeps 健身's id, so a rename changes a category's name and not its
        // identity.
        assertEquals(gym, onDb(() -> db.favoriteCategoryDao().getAll()).get(4).getId());
        assertEquals(id(0), onDb(() -> db.favoriteStopDao().getAll()).get(0).getTags());   // out of the deleted 夜歸

        NavActivity nav = openFavourites();
        // The favourite pages read the saved categories again, so their tab titles match the saved
        // names in order.
        ServerRule.idleUntil(() -> tabs(nav).size() == 6);
        assertEquals(names, tabs(nav));
    }

    @Test
    public void stopEditPutsTheSelectedStopsIntoTheChosenCategories() throws Exception {
        FavoriteStop stop = favourite(1005, "秋紅谷", id(0));
        Intent intent = new Intent(context, FavoriteStopEditActivity.class).putExtra("selected", new Gson().toJson(List.of(stop)));

        // nothing chosen: the stop keeps its categories
        FavoriteStopEditActivity a = Robolectric.buildActivity(FavoriteStopEditActivity.class, intent).setup().get();
        RecyclerView list = a.findViewById(R.id.favorite_category_edit_recycleView);
        ServerRule.idleUntil(() -> list.getChildCount() == 4);              // shown once loaded
        // Confirming with nothing chosen leaves the stop's tags as they were.
        click(a.findViewById(R.id.favorite_category_edit_button_confirm));
        ServerRule.idleUntil(a::isFinishing);
        assertEquals(id(0), onDb(() -> db.favoriteStopDao().getAll()).get(0).getTags());

        FavoriteStopEditActivity b = Robolectric.buildActivity(FavoriteStopEditActivity.class, intent).setup().get();
        RecyclerView rows = b.findViewById(R.id.favorite_category_edit_recycleView);
        ServerRule.idleUntil(() -> rows(rows).getChildCount() == 4);
        assertEquals(presets[1], text(rows.getChildAt(1), R.id.tv_category_name));
        // Tapping row 1 chooses presets[1]; the name typed next is already in use, so the add
        // button stays hidden.
        click(rows.getChildAt(1));
        EditText field = b.findViewById(R.id.favorite_category_edit_editText_category);
        field.setText(presets[2]);
        assertEquals(View.INVISIBLE, b.findViewById(R.id.favorite_category_edit_imageButton_add).getVisibility());
        // The new category 夜歸 is added as row 4 and then chosen with a tap.
        field.setText("夜歸");
        click(b.findViewById(R.id.favorite_category_edit_imageButton_add));
        click(rows(rows).getChildAt(4));
        click(b.findViewById(R.id.favorite_category_edit_button_confirm));
        ServerRule.idleUntil(b::isFinishing);

        List<CategoryEntity> all = onDb(() -> db.favoriteCategoryDao().getAll());
        assertEquals("夜歸", all.get(4).getName());
        // The chosen categories are appended after those the stop already had: id(0), then id(1),
        // then the new one's id.
        assertEquals(id(0) + "," + id(1) + "," + all.get(4).getId(), onDb(() -> db.favoriteStopDao().getAll()).get(0).getTags());
    }

    @Test
    public void stopEditTellsItsListOfANewCategoryAtTheNewRow() throws Exception {
        FavoriteStop stop = favourite(1005, "秋紅谷", id(0));
        Intent intent = new Intent(context, FavoriteStopEditActivity.class).putExtra("selected", new Gson().toJson(List.of(stop)));
        FavoriteStopEditActivity a = Robolectric.buildActivity(FavoriteStopEditActivity.class, intent).setup().get();
        RecyclerView rows = a.findViewById(R.id.favorite_category_edit_recycleView);
        ServerRule.idleUntil(() -> rows(rows).getChildCount() == 4);
        List<Integer> inserted = new ArrayList<>();
        // Only insertions are recorded; a refresh of the whole list would not call
        // onItemRangeInserted, which would leave the list empty.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        ((EditText) a.findViewById(R.id.favorite_category_edit_editText_category)).setText("夜歸");
        click(a.findViewById(R.id.favorite_category_edit_imageButton_add));
        assertEquals(List.of(4), inserted);                                   // the fifth row
        assertEquals("夜歸", text(rows(rows).getChildAt(4), R.id.tv_category_name));
    }
}
