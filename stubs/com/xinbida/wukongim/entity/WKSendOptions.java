// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.entity;

/** Options of one send. */
public class WKSendOptions {
    public String robotID;
}
