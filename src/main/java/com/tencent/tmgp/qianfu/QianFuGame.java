/*
 * Game activity built on the Apollo player activity. It loads the native libraries when the class
 * initializes, installs the MSDK plugin and passes platform IDs before the base activity starts,
 * and logs the lifecycle callbacks it forwards to the base class. It also lets the game ask the
 * media scanner to index a saved picture.
 */
package com.tencent.tmgp.qianfu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.tsf4g.apollo.ApolloPlayerActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;

import java.io.File;

public class QianFuGame extends ApolloPlayerActivity
{
	private ApolloPlatformInfo info = new ApolloPlatformInfo();

	/**
	 * Runs once when the class initializes, before the constructor or any callback that relies on
	 * the native code.
	 */
	static
	{
		System.loadLibrary("abase");
		System.loadLibrary("apollo");
	
		System.loadLibrary("MSDKSystem");
		System.loadLibrary("MsdkAdapter");
	}
	
	public QianFuGame()
	{
		// 一定需要调用Install()静态方法，安装MSDK插件
		ApolloPluginMsdk.Instance.Install();
		
		// 初始化ApolloPlatformInfo
		// (当使用MSDK插件时)qqAppId填写MSDK申请的QQ APP ID
		info.qqAppId = "YOUR_QQ_APP_ID";
		// (当使用MSDK插件时)qqAppKey填写MSDK申请的QQ APP KEY
		info.qqAppKey = "YOUR_QQ_APP_KEY";
		// (当使用MSDK插件时)wxAppId填写MSDK申请的微信APP ID
		info.wxAppId = "YOUR_WX_APP_ID";
		// (当使用MSDK插件时)msdkKey填写MSDK申请的MSDK KEY
		info.msdkKey = "YOUR_MSDK_KEY";

		// (当使用支付服务)offerId填写申请的Apollo APP ID
		info.offerId = "YOUR_OFFER_ID";			
		
		// 设置平台信息
		super.setAppInfo(info);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.i("QianFuGame", "ApolloTest onCreate");		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("QianFuGame resultCode", Integer.toString(resultCode));

		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{		
		Log.i("QianFuGame", "onNewIntent");

		super.onNewIntent(intent);
	}
	
	/**
	 * Broadcasts a media-scanner request for the file at the given path so that it appears in
	 * media queries such as the gallery; it does not check that the file exists.
	 */
	public void RefreshPhoto(String str) {
		Log.i("RefreshPhoto",str);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);    
        intent.setData(Uri.fromFile(new File(str)));   
        sendBroadcast(intent);   
		Log.i("RefreshPhoto","over");
	}
}
