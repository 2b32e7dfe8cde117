package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The battle screen: status lines on top, the player on the left, the enemy on the right
public class GameView extends Canvas implements Runnable {
	public Fighter player;
	public Fighter enemy;
	public int kind = 2;
	private boolean running = true;
	
	public GameView(MIDlet midlet) {
		setFullScreenMode(true);
		player = new Fighter(1, false);
		newEnemy();
	}
	
	private void newEnemy() {
		enemy = new Fighter(kind, true);
		player.setPosition(Screen.width / 4, Screen.height / 2);
		enemy.setPosition(Screen.width * 3 / 4, Screen.height / 2);
	}
	
	public void run() {
		while (running) {
			synchronized (this) {
				player.actionStep();
				enemy.actionStep();
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}
	
	public void shutdown() {
		running = false;
	}
	
	private String status(Fighter f) {
		String[] t = GameData.textTable;
		return f.title + " " + f.getStat(0, 0) + t[1] + " " + t[2] + f.getStat(3, 0) + "/" + f.getStat(2, 3)
				+ " " + t[3] + f.getStat(5, 0) + "/" + f.getStat(4, 3);
	}
	
	protected synchronized void paint(Graphics g) {
		int fh = g.getFont().getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, Screen.width, Screen.height);
		g.setColor(0);
		g.drawString(status(enemy), 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(status(player), 2, fh, Graphics.TOP | Graphics.LEFT);
		player.draw(g);
		enemy.draw(g);
	}
}
