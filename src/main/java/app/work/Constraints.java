/*
 * Immutable set of four work conditions; the no-argument constructor turns each one off, meaning
 * no constraint. Being immutable, one instance can be shared, as WorkSpec's copy constructor does.
 */
package app.work;

public final class Constraints {
    private final boolean contentUriTriggers;
    private final boolean charging;
    private final boolean deviceIdle;
    private final boolean batteryNotLow;

    public Constraints() {
        this(false, false, false, false);
    }

    /**
     * Arguments follow field order: content-URI triggers, charging, device idle, battery not low.
     */
    public Constraints(boolean contentUriTriggers, boolean charging, boolean deviceIdle, boolean batteryNotLow) {
        this.contentUriTriggers = contentUriTriggers;
        this.charging = charging;
        this.deviceIdle = deviceIdle;
        this.batteryNotLow = batteryNotLow;
    }

    public boolean hasContentUriTriggers() {
        return contentUriTriggers;
    }

    public boolean requiresCharging() {
        return charging;
    }

    public boolean requiresDeviceIdle() {
        return deviceIdle;
    }

    public boolean requiresBatteryNotLow() {
        return batteryNotLow;
    }
}
