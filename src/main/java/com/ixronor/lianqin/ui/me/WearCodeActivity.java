/*
 * Takes the SN of MApp.user, shows it as text and draws it as a ZXing QR code into a 600 by 600
 * bitmap, one pixel at a time. Without a user or an SN it only shows a toast and leaves both views
 * empty.
 */
package com.ixronor.lianqin.ui.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 手表二维码: the current watch's SN as a QR code, for others to scan when binding, and as text
 * for typing in.
 */
@ContentView(R.layout.activity_wear_code)
public class WearCodeActivity extends MBaseActivity {

    /**
     * Side in pixels of both the QR matrix and the bitmap, so the pixel array holds 600 × 600 =
     * 360000 ints.
     */
    private static final int SIZE = 600;

    @ViewInject(R.id.img_code)
    ImageView mImgCode;
    @ViewInject(R.id.txt_sn)
    TextView mTxtSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("手表二维码");
        // Returning here leaves the screen open with empty views rather than finishing it.
        if (MApp.user == null || MCommonUtil.isEmpty(MApp.user.getSn())) {
            ToastUtil.show(mContext, "暂无手表绑定码");
            return;
        }
        String sn = MApp.user.getSn();
        mTxtSn.setText("绑定码：" + sn);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(sn, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // Row-major index: for x = 5, y = 2 the pixel goes to 2 × 600 + 5 = 1205,
                    // while matrix.get takes x first.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // Pure black and white fit in RGB_565, which uses half the memory of ARGB_8888.
            mImgCode.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.RGB_565));
        } catch (WriterException e) {
            // The SN text has already been set, so it stays visible even when encoding fails.
            ToastUtil.show(mContext, "二维码生成失败");
        }
    }
}
