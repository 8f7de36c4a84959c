/*
 * Receives the caller's own list, with each bean now holding its url.
 */
package com.app.qtask.oss.callback;

import com.app.qtask.oss.OSSBean;

import java.util.List;

public interface CompletedCallback {
    void callback(List<OSSBean> completedArray);
}
