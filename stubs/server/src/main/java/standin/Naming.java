package standin;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * Stand-in for the host's JNDI set-up: the JVM's initial context factory, which gives the
 * server's components the project's naming context (com.sybase.ejb.NamingContext).
 */
public class Naming implements InitialContextFactory
{
  public Context getInitialContext(Hashtable environment)
  {
    return new com.sybase.ejb.NamingContext(environment);
  }
}
