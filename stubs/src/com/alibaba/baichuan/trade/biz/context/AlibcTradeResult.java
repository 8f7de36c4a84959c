// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
