/*
 * Tests a revolver MIDlet by launching it headless in MicroEmulator on a 240 by 400 screen, then
 * driving its canvas with pointer drags and key codes. Results are checked two ways: pixels read
 * from the emulator's display image, and private counters of the canvas read by reflection. Each
 * test inherits the screen the one before left, so test4 relies on the red shot screen test3 ends
 * on.
 */
package revolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/**
 * Each job of the MIDlet, as MicroEmulator starts it with no window. The tests share that one
 * MIDlet and run in the order of their names: the last one ends it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RevolverMIDletTest {

    /**
     * Compared against pixel(), which strips alpha, so these are plain 24-bit RGB values.
     */
    private static final int BACKGROUND = 0x303030;
    private static final int RED = 0xff0000;

    private static RevolverMIDlet midlet;
    private static RevolverCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        // The 240 by 400 size here must match the image sizes that shows() builds.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "240", "400", "revolver.RevolverMIDlet"});
        midlet = (RevolverMIDlet) MIDletBridge.getCurrentMIDlet();
        // Polls at most 100 times, 50 ms apart, for about five seconds; if the canvas never
        // becomes current, the cast or the repaint below fails start().
        for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof RevolverCanvas); i++) {
            Thread.sleep(50);
        }
        canvas = (RevolverCanvas) Display.getDisplay(midlet).getCurrent();
        // Flushes the first paint so test1 can read the background pixel.
        canvas.serviceRepaints();
    }

    @Test
    public void test1StartShowsTheBackgroundAndResumeKeepsTheGame() {
        assertEquals(BACKGROUND, pixel(10, 10));
        // Pausing and restarting must keep the same canvas instead of building a new one.
        midlet.pauseApp();
        midlet.startApp();
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void test2SidewaysDragOnTheLeftSpins() throws Exception {
        int spins = count("spinCount");
        // A drag starting at x 120, the middle of the width, must not count as a spin, while the
        // one from x 20 below does.
        drag(120, 200, 75, 200);
        assertEquals(spins, count("spinCount"));
        drag(20, 200, 120, 210);
        // The extra repaint checks that painting alone adds no spin.
        canvas.repaint();
        canvas.serviceRepaints();
        assertEquals(spins + 1, count("spinCount"));
    }

    @Test
    public void test3DownwardDragOnTheRightPullsUntilTheShot() throws Exception {
        // A 40 px downward drag is not counted as a pull; the 100 px drag below is.
        drag(200, 160, 200, 200);
        assertEquals(0, count("pullsCount"));
        // From the loaded chamber the pull moves past it and misses; a repaint after it pulls no more.
        field("chamber").setInt(canvas, count("loadedChamber"));
        drag(200, 160, 200, 260);
        canvas.repaint();
        canvas.serviceRepaints();
        assertEquals(1, count("pullsCount"));
        // One pull already happened, so shoot's count is added to it.
        int pulls = 1 + shoot();
        assertTrue(pulls <= 6);
        assertEquals(pulls, count("pullsCount"));
        assertEquals(RED, pixel(10, 10));
        assertTrue(shows("Нажатий курка - " + pulls, 360));
        assertTrue(shows("Прокруток барабана - " + count("spinCount"), 380));
    }

    @Test
    public void test4OnlyTheRightSoftKeyStartsAgain() throws Exception {
        int pulls = count("pullsCount");
        // On the shot screen neither a pull nor a spin may change the counters.
        drag(200, 160, 200, 260);
        drag(20, 200, 120, 200);
        canvas.keyPressed(-6);
        canvas.serviceRepaints();
        assertEquals(pulls, count("pullsCount"));
        assertEquals(RED, pixel(10, 10));
        // Key code -7 resets pulls to 0 and leaves the spin count at 1.
        canvas.keyPressed(-7);
        canvas.serviceRepaints();
        assertEquals(BACKGROUND, pixel(10, 10));
        assertEquals(0, count("pullsCount"));
        assertEquals(1, count("spinCount"));
        assertTrue(shoot() <= 6);
    }

    @Test
    public void test5ExitEndsTheMIDlet() throws Exception {
        // Goes through the MIDlet's own command handling, as the emulator would on the Exit
        // command.
        midlet.commandAction(midlet.getExitCommand(), midlet.getForm());
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** Drags as a finger does; the emulator's own paint handles it. */
    private static void drag(int x1, int y1, int x2, int y2) {
        // Press then release with no move events in between; only the two end points matter.
        canvas.pointerPressed(x1, y1);
        canvas.pointerReleased(x2, y2);
        canvas.serviceRepaints();
    }

    /** Pulls until the red screen shows, and tells how many pulls that took. */
    private static int shoot() {
        int pulls = 0;
        // The cap of 12 ends the loop if red never shows, and that count then fails the six-pull
        // checks.
        while (pulls < 12 && pixel(10, 10) != RED) {
            drag(200, 160, 200, 260);
            pulls++;
        }
        return pulls;
    }

    private static Image screen() {
        return DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Whether the 20 px line at y on the screen is the text as the shot screen draws it. */
    private static boolean shows(String text, int y) {
        // The expected strip is white text at x 20 on red, drawn with the default font, so it only
        // matches if the canvas draws it the same way.
        Image expected = Image.createImage(240, 400);
        Graphics g = expected.getGraphics();
        g.setColor(255, 0, 0);
        g.fillRect(0, 0, 240, 400);
        g.setColor(255, 255, 255);
        g.drawString(text, 20, y, Graphics.TOP | Graphics.LEFT);
        int[] want = new int[240 * 20];
        int[] got = new int[240 * 20];
        expected.getRGB(want, 0, 240, 0, y, 240, 20);
        screen().getRGB(got, 0, 240, 0, y, 240, 20);
        return Arrays.equals(want, got);
    }

    private static int count(String name) throws Exception {
        return field(name).getInt(canvas);
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared in RevolverCanvas itself; setAccessible lets
        // private ones be read and set.
        Field field = RevolverCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
