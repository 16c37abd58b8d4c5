/*
 * Defines three kinds of tab bar item. Each kind has an open click handler that a concrete item
 * overrides to return an Intent, a Class or a Fragment for its configuration.
 */
package com.velrotor.reader.base.modules

import android.content.Intent
import androidx.fragment.app.Fragment
import com.velrotor.reader.base.model.json.configuration.TabbarItemConfiguration

/**
 * Sealed, so code that branches on the kind can match these three subclasses exhaustively.
 */
sealed class TabbarItem {
    open class External : TabbarItem() {

        /**
         * The base body throws NotImplementedError, so a subclass must override it before a click
         * reaches it.
         */
        open fun handleExternalClick(tabbarItemConfiguration: TabbarItemConfiguration): Intent? {
            TODO(
                "You're using a External type tabbar item, which doesn't override handleExternalClick",
            )
        }
    }

    open class FullScreen : TabbarItem() {

        open fun handleFullScreenClick(tabbarItemConfiguration: TabbarItemConfiguration): Class<*>? {
            TODO(
                "You're using a FullScreen type tabbar item, which doesn't override handleFullScreenClick",
            )
        }
    }

    open class ModuleContainer : TabbarItem() {

        /**
         * Also receives the deep link parameters as a string map.
         */
        open fun handleUniverseClick(
            tabbarItemConfiguration: TabbarItemConfiguration,
            deeplinkMap: Map<String, String>,
        ): Fragment? {
            TODO(
                "You're using a Universe type tabbar item, which doesn't override handleUniverseClick",
            )
        }
    }
}
