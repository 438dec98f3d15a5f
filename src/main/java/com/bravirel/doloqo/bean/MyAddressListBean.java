package com.bravirel.doloqo.bean;

/**
 * Result of ApiService.getMyAddress. No screen reads any member of it.
 */
public class MyAddressListBean {
}
