package com.galsavik.fecloadui;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.JFrame;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class FECLoadApp extends SingleFrameApplication {

	static String[] commandlineargs = new String[0];

	@Action
	public void showOpenChooser() {
	}

	/**
	 * At startup create and show the main frame of the application.
	 */
	@Override protected void startup() {
			
		ApplicationContext context = Application.getInstance(FECLoadApp.class).getContext();
		ResourceMap resourceMap = context.getResourceMap(FECLoadUIAboutBox.class);

		FECLoadDlg dialog = new FECLoadDlg(new JFrame(), resourceMap.getString("Application.title"),commandlineargs);
		dialog.setLocationRelativeTo(null);

		/*
		Close window to exit with bubbled up status code
		*/
		dialog.addWindowListener(new WindowAdapter(){
			@Override
			public void windowClosing(WindowEvent e){
				System.exit(FECLoadDlg.lastUploadStatus);
			}
		});

		dialog.setVisible(true);
	}

	public static Image getIcon(Integer size){
		URL url=ClassLoader.getSystemResource("com/galsavik/fecloadui/resources/fec"+size+".png");
		Toolkit kit = Toolkit.getDefaultToolkit();
		return kit.createImage(url);
	}

	/**
	 * This method is to customize the look of the GUI.
	 */
	@Override protected void configureWindow(Window root) {
	}

	/**
	 * A convenient static getter for the application instance.
	 * @return the instance of FECLoadApp
	 */
	public static FECLoadApp getApplication() {
		return Application.getInstance(FECLoadApp.class);
	}

	/**
	 * Main method launching the application.
	 */
	public static void main(String[] args) {
		commandlineargs = args;
		launch(FECLoadApp.class, args);
	}
}
