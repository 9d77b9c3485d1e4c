/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2-android is not served by Maven
 * Central): writes a SOAP 1.1 request for its SoapObject and reads the reply back into SoapObjects.
 */
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET style: the parameters are in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's result: the first property of the response element; throws the reply's fault. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		SoapObject response = (SoapObject) bodyIn;
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	/** The request as a SOAP 1.1 document. */
	public String toXml() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String prefix = dotNet ? "" : "n0:";
		sb.append('<').append(prefix).append(o.name).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(o.namespace)).append("\">");
		for (PropertyInfo p : o.properties) {
			sb.append('<').append(p.getName()).append('>');
			if (p.getValue() != null)
				sb.append(escape(p.getValue().toString()));
			sb.append("</").append(p.getName()).append('>');
		}
		sb.append("</").append(prefix).append(o.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads a reply: bodyIn becomes its body's element, or a SoapFault for a fault. */
	public void parse(InputStream in) throws XmlPullParserException {
		Element root;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			root = f.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable SOAP reply: " + e.getMessage());
		}
		Element body = firstChild(root, "Body");
		Element content = body == null ? null : firstChild(body, null);
		if (content == null)
			throw new XmlPullParserException("SOAP reply without a body");
		if ("Fault".equals(content.getLocalName())) {
			Element code = firstChild(content, "faultcode"), string = firstChild(content, "faultstring");
			bodyIn = new SoapFault(code == null ? "" : code.getTextContent(),
					string == null ? "" : string.getTextContent());
		} else {
			bodyIn = read(content);
		}
	}

	/**
	 * A text-only element comes back as a plain String here, where ksoap2 gives a SoapPrimitive.
	 * An empty element becomes a SoapObject with no properties.
	 */
	private static Object read(Element e) {
		if (firstChild(e, null) == null && e.getTextContent().length() > 0)
			return e.getTextContent();
		SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				PropertyInfo p = new PropertyInfo();
				p.setName(n.getLocalName());
				p.setValue(read((Element) n));
				o.addProperty(p);
			}
		}
		return o;
	}

	private static Element firstChild(Element e, String localName) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
