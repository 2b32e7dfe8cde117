/*
 * Runs a turn-based fight between the player and one enemy on a full-screen canvas. keyPressed
 * rebuilds the menu and, in PICK, moves the selection or passes the chosen id to choose, which
 * attacks, uses an item, toggles equipment or opens a purchase confirmation. A thread in run calls
 * step every 50 ms; once both fighters' action animations finish, step settles a win or a loss,
 * lets the enemy reply, or ends the round and returns to PICK. keyPressed, step and paint are
 * synchronized on the view, so they do not interleave. A win stores the player in the record store
 * "save", and a loss reloads it from there.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import com.zenravio.lib.SMSLib;

// The battle screen: status lines on top, the player on the left, the enemy on the right, the menu below
public class GameView extends Canvas implements Runnable {
	// states: choosing a command, the player's action, the enemy's action, battle won, battle lost, confirming a purchase
	static final int PICK = 0, PLAYER = 1, ENEMY = 2, WON = 3, LOST = 4, BUY = 5;
	public Fighter player;
	public Fighter enemy;
	/**
	 * Fighter kind of the next enemy: it starts at 2 and moves on after each win, while kind 1 is
	 * what loadPlayer builds.
	 */
	public int kind = 2;
	/**
	 * One of the constants above; step only acts in PLAYER and ENEMY, and menu keys only work in
	 * PICK.
	 */
	public int state;
	/**
	 * Text shown below the fighters, wrapped to the screen width by paint.
	 */
	public String msg = "";
	// ids of the skills, items and equipment shown, 0 for attack, 1000 + i for shop entry i
	Vector menu = new Vector();
	int sel;
	/**
	 * Shop entry index kept from choose until the key press that answers BUY.
	 */
	private int buying;
	/**
	 * Cleared by shutdown, which ends run's loop after its current pass.
	 */
	private boolean running = true;
	
	/**
	 * SMSLib.init reads GameData.stringTable, so GameData must be filled before a view is built;
	 * the player is loaded before newEnemy, which places both fighters.
	 */
	public GameView(MIDlet midlet) {
		setFullScreenMode(true);
		SMSLib.init(midlet, GameData.stringTable);
		player = loadPlayer();
		newEnemy();
	}
	
	// A new player, then what the save holds when there is one
	private Fighter loadPlayer() {
		// The fresh fighter is returned when opening or reading the store throws, for example when
		// no "save" store exists yet (createIfNecessary is false).
		Fighter f = new Fighter(1, false);
		try {
			RecordStore rs = RecordStore.openRecordStore("save", false);
			// Record 1 is the only record save writes.
			f.load(new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))));
			rs.closeRecordStore();
		} catch (Exception e) {
		}
		return f;
	}
	
	/**
	 * Writes the player through Fighter.save into bytes and keeps them as record 1; errors are
	 * printed, not thrown, so a failed save does not stop the battle.
	 */
	private void save() {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			player.save(new DataOutputStream(out));
			byte[] b = out.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("save", true);
			// RMS numbers the first record of an empty store 1, so the first addRecord creates the
			// id that setRecord and loadPlayer use.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(b, 0, b.length);
			} else {
				rs.setRecord(1, b, 0, b.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On a 240×320 screen the player stands at (60,160) and the enemy at (180,160).
	 */
	private void newEnemy() {
		enemy = new Fighter(kind, true);
		player.setPosition(Screen.width / 4, Screen.height / 2);
		enemy.setPosition(Screen.width * 3 / 4, Screen.height / 2);
		state = PICK;
		msg = "";
	}
	
	private boolean worn(Skill s) {
		// Type minus 10 picks the slot, so a type 12 skill is worn when equipped[2] holds its id.
		return player.equipped[s.type - 10] == s.id;
	}
	
	/**
	 * Order: attack (id 0), then each non-zero learned skill, then each entry of type below 15
	 * that is in stock or, for types 10 to 14, worn, then one shop entry per name as 1000 + i.
	 * Registry index 0 is skipped because it is unused. sel is clamped when the list shrinks, for
	 * example after the last of an item is used.
	 */
	private void buildMenu() {
		menu.removeAllElements();
		menu.addElement(new Integer(0));
		for (int i = 0; i < player.skills.length; i++) {
			if (player.skills[i] != 0) {
				menu.addElement(new Integer(player.skills[i]));
			}
		}
		for (int i = 1; i < Registry.skills.length; i++) {
			Skill s = Registry.skills[i];
			if (s.type < 15 && (s.count > 0 || s.type >= 10 && worn(s))) {
				menu.addElement(new Integer(i));
			}
		}
		for (int i = 0; i < GameData.entryNames.length; i++) {
			menu.addElement(new Integer(1000 + i));
		}
		if (sel >= menu.size()) {
			sel = menu.size() - 1;
		}
	}
	
	/**
	 * Items and equipment show the textTable[8] suffix when worn, otherwise their count, for
	 * example " x3".
	 */
	private String label(int id) {
		if (id == 0) {
			return GameData.textTable[0];
		}
		if (id >= 1000) {
			return GameData.entryNames[id - 1000] + " " + GameData.entryValues[id - 1000] + GameData.textTable[9];
		}
		Skill s = Registry.getSkill(id);
		if (s.type >= 20) {
			return GameData.nameTable[id];
		}
		return GameData.nameTable[id] + (s.type >= 10 && worn(s) ? GameData.textTable[8] : " x" + s.count);
	}
	
	/**
	 * The menu is rebuilt first, so sel indexes the same list paint drew. In BUY, any key ends the
	 * confirmation, but only FIRE calls sendAll, and the item's count only grows when sendAll
	 * returns true; otherwise msg stays textTable[11].
	 */
	protected synchronized void keyPressed(int keyCode) {
		int a = getGameAction(keyCode);
		buildMenu();
		if (state == BUY) {
			msg = GameData.textTable[11];
			if (a == FIRE && SMSLib.sendAll(GameData.entryValues[buying], buying)) {
				Registry.getSkill(GameData.entryExtras[buying]).count++;
				msg = GameData.textTable[10];
			}
			state = PICK;
		} else if (a == FIRE && state == WON) {
			// With five array slots (kinds 1 to 4), kind 4 wraps back to 2.
			kind = kind < Registry.fighters.length - 1 ? kind + 1 : 2;
			newEnemy();
		} else if (a == FIRE && state == LOST) {
			player = loadPlayer();
			newEnemy();
		} else if (state != PICK) {
			// In PLAYER or ENEMY, and in WON or LOST without FIRE, the key is dropped without a
			// repaint.
			return;
		} else if (a == UP || a == DOWN) {
			// Adding size - 1 instead of subtracting 1 keeps the result non-negative: with 5
			// entries, UP from 0 gives (0 + 4) % 5 = 4.
			sel = (sel + (a == UP ? menu.size() - 1 : 1)) % menu.size();
		} else if (a == FIRE) {
			choose(((Integer) menu.elementAt(sel)).intValue());
		}
		repaint();
	}
	
	/**
	 * A skill whose cost is above row 5 column 0 returns with state still PICK, so the player can
	 * choose again; a shop entry goes to BUY; every other choice goes to PLAYER, which step waits
	 * on.
	 */
	private void choose(int id) {
		msg = "";
		if (id >= 1000) {
			buying = id - 1000;
			// The plan comes before getSummary, so the text shown describes this entry's price.
			SMSLib.planSegments(GameData.entryValues[buying], true);
			msg = SMSLib.getSummary();
			state = BUY;
			return;
		}
		Skill s = id == 0 ? null : Registry.getSkill(id);
		if (s == null || s.type >= 20) {
			if (s != null && player.getStat(5, 0) < s.params[0]) {
				msg = GameData.textTable[4];
				return;
			}
			act(player, enemy, s);
		} else if (s.type < 10) {
			player.applySkill(s);
			// The count drops after the effect is applied, and buildMenu hides the item once the
			// count reaches 0.
			s.count--;
			player.startAction(5);
		} else {
			player.equipItem(s, !worn(s));
		}
		state = PLAYER;
	}
	
	// a uses skill s (null: a plain attack), paying its MP; on b, or on a when it is for one's own side
	private void act(Fighter a, Fighter b, Skill s) {
		Fighter t = b;
		if (s == null) {
			// A null skill is a plain attack: the hit always lands on b.
			b.applyHit(a, 1);
			a.startAction(1);
		} else {
			a.setStat(5, 0, -s.params[0], false);
			// params[1] equal to 1 turns the skill on its user instead of on b.
			if (s.params[1] == 1) {
				t = a;
			}
			t.applyAttack(a, s);
			a.startAction(3);
		}
		// t is whoever the attack or skill landed on, so that fighter plays action 5.
		t.startAction(5);
	}
	
	private synchronized void step() {
		// & rather than && steps both animations even when the player's returns false; nothing is
		// settled until both report done.
		boolean done = player.actionStep() & enemy.actionStep();
		if (!done || state != PLAYER && state != ENEMY) {
			return;
		}
		// The enemy is checked before the player, so if both reach 0 the battle counts as won.
		if (enemy.getStat(3, 0) == 0) {
			enemy.idle = false;
			enemy.dead = true;
			msg = GameData.textTable[5];
			// The enemy's row 1 column 0 is passed to the player's row 1 column 4; the loop calls
			// levelUp again each time column 4 is still at or above column 0, so one win can give
			// several levels.
			player.setStat(1, 4, enemy.getStat(1, 0), false);
			while (player.getStat(1, 4) >= player.getStat(1, 0)) {
				Vector learned = new Vector();
				player.levelUp(player.getStat(0, 0) + 1, learned);
				for (int i = 0; i < learned.size(); i++) {
					short id = ((Integer) learned.elementAt(i)).shortValue();
					// Each learned id takes the first empty (0) skill slot; when none is empty it
					// is not stored but is still named in msg.
					for (int j = 0; j < player.skills.length; j++) {
						if (player.skills[j] == 0) {
							player.skills[j] = id;
							break;
						}
					}
					msg += GameData.textTable[7] + GameData.nameTable[id];
				}
			}
			player.updateEffects(true);
			// Saving only after the level-ups means a later loss reloads the levelled player.
			save();
			state = WON;
		} else if (player.getStat(3, 0) == 0) {
			msg = GameData.textTable[6];
			state = LOST;
		} else if (state == PLAYER) {
			Skill s = null;
			if (enemy.skills.length > 0) {
				// The enemy picks one of its skills at random and falls back to a plain attack
				// when it cannot pay the cost; an enemy with no skills always attacks plainly.
				s = Registry.getSkill(enemy.skills[Io.randomInt(enemy.skills.length)]);
				if (enemy.getStat(5, 0) < s.params[0]) {
					s = null;
				}
			}
			act(enemy, player, s);
			state = ENEMY;
		} else {
			// Only after the enemy's reply does the round end, with both fighters' effects updated
			// before the next choice.
			player.updateEffects(false);
			enemy.updateEffects(false);
			state = PICK;
		}
	}
	
	/**
	 * About 20 ticks a second; repaint is called outside the lock, and paint takes it itself.
	 */
	public void run() {
		while (running) {
			step();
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
		// For example: title, level (row 0) with suffix t[1], then current row 3 over row 2 column
		// 3, then current row 5 over row 4 column 3.
		return f.title + " " + f.getStat(0, 0) + t[1] + " " + t[2] + f.getStat(3, 0) + "/" + f.getStat(2, 3)
				+ " " + t[3] + f.getStat(5, 0) + "/" + f.getStat(4, 3);
	}
	
	protected synchronized void paint(Graphics g) {
		buildMenu();
		Font f = g.getFont();
		int fh = f.getHeight();
		int w = Screen.width;
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, Screen.height);
		g.setColor(0);
		g.drawString(status(enemy), 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString(status(player), 2, fh, Graphics.TOP | Graphics.LEFT);
		player.draw(g);
		enemy.draw(g);
		g.setColor(0);
		int y = Screen.height / 2 + 10;
		for (int i = 0, j; i < msg.length(); i = j, y += fh) {
			// j grows while the text from i to j + 1 fits within w - 4; each line takes at least
			// one character, so the loop advances even when a character is wider than the screen.
			for (j = i + 1; j < msg.length() && f.substringWidth(msg, i, j + 1 - i) < w - 4; j++) {
			}
			g.drawString(msg.substring(i, j), 2, y, Graphics.TOP | Graphics.LEFT);
		}
		int rows = (Screen.height - y) / fh;
		// Once sel is past the first screen it stays on the last visible row: with 4 rows and sel
		// 6, rows 3 to 6 are drawn.
		int top = sel < rows ? 0 : sel - rows + 1;
		for (int i = top; i < menu.size() && i < top + rows; i++) {
			String s = (i == sel ? "> " : "  ") + label(((Integer) menu.elementAt(i)).intValue());
			g.drawString(s, 2, y + (i - top) * fh, Graphics.TOP | Graphics.LEFT);
		}
	}
}
