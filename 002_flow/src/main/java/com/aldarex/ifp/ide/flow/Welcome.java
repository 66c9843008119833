/*
 * Splash panel: the constructor paints a version string onto a bundled image and shows it in a
 * label, and showWindow places the parent shell, starts this object on a background thread and
 * runs the event loop until the shell is disposed. The shell closes on a mouse release over the
 * label, or two seconds after showWindow when run queues the dispose.
 */
package com.aldarex.ifp.ide.flow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Welcome extends Composite implements Runnable{

	private Shell shell;
	private Display display;
	private Image image;

	public void run() {
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// SWT widgets may only be touched on the display thread, so the dispose is queued there;
		// the isDisposed check covers a click having closed the shell first.
		display.asyncExec(new Runnable() {
			public void run() {
				if (shell.isDisposed())
					return;

				shell.dispose();
			}
		});
	}
	
	public Welcome(Composite parent, int style, String versionId) {
		super(parent, style);
		this.shell = parent.getShell();
		this.display = shell.getDisplay();
		Label label = new Label(this, SWT.NONE);
		label.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				shell.dispose();
			}
		});
		image = Activator.getImageDescriptor("/icons/welcome.gif").createImage();
		label.setImage(image);
		// 显示版本号
		GC gc = new GC(image);
		gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
		Font font = new Font(display, "Arial", 12, SWT.BOLD | SWT.ITALIC);
		gc.setFont(font);
		// Draws into the image pixels at (280, 180) with a transparent background, so the text
		// becomes part of what the label shows.
		gc.drawString("VERSION: " + versionId, 280, 180, true);
		gc.dispose();
		font.dispose();
		this.setLayout(new FillLayout());
	}

	public void dispose() {
		super.dispose();
	}

	// 显示窗口
	public void showWindow() {
		Rectangle rect = display.getBounds();
		// Centres horizontally and puts the top at a third of the free height; a 1920x1080 display
		// gives (747, 286).
		shell.setLocation((rect.width - 425) / 2, (rect.height - 222) / 3);
		shell.setSize(425, 222);
		Thread t = new Thread(this);
		t.start();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// The image is released only after the loop ends, since the label shows it until then.
		image.dispose();
	}

}
