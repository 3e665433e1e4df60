/*
 * Shows the activity_updata layout and gives this activity to the UpdateManger singleton, calling
 * Init before checkUpdateInfo.
 */
package com.cymezo.show;

import android.app.Activity;
import android.os.Bundle;

public class UpdataActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updata);
        //初始化升级
        UpdateManger.getInstance().Init(this, this);
        //检查版本信息
        UpdateManger.getInstance().checkUpdateInfo();
    }


}
