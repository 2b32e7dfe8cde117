/*
 * Game entry point. The first startApp reads a length-prefixed blob from /gamedata.bin and runs it
 * through GameData.decode with a key array. It then parses the tables, in a fixed order, into
 * static GameData fields and passes the rest of the stream to Resources. Finally it shows a
 * GameView and runs it on its own thread. Any exception prints its trace and ends the MIDlet.
 */
package engine;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameData;
import unnamed.GameView;
import unnamed.Io;
import unnamed.Resources;
import unnamed.Screen;

public class GameMIDlet extends MIDlet {
	private GameView game;
	
	public void startApp() {
		// The null check makes a resume after pauseApp skip the reload.
		if (game == null) {
			try {
				Screen.init();
				byte[] keybuf = "Lotus".getBytes();
				Io.openResource("/gamedata.bin", -1);
				byte[] data = new byte[Io.input.readInt()];
				Io.input.readFully(data);
				Io.input.close();
				GameData.decode(data, keybuf);
				
				// decode's result is not kept, so parsing reads whatever decode leaves in data;
				// the read order below must match the file's layout.
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				int n = dis.readInt();
				GameData.stringTable = new String[n];
				for (int i = 0; i < n; i++) {
					GameData.stringTable[i] = dis.readUTF();
				}
				n = dis.readInt();
				GameData.textTable = new String[n];
				for (int i = 0; i < n; i++) {
					GameData.textTable[i] = dis.readUTF();
				}
				n = dis.readInt();
				GameData.entryNames = new String[n];
				GameData.entryValues = new int[n];
				GameData.entryExtras = new int[n];
				for (int i = 0; i < n; i++) {
					GameData.entryNames[i] = dis.readUTF();
					GameData.entryValues[i] = dis.readInt();
					GameData.entryExtras[i] = dis.readInt();
				}
				Resources.load(dis);
				n = dis.readInt();
				// learnTable and nameTable are filled from index 1, leaving index 0 null. Fighter
				// reads learnTable[kind] but levelTable[kind - 1].
				GameData.learnTable = new short[n + 1][];
				for (int i = 1; i < n + 1; i++) {
					GameData.learnTable[i] = new short[dis.readInt()];
					for (int j = 0; j < GameData.learnTable[i].length; j++) {
						GameData.learnTable[i][j] = dis.readShort();
					}
				}
				n = dis.readInt();
				GameData.nameTable = new String[n + 1];
				for (int i = 1; i < n + 1; i++) {
					GameData.nameTable[i] = dis.readUTF();
				}
				n = dis.readInt();
				GameData.levelTable = new int[n][];
				for (int i = 0; i < n; i++) {
					GameData.levelTable[i] = new int[dis.readInt()];
					for (int j = 0; j < GameData.levelTable[i].length; j++) {
						GameData.levelTable[i][j] = dis.readInt();
					}
				}
				dis.close();
				// setKey is called on the same key array once parsing is done.
				GameData.setKey(keybuf);
				Resources.init();
				
				game = new GameView(this);
				Display.getDisplay(this).setCurrent(game);
				new Thread(game).start();
			} catch (Exception e) {
				e.printStackTrace();
				notifyDestroyed();
			}
		}
	}
	
	public void pauseApp() {
	}
	
	public void destroyApp(boolean unconditional) {
		game.shutdown();
	}
}
