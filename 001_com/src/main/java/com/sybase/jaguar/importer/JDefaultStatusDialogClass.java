package com.sybase.jaguar.importer;

/**
 * The status dialog of a run without a window: status lines and console messages go to
 * standard output when it is made for the console, nowhere otherwise. The progress bar is not
 * shown.
 */
public class JDefaultStatusDialogClass implements JStatusDialogInterface
{
    private boolean _console;

    public JDefaultStatusDialogClass(boolean console)
    {
        _console = console;
    }

    public void setStatusMsg(String msg)
    {
        if (_console)
            System.out.println(msg);
    }

    public void addConsoleMsg(String msg)
    {
        if (_console)
            System.out.println(msg);
    }

    public void setProgressBarValue(int value)
    {
    }
}
