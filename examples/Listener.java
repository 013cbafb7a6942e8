package shop;

/**
 * A message listener component (Events/Listener): the server log shows the text of each message
 * of the queue it listens to.
 */
public class Listener
{
    public void onMessage(CtsComponents.Message msg)
    {
        System.out.println("Listener got " + msg.text);
    }
}
