/* Stand-in for the WeChat open SDK's WXWebpageObject: a shared web page. */
package com.tencent.mm.opensdk;

public class WXWebpageObject {
    public String webpageUrl;
}
