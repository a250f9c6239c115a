/*
 * Saves and restores the game in MIDP record stores: the store named "TLR" takes the progress, and
 * any other store name takes the player. create() turns the data into bytes with a
 * DataOutputStream and writes them at a given record id, and load() reads a record back into
 * shared static state. Progress goes straight into GameCanvas.state, QuestInfo.all,
 * Quest.varValues and GameCanvas.savedStates, but the player's position and the player's fields go
 * into Save.data. Each read method has to take the same fields, in the same order and widths, that
 * its write method wrote.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import game.GameCanvas;
import game.Gem;

/**
 * The saved game, in two record stores: "TLR" the progress (the level, the player's place, the
 * quest statuses and variables and GameCanvas.savedStates), "RLR" the player (level, gold,
 * stats and items).
 */
public final class Save {

    /**
     * The player as it was read from the stores.
     */
    public static Player data = new Player();
    /**
     * The two skills that a new game starts with.
     */
    public static Gem[] equipped = new Gem[2];

    /**
     * Only the "TLR" store is looked for, so a lone "RLR" store does not count as a save.
     * listRecordStores() returns null when the suite has no stores, which the loop condition
     * allows for.
     */
    public static boolean exists() {
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; stores != null && i < stores.length; i++) {
            if (stores[i].equals("TLR")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The record id counts from 1, as RMS record ids do. Errors are printed and swallowed, so the
     * caller cannot tell whether the save was written.
     */
    public static void create(String store, int record) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (store.equals("TLR")) {
                writeProgress(out);
            } else {
                // With no live player, a fresh Player is written, so the "RLR" record always gets
                // a complete layout.
                writePlayer(out, GameCanvas.player == null ? new Player() : GameCanvas.player);
            }
            byte[] b = bytes.toByteArray();
            // Passing true creates the store if it does not exist yet.
            RecordStore rs = RecordStore.openRecordStore(store, true);
            // setRecord() needs the id to exist already, so empty records pad the store up to it.
            // For example, a new store saved at record 2 gets two empty records, ids 1 and 2, and
            // then record 2 is overwritten.
            while (rs.getNumRecords() < record) {
                rs.addRecord(new byte[0], 0, 0);
            }
            rs.setRecord(record, b, 0, b.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Save.create() " + store + " " + e);
        }
    }

    /**
     * Reads a record back; false when there is none.
     */
    public static boolean load(String store, int record) {
        try {
            // Passing false does not create the store, so a missing store throws a
            // RecordStoreException and load() returns false.
            RecordStore rs = RecordStore.openRecordStore(store, false);
            // An id past the record count gives null instead of an InvalidRecordIDException.
            byte[] b = rs.getNumRecords() >= record ? rs.getRecord(record) : null;
            rs.closeRecordStore();
            // The padding records that create() adds hold no bytes, so they count as no save.
            if (b == null || b.length == 0) {
                return false;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
            if (store.equals("TLR")) {
                readProgress(in);
            } else {
                // The player goes into Save.data, not into the live GameCanvas.player.
                readPlayer(in, data);
            }
            return true;
        } catch (RecordStoreException e) {
            return false;
        } catch (IOException e) {
            System.out.println("Save.load() " + store + " " + e);
            return false;
        }
    }

    /**
     * The layout is: the state, x and y as ints, then three blocks, each a short count followed by
     * its entries. This is quest statuses as ints, quest variables as ints, and then savedStates
     * as UTF-key and short-array pairs. GameCanvas.player must be non-null here, unlike in the
     * player path.
     */
    private static void writeProgress(DataOutputStream out) throws IOException {
        out.writeInt(GameCanvas.state);
        out.writeInt(GameCanvas.player.x);
        out.writeInt(GameCanvas.player.y);
        out.writeShort(QuestInfo.all.length);
        for (int i = 0; i < QuestInfo.all.length; i++) {
            out.writeInt(QuestInfo.all[i].status);
        }
        out.writeShort(Quest.varValues.length);
        for (int i = 0; i < Quest.varValues.length; i++) {
            out.writeInt(Quest.varValues[i]);
        }
        out.writeShort(GameCanvas.savedStates.size());
        // The Hashtable gives its keys in no fixed order, which is harmless because readProgress()
        // puts each array back under its key.
        Enumeration keys = GameCanvas.savedStates.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            out.writeUTF(key);
            writeShorts(out, (short[]) GameCanvas.savedStates.get(key));
        }
    }

    /**
     * The counts come from the record, so QuestInfo.all and Quest.varValues must be at least as
     * long as the saved counts.
     */
    private static void readProgress(DataInputStream in) throws IOException {
        GameCanvas.state = in.readInt();
        data.x = in.readInt();
        data.y = in.readInt();
        int count = in.readShort();
        for (int i = 0; i < count; i++) {
            QuestInfo.all[i].status = in.readInt();
        }
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            Quest.varValues[i] = in.readInt();
        }
        // Clearing first stops keys from the current session that are not in the save from
        // surviving the load.
        GameCanvas.savedStates.clear();
        count = in.readShort();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            // GameData.readShorts() has to match writeShorts(): a short length, then that many
            // shorts.
            GameCanvas.savedStates.put(key, GameData.readShorts(in));
        }
    }

    private static void writePlayer(DataOutputStream out, Player player) throws IOException {
        out.writeInt(player.level);
        out.writeInt(player.gold);
        writeShorts(out, player.stats);
        out.writeShort(player.inventory.length);
        for (int i = 0; i < player.inventory.length; i++) {
            writeShorts(out, player.inventory[i].values);
        }
    }

    /**
     * The summary is just the level as text, so level 7 gives "7".
     */
    private static void readPlayer(DataInputStream in, Player player) throws IOException {
        player.level = in.readInt();
        player.gold = in.readInt();
        player.summary = String.valueOf(player.level);
        player.stats = GameData.readShorts(in);
        player.inventory = new Gem[in.readShort()];
        for (int i = 0; i < player.inventory.length; i++) {
            short[] values = GameData.readShorts(in);
            // Each item is rebuilt from the first two saved values and then takes the whole saved
            // array, so every saved values array needs at least two entries.
            player.inventory[i] = Gem.create(values[0], values[1]);
            player.inventory[i].values = values;
        }
    }

    /**
     * The array is written as its length as a short, then each value. For example, {5, -1} becomes
     * six bytes: 0x0002, 0x0005, 0xFFFF.
     */
    private static void writeShorts(DataOutputStream out, short[] values) throws IOException {
        out.writeShort(values.length);
        for (int i = 0; i < values.length; i++) {
            out.writeShort(values[i]);
        }
    }
}
