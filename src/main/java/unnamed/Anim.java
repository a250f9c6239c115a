package unnamed;

import javax.microedition.lcdui.Image;

import game.Hud;

/**
 * One part of the animations: the image that frames draw. Parts are shared by the sets that use
 * them and live in the table that AnimSet.current points at.
 */
public class Anim {

    public Image image;

    public Anim(String name) {
        image = Hud.loadImage(name);
    }

    public void release() {
        image = null;
    }
}
