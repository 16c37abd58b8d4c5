package com.velrotor.reader.base.exception

/** The app's configuration lacks something a screen needs (e.g. a kiosk tab without regions). */
class InvalidConfigurationException(message: String) : RuntimeException(message)
