package com.brarenor.hydeparkcorner.internet_speed_test;

/**
 * Receives measured speeds; SpeedTest calls only uploadSpeed, passing bits per second.
 */
public interface SpeedTestReport {
    public void uploadSpeed(float uploadSpeed);
    public void downloadSpeed(int downloadSpeed);
}
