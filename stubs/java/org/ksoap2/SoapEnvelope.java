/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope, which no package registry here serves.
 * Written from the app's calls: the SOAP version constant and the outgoing header elements.
 */
package org.ksoap2;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the app asks for. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Header elements written into the request's soap:Header. */
    public Element[] headerOut;

    public SoapEnvelope(int version) {
    }
}
