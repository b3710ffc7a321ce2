/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo): the share service is not
 * rebuilt. Only its name is used, to get the Platform from ShareSDK.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
