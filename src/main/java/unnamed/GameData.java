package unnamed;

public final class GameData {
	public static String[] stringTable;
	public static String[] textTable;
	public static String[] entryNames;
	public static int[] entryValues;
	public static int[] entryExtras;
	public static short[][] learnTable;
	public static String[] nameTable;
	public static int[][] levelTable;
	public static byte[] key;
	
	// gamedata.bin is stored plain: the bytes stay as they are
	public static void decode(byte[] data, byte[] key) {
	}
	
	public static void setKey(byte[] k) {
		key = k;
	}
}
