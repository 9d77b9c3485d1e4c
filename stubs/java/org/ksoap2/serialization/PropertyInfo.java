/*
 * Stand-in for ksoap2-android's PropertyInfo (ksoap2-android is not served by Maven Central):
 * one named parameter or reply value.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
	private String name;
	private Object value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
