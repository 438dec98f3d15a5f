/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.bravirel.doloqo.bean;

public class SelectedBean {
}
