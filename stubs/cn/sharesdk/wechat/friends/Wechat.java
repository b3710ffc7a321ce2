/*
 * Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends): the share service
 * is not rebuilt. Only its name is used, to get the Platform from ShareSDK.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
