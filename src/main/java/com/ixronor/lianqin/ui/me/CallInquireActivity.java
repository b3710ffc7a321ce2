/*
 * Shows the watch's balance messages in a pull-to-refresh list filled from the server for the
 * selected wearer. Tapping the query text posts a balance query, and a dialog then offers to leave
 * or to wait; waiting reloads the list after a delay. mList is the one list behind the adapter,
 * and each path that changes it calls notifyDataSetChanged right after. Helpers send an SMS with
 * sent and delivered toasts and read messages from a given address, and an SMS broadcast receiver
 * turns incoming messages into rows.
 */
package com.ixronor.lianqin.ui.me;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.CallInquireAdapter;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.CallInquire;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * description：话费查询
 */
@ContentView(R.layout.activity_call_inquire)
public class CallInquireActivity extends MBaseActivity {

    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    @ViewInject(R.id.txt_news)
    TextView mTxtSearch;
    /**
     * Built over mList in setAdapter, so mList must stay the same object; it is cleared and
     * refilled, never replaced.
     */
    private CallInquireAdapter adapter;
    private List<CallInquire> mList = new ArrayList<CallInquire>();
    private SmsReciver mReceiver = new SmsReciver();  //短信广播
    private String mAddress;
    /**
     * Messages provider URI queried by getSmsFromPhone.
     */
    private Uri SMS_INBOX = Uri.parse("content://sms/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText(R.string.call_inquiries);
        // The adapter must exist before getSmsList runs, because the reply handler calls
        // adapter.notifyDataSetChanged.
        setAdapter();
        getSmsList();
    }

    private void getSmsList() {
        // The request needs the selected wearer's person id; with none, the list stays empty.
        if (MApp.user!=null){
            postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_SMS_BALANCE_LIST), CommonManager.the().getCommonPersonIdRp(MApp.user.getPersonId()), MHttpUtil.GET_SMS_BALANCE_LIST);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setAdapter() {
        adapter = new CallInquireAdapter(mContext, mList, R.layout.item_call_inquire);
        mLv.setAdapter(adapter);
    }

    @Event({R.id.txt_news})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_news:

                if (MApp.user!=null){
                    postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.SEND_SMS_BALANCE), CommonManager.the().getCommonPersonIdRp(MApp.user.getPersonId()), MHttpUtil.SEND_SMS_BALANCE);
                    // The busy label stays until a list reply resets the text in parseJson.
                    mTxtSearch.setText("查询中...");
                    showLeaveDialog();
                }

                break;
        }
    }


    @Override
    public void parseJson(int retcode, JSONObject source, String responseUrl, int updateid, Object extra) throws
            JSONException {
        super.parseJson(retcode, source, responseUrl, updateid, extra);
        if (responseUrl.equals(MHttpUtil.GET_SMS_BALANCE_LIST)) {
            if (source.optString("retv").equals("0")) {
                mTxtSearch.setText(R.string.call_inquire);
                List<CallInquire> list = JSON.parseArray(source.optJSONArray("data").toString(),CallInquire.class);
                // Only a non-empty reply replaces the rows; an empty array keeps the current ones,
                // though the text has already been reset.
                if (!MCommonUtil.isEmpty(list)){
                    mList.clear();
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    private void showLeaveDialog() {
        CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("已经请求余额查询，运营商发送信息可能需要一段时间，建议您稍后再进入此页面查看信息");
        final CustomDeleteDialog dialog = builder.create();
        builder.setRightButton("马上离开", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                // Leaving closes the page; the query already sent is not cancelled.
                finish();
            }
        });
        builder.setLeftButton("再看看", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                // Requests the list again 3000 ms later, to give the operator's reply time to
                // arrive, without holding up the screen meanwhile.
                mLv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSmsList();
                    }
                }, 3000);
            }
        });
        builder.update();
        dialog.show();
    }

    /**
     * Each part is sent with the same sent and delivered PendingIntents, so the two receivers
     * registered here can toast once per part, three times for a three-part message.
     */
    public void sendSMS(String phoneNumber, String message) {

        // 发送短信的 action
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent,
                0);

        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                // RESULT_OK says the message was sent; radio-off, null-PDU, generic and any other
                // failure say it was not.
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    default:
                        Toast.makeText(mContext, "短信发送失败", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        }, new IntentFilter(SENT_SMS_ACTION));

        // 接收信息的 action
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);

        PendingIntent deliverPI = PendingIntent.getBroadcast(mContext, 0,
                deliverIntent, 0);
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context _context, Intent _intent) {
                Toast.makeText(mContext, "收信人已经成功接收",
                        Toast.LENGTH_SHORT).show();
            }
        }, new IntentFilter(DELIVERED_SMS_ACTION));

        // 获取短信管理器
        android.telephony.SmsManager smsManager = android.telephony.SmsManager
                .getDefault();
        // 拆分短信内容（手机短信长度限制）
        List<String> divideContents = smsManager.divideMessage(message);
        // divideMessage splits the text into pieces that each fit one SMS; they are sent in order.
        for (String text : divideContents) {
            smsManager.sendTextMessage(phoneNumber, null, text, sentPI,
                    deliverPI);
        }

    }

    //短信广播
    public class SmsReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // "pdus" holds one raw PDU per message part, and each becomes its own row.
                Object[] smsObj = (Object[]) bundle.get("pdus");
                // The last row is dropped before the new messages are appended at the end.
                mList.remove(mList.size() - 1);
                adapter.notifyDataSetChanged();
                for (Object object : smsObj) {
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                    Date date = new Date(msg.getTimestampMillis());//时间
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String receiveTime = format.format(date);
                    System.out.println("number:" + msg.getOriginatingAddress()
                            + "   body:" + msg.getDisplayMessageBody()
                            + "  time:" + msg.getTimestampMillis());
                    // The row time comes from the sender timestamp, passed as a millisecond string
                    // and shown as MM/dd HH:mm by formateSmsTime.
                    CallInquire inquire = new CallInquire(formateSmsTime(date.getTime()+""), msg.getDisplayMessageBody());
                    mList.add(inquire);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    //查询固定联系人的短信
    public void getSmsFromPhone(String address) {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"body", "address", "date", "person"};
        String where = " address = ?";
        // Matches messages whose address equals the given number, newest first by date.
        Cursor cur = cr.query(SMS_INBOX, projection, where, new String[]{String.valueOf(address)}, "date desc");
        // A null cursor returns early and leaves the list unchanged.
        if (null == cur) {
            return;
        }
        List<CallInquire> list = new ArrayList<CallInquire>();
        // moveToNext is checked once, so at most one message, the newest, is added.
        if (cur.moveToNext()) {
            String number = cur.getString(cur.getColumnIndex("address"));//手机号
            String name = cur.getString(cur.getColumnIndex("person"));//联系人姓名列表
            String body = cur.getString(cur.getColumnIndex("body"));
            String date = cur.getString(cur.getColumnIndex("date"));
            CallInquire inquire = new CallInquire(formateSmsTime(date), body);
            list.add(inquire);
        }
        // The cursor is closed before the adapter is touched, after its one row has been read.
        cur.close();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    //格式化短信时间
    private String formateSmsTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        // Expects epoch milliseconds as a decimal string; "0" gives 01/01 00:00 in UTC, shifted by
        // the device time zone, and a non-numeric string throws NumberFormatException.
        return format.format(new Date((Long.parseLong(time))));
    }
}
