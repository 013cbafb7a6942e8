/*
 * Client-side stub that turns each ObjectCache call into a named CORBA request: it opens the
 * request, writes the arguments to its output stream, invokes it, reads any result from its input
 * stream and closes the request. Every method shares one retry pattern. A TRANSIENT failure loops
 * to build and send a fresh request, up to ten attempts in all. User exceptions become
 * java.rmi.RemoteException, and other system exceptions are passed to
 * com.sybase.ejb.RemoteException._throw. StorageKey and ObjectData go through their Helper
 * classes, and strings through write_string.
 */
package com.sybase.ejb.cts;

import com.sybase.CORBA.ObjectRef;

/**

    RemoteClient stub class for ejb interface  com.sybase.ejb.cts.ObjectCache.

*/

public class ObjectCache_Stub extends com.sybase.ejb.EJBObject
                    implements ObjectCache {

    /**
     * Hands the superclass the repository id this stub stands for, together with the ORB reference
     * it wraps.
     */
    public ObjectCache_Stub(ObjectRef ref) { super("IDL:CtsComponents/ObjectCache:1.0", ref); }

    public void  init(
     java.lang.String  arg1
    ) throws java.rmi.RemoteException {
        // The loop has no exit test and ends only by return or throw; try$ counts attempts
        // starting at 1, and the TRANSIENT handler sets the limit.
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            // Reset to null on each pass so the finally block skips close when __request itself
            // threw.
            com.sybase.CORBA._Request request_ = null;
            try {
                
                request_ = __request("init");
                out_ = request_.getOutputStream();
                // The stream carries no field names, so the write order of the arguments is the
                // wire layout and must follow the parameter order.
                out_.write_string(arg1);
                
                request_.invoke();
                // Void operation, so nothing is read back after invoke.
                return;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                // Example: attempts 1 to 9 fail with TRANSIENT, try$ climbs from 1 to 10 and the
                // loop resends; on the tenth failure try$ equals 10 and the exception is rethrown.
                // This catch must come before SystemException, because TRANSIENT is a subclass of
                // it and would otherwise never reach here.
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                // Only the exception's type string is kept, as the message of the new
                // RemoteException.
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                // Whatever _throw returns is thrown, so the method never returns normally on this
                // path.
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                // Runs after every attempt, including one about to be retried, so the old request
                // is closed before the next pass opens a new one.
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public boolean  find(
     StorageKey  arg1
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                boolean ret_val;
                request_ = __request("find");
                out_ = request_.getOutputStream();
                // find sends only the key, written by StorageKeyHelper.
                StorageKeyHelper.write(out_, arg1);
                
                request_.invoke();
                // The result is read from the request's input stream only after invoke.
                org.omg.CORBA.portable.InputStream in_ = request_.getInputStream();
                ret_val = in_.read_boolean();
                return ret_val;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public ObjectData  get(
     StorageKey  arg1,
     ObjectData  arg2
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                ObjectData ret_val;
                request_ = __request("get");
                out_ = request_.getOutputStream();
                StorageKeyHelper.write(out_, arg1);
                // Key first, then data, as declared; the returned value comes from
                // ObjectDataHelper.read on the reply, not from arg2.
                ObjectDataHelper.write(out_, arg2);
                
                request_.invoke();
                org.omg.CORBA.portable.InputStream in_ = request_.getInputStream();
                ret_val = ObjectDataHelper.read(in_);
                return ret_val;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public void  put(
     StorageKey  arg1,
     ObjectData  arg2
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                
                request_ = __request("put");
                out_ = request_.getOutputStream();
                StorageKeyHelper.write(out_, arg1);
                // Same key-then-data layout as get, but no value is read back.
                ObjectDataHelper.write(out_, arg2);
                
                request_.invoke();
                return;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public void  remove(
     StorageKey  arg1,
     ObjectData  arg2
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                
                request_ = __request("remove");
                out_ = request_.getOutputStream();
                StorageKeyHelper.write(out_, arg1);
                // The ObjectData is sent along with the key, unlike Storage.remove, which takes
                // only a key.
                ObjectDataHelper.write(out_, arg2);
                
                request_.invoke();
                return;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public ObjectData  getReply(
     StorageKey  arg1,
     java.lang.String  arg2,
     ObjectData  arg3
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                ObjectData ret_val;
                request_ = __request("getReply");
                out_ = request_.getOutputStream();
                StorageKeyHelper.write(out_, arg1);
                // The String goes between key and data, following the declared parameter order.
                out_.write_string(arg2);
                ObjectDataHelper.write(out_, arg3);
                
                request_.invoke();
                org.omg.CORBA.portable.InputStream in_ = request_.getInputStream();
                ret_val = ObjectDataHelper.read(in_);
                return ret_val;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }

    public void  logReply(
     StorageKey  arg1,
     java.lang.String  arg2,
     ObjectData  arg3
    ) throws java.rmi.RemoteException {
        for (int try$ = 1; ; ) {
            org.omg.CORBA.portable.OutputStream out_;
            com.sybase.CORBA._Request request_ = null;
            try {
                
                request_ = __request("logReply");
                out_ = request_.getOutputStream();
                StorageKeyHelper.write(out_, arg1);
                out_.write_string(arg2);
                // Same three values, in the same order, as getReply, but no reply value is read.
                ObjectDataHelper.write(out_, arg3);
                
                request_.invoke();
                return;
            } catch (org.omg.CORBA.TRANSIENT ex) {
                // Same ten-attempt limit as the other methods.
                if (try$++ == 10) throw ex;
            } catch (com.sybase.CORBA.UserException ex) {
                throw new java.rmi.RemoteException(ex.type);
            } catch (org.omg.CORBA.SystemException ex) {
                throw com.sybase.ejb.RemoteException._throw(ex);
            } finally {
                if (request_ != null)
                    request_.close();
            }
        }
    }


}
