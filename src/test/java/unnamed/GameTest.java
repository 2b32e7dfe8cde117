/*
 * Starts the game in a headless MIDP emulator with an in-memory record store, waits for the
 * GameView, and drives battles through keyPressed against the shipped data. Each test first gets
 * fresh fighters under the view's lock; use selects an id, presses FIRE and polls until the turn
 * is settled. The last test reloads the game's classes through its own loader, which serves
 * resources at most 16 bytes per read, to check that loading still reads complete data.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.zenravio.lib.SMSLib;

public class GameTest {
	static GameView view;
	
	@BeforeClass
	public static void start() throws Exception {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[]{"--rms", "memory", "--propertiesjad", "game.jad", "--appclassloader", "system", "engine.GameMIDlet"});
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		// Waits up to 100 × 50 ms = 5 s for the MIDlet to show the view.
		for (int i = 0; i < 100 && !(Display.getDisplay(m).getCurrent() instanceof GameView); i++) {
			Thread.sleep(50);
		}
		view = (GameView) Display.getDisplay(m).getCurrent();
	}
	
	@Before
	public void fresh() {
		// Holding the view's lock keeps step from running between the replacements.
		synchronized (view) {
			view.player = new Fighter(1, false);
			view.enemy = new Fighter(2, true);
			view.state = GameView.PICK;
		}
	}
	
	static void press(int action) {
		view.keyPressed(view.getKeyCode(action));
	}
	
	// Moves the menu to the entry of this id, chooses it and waits for the turn to end
	static void use(int id) throws Exception {
		// LEFT does nothing in PICK except rebuild the menu, so sel indexes the current list
		// before the search.
		press(Canvas.LEFT);
		// At most 30 DOWN presses; if the id is not found, FIRE chooses whatever is selected.
		for (int i = 0; i < 30 && ((Integer) view.menu.elementAt(view.sel)).intValue() != id; i++) {
			press(Canvas.DOWN);
		}
		press(Canvas.FIRE);
		// Polls up to 300 × 20 ms = 6 s until the state leaves PLAYER and ENEMY.
		for (int i = 0; i < 300 && (view.state == GameView.PLAYER || view.state == GameView.ENEMY); i++) {
			Thread.sleep(20);
		}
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
	
	@Test
	public void attackAndSkillFollowTheRules() throws Exception {
		use(0);
		int hp = view.enemy.getStat(3, 0);
		// Accepts 42 through 44 for the enemy's row 3 after one plain attack.
		assertTrue(hp >= 60 - 15 - 3 && hp <= 60 - 15 - 1);
		assertTrue(view.player.getStat(3, 0) < 100);
		use(1);
		// Skill 1 takes exactly 24 from the enemy's row 3 and its cost of 6 from the player's row
		// 5.
		assertEquals(hp - 24, view.enemy.getStat(3, 0));
		assertEquals(30 - 6, view.player.getStat(5, 0));
	}
	
	@Test
	public void skillWithTooLittleMpIsRefused() throws Exception {
		// At 5, skill 1's cost of 6 cannot be paid, so choose returns before act and neither
		// fighter changes.
		view.player.setStat(5, 0, 5, true);
		use(1);
		assertEquals(GameData.textTable[4], view.msg);
		assertEquals(60, view.enemy.getStat(3, 0));
		assertEquals(5, view.player.getStat(5, 0));
	}
	
	@Test
	public void itemHealsAndIsUsedUp() throws Exception {
		int count = Registry.getSkill(6).count;
		view.player.setStat(3, 0, 40, true);
		use(6);
		assertEquals(count - 1, Registry.getSkill(6).count);
		assertTrue(view.player.getStat(3, 0) >= 90 - 9);
	}
	
	@Test
	public void equipThenTakeOffRestoresStats() throws Exception {
		use(8);
		assertEquals(120, view.player.getStat(2, 3));
		assertEquals(12, view.player.getStat(8, 3));
		use(8);
		assertEquals(100, view.player.getStat(2, 3));
		assertEquals(8, view.player.getStat(8, 3));
		assertTrue(view.player.getStat(3, 0) <= 100);
	}
	
	@Test
	public void buffEndsAfterItsTurns() throws Exception {
		// Puts skill 3 in a slot so buildMenu lists it.
		view.player.skills[2] = 3;
		use(3);
		assertEquals(30, view.player.getEffectiveStat(6));
		// One full round (the attack and the enemy's reply) ends the buff, so row 6 falls from 30
		// back to 20.
		use(0);
		assertEquals(20, view.player.getEffectiveStat(6));
	}
	
	@Test
	public void winLevelsUpAndSavesDefeatRestores() throws Exception {
		view.enemy.setStat(3, 0, 1, true);
		use(0);
		assertEquals(GameView.WON, view.state);
		assertEquals(2, view.player.getStat(0, 0));
		assertEquals(120, view.player.getStat(2, 3));
		assertEquals(3, view.player.skills[2]);
		assertNotEquals(-1, view.msg.indexOf(GameData.nameTable[3]));
		// A second GameView reads the stored record, which shows the win was saved at level 2.
		assertEquals(2, new GameView(MIDletBridge.getCurrentMIDlet()).player.getStat(0, 0));
		press(Canvas.FIRE);
		// FIRE in WON moves the next enemy from kind 2 to kind 3.
		assertEquals(3, view.enemy.kind);
		view.player.setStat(3, 0, 0, true);
		use(0);
		assertEquals(GameView.LOST, view.state);
		// FIRE in LOST reloads the save, so level 2 and its row 3 of 120 come back.
		press(Canvas.FIRE);
		assertEquals(2, view.player.getStat(0, 0));
		assertEquals(120, view.player.getStat(3, 0));
	}
	
	@Test
	public void purchaseAddsTheItemOnlyWhenConfirmed() throws Exception {
		int count = Registry.getSkill(8).count;
		// Choosing shop entry 1 opens BUY with the plan's summary; FIRE confirms, and the count
		// grows when sending succeeds.
		use(1001);
		assertEquals(SMSLib.getSummary(), view.msg);
		press(Canvas.FIRE);
		assertEquals(count + 1, Registry.getSkill(8).count);
		use(1001);
		// Any key other than FIRE cancels, so the count stays the same and msg is textTable[11].
		press(Canvas.DOWN);
		assertEquals(count + 1, Registry.getSkill(8).count);
		assertEquals(GameData.textTable[11], view.msg);
	}
	
	// The game's classes loaded anew, their resources read at most 16 bytes a call, as a phone's stream may
	@Test
	public void dataLoadsWholeFromShortReads() throws Exception {
		final ClassLoader parent = getClass().getClassLoader();
		// Defines unnamed.* and engine.* classes itself from the parent's class files, so they get
		// fresh static state and their resource reads reach the override below; other classes are
		// delegated.
		final ClassLoader cl = new ClassLoader(parent) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				Class c = findLoadedClass(name);
				if (c != null || !name.startsWith("unnamed.") && !name.startsWith("engine.")) {
					return c != null ? c : super.loadClass(name, resolve);
				}
				try {
					byte[] b = Files.readAllBytes(Paths.get(parent.getResource(name.replace('.', '/') + ".class").toURI()));
					return defineClass(name, b, 0, b.length);
				} catch (Exception e) {
					throw new ClassNotFoundException(name);
				}
			}
			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(parent.getResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						// Caps each bulk read at 16 bytes; DataInputStream.readFully, which
						// readUTF also uses, has to loop over these short reads.
						return super.read(b, off, Math.min(len, 16));
					}
				};
			}
		};
		final MIDlet[] m = new MIDlet[1];
		// Starts the MIDlet on its own thread and joins it before checking, then destroyApp stops
		// it.
		Thread t = new Thread() {
			public void run() {
				try {
					m[0] = (MIDlet) cl.loadClass("engine.GameMIDlet").newInstance();
					m[0].getClass().getMethod("startApp").invoke(m[0]);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		t.join();
		m[0].getClass().getMethod("destroyApp", boolean.class).invoke(m[0], Boolean.TRUE);
		// Reads the reloaded copy of GameData, which is separate from the test's own, and compares
		// one entry.
		String[] text = (String[]) cl.loadClass("unnamed.GameData").getField("textTable").get(null);
		assertEquals(GameData.textTable[11], text[11]);
	}
}
