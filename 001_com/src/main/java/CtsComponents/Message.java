/*
 * Holds one message as public mutable fields: a key, a property array, an options integer, a
 * reply-to string and a text string. The constructors assign the references without checks.
 */
package CtsComponents;

final public class Message
{
  public MessageKey key;
  public Property[] props;
  public int options;
  public String replyTo;
  public String text;

  // default constructor
  public Message()
  {
  }

  // constructor
  public Message
  (
    MessageKey key,
    Property[] props,
    int options,
    String replyTo,
    String text
  )
  {
    this.key = key;
    this.props = props;
    this.options = options;
    this.replyTo = replyTo;
    this.text = text;
  } // constructor

}// Message
