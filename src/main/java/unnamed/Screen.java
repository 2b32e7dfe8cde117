/*
 * Measures the full-screen canvas once through a throwaway Canvas; GameView reads width and height
 * for layout, so init must run first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Screen {
	public static int width;
	public static int height;
	
	// The size of the device's full canvas
	public static void init() {
		Canvas c = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		c.setFullScreenMode(true);
		width = c.getWidth();
		height = c.getHeight();
	}
}
