/*
 * Shows a modal dialog with a message, an icon chosen by message type, an OK button and a checkbox
 * that reveals the exception's stack trace in a scrolling text area. The static show methods build
 * the dialog, focus OK once the window opens, block until it closes, and return the option that
 * ended it. The details choice lives in a static flag, so the next dialog opens with the same
 * setting. Toggling it re-packs the dialog between two fixed sizes and recenters it.
 */
package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class ExceptionDialog extends JBaseDialog implements ActionListener
{
/**
 * Returned when the dialog is dismissed any way other than OK, since the selected option starts
 * with this value.
 */
public static final int			CLOSED_OPTION	= 1;
public static final int			OK_OPTION	= 2;

/**
 * The type only chooses the icon; PLAIN_MESSAGE and any unknown value show none.
 */
public static final int			PLAIN_MESSAGE		= 1;
public static final int			INFORMATION_MESSAGE	= 2;
public static final int			WARNING_MESSAGE		= 3;
public static final int			ERROR_MESSAGE		= 4;

private JCheckBox				_detailsBox		= new JCheckBox( CommonResources.getString( "cmnShowDetails", "Show Details" ), false );
private JTextArea				_detailsArea		= new JTextArea( 10, LayoutUtils.adjustFieldWidth( 60 ) );
private JScrollPane				_scrollPane;
private JButton					_okButton;
/**
 * Static, so the details state chosen in one dialog carries over to later ExceptionDialogs.
 */
private static boolean				_showDetails		= false;

/**
 * Only the OK button changes this, so closing the window or pressing Escape reports CLOSED_OPTION.
 */
private int					_selectedOption		= CLOSED_OPTION;

/**
 * Passes PLAIN_MESSAGE, so this form shows no icon.
 */
public static int show( Frame owner, String title, String message, Exception exc )
{
	return show( owner, title, message, PLAIN_MESSAGE, exc );
}

/**
 *  Show a message dialog and waits for the user to acknowledge by pressing
 *  the OK button.
 */
public static int show( Frame owner, String title, String message, int type, Exception exc )
{
	final ExceptionDialog dlg = new ExceptionDialog( owner, title, message, type, exc );
	// Focus is requested in windowOpened, once the window is showing, rather than while it is
	// still being built.
	dlg.addWindowListener( new WindowAdapter() {
		public void windowOpened( WindowEvent e ) { dlg._okButton.requestFocus(); }
	} );

	// The dialog is modal, so show blocks until it is disposed, and the option read next is the
	// final one.
	dlg.show();

	return dlg.getSelectedOption();
}

private ExceptionDialog( Frame owner, String title, String message, int type, Exception exc )
{
	super( owner, title, true );

	JPanel panel = (JPanel)getContentPane();

	panel.setLayout( new BorderLayout() );
	panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 0, 10 ) );

	// Only information, warning and error types yield an icon, which goes west of the message and
	// details.
	Icon	icon	= getIconForType( type );
	if ( icon != null )
	{
		JLabel	iconLabel	= new JLabel( icon );
		iconLabel.setBorder( BorderFactory.createEmptyBorder( 8, 0, 8, 8 ) );
		panel.add( iconLabel, BorderLayout.WEST );
	}

	JPanel	detailPanel	= new JPanel();
	GridBagLayout		layout	= new GridBagLayout();
	GridBagConstraints	constraints	= new GridBagConstraints();
	detailPanel.setLayout( layout );

	// The grid bag stacks the message, checkbox and scroll pane in one column by reusing one
	// constraints object; REMAINDER ends each row after its single component.
	JTextComponent		messageLabel	= new JMultiLineLabel();
	messageLabel.setText( message );

	constraints.gridx	= 0;
	constraints.gridwidth	= GridBagConstraints.REMAINDER;
	constraints.anchor	= GridBagConstraints.CENTER;
	constraints.insets	= new Insets( 0, 0, 0, 0 );
	constraints.fill	= GridBagConstraints.BOTH;
	constraints.weightx	= 1;
	// Zero vertical weight keeps the message from taking extra height, which goes to the details
	// area.
	constraints.weighty	= 0;
	layout.setConstraints( messageLabel, constraints );
	detailPanel.add( messageLabel );

	// The initial state comes from the static flag, so the checkbox and the pane's visibility
	// match the last choice.
	_detailsBox.setSelected( _showDetails );
	_detailsBox.setFont( new Font( "System", Font.PLAIN, 10 ) );
	_detailsBox.addActionListener( this );
	constraints.insets	= new Insets( 8, 0, 4, 0 );
	constraints.anchor	= GridBagConstraints.WEST;
	constraints.fill	= GridBagConstraints.HORIZONTAL;
	layout.setConstraints( _detailsBox, constraints );
	detailPanel.add( _detailsBox );

	_detailsArea.setEditable( false );
	_detailsArea.setBackground( UIManager.getColor( "Panel.background" ) );
	_detailsArea.setFont( new Font( "System", Font.PLAIN, 12 ) );
	StringWriter		stringWriter	= new StringWriter();
	PrintWriter		writer		= new PrintWriter( stringWriter );
	// The stack trace is printed into a string so it can be shown as text; exc is required, since
	// its trace is taken here.
	exc.printStackTrace( writer );
	_detailsArea.setText( stringWriter.toString() );

	// Leave the components in the same column but change their fill and
	// weight:
	constraints.gridx	= 0;
	constraints.insets	= new Insets( 4, 0, 4, 0 );
	constraints.fill	= GridBagConstraints.BOTH;
	constraints.weightx	= 1;
	constraints.weighty	= 1;

	// The detail area is the last visible component.
	_scrollPane	= new JScrollPane( _detailsArea );
	// Hidden while details are off; setShowDetails toggles this and re-packs.
	_scrollPane.setVisible( _detailsBox.isSelected() );
	layout.setConstraints( _scrollPane, constraints );
	detailPanel.add( _scrollPane );

	panel.add( detailPanel, BorderLayout.CENTER );

	// Add the OK button:
	JPanel	buttonPanel	= new JPanel();
	buttonPanel.setLayout( new FlowLayout( FlowLayout.CENTER ) );
	_okButton	= new JButton( CommonResources.getString( "cmnOKButton", "OK" ) );
	// Enter activates OK as the default button.
	getRootPane().setDefaultButton( _okButton );
	_okButton.addActionListener( this );
	buttonPanel.add( _okButton );
	panel.add( buttonPanel, BorderLayout.SOUTH );

	// pack takes the size from the getPreferredSize override below, which depends on the checkbox
	// state, not on the content.
	pack();
}

/**
 *  Get the desired preferred size of the dialog.
 */
public Dimension getPreferredSize()
{
	Dimension dim	= null;

	// Two fixed sizes are used: 500 by 300 with details and 400 by 160 without, so toggling
	// details switches between them whatever the message length.
	if ( _detailsBox.isSelected() )
		dim = new Dimension( 500, 300 );
	else
		dim = new Dimension( 400, 160 );

	return dim;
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
	Object	source	= e.getSource();

	// OK records OK_OPTION before disposing so show can return it; the checkbox only toggles
	// details and leaves the dialog open.
	if ( source == _okButton )
	{
		_selectedOption = OK_OPTION;
		dispose();
	}
	else if ( source == _detailsBox )
		setShowDetails( _detailsBox.isSelected() );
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

/**
 *  Check if the details are visible.
 */
public boolean getShowDetails()
{
	return _detailsBox.isSelected();
}

/**
 *  Show the details immediately.
 */
public void setShowDetails( boolean visible )
{
	// Updates the shared flag, the checkbox and the pane together so they stay in step, then packs
	// to the new fixed size.
	_showDetails = visible;
	_detailsBox.setSelected( visible );
	_scrollPane.setVisible( visible );

	pack();
	// Recentering happens only when visible; before the first show, JBaseDialog.show centers the
	// dialog itself.
	if ( isVisible() )
	{
		center( getParent() );
		getToolkit().sync();
	}
}

/**
 * Demo entry point: shows a warning, an error and a plain dialog in turn, each blocking until
 * dismissed, then exits.
 */
public static void main( String arg[] )
{
	JFrame	p	= new JFrame();
	p.show();

	Exception	ex	= null;
	try
	{
		throw new Exception( "Something bad happened" );
	}
	catch ( Exception e )
	{
		ex = e;
	}
	show( p, "Error", "An exception occured.", WARNING_MESSAGE, ex );
	try
	{
		throw new Exception( "Something else bad happened" );
	}
	catch ( Exception e )
	{
		ex = e;
	}
	show( p, "Another Error Occurred Somewhere", "Another exception occured.  This message is longer to verify that a long message does not cause layout problems.", ERROR_MESSAGE, ex );
	try
	{
		throw new Exception( "Another exception" );
	}
	catch ( Exception e )
	{
		ex = e;
	}
	show( p, "Plain Exception", "This is an exception without an icon.", PLAIN_MESSAGE, ex );
	p.dispose();
	System.exit( 0 );
}
}
