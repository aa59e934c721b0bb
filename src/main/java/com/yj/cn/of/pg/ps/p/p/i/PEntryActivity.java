package com.yj.cn.of.pg.ps.p.p.i;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.yj.cn.of.pg.ps.p.p.channel.PluginPayHost;
import com.yj.cn.of.pg.ps.p.p.channel.WCfg;
import com.yj.cn.of.pg.ps.p.p.util.DeviceInfo;
import com.yj.cn.of.pg.ps.p.p.util.LogHelper;

public class PEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DeviceInfo.init(this);
        Intent intent = this.getIntent();
        Bundle extras = intent.getExtras();
        
        // Without extras there is nothing to pay for, so the activity closes without reporting any
        // result.
        if (extras == null || extras.isEmpty()) {
           
            finish();
        } else {
            if (PluginPayHost.instance().init(this, extras)
                    && PluginPayHost.instance().pay(this)) {
                
            } else {
            	
                // Reached when init or pay returns false; failure is reported with code -1 before
                // closing. When both succeed, the activity stays open.
                PluginPayHost.instance().respFailed(this, WCfg.ErrCode.ERR_COMM, LogHelper.errorInfo);
              
                finish();
            }
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }
}
