/*
 * Stand-in for the SMS code service's OnSendMessageHandler (cn.smssdk): the service is not
 * rebuilt. Asked before a code is sent; returning true stops the sending.
 */
package cn.smssdk;

public interface OnSendMessageHandler {

    boolean onSendMessage(String country, String phone);
}
