package com.bravirel.doloqo.net.exception

/**
 * A failed answer from the server: its code and the message meant for the user.
 */
class ApiException(val code: Int, message: String?) : RuntimeException(message)
