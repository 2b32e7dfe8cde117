package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameTest {
	static GameView view;
	
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--rms", "memory", "--propertiesjad", "game.jad", "--appclassloader", "system", "engine.GameMIDlet"});
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 100 && !(Display.getDisplay(m).getCurrent() instanceof GameView); i++) {
			Thread.sleep(50);
		}
		view = (GameView) Display.getDisplay(m).getCurrent();
	}
	
	@Test
	public void startShowsBattleFromData() {
		assertEquals("剑气", GameData.nameTable[1]);
		assertEquals("少侠", view.player.title);
		assertEquals(50, view.player.getStat(1, 0));
		assertTrue(view.enemy.mirrored);
		assertEquals("山贼", view.enemy.title);
	}
	
	@Test
	public void comboShapeFoundByFreshKey() {
		short[] shape = (short[]) new ComboTable("4*2*3").shapes.get(new HashKey(301));
		assertEquals(9, shape[3]);
	}
}
