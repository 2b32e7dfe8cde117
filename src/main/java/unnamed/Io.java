/*
 * Shared helpers: one static stream for the resource being read, length-prefixed int and short
 * arrays, random ints, clamping, and numbers drawn from a digit sprite. readInts and readShorts
 * mirror writeInts and writeShorts (an int count, then the elements), so data written by one reads
 * back with the other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Io {
	public static DataInputStream input;
	private static Random random = new Random();
	
	// part -1 opens the whole resource, the only way the game opens one
	public static void openResource(String name, int part) {
		// part is ignored, and a missing resource is not reported here, only at the first read.
		input = new DataInputStream(Io.class.getResourceAsStream(name));
	}
	
	public static int[] readInts(DataInputStream in) throws IOException {
		int[] a = new int[in.readInt()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readInt();
		}
		return a;
	}
	
	public static void writeInts(DataOutputStream out, int[] a) throws IOException {
		out.writeInt(a.length);
		for (int i = 0; i < a.length; i++) {
			out.writeInt(a[i]);
		}
	}
	
	public static short[] readShorts(DataInputStream in) throws IOException {
		short[] a = new short[in.readInt()];
		for (int i = 0; i < a.length; i++) {
			a[i] = in.readShort();
		}
		return a;
	}
	
	public static void writeShorts(DataOutputStream out, short[] a) throws IOException {
		out.writeInt(a.length);
		for (int i = 0; i < a.length; i++) {
			out.writeShort(a[i]);
		}
	}
	
	public static int randomInt(int n) {
		return random.nextInt(n);
	}
	
	/**
	 * Bounds v to 0 through max: clamp(-3, 10) is 0 and clamp(12, 10) is 10.
	 */
	public static int clamp(int v, int max) {
		return v < 0 ? 0 : v > max ? max : v;
	}
	
	// The digits of |value| from a strip of frames 0..9, centred on x, standing on y
	public static void drawNumber(int value, int gap, Sprite digits, Graphics g, int x, int y) {
		String s = String.valueOf(Math.abs(value));
		int w = digits.getWidth() + gap;
		// For 305 with digits 8 wide and a gap of 2, w is 10 and drawing starts 15 pixels left of
		// x; the sign is dropped, so -42 draws as 42.
		x -= s.length() * w / 2;
		for (int i = 0; i < s.length(); i++) {
			// The character minus '0' gives frame 0 to 9, and subtracting the height puts the
			// digits' bottom edge on y.
			digits.drawFrame(g, s.charAt(i) - '0', x + i * w, y - digits.getHeight());
		}
	}
}
