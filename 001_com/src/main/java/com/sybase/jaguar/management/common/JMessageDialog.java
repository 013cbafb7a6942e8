/*
 * Shows a modal message dialog with an optional type icon and a single OK button. The static show
 * builds it and focuses OK once the window opens. It then blocks until the dialog is dismissed and
 * returns OK_OPTION, or CLOSED_OPTION for any other way of closing.
 */
package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class JMessageDialog extends JBaseDialog implements ActionListener
{
public static final int CLOSED_OPTION	= 1;
public static final int OK_OPTION		= 2;

public static final int PLAIN_MESSAGE		= 1;
public static final int INFORMATION_MESSAGE	= 2;
public static final int WARNING_MESSAGE		= 3;
public static final int ERROR_MESSAGE		= 4;

private JButton _okButton;
/**
 * Changed only by the OK button, so Escape or closing the window leaves CLOSED_OPTION.
 */
private int		_selectedOption	= CLOSED_OPTION;

public static int show( Frame owner, String title, String message )
{
	return show( owner, title, message, PLAIN_MESSAGE );
}

/**
 *  Show a message dialog and waits for the user to acknowledge by pressing
 *  the OK button.
 */
public static int show( Frame owner, String title, String message, int type )
{
	final JMessageDialog dlg = new JMessageDialog( owner, title, message, type );
	// Focus waits for windowOpened, when the dialog is already visible.
	dlg.addWindowListener( new WindowAdapter() {
		public void windowOpened( WindowEvent e ) { dlg._okButton.requestFocus(); }
	} );

	// Modal, so this blocks until the dialog is disposed.
	dlg.show();

	return dlg.getSelectedOption();
}

private JMessageDialog( Frame owner, String title, String message, int type )
{
	super( owner, title, true );

	JTextComponent	messageLabel	= new JMultiLineLabel();
	messageLabel.setText( message );

	JPanel	buttonPanel	= new JPanel();
	buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
	_okButton	= new JButton( CommonResources.getString( "cmnOKButton", "OK" ) );

	// Make the ok button the default button:
	getRootPane().setDefaultButton( _okButton );
	_okButton.addActionListener( this );
	buttonPanel.add( _okButton );

	JPanel	panel	= (JPanel)getContentPane();
	panel.setLayout( new BorderLayout() );
	panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );
	// The message fills the center and takes spare room, while the button row sits south.
	panel.add( messageLabel, BorderLayout.CENTER );
	panel.add( buttonPanel, BorderLayout.SOUTH );

	// Add the icon to the dialog:
	Icon	icon	= getIconForType( type );
	// PLAIN_MESSAGE and unknown types give no icon, leaving the west region empty.
	if ( icon != null )
	{
		JLabel	iconLabel	= new JLabel( icon );
		iconLabel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
		panel.add( iconLabel, BorderLayout.WEST );
	}

	// pack sizes the dialog from the fixed preferred size below.
	pack();
}

/**
 *  Get the desired preferred size of the dialog.
 */
public Dimension getPreferredSize()
{
	// Always 360 by 120, regardless of message length or icon.
	return new Dimension( 360, 120 );
}

/**
 *  Get the option selected when the dialog was dismissed.
 */
public int getSelectedOption()
{
	return _selectedOption;
}

/**
 *  Implement the ActionListener interface.
 */
public void actionPerformed( ActionEvent e )
{
	// Any other source is ignored and leaves the dialog open.
	if ( e.getSource() == _okButton )
	{
		_selectedOption = OK_OPTION;
		dispose();
	}
}

/**
 *  Get the default icon for displaying information to the user.
 */
protected Icon getIconForType( int type )
{
	Icon	icon	= null;

	if ( type == INFORMATION_MESSAGE )
		icon = UIManager.getIcon( "OptionPane.informationIcon" );
	else if ( type == WARNING_MESSAGE )
		icon = UIManager.getIcon( "OptionPane.warningIcon" );
	else if ( type == ERROR_MESSAGE )
		icon = UIManager.getIcon( "OptionPane.errorIcon" );

	return icon;
}
}
