package com.sybase.jaguar.management.common;

import java.awt.Image;

/**
 * WizardFrame calls each allow* method to set the button states and again before it runs the
 * matching action. When a do* method returns true the step goes ahead: the wizard moves, closes or
 * hides. When it returns false the wizard stays where it is. The return value of doHelp() is
 * ignored.
 */
public interface WizardPanel {

  /**
   * Get the title of the wizard frame.
   */
  public String getTitle();

  /**
   * Get the sub-heading description of the wizard frame.
   */
  public String getDescription();
  
  /**
   * Get the image associated with this panel.
   */
  public Image getImage();

  /**
   * Perform actions necessary prior to showing the panel.
   */
  public void prepare();

  /**
   * Determine whether the Cancel button is currently allowed.
   */
  public boolean allowCancel();

  /**
   * Determine whether the Back button is currently allowed.
   */
  public boolean allowBack();

  /**
   * Determine whether the Next button is currently allowed.
   */
  public boolean allowNext();

  /**
   * Determine whether the Finish button is currently allowed.
   */
  public boolean allowFinish();

  /**
   * Determine whether the Help button is currently allowed.
   */
  public boolean allowHelp();

  /**
   * Perform the Cancel action.
   */
  public boolean doCancel();

  /**
   * Perform the Back action.
   */
  public boolean doBack();

  /**
   * Perform the Next action.
   */
  public boolean doNext();

  /**
   * Perform the Finish action.
   */
  public boolean doFinish();

  /**
   * Perform the Help action.
   */
  public boolean doHelp();
}
