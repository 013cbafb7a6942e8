/*
 * Asks the user for one line of text in a modal dialog with OK and Cancel. Callers construct it,
 * call show, which blocks, then read getSelectedOption and getAnswer. The answer is the field's
 * text whatever option closed the dialog, so callers check the option first.
 */
package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  A dialog for prompting the user for a text value.
 */
public class JPromptDialog extends JBaseDialog implements ActionListener
{
public static final int CLOSED_OPTION	= 1;
public static final int OK_OPTION		= 2;
public static final int CANCEL_OPTION	= 3;

private JTextField	_answerField;
private JButton		_okButton;
private JButton		_cancelButton;

private String	_question;

/**
 * Stays CLOSED_OPTION when the dialog is closed by the window or by Escape.
 */
private int	_selectedOption	= CLOSED_OPTION;

public JPromptDialog( Frame frame, String title, String question )
{
	super( frame, title, true );

	setupLayout( question );
	_answerField.requestFocus();
}

public JPromptDialog( Frame frame, String title, String question, String answer )
{
	super( frame, title, true );

	setupLayout( question );
	// Prefills the field; setupLayout must run first because it creates the field.
	_answerField.setText( answer );
	_answerField.requestFocus();
}

protected void setupLayout( String question )
{
	JPanel	panel	= (JPanel)getContentPane();
	panel.setLayout( new BorderLayout() );
	panel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 0, 8 ) );

	JComponent	questionLabel	= new JLabel( question );
	questionLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 8, 0 ) );
	panel.add( questionLabel, BorderLayout.NORTH );

	// The 20 columns set the field's preferred width, which pack uses to size the dialog.
	_answerField	= new JTextField( 20 );
	panel.add( _answerField, BorderLayout.CENTER );

	// Add the buttons:
	JPanel	buttonPanel	= new JPanel();
	buttonPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );
	_okButton		= new JButton( CommonResources.getString( "cmnOKButton", "OK" ) );
	// Enter in the field triggers OK as the default button.
	getRootPane().setDefaultButton( _okButton );
	_cancelButton	= new JButton( CommonResources.getString( "cmnCancelButton", "Cancel" ) );
	_okButton.addActionListener( this );
	_cancelButton.addActionListener( this );
	buttonPanel.add( _okButton );
	buttonPanel.add( _cancelButton );
	panel.add( buttonPanel, BorderLayout.SOUTH );

	pack();
}

public void actionPerformed( ActionEvent e )
{
	Object	source	= e.getSource();
	// Cancel and OK each record their option; every path, including any other source, then
	// disposes the dialog so the blocked show returns.
	if ( source == _cancelButton )
		_selectedOption = CANCEL_OPTION;
	else if ( source == _okButton )
		_selectedOption = OK_OPTION;
	dispose();
}

/**
 *  Get the option selected when the dialog was dismissed.
 */
public int getSelectedOption() { return _selectedOption; }

/**
 *  Return the string that the user entered.
 */
public String getAnswer() { return _answerField.getText(); }
}
