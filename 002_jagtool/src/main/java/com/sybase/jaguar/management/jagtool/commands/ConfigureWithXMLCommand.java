/*
 * Configures a server from a local XML file. setArgs reads an optional "-verbose true|false" and
 * then a file path. run uploads the file in chunks as a server-side temporary file, asks the
 * deployment interface to apply it with the verbose option, and prints the outcome and the
 * returned failure text. It then tries to delete the temporary file. A false result from the
 * server sets the command status to 1, while server or I/O exceptions are rethrown as JTException.
 */
package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.omg.CORBA.StringHolder;

public class ConfigureWithXMLCommand extends BaseCommand {
    static Class deployCommandClass;
    private static JTResourceManager _resources = new JTResourceManager((deployCommandClass != null) ? deployCommandClass : (deployCommandClass = classForName("com.sybase.jaguar.management.jagtool.commands.DeployCommand")));
    public static final String VERBOSE_PROP = "verbose";
    public static final String FILE_PROP = "file";
    private String _fileProp = "";
    private boolean _verbose = false;

    public String getDescription() {
        return _resources.getString("configureWithXMLDesc");
    }

    public String getName() {
        return _resources.getString("configureWithXMLName");
    }

    /**
     * Builds the single "verbose" option passed to the server, with a value of "true" or "false".
     */
    private Property[] getOptions()
            throws JTException {
        Property[] options = new Property[1];

        String verbose = _verbose ? "true" : "false";
        options[0] = new Property("verbose", verbose);

        return options;
    }

    public String getUsage() {
        return _resources.getString("configureWithXMLUsage");
    }

    /**
     * Streams the local file to the server chunk by chunk and returns the temporary file name the
     * server reports. It throws if the path is not a regular file.
     */
    protected String putLocalFile()
            throws JTException {
        String fileName = "";

        BaseJTContext ctx = getBaseJTContext();
        File myFile = new File(_fileProp);
        if (!myFile.isFile()) {
            throw new JTException(_resources.getString("configureWithXMLNoSuchFile", new String[]{_fileProp}));
        }

        fileName = myFile.getName();
        FileInputStream inputFile = null;
        try {
            inputFile = new FileInputStream(myFile);

            // For a FileInputStream opened at the start, available() gives the byte count used to
            // plan the chunks. A zero-length file skips the loop and uploads nothing.
            int size = inputFile.available();
            int bytesRead = 0;
            int i = 0;
            int numBytes = size;
            int bufSize = 32768;
            byte[] buffer = new byte[bufSize];
            boolean complete = true;
            // Chunks are up to 32768 bytes and are sent with their start offset i. A 70000-byte
            // file goes out as 32768 at offset 0, 32768 at offset 32768, and 4464 at offset 65536.
            while ((bytesRead != -1) && (i < size)) {
                if (numBytes < bufSize) {
                    bufSize = numBytes;
                }

                bytesRead = inputFile.read(buffer, 0, bufSize);
                numBytes -= bytesRead;
                if (bytesRead != -1) {
                    if (numBytes <= 0) {
                        complete = false;
                    }
                    byte[] realBuffer;
                    // buffer.length stays at 32768 even after the read size shrinks, so every
                    // short chunk is copied into an exact-size array before it is sent.
                    if (bytesRead != buffer.length) {
                        realBuffer = new byte[bytesRead];

                        System.arraycopy(buffer, 0, realBuffer, 0, bytesRead);

                        // The name returned by each call is used for the next chunk and becomes
                        // the method's result.
                        fileName = ((DeploymentOperations) ctx.getDeployment()).putTemporaryFile(fileName, "", i, realBuffer, complete);
                    } else {
                        fileName = ((DeploymentOperations) ctx.getDeployment()).putTemporaryFile(fileName, "", i, buffer, complete);
                    }
                }

                i += bytesRead;
            }
        } catch (FileNotFoundException fnfe) {
            throw new JTException(_resources.getString("configureWithXMLNoSuchFile", new String[]{_fileProp}), this, fnfe);
        } catch (IOException ioe) {
            throw new JTException(_resources.getString("configureWithXMLExceptionPuttingFile", new String[]{_fileProp}), this, ioe);
        } catch (JaguarException e) {
            throw new JTException(_resources.getString("configureWithXMLExceptionPuttingFile", new String[]{_fileProp}), this, e);
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close();
                } catch (IOException ignored) {
                }
            }
        }

        return fileName;
    }

    /**
     * The upload happens before the try block, so a failed upload skips the delete. Once the
     * upload succeeds, the finally block tries to remove the temporary file even if configuring it
     * throws. A failed delete is only reported.
     */
    public void run()
            throws Exception {
        verifyContext();
        StringHolder failure = new StringHolder();
        if (_fileProp == null) {
            throw new UsageException(Utils.formatMissingValueMsg("file"), this);
        }

        BaseJTContext ctx = getBaseJTContext();

        String fileName = putLocalFile();
        Property[] options = getOptions();
        try {
            if (((DeploymentOperations) ctx.getDeployment()).configureWithXML(fileName, options, failure)) {
                println(_resources.getString("configureWithXMLSuccessMsg", new String[]{_fileProp}));
            } else {
                // A false result from the server marks the command as failed without throwing. The
                // failure text is still printed.
                _commandStatus = 1;
                println(_resources.getString("configureWithXMLFailedMsg", new String[]{_fileProp}));
            }

            println(failure.value);
        } catch (JaguarException e) {
            throw new JTException(_resources.getString("configureWithXMLExceptionLoadingFile", new String[]{_fileProp}), this, e);
        } finally {
            try {
                if (!((DeploymentOperations) ctx.getDeployment()).deleteTemporaryFile(fileName))
                    println(_resources.getString("couldNotDeleteTempFileInConfigureWithXMLMsg"));
            } catch (JaguarException e) {
                println(_resources.getString("couldNotDeleteTempFileInConfigureWithXMLMsg"));
            }
        }

        failure.value = "";
    }

    /**
     * Only "-verbose" is recognized, and it must be followed by "true" or "false". Any other dash
     * argument is a usage error. The first plain argument becomes the file, and anything after it
     * is ignored.
     */
    public void setArgs(String[] args)
            throws Exception {
        int i = 0;

        while (i < args.length) {
            String arg = args[i];

            if (arg.equalsIgnoreCase("-verbose")) {
                try {
                    // A "-verbose" with no value runs past the end of the array, which is reported
                    // as a generic usage error.
                    String verboseString = args[(i + 1)];
                    if (verboseString.equalsIgnoreCase("true"))
                        setVerbose(true);
                    else if (verboseString.equalsIgnoreCase("false"))
                        setVerbose(false);
                    else {
                        throw new UsageException(Utils.formatInvalidValueMsg("verbose", verboseString), this);
                    }

                    i++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new UsageException(this);
                }
            } else {
                if (arg.startsWith("-")) {
                    throw new UsageException(Utils.formatUnknownOptionMsg(arg), this);
                }
                setFile(arg);
                break;
            }

            i++;
        }
    }

    public void setFile(String args)
            throws Exception {
        _fileProp = args;
    }

    public void setVerbose(boolean args)
            throws UsageException {
        _verbose = args;
    }

    public boolean supportsLocalExecution() {
        return true;
    }

    /**
     * Turns a missing class into a NoClassDefFoundError so that the static resource manager can be
     * built in a field initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
