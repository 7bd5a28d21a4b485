/*
 * Pins a launcher shortcut whose deep link opens the app's root with page=fabPress, not the bus
 * tab.
 */
package tms.tw.publictransit.TaichungCityBus

import android.content.Intent
import android.net.Uri

class QRShortcutActivity : BaseShortcutActivity() {
    override val shortcutId: String = "qr_shortcut_id"
    /**
     * Declared as a getter, so the label is looked up once resources are ready.
     */
    override val shortcutLabel: String
        get() = getString(R.string.shortcut_qrCode)
    
    override val shortcutIconRes: Int = R.drawable.qr_code
    override val shortcutIntent: Intent
        get() = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("taichunggogov://general?page=fabPress")
        }
}
