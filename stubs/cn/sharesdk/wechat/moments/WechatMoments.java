/*
 * Stand-in for ShareSDK's WeChat moments platform (cn.sharesdk.wechat.moments): the share service
 * is not rebuilt. Only its name is used, to get the Platform from ShareSDK.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
