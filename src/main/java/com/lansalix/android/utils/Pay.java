/*
 * Drives a payment from a server order request to the matching payment SDK. getHtmlString fetches
 * the order data on a background thread and posts it to handler, which runs on the Looper of the
 * thread that created the Pay and routes by the payTypeArgs given to the constructor. Alipay runs
 * PayTask on another thread and loops its result back through the same handler, WeChat builds a
 * PayReq, and Payeco opens the plugin activity. The context must be an Activity for the Alipay and
 * Payeco paths because it is cast to one.
 */
package com.lansalix.android.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.android.msp.demo.Result;
import com.alipay.sdk.app.PayTask;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.lansalix.android.BaseActivity;
import com.lansalix.android.configs.Urls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class Pay {
    /**
     * Message codes passed through handler: RQF_REQUEST carries the fetched order JSON, RQF_ERROR
     * an error text, RQF_LOGIN the Alipay result map; RQF_PAY is handled alongside RQF_LOGIN.
     */
    public static final int RQF_ERROR = 4;
    public static final int RQF_LOGIN = 2;
    public static final int RQF_PAY = 1;
    public static final int RQF_REQUEST = 3;
    private String TAG = "Pay";
    public static final String URL_PAY_NOTIFY = "http://203.0.113.10:8080/Notify.do";
    public static final String URL_PAY_ORDER = "http://203.0.113.10:8080/order.do";
    /**
     * Set at construction; decides which payment branch handleMessage takes for every non-error
     * message.
     */
    payTypeArgs typeenum;

    private Context mContext;
    private ProgressDialog progressDialog;
    private WebView webview;
    private String paytype;


    public Pay(WebView webview, Context context, payTypeArgs e) {
        mContext = context;
        typeenum = e;
        this.webview = webview;
    }

    /**
     * 支付宝支付所需要的参数
     *
     * @param jsonstr
     * @return
     */
    private String getOrderInfo(String jsonstr) {


        return Result.getNewOrderInfo(jsonstr);

    }

    /**
     * 调用支付宝支付
     *
     * @param json
     */
    private void doAlipay(final String json, final Handler handler) {

        // The order string is built before the thread starts, so only the blocking payV2 call runs
        // off the handler's thread.
        final String orderInfo = getOrderInfo(json);

        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // its result map goes back to handler tagged RQF_LOGIN so alipay() handles it on
                // the handler's thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // 支付结果
                msg.what = RQF_LOGIN;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //获取服务器json信息
    public void getHtmlString(final String url) {
        // The dialog is shown before the fetch and dismissed by handleMessage once a reply
        // arrives; the final true makes it cancelable.
        progressDialog = ProgressDialog.show(mContext, "正在启动...", "请等待...", true, true);
        new Thread() {
            public void run() {
                StringBuffer sb = new StringBuffer();
                try {
                    InputStream is = new URL(url).openStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String str;
                    // Lines are joined without separators, so the whole body becomes one string
                    // before the JSON is cut out.
                    while ((str = br.readLine()) != null) {
                        sb.append(str);
                    }
                    br.close();
                    String html = sb.toString();
                    if (TextUtils.isEmpty(html) || !html.contains("{")) {
                        sendMessage("请求参数异常", RQF_ERROR);
                        return;
                    }
                    // Keeps the text from the first '{' through the first '}'; a body of
                    // callback({"a":1}); becomes {"a":1}.
                    html = html.substring(html.indexOf("{"), html.indexOf("}") + 1);
                    sendMessage(html, RQF_REQUEST);
                } catch (MalformedURLException e) {
                    sendMessage("请求路径异常", RQF_ERROR);
                } catch (IOException e) {
                    sendMessage("请求数据异常", RQF_ERROR);
                }
            }

            private void sendMessage(String html, int message) {
                Message msg = new Message();
                msg.what = message;
                msg.obj = html;
                handler.sendMessage(msg);
            }

        }.start();
    }

    public enum payTypeArgs {
        Alipay,//支付宝WAP支付
        Ecopay,//Payeco支付
        weipay
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == RQF_ERROR) {//异常
                Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else {
                //执行支付方法
                switch (typeenum) {
                    case Alipay:
                        alipay(msg, handler);
                        break;
                    case weipay:
                        weipay(msg, handler);
                        break;
                    case Ecopay:
                        ecopay(msg);
                        break;
                    default:
                        break;
                }
            }
            // Runs for every message, so for Alipay it fires on the fetched order and again on the
            // payment result; getHtmlString must have run first because the dialog is created
            // there.
            progressDialog.dismiss();
        }

        private void ecopay(Message msg) {
            switch (msg.what) {
                case RQF_REQUEST:
                    startEcopay((String) msg.obj);//调支付流程
                    break;
                default:
                    break;
            }
        }
    };


    @AfterPermissionGranted(125)
    private void startEcopay(String msgValue) {
        // Without the PHONE_AND_CONTACTS permissions it asks for them with request code 125
        // instead of starting the plugin.
        if (hasLocationAndContactsPermissions()) {
            Intent it = new Intent(mContext, PayecoPluginLoadingActivity.class);
            // The whole order JSON from the server goes into the upPay.Req extra unchanged.
            it.putExtra("upPay.Req", msgValue);
            mContext.startActivity(it);
        } else {
            EasyPermissions.requestPermissions((Activity) mContext,
                    "获取手机位置权限",
                    125,
                    BaseActivity.PHONE_AND_CONTACTS);
        }
    }

    private boolean hasLocationAndContactsPermissions() {
        return EasyPermissions.hasPermissions(mContext, BaseActivity.PHONE_AND_CONTACTS);
    }

    /**
     * 微信支付
     *
     * @param msg
     * @param handler
     */
    private void weipay(Message msg, Handler handler) {

        // Any missing field makes getString throw, so no request is sent and a toast appears
        // instead; all seven fields must be present in the server JSON.
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
            PayReq req = new PayReq();
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.packageValue = json.getString("package");
            req.sign = json.getString("sign");
            api.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "请求参数异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles two stages: RQF_REQUEST starts the SDK payment with the fetched order, and the later
     * RQF_LOGIN result is checked for success.
     */
    private void alipay(Message msg, Handler handler) {
        switch (msg.what) {
            case RQF_PAY:
            case RQF_LOGIN:
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String result = payResult.getResult();

                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000") && !TextUtils.isEmpty(result)
                        && result.contains("out_trade_no")) {
                    // Extracts the quoted order number: for ...&out_trade_no="123"&... the
                    // substring starts at out_trade_no=", the first quote after it opens the value
                    // and the next one closes it, giving 123.
                    result = result.substring(result.indexOf("out_trade_no=\""));
                    int openQuote = result.indexOf("\"", 0);
                    int closeQuote = result.indexOf("\"", openQuote + 1);
                    final String orderid = result.substring(openQuote + 1, closeQuote);
                    // On success the WebView loads the payment result page with the order number
                    // as the order parameter.
                    webview.loadUrl(MakeUrl.getWebUrl(Urls.webpayresult, new HashMap<String, Object>() {
                        {
                            put("order", orderid);
                        }
                    }));
                }
                break;
            case RQF_REQUEST:
            {
                doAlipay((String) msg.obj, handler);
                break;
            }
            default:
                break;
        }
    }


}
