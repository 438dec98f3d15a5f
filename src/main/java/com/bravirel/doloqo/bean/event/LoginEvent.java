/*
 * Declares no members, so an instance conveys nothing beyond its type.
 */
package com.bravirel.doloqo.bean.event;

public class LoginEvent {
}
