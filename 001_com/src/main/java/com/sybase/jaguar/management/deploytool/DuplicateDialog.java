/*
 * Shows a dialog that asks how to handle a name clash on deploy: overwrite the existing object, or
 * deploy under another name typed into a field. The constructor lays out a message, two grouped
 * radio buttons and the name field in a grid, with OK and Cancel below and an icon at the left,
 * then applies the last overwrite choice. actionPerformed keeps the field enabled only while the
 * alternate-name button is on, checks the typed name on OK, and records one of the option
 * constants before disposing. Callers show the dialog, then read getSelectedOption and, for
 * ALTERNATE_NAME_OPTION, getAlternateName.
 */
package com.sybase.jaguar.management.deploytool;

import com.sybase.jaguar.management.common.JBaseDialog;
import com.sybase.jaguar.management.common.JMessageDialog;
import com.sybase.jaguar.management.common.JMultiLineLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog used to prompt the user regarding what to do when deploying a
 * J2EE object that already exists with the same name in the repository
 */
public class DuplicateDialog extends JBaseDialog implements ActionListener
{
    /**
     * Result codes read through getSelectedOption; CLOSED_OPTION is the starting value and stays
     * if the dialog goes away without OK or Cancel.
     */
    public static final int CLOSED_OPTION         = 1;
    public static final int OVERWRITE_OPTION      = 2;
    public static final int ALTERNATE_NAME_OPTION = 3;
    public static final int CANCEL_OPTION         = 4;

    private ButtonGroup   _buttonGroup;
    private JRadioButton  _overwriteButton;
    private JRadioButton  _alternateNameButton;
    private JLabel        _alternateNameLabel;
    private JTextField    _alternateNameField;
    private JButton       _okButton;
    private JButton       _cancelButton;
    /**
     * Set only by a validated OK or by Cancel, each just before dispose, so any other way out
     * leaves CLOSED_OPTION.
     */
    private int           _selectedOption = CLOSED_OPTION;
    private String        _originalName;
    /**
     * Static, so the radio choice made in one dialog becomes the preselected choice of the next
     * one in the same run; it starts as overwrite.
     */
    private static boolean _overwrite      = true;

    /**
     * Constructor
     *
     * @param frame Parent frame for this dialog
     * @param title Dialog title
     * @param message Message to display to user
     * @param overwriteLabel Label for "overwrite existing object" radio button
     * @param alternateLabel Label for "use alternate name" radio button
     * @param alternateNameText Initial text for alternate name field
     * @param originalName Original name of object being deployed
     */
    public DuplicateDialog(Frame frame,
                           String title, String message,
                           String overwriteLabel, String alternateLabel,
                           String alternateNameText, String originalName)
    {
        super(frame, title, true);

        //
        // Remember the original name of the object being deployed
        //
        _originalName = originalName;

        //
        // Build the center of the dialog
        //
        JPanel center        = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        center.setLayout(layout);
        GridBagConstraints c = new GridBagConstraints();

        JMultiLineLabel label = new JMultiLineLabel();
        label.setText(message);
        // The message spans the whole row and stretches both ways; later components reuse c, so
        // each field set here carries on until it is reassigned.
        c.weightx   = 1.0;
        c.fill      = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets    = new Insets(8, 8, 0, 8);
        layout.setConstraints(label, c);
        center.add(label);

        _buttonGroup          = new ButtonGroup();
        _overwriteButton      = new JRadioButton(overwriteLabel);
        _overwriteButton.addActionListener(this);
        _alternateNameButton  = new JRadioButton(alternateLabel);
        _alternateNameButton.addActionListener(this);

        // Grouping makes the two radio buttons exclusive; setOverwrite also sets both explicitly
        // so the label and field state match whichever is on.
        _buttonGroup.add(_overwriteButton);
        _buttonGroup.add(_alternateNameButton);

        //
        // Add the overwrite radio button
        //
        c.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(_overwriteButton, c);
        center.add(_overwriteButton);

        //
        // Add the "use alternate name" radio button
        //
        layout.setConstraints(_alternateNameButton, c);
        center.add(_alternateNameButton);

        //
        // Add the "Alternate Name:" label
        //
        _alternateNameLabel = new JLabel(
            DTResources.getString("dtAlternateNameLabel", "Alternate Name:"));
        // Column 0 with width 1 puts the label on its own row beside the field; the 24-pixel left
        // inset indents it under the radio buttons, and NONE with weight 0 keeps it at natural
        // size.
        c.gridx     = 0;
        c.gridwidth = 1;
        c.weightx   = 0;
        c.fill      = GridBagConstraints.NONE;
        c.insets    = new Insets(8, 24, 8, 4);
        layout.setConstraints(_alternateNameLabel, c);
        center.add(_alternateNameLabel);

        //
        // Add the "Alternate Name" text field
        //
        _alternateNameField = new JTextField();
        _alternateNameField.setText(alternateNameText);
        // The field takes the rest of that row and all extra width; the 64-pixel right inset keeps
        // it short of the dialog edge.
        c.gridx     = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx   = 1.0;
        c.fill      = GridBagConstraints.HORIZONTAL;
        c.insets    = new Insets(8, 8, 8, 64);
        layout.setConstraints(_alternateNameField, c);
        center.add(_alternateNameField);

        //
        // Build the south part of the dialog
        //
        JPanel south = new JPanel();
        south.setLayout(new FlowLayout(FlowLayout.CENTER));

        //
        // Add the OK button
        //
        _okButton = new JButton(DTResources.getString("dtOkButton", "OK"));
        // Pressing Enter triggers OK, which runs the same validation as a click.
        getRootPane().setDefaultButton(_okButton);

        //
        // Add the cancel button
        //
        _cancelButton =
            new JButton(DTResources.getString("dtCancelButton", "Cancel"));
        _okButton.addActionListener(this);
        _cancelButton.addActionListener(this);

        south.add(_okButton);
        south.add(_cancelButton);

        JPanel content = (JPanel) getContentPane();
        content.setLayout(new BorderLayout());
        content.setBorder
            (BorderFactory.createEmptyBorder(10, 10, 0, 10));
        content.add(center, BorderLayout.CENTER);
        content.add(south, BorderLayout.SOUTH);

        //
        // Add the icon
        //
        JLabel icon = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
        icon.setBorder
            (BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(icon, BorderLayout.WEST);

        // pack sizes the window from getPreferredSize, which is fixed at 420 by 240 below, not
        // from the components.
        pack();

        // Must run after every component exists, since setOverwrite touches the label and field;
        // with _overwrite false it also moves focus into the name field.
        setOverwrite(_overwrite);

    }

    /**
     * Handle the button actions
     */
    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();

        if (source == _okButton)
        {
            // The dialog closes only for a valid choice; an invalid alternate name shows a message
            // and leaves the dialog open for another try.
            if (_overwriteButton.isSelected())
            {
                _selectedOption = OVERWRITE_OPTION;
                dispose();
            }
            else if (_alternateNameButton.isSelected())
            {
                // Checks use the trimmed text: "  " counts as empty, and " app " equals an
                // original name of "app" and is rejected.
                String alt = _alternateNameField.getText().trim();

                if (alt.length() == 0)
                {
                    JMessageDialog.show
                        (_frame, 
                         DTResources.getString("dtNoNameSpecifiedTitle",
                                               "No Name Specified"),
                         DTResources.getString("dtNoNameSpecifiedMsg",
                                               "Please enter an alternate name."),
                         3);
                    _alternateNameField.requestFocus();
                }
                else if (alt.equals(_originalName))
                {
                    JMessageDialog.show
                        (_frame, 
                         DTResources.getString("dtInvalidNameTitle",
                                               "Invalid Name"),
                         DTResources.getString("dtSameNameMsg",
                                               "The name you specified is the same as the original name.  Please enter a different name."),
                         3);
                    // Selecting the rejected text lets the user type straight over it.
                    _alternateNameField.selectAll();
                    _alternateNameField.requestFocus();
                }
                else
                {
                    _selectedOption = ALTERNATE_NAME_OPTION;
                    dispose();
                }
            }
        }
        else if (source == _cancelButton)
        {
            _selectedOption = CANCEL_OPTION;
            dispose();
        }
        else if (source == _overwriteButton)
        {
            // Radio buttons fire an action when clicked, so these branches keep the field's
            // enabled state and the static choice in step with the selection.
            setOverwrite(_overwriteButton.isSelected());
        }
        else if (source == _alternateNameButton)
        {
            setOverwrite(!_alternateNameButton.isSelected());
        }
    }

    /**
     * Returns the alternate name chosen by the user
     *
     * @return Alternate name
     */
    public String getAlternateName()
    {
        // Returns the field text as typed; actionPerformed checked only its trimmed form, so any
        // surrounding spaces reach the caller.
        return _alternateNameField.getText();
    }

    /**
     * Returns the preferred size of this dialog
     */
    public Dimension getPreferredSize() 
    {
        return new Dimension(420, 240);
    }

    /** 
     * Gets the user's selected option
     *
     * @return The user's option
     */
    public int getSelectedOption()
    {
        return _selectedOption;
    }

    /**
     * Sets the overwrite option.
     */
    private void setOverwrite(boolean b)
    {
        // true disables the name label and field; false enables them and focuses the field. Either
        // way the value is stored in the static _overwrite for the next dialog.
        if (b)
        {
            _overwriteButton.setSelected(true);
            _alternateNameButton.setSelected(false);
            _alternateNameLabel.setEnabled(false);
            _alternateNameField.setEnabled(false);
        }
        else
        {
            _overwriteButton.setSelected(false);
            _alternateNameButton.setSelected(true);
            _alternateNameLabel.setEnabled(true);
            _alternateNameField.setEnabled(true);
            _alternateNameField.requestFocus();
        }

        _overwrite = b;
    }
}
