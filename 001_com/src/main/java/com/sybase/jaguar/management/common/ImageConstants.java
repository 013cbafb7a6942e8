/*
 * Exposes the 16 by 16 icon as an ImageIcon and as an Image, decoded separately for each.
 */
package com.sybase.jaguar.management.common;

import java.awt.Image;

import javax.swing.ImageIcon;

public interface ImageConstants
{
public static final ImageIcon JAGUAR_ICON	= new ImageIcon( ByteConstants.getJaguar() );

public static final Image JAGUAR_IMAGE		= ByteConstants.getJaguar();
}
