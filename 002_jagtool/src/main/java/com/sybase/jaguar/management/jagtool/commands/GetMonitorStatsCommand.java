package com.sybase.jaguar.management.jagtool.commands;

import com.sybase.jaguar.management.JRepository;
import com.sybase.jaguar.management.JServer;
import com.sybase.jaguar.management.JagRuntimeCounter;
import com.sybase.jaguar.management.JagRuntimeGroup;
import com.sybase.jaguar.management.jagtool.BaseCommand;
import com.sybase.jaguar.management.jagtool.EntityIdentifier;
import com.sybase.jaguar.management.jagtool.EntityIdentifierException;
import com.sybase.jaguar.management.jagtool.JTContext;
import com.sybase.jaguar.management.jagtool.JTResourceManager;
import com.sybase.jaguar.management.jagtool.UsageException;
import com.sybase.jaguar.management.jagtool.Utils;
import com.sybase.jaguar.util.JException;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * get statistics from Jaguar runtime monitor counters
 */
public class GetMonitorStatsCommand extends BaseCommand {

	public static final String ENTITY_PROP = "entity";
	public static final String LOGFILE_PROP = "logfile";
	private static JTResourceManager _resources = new JTResourceManager(
			AddListenerCommand.class);

	// Valid entity types for this command..
	private static final String[] VALID_ENTITY_TYPES = { "Component", "ConnCache",
			"ManagedConnectionFactory", "Package", "Network" };

	// associate jagtool entity types to JagRuntimeMonitor group names
	private static final Map JAG_RTG_MAPPING = new HashMap();
	/**
	 * associate JagRuntimeMonitor group names to the group names that
	 * contain statistics on every group instance
	 */
	private static final Map JAG_RTG_ALL_MAPPING = new HashMap();

	// column widths used to format statistics
	private static final int COL_WIDTH = 50;
	private static final int COL_SPACING = 5;

	// char that denotes a line feed while in a char array
	private static final char LF = '\n';

	private String _logFile;

	private EntityIdentifier _entity;

	static {
		// Components are listed under their package's group, so both types start from "Packages".
		JAG_RTG_MAPPING.put("Component", "Packages");
		JAG_RTG_MAPPING.put("Package", "Packages");
		JAG_RTG_MAPPING.put("ManagedConnectionFactory", "Managed Connection" + " Factories");
		JAG_RTG_MAPPING.put("ConnCache", "Connection Caches");
		JAG_RTG_MAPPING.put("Network", "Network");

		// Keys mix group names and the entity type "Package". The group names serve the "-" (all
		// instances) case; "Package" is used to reach the component totals inside one package.
		// Network has no entry, so a null lookup matches no subgroup and the top group itself is
		// used.
		JAG_RTG_ALL_MAPPING.put("Package", "All Components");
		JAG_RTG_ALL_MAPPING.put("Packages", "All Packages");
		JAG_RTG_ALL_MAPPING.put("Managed Connection Factories", "All Managed Connection Factories");
		JAG_RTG_ALL_MAPPING.put("Connection Caches", "All Caches");
	} // end of static initialization block.

	/**
	 * pad name to desired width and append value on same row
	 */
	private String formatTableRow(String name, String value) {
		// The name is padded to COL_WIDTH + COL_SPACING (55) columns. For example, "Hits" gets 51
		// spaces, so its value starts at column 56. Names of 55 characters or more get no padding
		// at all.
		StringBuffer sb = new StringBuffer(COL_WIDTH + COL_SPACING + value.length());

		sb.append(name);

		for (int i = 0; i < (COL_WIDTH + COL_SPACING) - name.length(); i++) {
			sb.append(' ');
		}

		sb.append(value);

		return sb.toString();
	} // end of formatTableRow(String,String)

	/**
	 * Get a String description of this command. Used by the 'list' command to
	 * provide a description of this command to the user.
	 * 
	 * @return A string containing the description of this command.
	 */
	public String getDescription() {
		return _resources.getString("getMonitorStatsDesc");
	} // end of getDescription()

	public EntityIdentifier getEntity() throws UsageException {
		return _entity;
	}

	/**
	 * Get the command name of this command.
	 * 
	 * @return A string containing command name.
	 */
	public String getName() {
		return _resources.getString("getMonitorStatsName");
	} // end of getName()

	/**
	 * Returns the first child with a matching name, or the parent itself when none matches, so an
	 * unknown name falls back to the parent's counters without an error.
	 */
	private JagRuntimeGroup getSubGroup(JagRuntimeGroup parent, String subName) throws JException {
		JagRuntimeGroup newParent = parent;
		Enumeration groups = parent.getGroups();
		while (groups.hasMoreElements()) {
			JagRuntimeGroup group = (JagRuntimeGroup) groups.nextElement();
			if (group.getName().equals(subName)) {
				newParent = group;
				break;
			}
		}

		return newParent;
	} // end of getSubGroup(JagRuntimeGroup,String)

	/**
	 * Get a string describing how to run the command.
	 * 
	 * @return A string describing the command usage.
	 */
	public String getUsage() {
		/*
		 * We want to provide a list of valid entity types that can be passed to
		 * this command.
		 */
		String entityTypes = Utils.formatEntityTypeList(VALID_ENTITY_TYPES);
		return _resources.getString("getMonitorStatsUsage", new String[] { entityTypes });
	} // end of getUsage()

	/**
	 * Invoked by the tool when this command is to be executed.
	 * 
	 * @exception Exception
	 *                Thrown if errors are encountered during the execution of
	 *                the command.
	 */
	public void run() throws Exception {
		verifyContext(); // Verfies that we're connected to a server.
		JTContext ctx = (JTContext) getBaseJTContext();

		boolean recursive = false;

		String topGroupName = (String) JAG_RTG_MAPPING.get(_entity.getType());

		JRepository repository = new JRepository(ctx.getUserName(), ctx.getPassword(), ctx.getHostName(), ctx
				.getPort());
		JServer server = new JServer("", repository);

		JagRuntimeGroup monitor = new JagRuntimeGroup(topGroupName, _entity.getType(), _entity.getName(), server,
				recursive);

		JagRuntimeGroup monitorEntity;
		String entityName = "";

		// name of group containing stats covering all instances of
		// an entity type
		String globalGroupName = null;

		// "-" is what setArgs stores when no entity name is given, and it selects the group
		// covering all instances.
		if (_entity.getName().equals("-")) {
			globalGroupName = (String) JAG_RTG_ALL_MAPPING.get(topGroupName);
			entityName = globalGroupName;
		} else {
			entityName = _entity.getName();
			if (_entity.getType().equals("Component")) {
				// Component names have the form "package/component". Without a '/', the name
				// is rejected as a usage error.
				if (entityName.indexOf("/") < 0) {
					throw new UsageException(this);
				}
				entityName = entityName.substring(0, entityName.indexOf("/"));
			}
		}

		monitorEntity = getSubGroup(monitor, entityName);

		if (!_entity.getName().equals("-")) {
			if (_entity.getType().equals("Package")) {
				entityName = (String) JAG_RTG_ALL_MAPPING.get(_entity.getType());
				monitorEntity = getSubGroup(monitorEntity, entityName);
			} else if (_entity.getType().equals("Component")) {
				String componentName = _entity.getName();
				monitorEntity = getSubGroup(monitorEntity, componentName.substring(componentName.indexOf("/") + 1));
			}
		}

		String entityHeader = _resources.getString("getMonitorStatsNameHeader", new String[] { entityName });

		String attributeHdr = _resources.getString("getMonitorStatsValueHeader");
		String tableHeader = formatTableRow(entityHeader, attributeHdr);

		FileWriter rcFile = null;
		try {
			if (_logFile != null) {
				// The log file is opened in append mode, so repeated runs add rows instead of
				// overwriting.
				rcFile = new FileWriter(_logFile, true);
			}
			println(tableHeader);
			if (rcFile != null) {
				rcFile.write(tableHeader + System.getProperty("line.separator"));
			}
			Enumeration counterEnum = monitorEntity.getCounters();
			while (counterEnum.hasMoreElements()) {
				JagRuntimeCounter counter = (JagRuntimeCounter) counterEnum.nextElement();
				String row = formatTableRow(counter.getName(), counter.getCurrentValue());
				println(row);
				if (rcFile != null) {
					rcFile.write(row + System.getProperty("line.separator"));
				}
			}
			if (rcFile != null) {
				rcFile.close();
			}
		} catch (IOException fnfe) {
			// Any I/O failure on the log file is reported as a usage error.
			throw new UsageException(this);
		} finally {
			if (rcFile != null) {
				try {
					rcFile.close();
				} catch (IOException e) {
				}
			}
		}
	} // end of run()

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
		boolean hasEntity = false;
		boolean hasName = false;
		int maxParms = 4; // entity, type, logfile, logfile-name
		int minParms = 1; // entity name or type
		String name = null;
		String type = null;

		// The count is checked before parsing: at most type, name, -logfile and its value.
		if ((args.length > maxParms) || (args.length < minParms)) {
			throw new UsageException(this);
		}

		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-" + LOGFILE_PROP)) {
				i++;
				if (i >= args.length) {
					throw new UsageException(this);
				}
				_logFile = args[i];
			} else if (args[i].startsWith("-")) {
				throw new UsageException(this);
			} else if (!hasEntity) {
				type = args[i];
				hasEntity = true;
			} else if (!hasName) {
				name = args[i];
				hasName = true;
			} else {
				throw new UsageException(this);
			}
		} // end of for

		// With no name given, "-" is stored, meaning all instances of the type.
		if (!hasName) {
			name = "-";
		}
		// Sets the entity to get statistics for.
		setEntity(type, name);

	} // end of setArgs(String[])

	public void setEntity(String type, String name) throws UsageException {
		try {
			_entity = new EntityIdentifier(type, name, VALID_ENTITY_TYPES);
		} catch (EntityIdentifierException e) {
			throw new UsageException(this);
		}
	} // end of setEntity(String,String)

	/**
	 * Checks to see if this command should be executed against the remote
	 * machine.
	 * 
	 * @return <code>true</code> if this command does not require a connection
	 *         to a Jaguar server.
	 */
	public boolean supportsLocalExecution() {
		// Overiding the inherited supportsLocalExecution() method.
		return false;
	} // end of supportsLocalExecution()
} // end of GetMonitorStatsCommand
