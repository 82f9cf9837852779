/*
 * Game Activity that connects platform SDKs with the Unity player. Class loading pulls in the
 * native libraries, and the constructor hands MSDK app info to the parent before the Activity
 * starts. Public methods start YwSDK login and payment, Weibo authorization, token refresh and
 * sharing, gallery refresh and HttpDNS setup. Results are pushed asynchronously to the Unity
 * object "Boot" through UnitySendMessage: Weibo events as JSON with "id" and "content", YwSDK
 * events as Gson output. onCreate must run before sharing or token reads, and onActivityResult
 * routes SSO and share results back to their handlers.
 */
package com.tencent.tig;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.msdk.dns.HttpDnsCache;
import com.tsf4g.apollo.ApolloPlayerActivity;
import com.tsf4g.apollo.plugin.msdk.ApolloPlatformInfo;
import com.tsf4g.apollo.plugin.msdk.ApolloPluginMsdk;
import com.unity3d.player.UnityPlayer;
import com.raldaza.sdk.YwSDK;
import com.raldaza.sdk.YwSDKEvent;
import com.raldaza.sdk.YwSDKEventListener;
import com.raldaza.sdk.YwSDKPayInfo;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 接入MSDK、微博与YwSDK平台的Activity
public class QianFuGame extends ApolloPlayerActivity implements WbShareCallback{
	
	static{
		// 加载Apollo基础库
		System.loadLibrary("abase");
		// The libraries load once, at class initialization, before any instance exists; if one
		// cannot be found, loadLibrary throws UnsatisfiedLinkError and the class fails to
		// initialize.
		System.loadLibrary("apollo");
		
		// 加载平台库
		System.loadLibrary("MSDKSystem");
		
		//包装后的JNI接口库
		System.loadLibrary("MsdkAdapter");
		
	}
	
	/**
	 * Stays null until onCreate; the share methods dereference it without a check, so they must
	 * not run before onCreate.
	 */
	private WbShareHandler shareHandler = null;
	
	/**
	 * Filled in by the constructor and passed to the parent through setAppInfo.
	 */
	private ApolloPlatformInfo info = new ApolloPlatformInfo();
	
	//平台相关的信息
    public QianFuGame() {
		// 生成平台插件实例
    	ApolloPluginMsdk.Instance.Install();
    	// These values are set in the constructor after the plugin is installed, so the parent
    	// already holds them when its own onCreate runs.
    	info.qqAppId = "YOUR_QQ_APP_ID";
    	info.qqAppKey = "YOUR_QQ_APP_KEY";
    	info.wxAppId = "YOUR_WX_APP_ID";
    	info.msdkKey = "YOUR_MSDK_KEY";
    	info.offerId = "YOUR_OFFER_ID";
    	super.setAppInfo(info);
	}
	
	/**
	 * Every UnitySendMessage call here targets this object, with one of the method names below
	 * choosing the handler.
	 */
	private static String UnityMsgObject = "Boot";
	private static String UnityWbFucName = "WeiboUnityMessage";
	private static String UnityYwSdkName = "YwSdkUnityMessage";
	private static String UnityAppliactionBack = "AndroidToUnityMessage";
	

	/**
	 * These strings become the "id" field of the JSON that Weibo events send to Unity.
	 */
	private static String s_WbLoginSucessState="loginSuccess";
	private static String s_WbLoginCancelState="loginCancel";
	private static String s_WbLoginFailState="loginFail";
	private static String s_WbLogout="logout";
	private static String s_WbInstall="install";
	private static String s_WbShareCancel="shareCancel";
	private static String s_WbShareFail="shareFail";
	private static String s_WbShareSuccess="shareSuccess";
	private static String s_AndroidBackCliecked="AndroidBackClicked";
	
	public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;
    
    public static final String KEY_SHARE_TYPE = "key_share_type";
    
	/**
	 * Scene code the caller must pass for a Weibo share to happen; any other value makes the share
	 * methods do nothing.
	 */
	private static int WbShareScene = 10;
	
	/**
	 * Example: ("loginFail", "x") gives {"id":"loginFail","content":"x"}. On JSONException it
	 * returns "", so Unity would receive an empty string.
	 */
	private static String GenWeiBoMsgJson(String smstate, String content)
	{
		JSONObject jsonObjec;
		try {
			jsonObjec = new JSONObject();
			jsonObjec.put("id", smstate);
			jsonObjec.put("content", content);
			return jsonObjec.toString();
		} catch (JSONException e) {
			e.printStackTrace();
            Log.e(LOG_TAG, "GenWeiBoMsgJson toString");
			return "";
		}  
	}

	/**
	 * Same as the two-argument form with empty content, e.g. "logout" gives
	 * {"id":"logout","content":""}.
	 */
	private static String GenWeiBoMsgJson(String smstate)
	{
		JSONObject jsonObjec;
		try {
			jsonObjec = new JSONObject();
			jsonObjec.put("id", smstate);
			jsonObjec.put("content", "");
			return jsonObjec.toString();
		} catch (JSONException e) {
			e.printStackTrace();
            Log.e(LOG_TAG, "GenWeiBoMsgJson toString");
			return "";
		}  
	}
	
	private static String LOG_TAG = "QianFuGame";

	/**
	 * Its output is nested as a string inside the Weibo message content, e.g.
	 * {"id":"loginFail","content":"{\"errCode\":\"...\",\"errContent\":\"...\"}"}, so Unity must
	 * parse it twice.
	 */
	private static String GenErrorJson(String errCode, String errContent){
		JSONObject jsonObjec;
		try {
			jsonObjec = new JSONObject();
			jsonObjec.put("errCode", errCode);
			jsonObjec.put("errContent", errContent);
			return jsonObjec.toString();
		} catch (JSONException e) {
			e.printStackTrace();
            Log.e(LOG_TAG, "GenErrorJson toString");
			return "";
		}  
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exceptions from the parent's onCreate are swallowed, so the Weibo share handler and
		// token below are still set up.
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
		}
		shareHandler = new WbShareHandler(this);
		// Loads the stored token; GetWeiboAccessToken and RefreshToken dereference mAccessToken
		// without a null check.
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		
		Log.i(LOG_TAG, "ApolloTest onCreate");
	}

    /**
     * The Ott and YwPay methods return nothing; what YwSDK reports back reaches Unity as events
     * passed to the listener set here.
     */
    public void InitYwSdk()
    {
    	YwSDK.getSingle().init(getApplication());
    	YwSDK.getSingle().setSdkListener(listener);
    }	

    /**
     * Each event is serialized whole with a fresh Gson instance and sent to
     * Boot.YwSdkUnityMessage.
     */
    YwSDKEventListener listener = new YwSDKEventListener() {
		@Override
		public void onEvent(YwSDKEvent ywSDKEvent) {
			// 将事件序列化为JSON后转发给Unity
			Gson gson = new Gson();
			UnityPlayer.UnitySendMessage(UnityMsgObject, UnityYwSdkName, gson.toJson(ywSDKEvent));
			Log.i("YwSDK", "YwSDK EventListener callback code:"+ywSDKEvent.code+"data:"+ywSDKEvent.data);
		}
	};
    
    
    
    /**
     * 获取用户信息
     */
    public void GetOttUser(){
        YwSDK.getSingle().getOttUser();
        Log.i("YwSDK", "YwSDK getOttUser");
    }
    
    /**
     * 登录
     */
    public void OttLogin(){
        YwSDK.getSingle().ottLogin();
        Log.i("YwSDK", "YwSDK ottLogin");
    }
    
    /**
     * 登出
     */
    public void OttLogout(){
        YwSDK.getSingle().ottLogout();
        Log.i("YwSDK", "YwSDK ottLogout");
    }
    
    /**
     * 断线重连
     */
    public void OttReLogin(){
    	YwSDK.getSingle().ottReLogin();
        Log.i("YwSDK", "YwSDK ottReLogin");
    }
    
    /**
     * 支付
     */
    public void YwPay(int price, int goodsCode, int goodsCount, String goodsName, String goodsSummary, String notifyUrl, String tradeNo, boolean useActivationCode){
        // Fields are copied as given, except goodsCode, which becomes a string by concatenation:
        // 1001 becomes "1001".
        YwSDKPayInfo ywThirdPayInfo = new YwSDKPayInfo();
        ywThirdPayInfo.setPrice(price);
        ywThirdPayInfo.setGoodsCode(goodsCode+"");
        ywThirdPayInfo.setGoodsCount(goodsCount);
        ywThirdPayInfo.setGoodsName(goodsName);
        ywThirdPayInfo.setGoodsSummary(goodsSummary);
        ywThirdPayInfo.setNotifyUrl(notifyUrl);
        ywThirdPayInfo.setTradeNo(tradeNo);
        ywThirdPayInfo.setUseActivationCode(useActivationCode);
        YwSDK.getSingle().ywPay(ywThirdPayInfo);
        Log.i("YwSDK", "YwSDK ywPay");
    }
    
    
    // 注册HttpDNS更新监听
    public void InitHttpDNSListener() {
    	Log.i("QianFuGame", "InitHttpDNSListener ");
    	// Only from API 24 up, where connectivity broadcasts declared in the manifest are no
    	// longer delivered to apps. Registering on the application context keeps the receiver past
    	// this Activity, and each call adds another receiver.
    	if (Build.VERSION.SDK_INT >= 24) {
    		UnityPlayer.currentActivity.getApplicationContext().registerReceiver(new HttpDnsCache.ConnectivityChangeReceiver(),
					new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    	}
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("QianFuGame resultCode",""+resultCode);
        // SSO authorization results are handled first; share results are passed on only when the
        // result Intent is non-null.
        super.onActivityResult(requestCode, resultCode, data);
        // Null until WeiboAuth has run at least once.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (data == null) {
            Log.w(LOG_TAG, "Intent is null");
        } else {
            // 接收微博客户端请求
            // 收到微博的回调之后回调WbShareCallback
            if(shareHandler != null){
            	shareHandler.doResultIntent(data, this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	Log.i("QianFuGame", "onNewIntent");
        super.onNewIntent(intent);
    }
    
    //android向手机相册扫描图片，刷新
    public void RefreshPhoto(String path){
    	// Broadcasts a media-scanner request for the file so it shows up in the device gallery.
    	Log.i("RefreshPhoto",path);
    	
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri uri = Uri.fromFile(new File(path));  
        intent.setData(uri);  
        this.sendBroadcast(intent);
        Log.i("RefreshPhoto","over");
    }
    
 // SSO 授权时，需要在onActivityResult 中调用
    private SsoHandler mSsoHandler;
	
	// 微博发起的授权接口，授权结果在回调中返回
	public void WeiboAuth(){
		
		Log.i("QianFuGame", "WeiboAuth");
		// The handler is created once and reused, because onActivityResult must call
		// authorizeCallBack on the same instance that started authorization.
		if(mSsoHandler == null)
		{
			mSsoHandler = new SsoHandler(QianFuGame.this);

		}
		mSsoHandler.authorize(new SelfWbAuthListener());
		
	}
	
	// 微博发起的清空授权信息接口，登出结果通知Unity
	public void WeiboLogOut(){
		Log.i("QianFuGame", "WeiboLogOut");
		// 清理 SSO 授权信息
		
		AccessTokenKeeper.clear(getApplicationContext());
		mAccessToken = new Oauth2AccessToken();
		UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbLogout ));
		
	}
	
	// AccessToken，第一次授权成功后，可以本地存储，然后下次可以避免再次授权
    private Oauth2AccessToken mAccessToken;

	// 拿到token等信息
	public String GetWeiboAccessToken() throws JSONException{
		Log.i("QianFuGame", "GetWeiboAccessToken");

		// Values come from the current token; after WeiboLogOut this is an empty token.
		JSONObject jsonObjec	=	new JSONObject();
		jsonObjec.put("mUid",mAccessToken.getUid());
		jsonObjec.put("mAccessToken",mAccessToken.getToken());
		jsonObjec.put("mRefreshToken",mAccessToken.getRefreshToken());
		jsonObjec.put("mExpiresTime",mAccessToken.getExpiresTime());
		jsonObjec.put("mPhoneNum",mAccessToken.getPhoneNum());
		
		String res = jsonObjec.toString();
		
		Log.i("QianFuGame", res);
		return res;
	}

	// 微博发起的刷新token接口，刷新结果在异步回调中
	public void RefreshToken(){
		// A refresh is attempted only when a refresh token is present.
		if(!TextUtils.isEmpty(mAccessToken.getRefreshToken()))
		{
			// On success the response replaces the in-memory token and is persisted; errors are
			// ignored and Unity is told nothing either way.
			AccessTokenKeeper.refreshToken("YOUR_WEIBO_APP_KEY",this,new RequestListener(){
				@Override
				public void onComplete(String response) {
					mAccessToken = Oauth2AccessToken.parseAccessToken(response);
					AccessTokenKeeper.writeAccessToken(QianFuGame.this, mAccessToken);
				}
				@Override
				public void onWeiboException( WeiboException e ){
				}
			});
		}
	}
	
	// 分享图片到微博
	public void ShareToWeibo(int WbShareSceneIn, String filepathIn ){
		
		Log.i("QianFuGame", "ShareToWeibo "+WbShareSceneIn+" "+filepathIn);
		// Any scene other than 10 returns with no share and no callback.
		if(WbShareScene == WbShareSceneIn)
		{
			
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			
			ImageObject imageObject = new ImageObject();
			// The bitmap is null if the file is missing or cannot be decoded.
			imageObject.setImageObject(GetBitMapFromPath(filepathIn));
			imageObject.setThumbImage(null);
			weiboMessage.imageObject = imageObject;

			shareHandler.shareMessage(weiboMessage, false);
		}
	}
	
	
	public Bitmap GetBitMapFromPath(String picPath)
	{
		Log.i("QianFuGame", "GetBitMapFromPath" + picPath);

		File picFile = new File(picPath);
		// Returns null for a missing file; BitmapFactory.decodeFile also returns null for a file
		// it cannot decode.
		if (!picFile.exists()) {
            Log.e(LOG_TAG, "picPath not exists "+picPath);
			return null;
		}

		Bitmap picBitmap = BitmapFactory.decodeFile(picPath);
		return picBitmap;
	}
	
	public boolean ShareToWeiboWithUrl(int WbShareSceneIn, String sharTitle, String shareMsg, String httpUrl, String filepathIn, String photopath){
		
		Log.i("QianFuGame", "ShareToWeiboWithUrl "+WbShareSceneIn+" "+sharTitle+" "+shareMsg+" "+httpUrl+" "
		+filepathIn);
		
		
		// Returns false only when the Weibo app is missing. Otherwise it returns true, even when a
		// scene mismatch means nothing was shared.
		if (!shareHandler.isWbAppInstalled()){
			Log.i("QianFuGame", "WbApp not Installed");
			return false;
		}
		
		if(WbShareScene == WbShareSceneIn)
		{
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			
			TextObject textObject = new TextObject();
			// Title, message and link are joined with single spaces: "A", "B", "C" gives "A B C".
			textObject.text = sharTitle+" "+shareMsg+" "+httpUrl;
			textObject.identify = Utility.generateGUID();
            weiboMessage.textObject = textObject;

            ImageObject imageObject = new ImageObject();
			// The image comes from photopath; filepathIn is used only in the log line above.
			imageObject.setImageObject(GetBitMapFromPath(photopath));
			imageObject.identify = Utility.generateGUID();
			weiboMessage.imageObject = imageObject;
            
			shareHandler.shareMessage(weiboMessage, true);
		}
		return true;
	}
	private WebpageObject getWebpageObj(String title, String context, String httpUrl, Bitmap bitmap) {
		WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = context;
        
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = httpUrl;
        mediaObject.defaultText = "微博分享  默认文案";
        return mediaObject;
    }

    /**
     * The three share callbacks are driven by doResultIntent in onActivityResult, and each
     * forwards its state id to Unity.
     */
    @Override
    public void onWbShareSuccess() {
        Log.i(LOG_TAG, "onWbShareSuccess");
        UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbShareSuccess ));
	}

    @Override
    public void onWbShareCancel() {
        Log.i(LOG_TAG, "onWbShareCancel");
        UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbShareCancel ));
	}

    @Override
    public void onWbShareFail() {
        Log.i(LOG_TAG, "onWbShareFail");
        UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbShareFail ));
	}

	/**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private class SelfWbAuthListener implements WbAuthListener {
        /**
         * Runs on the UI thread. The token replaces mAccessToken even when invalid, but only a
         * valid session is persisted and reported to Unity, so an invalid one produces no message.
         */
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
        	// 切换到UI线程处理授权结果
        	runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    if (mAccessToken.isSessionValid()) {
                    	Log.i("QianFuGame", "onSuccess");
                        // 保存 Token 到 SharedPreferences
                        AccessTokenKeeper.writeAccessToken(QianFuGame.this, mAccessToken);
                    	UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbLoginSucessState ));
                    }
                }
            });
        }

        @Override
        public void cancel() {
    		Log.i("QianFuGame", "cancel");
        	UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbLoginCancelState ));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
    		Log.i("QianFuGame", "onFailure" + errorMessage.getErrorCode() + errorMessage.getErrorMessage());
        	// The content field carries the error code and message as nested JSON built by
        	// GenErrorJson.
        	UnityPlayer.UnitySendMessage(UnityMsgObject, UnityWbFucName, GenWeiBoMsgJson(s_WbLoginFailState,
        			GenErrorJson(errorMessage.getErrorCode(), errorMessage.getErrorMessage())));
        }
    }
    
}
