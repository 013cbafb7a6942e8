package com.sybase.jaguar.servlet;

/**
 * A language of an Accept-Language header with its quality factor.
 */
class LocaleEntry {
    String name;
    double qualityFactor;

    LocaleEntry(String name, double qualityFactor) {
        this.name = name;
        this.qualityFactor = qualityFactor;
    }
}
