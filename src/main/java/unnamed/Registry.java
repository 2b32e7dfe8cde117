/*
 * Holds the fighter kinds, skills and sprites that Resources loads and the game reads by number or
 * by name.
 */
package unnamed;

import java.util.Hashtable;

public final class Registry {
	// 1-based by kind and by id, index 0 unused
	public static FighterData[] fighters;
	public static Skill[] skills;
	public static Hashtable sprites = new Hashtable();
	
	public static FighterData getFighterData(int id) {
		return fighters[id];
	}
	
	/**
	 * An id indexes the array directly, so id 0 gives null; getSprite gives null for an unknown
	 * name.
	 */
	public static Skill getSkill(int id) {
		return skills[id];
	}
	
	public static Sprite getSprite(String name) {
		return (Sprite) sprites.get(name);
	}
}
