/*
 * Stand-in for the SMS code service (cn.smssdk): the service is not rebuilt and sends no SMS. A
 * request for a code and the submission of a code both complete at once through the registered
 * EventHandlers, on the main thread; the code itself is checked by the app's server, not here. No
 * set-up is needed.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /**
     * Sends the code unless the handler, asked first, stops it.
     */
    public static void getVerificationCode(String country, String phone, OnSendMessageHandler handler) {
        if (handler != null && handler.onSendMessage(country, phone)) {
            return;
        }
        afterEvent(EVENT_GET_VERIFICATION_CODE, country, phone);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, country, phone);
    }

    private static void afterEvent(final int event, String country, String phone) {
        final HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, RESULT_COMPLETE, data);
                }
            }
        });
    }
}
