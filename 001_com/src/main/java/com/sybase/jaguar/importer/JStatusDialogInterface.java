package com.sybase.jaguar.importer;

/**
 * Where the importer and the packager report their progress: a status line, console messages
 * and a progress bar (0 to 100).
 */
public interface JStatusDialogInterface
{
    void setStatusMsg(String msg);

    void addConsoleMsg(String msg);

    void setProgressBarValue(int value);
}
