package com.sybase.jaguar.management.jagtool;

/** A class that represents a JMS entity identifier. */
public class JMSEntityIdentifier extends EntityIdentifier {
	/** message queue type string */
	public static final String QUEUE_TYPE = "MessageQueue";

	/** message topic type string */
	public static final String TOPIC_TYPE = "MessageTopic";

	/** active message queue type string */
	public static final String ACTIVE_QUEUE_TYPE = "ActiveMessageQueue";

	/** active message topic type string */
	public static final String ACTIVE_TOPIC_TYPE = "ActiveMessageTopic";

	/** configured message queue type string */
	public static final String CONF_QUEUE_TYPE = "ConfMessageQueue";

	/** configured message topic type string */
	public static final String CONF_TOPIC_TYPE = "ConfMessageTopic";

	/** thread pool type string */
	public static final String THREADPOOL_TYPE = "ThreadPool";

	/** queue connection factory type string */
	public static final String QUEUE_CONNECTIONFACTORY_TYPE = "QueueConnectionFactory";

	/** topic connection factory type string */
	public static final String TOPIC_CONNECTIONFACTORY_TYPE = "TopicConnectionFactory";

    /** message service type string */
    public static final String MESSAGE_SERVICE_TYPE = "MessageService";
    
	/** Valid JMS entity types */
	public static final String[] JMS_TYPES = { QUEUE_TYPE, TOPIC_TYPE, ACTIVE_QUEUE_TYPE,
		ACTIVE_TOPIC_TYPE, CONF_QUEUE_TYPE, CONF_TOPIC_TYPE, THREADPOOL_TYPE, QUEUE_CONNECTIONFACTORY_TYPE, 
		TOPIC_CONNECTIONFACTORY_TYPE, MESSAGE_SERVICE_TYPE };

	/**
	 * Construct an instance.
	 * 
	 * @param id
	 *            a string in the form &lt;type&gt;:&lt;name&gt;
	 * @throws EntityIdentifierException
	 *             Thrown if the ID string isn't valid.
	 */
	public JMSEntityIdentifier(String id) throws EntityIdentifierException {
		// Only JMS types are accepted, and prefix matching works as in EntityIdentifier. For
		// example, "message" matches MessageQueue, MessageTopic and MessageService and fails,
		// while "messageq" gives MessageQueue. "active" is ambiguous, and "queue" gives
		// QueueConnectionFactory. getEntity() has no branch for these types, so it reaches its
		// assertion.
		super(id, JMS_TYPES);
	}
}
