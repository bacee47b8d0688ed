package com.galsavik.fecloadui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

/**
 * CLI hook to mechanism to set JVM exit status
 */
class FECLoadDlgClosure implements Runnable
{
	private final String[] args;
	FECLoadDlgClosure(String[] a)
	{
		args=a;
	}

	@Override
	public void run()
	{
		/*
		Invoke loader directly
		*/
		ApplicationContext context = Application.getInstance(FECLoadApp.class).getContext();
		ResourceMap resourceMap = context.getResourceMap(FECLoadUIAboutBox.class);

		FECLoadDlg dialog = new FECLoadDlg(new JFrame(), resourceMap.getString("Application.title"),args);

		/*
		Close window to show and exit with bubbled up status code
		*/
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				JOptionPane.showMessageDialog(null,FECLoadDlg.lastUploadStatus);
				System.exit(FECLoadDlg.lastUploadStatus);
			}
		});

		dialog.setVisible(true);
	}
}
