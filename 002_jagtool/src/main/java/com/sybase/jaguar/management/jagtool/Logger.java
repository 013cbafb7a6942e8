/*
 * Line output whose destination print stream can be read and replaced.
 */
package com.sybase.jaguar.management.jagtool;

import java.io.PrintStream;

public interface Logger {
	void println();
	
	void println(String msg);

	void setOutputPrintStream(PrintStream printStream);
	
	PrintStream getOutputPrintStream();
}
