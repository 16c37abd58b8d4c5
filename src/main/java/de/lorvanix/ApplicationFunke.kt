/*
 * Application subclass that registers the injected SupportTabbarItem provider with the tab bar
 * item factory under the key "debug", after the base onCreate has run.
 */
package de.lorvanix

import com.velrotor.reader.base.modules.TabbarItem
import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import javax.inject.Inject
import javax.inject.Provider

class ApplicationFunke : BaseReaderApplication() {

    @Inject
    lateinit var moduleFactory: VLModuleFactory

    @Inject
    lateinit var tabBarItemFactory: TabBarItemFactory

    @Inject
    lateinit var supportTabbar: Provider<SupportTabbarItem>

    override fun onCreate() {
        super.onCreate()
        // Generics are erased at runtime, so this unchecked cast lets the subtype's provider be
        // passed where a Provider<TabbarItem> is expected.
        tabBarItemFactory.register("debug", supportTabbar as Provider<TabbarItem>)
    }
}
