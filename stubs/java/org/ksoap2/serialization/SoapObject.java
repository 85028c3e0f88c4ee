/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: the request's method element
 * (namespace and name) and its properties in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<String[]> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a child element named {@code name} whose text is {@code value} (String or Integer). */
    public SoapObject addProperty(String name, Object value) {
        properties.add(new String[]{name, value == null ? "" : value.toString()});
        return this;
    }
}
