/*
 * Stand-in for ksoap2-android's SoapFault (ksoap2-android is not served by Maven Central):
 * the fault a SOAP service answered with.
 */
package org.ksoap2;

public class SoapFault extends Exception {
	public String faultcode, faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
