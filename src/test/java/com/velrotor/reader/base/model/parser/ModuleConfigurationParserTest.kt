/*
 * Checks how a Moshi adapter for TabbarConfiguration, built with ModuleConfigurationParser added,
 * turns inline JSON into module objects. Each module's "type" string picks a typed configuration
 * class. An unknown or absent type becomes a CustomModuleConfiguration. Serialising with toJson
 * and parsing again keeps the typed fields.
 */
package com.velrotor.reader.base.model.parser

import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.configuration.CustomModuleConfiguration
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ModuleConfigurationParserTest {

    /**
     * JUnit 4 makes a new test instance for each test method, so every test gets a fresh adapter.
     */
    private val adapter = Moshi.Builder().add(ModuleConfigurationParser()).build()
        .adapter(TabbarConfiguration::class.java)

    @Test
    fun tabbarConfigurationTurnsIntoTypedModules() {
        val config = adapter.fromJson(
            """{"tabbar":[{"type":"kiosk","tabbar_title":"Kiosk","modules":[
              {"type":"VLModuleSection","titles":["HA"],"moduleTitle":"Sections"},
              {"type":"VLModuleSpacer","size":12},
              {"type":"VLModuleLiveFeed","rss_url":"http://feed","disableImages":true},
              {"type":"VLModuleWebView","url":"http://page","hideOnTablet":true},
              {"type":"VLModuleSpacer"}]}]}"""
        )!!
        val item = config.tabbarItems.single()
        assertEquals("kiosk", item.type)
        // The tab JSON has no show_in_menu key, so true here is the value an absent key yields.
        assertTrue(item.show_in_menu)
        val modules = item.modules!!
        val section = modules[0] as SectionModuleConfiguration
        assertEquals(listOf("HA"), section.titles)
        assertEquals("Sections", section.moduleTitle)
        // No showFirstSection is given for this section, so it reads as true when absent.
        assertTrue(section.showFirstSection)
        assertEquals(12, (modules[1] as SpacerModuleConfiguration).size)
        val feed = modules[2] as LiveFeedModuleConfiguration
        assertEquals("http://feed", feed.rssUrl)
        assertEquals(true, feed.disableImages)
        val web = modules[3] as WebviewModuleConfiguration
        assertEquals("http://page", web.url)
        assertTrue(web.hideOnTablet)
        // This second spacer has no size key, unlike the first (12), and reads as 40.
        assertEquals(40, (modules[4] as SpacerModuleConfiguration).size)
    }

    @Test
    fun unknownTypeMissingTypeAndMissingTitlesTakeTheParsersPaths() {
        val modules = adapter.fromJson(
            """{"tabbar":[{"type":"kiosk","modules":[
              {"type":"VLModuleSomethingNew","moduleTitle":"x"},
              {"moduleTitle":"no type"},
              {"type":"VLModuleSection"}]}]}"""
        )!!.tabbarItems.single().modules!!
        // A type with no matching class still parses as a custom module and keeps its type string.
        assertEquals("VLModuleSomethingNew", (modules[0] as CustomModuleConfiguration).type)
        // A module with no type key at all also becomes a custom module, with a null type.
        assertNull((modules[1] as CustomModuleConfiguration).type)
        // A known type keeps its class even without titles, which are then null.
        assertNull((modules[2] as SectionModuleConfiguration).titles)
    }

    @Test
    fun writtenModulesAreReadBackWithTheirFields() {
        // Round trip: the parsed config is written back to JSON and parsed again below, so every
        // asserted field must survive toJson.
        val written = adapter.toJson(adapter.fromJson(
            """{"tabbar":[{"type":"kiosk","modules":[
              {"type":"VLModulePublication","titles":["HA"],"limit":6,"moduleTitle":"Latest"},
              {"type":"VLModuleSomethingNew","moduleTitle":"x"}]}]}"""
        )!!)
        val modules = adapter.fromJson(written)!!.tabbarItems.single().modules!!
        val publication = modules[0] as PublicationModuleConfiguration
        assertEquals(listOf("HA"), publication.titles)
        assertEquals(6, publication.limit)
        assertEquals("Latest", publication.moduleTitle)
        assertEquals("VLModuleSomethingNew", (modules[1] as CustomModuleConfiguration).type)
    }

}
