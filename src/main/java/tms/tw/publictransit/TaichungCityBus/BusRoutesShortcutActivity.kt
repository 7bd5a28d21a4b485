/*
 * Pins a launcher shortcut whose deep link opens the bus tab on its routes page.
 */
package tms.tw.publictransit.TaichungCityBus

import android.content.Intent
import android.net.Uri

class BusRoutesShortcutActivity : BaseShortcutActivity() {
    override val shortcutId: String = "bus_routes_shortcut_id"
    /**
     * Declared as a getter, so getString runs in onCreate rather than when the object is
     * constructed.
     */
    override val shortcutLabel: String
        get() = getString(R.string.shortcut_busRoutes)
    
    override val shortcutIconRes: Int = R.drawable.bus
    override val shortcutIntent: Intent
        get() = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("taichunggogov://general/busTab?page=routes")
        }
}
