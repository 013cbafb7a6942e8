package com.sybase.ejb.CosNaming;

/** Define the interface to the CosNaming::NamingContext object.
 *
 * @interface CosNaming::NamingContext
 *
 */
public interface NamingContextOperations {
    public void list(int how_many, BindingListHolder bl, BindingIteratorHolder bi);
    public org.omg.CORBA.Object resolve(NameComponent[] n);
}
