package de.lorvanix

import com.velrotor.reader.Application

/**
 * The base of this flavour's application: the reader's application, whose onCreate injects the
 * flavour's fields too.
 */
abstract class BaseReaderApplication : Application()
