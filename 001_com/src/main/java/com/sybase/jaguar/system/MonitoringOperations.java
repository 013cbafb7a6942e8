package com.sybase.jaguar.system;

/** Define the interface to the Jaguar::Monitoring object.
 *
 * @interface Jaguar::Monitoring
 *
 */
public interface MonitoringOperations {
    /**
     * The runtime counters of the monitor group (e.g. "Packages") for the entity of the given
     * type and name ("-" for all), one row per counter: the names of the subgroups between the
     * group and the counter (none for the group's own counters), then the counter's name and its
     * current value. recursive is passed on as the caller gives it.
     */
    public String[][] getCounters(String group, String type, String name, boolean recursive);
}
