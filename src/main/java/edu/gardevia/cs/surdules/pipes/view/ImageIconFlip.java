package edu.gardevia.cs.surdules.pipes.view;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.net.URL;

import javax.swing.ImageIcon;

/**
   ImageIconFlip is an extended version of ImageIcon (from Swing) that allows for mirroring an image horizontally
   or back to its regular orientation.
*/
public class ImageIconFlip extends ImageIcon {
   private boolean m_flip;

   public ImageIconFlip(URL url) {
      super(url);
   }

   /**
      Check whether the image is currently flipped or not.
      
      @return true if the image is currently flipped, false otherwise
   */
   public boolean isFlipped() {
      return m_flip;
   }

   /**
      Flip the current image.
   */
   public void flip() {
      // This only toggles the flag, and a second call restores normal orientation. The owner must
      // repaint to show the change.
      m_flip=!m_flip;
   }

   /*
     Paints the icon, mirrored horizontally if it is flipped.
   */
   public synchronized void paintIcon(Component c, Graphics g, int x, int y) {
      Graphics2D g2d=(Graphics2D)g;

      // if we are flipping draw the image mirrored
      // otherwise we just draw it normal
      AffineTransform save = g2d.getTransform();
      // Translate by twice x plus the icon width, then scale by -1, so a column at x + i lands at
      // x + width - i. For an icon 32 wide painted at x=10, column 0 lands at 42 and column 32 at
      // 10, which keeps the image in the same span.
      if (m_flip) {
	 AffineTransform t = new AffineTransform();

	 t.concatenate(AffineTransform.getTranslateInstance(2*x + getIconWidth(),0));
	 t.concatenate(AffineTransform.getScaleInstance(-1,1));

	 g2d.transform(t);
      }	

      super.paintIcon(c, g2d, x ,y);
      // The saved transform is restored because the Graphics is shared, and the mirror would
      // otherwise leak into later painting.
      g2d.setTransform(save);
    }
}
