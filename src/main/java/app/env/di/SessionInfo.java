/*
 * Immutable holder for one session record: key, value and label strings, plus start and end times
 * boxed as Long so either may be null.
 */
package app.env.di;

public final class SessionInfo {
    public final String key;

    public final String value;
    public final String label;
    public final Long startTime;
    public final Long endTime;

    public SessionInfo(String key, String value, String label, Long startTime, Long endTime, String provider) {
        this.key = key;
        this.label = label;

        this.value = value;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
