/*
 * Flashes one frame on each tick of DesktopIndicator's shared timer until ten ticks have passed or
 * the frame is activated or closed. It then detaches itself from the frame and the timer, and
 * stops the timer if no other flash remains. DesktopIndicator.flashWindow reads the frame field to
 * avoid adding a second listener for the same frame.
 */
package NativeLib.Win32;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class FlashWindowListener
  implements ActionListener, WindowListener
{
  Frame frame;
  private int blinkCount;
  private boolean bStopBlink;
  final DesktopIndicator indicator;

  FlashWindowListener(DesktopIndicator indicator, Frame f)
  {
    this.indicator = indicator;

    this.blinkCount = 0;
    this.bStopBlink = false;
    this.frame = f;
    // Registered at construction, so activating or closing the frame ends the flashing on the next
    // tick.
    this.frame.addWindowListener(this);
  }

  public void actionPerformed(ActionEvent e) {
    if ((!this.bStopBlink) && (this.blinkCount < 10))
      this.indicator.nativeFlashWindow(this.frame);
    else {
      this.frame.removeWindowListener(this);
      DesktopIndicator.loop.removeActionListener(this);
      if ((DesktopIndicator.loop.getActionListeners().length == 0) && (DesktopIndicator.loop.isRunning()))
        DesktopIndicator.loop.stop();
    }
    // Counts ticks 0 to 9 as flashes; the eleventh tick, with count 10, detaches.
    this.blinkCount += 1;
  }

  public void windowActivated(WindowEvent e) {
    this.bStopBlink = true;
  }
  public void windowClosing(WindowEvent e) {
    this.bStopBlink = true;
  }
  public void windowClosed(WindowEvent e) {
    this.bStopBlink = true;
  }
  public void windowOpened(WindowEvent e) {
  }
  public void windowIconified(WindowEvent e) {
  }
  public void windowDeiconified(WindowEvent e) {
  }
  public void windowDeactivated(WindowEvent e) {
  }
}
