/* Stand-in for the Weibo SDK's WeiboException: a failed sign-in or API call; the message is the server's answer. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
