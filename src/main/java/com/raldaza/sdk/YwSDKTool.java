/*
 * Static helpers used across the SDK: reading text assets, showing a dialog, looking up resources,
 * converting money between fen and yuan, and validating pay info and channel config. They also
 * make random digits, compute MD5 digests of strings and files, run regex format checks, and
 * gather device and app parameters. Each validator returns the message of the first rule that
 * fails, or null, and callers such as ywPay treat null as success. getPublicParameterList combines
 * the asset reader, the config parser and device queries into one map. No method keeps state
 * between calls.
 */
package com.raldaza.sdk;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;

import com.raldaza.sdk.utils.ConfigUtil;
import com.raldaza.sdk.utils.EquipmentUtil;
import com.raldaza.sdk.utils.PmUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */

public class YwSDKTool {

    /*
       * 获取assets中的文件内容
       * @param context 上下文
       * @param fileName assets中的文件路径
       * return 文件内容
       */
    public static String getAssetsContent(Context context, String fileName) {
        String strResult = "";
        // Lines are joined without separators, so a pretty-printed JSON file becomes one line,
        // which still parses. Any failure, such as a missing asset, yields "".
        try (InputStreamReader iss = new InputStreamReader(context.getResources()
                .getAssets().open(fileName));
             BufferedReader br = new BufferedReader(iss)) {
            String line = "";
            while ((line = br.readLine()) != null) {
                strResult += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            strResult = "";
        }
        return strResult;
    }

    /**
     * 判断屏幕是否为竖屏
     *
     * @return
     */
    public static boolean isScreenOriatationPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 返回一个数组(strs)中是否包含一个字符串(str)
     *
     * @return
     */
    public static boolean arrayContainsStr(String[] strs, String str) {
        boolean result = false;
        // The loop compares each element to str with equals and stops at the first match. An empty
        // array returns false.
        if(strs.length > 0){
            for (String s: strs) {
                if (s.equals(str)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 提示弹出框
     *
     * @param tipText
     * @param mContext
     * @param confirm
     * @param cancel
     */
    public static void showTipDialog(String tipText, Context mContext,DialogInterface.OnClickListener confirm,DialogInterface.OnClickListener cancel){
        if(mContext == null){
            System.out.println("showTipDialog:  mContext is null");
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示");

            TextView mMsg = new TextView(mContext);
            mMsg.setText(tipText);
            mMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            mMsg.setTextSize(18);
            builder.setView(mMsg);

            // The dialog blocks the back key and outside touches, so it closes only through the
            // buttons. A button is added only when its listener is non-null.
            builder.setCancelable(false);
            if(confirm != null){
                builder.setPositiveButton("确定",confirm);
            }
            if(cancel != null){
                builder.setNegativeButton("取消",cancel);
            }
            Dialog tipDialog = builder.create();
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
        }
    }

    /**
     * 获取一个资源的id
     *
     * @param name
     * @param type
     * @return
     */
    public static int getResourceId(String name, String type) {
        String packageName = YwSDK.getSingle().getAppContext().getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return YwSDK.getSingle().getAppContext().getResources().getIdentifier(name, type, packageName);
    }

    /**
     * 分转元
     *
     * @param fen
     * @return
     */
    public static String fenToYuan(int fen) {
        DecimalFormat df = new DecimalFormat("0.00");
        // The int is divided as a double and formatted to two decimals, so 1234 gives "12.34" and
        // 5 gives "0.05".
        String yuan = df.format(fen / 100.0);
        return yuan;
    }

    /**
     * 元转分
     *
     * @param yuan
     * @return
     */
    public static String yuanToFen(double yuan) {
        // Decimal, so 0.29 gives 29; a third decimal is cut off, e.g. 12.345 gives 1234.
        int fen = new BigDecimal(String.valueOf(yuan)).movePointRight(2).intValue();
        return "" + fen;
    }

    /**
     * 参数判空
     * @param str
     * @return
     */
    public static boolean strNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * 支付信息检查
     */
    public static String checkPayInfo(YwSDKPayInfo payInfo) {
        // The order of the rules decides which message is returned. A price of 0 is reported even
        // when goodsCode is also empty.
        String check = null;
        if (payInfo == null) {
            check = "payinfo is null";
        } else if (payInfo.getPrice() <= 0) {
            check = "price min 1";
        } else if (strNullOrEmpty(payInfo.getGoodsCode())) {
            check = "goodsCode is not empty";
        } else if (strNullOrEmpty("" + payInfo.getGoodsCount())) {
            check = "goodsCount is not empty";
        } else if (strNullOrEmpty(payInfo.getGoodsName())) {
            check = "goodsName is not empty";
        } else if (strNullOrEmpty(payInfo.getGoodsSummary())) {
            check = "goodsSummary is not empty";
        } else if(strNullOrEmpty(payInfo.getNotifyUrl())){
            check = "NotifyUrl is not empty";
        }else if(strNullOrEmpty(payInfo.getTradeNo())){
            check = "tradeNo is not empty";
        }
        return check;
    }

    /**
     * 检查渠道接入SDK配置文件
     *
     * @param config
     * @return
     */
    public static String checkSDKConfig(HashMap<String, String> config) {
        // Every listed key must be present and non-empty. The first one that is missing names the
        // error, and null means the config is usable.
        String check = null;
        if (config == null) {
            check = "config file is null";
        } else if (strNullOrEmpty(config.get("clazz"))) {
            check = "config file clazz is null";
        } else if (strNullOrEmpty(config.get("channelName"))) {
            check = "config file channelName is damage";
        } else if (strNullOrEmpty(config.get("userPath"))) {
            check = "config file userPath is damage";
        } else if (strNullOrEmpty(config.get("pushPath"))) {
            check = "config file pushPath is damage";
        } else if (strNullOrEmpty(config.get("payPath"))) {
            check = "config file payPath is damage";
        } else if (strNullOrEmpty(config.get("payName"))) {
            check = "config file PAY_NAME is damage";
        } else if (strNullOrEmpty(config.get("ywWebExchange"))) {
            check = "config file ywWebExchange is damage";
        }else if (strNullOrEmpty(config.get("heartBeatPath"))) {
            check = "config file HEART_BEAT_PATH is damage";
        }
        return check;
    }

    public static String get8Number() {
        String str = "";
        Random rand = new Random();
        // Each pass appends one digit from 0 to 9, so the result is always eight characters and
        // may begin with zeros.
        for (int i = 0; i < 8; i++) {
            str+=rand.nextInt(10);
        }
        return str;
    }

    public static String md5Encrypt(String strIn) {
        String strOut = null;
        if (strIn == null) {
            return null;
        }
        try {
            // A null input returns null. A digest error returns "", and otherwise the result is 32
            // lowercase hex characters.
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(strIn.getBytes("UTF8"));
            byte s[] = m.digest();
            strOut = "";
            for (int i = 0; i < s.length; i++) {
                // 每个字节转为两位十六进制
                strOut += Integer.toHexString((0x000000FF & s[i]) | 0xFFFFFF00)
                        .substring(6);
            }
        } catch (Exception error) {
            error.printStackTrace();
            strOut = "";
        }
        return strOut;
    }

    /** 获取指定文件的md5值 **/
    public static String getFileMd5(String filePath) {
        BigInteger bigInt = null;
        try {
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            MessageDigest md = MessageDigest.getInstance("MD5");
            File f = new File(filePath);
            // The file is read in 8192-byte blocks, and each block feeds the digest only up to the
            // byte count that read returned.
            FileInputStream fis = new FileInputStream(f);
            int len = -1;
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            fis.close();
            byte[] hash = md.digest();
            bigInt = new BigInteger(1, hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // %032x pads the unsigned value to 32 hex digits, so a hash with leading zero bytes keeps
        // its full width.
        return String.format("%032x", bigInt);
    }

    /**
     * 判断是否为合法手机号
     * @param str
     * @return true合法，false非法
     */
    public static boolean isPhoneLegal(String str){
        // The pattern needs a whole 11-digit number: one of the listed three-digit prefixes
        // followed by eight digits. For example, 13812345678 passes and 16012345678 fails.
        String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";

        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断是否为单个非数字、非字母的字符
     * @param str
     * @return true为单个非数字字母字符，否则false
     */
    public static boolean isNumberOrText(String str){
        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // matches() needs the whole string to fit the class, so only a single character that is
        // neither a letter nor a digit returns true. "#" passes, and "##" and "a" fail.
        return m.matches();
    }

    //判断是否为身份证
    public static boolean isIdCardNum(String IDStr){
        // Either 15 digits, or 17 digits followed by a digit or X or x. Only the format is
        // checked.
        String regex = "^\\d{15}$|^\\d{17}[0-9Xx]$";

        if (IDStr.matches(regex)==false) {
            System.out.println("Format Error!");
            return false;
        }
        return true;
    }

    /**
     * 获取公参列表
     * @return
     */
    public static HashMap<String,String> getPublicParameterList(){
        // The config is read again from the asset on every call. channelName is added only when
        // the parse yields a map.
        HashMap<String,String> config = ConfigUtil.jsonToMap(getAssetsContent(YwSDK.getSingle().getAppContext(), "yw_config.json"));
        HashMap<String,String> publicList = new HashMap<>();
        //版本码
        publicList.put("versionCode",""+PmUtil.getVersionCode(YwSDK.getSingle().getAppContext()));
        //版本名
        publicList.put("versionName",PmUtil.getVersionName(YwSDK.getSingle().getAppContext()));
        //sdk版本
        publicList.put("sdkVersion",YwSDK.sdkVersion+"");
        //MAC设备码
        publicList.put("deviceCode", EquipmentUtil.getMacAddress(YwSDK.getSingle().getAppContext()));
        //渠道
        if(config != null){
            publicList.put("channelName",config.get("channelName"));
        }
        //包名
        publicList.put("packageName",YwSDK.getSingle().getAppContext().getPackageName());
        //安卓系统版本
        publicList.put("androidRelease",android.os.Build.VERSION.RELEASE);
        //安卓系统SDK版本
        publicList.put("androidSdkVersion",""+android.os.Build.VERSION.SDK_INT);
        //安卓系统host
        publicList.put("androidHost",android.os.Build.HOST);
        //安卓系统id
        publicList.put("androidId",android.os.Build.ID);
        //生产厂家
        publicList.put("manufacturer",android.os.Build.MANUFACTURER);
        //硬件名
        publicList.put("deviceName",EquipmentUtil.getSystemDevice());
        //包括设备的工业设计名称/型号
        publicList.put("deviceModel",EquipmentUtil.getSystemModel());
        //主板
        publicList.put("deviceBoand",EquipmentUtil.getDeviceBoand());
        //OS 显示的构建 ID
        publicList.put("deviceDisplay",android.os.Build.DISPLAY);
        //硬件
        publicList.put("hardware",android.os.Build.HARDWARE);
        //IMEI值
        publicList.put("iMEI",EquipmentUtil.getIMEI(YwSDK.getSingle().getAppContext()));
        //机身内存-总(单位M)
        publicList.put("romTotal",""+byteToM(EquipmentUtil.getTotalInternalMemorySize()));
        //机身内存-剩余(单位M)
        publicList.put("romAvailable",""+byteToM(EquipmentUtil.getAvailableInternalMemorySize()));
        //sd卡内存-总(单位M)
        publicList.put("sdCardTotal",""+byteToM(EquipmentUtil.getTotalSDCardMemorySize()));
        //sd卡内存-剩余(单位M)
        publicList.put("sdCardAvailable",""+byteToM(EquipmentUtil.getAvailableSDCardMemorySize()));
        //CPU ABI
        publicList.put("cpuABI",android.os.Build.CPU_ABI);
        //设备宽(分辨率)
        publicList.put("deviceWidth",""+EquipmentUtil.getDevicesWidth(YwSDK.getSingle().getAppContext()));
        //设备高(分辨率)
        publicList.put("deviceHeight",""+EquipmentUtil.getDevicesHeight(YwSDK.getSingle().getAppContext()));
        ActivityManager.MemoryInfo ramInfo = EquipmentUtil.getRAMInfo(YwSDK.getSingle().getAppContext());
        // The two RAM entries are left out entirely when getRAMInfo returns null.
        if(ramInfo != null){
            //ram内存-总(单位M)
            publicList.put("ramTotal",""+byteToM(ramInfo.totalMem));
            //ram内存-剩余(单位M)
            publicList.put("ramAvailable",""+byteToM(ramInfo.availMem));
        }
        return publicList;
    }

    /**
     * 字节转M
     * @param bytes
     * @return
     */
    public static long byteToM(long bytes){
        // Integer division truncates, so 1,572,864 bytes gives 1 and anything under 1,048,576
        // gives 0.
        return bytes/1024/1024;
    }

    public static String encode(String files) {
        // The input is returned unchanged if encoding throws. Otherwise it is form-encoded as
        // UTF-8, so a space becomes "+".
        String enfile = files;
        try {
            enfile = URLEncoder.encode(files, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enfile;
    }

}
