/*
 * The classes that getAPNType codes 1, 2, 3 and 0 map to, in this order.
 */
package com.app.qtask.utils;

public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_NO
}
