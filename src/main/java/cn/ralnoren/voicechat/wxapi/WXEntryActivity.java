/*
 * Receives intents delivered by the WeChat SDK, hands them to the IWXAPI held by the app's
 * WeChatHandler, and forwards every response back to that handler before closing itself.
 */
package cn.ralnoren.voicechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralnoren.voicechat.core.MyApplication;
import cn.ralnoren.voicechat.core.manager.platform.ThirdManager;
import cn.ralnoren.voicechat.core.manager.platform.wechat.WeChatHandler;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private WeChatHandler weChatHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes platform 2 from ThirdManager is a WeChatHandler; any other type throws
		// ClassCastException.
		weChatHandler =(WeChatHandler) MyApplication.getInstance().getManager(ThirdManager.class)
				.getThirdPlatform(2);
		weChatHandler.getIWXAPI().handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weChatHandler.getIWXAPI().handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		switch (baseReq.getType()) {
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		weChatHandler.onResp(baseResp);
		// The activity stays open only long enough to relay one response.
		finish();

	}
}
