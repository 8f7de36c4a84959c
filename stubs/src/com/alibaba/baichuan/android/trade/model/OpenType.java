// Stand-in for the Taobao sign-in and trade SDK (Alibaichuan), a service that no registry serves.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
