/*
 * Holds per-code SMS settings parsed from one flat string array, and builds the number and content
 * pair for a code.
 */
package com.zenravio.lib;

import javax.microedition.midlet.MIDlet;

public class SmsConfig {
	public MIDlet midlet;
	public int count;
	public int[] prices;
	public String[] codes;
	public String[] names;
	public boolean[] flags;
	public String what;
	public String suffix;
	
	public int[] getPrices() {
		return prices;
	}
	
	/**
	 * Returns {number, content}. A flagged code appends, colon-separated, the first character of
	 * MIDlet-Version, mode, what and suffix.
	 */
	public String[] buildPayload(int idx, int mode) {
		String content = names[idx];
		if (flags[idx]) {
			content = content + ":" + midlet.getAppProperty("MIDlet-Version").substring(0, 1);
			content = content + ":" + mode;
			content = content + ":" + what;
			content = content + ":" + suffix;
		}
		return new String[]{codes[idx], content};
	}
	
	// args: [0] what, [1] count, [2] suffix, then four entries per code: number, content, price, flag
	public SmsConfig(MIDlet midlet, String[] args) {
		this.midlet = midlet;
		what = args[0];
		count = Integer.parseInt(args[1]);
		suffix = args[2];
		
		// With count zero or less, the arrays stay null and the loop does not run.
		if (count > 0) {
			codes = new String[count];
			names = new String[count];
			prices = new int[count];
			flags = new boolean[count];
		}
		
		for (int i = 0; i < count; i++) {
			// Code i reads args 4i+3 to 4i+6, so code 1 uses 7 to 10; the flag is true only for
			// the exact string "1".
			codes[i] = args[(i << 2) + 3];
			names[i] = args[(i << 2) + 4];
			prices[i] = Integer.parseInt(args[(i << 2) + 5]);
			flags[i] = args[(i << 2) + 6].equals("1");
		}
	}
}
