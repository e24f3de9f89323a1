// Stand-in for ksoap2's SoapSerializationEnvelope (the library is not served), written from this
// app's callers: writes a SOAP 1.1 rpc request from bodyOut and reads the reply into bodyIn with
// the platform's XmlPullParser.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public String encodingStyle;
    public boolean dotNet;
    public Object bodyIn;
    public Object bodyOut;

    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the reply's body element, e.g. its {@code return}. */
    public Object getResponse() {
        return ((SoapObject) bodyIn).getProperty(0);
    }

    /** The request envelope, without the XML declaration. */
    public String write() {
        StringBuilder sb = new StringBuilder();
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"").append(XSD).append('"');
        if (encodingStyle != null) {
            sb.append(" v:encodingStyle=\"").append(escape(encodingStyle)).append('"');
        }
        sb.append("><v:Body>");
        SoapObject operation = (SoapObject) bodyOut;
        sb.append("<n0:").append(operation.name).append(" xmlns:n0=\"").append(escape(operation.namespace)).append("\">");
        writeProperties(sb, operation);
        sb.append("</n0:").append(operation.name).append('>');
        return sb.append("</v:Body></v:Envelope>").toString();
    }

    /** Each property as an unqualified child element; a nested SoapObject with its own children. */
    private static void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.names.size(); i++) {
            String name = so.names.get(i);
            Object value = so.values.get(i);
            if (value instanceof SoapObject) {
                sb.append('<').append(name).append('>');
                writeProperties(sb, (SoapObject) value);
                sb.append("</").append(name).append('>');
            } else if (value == null) {
                sb.append('<').append(name).append(" xsi:nil=\"true\" />");
            } else {
                String type = value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : "string";
                sb.append('<').append(name).append(" xsi:type=\"xsd:").append(type).append("\">")
                        .append(escape(value.toString())).append("</").append(name).append('>');
            }
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a reply; the first element of its Body becomes bodyIn. A SOAP Fault is thrown. */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName())
                    && ENV.equals(parser.getNamespace())) {
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, null);
                boolean fault = "Fault".equals(parser.getName());
                Object body = readElement(parser);
                if (fault) {
                    throw new IOException("SOAP Fault: " + body);
                }
                bodyIn = body instanceof SoapObject ? body : new SoapObject(parser.getNamespace(), parser.getName());
                return;
            }
        }
        throw new XmlPullParserException("no SOAP Body in the reply");
    }

    /**
     * Reads the element the parser is on up to its end tag: a SoapObject of its child elements,
     * or, for a leaf, its text (a Boolean when typed xsd:boolean).
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject so = new SoapObject(parser.getNamespace(), parser.getName());
        String type = parser.getAttributeValue(XSI, "type");
        StringBuilder text = new StringBuilder();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                so.addProperty(name, readElement(parser));
            } else {
                text.append(parser.getText());
            }
        }
        if (so.getPropertyCount() > 0) {
            return so;
        }
        if (type != null && type.substring(type.indexOf(':') + 1).equals("boolean")) {
            String value = text.toString().trim();
            return value.equals("true") || value.equals("1");
        }
        return text.toString();
    }
}
