/*
 * Looks up message text in a bundle named ResourceBundle in the given class's package, and fills
 * the placeholders of that text with MessageFormat.
 */
package com.sybase.jaguar.management.jagtool;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;

public class JTResourceManager {
	private Class	defaultClass;

	public JTResourceManager(Class defaultClass) {
		this.defaultClass = defaultClass;
	}

	public String getString(String key) {
		java.util.ResourceBundle res = null;

		Class top = defaultClass.getSuperclass();

		Class clazz = defaultClass;
		boolean done = false;
		boolean defclz = false;
		// The done flag stops the loop after one pass, made for defaultClass itself, so only its
		// own package is searched.
		while ((!done) && (clazz != top) && (clazz != null)) {
			done = true;
			defclz = (clazz == defaultClass);
			try {
				// For com.example.Tool the base name is com.example.ResourceBundle, and a class in
				// no package makes substring throw.
				StringBuffer path = new StringBuffer(clazz.getName().substring(
						0, clazz.getName().lastIndexOf(".")));
				path.append(".ResourceBundle");

				res = java.util.ResourceBundle.getBundle(path.toString()); // throws
																			// MRE
				if (res != null) {
					Locale def = Locale.getDefault();
					Locale bundle = res.getLocale();

					if (!def.equals(bundle)) {
						if (def.equals(Locale.TAIWAN)) {
							res = java.util.ResourceBundle.getBundle(path.toString(),
									new Locale("", ""));
						}
					}

					if (res != null) {
						try {
							String str = res.getString(key); // throws MRE

							if (str != null)
								return str;
						}
						catch (MissingResourceException e1) {
							// Missing a string is not a big deal
						}
					}
				}
			}
			catch (MissingResourceException mre) {

			}
			catch (Exception e2) {
			}

			if (!defclz)
				clazz = clazz.getSuperclass();
		}

		// A missing key or failed lookup ends here, with a notice on standard output and a null
		// result.
		if (!defclz)
			return getString(key);
		else {
			System.out.println("No local string for " + key);
			return null;
		}
	}

	/**
	 * @see MessageFormat
	 */
	public String getString(String key, Object[] args) {
		Format form = new MessageFormat(getString(key));

		// The caller's array is changed in place: null becomes the text null, and any type other
		// than String, Number or Date becomes its toString.
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				args[i] = "null";
				continue;
			}

			if (args[i] instanceof String)
				continue;

			if (args[i] instanceof Number)
				continue;

			if (args[i] instanceof Date)
				continue;

			args[i] = args[i].toString();
		}

		return form.format(args);
	}
}
