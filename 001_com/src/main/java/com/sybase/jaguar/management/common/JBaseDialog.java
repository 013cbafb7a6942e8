package com.sybase.jaguar.management.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class JBaseDialog extends JDialog
{
protected Frame	_frame;

public JBaseDialog( Frame parent, String title, boolean modal )
{
	super( parent, title, modal );
}

public Frame getFrame()
{
	return _frame;
}

/**
 *  Override to make the window centered on the parent before
 *  showing.
 */
public void show()
{
	center( getParent() );
	super.show();
}

/**
 *  Override to make the window centered on the specified component.
 */
public void show( Component relativeTo )
{
	center( relativeTo );
	super.show();
}

/**
 *  Center this frame on the parent frame.  If the parent
 *  frame is not visible/realized, it uses the toolkit size
 *  and center's the frame on the user's screen.
 */
protected void center( Component pframe )
{
	Dimension	screenSize	= Toolkit.getDefaultToolkit().getScreenSize();
	Point		c	= null;
	Dimension	s	= null;
	if ( pframe.isVisible() )
	{
		c	= pframe.getLocationOnScreen();
		s	= pframe.getSize();
	}
	else
	{
		c	= new Point();
		s	= screenSize;
	}

	// Center it.
	Point	p	= new Point( c );
	Dimension	d	= getSize();
	p.translate( (s.width - d.width) / 2, (s.height - d.height) / 2 );

	// Set its location:
	setLocation( p );

	// Make sure it's on the screen:
	boolean	lor	= false;
	if ( p.x < 0 || p.x + d.width > screenSize.width )
	{
		lor	= true;
		if ( p.x < 0 )
			p.x = 20;
		else
			p.x = Math.max( 20, screenSize.width - d.width - 20 );
	}

	if ( p.y < 0 || p.y + d.height > screenSize.height )
	{
		lor	= true;
		if ( p.y < 0 )
			p.y = 20;
		else if ( p.y + d.height > screenSize.height )
			p.y = Math.max( 20, screenSize.height - d.height - 20 );
	}
	if ( lor )
		setLocation( p );
}

/**
 *  Create the root pane.
 */
protected JRootPane createRootPane()
{
	ActionListener		actionListener	= new ActionListener()
	{
		public void actionPerformed(ActionEvent actionEvent)
		{
			JBaseDialog.this.dispose();
		}
	};

	KeyStroke	stroke	= KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );
	JRootPane	rp	= new JRootPane();
	rp.registerKeyboardAction( actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW );

	return rp;
}
}
