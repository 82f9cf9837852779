/*
 * Wraps the Android clipboard. copyTextToClipboard writes plain text and caches the manager in a
 * static field shared by all instances. getTextFromClipboard reads through that cached manager, so
 * it only sees content after some instance has copied.
 */
package com.tencent.tig;

import android.content.ClipData;
import android.content.ClipData.Item;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

/***
 * 剪切板工具类
 */
public class ClipboardTools {
	// 系统剪切板
	public static ClipboardManager clipboard = null;

	/***
	 * 复制字符串到剪切板
	 * 
	 * @param context
	 * @param text
	 */
	public void copyTextToClipboard(Context context, String text)
			throws Exception {
		Log.i("ClipboardTools", text);
		clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData textCd = ClipData.newPlainText("data", text);
		clipboard.setPrimaryClip(textCd);
	}

	/***
	 * 从剪切板获取String
	 */
	public String getTextFromClipboard() {
		// The literal string "null", not a null reference, is returned when no copy has cached the
		// manager or the primary clip is not plain text.
		String ret = "null";
		if (clipboard != null && clipboard.hasPrimaryClip()) {
			ClipDescription curDesc = clipboard.getPrimaryClipDescription();
			if (curDesc.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData data = clipboard.getPrimaryClip();
				Item item = data.getItemAt(0);
				ret = item.getText().toString();
			}
		}
		return ret;
	}
}
