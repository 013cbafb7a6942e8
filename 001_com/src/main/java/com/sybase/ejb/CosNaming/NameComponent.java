/*
 * Plain data for one part of a naming-service name: an id string and a kind string.
 */
package com.sybase.ejb.CosNaming;

/** Define the CosNaming::NameComponent struct.
 *
 * @struct CosNaming::NameComponent
 *
 */
public final class NameComponent {
    public String id;
    public String kind;

    public NameComponent() {
    }

    public NameComponent(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }
}
