/*
 * Adds no fields; only BaseBean's result and msg are read from this response.
 */
package com.renberia.android.model;

public class CommonBean extends BaseBean {
}
