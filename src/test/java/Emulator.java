/*
 * JUnit 4 runner that runs a test class the way MicroEmulator hosts the game: @RunWith(Emulator.class)
 * loads the test class, and through it the game classes, in a fresh MIDletClassLoader, which
 * rewrites Class.getResourceAsStream calls so Strings.load("/res.dat") finds res.dat0 on the game's
 * classpath. Test code sits in the game's runtime package, so it calls package-private members
 * directly. The emulator is the headless default device with record stores in memory; JUnit,
 * MIDP and this class come from the parent loader, so Emulator's static state is shared. Each test
 * class gets its own loader, so the game's statics start fresh per class (not per method). Import
 * lcdui classes one by one: a game class in the default package shadows a wildcard import.
 *
 *   @RunWith(Emulator.class) public class GameTest {
 *       @Test public void fireKey() throws Exception {
 *           MIDlet m = Emulator.start(MidletHolder.class);
 *           GameCanvas c = (GameCanvas) Display.getDisplay(m).getCurrent();
 *           c.keyPressed(-5);  // members the game's classes declare are reachable: same package
 *           Image frame = Image.createImage(c.getWidth(), c.getHeight());
 *           c.paint(frame.getGraphics());
 *       }
 *   }
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.j2se.J2SEDevice;

public class Emulator extends BlockJUnit4ClassRunner {

    static Common common;

    public Emulator(Class<?> test) throws Exception {
        super(loader().loadClass(test.getName()));
    }

    /** A new MIDlet class loader over the game's and the tests' classes, built as the host does. */
    static synchronized MIDletClassLoader loader() throws Exception {
        if (common == null) {
            System.setProperty("java.awt.headless", "true");
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            common = (Common) f.get(new Headless());
            common.initParams(new ArrayList<>(Arrays.asList("--rms", "memory")),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
        }
        // The host's loader (Common.createMIDletClassLoader, relaxed delegation), except that
        // JUnit, MicroEmulator and this runner come from the parent instead of being copied in.
        MIDletClassLoader loader = new MIDletClassLoader(Emulator.class.getClassLoader()) {
            public boolean classLoadByParent(String name) {
                return name.startsWith("org.junit.") || name.startsWith("org.hamcrest.")
                        || name.startsWith("org.microemu.") || name.startsWith("Emulator")
                        || super.classLoadByParent(name);
            }
        };
        loader.configure(new MIDletClassLoaderConfig(), false);
        loader.addClassURL("Strings");
        loader.addClassURL("Emulator");
        MIDletResourceLoader.classLoader = loader;
        return loader;
    }

    /** Constructs and starts a MIDlet class (loaded by the test's loader) as the host does. */
    public static MIDlet start(Class<?> midlet) throws Exception {
        call(common, "startMidlet", midlet, MIDletBridge.getMIDletAccess());
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        settle(m);
        return m;
    }

    /** Waits until the MIDlet's display has handled the events queued so far (setCurrent, repaints). */
    public static void settle(MIDlet midlet) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        done.await(5, TimeUnit.SECONDS);
    }

    /** Calls a method by name on an object, or on a class for a static one, whatever its access. */
    public static Object call(Object on, String name, Object... args) throws Exception {
        for (Class<?> c = on instanceof Class ? (Class<?>) on : on.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(on instanceof Class ? null : on, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A field by name of an object, or a static field of a class, made accessible. */
    public static Field field(Object on, String name) throws Exception {
        Field f = (on instanceof Class ? (Class<?>) on : on.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
