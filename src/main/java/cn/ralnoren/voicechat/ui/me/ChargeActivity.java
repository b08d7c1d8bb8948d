/*
 * Shows coin recharge packages and takes the user through a WeChat or Alipay payment for one of
 * them. On creation it registers a receiver for WeChat pay results, reads the finish-after-success
 * flag, adds a balance header and loads the balance and the package list. Tapping a package opens
 * PayDialog; the chosen channel creates a server order, which goes either to AlipayManager, whose
 * status string arrives in a callback, or to WXPayManager, whose result arrives as a broadcast.
 * Both routes end in userCharge, which can return RESULT_OK and finish. The receiver registered in
 * initData is unregistered in onDestroy.
 */
package cn.ralnoren.voicechat.ui.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralnoren.voicechat.R;
import cn.ralnoren.voicechat.core.BaseActivity;
import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.http.entity.BaseResult;
import cn.ralnoren.voicechat.core.http.entity.pay.OrderInfo;
import cn.ralnoren.voicechat.core.http.entity.pay.PayConfigInfo;
import cn.ralnoren.voicechat.core.http.entity.pay.UserChargeInfo;
import cn.ralnoren.voicechat.core.http.entity.user.UserAccount;
import cn.ralnoren.voicechat.core.http.requester.OnResultListener;
import cn.ralnoren.voicechat.core.http.requester.pay.GenerateOrderRequester;
import cn.ralnoren.voicechat.core.manager.pay.alipay.AlipayManager;
import cn.ralnoren.voicechat.core.manager.pay.alipay.OnAlipayStateChangeListener;
import cn.ralnoren.voicechat.core.manager.pay.alipay.PayResult;
import cn.ralnoren.voicechat.core.manager.pay.wechat.WXPayManager;
import cn.ralnoren.voicechat.core.manager.user.AccountManager;
import cn.ralnoren.voicechat.library.util.Logger;
import cn.ralnoren.voicechat.library.view.listview.SimpleBaseAdapter;
import cn.ralnoren.voicechat.library.viewinject.FindViewById;
import cn.ralnoren.voicechat.library.viewinject.ViewInjecter;
import cn.ralnoren.voicechat.ui.room.ChargeConfigAdapter;
import cn.ralnoren.voicechat.view.PayDialog;

import java.text.DecimalFormat;
import java.util.List;

public class ChargeActivity extends BaseActivity {

    /**
     * Dialog shown while an order is created; generateOrder replaces it on each call.
     */
    private ProgressDialog progressDialog;
    private final String TAG = ChargeActivity.class.getSimpleName();
    @FindViewById(R.id.activity_charge_listview)
    private ListView listView;
    private TextView balanceTv;
    @MyApplication.Manager
    private AccountManager accountManager;
    @MyApplication.Manager
    private WXPayManager wxPayManager;
    private PayDialog payDialog;
    /**
     * Sent to the server as payChannel and also used to pick the payment branch.
     */
    private final int PAY_TYPE_WECHAT = 1;
    private final int PAY_TYPE_ALIPAY = 2;
    @MyApplication.Manager
    private AlipayManager alipayManager;
    /**
     * The latest WeChat order, saved so the broadcast receiver can call userCharge with its mch
     * id.
     */
    private OrderInfo currentOrderInfo;
    /**
     * When true, a completed charge returns RESULT_OK and closes this screen.
     */
    private boolean finishAfterSuccess;

    /**
     * Used only when the screen is started with finishAfterSuccess set to true.
     */
    public static final int REQUSTER_CODE_CHARGE = 102;
    public static final String EXTRA_DATA_FINISH_AFTER_SUCCESS = ChargeActivity.class.getSimpleName();

    /**
     * When the caller wants the screen to finish after a charge, it is started for a result so the
     * caller receives RESULT_OK; otherwise it is a plain start.
     */
    public static void startChargeActivity(Activity activity, boolean finishAfterSuccess) {
        Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra(EXTRA_DATA_FINISH_AFTER_SUCCESS, finishAfterSuccess);
        if (finishAfterSuccess) {
            activity.startActivityForResult(intent, REQUSTER_CODE_CHARGE);
        } else {
            activity.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        ViewInjecter.inject(this);
        // initData runs first so the receiver and the flag are ready. initHeader must precede
        // getMyBalance, because it creates balanceTv.
        initData();
        initHeader();
        getMyBalance();
        getPayConfig();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(broadcastReceiver);
    }

    private void initData() {
        IntentFilter intentFilter = new IntentFilter();
        // This action string must match both the sender's broadcast and the check in onReceive.
        intentFilter.addAction("WXPayResultBroadcast");
        registerReceiver(broadcastReceiver, intentFilter);
        finishAfterSuccess = getIntent().getBooleanExtra(EXTRA_DATA_FINISH_AFTER_SUCCESS, false);
    }

    private void initHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.layout_charge_header, null);
        balanceTv = (TextView) headerView.findViewById(R.id.layout_charge_header_balance_textview);
        // The header is added in onCreate, before any setAdapter call.
        listView.addHeaderView(headerView);
    }

    private void getMyBalance() {
        accountManager.getUserAccount(new OnResultListener<List<UserAccount>>() {
            @Override
            public void onResult(BaseResult baseResult, List<UserAccount> userAccounts) {
                if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                    // Shows the first account's buy coin in the me_balance string; on failure the
                    // header text is left unchanged.
                    balanceTv.setText(getString(R.string.me_balance, userAccounts.get(0).getBuyCoin()));
                }
            }
        });
    }


    // shows the cached config first, then refreshes it from the network
    private void getPayConfig() {

        // The network fetch starts only inside the cache callback. A non-empty cached list is
        // shown first and then replaced; an empty cache shows nothing until the network answers.
        accountManager.getChargeConfigFromDB(new AccountManager.OnGetChargeConfigStateChangeListener() {
            @Override
            public void onGetChargeConfigStateChanged(List<PayConfigInfo> payConfigInfos) {
                if (payConfigInfos.size() > 0) {
                    setAdapter(payConfigInfos);
                }
                accountManager.getChargeConfigFromNet(new OnResultListener<List<PayConfigInfo>>() {
                    @Override
                    public void onResult(BaseResult baseResult, List<PayConfigInfo> payConfigInfos) {
                        if (baseResult.getResult() == OnResultListener.RESULT_SUCCESS) {
                            setAdapter(payConfigInfos);
                        } else {
                            showToast(R.string.upload_failed);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds a new adapter on each call, so the network result fully replaces the cached one.
     */
    private void setAdapter(List<PayConfigInfo> payConfigInfos) {
        ChargeConfigAdapter adapter = new ChargeConfigAdapter(this);
        adapter.setData(payConfigInfos);
        listView.setAdapter(adapter);
        adapter.setOnAdapterItemClickListener(new SimpleBaseAdapter.OnAdapterItemClickListener<PayConfigInfo>() {
            @Override
            public void onAdapterItemClick(int position, PayConfigInfo payConfigInfo) {
                showPayWayDialog(payConfigInfo);
            }
        });
    }

    /**
     * The dialog is created and sized only once: its width is 94% of the screen width (1080 px
     * gives 1015 px), it wraps its content and sits at the bottom. Its attributes are set after
     * show. The click listener is reset on every call so it uses the package that was just tapped.
     */
    private void showPayWayDialog(final PayConfigInfo payConfigInfo) {
        if (payDialog == null) {
            payDialog = new PayDialog(this);
            payDialog.show();
            Window win = payDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            lp.width = (int) (dm.widthPixels * 0.94);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.BOTTOM;
            win.setAttributes(lp);
        } else {
            payDialog.show();
        }
        payDialog.setOnPayClickListener(new PayDialog.OnPayClickListener() {
            @Override
            public void onWechatClick() {
                generateOrder(payConfigInfo, PAY_TYPE_WECHAT);
            }

            @Override
            public void onZfbClick() {
                generateOrder(payConfigInfo, PAY_TYPE_ALIPAY);

            }
        });
    }

    /**
     * Treats a non-null orderInfo as success, whatever baseResult says.
     */
    private void generateOrder(final PayConfigInfo payConfigInfo, final int payType) {
        progressDialog = createProgressDialog("第三支付启动中...");
        GenerateOrderRequester requester = new GenerateOrderRequester(new OnResultListener<OrderInfo>() {
            @Override
            public void onResult(BaseResult baseResult, OrderInfo orderInfo) {
                if (orderInfo != null) {
                    progressDialog.cancel();
                    if (payType == PAY_TYPE_ALIPAY) {
                        alipay(payConfigInfo, orderInfo);
                    } else {
                        // Saved before the install check so a later WeChat broadcast can find it.
                        currentOrderInfo = orderInfo;
                        if (!wxPayManager.getIwxapi().isWXAppInstalled()) {
                            showToast("请安装微信客户端");
                        } else {
                            wxPayManager.pay(orderInfo);
                        }
                    }
                } else {
                    progressDialog.cancel();
                    showToast("生成订单失败");
                }
            }
        });
        requester.payChannel = payType;
        requester.coinId = payConfigInfo.getCoinId();
        requester.doPost();
    }

    private void alipay(PayConfigInfo payConfigInfo, final OrderInfo orderInfo) {

        if (!alipayManager.checkAliPayInstall()) {
            showToast("请安装支付宝客户端");
        } else {
            // Formats the price with two decimals: 6 becomes "6.00" and 0.5 becomes "0.50".
            DecimalFormat df = new DecimalFormat("0.00");
            String price = df.format(payConfigInfo.getRmbValue());
            // Sends the coin name, the server order id and the formatted price to AlipayManager.
            alipayManager.pay(this, payConfigInfo.getCoinName(), orderInfo.getBaseOrderInfo().getmOrderId(), price, new OnAlipayStateChangeListener() {
                @Override
                public void onAlipayStateChanged(String result) {
                    PayResult payResult = new PayResult(result);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        userCharge(orderInfo.getBaseOrderInfo().getmOrderId());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToast("支付结果确认中");
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        showToast("支付失败");
                    }
                }
            });
        }
    }

    /**
     * Asks the server to credit the order. The callback closes the dialog, shows a toast and, when
     * finishAfterSuccess is set, returns RESULT_OK and finishes.
     */
    private void userCharge(String orderId) {
        final ProgressDialog progressDialog = createProgressDialog("支付成功,正在为您添加金币");
        accountManager.userCharge(orderId, new OnResultListener<UserChargeInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserChargeInfo userChargeInfo) {
                progressDialog.cancel();
                showToast("充值成功");
                if (finishAfterSuccess) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(6, TAG + "->onReceive()");
            // Broadcasts that arrive while the screen is finishing, or that carry another action,
            // are ignored. The msg extra is always shown, and only a true result goes on to
            // userCharge.
            if (!isFinishing() && "WXPayResultBroadcast".equals(intent.getAction())) {
                boolean result = intent.getBooleanExtra("result", false);
                String msg = intent.getStringExtra("msg");
                Logger.log(6, TAG + "->onReceive()->result:" + result + ", msg:" + msg);
                showToast(msg);
                if (result) {
                    // Passes the mch id from the saved WeChat order as the id for userCharge.
                    userCharge(currentOrderInfo.getWxResultInfo().getMchId());
                }
            }
        }

    };
}
