// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
// Affiliate (taoke) parameters; the stand-in does not use them.
package com.alibaba.baichuan.trade.biz.core.taoke;

public class AlibcTaokeParams {
    public AlibcTaokeParams(String pid, String unionId, String subPid) {
    }

    public void setPid(String pid) {
    }

    public void setAdzoneid(String adzoneid) {
    }
}
