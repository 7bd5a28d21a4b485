/*
 * Tests for parts the newer screens rely on: push-token registration at application start, the
 * Room database's favourite stops and categories, the pinned shortcut, the quick-access widget,
 * and the overlay-detection React Native module. Database calls go through inBackground, because
 * Room by default rejects queries on the main thread. The overlay tests give a
 * ReactApplicationContext the Bridge stub. Its getJSModule returns a dynamic Proxy emitter that
 * records each event name and payload, so emitted events can be checked without a JavaScript
 * runtime.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.MemoryPressure;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import busserver.Graphql;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

/** What the newer screens stand on: the application, its database, shortcuts, widget and overlay module. */
@RunWith(RobolectricTestRunner.class)
public class NewerBaseTest {
    /**
     * Each test uses the Robolectric application as its context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pushTokenRegistrationStoresTheServersPushId() {
        ServerRule.base();
        BusApplication app = (BusApplication) RuntimeEnvironment.getApplication();
        // A token is stored under "fb" in the "_" preferences, and onCreate is run again so that
        // startup registration sees it.
        context.getSharedPreferences("_", Context.MODE_PRIVATE).edit().putString("fb", "token-123").commit();
        app.onCreate();
        // Registration runs asynchronously, so the test waits until a pushId has been stored
        // before comparing it with Graphql.pushId for the same token.
        ServerRule.idleUntil(() -> !PrefsUtil.getString("pushId", context).isEmpty());
        assertEquals(Graphql.pushId("token-123"), PrefsUtil.getString("pushId", context));
    }

    private static <T> T inBackground(Callable<T> work) throws Exception {
        // A fresh single-thread executor runs the work, and get() blocks for its result. An
        // exception thrown by work comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void databaseKeepsFavouriteStopsAndCategories() throws Exception {
        BusDatabase db = BusDatabase.getInstance(context);
        FavoriteStop stop = new FavoriteStop(300, 3005, 2, "臺中公園", "Taichung Park", "300", "臺中車站", "東海大學", "");
        CategoryEntity category = new CategoryEntity();
        category.setName("上班");
        category.setOrder(1);
        // The stop and the category are inserted in one background task.
        inBackground(() -> {
            db.favoriteStopDao().insert(stop);
            return db.favoriteCategoryDao().insert(category);
        });
        // The stop is read back by the first three values it was built with.
        FavoriteStop read = inBackground(() -> db.favoriteStopDao().find(300, 3005, 2));
        assertEquals("Taichung Park", read.getStopNameEn());
        assertEquals(2, read.getDirection());
        List<CategoryEntity> categories = inBackground(() -> db.favoriteCategoryDao().getAll());
        // anyMatch is used because other categories may already be in the table.
        assertTrue(categories.stream().anyMatch(c -> c.getName().equals("上班") && c.getOrder() == 1));

        inBackground(() -> { db.favoriteStopDao().delete(read); return null; });
        // After the delete, the same lookup must return null.
        assertNull(inBackground(() -> db.favoriteStopDao().find(300, 3005, 2)));
    }

    @Test
    public void shortcutActivityPinsItsLinkAndFinishes() {
        // After setup() the activity has already finished itself, once it has asked for the pinned
        // shortcut.
        Activity activity = Robolectric.buildActivity(FavoritesShortcutActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals("favorites_shortcut_id", pinned.get(0).getId());
        assertEquals("taichunggogov://general/busTab?page=favorites", pinned.get(0).getIntent().getDataString());
    }

    @Test
    public void quickAccessWidgetButtonsOpenTheirLinks() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The Robolectric shadow inflates the provider's layout as a real widget host would,
        // giving views whose clicks fire their pending intents.
        int id = shadowOf(manager).createWidget(QuickAccessWidgetProvider.class, R.layout.widget_quick_access);
        View widget = shadowOf(manager).getViewFor(id);
        int[] buttons = {R.id.btn_bus, R.id.btn_favorites, R.id.btn_qrcode};
        String[] links = {"taichunggogov://general/busTab?page=busRoutes", "taichunggogov://general/busTab?page=favorites",
                "taichunggogov://general?page=fabPress"};
        // Buttons and links are matched by index: clicking buttons[i] must start an activity whose
        // data is links[i].
        for (int i = 0; i < buttons.length; i++) {
            widget.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(links[i], started.getDataString());
        }
    }

    @Test
    public void overlayModuleReportsObscuredTouchesAndTheirEnd() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> events = new ArrayList<>();
        List<WritableMap> params = new ArrayList<>();
        // The React Native host's part: its bridge hands JS modules out, and the resumed activity in.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (DeviceEventManagerModule.RCTDeviceEventEmitter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DeviceEventManagerModule.RCTDeviceEventEmitter.class}, (p, m, a) -> {
                    // RCTDeviceEventEmitter.emit passes the event name first and its payload
                    // second, so each call appends one entry to each list.
                    events.add((String) a[0]);
                    params.add((WritableMap) a[1]);
                    return null;
                });
        // The context is initialised over the stub bridge, then handed the resumed activity, as
        // the host would.
        CatalystInstance catalyst = new Bridge(emitter);
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        reactContext.initializeWithInstance(catalyst);
        reactContext.onResume(controller.get());

        OverlaySecureModule module = new OverlaySecureModule(reactContext);
        module.startMonitoring();
        // Idling runs whatever startMonitoring posted to the main thread, after which the detector
        // is the decor view's last child.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) controller.get().getWindow().getDecorView().getRootView();
        View detector = root.getChildAt(root.getChildCount() - 1);

        // One obscured touch reports OverlayDetected. The first clean touch reports
        // OverlayRemoved, and the second clean touch reports nothing, because only changes of
        // state are sent.
        detector.dispatchTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED));
        detector.dispatchTouchEvent(touch(0));
        detector.dispatchTouchEvent(touch(0));
        assertEquals(List.of("OverlayDetected", "OverlayRemoved"), events);
        // The detected event carries detected=true, and the removal names "touch" as its type.
        assertTrue(params.get(0).getBoolean("detected"));
        assertEquals("touch", params.get(1).getString("type"));
    }

    @Test
    public void overlayModuleSeesFullyCoveredTouchesAndStartsAgainAfterAStop() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        List<String> events = new ArrayList<>();
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (DeviceEventManagerModule.RCTDeviceEventEmitter) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DeviceEventManagerModule.RCTDeviceEventEmitter.class}, (p, m, a) -> {
                    events.add((String) a[0]);
                    return null;
                });
        ReactApplicationContext reactContext = new ReactApplicationContext(context);
        reactContext.initializeWithInstance(new Bridge(emitter));
        // The content view's listener records every touch that gets through to the app's own view.
        List<MotionEvent> reached = new ArrayList<>();                         // touches the app's own view gets
        View content = new View(controller.get());
        content.setOnTouchListener((v, e) -> reached.add(e));
        controller.get().setContentView(content);
        ViewGroup root = (ViewGroup) controller.get().getWindow().getDecorView().getRootView();

        OverlaySecureModule module = new OverlaySecureModule(reactContext);
        // Monitoring started before onResume has no activity to attach to, so it is started again
        // once the activity is handed in.
        module.startMonitoring();                                              // before the host hands an activity in
        shadowOf(Looper.getMainLooper()).idle();
        reactContext.onResume(controller.get());
        module.startMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
        // Layout is needed before root.dispatchTouchEvent, so the touch at (0,0) falls inside the
        // children and is routed to them.
        laidOut(root);
        root.dispatchTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_OBSCURED));   // another window covers this one
        assertEquals(List.of("OverlayDetected"), events);
        assertTrue(reached.isEmpty());                                         // and the app's view does not get it
        root.dispatchTouchEvent(touch(0));
        assertEquals(List.of("OverlayDetected", "OverlayRemoved"), events);
        assertEquals(1, reached.size());

        module.stopMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(root);
        // After stopMonitoring, even a partially obscured touch must send no event.
        root.dispatchTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED));
        assertEquals(2, events.size());                                        // stopped: nothing is sent
        module.startMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(root);
        root.dispatchTouchEvent(touch(MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED));
        // A stop that left its detector behind, or a start that added a second one, would give a
        // fourth event here.
        assertEquals(List.of("OverlayDetected", "OverlayRemoved", "OverlayDetected"), events);  // once, not twice
    }

    private static void laidOut(View root) {
        // The root is laid out exactly at 480×800, which covers the origin where touch() places
        // its pointer.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The React Native bridge as far as the module uses it: it hands out the event emitter. */
    private static class Bridge implements CatalystInstance {
        private final JavaScriptModule emitter;

        Bridge(JavaScriptModule emitter) { this.emitter = emitter; }

        @SuppressWarnings("unchecked")
        @Override public <T extends JavaScriptModule> T getJSModule(Class<T> type) { return (T) emitter; }
        @Override public void runJSBundle() {}
        @Override public void invokeCallback(int id, NativeArray arguments) {}
        @Override public void destroy() {}
        @Override public boolean isDestroyed() { return false; }
        @Override public void initialize() {}
        @Override public ReactQueueConfiguration getReactQueueConfiguration() { return null; }
        @Override public <T extends NativeModule> T getNativeModule(Class<T> type) { return null; }
        @Override public Collection<NativeModule> getNativeModules() { return null; }
        @Override public void handleMemoryPressure(MemoryPressure level) {}
        @Override public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {}
        @Override public boolean supportsProfiling() { return false; }
        @Override public void startProfiler(String title) {}
        @Override public void stopProfiler(String title, String filename) {}
        @Override public void setGlobalVariable(String name, String value) {}
    }

    private static MotionEvent touch(int flags) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        long now = SystemClock.uptimeMillis();
        // The event is a single-pointer ACTION_DOWN at the origin, since the coords default to
        // 0,0. The last argument sets the window-obscured flags under test, and 0 gives a clean
        // touch.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1, 1, 0, 0, 0, flags);
    }
}
