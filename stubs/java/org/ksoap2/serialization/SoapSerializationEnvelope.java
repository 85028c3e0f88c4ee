/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, written from
 * the app's calls: it writes the SOAP 1.1 request (header elements, then the method element in its
 * namespace with one child element per property) and reads the answer's result text or Fault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** The app sets it for a .NET service; properties always go in the method's namespace here. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapPrimitive response;
    private SoapFault fault;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first result element's text; a Fault answer is thrown. */
    public Object getResponse() throws SoapFault {
        if (fault != null) {
            throw fault;
        }
        return response;
    }

    /** Writes the whole request envelope. */
    public void write(Writer writer) throws IOException {
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(writer);
        xml.startDocument("UTF-8", null);
        xml.setPrefix("soap", ENV);
        xml.startTag(ENV, "Envelope");
        if (headerOut != null && headerOut.length > 0) {
            xml.startTag(ENV, "Header");
            for (org.kxml2.kdom.Element header : headerOut) {
                header.write(xml);
            }
            xml.endTag(ENV, "Header");
        }
        xml.startTag(ENV, "Body");
        xml.setPrefix("", bodyOut.namespace);
        xml.startTag(bodyOut.namespace, bodyOut.name);
        for (String[] property : bodyOut.properties) {
            xml.startTag(bodyOut.namespace, property[0]);
            xml.text(property[1]);
            xml.endTag(bodyOut.namespace, property[0]);
        }
        xml.endTag(bodyOut.namespace, bodyOut.name);
        xml.endTag(ENV, "Body");
        xml.endTag(ENV, "Envelope");
        xml.endDocument();
    }

    /** Reads the answer envelope: the text of the first element inside the body's response element. */
    public void parse(InputStream in) throws IOException {
        try {
            KXmlParser xml = new KXmlParser();
            xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xml.setInput(in, null);
            xml.nextTag();
            xml.require(XmlPullParser.START_TAG, ENV, "Envelope");
            while (!(xml.nextTag() == XmlPullParser.START_TAG && "Body".equals(xml.getName()) && ENV.equals(xml.getNamespace()))) {
                if (xml.getEventType() == XmlPullParser.START_TAG) {
                    readText(xml);
                }
            }
            xml.nextTag();
            if ("Fault".equals(xml.getName())) {
                String code = "", text = "";
                while (xml.nextTag() == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    String value = readText(xml);
                    if (name.equals("faultcode")) {
                        code = value;
                    } else if (name.equals("faultstring")) {
                        text = value;
                    }
                }
                fault = new SoapFault(code, text);
            } else if (xml.nextTag() == XmlPullParser.START_TAG) {
                response = new SoapPrimitive(readText(xml));
            } else {
                response = null;
            }
        } catch (XmlPullParserException e) {
            throw new IOException("Unreadable SOAP answer: " + e.getMessage(), e);
        }
    }

    private static String readText(XmlPullParser xml) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
            int event = xml.next();
            if (event == XmlPullParser.TEXT) {
                text.append(xml.getText());
            } else if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
        return text.toString();
    }
}
