/*
 * The example program and the screenshot runner, each in a child JVM as a user starts them,
 * since both end the program. The runner needs a display (Xvfb in CI).
 */
package fi.jyu.mit.Music.test;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SampleProgramsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A program whose window is 300x200 and red inside. */
    public static class RedWindow {
        public static void main(String[] args) {
            JFrame f = new JFrame();
            f.setUndecorated(true);
            f.getContentPane().setBackground(Color.RED);
            f.setBounds(0, 0, 300, 200);
            f.setVisible(true);
        }
    }

    /** A JavaFX program whose stage is 320x240 and red. */
    public static class RedStage extends Application {
        @Override
        public void start(Stage s) {
            s.setScene(new Scene(new Pane(), 320, 240, javafx.scene.paint.Color.RED));
            s.setX(0);
            s.setY(0);
            s.show();
        }

        public static void main(String[] args) {
            launch(args);
        }
    }

    @Test
    public void playSamplePlaysTheWholeSongAndExits() throws Exception {
        File out = tmp.newFile("out.txt");
        long start = System.currentTimeMillis();
        Assert.assertEquals(0, Console.runJava(out, "sample.PlaySample"));
        Assert.assertTrue(System.currentTimeMillis() - start >= 17000);
        // Java itself may log here once, on its first run on a machine (user preferences), in the
        // machine's language and charset; Latin-1 reads any bytes.
        String printed = Files.readString(out.toPath(), StandardCharsets.ISO_8859_1);
        Assert.assertFalse(printed, printed.contains("Virhe") || printed.contains("Exception"));
    }

    @Test
    public void runnerCapturesTheWindowARectangleOrTheScreen() throws Exception {
        BufferedImage img = capture(RedWindow.class);
        Assert.assertEquals(300, img.getWidth());
        Assert.assertEquals(200, img.getHeight());
        Assert.assertEquals(Color.RED.getRGB(), img.getRGB(150, 100));
        img = capture(RedWindow.class, "--rect", "10,20,40,30");
        Assert.assertEquals(40, img.getWidth());
        Assert.assertEquals(30, img.getHeight());
        img = capture(RedWindow.class, "--rect", "0,0,0,0");
        Assert.assertTrue(img.getWidth() > 300 && img.getHeight() > 200);
        img = capture(RedStage.class, "--delay", "-3000");
        Assert.assertEquals(320, img.getWidth());
        Assert.assertEquals(240, img.getHeight());
        Assert.assertEquals(Color.RED.getRGB(), img.getRGB(160, 120));
    }

    private BufferedImage capture(Class<?> target, String... options) throws Exception {
        File png = tmp.newFile();
        String[] args = new String[options.length + 4];
        args[0] = "sample.Runner";
        args[1] = target.getName();
        args[2] = "--captureName";
        args[3] = png.getPath();
        System.arraycopy(options, 0, args, 4, options.length);
        Assert.assertEquals(0, Console.runJava(tmp.newFile(), args));
        return ImageIO.read(png);
    }
}
