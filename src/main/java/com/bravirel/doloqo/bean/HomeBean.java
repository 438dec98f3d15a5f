package com.bravirel.doloqo.bean;

/**
 * Result of ApiService.getFirstHomeData. No screen reads any member of it.
 */
public class HomeBean {
}
