package com.velrotor.reader.base.exception

import java.io.IOException

/** A server answered a request with an error status ([responseCode], e.g. 404). */
class HttpException(val responseCode: Int, message: String) : IOException(message)
