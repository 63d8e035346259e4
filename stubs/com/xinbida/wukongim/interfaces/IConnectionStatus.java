// Stands in for the IM SDK, an outside library that no registry serves.
package com.xinbida.wukongim.interfaces;

public interface IConnectionStatus {
    void onStatus(int status, String reason);
}
