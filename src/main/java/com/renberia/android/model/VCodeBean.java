/*
 * Adds no fields, so only BaseBean's members carry the response.
 */
package com.renberia.android.model;

public class VCodeBean extends BaseBean {
}
