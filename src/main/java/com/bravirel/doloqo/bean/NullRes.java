package com.bravirel.doloqo.bean;

/**
 * Payload of calls whose success carries no data; the server sends an empty object.
 */
public class NullRes {
}
