/*
 * Stand-in for the device vendor's gas sensor service, which only the vendor's framework holds.
 * The device's framework serves it to getSystemService(AServiceManager.class); here
 * stubs/host/.../ShadowVendorContextImpl does that serving. Whoever drives it feeds the sensor's
 * readings with setGasData; it makes none up.
 */
package com.agold.server;

public class AServiceManager {
    public static final String SERVICE_NAME = "agold_service";

    private boolean mGasSensorOn;
    private String mGasData;

    /**
     * 1 switches the gas sensor on, 0 off; true when the sensor took the command.
     */
    public synchronized boolean StartGasSensor(int on) {
        mGasSensorOn = on == 1;
        return true;
    }

    /**
     * Answers with the sensor's comma-separated reading, or null while the sensor is off or has
     * nothing to report.
     */
    public void GetGasData(IADaemonCallback callback) {
        String data;
        synchronized (this) {
            data = mGasSensorOn ? mGasData : null;
        }
        callback.onResult(data);
    }

    public synchronized boolean isGasSensorOn() {
        return mGasSensorOn;
    }

    /**
     * The reading the sensor reports from now on, such as "0,0,1.2,4.5,412".
     */
    public synchronized void setGasData(String data) {
        mGasData = data;
    }
}
