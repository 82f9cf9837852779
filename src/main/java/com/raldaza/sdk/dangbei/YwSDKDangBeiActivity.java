/*
 * Shows a transparent screen that starts the DangBei pay activity for the order in the payInfo
 * extra, with the price converted from fen to yuan. When that activity returns RESULT_OK, its
 * "back" extra decides whether the SDK listener receives PAY_SUCCESS or PAY_FAIL, and the screen
 * then finishes. The order numbers and price are kept in fields because the reply arrives in a
 * later callback.
 */
package com.raldaza.sdk.dangbei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.google.gson.Gson;
import com.raldaza.sdk.YwSDK;
import com.raldaza.sdk.YwSDKConstDefine.EventCode;
import com.raldaza.sdk.YwSDKConstDefine.EventType;
import com.raldaza.sdk.YwSDKEvent;
import com.raldaza.sdk.YwSDKEventListener;
import com.raldaza.sdk.YwSDKTool;
import com.raldaza.sdk.mode.YwNetOrder;
import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.YwLogged;

import java.util.HashMap;

/**
 * 当贝支付
 *
 */

public class YwSDKDangBeiActivity extends Activity {
    /**
     * Saved in onCreate for the success event built in onActivityResult.
     */
    private int priceFen;
    private String gmOrder;
    private String ywOrder;

    @Override
    protected void onDestroy() {
        gmOrder = null;
        ywOrder = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // The payInfo extra is required, because onCreate calls its getters without a null check.
        YwNetOrder payInfo = (YwNetOrder) this.getIntent().getSerializableExtra("payInfo");
        priceFen = payInfo.getPrice();
        // The DangBei screen takes the price in yuan as a string under "Pprice", while the SDK
        // stores it in fen.
        String yuan = YwSDKTool.fenToYuan(priceFen);

        gmOrder = payInfo.getTradeNo();
        ywOrder = payInfo.getOrderNo();

        Intent intent = new Intent();
        intent.setClass(this, DangBeiPayActivity.class);
        intent.putExtra("PID", payInfo.getGoodsCode());//商品ID
        intent.putExtra("Pname", payInfo.getGoodsName());//商品名称
        intent.putExtra("Pprice", yuan);//商品价格（元）
        intent.putExtra("Pdesc", payInfo.getGoodsSummary());//商品描述
        // The DangBei order number is the SDK order number, not the game's trade number.
        intent.putExtra("order", ywOrder);//订单号
        intent.putExtra("extra", "");//扩展信息
        YwLogged.d("intent pid：" + intent.getStringExtra("PID"));
        // Request code 0 is the only code onActivityResult handles.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            // When the result is not RESULT_OK, no event is sent and this screen is not finished
            // here.
            if (resultCode == RESULT_OK) {
                //结果
                Bundle bundle = data.getExtras();
                // getInt returns 0 for a missing "back", so only an explicit 1 counts as success.
                int back = bundle.getInt("back"); //1为成功
                String Out_trade_no = bundle.getString("Out_trade_no");     //返回的订单号
                YwLogged.d( "支付完成返回的订单号：" + Out_trade_no);
                YwLogged.d( "结果：" + back);

                HashMap<String, String> map = new HashMap<>();
                String conf = YwSDKTool.getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json");
                ConfigUtil.jsonToMap(conf);

                YwSDKEventListener sdkListener = YwSDK.getSingle().getSdkListener();
                YwSDKEvent event = new YwSDKEvent();
                String json;
                if (back == 1) {
                    map.put("result", "success");
                    // The success payload matches the one the web pay page sends: the game trade
                    // number, SDK order number and price in fen.
                    map.put("tradeNo", gmOrder);
                    map.put("ywTradeNo", ywOrder);
                    map.put("price", priceFen + "");
                    json = new Gson().toJson(map);

                    event.type = EventType.MSG_PAYRESULT;
                    event.data = json;
                    event.code = EventCode.PAY_SUCCESS;
                } else {
                    map.put("result", "fail");
                    map.put("msg", "支付失败");
                    json = new Gson().toJson(map);

                    event.type = EventType.MSG_PAYRESULT;
                    event.data = json;
                    event.code = EventCode.PAY_FAIL;
                }

                // The listener is notified before finish().
                sdkListener.onEvent(event);
                finish();
            }
        }
    }
}
