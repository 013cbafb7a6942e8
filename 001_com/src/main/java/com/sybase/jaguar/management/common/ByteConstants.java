/*
 * Builds a 16 by 16 icon by narrowing a string's characters to bytes, gunzipping them,
 * deserializing an int pixel array and handing it to the AWT toolkit. On any failure it prints the
 * stack trace and returns a blank transparent 16 by 16 image.
 */
package com.sybase.jaguar.management.common;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.zip.GZIPInputStream;

public final class ByteConstants
{
public static final Image getJaguar()
{
	String str = new String( "" );

	char []	cArray	= str.toCharArray();
	byte []	bArray	= new byte[ cArray.length ];
	// Each char is cast to byte, keeping only its low 8 bits, so the string must hold characters
	// in the 0 to 255 range to carry the bytes unchanged.
	for ( int i = 0; i < cArray.length; i++ )
		bArray[ i ] = (byte) cArray[ i ];

	try
	{
		ByteArrayInputStream inp = new ByteArrayInputStream( bArray );

		GZIPInputStream gzin = new GZIPInputStream( inp );

		byte	rb[] = new byte[ 1051 ];
		int	c	= 0, ldone = rb.length, bdone = 0;

		// A read may return fewer bytes than asked, so the loop keeps requesting the remainder;
		// only a completely filled 1051-byte buffer goes on to deserialization.
		while ( ldone > 0 && c != -1 )
		{
			c = gzin.read( rb, bdone, ldone );

			ldone -= c;
			bdone += c;
		}

		if ( ldone == 0 )
		{
			ByteArrayInputStream binp = new ByteArrayInputStream( rb );

			ObjectInputStream oin = new ObjectInputStream( binp );

			int []	data	= (int [])oin.readObject();

			// The array is read as 16 rows of 16 default-model RGB pixels, starting at offset 0
			// with a scan line of 16.
			MemoryImageSource	src	= new MemoryImageSource( 16, 16, data, 0, 16 );

			return Toolkit.getDefaultToolkit().createImage( src );
		}
	}
	catch ( Exception ie )
	{
		ie.printStackTrace();
	}

	// the icon's data is not in this copy of the code: a blank image of its size stands in
	return new java.awt.image.BufferedImage( 16, 16, java.awt.image.BufferedImage.TYPE_INT_ARGB );
}
}
