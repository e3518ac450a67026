/*
 * Stand-in for the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception); SsoHandler reports one
 * when a test asks it to.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
