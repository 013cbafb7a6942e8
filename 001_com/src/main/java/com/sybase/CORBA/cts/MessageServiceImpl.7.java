package com.sybase.CORBA.cts;

import CtsComponents.Message;
import CtsComponents.MessageKey;
import CtsComponents.MessageListener;
import CtsComponents.MessageListenerHelper;
import CtsComponents.ObjectContext;
import CtsComponents.Property;
import CtsComponents.PropertyValue;

import SessionManager.ManagerHelper;
import SessionManager.ManagerOperations;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.NO_PERMISSION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TRANSACTION_ROLLEDBACK;
import org.omg.CORBA.UNKNOWN;

// Message service: background loops for cancelling, listening, reading, writing,
// dispatching to listeners and watching name servers.
public class MessageServiceImpl {
   /**
    * Each pool's reader and writer queues are created with the same name.
    */
   class ThreadPool {
      int readers;
      int writers;
      int workers;
      int activeReaders;
      int activeWriters;
      int activeWorkers;
      MessageClientQueue readerQueue;
      MessageClientQueue    writerQueue;
      ThreadPool(String s) {
         readerQueue=new MessageClientQueue(s);
         writerQueue=new MessageClientQueue(s);
      }
   }
   private boolean _httpForceClose=false;
   /**
    * This is a shared empty reply for requests that return no data.
    */
   static final byte[] NO_RESULT=new byte[0];
   private String _systemUser;
   private String _systemPass;
   private ObjectContext _context;
   private String _cluster;
   private String _local;
   private Hashtable _peerServersDown=new Hashtable();
   private Hashtable _nameServersDown=new Hashtable();
   private boolean _debug;
   private boolean _debugNetwork;
   private ORB _orb;
   private MessageServiceSystem _cms;
   private long _countDeliveredMessages;
   /**
    * Each counter has its own lock, so updating one does not block the others.
    */
   private Object _countDeliveredMessagesLock=new Object();
   private long _countDiscardedMessages;
   private Object _countDiscardedMessagesLock=new Object();
   private long _receiveCalls;
   private Object _receiveCallsLock=new Object();
   private int _socketTimeout;
   private int _listenBacklog;
   private boolean _listenRunning=false;
   private String _host;
   private int _port;
   void cancel() {
      if (_debug) debugLog("cancel","(running)");
      try {
         MessageQueue mq=getMQ("<cancel>");
         for (;;) {
            if (_debug) debugLog("cancel","(waiting)");
            QueuedMessage queued=mq.first();
            if (_debug) debugLog("cancel","(working)");
            Message message=queued.message;
            // props[0] must hold the queue name as a string and props[1] the message key as bytes;
            // anything else ends the thread.
            String queue =message.props[0].value.stringValue();
            MessageKey key=new MessageKey(message.props[1].value.binaryValue());
            if (_debug) debugLog("cancel",queue+show(key));
            MessageQueue mqF=getActiveMQ(queue);
            // A queue that is not active has nothing to cancel.
            if (mqF!=null) {
               mqF.remove(key);
            }
         }
      } catch (Throwable x) {
         x.printStackTrace();
      } finally {
         errorLog("cancel","thread exited");
      }
   }
   void listen() {
      if (_debug) debugLog("listen","(running)");
      try {
         InetAddress addr=InetAddress.getByName(_host);
         ServerSocket ss=new ServerSocket(_port,_listenBacklog,addr);
         for (;;) {
            // This is set on every pass, including before the first accept.
            _listenRunning=true;
            if (_debug) debugLog("listen","accept");
            Socket socket=ss.accept();
            if (_socketTimeout>0) {
               // The timeout is configured in seconds, so 30 becomes 30000 ms. A value of 0 or
               // less leaves the socket without a timeout.
               socket.setSoTimeout(_socketTimeout*1000);
            }
            MessageClient client=new MessageClient(socket);
            if (_debugNetwork) debugLog("listen","accept["+client._thisID+"]");
            // New connections are always read by the system pool.
            getSystemThreadPool().readerQueue.add(client);
         }
      } catch (Throwable x) {
         x.printStackTrace();
      } finally {
         errorLog("listen","thread exited");
      }
   }
   void reader(String x) {
      ThreadPool threadPool=getThreadPool(x,true);
      if (_debug) debugLog("reader",x+" (running)");
      try {
         for (;;) {
            if (_debug) debugLog("reader",x+" (waiting)");
            MessageClient client=threadPool.readerQueue.first();
            client.pool=threadPool;
            if (_debug) debugLog("reader",x+" (working)");
            switch (client.getRequest()) {
            case 3:
               client.putLocateReply();
               threadPool.readerQueue.add(client);
               break;
            case 10: {
               acknowledge(client.queue, client.key);
               client.putReply(NO_RESULT);
               threadPool.readerQueue.add(client);
               break;
            }
            case 12:
               try {
                  client.putReply(list(client.queue,client.selector,client.after,client.maximum));
               } catch (BAD_PARAM badParam) {
                  client.putSystemException("BAD_PARAM");
               } catch (UNKNOWN unknown) {
                  client.putSystemException("UNKNOWN");
               }
               // These are cleared so that values from this list call do not carry over to the
               // next request on the same client.
               client.selector=null;
               client.after=null;
               threadPool.readerQueue.add(client);
               break;
            case 13:
               synchronized (_receiveCallsLock) {_receiveCalls++;}
               MessageQueue mqT = getMQ(client.queue);
               synchronized(mqT) {
                  // The ready check and the parking of the client both happen under the queue
                  // lock, so a message added in between cannot be missed. The client is not put
                  // back on the reader queue; the timeout or the writer answers it.
                  if ((client.timeout>0) && (mqT.ready()<=0)) {
                     if (_debug) debugLog("receive", client.queue+" (waiting)");
                     mqT.client=client;
                     mqT.addTimeout(2,client.timeout);
                  } else {
                     threadPool.writerQueue.add(client,mqT);
                  }
               }
            break;
            case 14:
               if (_debug) debugLog("recover", client.queue);
               MessageQueue mqR = getMQ(client.queue);
               synchronized(mqR) {
                  mqR.recover();
               }
               client.putReply(NO_RESULT);
               threadPool.readerQueue.add(client);
               break;
            case 11:
               close(client.queue);
               client.putReply(NO_RESULT);
               threadPool.readerQueue.add(client);
               break;
            // The client is not put back on the reader queue.
            case 15:
               // Nothing.
              break;
            // An unknown request code closes the connection.
            default:
               client.close();
            }
         }
      } catch (Throwable killOnlyReaderThread) {
         killOnlyReaderThread.printStackTrace();
      } finally {
         errorLog("reader",x+" - thread exited");
      }
   }
   void writer(String x) {
      ThreadPool threadPool=getThreadPool(x,true);
      if (_debug) debugLog("writer",x+" (running)");
      try {
         for (;;) {
            if (_debug) debugLog("writer",x+" (waiting)");
            MessageClient client=threadPool.writerQueue.first();
            client.pool=threadPool;
            if (_debug) debugLog("writer",x+" (working)");
            MessageQueue mqT = client.mq;
            Vector v;
            synchronized (mqT) {
            v=mqT.receive(client.maximum,client.options);
            }
            // When queue flag 1 is set, the client gets an object-not-exist reply and goes back to
            // the readers. The messages just received are not returned.
            if ((mqT.flags&1)!=0) {
               client.objectNotExist(mqT.name);
               threadPool.readerQueue.add(client);
               continue;
            }
            {
               boolean replyOnly=false;
               int     size=v.size();
               // A single message that carries a reply is sent as raw reply bytes instead of a
               // message list.
               if (size==1) {
                  QueuedMessage queued=(QueuedMessage) v.elementAt(0);
                  if (queued.reply!=null) {
                     client.putReply(queued.reply);
                     replyOnly=true;
                  }
               }
               if (!replyOnly) {
                  Message[] list=new Message[size];
                  for (int i=0; i<size; i++) {
                     list[i]=((QueuedMessage) (v.elementAt(i))).message;
                  }
                  client.putReply(list);
               }
               if (client.ok()) {
                  synchronized (_countDeliveredMessagesLock) {
                     // This adds size, so an empty receive adds 0.
                     _countDeliveredMessages+=size;
                  }
                  if (_debug) debugLog("receive",client.queue+" ("+size+" message"+(size==1 ? "" : "s")+")");
                  try {
                     for (int i=0; i<size; i++) {
                        Message message=((QueuedMessage) (v.elementAt(i))).message;
                        // Messages are deleted after delivery only when message option 1 is set,
                        // message option 4 is clear and client option 8 is clear.
                        if (((message.options & 1)!=0) &&
                            ((message.options & 4 )==0) &&
                            ((client   .options & 8)==0)) {
                           ((MessageServiceSystemOperations) _cms).delete(client.queue,message.key);
                        }
                        if (_debug) debugLog("receive",show("delivered",message));
                     }
                  } catch (Exception logicalError) {
                     logicalError.printStackTrace();
                     errorLog("writer",x+" - "+logicalError.toString());
                  }
                  if (_httpForceClose && client._http) {
                     client.close();
                  } else {
                     // 15 is the same request code the reader ignores.
                     client.addTimeout(15,client.wait);
                  }
               } else {
                  // If the reply could not be sent and client option 4 is clear, the messages go
                  // back onto the queue for redelivery.
                  if ((client.options&4)==0) {
                     synchronized (mqT) {
                        mqT.restore(v);
                     }
                  }
               }
            }
         }
      } catch (Throwable killWriter) {
         killWriter.printStackTrace();
      } finally {
         errorLog("writer",x+" - thread exited");
      }
   }
   private void worker(String x) {
      if (_debug) debugLog("worker",x+" (running)");
      String fullName;
      String shortName;
      // For x = "abc" the queue is "[abc]". The system queue adds no suffix to the "/onMessage"
      // log prefix.
      if (x.equals("<system>")) {
         fullName ="<system>";
         shortName="";
      } else {
         fullName =new StringBuffer("[").append(x).append("]").toString();
         shortName=fullName;
      }
      try {
         MessageQueue mqT=getMQ(fullName);
         for (;;) {
            if (_debug) debugLog("worker",x+" (waiting)");
            QueuedMessage queued=mqT.first();
            if (_debug) debugLog("worker",x+" (working)");
            Message message=queued.message;
            String queue   =fullName;
            // The last string-valued "queue" property names the destination queue.
            for (int i=queued.message.props.length-1; i>=0; i--) {
               if (message.props[i].name.equals("queue") && (message.props[i].value.discriminator()==10)) {
                  queue=message.props[i].value.stringValue();
                  break;
               }
            }
            MessageQueue mqD;
            if (queue.equals(fullName)) {
               mqD=mqT;
            } else {
               // The message names another queue, so listeners and counters come from that queue.
               mqD=getMQ(queue);
            }
            boolean deliveredToAnyoneElse=false;
            Vector v=mqD.listeners;
            int size;
            synchronized (v) {
               size=v==null ? 0 : v.size();
            }
            // The size is read once, but the bounds are checked again on each pass because
            // listeners may be removed in the meantime.
            for (int i=0; i<size; i++) {
               Listener listener;
               synchronized (v) {
                  if (i+1>v.size()) break;
                  listener=(Listener) v.elementAt(i);
               }
               // Narrowing is done lazily and checked twice under the listener lock. On failure
               // the object stays null, so the next message tries again.
               if (listener.object==null) {
                  synchronized(listener) {
                     if (listener.object==null) {
                        try {
                           org.omg.CORBA.Object object=_orb.string_to_object(listener.url);
                           listener.object=MessageListenerHelper.narrow(object);
                           if (listener.object==null) {
                              String type=((com.sybase.CORBA.ObjectRef) object)._type;
                              writeLog("ERROR: "+listener.url+"/onMessage"+shortName+": "+
                                       "expected MessageListener, "+
                                       "found "+type+show(message));
                              // This skips only this listener; the others still get the message.
                              continue;
                           }
                           listener.setTxType();
                        } catch (Throwable e) {
                           if (_debug) e.printStackTrace();
                           writeLog("ERROR: "+listener.url+"/onMessage"+shortName+": "+
                                    e.toString()+show(message));
                           continue;
                        }
                     }
                  }
               }
               boolean delivered=false;
               // Transactional listeners go through the service's own notify, which turns any
               // listener failure into TRANSACTION_ROLLEDBACK. This loop retries that forever: the
               // first two retries are immediate, then it waits retry seconds (3 s, 4 s, 5 s ...).
               // Any other exception ends the worker thread.
               if ((listener.txType & 8)!=0) {
                  int retry=1;
                  for (;;) {
                     try {
                        ((MessageServiceSystemOperations) _cms).notify(listener.object,fullName,message);
                        delivered=true;
                        break;
                     } catch (TRANSACTION_ROLLEDBACK rollback) {
                        writeLog("RETRY: "+listener.url+"/onMessage"+shortName+": "+show(message));
                     }
                     if (retry>=3) {
                        synchronized (queued) {
                           queued.wait(retry*1000);
                        }
                     }
                     retry++;
                  }
               } else {
                  try {
                     listener.object.onMessage(message);
                     delivered=true;
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
                  // Without a transaction the message is deleted even if onMessage threw. The
                  // delete uses the worker's queue name, not the destination named in the message.
                  if ((message.options & 1)!=0) {
                     try {
                        ((MessageServiceSystemOperations) _cms).delete(fullName,message.key);
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }
                  }
               }
               if (_debug) {
                  if (delivered) {
                     writeLog("DEBUG: "+listener.url+"/onMessage"+shortName+": "+show("delivered",message));
                  } else {
                     writeLog("DEBUG: "+listener.url+"/onMessage"+shortName+": "+show("discarded",message));
                  }
               }
               deliveredToAnyoneElse|=delivered;
            }
            // The message counts once as delivered if any listener took it, otherwise once as
            // discarded, however many listeners there are.
            if (deliveredToAnyoneElse) {
               synchronized(mqD) {
                  mqD.add(1,0);
               }
               synchronized(_countDeliveredMessagesLock) {_countDeliveredMessages++;}
            } else {
               synchronized(mqD) {
                  mqD.add(0,1);
               }
               synchronized(_countDiscardedMessagesLock) {_countDiscardedMessages++;}
            }
         }
      } catch (Throwable killWorker) {
         killWorker.printStackTrace();
      } finally {
         errorLog("worker",fullName+" - thread exited");
      }
   }
   public void notify(MessageListener proxy, String original, Message message) {
      try {
         proxy.onMessage(message);
      } catch (Throwable doNotMaskRollbacks) {
         doNotMaskRollbacks.printStackTrace();
         throw new TRANSACTION_ROLLEDBACK();
      }
      if ((message.options & 1)!=0) {
         try {
            // Under rollback-only the delete goes through the system interface rather than the
            // local delete; a failed delete also rolls back.
            if (_context.getRollbackOnly()) {
               ((MessageServiceSystemOperations) _cms).delete(original,message.key);
            } else {
               delete(original,message.key);
            }
         } catch (Throwable serviceError) {
            serviceError.printStackTrace();
            throw new TRANSACTION_ROLLEDBACK();
         }
      }
   }
   void ping(String s) {
      if (_debug) debugLog("ping",s);
      boolean oops=false;
      try {
         ManagerOperations manager=ManagerHelper.narrow(_orb.string_to_object(s));
         for (;;) {
            try {
               for (;;) {
                  ((MessageServiceSystem)
                   MessageServiceSystemHelper.narrow(manager.createSession(_systemUser,_systemPass).create("local:CtsComponents/MessageService"))).call("wait","600000");
                  if (oops) {
                     oops=false;
                     if (_debug) debugLog("ping",s+" - available");
                     boolean recovered=false;
                     // The locks are taken in the order name servers, then peer servers. Any other
                     // code that holds both must use the same order.
                     synchronized (_nameServersDown) {
                        synchronized (_peerServersDown) {
                           _nameServersDown.remove(s);
                           // "Cluster OK" is published only when no name or peer server is still
                           // marked down.
                           if(_nameServersDown.size()==0 && _peerServersDown.size()==0) recovered=true;
                        }
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Server",new PropertyValue());
                        message.props[0].value.stringValue(s);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("OK");
                        message.replyTo="";
                        message.text   ="";
                        publish("<system>",message,0);
                     }
                     if(recovered) {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Cluster",new PropertyValue());
                        message.props[0].value.stringValue(_cluster);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("OK");
                        message.replyTo="";
                        message.text   ="";
                        publish("<system>",message,0);
                     }
                  }
               }
            } catch (SystemException x) {
               if (x instanceof COMM_FAILURE) {
                  // Only the first failure in a run publishes status; repeats are silent until the
                  // server answers again.
                  if (!oops) {
                     oops=true;
                     if (_debug) debugLog("ping",s+" - unavailable");
                     boolean predFail    =false;
                     boolean downAndLocal=false;
                     boolean stressed=false;
                     String status=null;
                     // The checks run in order, so a later match overrides the status text. With 3
                     // name servers and 2 down, the text is "Only one name server is available."
                     // but the Status is "Stressed". With 2 servers and 1 down, the Status is
                     // "Pred Fail". With 1 server and 1 down, it is "Error".
                     synchronized (_nameServersDown) {
                        _nameServersDown.put(s,Boolean.TRUE);
                        if (_nameServersDown.size()==1) {
                           status="One name server is unavailable.";
                        }
                        if (_nameServersDown.size()>1) {
                           status="Several name servers are unavailable.";
                           stressed=true;
                        }
                        if (_nameServersDown.size()==getNameServers().length) {
                           downAndLocal=true;
                           status="All name servers are unavailable.";
                        }
                        if (_nameServersDown.size()==getNameServers().length-1) {
                           predFail=true;
                           status="Only one name server is available.";
                        }
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Server",new PropertyValue());
                        message.props[0].value.stringValue(s);
                        message.props[1]=new Property("Status",new PropertyValue());
                        message.props[1].value.stringValue("Unknown");
                        message.replyTo="";
                        message.text   ="Name server is unavailable.";
                        publish("<system>",message,0);
                     }
                     {
                        Message message=new Message();
                        message.key=getMessageKey();
                        message.props=new Property[2];
                        message.props[0]=new Property("Cluster",new PropertyValue());
                        message.props[0].value.stringValue(_cluster);
                        message.props[1]=new Property("Status",new PropertyValue());
                        if (stressed) {
                           message.props[1].value.stringValue("Stressed");
                        } else if (predFail) {
                           message.props[1].value.stringValue("Pred Fail");
                        } else if (downAndLocal) {
                           message.props[1].value.stringValue("Error");
                        } else {
                           message.props[1].value.stringValue("Degraded");
                        }
                        message.replyTo="";
                        message.text   =status==null ? "" : status;
                        publish("<system>",message,0);
                     }
                  }
               } else {
                  x.printStackTrace();
                  errorLog("ping",s+" - "+x.toString());
                  // NO_PERMISSION is logged with a hint about the key files of the two servers.
                  if (x instanceof NO_PERMISSION) {
                     errorLog("ping","Possible jaguar.key mismatch between "+_local+" and "+s);
                  }
               }
               // After any CORBA system exception the thread waits 60 s before trying again; the
               // lock on s is needed for wait.
               synchronized (s) {
                  s.wait(60000L);
               }
            }
         }
      } catch (Throwable killThread) {
         killThread.printStackTrace();
      } finally {
         errorLog("ping",s+" - thread exited");
      }
   }
}
