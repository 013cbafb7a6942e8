package com.sybase.jaguar.servlet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Finds the URL pattern that governs a context-relative path, by the servlet 2.2 mapping rules:
 * an exact pattern first, then the longest path prefix ("/x/*", which also matches "/x" itself),
 * then an extension ("*.x") of the last path segment, and last the default pattern "/".
 * Patterns are collected with setURLPattern and take effect with initialize.
 */
class URLPatternMatcher {
    private Vector _patterns = new Vector();
    private Hashtable _exact = new Hashtable();
    private Hashtable _prefix = new Hashtable();      // "/x/*" kept under "/x", "/*" under ""
    private Hashtable _extension = new Hashtable();   // "*.x" kept under "x"
    private boolean _default = false;

    void setURLPattern(String pattern) {
        if (!_patterns.contains(pattern))
            _patterns.addElement(pattern);
    }

    void initialize() {
        for (Enumeration e = _patterns.elements(); e.hasMoreElements(); ) {
            String pattern = (String) e.nextElement();
            if (pattern.equals("/"))
                _default = true;
            else if (pattern.startsWith("/") && pattern.endsWith("/*"))
                _prefix.put(pattern.substring(0, pattern.length() - 2), pattern);
            else if (pattern.startsWith("*."))
                _extension.put(pattern.substring(2), pattern);
            else
                _exact.put(pattern, pattern);
        }
    }

    /**
     * The pattern that matches path, or null when none does.
     */
    String findURLPatternMatch(String path) {
        String pattern = (String) _exact.get(path);
        if (pattern != null)
            return pattern;

        // Longest path prefix: cut the path back one segment at a time.
        String prefix = path;
        while (true) {
            pattern = (String) _prefix.get(prefix);
            if (pattern != null)
                return pattern;
            int slash = prefix.lastIndexOf('/');
            if (slash < 0)
                break;
            prefix = prefix.substring(0, slash);
        }

        String segment = path.substring(path.lastIndexOf('/') + 1);
        int dot = segment.lastIndexOf('.');
        if (dot >= 0) {
            pattern = (String) _extension.get(segment.substring(dot + 1));
            if (pattern != null)
                return pattern;
        }

        if (_default)
            return "/";
        return null;
    }

    String printPatterns() {
        StringBuffer sb = new StringBuffer();
        for (Enumeration e = _patterns.elements(); e.hasMoreElements(); )
            sb.append((String) e.nextElement()).append("\n");
        return sb.toString();
    }
}
