/*
 * Declares an empty class with no fields or methods.
 */
package com.renberia.android.activity;

public class CaptureActivity {
}
