package com.tencent.msdk.weixin;

import android.app.Activity;

/**
 * Stand-in for MSDK's WeChat entry activity (sign-in service): a plain activity.
 */
public class BaseWXEntryActivity extends Activity {
}
