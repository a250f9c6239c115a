package game;

import java.util.Vector;

import unnamed.Input;

/**
 * The list behind a view of the menus, built from the player's items or the shop's stock: 4
 * usable items, 5 equipment not worn, 6 gems, 7 worn equipment, 8 the shop's stock, 9 what the
 * player can sell, 10 the skills.
 */
public class ItemBag {

    public static final ItemBag EMPTY = new ItemBag();
    /**
     * Kind and id of each thing the shop sells.
     */
    public static short[] stock = new short[0];
    private static final int PAGE = 12;

    public int cursor;
    private int list;
    private Vector items = new Vector();

    /**
     * Builds the list; reload puts the cursor back at the top.
     */
    public void load(int list, boolean reload) {
        this.list = list;
        items.removeAllElements();
        if (list == 8) {
            for (int i = 0; i + 1 < stock.length; i += 2) {
                items.addElement(Gem.get(stock[i], stock[i + 1]));
            }
        } else {
            Gem[] inventory = GameCanvas.player.inventory;
            for (int i = 0; i < inventory.length; i++) {
                if (belongs(inventory[i])) {
                    items.addElement(inventory[i]);
                }
            }
        }
        if (reload || cursor >= items.size()) {
            cursor = 0;
        }
    }

    private boolean belongs(Gem item) {
        boolean worn = item.values[6] != 0;
        switch (list) {
            case 4:
                return item.values[0] == 1 && !item.isEquipment() && item.getCount() > 0;
            case 5:
                return item.isEquipment() && !worn;
            case 6:
                return item.values[0] == 0;
            case 7:
                return item.isEquipment() && worn;
            case 9:
                return item.values[0] != 2 && !worn && item.getCount() > 0;
            case 10:
                return item.values[0] == 2;
            default:
                return false;
        }
    }

    public Gem current() {
        return get(cursor);
    }

    public Gem get(int i) {
        return i >= 0 && i < items.size() ? (Gem) items.elementAt(i) : null;
    }

    public int size() {
        return items.size();
    }

    /**
     * The current entry has been used up, put on or replaced: the list is built again from the
     * player's items, so it goes when it no longer belongs here, and the cursor stays.
     */
    public void removeCurrent() {
        load(list, false);
    }

    public void clear() {
        items.removeAllElements();
        cursor = 0;
    }

    /**
     * Up and down move the cursor, wrapping at both ends.
     */
    public void update() {
        if (items.size() == 0) {
            return;
        }
        if (Input.isPressed(1)) {
            cursor = cursor > 0 ? cursor - 1 : items.size() - 1;
        } else if (Input.isPressed(2)) {
            cursor = cursor < items.size() - 1 ? cursor + 1 : 0;
        }
    }

    /**
     * The first entry shown, once the cursor is past the first page.
     */
    public int getScrollOffset() {
        return Math.max(0, cursor - PAGE + 1);
    }

    public int getIndex() {
        return cursor;
    }
}
