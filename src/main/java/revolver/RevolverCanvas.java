/*
 * A six-chamber revolver game on a full-screen touch canvas. The constructor loads the image and
 * three sound players, then picks a random loaded chamber and spins. Pointer presses and releases
 * record a drag, and paint decides from its coordinates whether it was a cylinder spin or a
 * trigger pull. A pull that reaches the loaded chamber ends the game and shows the counters, and
 * keyPressed restarts it.
 */
package revolver;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Забавный класс, для создания эмулятора ковбойского сатанизма
 */
final public class RevolverCanvas extends Canvas {

    private Image img;
    private Player spinSound;
    private Player shotSound;
    private Player emptySound;

    /**
     * A startX of -1 means no drag since creation or reset, and paint draws the background image
     * only in that state.
     */
    private int startX = -1;
    private int endX;
    private int startY;
    private int endY;
    private boolean gameRunning = true;
    /**
     * Set once in the constructor, in the range 0 to 5; spins change only chamber, so each pull
     * after a spin has a one in six chance.
     */
    private int loadedChamber;
    private int chamber;
    private int spinCount = 0;
    private int pullsCount = 0;
    private Display display;

    public RevolverCanvas(RevolverMIDlet revolverMIDlet) {
        super();
        try {
            setFullScreenMode(true);
            // Загрузка графики
            img = Image.createImage(RevolverMIDlet.class.getResourceAsStream("revolver.jpg"));
            // Загрузка спецэффектов
            spinSound = Manager.createPlayer(RevolverMIDlet.class.getResourceAsStream("spin.wav"), "audio/x-wav");
            shotSound = Manager.createPlayer(RevolverMIDlet.class.getResourceAsStream("fire.wav"), "audio/x-wav");
            emptySound = Manager.createPlayer(RevolverMIDlet.class.getResourceAsStream("empty.wav"), "audio/x-wav");
            loadedChamber = new Random().nextInt(6);
            display = Display.getDisplay(revolverMIDlet);
            // chamber is drawn again by spinCylinder on the next line.
            chamber = new Random().nextInt(6);
            spinCylinder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void vibrate(int duration) {
        display.vibrate(duration);
    }

    /**
     * Counts the spin, vibrates for 350 ms, picks a new chamber from 0 to 5 and plays the spin
     * sound.
     */
    private void spinCylinder() {
        spinCount++;
        vibrate(350);
        chamber = new Random().nextInt(6);
        try {
            spinSound.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        if (!gameRunning) {
            return;
        }
        if (startX == -1) {
            g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        // A spin needs a drag that starts and ends at x of 132 or less, starts at y from 132 to
        // 275 and moves more than 45 pixels sideways. For example, press (20,200) and release
        // (100,210) give a span of 80 and spin.
        if (startX <= 132 && startY >= 132 && startY <= 275 && endX <= 132 && endY <= 275 && Math.abs(endX - startX) > 45) {
            spinCylinder();
            // startY -1 ends the drag, so a later repaint does not spin again.
            startY = -1;
        }

        // A pull needs a drag starting at x of 170 or more and y of 150 or more that ends at y of
        // 300 or less and moves down more than 40 pixels. For example, press (200,160) and release
        // (200,220) move 60 and pull.
        if (startX >= 170 && startY >= 150 && endY <= 300 && endY - startY > 40) {
            pullsCount++;
            startY = -1;
            // chamber advances before the check, so with chamber 5 and loadedChamber 0 this pull
            // fires.
            chamber = (chamber + 1) % 6;
            if (chamber == loadedChamber) {
                vibrate(250);
                try {
                    shotSound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
                // Once false, paint returns at once and keys other than -7 are ignored until
                // keyPressed resets it.
                gameRunning = false;
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                g.setColor(255, 0, 0);
                g.fillRect(0, 0, getWidth(), getHeight());
                try {
                    g.drawImage(Image.createImage(RevolverMIDlet.class.getResourceAsStream("bang.png")), 45, 130, Graphics.TOP | Graphics.LEFT);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                g.setColor(255, 255, 255);
                g.drawString("Нажатий курка - " + pullsCount, 20, 360, Graphics.TOP | Graphics.LEFT);
                g.drawString("Прокруток барабана - " + spinCount, 20, 380, Graphics.TOP | Graphics.LEFT);
            } else {
                try {
                    emptySound.start();
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The end is set equal to the start, so a tap with no movement has zero span and fails both
     * drag checks.
     */
    protected final void pointerPressed(int x, int y) {
        startX = x;
        startY = y;
        endX = x;
        endY = y;
    }

    /**
     * Gestures are judged in paint, so the release only stores the end point and requests a
     * repaint.
     */
    protected final void pointerReleased(int x, int y) {
        endX = x;
        endY = y;
        repaint();
    }

    protected final void keyPressed(int keyCode) {
        if (!gameRunning) {
            if (keyCode == -7) {
                startX = startY = -1;
                gameRunning = true;
                pullsCount = 0;
                spinCount = 0;
                repaint();
                // loadedChamber keeps its value and only chamber is drawn again. This spin sets
                // spinCount back to 1.
                spinCylinder();
            }
        }
    }
}
