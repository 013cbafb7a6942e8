package standin;

import CtsComponents.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A MessageListener component (Events/Listener) that keeps the texts of the messages it gets. */
public class Listener
{
  static final List<String> RECEIVED = new CopyOnWriteArrayList<>();

  public void onMessage(Message msg)
  {
    RECEIVED.add(msg.text);
  }
}
