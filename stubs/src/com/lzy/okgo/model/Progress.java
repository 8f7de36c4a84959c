// Stand-in for OkGo's Progress (see com.lzy.okgo.OkGo): bytes so far, total, share done, bytes a second.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    public long speed;
}
