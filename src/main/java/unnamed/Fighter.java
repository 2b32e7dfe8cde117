/*
 * A battle unit. It builds its stat table, skills and passives from Registry and GameData level
 * rows, then changes those stats through hits, skills, equipment and level-ups. hpChange and
 * mpChange record the last changes; the hurt animation (phase 5) and draw read them to show
 * numbers. Row 3 and row 5, column 0, are the current values, capped by rows 2 and 4, column 3.
 * mirrored marks the AI side and flips horizontal offsets.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Fighter {
	public int id;
	public String spriteName;
	public int kind;
	public String title;
	/**
	 * Rows start null; the constructor fills one row per attribute from index 2, so rows beyond
	 * that stay null.
	 */
	private int[][] stats = new int[19][];
	/**
	 * Per stat: mode (1 adds a flat amount, any other value a percent), amount, and turns left.
	 */
	private int[][] effects = new int[19][3];
	/**
	 * Slot index is item type minus 10; each slot holds an item id or 0.
	 */
	public short[] equipped = new short[5];
	public short[] skills;
	public short[] passives;
	public int rank;
	public boolean mirrored;
	public int star;
	public int energy;
	public boolean idle = true;
	public boolean guarding;
	public boolean visible = true;
	public boolean dead;
	public int hpChange;
	public int mpChange;
	public int posX;
	public int posY;
	public int offsetX;
	public int offsetTimer;
	private int offsetY;
	public byte animState;
	private int phase;
	private int frame;
	/**
	 * Per-frame horizontal offsets for phases 1 and 2. HURT_OFFSETS gives vertical offsets for
	 * phase 5, CAST_OFFSETS the shake for effectMode 1.
	 */
	private static byte[] ATTACK_OFFSETS = {3, -2, 2, -1, 1, 0, 0, 0, 0};
	private static byte[] DEFEND_OFFSETS = {1, -1, 1, -1, 1, -1, 0};
	private static byte[] HURT_OFFSETS = {0, -7, -12, -13, -10, 0, -3, -5, -3, 0, 0, 0, 0, 0};
	private static byte[] CAST_OFFSETS = {0, -4, -2, -1, 0, 0, 0, 0, 4, 2, 0, 0, 0, 0};
	public int effectMode;
	public int shakeX;
	public int shakeY;
	public int zOrder;
	public int turnOrder;
	private boolean finished;
	public int flashFrame;
	public int recoil;
	private int blinkCount;
	
	private Fighter() {
		effectMode = 0;
	}
	
	public Fighter(int id, boolean ai) {
		effectMode = 0;
		FighterData fd = Registry.getFighterData(id);
		this.id = fd.attributes[0];
		spriteName = "fighter_" + this.id;
		this.mirrored = ai;
		this.star = fd.attributes[1];
		this.kind = id;
		this.title = fd.name;
		this.stats = new int[19][];
		// each stat row: base, bonus, percent, effective, extra
		for (int i = 2; i < fd.attributes.length; i++) {
			this.stats[i - 2] = new int[]{fd.attributes[i], 0, 100, fd.attributes[i], 0};
		}
		if (!ai) {
			// Player units take row 1, column 0 from levelTable row kind-1 at column ((level -
			// row[0]) << 3) + 1; with row[0]=1 and level 3, that is column 17.
			int lv = getStat(0, 0);
			int[] row = GameData.levelTable[this.kind - 1];
			setStat(1, 0, row[(lv - row[0] << 3) + 1], true);
		}
		if (fd.skillIds != null) {
			// AI units get an array of exact size; player units get 24 slots, so skills learned
			// later have room and unused slots stay 0.
			this.skills = ai ? new short[fd.skillIds.length] : new short[24];
			for (int i = 0; i < fd.skillIds.length; i++) {
				this.skills[i] = fd.skillIds[i];
			}
		} else {
			this.skills = new short[24];
		}
		this.passives = fd.passiveIds;
	}
	
	/**
	 * Counts each effect's turns down to zero; clear zeroes all of them at once.
	 */
	public final void updateEffects(boolean clear) {
		for (int i = 0; i < effects.length; i++) {
			if (clear) {
				effects[i][2] = 0;
			} else if (effects[i][2] > 0) {
				effects[i][2]--;
			}
		}
	}
	
	public final int getStat(int category, int index) {
		return stats[category][index];
	}
	
	public final void setStat(int category, int index, int value, boolean absolute) {
		if (absolute) {
			stats[category][index] = value;
		} else {
			stats[category][index] += value;
		}
	}
	
	/**
	 * Writes the stat rows, skills, equipped and guarding in that order, which load must read back
	 * the same way. Any exception becomes a RuntimeException without a message.
	 */
	public final void save(DataOutputStream out) {
		try {
			for (int i = 0; i < stats.length; i++) {
				Io.writeInts(out, stats[i]);
			}
			Io.writeShorts(out, skills);
			Io.writeShorts(out, equipped);
			out.writeBoolean(guarding);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
	
	public final void load(DataInputStream in) {
		try {
			for (int i = 0; i < stats.length; i++) {
				stats[i] = Io.readInts(in);
			}
			skills = Io.readShorts(in);
			equipped = Io.readShorts(in);
			guarding = in.readBoolean();
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
	
	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		offsetY = offsetTimer = offsetX = 0;
	}
	
	// Effective stat value including an active timed effect (flat or percent)
	public final int getEffectiveStat(int field) {
		// Example: effective 40 with a percent effect of 25 gives 40*125/100 = 50; a flat effect
		// of 25 gives 65.
		int val = stats[field][3];
		if (effects[field][2] > 0) {
			if (effects[field][0] == 1) {
				val += effects[field][1];
			} else {
				val = val * (100 + effects[field][1]) / 100;
			}
		}
		return val;
	}
	
	public final void startAction(int phaseType) {
		// Phase 0 is idle and phases 1 to 5 are the animations handled by actionStep.
		this.frame = offsetTimer = offsetX = 0;
		this.finished = false;
		this.phase = phaseType;
	}
	
	public final void applyHit(Fighter attacker, int count) {
		// A difference of 3 or less counts as 0. Example: 20 against 10, with count 2, becomes
		// -20; then Io.randomInt(3)+1 more is subtracted.
		int dmg = attacker.getEffectiveStat(6) - this.getEffectiveStat(8);
		if (dmg <= 3) dmg = 0;
		if ((dmg = -(dmg * count)) > 0) dmg = 0;
		int base = dmg - (Io.randomInt(3) + 1);
		int hp = Io.clamp(base + getStat(3, 0), this.getStat(2, 3));
		// hpChange is taken after Io.clamp against the maximum, so it records the change actually
		// applied.
		hpChange = hp - getStat(3, 0);
		setStat(3, 0, hp, true);
		mpChange = 0;
	}
	
	public final void applyAttack(Fighter attacker, Skill skill) {
		if (skill.params[5] != 0) {
			int delta;
			// On the same side, params[5] heals: a flat amount when params[4] is 1, otherwise a
			// percent of the maximum. Against the other side it is damage.
			if (attacker.mirrored == this.mirrored) {
				delta = skill.params[4] == 1 ? skill.params[5] : this.getStat(2, 3) * skill.params[5] / 100;
				if ((skill.type - 20) % 4 > 1) {
					guarding = false;
				}
			} else if (skill.params[4] == 1) {
				delta = -skill.params[5];
			} else {
				// Example: attacker stat 100, params[5] 100, defender stat 20: (20+50)*100/100 =
				// 70, minus 20 gives 50, halved to 25, so delta is -25. Any delta above -3 is
				// replaced by a small random loss.
				delta = -((attacker.getEffectiveStat(6) / 5 + 50) * skill.params[5] / 100 - this.getEffectiveStat(8)) / 2;
				if (delta > -3) delta = -(Io.randomInt(3) + 1);
			}
			int hp = Io.clamp(delta + getStat(3, 0), this.getStat(2, 3));
			hpChange = hp - getStat(3, 0);
			setStat(3, 0, hp, true);
		} else {
			hpChange = 0;
		}
		if (skill.params[7] != 0) {
			int delta = skill.params[7];
			// Against the other side the MP amount is negated, so it drains instead of restoring.
			if (attacker.mirrored != this.mirrored) delta = -delta;
			int mp;
			if (skill.params[6] == 1) {
				mp = Io.clamp(getStat(5, 0) + delta, this.getStat(4, 3));
			} else {
				int max = this.getStat(4, 3);
				mp = Io.clamp(getStat(5, 0) + max * delta / 100, max);
			}
			mpChange = mp - this.getStat(5, 0);
			setStat(5, 0, mp, true);
		} else {
			mpChange = 0;
		}
		// Buffs come in fours: stat index, mode, amount, turns; each one overwrites any effect
		// already on that stat.
		for (int i = 0; skill.buffs != null && i < skill.buffs.length; i += 4) {
			effects[skill.buffs[i]][0] = skill.buffs[i + 1];
			effects[skill.buffs[i]][1] = skill.buffs[i + 2];
			effects[skill.buffs[i]][2] = skill.buffs[i + 3];
		}
		// When row 10, column 4 is nonzero, it is kept equal to the effective value of stat 10.
		if (getStat(10, 4) != 0) {
			setStat(10, 4, getEffectiveStat(10), true);
		}
	}
	
	public final void applySkill(Skill skill) {
		if (skill.type % 4 > 1) {
			guarding = false;
		}
		// params[2]/[3] set the HP change and params[4]/[5] the MP change, each flat when the mode
		// is 1 and a percent of the maximum otherwise.
		if (skill.params[3] != 0) {
			int hp;
			if (skill.params[2] == 1) {
				hp = Io.clamp(getStat(3, 0) + skill.params[3], this.getStat(2, 3));
			} else {
				int max = this.getStat(2, 3);
				hp = Io.clamp(getStat(3, 0) + max * skill.params[3] / 100, max);
			}
			hpChange = hp - getStat(3, 0);
			setStat(3, 0, hp, true);
		} else {
			hpChange = 0;
		}
		if (skill.params[5] != 0) {
			int mp;
			if (skill.params[4] == 1) {
				mp = Io.clamp(getStat(5, 0) + skill.params[5], this.getStat(4, 3));
			} else {
				int max = this.getStat(4, 3);
				mp = Io.clamp(getStat(5, 0) + max * skill.params[5] / 100, max);
			}
			mpChange = mp - this.getStat(5, 0);
			setStat(5, 0, mp, true);
		} else {
			mpChange = 0;
		}
		for (int i = 6; i < skill.params.length; i += 2) {
			setStat(skill.params[i], 0, skill.params[i + 1], false);
			// Effective is (base + bonus) * percent / 100; base 30, bonus 10 and percent 120 give
			// 48.
			setStat(skill.params[i], 3, (getStat(skill.params[i], 0) + getStat(skill.params[i], 1)) * this.getStat(skill.params[i], 2) / 100, true);
		}
		for (int i = 0; skill.buffs != null && i < skill.buffs.length; i += 4) {
			effects[skill.buffs[i]][0] = skill.buffs[i + 1];
			effects[skill.buffs[i]][1] = skill.buffs[i + 2];
			effects[skill.buffs[i]][2] = skill.buffs[i + 3];
		}
		if (getStat(10, 4) != 0) {
			setStat(10, 4, getEffectiveStat(10), true);
		}
	}
	
	public final void equipItem(Skill item, boolean equip) {
		int delta = -1;
		if (equip) {
			// Equipping into a filled slot first unequips the old item through this same method.
			if (equipped[item.type - 10] > 0) {
				this.equipItem(Registry.getSkill(equipped[item.type - 10]), false);
			}
			delta = 1;
		}
		item.count += delta;
		// Adding the id on equip and subtracting it on unequip leaves the slot at 0.
		equipped[item.type - 10] += item.id * delta;
		short[] bonuses = item.params;
		// Bonuses are triples from index 3: stat, column, amount. Each is added or removed, then
		// the stat's effective value is recomputed.
		for (int i = 3; bonuses != null && i < bonuses.length; i += 3) {
			setStat(bonuses[i], bonuses[i + 1], bonuses[i + 2] * delta, false);
			setStat(bonuses[i], 3, (getStat(bonuses[i], 0) + getStat(bonuses[i], 1)) * this.getStat(bonuses[i], 2) / 100, true);
		}
		// Current values above a lowered maximum are cut down to it.
		if (getStat(3, 0) > this.getStat(2, 3)) {
			setStat(3, 0, this.getStat(2, 3), true);
		}
		if (getStat(5, 0) > this.getStat(4, 3)) {
			setStat(5, 0, this.getStat(4, 3), true);
		}
	}
	
	// Advances the current action animation by one frame; true once idle
	public final boolean actionStep() {
		switch (phase) {
			case 0:
				offsetTimer = offsetX = 0;
				break;
			case 1:
				if (frame < ATTACK_OFFSETS.length) {
					offsetTimer = 0;
					offsetX = ATTACK_OFFSETS[frame];
					if (mirrored) offsetX = -offsetX;
				} else {
					startAction(0);
				}
				break;
			case 2:
				if (frame < DEFEND_OFFSETS.length) {
					offsetTimer = 0;
					offsetX = DEFEND_OFFSETS[frame];
					if (mirrored) offsetX = -offsetX;
				} else {
					startAction(0);
				}
				break;
			case 3:
				if (frame < 12) {
					offsetTimer = 0;
					if (frame > 3) {
						// Phase 3 holds a 26-pixel shift toward the opponent from frame 4 to 11.
						offsetX = 26;
						if (mirrored) offsetX = -offsetX;
					} else {
						offsetX = 0;
					}
				} else {
					startAction(0);
				}
				break;
			case 4:
				if (frame < 7) {
					offsetTimer = 0;
					offsetX = 0;
				} else {
					startAction(0);
				}
				break;
			case 5:
				if (frame < HURT_OFFSETS.length) {
					offsetY = HURT_OFFSETS[frame];
					// With no HP change, finished is set at once so draw shows the MP number from
					// the start.
					if (hpChange == 0 && frame == 0) {
						finished = true;
					}
				} else if (finished || mpChange == 0) {
					startAction(0);
				} else {
					// When MP also changed, the hurt offsets replay once with finished set. frame
					// becomes 1 after the increment below.
					finished = true;
					frame = 0;
				}
				break;
		}
		// Because frame is incremented after startAction resets it, the next phase starts at frame
		// 1. A call that switches to phase 0 returns true.
		frame++;
		return phase == 0;
	}
	
	public final void draw(Graphics g) {
		// A non-idle AI unit blinks: it skips draws 3 and 6 of its first eight, then stays hidden
		// while blinkCount stays above 7.
		if (!idle && mirrored) {
			if (blinkCount > 7) return;
			blinkCount++;
			if (blinkCount % 3 == 0) return;
		}
		int yBase = mirrored ? 0 : 5;
		Sprite spr = Registry.getSprite(spriteName);
		int w = spr.getWidth();
		int h = spr.getHeight();
		// While effectMode is set, the sprite is placed at shakeX/shakeY instead of posX/posY. For
		// effectMode 1 on the AI side, frame 1 shows while flashFrame is 4 to 7.
		if (effectMode != 0) {
			int frame = 0;
			if (effectMode == 1 && mirrored) {
				int offset = flashFrame < CAST_OFFSETS.length ? CAST_OFFSETS[flashFrame] : 0;
				if (flashFrame <= 7 && flashFrame > 3) {
					frame = 1;
				}
				shakeX -= offset;
				flashFrame++;
			}
			drawSprite(spr, g, frame, shakeX + offsetX - w / 2, shakeY + yBase - h);
		} else {
			shakeX = shakeY = 0;
			// A guarding player unit uses frame 2 and returns before the miss and number overlays.
			if (!mirrored && guarding) {
				drawSprite(spr, g, 2, posX + offsetX - w / 2, posY + yBase - h);
				return;
			}
			// recoil falls by 2 per draw to 0, pushing AI units right and player units left.
			recoil -= 2;
			if (recoil < 0) recoil = 0;
			if (mirrored) {
				drawSprite(spr, g, 0, posX + offsetX - w / 2 + recoil, posY + yBase - h);
			} else {
				drawSprite(spr, g, phase == 1 || phase == 2 ? 1 : 0, posX + offsetX - w / 2 - recoil, posY + yBase - h);
			}
		}
		g.setClip(0, 0, Screen.width, Screen.height);
		Sprite missSpr;
		if (phase == 4 && (missSpr = Registry.getSprite("miss")) != null) {
			missSpr.draw(g, posX - missSpr.getWidth() / 2, posY + offsetY - 7 - missSpr.getHeight());
		}
		if (phase == 5 && (hpChange != 0 || mpChange != 0)) {
			// The HP number shows until finished is set, then the MP number.
			if (!finished) {
				Sprite statSpr = Registry.getSprite(hpChange > 0 ? "addhp" : "subhp");
				Io.drawNumber(hpChange, 1, statSpr, g, posX, posY + offsetY - 7);
			} else {
				Sprite statSpr = Registry.getSprite(mpChange > 0 ? "addmp" : "submp");
				Io.drawNumber(mpChange, 1, statSpr, g, posX, posY + offsetY - 7);
			}
		}
	}
	
	private static void drawSprite(Sprite spr, Graphics g, int frame, int x, int y) {
		spr.drawFrame(g, frame, x, y);
	}
	
	// Raises the level step by step and collects ids of skills that become available
	public final boolean levelUp(int targetLevel, Vector learned) {
		int currentLevel = getStat(0, 0);
		// A target below the current level returns false; an equal target changes nothing and
		// returns true.
		if (targetLevel < currentLevel) return false;
		int count = targetLevel - currentLevel;
		int level = currentLevel;
		
		for (int i = 0; i < count; i++) {
			level++;
			int[] row = GameData.levelTable[this.kind - 1];
			int col = (level - row[0] << 3) + 1;
			setStat(0, 0, level, true);
			// This needs row 1, column 0 to be nonzero; the remainder is taken before that value
			// is replaced.
			setStat(1, 4, getStat(1, 4) % getStat(1, 0), true);
			setStat(1, 0, row[col], true);
			// Level-row growth is added to the base values. Effective values for rows 2 onward are
			// then recomputed, and HP and MP are refilled to their maximums.
			setStat(2, 0, row[col + 1], false);
			setStat(4, 0, row[col + 2], false);
			setStat(6, 0, row[col + 3], false);
			setStat(7, 0, row[col + 4], false);
			setStat(8, 0, row[col + 5], false);
			setStat(12, 0, row[col + 6], false);
			setStat(10, 0, row[col + 7], false);
			
			for (int j = 2; j < stats.length; j++) {
				stats[j][3] = (stats[j][0] + stats[j][1]) * stats[j][2] / 100;
			}
			
			setStat(3, 0, this.getStat(2, 3), true);
			setStat(5, 0, this.getStat(4, 3), true);
			guarding = false;
			
			short[] learn = GameData.learnTable[this.kind];
			// The learn table holds (level, skill id) pairs. Skills for exactly this level are
			// always added. Lower-level skills are added only if missing from skills and not
			// already in learned.
			for (int j = 0; j < learn.length; j += 2) {
				if (learn[j] > level) continue;
				Skill sk = Registry.getSkill(learn[j + 1]);
				if (learn[j] == level) {
					learned.addElement(new Integer(sk.id));
					continue;
				}
				int idx = -1;
				for (int k = 0; k < this.skills.length; k++) {
					if (this.skills[k] != sk.id) continue;
					idx = k;
					break;
				}
				if (idx == -1 && !learned.contains(new Integer(sk.id))) {
					learned.addElement(new Integer(sk.id));
				}
			}
		}
		return true;
	}
}
