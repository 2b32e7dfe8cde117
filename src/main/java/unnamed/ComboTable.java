/*
 * Fills a Hashtable with eight five-value records for one of five recognised keys; any other key
 * leaves it empty. Each record is stored under a HashKey of first * 100 + second. In every set the
 * first value runs 0 to 3 and the second 0 to 1, so the keys are 0, 1, 100, 101, 200, 201, 300 and
 * 301.
 */
package unnamed;

import java.util.Hashtable;

public final class ComboTable {
	Hashtable shapes = new Hashtable();
	public String key;
	
	public ComboTable(String key) {
		this.key = key;
		// In all sets but "4*2*3", the third value is one value for the whole set. The fourth
		// value steps with the first by 0, 1, 2 or 3 per set. Only "4*2*3" varies the third and
		// fifth values by the second value.
		if (key.equals("1*1*1")) {
			addShape(new short[]{0, 0, 1, 0, 0});
			addShape(new short[]{1, 0, 1, 0, 0});
			addShape(new short[]{2, 0, 1, 0, 0});
			addShape(new short[]{3, 0, 1, 0, 0});
			addShape(new short[]{0, 1, 1, 0, 0});
			addShape(new short[]{1, 1, 1, 0, 0});
			addShape(new short[]{2, 1, 1, 0, 0});
			addShape(new short[]{3, 1, 1, 0, 0});
		} else if (key.equals("1*1*2")) {
			addShape(new short[]{0, 0, 2, 0, 0});
			addShape(new short[]{1, 0, 2, 0, 0});
			addShape(new short[]{2, 0, 2, 0, 0});
			addShape(new short[]{3, 0, 2, 0, 0});
			addShape(new short[]{0, 1, 2, 0, 0});
			addShape(new short[]{1, 1, 2, 0, 0});
			addShape(new short[]{2, 1, 2, 0, 0});
			addShape(new short[]{3, 1, 2, 0, 0});
		} else if (key.equals("4*1*1")) {
			addShape(new short[]{0, 0, 1, 0, 0});
			addShape(new short[]{1, 0, 1, 1, 0});
			addShape(new short[]{2, 0, 1, 2, 0});
			addShape(new short[]{3, 0, 1, 3, 0});
			addShape(new short[]{0, 1, 1, 0, 0});
			addShape(new short[]{1, 1, 1, 1, 0});
			addShape(new short[]{2, 1, 1, 2, 0});
			addShape(new short[]{3, 1, 1, 3, 0});
		} else if (key.equals("4*2*2")) {
			addShape(new short[]{0, 0, 2, 0, 0});
			addShape(new short[]{1, 0, 2, 2, 0});
			addShape(new short[]{2, 0, 2, 4, 0});
			addShape(new short[]{3, 0, 2, 6, 0});
			addShape(new short[]{0, 1, 2, 0, 0});
			addShape(new short[]{1, 1, 2, 2, 0});
			addShape(new short[]{2, 1, 2, 4, 0});
			addShape(new short[]{3, 1, 2, 6, 0});
		} else if (key.equals("4*2*3")) {
			addShape(new short[]{0, 0, 1, 1, 0});
			addShape(new short[]{1, 0, 1, 4, 0});
			addShape(new short[]{2, 0, 1, 7, 0});
			addShape(new short[]{3, 0, 1, 10, 0});
			addShape(new short[]{0, 1, 3, 0, 1});
			addShape(new short[]{1, 1, 3, 3, 1});
			addShape(new short[]{2, 1, 3, 6, 1});
			addShape(new short[]{3, 1, 3, 9, 1});
		}
	}
	
	// Keyed by first two entries combined as first * 100 + second
	private void addShape(short[] data) {
		// Example: {2, 1, ...} is stored under 201.
		HashKey key = new HashKey(data[0] * 100 + data[1]);
		shapes.put(key, data);
	}
}
