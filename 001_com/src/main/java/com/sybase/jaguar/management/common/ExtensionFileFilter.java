package com.sybase.jaguar.management.common;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 *  A file chooser filter that shows directories and the files whose
 *  name ends in "." and the extension, in any case.
 */
public class ExtensionFileFilter extends FileFilter
{
private String	_extension;
private String	_description;

public ExtensionFileFilter( String extension, String description )
{
	_extension	= "." + extension.toLowerCase();
	_description	= description + " (*" + _extension + ")";
}

public boolean accept( File file )
{
	return file.isDirectory() || file.getName().toLowerCase().endsWith( _extension );
}

public String getDescription()
{
	return _description;
}
}
