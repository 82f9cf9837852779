/*
 * Holds one update resource entry on top of NetBase: a download address, an MD5 code string, a
 * forced flag, a summary text, an isMaxVersion int and a local path. Accessors pass values through
 * unchanged, and toString prints only these six fields, not any inherited from NetBase.
 */
package com.raldaza.sdk.mode;

/**
 * 更新资源信息
 */
public class YwNetUpdate extends NetBase {
    private String downloadUrl;
    private String md5Code;
    /**
     * Primitive boolean, so it is false unless setMust(true) is called.
     */
    private boolean must;
    private String summray;
    /**
     * An int rather than a boolean; it defaults to 0 and this class gives no meaning to its
     * values.
     */
    private int isMaxVersion;
    private String localPath;

    @Override
    public String toString() {
        return "YwNetUpdate{" +
            "downloadUrl='" + downloadUrl + '\'' +
            ", md5Code='" + md5Code + '\'' +
            ", must=" + must +
            ", summray='" + summray + '\'' +
            ", isMaxVersion=" + isMaxVersion +
            ", localPath='" + localPath + '\'' +
            '}';
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public String getSummray() {
        return summray;
    }

    public void setSummray(String summray) {
        this.summray = summray;
    }

    public int getIsMaxVersion() {
        return isMaxVersion;
    }

    public void setIsMaxVersion(int isMaxVersion) {
        this.isMaxVersion = isMaxVersion;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
