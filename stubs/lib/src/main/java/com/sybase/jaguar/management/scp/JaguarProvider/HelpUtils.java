package com.sybase.jaguar.management.scp.JaguarProvider;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Stand-in for the help of the server manager that launches the deploy and export wizards (a
 * host program): no help content ships, so a topic is shown by its key.
 */
public class HelpUtils
{
    public static void showHelp(String key, Frame frame)
    {
        JOptionPane.showMessageDialog(frame, "Help topic: " + key, "Help", JOptionPane.INFORMATION_MESSAGE);
    }
}
