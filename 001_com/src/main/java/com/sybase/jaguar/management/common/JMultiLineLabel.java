package com.sybase.jaguar.management.common;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 *  A label whose text wraps at word boundaries over as many lines as
 *  the width given to it needs: a read-only text area that looks like
 *  a label.
 */
public class JMultiLineLabel extends JTextArea
{
public JMultiLineLabel()
{
	this( "" );
}

public JMultiLineLabel( String text )
{
	super( text );
	setEditable( false );
	setFocusable( false );
	setOpaque( false );
	setLineWrap( true );
	setWrapStyleWord( true );
	setBorder( null );
	setFont( UIManager.getFont( "Label.font" ) );
	setForeground( UIManager.getColor( "Label.foreground" ) );
}
}
