/*
 * Bean for the version check response, filled by a JSON mapper through its getters and setters. It
 * holds a top-level code and a data object with the latest version code, the package url, and
 * whether the update is forced.
 */
package com.app.qtask.model;

/**
 * 版本检测接口返回
 */
public class VersionUpdateData {
    private int code;
    /**
     * Stays null when the response carries no data object.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int versionCode;
        private String downloadUrl;
        private boolean isForceUpdate;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public boolean isIsForceUpdate() {
            return isForceUpdate;
        }

        public void setIsForceUpdate(boolean isForceUpdate) {
            this.isForceUpdate = isForceUpdate;
        }
    }
}
