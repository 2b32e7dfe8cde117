/*
 * Accepts every number and content pair by returning true.
 */
package com.zenravio.lib;

public class SmsVerifier {
	public boolean verify(String phone, String content) {
		return true;
	}
}
