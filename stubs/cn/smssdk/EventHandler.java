/*
 * Stand-in for the SMS code service's EventHandler (cn.smssdk): the service is not rebuilt. Told,
 * on the main thread, when a request to SMSSDK has ended; when the result is not RESULT_COMPLETE,
 * data is the Throwable that ended it.
 */
package cn.smssdk;

public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
