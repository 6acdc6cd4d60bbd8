/*
 * Stand-in for the window class of the maker's graphics library (fi.jyu.mit.graphics), which is
 * not available here. It has only the members that sample.Runner calls.
 */
package fi.jyu.mit.graphics;

import java.awt.AWTException;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Ikkuna, joka muistaa viimeksi luodun ikkunan, sekä kuvakaappaukset PNG-tiedostoon.
 */
public class Window extends JFrame {
    private static final long serialVersionUID = 1L;

    private static Window lastOpened = null;

    /**
     * Luo ikkunan ja muistaa sen viimeisimpänä.
     */
    public Window() {
        lastOpened = this;
    }

    /**
     * @return viimeksi luotu ikkuna tai null, jos yhtään ei ole luotu
     */
    public static Window getLastOpenedWindow() {
        return lastOpened;
    }

    /**
     * Piirtää komponentin kuvaksi ja tallettaa sen PNG-tiedostoon.
     * @param c kaapattava komponentti
     * @param filename tiedoston nimi
     * @throws IOException jos kirjoittaminen ei onnistu
     */
    public static void capture(Container c, String filename) throws IOException {
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        c.printAll(g);
        g.dispose();
        ImageIO.write(img, "png", new File(filename));
    }

    /**
     * Kaappaa näytön alueen PNG-tiedostoon.
     * @param r kaapattava alue
     * @param filename tiedoston nimi
     * @throws AWTException jos näyttöä ei voi kaapata
     * @throws IOException jos kirjoittaminen ei onnistu
     */
    public static void capture(Rectangle r, String filename) throws AWTException, IOException {
        ImageIO.write(new Robot().createScreenCapture(r), "png", new File(filename));
    }

    /**
     * Kaappaa koko näytön PNG-tiedostoon.
     * @param filename tiedoston nimi
     * @throws AWTException jos näyttöä ei voi kaapata
     * @throws IOException jos kirjoittaminen ei onnistu
     */
    public static void capture(String filename) throws AWTException, IOException {
        capture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()), filename);
    }
}
