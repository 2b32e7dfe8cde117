package unnamed;

public final class Skill {
	public int id;
	public int type;
	public int count;
	public short[] params;
	// quads of stat row, mode (1 flat, else percent), amount, turns
	public short[] buffs;
}
