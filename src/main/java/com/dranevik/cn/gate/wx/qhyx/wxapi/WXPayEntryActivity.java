/*
 * Activity that hands incoming intents to the shared PluginPayHost instance when created or
 * re-launched, and forwards each IWXAPIEventHandler response to that host before closing itself.
 */
package com.dranevik.cn.gate.wx.qhyx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.util.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler 
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The launch intent is passed on only when the host accepts this activity; otherwise only
		// a log line is written.
		if( !PluginPayHost.instance().OnWXEntryCreate(this))
		{
			LogHelper.log("expction 001");
		}
		else
		{
			PluginPayHost.instance().onNewIntent(this, getIntent());
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent must come first so that getIntent below returns the new intent rather than the
		// one that started the activity.
		setIntent(intent);
        PluginPayHost.instance().onNewIntent(this, getIntent());
	}

	@Override
	public void onReq(BaseReq req)
	{
		
	}

	@Override
	public void onResp(BaseResp resp)
	{
		 PluginPayHost.instance().onResp(this, resp);
		 // The activity closes right after the host has handled the response.
		 finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Exiting on destroy ends the whole process, so every other component running in it,
		// including the PluginPayHost instance, stops with it.
		System.exit(0);
	}
}
