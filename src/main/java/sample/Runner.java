/*
 * Runs the main method of a class named on the command line, then saves a screenshot to an image
 * file and exits the JVM. Runner strips its own options (--captureName, --delay, --rect) from the
 * arguments and passes the rest to the target's main. A negative delay marks a JavaFX program: its
 * main is started on a separate thread instead of being called directly. A task queued on the AWT
 * event thread then sleeps for the delay and captures a given rectangle, or else the first window
 * it finds, or else the whole screen.
 */
package sample;

import fi.jyu.mit.graphics.Window;

import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javafx.stage.Stage;

public class Runner {

    public static void main(String[] args) {

        try {
            // The first argument must be a fully qualified class name; if it is missing or the
            // class has no public main(String[]), the outer catch prints the error and exits with
            // status 1.
            Class<?> cla = Class.forName(args[0]);
            final Method method = cla.getMethod("main", new Class<?>[] { String[].class } );

            // Process arguments
            ArrayList<String> argl = new ArrayList<>(Arrays.asList(args));
            // For example, "demo.Main --delay -500 x" leaves ["--delay", "-500", "x"] here; after
            // option parsing the delay is 500, JavaFX mode is on, and the target receives ["x"].
            argl.remove(0); // Koska ensimmäinen on kohteen nimi
            String capturename = "capture.png";
            Rectangle rect = null;
            int delay = 0;

            // Käsitellään argum sitä mukaa kuin löytyy
            int i = argl.indexOf("--captureName");
            if (i >= 0) { // omat argsit pois alta
                argl.remove(i);
                // If an option is the last argument, only the flag is removed and the default is
                // kept.
                if (argl.size() > i) { // onkohan parametria
                    capturename = argl.get(i);
                    argl.remove(i);
                }
            }

            i = argl.indexOf("--delay");
            if (i >= 0) { // omat argsit pois alta
                argl.remove(i);
                if (argl.size() > i) { // onkohan parametria
                    delay = Integer.parseInt(argl.get(i));
                    argl.remove(i);
                }
            }

            i = argl.indexOf("--rect");
            if (i >= 0) { // omat argsit pois alta
                argl.remove(i);
                if (argl.size() > i) { // onkohan parametria
                    // Expects four comma-separated integers x,y,width,height, e.g.
                    // "10,20,300,200"; fewer parts or non-numbers throw and end the run with
                    // status 1.
                    String[] rs = argl.get(i).split(",");
                    argl.remove(i);
                    int[] ri = new int[4];
                    for (int j = 0; j < 4; j++)
                        ri[j] = Integer.parseInt(rs[j]);
                    rect = new Rectangle(ri[0], ri[1], ri[2], ri[3]);
                }
            }

            boolean javaf = false;
            // The sign of the delay doubles as the JavaFX flag, so "--delay -500" waits 500 ms in
            // JavaFX mode.
            if (delay < 0) {
                delay = -delay;
                javaf = true;
            }

            final boolean isjavafx = javaf;
            final String[] ars = argl.toArray(new String[0]);

            // Here the JavaFX main runs on its own thread so that it and the capture task queued
            // below do not block each other; a failure inside it exits with status 1.
            if (isjavafx) { // Awt normaalisti eventdispatch-threadilla, javafx muualla niin
                            // pitää laittaa eri threadiin, koska muuten kumpikin blokaa
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            method.invoke(null, new Object[] { ars });
                        } catch (Exception e) {
                            e.printStackTrace();
                            System.exit(1);
                        }
                    }
                };
                t.start();
            } else {
                // An AWT or Swing main is called directly and returns before the capture task is
                // queued, so its windows can already exist when the task runs.
                method.invoke(null, new Object[] { ars });
            }

            final String fcapturename = capturename;
            final Rectangle frect = rect;
            final int fdelay = delay;

            EventQueue.invokeLater(new Runnable() { // suoritetaan swingin event-threadissa
                @Override
                public void run() {
                    try {
                        // Sleeping on the event thread gives the target's windows time to appear
                        // and paint before capture.
                        Thread.sleep(fdelay);

                        // Every branch inside this block ends in System.exit, so the code after it
                        // runs only when --rect was given.
                        if (frect == null) {
                            Container w = Window.getLastOpenedWindow();

                            // Jos ei uutta, niin koitetaan sitten swing
                            if (w == null) {
                                // Falls back to the first AWT window that is currently showing.
                                for (java.awt.Window wnd : java.awt.Window.getWindows()) {
                                    if (wnd.isShowing()) {
                                        w = wnd;
                                        break;
                                    }
                                }
                            }

                            if (w != null) {
                                Window.capture(w, fcapturename);
                                System.exit(0);
                            }

                            // kai Java FX myös huomioidaan
                            javafx.stage.Window fxw = null;

                            // JavaFX stages are searched only in JavaFX mode; the stage's position
                            // and size are converted to an integer screen rectangle.
                            if (isjavafx) {

                                for (javafx.stage.Window wnd : javafx.stage.Window.getWindows()) {
                                    if (wnd.isShowing()) {
                                        fxw = wnd;
                                        break;
                                    }
                                }

                                if (fxw != null) {
                                    Stage s = (Stage) fxw;
                                    Rectangle r = new Rectangle((int) s.getX(), (int) s.getY(), (int) s.getWidth(),
                                            (int) s.getHeight());
                                    Window.capture(r, fcapturename);
                                    System.exit(0);
                                }
                            }

                            // lopulta koko ruutu.
                            Window.capture(fcapturename);
                            System.exit(0);
                        }
                        // A rectangle with zero width, e.g. "--rect 0,0,0,0", asks for the whole
                        // screen instead of an area.
                        if (frect.width == 0) {
                            // koko ruutu
                            Window.capture(fcapturename);
                        } else {
                            // kaapataan annettu laatikko
                            Window.capture(frect, fcapturename);
                        }
                        System.exit(0);

                    } catch (Exception e) {
                        // Capture errors print only the message and exit with status 1.
                        System.err.println(e.getMessage());
                        System.exit(1);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
