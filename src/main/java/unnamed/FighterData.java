package unnamed;

public final class FighterData {
	public String name;
	// [0] sprite id, [1] star, [2..20] the base of the 19 stat rows
	public int[] attributes;
	public short[] skillIds;
	public short[] passiveIds;
}
