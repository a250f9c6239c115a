package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays one action of an animation set at a place. Flag 4 is set each time the action has run
 * through its last frame; flag 8 is the caller's.
 */
public class Animator {

    public AnimSet set;
    public int x;
    public int y;
    public int action;
    public int frame;
    private int tick;
    private int flags;
    private int mirror = 1;

    public Animator(AnimSet set, int x, int y, int action) {
        this.set = set;
        this.x = x;
        this.y = y;
        this.action = action;
    }

    /**
     * Advances one tick; after the last frame the action starts over and flag 4 is set.
     */
    public void update() {
        int count = frameCount(action);
        if (count == 0) {
            return;
        }
        if (++tick >= set.actions[action][frame * 4 + 3]) {
            tick = 0;
            if (++frame >= count) {
                frame = 0;
                setFlag(4);
            }
        }
    }

    public void draw(Graphics g) {
        drawFrame(g, action, frame, x, y, mirror < 0);
    }

    /**
     * Draws the current frame, relative to the top left corner of view {x1, y1, x2, y2} when one
     * is given.
     */
    public void render(Graphics g, short[] view) {
        if (view == null) {
            draw(g);
        } else {
            drawFrame(g, action, frame, x - view[0], y - view[1], mirror < 0);
        }
    }

    /**
     * Draws a frame of an action with its part from AnimSet.current; a mirrored frame is flipped
     * about x.
     */
    public void drawFrame(Graphics g, int action, int frame, int x, int y, boolean mirrored) {
        if (frame >= frameCount(action) || AnimSet.current == null) {
            return;
        }
        short[] frames = set.actions[action];
        Anim part = AnimSet.current[frames[frame * 4]];
        Image image;
        if (part == null || (image = part.image) == null) {
            return;
        }
        int dx = frames[frame * 4 + 1];
        int dy = frames[frame * 4 + 2];
        if (mirrored) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR, x - dx - image.getWidth(), y + dy, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(image, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
        }
    }

    public int frameCount(int action) {
        return set == null ? 0 : set.frameCount(action);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public void clearFlag(int flag) {
        flags &= ~flag;
    }

    /**
     * -1 mirrors the frames, 1 draws them as they are.
     */
    public void setMirror(int mirror) {
        this.mirror = mirror;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Switches to another action from its first frame.
     */
    public void setId(int action) {
        if (action != this.action) {
            this.action = action;
            frame = 0;
            tick = 0;
            flags &= ~4;
        }
    }

    public void release() {
        set = null;
    }
}
