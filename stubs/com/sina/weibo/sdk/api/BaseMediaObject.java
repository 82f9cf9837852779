package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK's shared-object base (Weibo sign-in and share, not served by a
 * registry): an id and a thumbnail.
 */
public class BaseMediaObject {
    public String identify;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
