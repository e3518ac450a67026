/*
 * Stand-in for the QQ connect SDK's UiError (com.tencent.tauth); the stand-in never reports one.
 */
package com.tencent.tauth;

public class UiError {
}
