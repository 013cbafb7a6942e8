/*
 * Plain data for one naming-service binding: the name under which something is bound, and whether
 * it is an object or a context.
 */
package com.sybase.ejb.CosNaming;

/** Define the CosNaming::Binding struct.
 *
 * @struct CosNaming::Binding
 *
 */
public final class Binding {
    public NameComponent[] binding_name;
    public BindingType binding_type;

    public Binding() {
    }

    public Binding(NameComponent[] binding_name, BindingType binding_type) {
        this.binding_name = binding_name;
        this.binding_type = binding_type;
    }
}
