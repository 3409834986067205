/*
 * Stand-in for the device vendor's gas sensor service callback, which only the vendor's framework
 * holds. The service answers a GetGasData call through onResult.
 */
package com.agold.server;

public interface IADaemonCallback {

    void onResult(String result);

    abstract class Stub implements IADaemonCallback {
    }
}
