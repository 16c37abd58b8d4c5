/*
 * A flag makes injection run once per instance, and only through the my downloads injector.
 */
package dk.velrotor.my_downloads

import com.velrotor.reader.base.BaseFragment

/**
 * Base of the my downloads fragment: once the fragment is attached, the component fills its
 * injected fields (those of its superclasses too) through [MyDownloadsFragment_GeneratedInjector].
 */
abstract class BaseCatalogFragment : BaseFragment() {

    private var injected = false

    override fun inject() {
        if (!injected) {
            // The cast fails for any subclass other than MyDownloadsFragment.
            injected = true
            (generatedComponent() as MyDownloadsFragment_GeneratedInjector).injectMyDownloadsFragment(this as MyDownloadsFragment)
        }
    }
}
