/*
 * Contract for objects that save to, and restore from, a string.
 */
package com.fenrebex.dmoon;

public interface Storable {
	public String toStoreString();
	public void fromStoreString(String storeStr);

}
