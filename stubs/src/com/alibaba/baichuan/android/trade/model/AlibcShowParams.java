// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
// How an item page opens; the stand-in always opens it as H5 in the browser.
package com.alibaba.baichuan.android.trade.model;

import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;

public class AlibcShowParams {
    public void setOpenType(OpenType openType) {
    }

    public void setClientType(String clientType) {
    }

    public void setBackUrl(String backUrl) {
    }

    public void setNativeOpenFailedMode(AlibcFailModeType failModeType) {
    }
}
