/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq): the share service is not rebuilt.
 * Only its name is used, to get the Platform from ShareSDK.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}
