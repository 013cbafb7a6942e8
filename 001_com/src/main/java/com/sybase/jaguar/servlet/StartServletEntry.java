package com.sybase.jaguar.servlet;

/**
 * A servlet on a context's start list, with its load-on-startup rank (0 when it has none).
 */
class StartServletEntry {
    String _name;
    int _priority;
    int _rev_number;

    StartServletEntry(String name, int priority, int rev) {
        _name = name;
        _priority = priority;
        _rev_number = rev;
    }
}
