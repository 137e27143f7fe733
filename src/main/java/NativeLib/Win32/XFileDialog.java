package NativeLib.Win32;

import com.uvc.h.ao;

import java.awt.Component;

/**
 * The native file dialog that XFileDialogFactory makes once DesktopIndicator is initialized.
 */
public class XFileDialog
  extends ao
{
  final Component parent;
  final String title;

  XFileDialog(Component parent, String title)
  {
    this.parent = parent;
    this.title = title;
  }
}
