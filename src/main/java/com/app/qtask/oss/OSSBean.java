/*
 * One file of an OSS upload batch. The caller sets name, path and objectKey. OSSer fills url after
 * that file's upload succeeds.
 */
package com.app.qtask.oss;

/**
 * 一个上传到OSS的文件
 */
public class OSSBean {
    private String name;
    private String objectKey;
    private String path;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
