/*
 * Maps module type names from configuration to singleton objects, so callers can branch over a
 * closed set with when. fromName matches exact, case-sensitive names, and every other name becomes
 * CustomModule. Some objects, such as VLPublications, have no name in fromName and are never
 * returned by it.
 */
package com.velrotor.reader.base.modules.types

sealed class VLModuleTypes {
    object VLSection : VLModuleTypes()
    object VLNewestIssue : VLModuleTypes()
    object VLPublications : VLModuleTypes()
    object VLPublication : VLModuleTypes()
    object VLNarratedArticle : VLModuleTypes()
    object VLArchive : VLModuleTypes()
    object VLArticleTeaser : VLModuleTypes()
    object VLArchiveTeaser : VLModuleTypes()
    object VLPodcast : VLModuleTypes()
    object VLLiveFeed : VLModuleTypes()
    object VLWebView : VLModuleTypes()
    object VLBookmarks : VLModuleTypes()
    object VLYoutube : VLModuleTypes()
    object VLSearch : VLModuleTypes()
    object VLSpacer : VLModuleTypes()
    object VLMyDownloads : VLModuleTypes()
    object VLMobileEdition : VLModuleTypes()
    object VLDFP : VLModuleTypes()
    object VLDemo : VLModuleTypes()
    object VLAppSwitch : VLModuleTypes()
    object CustomModule : VLModuleTypes()

    companion object {
        /**
         * Names are matched exactly as written. "VLMyDownloads" has no "Module" in it, matching
         * the key used by DefaultModuleUtil.
         */
        fun fromName(nameOfModule: String): VLModuleTypes = when (nameOfModule) {
            "VLModuleSection" -> VLSection
            "VLModuleNewestIssue" -> VLNewestIssue
            "VLModulePublication" -> VLPublication
            "VLModuleNarratedArticle" -> VLNarratedArticle
            "VLModuleArchive" -> VLArchive
            "VLModuleArticleTeaser" -> VLArticleTeaser
            "VLModuleArchiveTeaser" -> VLArchiveTeaser
            "VLModulePodCast" -> VLPodcast
            "VLModuleLiveFeed" -> VLLiveFeed
            "VLModuleWebView" -> VLWebView
            "VLModuleBookmarks" -> VLBookmarks
            "VLModuleYoutube" -> VLYoutube
            "VLModuleSearch" -> VLSearch
            "VLMyDownloads" -> VLMyDownloads
            "VLModuleMobileEdition" -> VLMobileEdition
            "VLModuleDFP" -> VLDFP
            "VLModuleAppSwitch" -> VLAppSwitch
            "VLModuleDemo" -> VLDemo
            "VLModuleSpacer" -> VLSpacer
            else -> {
                // The fallback for any unlisted name, including misspellings and differences in
                // letter case, so fromName never throws.
                CustomModule
            }
        }
    }
}
