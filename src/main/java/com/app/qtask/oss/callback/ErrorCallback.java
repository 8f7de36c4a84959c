/*
 * Receives the failed file and every later one, plus the SDK's client and service exceptions as
 * given; either may be null.
 */
package com.app.qtask.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.app.qtask.oss.OSSBean;

import java.util.List;

public interface ErrorCallback {
    void callback(List<OSSBean> failureArray, ClientException clientError, ServiceException serviceError);
}
