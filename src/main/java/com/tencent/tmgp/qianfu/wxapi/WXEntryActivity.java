/*
 * Entry activity for MSDK callbacks, inheriting all of its behaviour from its base class.
 */
package com.tencent.tmgp.qianfu.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
