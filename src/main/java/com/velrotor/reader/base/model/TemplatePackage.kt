package com.velrotor.reader.base.model

/**
 * A stored package of page templates: whose, which, its version and where it lies.
 */
data class TemplatePackage(val customer: String, val name: String, val version: String, val path: String)
