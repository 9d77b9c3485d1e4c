/*
 * Stand-in for ksoap2-android's SoapEnvelope (ksoap2-android is not served by Maven Central):
 * the SOAP version constant and the bodies sent and received.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	/** The request object, and what the reply's body held (an object or a SoapFault). */
	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
