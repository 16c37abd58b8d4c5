/*
 * Supplies default module titles from string resources, chosen by module type. applyDefaults
 * writes the title into the given configuration only when it has none. getDefaultTitle returns the
 * same default without changing anything. Both hold their own copy of the same type-to-resource
 * table, so a new type must be added to both to behave the same way. Types not in the table are
 * left as they are.
 */
package com.velrotor.reader.base.modules.types

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.R
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration

class DefaultModuleUtil(
        private val appResources: AppResources
) {
    /**
     * Changes the configuration in place and returns the same instance. For example, a
     * "VLModuleBookmarks" configuration with a null title gets the bookmarks_title string, while
     * one that already has a title keeps it.
     */
    fun applyDefaults(moduleItemConfiguration: ModuleItemConfiguration): ModuleItemConfiguration {
        moduleItemConfiguration.apply {
            // There is no else branch, so an unlisted type leaves the configuration untouched.
            // Type names must match exactly, including "VLMyDownloads", which has no "Module" in
            // it.
            when (type) {
                "VLModulePublication" -> {
                    applyDefaultTitle(R.string.publication_title)
                }
                "VLModuleLiveFeed" -> {
                    applyDefaultTitle(R.string.live_feed_title)
                }
                "VLModuleNarratedArticle" -> {
                    applyDefaultTitle(R.string.narrated_article_title)
                }
                "VLModulePodCast" -> {
                    applyDefaultTitle(R.string.podcasts_title)
                }
                "VLModuleArchive" -> {
                    applyDefaultTitle(R.string.archive_title)
                }
                "VLModuleArchiveTeaser" -> {
                    applyDefaultTitle(R.string.archive_teaser_title)
                }
                "VLModuleArticleTeaser" -> {
                    applyDefaultTitle(R.string.article_teaser_title)
                }
                "VLModuleBookmarks" -> {
                    applyDefaultTitle(R.string.bookmarks_title)
                }
                "VLModuleWebView" -> {
                    applyDefaultTitle(R.string.webview_title)
                }
                "VLModuleYoutube" -> {
                    applyDefaultTitle(R.string.youtube_title)
                }
                "VLModuleSearch" -> {
                    applyDefaultTitle(R.string.search_title)
                }
                "VLMyDownloads" -> {
                    applyDefaultTitle(R.string.my_downloads_title)
                }
                "VLModuleMobileEdition" -> {
                    applyDefaultTitle(R.string.mobile_edition_title)
                }
                "VLModuleDemo" -> {
                    applyDefaultTitle(R.string.demo_title)
                }
            }
        }

        return moduleItemConfiguration
    }

    /**
     * Returns the given title unchanged when type is null or a title is already present. Only a
     * null title with a listed type yields a resource string. For example, ("VLModuleSearch",
     * null) gives the search_title string, ("Other", null) gives null, and ("VLModuleSearch", "X")
     * gives "X".
     */
    fun getDefaultTitle(type: String?, title: String?): String? =
            if (type != null && title == null) {
                when (type) {
                    "VLModulePublication" -> {
                        appResources.getString(R.string.publication_title)
                    }
                    "VLModuleLiveFeed" -> {
                        appResources.getString(R.string.live_feed_title)
                    }
                    "VLModuleNarratedArticle" -> {
                        appResources.getString(R.string.narrated_article_title)
                    }
                    "VLModulePodCast" -> {
                        appResources.getString(R.string.podcasts_title)
                    }
                    "VLModuleArchive" -> {
                        appResources.getString(R.string.archive_title)
                    }
                    "VLModuleArchiveTeaser" -> {
                        appResources.getString(R.string.archive_teaser_title)
                    }
                    "VLModuleArticleTeaser" -> {
                        appResources.getString(R.string.article_teaser_title)
                    }
                    "VLModuleBookmarks" -> {
                        appResources.getString(R.string.bookmarks_title)
                    }
                    "VLModuleWebView" -> {
                        appResources.getString(R.string.webview_title)
                    }
                    "VLModuleYoutube" -> {
                        appResources.getString(R.string.youtube_title)
                    }
                    "VLModuleSearch" -> {
                        appResources.getString(R.string.search_title)
                    }
                    "VLMyDownloads" -> {
                        appResources.getString(R.string.my_downloads_title)
                    }
                    "VLModuleMobileEdition" -> {
                        appResources.getString(R.string.mobile_edition_title)
                    }
                    "VLModuleDemo" -> {
                        appResources.getString(R.string.demo_title)
                    }
                    else -> title
                }
            } else {
                title
            }

    /**
     * Never overwrites an existing title, not even an empty one, and skips resource id 0. It
     * returns this, but applyDefaults ignores the result.
     */
    private fun ModuleItemConfiguration.applyDefaultTitle(title: Int): ModuleItemConfiguration {
        if (moduleTitle == null && title != 0) {
            moduleTitle = appResources.getString(title)
        }
        return this
    }
}
