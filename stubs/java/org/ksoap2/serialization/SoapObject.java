/*
 * Stand-in for ksoap2-android's SoapObject (ksoap2-android is not served by Maven Central):
 * an element with a namespace, a name and its ordered properties. In a reply, a property is a
 * SoapObject when its element holds elements (or nothing), else its text as a String.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	String namespace, name;
	ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}
}
