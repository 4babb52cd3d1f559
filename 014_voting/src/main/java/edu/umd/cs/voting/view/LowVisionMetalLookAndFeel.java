package edu.umd.cs.voting.view;

import java.awt.Component;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Metal look and feel with large text for low-vision voters. Creating one installs it and updates
 * the given component and everything inside it, such as the code prompt and the screen keyboard.
 */
public class LowVisionMetalLookAndFeel extends MetalLookAndFeel {

    protected static FontUIResource LARGE_FONT = new FontUIResource("Dialog", Font.BOLD, 22);

    public LowVisionMetalLookAndFeel(Component component) {
        setCurrentTheme(new DefaultMetalTheme() {
            public FontUIResource getControlTextFont() {
                return LARGE_FONT;
            }

            public FontUIResource getSystemTextFont() {
                return LARGE_FONT;
            }

            public FontUIResource getUserTextFont() {
                return LARGE_FONT;
            }

            public FontUIResource getMenuTextFont() {
                return LARGE_FONT;
            }

            public FontUIResource getWindowTitleFont() {
                return LARGE_FONT;
            }
        });
        try {
            UIManager.setLookAndFeel(this);
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        }
        SwingUtilities.updateComponentTreeUI(component);
    }
}
