package com.sybase.jaguar.management.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 *  The picture at the side of a wizard's pages. A picture that does not
 *  load (the wizards' pictures are not shipped) leaves a blank space of
 *  a picture's width in its place.
 */
public class ImagePanel extends JPanel
{
private static final int	BLANK_WIDTH	= 120;

private Image	_image;

public ImagePanel( Image image )
{
	// ImageIcon waits until the image has loaded or failed
	ImageIcon	icon	= new ImageIcon( image );
	_image	= icon.getIconWidth() > 0 ? icon.getImage() : null;
	setBackground( Color.white );
	setPreferredSize( new Dimension( _image != null ? icon.getIconWidth() : BLANK_WIDTH,
					 _image != null ? icon.getIconHeight() : 0 ) );
}

protected void paintComponent( Graphics g )
{
	super.paintComponent( g );
	if ( _image != null )
		g.drawImage( _image, 0, 0, this );
}
}
