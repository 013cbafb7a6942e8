package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.deployment.DeploymentImpl;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.BaseJTContext;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTException;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.system.DeploymentOperations;
import com.sybase.jaguar.system.JaguarException;
import com.sybase.jaguar.system.ListHolder;
import com.sybase.jaguar.system.Property;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.omg.CORBA.StringHolder;

/**
 * Command to generate Tlb and .reg files for a package or module
 */
public class GenerateTlbRegCommand extends BaseCommand {

	public static final String ENTITY_PROP = "entity";
	public static final String OUTPUTDIR_PROP = "outputdir";
	public static final String PROXYSERVERLOCATION_PROP = "proxyserverloc";
	public static final String REGISTER_PROP = "register";
	public static final String SAVEMIDL_PROP = "savemidl";
	public static final String VERBOSE_PROP = "verbose";

	public static final String VALID_ENTITY_TYPES[] = { "Package", "Module" };
	private static JTResourceManager _resources = new JTResourceManager(
			GenerateTlbRegCommand.class);
	private EntityIdentifier _entity;
	/**
	 * An empty string means "not set"; run() treats an empty proxy location as an error and an
	 * empty output directory as "use the default".
	 */
	private String _outputdir = "";
	private String _proxyserverloc = "";
	private boolean _register = false;
	private boolean _savemidl = false;
	private boolean _verbose = false;

	/**
	 * Constructs a new command.
	 */
	public GenerateTlbRegCommand() {

	} // end of GenerateTlbRegCommand()

	/**
	 * Reports failure by returning false and adding a message to opStatus; a JaguarException from
	 * the server is handled the same way and never propagates.
	 */
	private boolean deleteTempFile(String tempFileName, StringHolder opStatus,
			BaseJTContext ctx) {
		boolean success = false;

		try {
			success = ((DeploymentOperations) ctx.getDeployment())
					.deleteTemporaryFile(tempFileName);

			if (!success) {
				opStatus.value += _resources
						.getString("deleteTempFileFailedMsg",
								new String[] { tempFileName })
						+ "\n";
			}
		} catch (JaguarException e) {
			opStatus.value += _resources.getString(
					"deleteTempFileFailedMsg", new String[] { tempFileName })
					+ "\n";
		}

		return success;
	} // end of deleteTempFile(String)

	public String getDescription() {
		return _resources.getString("genTlbRegDesc");
	}

	// Builds the path of a file with the same name in the directory specified by outdir
	private String getLocalFileName(String fileName, String outdir)
			throws JTException {
		// Server paths may use either separator, so they are normalised to '/' first. For example,
		// "C:\tmp\x.tlb" with outdir "D:\out" gives "D:\out" + separator + "x.tlb".
		String name = fileName.replace('\\', '/');

		// An empty name or one with no directory part is rejected rather than copied under its
		// full name.
		if ((name.length() == 0)
				|| (name.lastIndexOf("/") == -1)) {
			throw new JTException(_resources.getString(
					"tempFileNameProblems", new String[] { name }), this);
		}

		name = name.substring(name.lastIndexOf("/") + 1);

		return outdir + File.separator + name;
	} // end of getLocalFileName(String,String)

	public String getName() {
		return _resources.getString("genTlbRegName");
	}

	private Property[] getOptions() {
		// Only the proxy location, output directory and verbose flag are sent to the server. The
		// register and savemidl flags are applied locally after the files come back.
		Property[] options = new Property[3];
		options[0] = new Property(PROXYSERVERLOCATION_PROP, _proxyserverloc);
		options[1] = new Property(OUTPUTDIR_PROP, _outputdir);
		String opt = (_verbose) ? "true" : "false";
		options[2] = new Property(VERBOSE_PROP, opt);

		return options;
	} // end of getOptions()

	public String getUsage() {
		return _resources.getString("genTlbRegUsage");
	}

	/**
	 * Invoked by the tool when this command is to be executed. Generates the
	 * type library, registry and midl files for the specified entity on the
	 * server and copies them into the output directory.
	 * 
	 * @exception Exception
	 *                Thrown if errors are encountered during the execution of
	 *                the command.
	 */
	public void run() throws Exception {
		verifyContext(); // Verifies that we're connected to a server.

		BaseJTContext ctx = getBaseJTContext();

		int tlbCount = 0;
		StringHolder opStatus = new StringHolder();
		ListHolder tlbFileNames = new ListHolder();
		ListHolder regFileNames = new ListHolder();
		ListHolder midlFileNames = new ListHolder();
		String[] localTlb = null;
		String[] localReg = null;
		String[] localMidl = null;
		boolean isSuccess = false;

		opStatus.value = "";
		tlbFileNames.value = new String[] {};
		regFileNames.value = new String[] {};
		midlFileNames.value = new String[] {};

		// The export relies on regedit and on a Windows drive root as the default output
		// directory, so the command stops here on any other OS.
		if (!System.getProperty("os.name").startsWith("Windows")) {
			println(_resources.getString("osNameValue", new String[] { System
					.getProperty("os.name") }));
			throw new JTException(
					_resources.getString("commandValidOnWindowsOnlyMsg"), this);
		}

		// Checks that the entity to generate tlb and reg file for was set.
		Utils.checkEntityIsSet(this, ENTITY_PROP, _entity);

		// Checks that the entity is a valid type.
		Utils.checkEntityType(this, _entity, VALID_ENTITY_TYPES);

		// Checks if the entity exists
		Utils.checkEntityExists(this, ctx, _entity);

		// The proxy server location has no default and must be given on the command line.
		if (_proxyserverloc.length() == 0) {
			throw new JTException(
					_resources.getString("errorProxyServerLocationNotSet"), this);
		}

		if (_outputdir.length() == 0) {
			String jaguarHome = System.getProperty("JAGUAR");
			if ((jaguarHome == null) || (jaguarHome.length() == 0)) {
				throw new JTException(_resources
						.getString("errorJaguarUndefined"), this);
			}
			File jaguar = new File(jaguarHome);
			if (!jaguar.exists() || !jaguar.isDirectory()) {
				throw new JTException(_resources
						.getString("errorJaguarDirNotExist"), this);
			}
			String drivePath = jaguar.getAbsolutePath();
			// With no -outputdir, files go to the root of the drive holding the JAGUAR directory;
			// for example, "C:\Jaguar\bin" yields "C:\".
			_outputdir = drivePath.substring(0, drivePath.indexOf("\\") + 1);
		}

		// check base outputdir and create if nec.
		File baseOutputDir = new File(_outputdir);

		if (baseOutputDir.exists() && !baseOutputDir.isDirectory()) {
			throw new JTException(_resources.getString("invalidOutputDir",
					new String[] { _outputdir }), this);
		}

		if (!baseOutputDir.exists()) {
			boolean created = baseOutputDir.mkdirs();
			if (!created) {
				throw new JTException(_resources.getString(
						"cannotCreateOutputDir", new String[] { _outputdir }),
						this);
			}
			opStatus.value += _resources.getString("createdDir",
					new String[] { _outputdir })
					+ "\n";
		}

		// The path is made absolute before getOptions() runs below, so the server always receives
		// an absolute output directory.
		_outputdir = baseOutputDir.getAbsolutePath();

		// Calls generateTlbReg() on the deployment instance
		Property[] options = getOptions();
		try {
			isSuccess = ((DeploymentOperations) ctx.getDeployment())
					.generateTlbReg(_entity.getType(), _entity.getName(),
							options, tlbFileNames, regFileNames, midlFileNames,
							opStatus);
			// A plain false result is not an exception: it prints the server status, sets exit
			// status 1 and returns without writing anything.
			if (!isSuccess) {
				println(_resources.getString("genTlbRegFailMsg", new String[] {
						_entity.getType(), _entity.getName() }));
				println(opStatus.value);
				_commandStatus = 1;
				return;
			}

			// generate names of local files
			localTlb = new String[tlbFileNames.value.length];
			localReg = new String[regFileNames.value.length];
			localMidl = new String[midlFileNames.value.length];

			String dstPath = baseOutputDir.getPath();

			for (tlbCount = 0; tlbCount < tlbFileNames.value.length; tlbCount++) {
				localTlb[tlbCount] = getLocalFileName(tlbFileNames.value[tlbCount],
						dstPath);
			}
			for (tlbCount = 0; tlbCount < regFileNames.value.length; tlbCount++) {
				localReg[tlbCount] = getLocalFileName(regFileNames.value[tlbCount],
						dstPath);
			}
			for (tlbCount = 0; tlbCount < midlFileNames.value.length; tlbCount++) {
				localMidl[tlbCount] = getLocalFileName(
						midlFileNames.value[tlbCount], dstPath);
			}

			// Every target is checked before the first write, so an existing file aborts the run
			// without a partial export. MIDL targets are only checked when they will be written.
			for (tlbCount = 0; tlbCount < tlbFileNames.value.length; tlbCount++) {
				// make sure that the file does not exist.
				if (new File(localTlb[tlbCount]).exists()) {
					throw new JTException(_resources.getString(
							"exportFileExistsMsg",
							new String[] { localTlb[tlbCount] }), this);
				}
			}
			for (tlbCount = 0; tlbCount < regFileNames.value.length; tlbCount++) {
				// make sure that the file does not exist.
				if (new File(localReg[tlbCount]).exists()) {
					throw new JTException(_resources.getString(
							"exportFileExistsMsg",
							new String[] { localReg[tlbCount] }), this);
				}
			}
			if (_savemidl) {
				for (tlbCount = 0; tlbCount < midlFileNames.value.length; tlbCount++) {
					// make sure that the file does not exist.
					if (new File(localMidl[tlbCount]).exists()) {
						throw new JTException(_resources.getString(
								"exportFileExistsMsg",
								new String[] { localMidl[tlbCount] }), this);
					}
				}
			}

			try {
			// Get tlb file
			for (tlbCount = 0; tlbCount < tlbFileNames.value.length; tlbCount++) {
				// FileOutputStream creates or truncates the file to zero length. The
				// RandomAccessFile write then holds exactly the fetched bytes, with no tail left
				// from an older, longer file.
				byte data[] = Utils.getLocalFile(ctx, this,
						tlbFileNames.value[tlbCount]);
				// create the export file if it doesn't exist.
				FileOutputStream dstStream = new FileOutputStream(
						localTlb[tlbCount]);
				dstStream.close();
				// Open the file in read/write mode and transfer the data.
				RandomAccessFile dstFile = new RandomAccessFile(
						localTlb[tlbCount], "rw");
				try {
					dstFile.seek(0);// set the file pointer to the beginning
					dstFile.write(data);
				} finally {
					dstFile.close();
				}
				opStatus.value += _resources.getString("genTlbFileSuccess",
						new String[] { localTlb[tlbCount], _entity.getType(),
								_entity.getName() })
						+ "\n";
			} // end of for

			// Get reg file
			for (tlbCount = 0; tlbCount < regFileNames.value.length; tlbCount++) {
				byte data[] = Utils.getLocalFile(ctx, this,
						regFileNames.value[tlbCount]);
				// create the export file if it doesn't exist.
				FileOutputStream dstStream = new FileOutputStream(
						localReg[tlbCount]);
				dstStream.close();
				// Open the file in read/write mode and transfer the data.
				RandomAccessFile dstFile = new RandomAccessFile(
						localReg[tlbCount], "rw");
				try {
					dstFile.seek(0);// set the file pointer to the beginning
					dstFile.write(data);
				} finally {
					dstFile.close();
				}
				opStatus.value += _resources.getString("genRegFileSuccess",
						new String[] { localReg[tlbCount], _entity.getType(),
								_entity.getName() })
						+ "\n";
			} // end of for

			// Get midl file
			if (_savemidl) {
				for (tlbCount = 0; tlbCount < midlFileNames.value.length; tlbCount++) {
					byte data[] = Utils.getLocalFile(ctx, this,
							midlFileNames.value[tlbCount]);
					// create the export file if it doesn't exist.
					FileOutputStream dstStream = new FileOutputStream(
							localMidl[tlbCount]);
					dstStream.close();
					// Open the file in read/write mode and transfer the
					// data.
					RandomAccessFile dstFile = new RandomAccessFile(
							localMidl[tlbCount], "rw");
					try {
						dstFile.seek(0);// set the file pointer to the beginning
						dstFile.write(data);
					} finally {
						dstFile.close();
					}
					opStatus.value += _resources.getString("genMidlFileSuccess",
							new String[] { localMidl[tlbCount], _entity.getType(),
									_entity.getName() })
							+ "\n";
				} // end of for
			}

			} finally {
			// cleanup temp tlb files.
			for (tlbCount = 0; tlbCount < tlbFileNames.value.length; tlbCount++) {
				// Failed deletions are only noted in opStatus and never stop the command. MIDL
				// temp files are removed even when -savemidl is false.
				deleteTempFile(tlbFileNames.value[tlbCount], opStatus, ctx);
			} // end of for

			// cleanup temp reg files.
			for (tlbCount = 0; tlbCount < regFileNames.value.length; tlbCount++) {
				deleteTempFile(regFileNames.value[tlbCount], opStatus, ctx);
			} // end of for

			// cleanup temp midl files.
			for (tlbCount = 0; tlbCount < midlFileNames.value.length; tlbCount++) {
				deleteTempFile(midlFileNames.value[tlbCount], opStatus, ctx);
			} // end of for
			}

			// Registration runs only after every local .reg file is written. The path is quoted so
			// directories with spaces survive, and /S keeps regedit from prompting.
			if (_register) {
				for (tlbCount = 0; tlbCount < regFileNames.value.length; tlbCount++) {
					try {
						DeploymentImpl.execCommand("regedit /S \""
								+ localReg[tlbCount] + "\"");
						opStatus.value += _resources.getString("registerSuccessfullMsg",
								new String[] { localReg[tlbCount] }) + "\n";
					} catch (JaguarException e) {
						// The status gathered so far is printed before throwing, so the files
						// already written and registered stay visible.
						println(opStatus.value);
						throw new JTException(_resources.getString(
								"registerFailedMsg",
								new String[] { localReg[tlbCount] }), this, e);
					}
				}
			}

			println(_resources.getString("genTlbRegSuccessMsg", new String[] {
					_entity.getType(), _entity.getName() }));

			println(opStatus.value);
		} catch (JaguarException ex) {
			throw new JTException(_resources.getString("genTlbRegFailMsg",
					new String[] { _entity.getType(), _entity.getName() }),
					this, ex);
		}

		// End of run()
	}

	/**
	 * Parses the given command line arguments for the command.
	 * 
	 * @param args
	 *            String array of command line arguments.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */
	public void setArgs(String[] args) throws UsageException {
		// Each option consumes the following argument as its value. A missing value surfaces as
		// ArrayIndexOutOfBoundsException and is reported as a usage error.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-" + REGISTER_PROP)) {
				try {
					String s = args[i + 1];
					// Boolean options accept only "true" or "false", in any case.
					if (s.equalsIgnoreCase("true")) {
						setRegister(true);
					} else if (s.equalsIgnoreCase("false")) {
						setRegister(false);
					} else {
						throw new UsageException(Utils.formatInvalidValueMsg(
								REGISTER_PROP, s), this);
					}
					i++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UsageException(this);
				}
			} else if (args[i].equalsIgnoreCase("-" + SAVEMIDL_PROP)) {
				try {
					String s = args[i + 1];
					if (s.equalsIgnoreCase("true")) {
						setSaveMidl(true);
					} else if (s.equalsIgnoreCase("false")) {
						setSaveMidl(false);
					} else {
						throw new UsageException(Utils.formatInvalidValueMsg(
								SAVEMIDL_PROP, s), this);
					}
					i++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UsageException(this);
				}
			} else if (args[i].equalsIgnoreCase("-" + OUTPUTDIR_PROP)) {
				try {
					// A value starting with '-' is taken to be the next option, not a directory or
					// location.
					if (args[i + 1].startsWith("-")) {
						throw new UsageException(Utils.formatInvalidValueMsg(
								OUTPUTDIR_PROP, args[i + 1]), this);
					}
					setOutputDir(args[i + 1]);
					i++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UsageException(this);
				}
			} else if (args[i].equalsIgnoreCase("-" + PROXYSERVERLOCATION_PROP)) {
				try {
					if (args[i + 1].startsWith("-")) {
						throw new UsageException(Utils.formatInvalidValueMsg(
								PROXYSERVERLOCATION_PROP, args[i + 1]), this);
					}
					setProxyServerLoc(args[i + 1]);
					i++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UsageException(this);
				}
			} else if (args[i].equalsIgnoreCase("-" + VERBOSE_PROP)) {
				try {
					String s = args[i + 1];
					if (s.equalsIgnoreCase("true")) {
						setVerbose(true);
					} else if (s.equalsIgnoreCase("false")) {
						setVerbose(false);
					} else {
						throw new UsageException(Utils.formatInvalidValueMsg(
								VERBOSE_PROP, s), this);
					}
					i++;
				} catch (ArrayIndexOutOfBoundsException e) {
					throw new UsageException(this);
				}
			} else {
				// this one should be <entity>
				if (args[i].startsWith("-")) {
					throw new UsageException(Utils.formatUnknownOptionMsg(args[i]), this);
				}
				setEntity(args[i]);
				break;
			}
		}

	}

	/**
	 * Sets the entity to generate the files for.
	 * 
	 * @param name
	 *            Entity identifier
	 * @exception UsageException
	 *                thrown if the entity identifier is invalid.
	 */
	public void setEntity(String name) throws UsageException {

		try {
			_entity = new EntityIdentifier(name);
		} catch (EntityIdentifierException e) {
			throw new UsageException(Utils.formatInvalidValueMsg(ENTITY_PROP,
					name), this);
		}

	}

	/**
	 * Sets the output directory.
	 * 
	 * @param outputDir
	 *            Name of the output dir.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */

	public void setOutputDir(String outputDir) throws UsageException {
		_outputdir = outputDir;
	}

	/**
	 * Sets the proxyserver location.
	 * 
	 * @param proxyServerLoc
	 *            Name of the proxyserver location.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */

	public void setProxyServerLoc(String proxyServerLoc) throws UsageException {
		_proxyserverloc = proxyServerLoc;
	}

	/**
	 * Sets the register flag
	 * 
	 * @param _register
	 *            Whether to register the generated .reg files.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */

	public void setRegister(boolean _register) throws UsageException {
		this._register = _register;
	}

	/**
	 * Sets the savemidl flag
	 * 
	 * @param _savemidl
	 *            Whether to save the generated midl files.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */

	public void setSaveMidl(boolean _savemidl) throws UsageException {
		this._savemidl = _savemidl;
	}

	/**
	 * Sets the verbose flag
	 * 
	 * @param _verbose
	 *            Whether to produce verbose output.
	 * @exception UsageException
	 *                thrown if the command line arguments do not match the
	 *                usage.
	 */

	public void setVerbose(boolean _verbose) throws UsageException {
		this._verbose = _verbose;
	}

	/**
	 * Checks to see if this command should be executed against the remote
	 * machine.
	 * 
	 * @return <code>true</code> if this command does not require a connection
	 *         to a Jaguar server.
	 */
	public boolean supportsLocalExecution() {
		return true;
	} // end of supportsLocalExecution()
}
