/*
 * Implements ar by creating a new XFileDialog for each parent and title;
 * DesktopIndicator.initialize passes one to ao.
 */
package NativeLib.Win32;

import com.uvc.h.ao;
import com.uvc.h.ar;

import java.awt.Component;

class XFileDialogFactory
  implements ar
{
  final DesktopIndicator indicator;

  XFileDialogFactory(DesktopIndicator indicator)
  {
    this.indicator = indicator;
  }

  public ao getInstance(Component parent, String title) {
    return new XFileDialog(parent, title);
  }
}
