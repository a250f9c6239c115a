/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no package registry serves. The game only
 * keeps the DirectGraphics of each frame's Graphics; it calls none of its drawing members.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {

    /**
     * The MIDP Graphics that this object draws on.
     */
    public final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
}
