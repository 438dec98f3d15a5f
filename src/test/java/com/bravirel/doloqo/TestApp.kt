package com.bravirel.doloqo

import phone.Device
import phone.Phone

/** The replacement backend on a free port of this machine, shared by the tests of one run. */
object TestBackend {
    val server: backend.Server by lazy {
        backend.Server.start(0).also { Phone.pointAppAt("http://127.0.0.1:" + it.port()) }
    }
}

/** Boots the app from its launcher activity on the phone stand-in, talking to the test backend. */
fun launchApp(): Device {
    TestBackend.server
    return Device(System.out).also { it.launch() }
}
