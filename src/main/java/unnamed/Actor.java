package unnamed;

import javax.microedition.lcdui.Graphics;

import game.GameCanvas;

/**
 * An actor of the level: it takes its place, state and look from its record in
 * GameData.actorData and its kind in GameData.kinds. x and y are the middle of its feet in fixed
 * point with 8 fractional bits. The plain class serves the level exits, which take the player to
 * another level on touch, and the camera marks that sequences move.
 */
public class Actor {

    /**
     * Flag bits. The low 16 are those of the level record: ACTIVE the actor thinks and can be
     * touched, 4 it stays active out of view, VISIBLE it is drawn, 0x10 its state is saved, GONE
     * it has left the level for good. The high ones are live only.
     */
    public static final int ACTIVE = 1;
    public static final int VISIBLE = 8;
    public static final int GONE = 0x80;
    public static final int ON_GROUND = 0x400000;
    public static final int CONTROL = 0x40000000;

    public static final int CLASS_EXIT = 1;
    static final int GRAVITY = 128;
    static final int MAX_FALL = 8 << 8;

    public static short[] tmpBounds = new short[4];
    /**
     * Frames since the level was entered.
     */
    public static int globalCounter;
    private static final byte[][] layout = {{2, 3, 7, 8, 9}, null};

    public int x;
    public int y;
    public int vx;
    public int vy;
    public int state;
    public int direction;
    public int flags;
    public int actorId = -1;
    public int kind;
    public int classId;
    public int depth;
    public int ownerSlot = -1;
    public short[] stats = new short[40];
    /**
     * The actor's animation.
     */
    public Animator effect;
    public int scriptIndex = -1;
    public int scriptStep;
    public boolean scriptMoving;
    public boolean scriptActing;
    /**
     * Where a script move goes, in pixels.
     */
    public int moveX;
    public int moveY;
    int nextAction = -1;
    int hurtTicks;

    public static void setData(int actorId, short word, int value) {
        GameData.actorData[GameData.actorOffsets[actorId] + word] = (short) value;
    }

    /**
     * The record words, and the stats, that saveActorStates() keeps of an actor.
     */
    public static byte[][] saveLayout() {
        return layout;
    }

    /**
     * Direction 1 faces left (-1), any other right (1).
     */
    public static int directionFrom(int direction) {
        return direction == 1 ? -1 : 1;
    }

    public boolean activate(int slot, int actorId, boolean force) {
        this.actorId = actorId;
        if (actorId < 0) {
            return true;
        }
        int o = GameData.actorOffsets[actorId];
        short[] data = GameData.actorData;
        kind = data[o];
        classId = GameData.classIds[kind];
        short[] row = GameData.kinds[kind];
        flags = (data[o + 2] & 0xffff) | ACTIVE;
        direction = data[o + 3];
        state = data[o + 7];
        x = data[o + 8] << 8;
        y = data[o + 9] << 8;
        vx = 0;
        vy = 0;
        depth = row[10];
        initStats(row);
        effect = row[1] >= 0 && GameData.animSets[row[1]] != null ? new Animator(GameData.animSets[row[1]], x >> 8, y >> 8, state) : null;
        if ((flags & GONE) != 0) {
            setActive(false);
        }
        return true;
    }

    void initStats(short[] row) {
        stats[0] = stats[1] = row[2];
        stats[4] = row[3];
        stats[5] = row[4];
    }

    public boolean deactivate() {
        return true;
    }

    public void onActivate() {
        setState(state);
        setDirection(direction);
    }

    public void onDeactivate() {
        if (effect != null) {
            effect.release();
            effect = null;
        }
    }

    public void tick() {
        if (hurtTicks > 0) {
            hurtTicks--;
        }
        if (effect == null) {
            return;
        }
        effect.update();
        // an action played once goes back to the one it was given
        if (nextAction >= 0 && effect.hasFlag(4)) {
            effect.setId(nextAction);
            nextAction = -1;
        }
    }

    public void think() {
        if (classId == CLASS_EXIT && hasFlags(ACTIVE) && touches(GameCanvas.player)) {
            int o = GameData.actorOffsets[actorId];
            short[] data = GameData.actorData;
            GameCanvas.startSave(data[o + 1], data[o + 4], data[o + 5], data[o + 6], true);
        }
    }

    public void move() {
        if (hasFlags(ACTIVE)) {
            x += vx;
            y += vy;
        }
    }

    /**
     * Moves with gravity and stops at solid tiles; returns false when a wall stopped it.
     */
    boolean fall() {
        TileMap map = TileMap.current;
        int halfWidth = GameData.kinds[kind][7];
        int height = GameData.kinds[kind][8];
        boolean free = true;
        if (vx != 0) {
            int px = (x + vx >> 8) + (vx > 0 ? halfWidth : -halfWidth);
            int py = y >> 8;
            if (map.isSolid(px, py - 1) || map.isSolid(px, py - height / 2) || map.isSolid(px, py - height + 1)) {
                vx = 0;
                free = false;
            } else {
                x += vx;
            }
        }
        vy = Math.min(vy + GRAVITY, MAX_FALL);
        int px = x >> 8;
        int ny = y + vy >> 8;
        flags &= ~ON_GROUND;
        if (vy > 0 && (map.isSolid(px - halfWidth + 1, ny) || map.isSolid(px + halfWidth - 1, ny))) {
            y = ny / map.tileSize * map.tileSize << 8;
            vy = 0;
            flags |= ON_GROUND;
        } else if (vy < 0 && map.isSolid(px, ny - height)) {
            vy = 0;
        } else {
            y += vy;
        }
        return free;
    }

    public void draw(Graphics g) {
        if (effect == null) {
            return;
        }
        effect.setX(x >> 8);
        effect.setY(y >> 8);
        effect.setMirror(direction == 1 ? -1 : 1);
        // blinks while it has just been hurt
        if (hurtTicks == 0 || globalCounter % 4 < 2) {
            effect.render(g, Camera.bounds);
        }
    }

    /**
     * A mask with the top bit set asks for all of its other bits, any other mask for any of them.
     */
    public boolean hasFlags(int mask) {
        if (mask < 0) {
            mask &= 0x7fffffff;
            return (flags & mask) == mask;
        }
        return (flags & mask) != 0;
    }

    public void setActive(boolean active) {
        if (active) {
            flags |= ACTIVE | VISIBLE;
        } else {
            flags &= ~(ACTIVE | VISIBLE);
        }
    }

    /**
     * The state picks the action the actor plays.
     */
    public void setState(int state) {
        this.state = state;
        if (effect != null) {
            effect.setId(state);
        }
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * Ids with bit 0x4000 read the word (id & 0xff) of the level record, so 16399 is word 15, how
     * the camera behaves in a sequence that this actor leads; other ids read the stats.
     */
    public int getProperty(int id) {
        if ((id & 0x4000) != 0) {
            return actorId < 0 ? 0 : GameData.actorData[GameData.actorOffsets[actorId] + (id & 0xff)];
        }
        return stats[id];
    }

    public void focusCamera() {
        Camera.targetX = x >> 8;
        Camera.targetY = (y >> 8) - GameData.kinds[kind][8] / 2;
    }

    /**
     * Plays an action; when it has run once the actor plays next, unless next is -1.
     */
    public void setAnimation(int action, int next, boolean restart) {
        if (effect == null) {
            return;
        }
        if (restart) {
            effect.setId(-1);
        }
        effect.setId(action);
        nextAction = next;
    }

    public void performAction(int action) {
        setAnimation(action, state, true);
    }

    /**
     * One step of the actor's line in the running sequence: the key frames reached by
     * GameCanvas.mapStep set its action and its motion in pixels per step.
     */
    public void runScript() {
        short[] line = GameData.sequenceData[GameCanvas.mapIndex][scriptIndex];
        while (scriptStep * 4 < line.length && line[scriptStep * 4] <= GameCanvas.mapStep) {
            int k = scriptStep * 4;
            if (effect != null) {
                effect.setId(line[k + 1]);
            }
            vx = line[k + 2] << 8;
            vy = line[k + 3] << 8;
            if (vx != 0) {
                direction = vx < 0 ? 1 : 0;
            }
            scriptStep++;
        }
        x += vx;
        y += vy;
    }

    /**
     * Walks towards moveX, moveY; arriving ends the quest move.
     */
    public void scriptMove() {
        int speed = 2 << 8;
        int dx = (moveX << 8) - x;
        int dy = (moveY << 8) - y;
        if (Math.abs(dx) <= speed && Math.abs(dy) <= speed) {
            x = moveX << 8;
            y = moveY << 8;
            scriptMoving = false;
            Quest.pendingMoves--;
            if (Camera.target == this) {
                Camera.target = null;
            }
            setState(state);
            return;
        }
        x += Math.max(-speed, Math.min(speed, dx));
        y += Math.max(-speed, Math.min(speed, dy));
        if (dx != 0) {
            direction = dx < 0 ? 1 : 0;
        }
        if (effect != null && effect.frameCount(1) > 0) {
            effect.setId(1);
        }
    }

    /**
     * Waits until the action that the quest started has been played once.
     */
    public void scriptAct() {
        tick();
        if (nextAction < 0) {
            scriptActing = false;
            Quest.pendingActions--;
        }
    }

    public boolean touches(Actor other) {
        short[] a = GameData.kinds[kind];
        short[] b = GameData.kinds[other.kind];
        return Math.abs((x - other.x) >> 8) < a[7] + b[7] && y - (a[8] << 8) < other.y && other.y - (b[8] << 8) < y;
    }
}
