package com.sybase.ejb.cts;

/** Define the CtsComponents::Message struct.
 *
 * The EJB stubs' view of CtsComponents::Message; it travels in the same CDR form.
 *
 * @struct CtsComponents::Message
 *
 */
public final class Message implements java.io.Serializable {
    public CtsComponents.MessageKey key;
    public CtsComponents.Property[] props;
    public int options;
    public String replyTo;
    public String text;

    public Message() {
    }

    public Message(CtsComponents.MessageKey key, CtsComponents.Property[] props, int options, String replyTo, String text) {
        this.key = key;
        this.props = props;
        this.options = options;
        this.replyTo = replyTo;
        this.text = text;
    }
}
