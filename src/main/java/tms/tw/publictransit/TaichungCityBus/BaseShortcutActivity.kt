/*
 * Asks the launcher to pin a home-screen shortcut built from the id, label, icon and intent that a
 * subclass supplies, then closes at once without showing anything.
 */
package tms.tw.publictransit.TaichungCityBus

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

abstract class BaseShortcutActivity : Activity() {
    
    abstract val shortcutId: String
    abstract val shortcutLabel: String
    abstract val shortcutIntent: Intent
    abstract val shortcutIconRes: Int
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Each abstract member is read here, so subclass getters that need resources run only
        // after the activity is created.
        val shortcut = ShortcutInfoCompat.Builder(this, shortcutId)
            .setShortLabel(shortcutLabel)
            .setIcon(IconCompat.createWithResource(this, shortcutIconRes))
            .setIntent(shortcutIntent)
            .build()
        
        ShortcutManagerCompat.requestPinShortcut(this, shortcut, null)
        finish()
    }
}
