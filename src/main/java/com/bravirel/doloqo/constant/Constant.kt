package com.bravirel.doloqo.constant

object Constant {
    // Token of the logged-in user; "" when nobody is logged in.
    var accessToken = ""

    // Set when a pushed message arrives.
    var isHasNewMsg = false
}
