/*
 * Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception); the stand-in never
 * raises one.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
