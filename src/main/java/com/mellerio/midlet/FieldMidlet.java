/*
 * Starts the game as a MIDlet. The constructor stores itself and the display in static fields,
 * creates the FarmCanvas, shows it and starts the game, so startApp has nothing to do. exit and
 * gotoUrl reach the MIDlet through the static instance.
 */
package com.mellerio.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.FarmCanvas;

// 放\com\hakuna\midlet目录
public class FieldMidlet
        extends MIDlet {
    public static FieldMidlet instance = null;
    public static FarmCanvas mc = null;
    public static Display dis;
    public boolean bStartApp = false;


    public FieldMidlet() {
        instance = this;
        dis = Display.getDisplay(this);
        mc = new FarmCanvas(instance);
        dis.setCurrent(mc);
        mc.startGame();
    }

    protected void startApp() {
    }


    protected void pauseApp() {
        // 36: paused state
        if (FarmCanvas.screenState != 36) {
            // Saving the current screen in returnState before switching to 36 lets the game resume
            // it later; the check keeps a second pause from overwriting it with 36.
            mc.returnState = FarmCanvas.screenState;
            FarmCanvas.screenState = 36;
            mc.stopMusic();
        }
    }

    protected void destroyApp(boolean flag) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }

    public static void exit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public static void gotoUrl(String s) {
        try {
            System.out.println(s);
            instance.platformRequest(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
