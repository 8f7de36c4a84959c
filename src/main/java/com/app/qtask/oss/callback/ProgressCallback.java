/*
 * Byte progress of one file. index counts from 1, so the third file reports 3.
 */
package com.app.qtask.oss.callback;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.app.qtask.oss.OSSBean;

public interface ProgressCallback {
    void callback(PutObjectRequest request, OSSBean ossBean, int index, long currentSize, long totalSize);
}
