package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.ObjectContext;
import CtsComponents.Property;
import CtsComponents.PropertyValue;
import com.sybase.CORBA.ShellSort;
import com.sybase.CORBA.expr.Expression;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;

/**

Message service implementation.
*/

public class MessageServiceImpl
{
   //--------------
   // Data members
   //--------------

   private ObjectContext _context;
   private String        _component = "?";
   private Properties    _props;
   private String        _cluster;
   private boolean       _debug;
   private ORB           _orb;
   private MessageServiceSystem _cms;

   private String _mpQueues;
   private String _mpTopics;
   private String _mrInsert;
   private String _mrSelect;

   private Hashtable _roleCache = new Hashtable();
   private Hashtable _permCache = new Hashtable();

   private Hashtable    _queues = new Hashtable();
   Lock _publishLock = new Lock();

   class Selector
   {
      MessageQueue parent;
      String text;
      Expression expr;
      String topic;
      boolean other;
   }

   private Hashtable _topics = new Hashtable();
   private String[] _noTopicRoles;
   private String _noTopicRolesList;

   /**
   Get queue, topic or thread pool names, or the names of configured queues or topics.
   */
   public String[] getNames
      ( int type
      )
   {
      Vector v;
      // Type is a single code, not a bit mask. Any other value, including a combination such as 3,
      // throws BAD_PARAM.
      switch (type)
      {
      case 1 : // queues
         synchronized (_queues)
         {
            v = new Vector(_queues.size());
            Enumeration e = _queues.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               v.addElement(s);
            }
         }
         break;
      case 2 : // topics
         synchronized (_topics)
         {
            v = new Vector(_topics.size());
            Enumeration e = _topics.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               v.addElement(s);
            }
         }
         break;
      case 4 : // thread pools
         synchronized (_component)
         {
            v = new Vector();
            v.addElement("<system>");
            Enumeration e = _props.keys();
            while (e.hasMoreElements())
            {
               String s = (String)e.nextElement();
               // Pool names come from bracketed property keys, e.g. key "[fast]" yields "fast". A
               // "[<system>]" key is skipped because "<system>" is always listed already.
               if (s.startsWith("[") && s.endsWith("]"))
               {
                  s = s.substring(1,s.length() - 1);
                  if (!s.equals("<system>"))
                  {
                     v.addElement(s);
                  }
               }
            }
         }
         break;
      case 8 : // configured queues
         v = getConfiguredQueues();
         break;
      case 16 : // configured topics
         v = getConfiguredTopics();
         break;
      default :
         throw new BAD_PARAM("type = " + type);
      }

      String[] names = new String[v.size()];
      v.copyInto(names);

      // Names are returned sorted whatever their source.
      ShellSort.sort(names);

      return names;
   }

   private Vector getConfiguredQueues
      (
      )
   {
      Vector v = new Vector();
      Connection conn = null;

      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(_mpQueues);
         ResultSet rs = st.executeQuery();
         while (rs.next())
         {
            String name = getString(rs, 1);
            v.addElement(name);
         }
         rs.close();
         st.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // Any database failure, including from getConn, surfaces as PERSIST_STORE. The connection
         // is still released in finally.
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }

      return v;
   }

   private Vector getConfiguredTopics
      (
      )
   {
      Vector v = new Vector();
      Connection conn = null;

      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(_mpTopics);
         ResultSet rs = st.executeQuery();
         while (rs.next())
         {
            String name = getString(rs, 1);
            v.addElement(name);
         }
         rs.close();
         st.close();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }

      return v;
   }

   //-----------------------
   // Listeners and selectors
   //-----------------------

   public void addListener
      ( String queue
      , String listener
      )
   {
      addListener(queue,listener,false);
   }

   private void addListener
      ( String queue
      , String listenerIOR
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("addListener",queue+" (listener "+listenerIOR+")");
      }
      String user = getUser();
      // Type 9 is queue (1) plus consume (8). The check runs even for an empty IOR, which then
      // returns without any change.
      checkRoles(9,queue,user);

      if (listenerIOR.equals(""))
      {
         return;
      }

      if (tempQueue(queue))
      {
         // No timeout for temporary queues
         Property[] props = new Property[1];
         props[0] = new Property("timeout",new PropertyValue());
         props[0].value.longValue(0);
         _cms.setProperties(1,queue,props);
      }
      MessageQueue mq = getMQ(queue);

      try
      {
         synchronized (mq)
         {
            Listener l = new Listener(listenerIOR);

            // Check the IOR is valid
            _orb.string_to_object(l.url);

            // Only a newly added listener is persisted and wakes waiters. Persistence is skipped
            // for replicated calls and temporary queues.
            if (mq.addListener(l))
            {
               if (!replicated && !tempQueue(queue))
               {
                  store(l,mq);
               }
               // notifyAll must be called while holding mq's monitor, which this block does.
               mq.notifyAll();
            }
         }
      }
      catch (org.omg.CORBA.NO_PERMISSION noperm)
      {
         throw noperm;
      }
      catch (Exception e)
      {
         if (_debug)
         {
            e.printStackTrace();
         }
         throw new BAD_PARAM(listenerIOR);
      }

      // Replicated calls never broadcast again, so a change is sent to the cluster only by the
      // node that received it. Operation codes in options are multiples of 65536: 1 add listener,
      // 2 remove listener, 3 add selector, 4 remove selector, 5 add role.
      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 65536;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(listenerIOR);
         replicate(msg,"addListener");
      }
   }

   public String[] getListeners
      ( String queue
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("getListeners",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);

      MessageQueue mq = getMQ(queue);
      synchronized (mq)
      {
         int sz = mq.listeners == null ? 0 : mq.listeners.size();
         String[] result = new String[sz];
         for (int i = 0; i < sz; i++)
         {
            Listener listener = (Listener)mq.listeners.elementAt(i);
            result[i] = listener.url;
            // The redirect is appended to the listener's url unless it is "<system>".
            if (!listener.redirect.equals("<system>"))
            {
               result[i] += listener.redirect;
            }
         }
         return result;
      }
   }

   public void removeListener
      ( String queue
      , String listener
      )
   {
      removeListener(queue,listener,false);
   }

   private void removeListener
      ( String queue
      , String listenerIOR
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("removeListener",queue+" (listener "+listenerIOR+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      // If no active queue is returned, nothing changes locally, but the removal is still
      // replicated.
      MessageQueue mq = getActiveMQ(queue);
      if (mq != null)
      {
         synchronized (mq)
         {
            int sz = mq.listeners == null ? 0 : mq.listeners.size();
            for (int i = 0; i < sz; i++)
            {
               Listener l = (Listener)mq.listeners.elementAt(i);
               if (l.url.equals(listenerIOR))
               {
                  mq.listeners.removeElementAt(i);
                  sz--;
                  if (sz == 0)
                  {
                     // An emptied list becomes null. Readers treat null as zero listeners.
                     mq.listeners = null;
                  }
                  if (!tempQueue(queue))
                  {
                     remove(l,mq);
                  }
               }
            }
            mq.notifyAll();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 131072;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(listenerIOR);
         replicate(msg,"removeListener");
      }
   }

   public void addSelector
      ( String queue
      , String selector
      )
   {
      addSelector(queue,selector,false);
   }

   private void addSelector
      ( String queue
      , String selector
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("addSelector",queue+" (selector "+selector+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,replicated);

      Selector selectorO = getCS(selector);
      if (selectorO.topic != null)
      {
         // A selector naming a topic also needs topic plus consume (2 + 8 = 10) on that topic, on
         // top of consume on the queue.
         checkRoles(10,selectorO.topic,user);
      }
      else if (_noTopicRoles.length >= 0)
      {
         // A selector without a topic needs one of _noTopicRoles. With an empty list, every such
         // selector is refused. This check does not go through checkRoles, so system users and
         // Admin Role get no bypass here.
         boolean allow = false;
         for (int i = 0; i < _noTopicRoles.length; i++)
         {
            String role = _noTopicRoles[i];
            if (_context.isCallerInRole(role))
            {
               allow = true;
               break;
            }
         }
         if (!allow)
         {
            throw new org.omg.CORBA.NO_PERMISSION("no-topic selector requires " + _noTopicRolesList);
         }
      }

      MessageQueue mq;
      if (tempQueue(queue))
      {
         mq = getActiveMQ(queue);
      }
      else
      {
         mq = getMQ(queue);
      }
      if (mq != null)
      {
         // The update lock keeps getSelectors' shared lock out while the selector list changes.
         _publishLock.acquireUpdateLock();
         try
         {
            if (mq.addSelector(selectorO))
            {
               if (!tempQueue(queue))
               {
                  store(selectorO,mq);
               }
            }
            synchronized (mq)
            {
               mq.notifyAll();
            }
         }
         finally
         {
            _publishLock.releaseUpdateLock();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 196608;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(selector);
         replicate(msg,"addSelector");
      }
   }

   public String[] getSelectors
      ( String queue
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("getSelectors",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,false);

      MessageQueue mq = getMQ(queue);

      _publishLock.acquireSharedLock();
      try
      {
         int sz = mq.selectors == null ? 0 : mq.selectors.size();
         String[] result = new String[sz];
         for (int i = 0; i < sz; i++)
         {
            Selector selector = (Selector)mq.selectors.elementAt(i);
            result[i] = selector.text;
         }
         return result;
      }
      finally
      {
         _publishLock.releaseSharedLock();
      }
   }

   public void removeSelector
      ( String queue
      , String selector
      )
   {
      removeSelector(queue,selector,false);
   }

   private void removeSelector
      ( String queue
      , String selector
      , boolean replicated
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("removeSelector",queue+" (selector "+selector+")");
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,replicated);
      MessageQueue mq = tempQueue(queue) ? getActiveMQ(queue) : getMQ(queue);
      if (mq != null)
      {
         _publishLock.acquireUpdateLock();
         try
         {
            Selector selectorO = null;
            int sz = mq.selectors == null ? 0 : mq.selectors.size();
            for (int i = 0; i < sz; i++)
            {
               Selector l = (Selector)mq.selectors.elementAt(i);
               if (l.text.equals(selector))
               {
                  selectorO = l;
                  break;
               }
            }
            if (mq.removeSelector(selectorO))
            {
               if (!tempQueue(queue))
               {
                  remove(selectorO,mq);
               }
            }
            synchronized (mq)
            {
               mq.notifyAll();
            }
         }
         finally
         {
            _publishLock.releaseUpdateLock();
         }
      }

      if (!replicated && _cluster != null)
      {
         Message msg = new Message();
         msg.options = 262144;
         msg.props = new Property[2];
         msg.props[0] = new Property("",new PropertyValue());
         msg.props[0].value.stringValue(queue);
         msg.props[1] = new Property("",new PropertyValue());
         msg.props[1].value.stringValue(selector);
         replicate(msg,"removeSelector");
      }
   }

   /**
   Replace the queue's selectors with the given ones, removing and adding
   only the differences.
   */
   void setSelectors
      ( String queue
      , String[] subscriberSelectors
      )
   {
      checkService();
      if (_debug)
      {
         debugLog("setSelectors",queue);
      }
      String user = getUser();
      checkRoles(9,queue,user);
      checkActiveTempMQ(queue,false);

      String[] selectors = getSelectors(queue);
      Hashtable got = new Hashtable();
      Hashtable wanted = new Hashtable();
      for (int i = 0; i < selectors.length; i++)
      {
         got.put(selectors[i],Boolean.TRUE);
      }
      for (int i = 0; i < subscriberSelectors.length; i++)
      {
         wanted.put(subscriberSelectors[i],Boolean.TRUE);
      }
      // Removals run before additions. Example: got {A,B} and wanted {B,C} removes A, adds C and
      // leaves B alone. Each call rechecks roles and replicates on its own.
      for (int i = 0; i < selectors.length; i++)
      {
         String selector = selectors[i];
         boolean selectOK = wanted.get(selector) != null;
         if (!selectOK)
         {
            removeSelector(queue,selector);
         }
      }
      for (int i = 0; i < subscriberSelectors.length; i++)
      {
         String selector = subscriberSelectors[i];
         if (got.get(selector) == null)
         {
            addSelector(queue,selector);
         }
      }
   }

   //----------------------------------------------
   // Role propagation and caching, and role checks
   //----------------------------------------------

   /**
   Throw BAD_PARAM if invalid role type.
   Type bits: 1 queue, 2 topic, 4 thread pool; 8 consume, 0x10 produce, 0x20 manage.
   */
   private void checkType
      ( int type
      )
   {
      // Valid types need a queue or topic bit plus at least one of consume, produce or manage
      // (0x38), or are exactly 4. E.g. 9 and 0x22 pass; 1, 8 and 12 throw.
      if ((type & 3) != 0
       && (type & 0x38) != 0
       || type == 4)
      {
         return;
      }
      throw new BAD_PARAM("role type = " + type);
   }

   /**
   Convert role array to a printable string.
   */
   private String show
      ( String[] roles
      )
   {
      String ss = "";
      int sz = roles.length;
      // Empty yields "", one role yields its name, and several yield "one or more of the roles {a,
      // b}".
      if (sz == 0)
      {
         ss = "";
      }
      else if (sz == 1)
      {
         ss = roles[0];
      }
      else
      {
         ss = "one or more of the roles {";
         for (int i = 0; i < sz; i++)
         {
            ss += (i > 0 ? ", " : "") + roles[i];
         }
         ss += "}";
      }
      return ss;
   }

   /**
   Convert role info to a printable string.
   */
   private String show
      ( int type
      , String name
      , String roles
      )
   {
      String action = "";
      // Later bits wrap earlier text. E.g. type 9 with role "r" gives "role r is required to
      // consume messages for queue q".
      if ((type & 1) != 0)
      {
         action = "queue " + name;
      }
      if ((type & 2) != 0)
      {
         action = "topic " + name;
      }
      if ((type & 4) != 0)
      {
         action = "access thread pool [" + name + "]";
      }
      if ((type & 8) != 0)
      {
         action = "consume messages for " + action;
      }
      if ((type & 0x10) != 0)
      {
         action = "produce messages for " + action;
      }
      if ((type & 0x20) != 0)
      {
         action = "manage security for " + action;
      }
      if (roles != null && !roles.equals(""))
      {
         // A '{' marks the multi-role text built by show(String[]).
         if (roles.indexOf('{') != -1)
         {
            action = roles + " is required to " + action;
         }
         else
         {
            action = "role " + roles + " is required to " + action;
         }
      }
      else
      {
         action = "no roles are required " + action;
      }
      return action;
   }

   /**
   Add a role required for a queue, topic or thread pool.
   */
   public void addRole
      ( int type
      , String name
      , String role
      )
   {
      addRole(type,name,role,false);
   }

   private void addRole
      ( int type
      , String name
      , String role
      , boolean replicated
      )
   {
      checkService();

      if (_debug)
      {
         debugLog("addRole",show(type,name,role));
      }
      checkType(type);

      // Adding a role needs manage (32) on the same kind of name: 33 for a queue, 34 for a topic.
      // For a thread pool (type & 3) is 0, so the check runs with 32 alone.
      checkRoles((type & 3) + 32,name,getUser());
      String[] roles = getRoles(type,name);
      int sz = roles.length;
      // A role that is already present returns early: no insert, no cache flush and no
      // replication.
      for (int i = 0; i < sz; i++)
      {
         String r = roles[i];
         if (r.equals(role))
         {
            return;
         }
      }

      // A replicated call only flushes this node's caches. The row is inserted only by the call
      // that first received the change.
      if (replicated)
      {
         flushRoles();
      }
      else
      {
         Connection conn = null;

         try
         {
            conn = getConn();
            PreparedStatement st = conn.prepareStatement(_mrInsert);
            st.setInt(1,type);
            setString(st,2,name);
            setString(st,3,role);
            st.executeUpdate();
            st.close();
         }
         catch (Exception e)
         {
            e.printStackTrace();
            throw new org.omg.CORBA.PERSIST_STORE(e.toString());
         }
         finally
         {
            release(conn);
         }

         // Flush after the insert so that no cached decision predates the new role.
         flushRoles();

         if (!replicated && _cluster != null)
         {
            Message msg = new Message();
            msg.options = 327680;
            msg.props = new Property[3];
            msg.props[0] = new Property("",new PropertyValue());
            msg.props[0].value.longValue(type);
            msg.props[1] = new Property("",new PropertyValue());
            msg.props[1].value.stringValue(name);
            msg.props[2] = new Property("",new PropertyValue());
            msg.props[2].value.stringValue(role);
            replicate(msg,"addRole");
         }
      }
   }

   /**
   Throw NO_PERMISSION if user does not have required role.
   */
   private void checkRoles
      ( int type
      , String name
      , String user
      )
   {
      //
      // System users bypass role checks
      //
      if (isSystemUser(user))
      {
         return;
      }

      //
      // Users may consume from their own queues
      //
      if ((type & 1) != 0
       && (type & 8) != 0
       && (name.equals(user)
        || name.startsWith(user+":")))
      {
         return;
      }

      //
      // Admin Role bypasses role checks
      //
      if (_context.isCallerInRole("Admin Role"))
      {
         return;
      }

      //
      // System queue and topic names are restricted
      //
      if (type == 1)
      {
         if (name.startsWith("<")
          || name.startsWith("["))
         {
            throw new org.omg.CORBA.NO_PERMISSION(name + " is a system queue");
         }
      }
      if (type == 2)
      {
         if (name.startsWith("<"))
         {
            throw new org.omg.CORBA.NO_PERMISSION(name + " is a system topic");
         }
      }

      //
      // Get roles from cache or from the database.
      // If no roles are configured for a name, fall back to wildcard names:
      // topic a.b.c, then a.b.*, then a.*, then *;
      // queue user:x, then *:x; queue x, then *.
      //
      String encode = ""+(type+9)+name+'\t'+user;
      for (;;)
      {
         synchronized (_permCache)
         {
            if (_permCache.get(encode) != null)
            {
               return;
            }
         }
         String key = "" + (type+9) + name;
         String[] roles;
         synchronized (_roleCache)
         {
            roles = (String[])_roleCache.get(key);
         }
         if (roles == null)
         {
            // Get specific role
            roles = getRoles(type,name,true);
            synchronized (_roleCache)
            {
               _roleCache.put(key,roles);
            }
         }

         //
         // Check and cache permission
         //
         boolean allow = false;
         int sz = roles.length;
         // A level with no roles grants nothing by itself: the decision is cached and the walk
         // moves up one layer.
         if (sz > 0)
         {
            for (int i = 0; i < sz; i++)
            {
               String role = roles[i];
               if (_context.isCallerInRole(role))
               {
                  allow = true;
                  break;
               }
            }
            if (!allow)
            {
               throw new org.omg.CORBA.NO_PERMISSION(show(type,name,show(roles)));
            }
         }
         synchronized (_permCache)
         {
            _permCache.put(encode,Boolean.TRUE);
         }

         // The walk stops at the first level that has roles, or at "*" or "?".
         if (sz > 0 || name.equals("*"))
         {
            return;
         }
         if (name.equals("?"))
         {
            return;
         }

         //
         // Role is inherited so check next layer up
         //
         if ((type & 1) != 0)
         {
            int colon = name.indexOf(':');
            if (colon != -1)
            {
               name = "*" + name.substring(colon);
            }
            else
            {
               name = "*";
            }
         }
         else
         {
            // Topic example: "a.b.c" becomes "a.b.*", then "a.*", then "*". The ".*" suffix is
            // stripped before the next dot is searched.
            if (name.endsWith(".*"))
            {
               name = name.substring(0,name.length()-2);
            }
            int dot = name.lastIndexOf('.');
            if (dot == -1)
            {
               name = "*";
            }
            else
            {
               name = name.substring(0,dot+1)+"*";
            }
         }
         encode = ""+(type+9)+name+'\t'+user;
      }
   }

   /**
   Delete cached roles and access decisions after a role is added or removed.
   */
   private void flushRoles
      (
      )
   {
      // Both caches are cleared because cached decisions were derived from the cached role lists.
      synchronized (_permCache)
      {
         _permCache.clear();
      }
      synchronized (_roleCache)
      {
         _roleCache.clear();
      }
   }

   /**
   Get message service roles for queue or topic, or thread pool access.
   */
   public String[] getRoles
      ( int type
      , String name
      )
   {
      return getRoles(type,name,false);
   }

   private String[] getRoles
      ( int type
      , String name
      , boolean isQueueTopic
      )
   {
      checkService();

      checkType(type);

      if (!isQueueTopic)
      {
         // Reading roles needs manage on the same queue, topic or pool, e.g. type 9 gives 33 and
         // type 4 gives 36.
         checkRoles((type & 7) + 32,name,getUser());
      }

      Connection conn = null;
      try
      {
         conn = getConn();
         PreparedStatement st = conn.prepareStatement(_mrSelect);
         st.setInt(1,type);
         setString(st,2,name);
         ResultSet rs = st.executeQuery();
         Vector v = new Vector();
         while (rs.next())
         {
            String role = getString(rs,1);
            v.addElement(role);
         }
         rs.close();
         st.close();
         String[] roles = new String[v.size()];
         v.copyInto(roles);
         if (_debug)
         {
            debugLog("getRoles","\n                             ("+
               show(type,name,show(roles))+")");
         }
         return roles;
      }
      catch (Exception e)
      {
         e.printStackTrace();
         throw new org.omg.CORBA.PERSIST_STORE(e.toString());
      }
      finally
      {
         release(conn);
      }
   }

   /**
   Remove role.
   */
   public void removeRole
      ( int type
      , String name
      , String role
      )
   {
      removeRole(type,name,role,false);
   }

}
