/*
 * Converts module configuration JSON objects to and from concrete ModuleItemConfiguration
 * subclasses through annotated Moshi adapter methods. Reading buffers the whole object as a map
 * and resolves its "type" string with VLModuleTypes.fromName. It then passes the same map to the
 * adapter of the matching class. Objects resolved as CustomModule keep all their raw fields in a
 * CustomModuleConfiguration, while non-objects and objects without a type become an empty one.
 * Writing sends custom modules out as their stored map and every other configuration through the
 * adapter of its runtime class.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.modules.AppSwitchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration
import com.velrotor.reader.base.model.json.modules.BookmarksModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.model.json.modules.DemoModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.MobileEditionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.types.VLModuleTypes

class ModuleConfigurationParser {
    /**
     * Moshi instance with only built-in adapters, from which the adapters for the concrete
     * configuration classes are taken on each call.
     */
    private val moshi = Moshi.Builder().build()

    @FromJson
    fun fromJson(moduleJson: JsonReader): ModuleItemConfiguration {

        // Reads the entire next JSON value into plain objects: maps, lists, strings, doubles,
        // booleans or null. This lets the type be looked up wherever "type" sits among the
        // object's keys.
        val innerMap = moduleJson.readJsonValue()

        // An array, string, number or null value has already been consumed by the reader here and
        // falls through to the empty custom module.
        if (innerMap is Map<*, *>) {
            // JSON object keys are always strings, so the String-keyed view of the map holds.
            @Suppress("UNCHECKED_CAST")
            val derivedModule = innerMap as Map<String, Any?>

            // An object without a "type" key also ends as the empty custom module, and its other
            // fields are dropped.
            if (derivedModule.containsKey("type")) {
                // The when has no else branch, so each new VLModuleTypes value needs a branch
                // here. Each fromJsonValue call re-reads the buffered map; for example, a type
                // that fromName resolves to VLSection yields a SectionModuleConfiguration.
                return when (VLModuleTypes.fromName(derivedModule["type"] as String)) {
                    VLModuleTypes.VLNewestIssue -> moshi.adapter(NewestIssueModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLSection -> moshi.adapter(SectionModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLPublication -> moshi.adapter(PublicationModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLLiveFeed -> moshi.adapter(LiveFeedModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLNarratedArticle -> TODO()
                    VLModuleTypes.VLPodcast -> moshi.adapter(PodcastModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLArchive -> moshi.adapter(ArchiveModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLArchiveTeaser -> moshi.adapter(ArchiveTeaserModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLArticleTeaser -> moshi.adapter(ArticleTeaserModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLPublications -> TODO()
                    VLModuleTypes.VLDFP -> moshi.adapter(DFPModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLWebView -> moshi.adapter(WebviewModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLYoutube -> moshi.adapter(YoutubeModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLSearch -> moshi.adapter(SearchModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLMyDownloads -> moshi.adapter(MyDownloadsItemConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLSpacer -> moshi.adapter(SpacerModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLBookmarks -> moshi.adapter(BookmarksModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLMobileEdition -> moshi.adapter(MobileEditionModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLAppSwitch -> moshi.adapter(AppSwitchModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    VLModuleTypes.VLDemo -> moshi.adapter(DemoModuleConfiguration::class.java).fromJsonValue(innerMap)!!
                    // Keeps every raw field of the object and also stores the original type string
                    // on the result.
                    VLModuleTypes.CustomModule -> CustomModuleConfiguration(derivedModule).also { it.type = derivedModule["type"] as String }
                }
            }
        }

        // Module lacks a type declaration, return an empty custom module
        return CustomModuleConfiguration(emptyMap<String, Any?>())
    }

    /**
     * Writes the module as the JSON object that [fromJson] reads: a typed configuration through its
     * own adapter, a custom module as its raw fields.
     */
    @ToJson
    fun toJson(moduleConfiguration: ModuleItemConfiguration): Any? {
        // Emitted as the stored field map instead of through an adapter, because a custom module's
        // fields follow no fixed class.
        if (moduleConfiguration is CustomModuleConfiguration) return moduleConfiguration.mapOfConfigurations
        // javaClass is the runtime subclass, so the subclass's own fields are written, not only
        // those declared on the base type.
        return moshi.adapter(moduleConfiguration.javaClass).toJsonValue(moduleConfiguration)
    }
}
