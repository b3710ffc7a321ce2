/*
 * Stand-in for the SMS code service (cn.smssdk): the service is not rebuilt and sends no SMS. A
 * request for a code has the app's server issue one for that phone (its public
 * securityCode/requestSecurityCode, at MHttpUtil.HOST), as the service would text it; the server
 * checks it later. A submission of a code completes at once. Both are told to the registered
 * EventHandlers on the main thread; a failed request with a Throwable as data. No set-up is needed.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import com.ixronor.lianqin.util.MHttpUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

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
    public static void getVerificationCode(final String country, final String phone, OnSendMessageHandler handler) {
        if (handler != null && handler.onSendMessage(country, phone)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(MHttpUtil.HOST
                            + "securityCode/requestSecurityCode").openConnection();
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(("phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes("UTF-8"));
                    }
                    try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                        JSONObject reply = new JSONObject(s.useDelimiter("\\A").next());
                        if (!"0".equals(reply.optString("retv"))) {
                            error = new Exception(reply.optString("msg"));
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                afterEvent(EVENT_GET_VERIFICATION_CODE, country, phone, error);
            }
        }).start();
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, country, phone, null);
    }

    private static void afterEvent(final int event, String country, String phone, final Throwable error) {
        final HashMap<String, Object> data = new HashMap<>();
        data.put("country", country);
        data.put("phone", phone);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : HANDLERS) {
                    handler.afterEvent(event, error == null ? RESULT_COMPLETE : 0, error == null ? data : error);
                }
            }
        });
    }
}
