package com.velrotor.reader.base.authenticate

/**
 * The server refused: the sign-in failed, or the user may not read what was asked for.
 */
class AuthenticationException(message: String) : Exception(message)
