/*
 * Frame width is the image width divided by the frame count, and frame n is the region starting at
 * n × width: a 100-pixel image with 10 frames gives frames at x 0, 10, …, 90.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A strip of equal frames side by side in one image
public final class Sprite {
	private Image image;
	private int frames;
	
	public Sprite(Image image, int frames) {
		this.image = image;
		this.frames = frames;
	}
	
	public int getWidth() {
		// Integer division drops any remainder pixels at the right edge.
		return image.getWidth() / frames;
	}
	
	public int getHeight() {
		return image.getHeight();
	}
	
	public void draw(Graphics g, int x, int y) {
		drawFrame(g, 0, x, y);
	}
	
	public void drawFrame(Graphics g, int frame, int x, int y) {
		int w = getWidth();
		g.drawRegion(image, frame * w, 0, w, getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
