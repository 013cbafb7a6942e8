/*
 * Supplies a blank Swing panel with neutral answers for every WizardPanel query. Title and
 * description are empty and there is no image. No navigation button is allowed, and each do action
 * returns true.
 */
package com.sybase.jaguar.management.common;

import java.awt.Image;

import javax.swing.JPanel;

public class DefaultWizardPanel extends JPanel implements WizardPanel
{
public DefaultWizardPanel()
{
	super();
}

public String getTitle() { return ""; }
public String getDescription() { return ""; }

public Image getImage() { return null; }

public void prepare() { }

public boolean allowCancel()	{ return false; }
public boolean allowBack()	{ return false; }
public boolean allowNext()	{ return false; }
public boolean allowFinish()	{ return false; }
public boolean allowHelp()	{ return false; }

public boolean doCancel()	{ return true; }
public boolean doBack()	{ return true; }
public boolean doNext()	{ return true; }
public boolean doFinish()	{ return true; }
public boolean doHelp()	{ return true; }
}
