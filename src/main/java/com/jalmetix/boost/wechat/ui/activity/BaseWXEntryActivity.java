/*
 * Receives callbacks from the WeChat SDK after a login or share request and turns them into app
 * actions. onCreate and onNewIntent pass the launching intent to the shared API's handleIntent,
 * which calls back onReq or onResp on this activity. onResp shows an error toast, broadcasts the
 * auth code or posts a share-success event, and then always finishes the activity.
 */
package com.jalmetix.boost.wechat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.StringResources;
import app.welrivik.WelriVikController;
import com.jalmetix.boost.welrivik.event.WeChatShareSuccessEvent;
import wechat.WeChatLoginReceiver;
import app.share.files.WeChatShareHelper;

import org.greenrobot.eventbus.EventBus;

public class BaseWXEntryActivity extends Activity
		implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Failures while handling the first intent are only printed, and the activity then stays
		// open without a callback; onNewIntent has no such guard.
		try {
			WeChatShareHelper.getInstance(this).api.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		WeChatShareHelper.getInstance(this).api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Starts as the literal string "null", which is what the login broadcast carries when no
		// code arrives.
		String code = "null";
		int errorStringResId = 0;
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					code = authResp.code;
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				errorStringResId = StringResources.error_we_chat_login_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				errorStringResId = StringResources.error_we_chat_login_denied;
				break;
			default:
				errorStringResId = StringResources.error_we_chat_login_unknown;
				break;
		}

		// Zero means no error string was chosen, which only happens for ERR_OK; every other error
		// code clears the controller's lastActionTime before the toast appears.
		if (errorStringResId != 0) {
			WelriVikController.InstanceHolder.INSTANCE.lastActionTime = 0L;
			Toast.makeText(this, errorStringResId, Toast.LENGTH_SHORT).show();
		}


		// An OK auth response whose code is empty or null is also reported as "null".
		if (TextUtils.isEmpty(code)) {
			code = "null";
		}

		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDAUTH:
				WeChatLoginReceiver.broadcastLoginCode(this, code);
				break;
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
				if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
					EventBus.getDefault().post(new WeChatShareSuccessEvent());
					Toast.makeText(this, StringResources.share_successfully, Toast.LENGTH_SHORT).show();
				}
				break;
		}


		finish();
	}

}
