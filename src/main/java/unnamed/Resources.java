/*
 * Reads game definitions into Registry; load must run before init, because init walks the sprite
 * list that load reads. The stream holds a count and then records for the fighter kinds, then for
 * the skills, then sprite names with frame counts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Resources {
	private static String[] spriteNames;
	private static int[] spriteFrames;
	
	// Reads the fighter kinds, the skills and the sprite list
	public static void load(DataInputStream dis) throws IOException {
		int n = dis.readInt();
		// n + 1 leaves index 0 empty so kinds start at 1: three entries fill fighters[1] to
		// fighters[3].
		Registry.fighters = new FighterData[n + 1];
		for (int i = 1; i < n + 1; i++) {
			FighterData fd = new FighterData();
			fd.name = dis.readUTF();
			fd.attributes = Io.readInts(dis);
			fd.skillIds = Io.readShorts(dis);
			fd.passiveIds = Io.readShorts(dis);
			Registry.fighters[i] = fd;
		}
		n = dis.readInt();
		Registry.skills = new Skill[n + 1];
		for (int i = 1; i < n + 1; i++) {
			Skill s = new Skill();
			// The id is the array index, so getSkill(s.id) returns s.
			s.id = i;
			s.type = dis.readInt();
			s.count = dis.readInt();
			s.params = Io.readShorts(dis);
			s.buffs = Io.readShorts(dis);
			Registry.skills[i] = s;
		}
		n = dis.readInt();
		// Sprite lists are 0-based because sprites are looked up by name, not by index.
		spriteNames = new String[n];
		spriteFrames = new int[n];
		for (int i = 0; i < n; i++) {
			spriteNames[i] = dis.readUTF();
			spriteFrames[i] = dis.readInt();
		}
	}
	
	// Loads each listed sprite from /name.png
	public static void init() throws IOException {
		for (int i = 0; i < spriteNames.length; i++) {
			// Images come from the root of the resources; a missing png throws and stops the rest
			// of the loop.
			Image img = Image.createImage("/" + spriteNames[i] + ".png");
			Registry.sprites.put(spriteNames[i], new Sprite(img, spriteFrames[i]));
		}
	}
}
