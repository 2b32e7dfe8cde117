/*
 * Plans and sends SMS billing messages from static state. init must run first, since every other
 * method reads the config it builds. planSegments turns an amount into a plan of price-index and
 * message-count pairs kept in the static plan field. getSummary renders that plan as text. sendAll
 * walks the plan, building one payload per message and passing it to the verifier. sendAll clears
 * the plan on success and on failure alike, so getSummary returns null afterwards.
 */
package com.zenravio.lib;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class SMSLib {
	private static SmsVerifier verifier;
	private static SmsConfig config;
	private static int[] plan = null;
	private static int sentCount = 0;
	private static Random random = new Random();
	
	public static void init(MIDlet midlet, String[] args) {
		verifier = new SmsVerifier();
		config = new SmsConfig(midlet, args);
	}
	
	// Builds a plan of (price index, message count) pairs covering the requested amount.
	public static void planSegments(int price, boolean includeOne) {
		int[] allPrices = config.getPrices();
		boolean includeSingle = includeOne;
		int remain = price;
		Vector segments = new Vector();
		int n = allPrices.length;
		
		// Scans prices from the last index down and keeps each index whose price divides the
		// amount exactly. A price of 1 qualifies only when the amount is 1 or includeOne is set.
		// Example: prices {1,2,5}, amount 10, includeOne false: indexes 2 and 1 qualify.
		for (int i = n - 1; i >= 0; i--) {
			int p = allPrices[i];
			if (remain >= p && remain % p == 0 && (p != 1 || (remain == 1 && p == 1) || includeSingle)) {
				segments.addElement(new Integer(i));
			}
		}
		
		int[] result;
		// The greedy split runs when no price divides the amount, or exactly one does and
		// includeOne is set. One divisor without includeOne, or two or more divisors, go to the
		// random pick instead.
		if (segments.size() <= 1 && (includeSingle || segments.size() <= 0)) {
			// Greedy split, largest price first
			int remaining = remain;
			segments.removeAllElements();
			
			// Each pass takes the first price from the end that fits and keeps the remainder.
			// Example with prices {1,2,5} and amount 13: 5 leaves 3, 2 leaves 1, 1 leaves 0.
			while (remaining > 0) {
				for (int i = n - 1; i >= 0; i--) {
					int p = allPrices[i];
					if (remaining >= p) {
						segments.addElement(new Integer(i));
						remaining %= p;
						break;
					}
				}
			}
			
			result = new int[segments.size() * 3];
			int pos = 0;
			// Counts are recomputed from the full amount in the same order, so amount 13 gives
			// counts 2, 1 and 1.
			int rem = remain;
			for (Enumeration e = segments.elements(); e.hasMoreElements();) {
				Integer idxVal = (Integer) e.nextElement();
				result[pos++] = idxVal.intValue();
				int priceVal = allPrices[idxVal.intValue()];
				result[pos++] = priceVal;
				result[pos++] = rem / priceVal;
				rem %= priceVal;
			}
		} else {
			// Math.abs on the remainder of nextInt keeps the pick inside 0 to size-1.
			int chosenIdx = ((Integer) segments.elementAt(Math.abs(random.nextInt() % segments.size()))).intValue();
			int chosenPrice = allPrices[chosenIdx];
			int count = remain / chosenPrice;
			result = new int[]{chosenIdx, chosenPrice, count};
		}
		
		// The plan keeps only the index and the count of each segment, at positions 2i and 2i+1;
		// the price is dropped.
		plan = new int[(result.length / 3) << 1];
		for (int i = 0; i < result.length / 3; i++) {
			plan[i << 1] = result[i * 3];
			plan[(i << 1) + 1] = result[i * 3 + 2];
		}
	}
	
	/**
	 * With no pending plan, the amount is planned from limit with price 1 allowed. mode goes into
	 * every payload. sentCount adds the price of each accepted message, so after a rejection it
	 * holds the amount already accepted.
	 */
	public static boolean sendAll(int limit, int mode) {
		if (plan == null) {
			planSegments(limit, true);
		}
		
		int count = plan.length / 2;
		sentCount = 0;
		
		for (int i = 0; i < count; i++) {
			int sendCount = plan[(i << 1) + 1];
			while (sendCount > 0) {
				String[] payload = config.buildPayload(plan[i << 1], mode);
				if (!verifier.verify(payload[0], payload[1])) {
					plan = null;
					return false;
				}
				sendCount--;
				sentCount += config.getPrices()[plan[i << 1]];
			}
		}
		
		plan = null;
		return true;
	}
	
	/**
	 * Returns null without a pending plan; otherwise it gives each segment's message count and
	 * per-message price, comma-joined, followed by a note that fees are excluded.
	 */
	public static String getSummary() {
		if (plan == null) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("发送");
		int count = plan.length / 2;
		int[] allPrices = config.getPrices();
		
		for (int i = 0; i < count; i++) {
			sb.append(plan[(i << 1) + 1] + "条短信,");
			sb.append(allPrices[plan[i << 1]] + "元/条");
			if (i < count - 1) {
				sb.append(",");
			}
		}
		
		sb.append("（不含通讯费）。");
		return sb.toString();
	}
}
