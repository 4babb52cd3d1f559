package edu.umd.cs.treemap;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * Shows an image in the middle of the screen and closes after the given
 * number of milliseconds. An image that did not load shows nothing.
 */
public class SplashWindow extends JWindow
{
    public SplashWindow(Frame owner, Image image, long duration)
    {
        super(owner);
        if (image == null || image.getWidth(null) <= 0)
        {
            return;
        }
        getContentPane().add(new JLabel(new ImageIcon(image)));
        pack();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation((screen.width - getWidth()) / 2, (screen.height - getHeight()) / 2);
        setVisible(true);
        Timer timer = new Timer((int) duration, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
            }
        });
        timer.setRepeats(false);
        timer.start();
    }
}
