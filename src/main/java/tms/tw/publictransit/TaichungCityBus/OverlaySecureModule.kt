package tms.tw.publictransit.TaichungCityBus

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * React Native module "OverlaySecure" that emits OverlayDetected and OverlayRemoved events to JS
 * based on touches on windows covered by others.
 */
class OverlaySecureModule(private val reactCtx: ReactApplicationContext) : ReactContextBaseJavaModule(reactCtx) {
    private var wm: WindowManager? = null
    private var overlayView: View? = null
    private var touchDetectorView: View? = null
    private var isMonitoring = false
    private var lastOverlayDetectionResult = false
    private var monitoringRunnable: Runnable? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun getName() = "OverlaySecure"

    /**
     * Returns null when no activity is attached; startMonitoring then does nothing and clears
     * its monitoring flag, so a later call can start.
     */
    private fun getActivitySafe(): Activity? =
        currentActivity ?: reactCtx.currentActivity

    private fun sendEvent(eventName: String, params: WritableMap) {
        reactCtx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun startMonitoring() {
        // Guards against adding a second detector view on repeated calls.
        if (isMonitoring) return
        isMonitoring = true

        val module = this
        UiThreadUtil.runOnUiThread {
            val activity = module.getActivitySafe() ?: run { module.isMonitoring = false; return@runOnUiThread }
            val window = activity.window
            
            val rootView = window?.decorView?.rootView as? ViewGroup ?: run { module.isMonitoring = false; return@runOnUiThread }
            
            // Create a transparent view to detect touches that pass through overlays
            val detector = View(module.reactCtx)
            // Fully transparent, so the layer does not change what is drawn.
            detector.setBackgroundColor(Color.TRANSPARENT)
            detector.setOnTouchListener { _, event ->
                // Check if this touch event is obscured by an overlay
                val obscured = (event.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0 ||
                               (event.flags and MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0
                
                // Sends OverlayDetected on every obscured touch, not only the first one.
                if (obscured) {
                    module.lastOverlayDetectionResult = true
                    val params = Arguments.createMap().apply {
                        putBoolean("detected", true)
                        putString("type", "touch")
                    }
                    module.sendEvent("OverlayDetected", params)
                } else {
                    // OverlayRemoved fires only on the first clear touch after a detection, so JS
                    // gets one event per transition.
                    if (module.lastOverlayDetectionResult) {
                        module.lastOverlayDetectionResult = false
                        val params = Arguments.createMap().apply {
                            putBoolean("detected", false)
                            putString("type", "touch")
                        }
                        module.sendEvent("OverlayRemoved", params)
                    }
                }
                // Consumes only touches of a fully covered window, so those stay from the app's
                // views while the others pass through.
                (event.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0
            }
            
            module.touchDetectorView = detector
            // Added last, so it sits on top of the root's children and sees touches first.
            rootView.addView(module.touchDetectorView, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
    }

    @ReactMethod
    fun stopMonitoring() {
        // Clears the flag and the runnable and takes the detector view off its root, so it sends
        // no more events and a later start adds a single new one.
        isMonitoring = false
        monitoringRunnable?.let { handler.removeCallbacks(it) }
        monitoringRunnable = null
        val detector = touchDetectorView
        touchDetectorView = null
        UiThreadUtil.runOnUiThread { (detector?.parent as? ViewGroup)?.removeView(detector) }
    }

    /**
     * The RN event emitter expects this; it has nothing to track here.
     */
    @ReactMethod
    fun addListener(eventName: String) {
        // Required for RN event emitter
    }

    @ReactMethod
    fun removeListeners(count: Double) {
        // Required for RN event emitter
    }
}
