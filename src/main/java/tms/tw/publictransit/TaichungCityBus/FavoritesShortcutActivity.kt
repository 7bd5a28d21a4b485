/*
 * Pins a launcher shortcut whose deep link opens the bus tab on its favorites page.
 */
package tms.tw.publictransit.TaichungCityBus

import android.content.Intent
import android.net.Uri

class FavoritesShortcutActivity : BaseShortcutActivity() {
    override val shortcutId: String = "favorites_shortcut_id"
    /**
     * Declared as a getter, so the string resource loads only once the activity exists.
     */
    override val shortcutLabel: String
        get() = getString(R.string.shortcut_favorites)
    
    override val shortcutIconRes: Int = R.drawable.favorite
    override val shortcutIntent: Intent
        get() = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("taichunggogov://general/busTab?page=favorites")
        }
}
