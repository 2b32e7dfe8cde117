/*
 * Wraps an int as a Hashtable key that is equal by value, so a new instance with the same number
 * finds an entry stored under another instance.
 */
package unnamed;

public final class HashKey {
	public int value;
	
	public HashKey(int value) {
		this.value = value;
	}
	
	public boolean equals(Object o) {
		return o instanceof HashKey && ((HashKey) o).value == value;
	}
	
	public int hashCode() {
		return value;
	}
}
