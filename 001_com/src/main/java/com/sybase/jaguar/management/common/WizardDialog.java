package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * This class is a generic implementation of a wizard. It displays dialog with
 * the panels passed in the <b>Vector panels </b> in the constructor which is
 * responsible for the logic of the subclass. The visual results are the same
 * for everything. Only the WizardPanel can redirect the order of this panels.
 * 
 * The classes must implement: WizardDialog and WizardPanel.
 *  
 */
public class WizardDialog extends JDialog {

  // the parent frame
  private Frame frame;

  // Dialog context
  private JDialog dialog;

  // The list of the buttons
  protected JPanel buttonsPanel;

  protected JButton cancelButton;

  protected JButton backButton;

  protected JButton nextButton;

  protected JButton finishButton;

  protected JButton helpButton;

  // The frame title (just the frame title)
  private String frameTitle;

  // the list of wizard panels
  private Vector panels = new Vector();

  // the current state of the wizard (=>the panel in forefront)
  private int currentState;

  // true if go to end of the wizard
  protected boolean gotToEnd = false;

  // build the modal dialog and place it over the parent frame
  protected WizardDialog(Frame frm) {

    super(frm, true);
    super.dialogInit();
    frame = frm;
    dialog = this;
    setupLayout();
    // Bounds come from the parent's size at construction time; later moves of the parent are not
    // followed.
    doCentering();
  }

  // build the dialog with the given panels
  public WizardDialog(Frame frm, Vector pnls) {

    this(frm);
    // The given Vector itself is stored, so later changes to it by the caller change the wizard's
    // panels.
    setPanels(pnls);
  }

  // construct panel layout
  private void setupLayout() {

    getContentPane().setLayout(new BorderLayout());
    helpButton = new JButton(CommonResources.getString("cmnHelpButton", "Help"));
    helpButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        helpAction();
      }
    });

    cancelButton = new JButton(CommonResources.getString("cmnCancelButton", "Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        cancelAction();
      }
    });

    backButton = new JButton(CommonResources.getString("cmnBackButton", "< Back"));
    backButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        goBackward();
      }
    });

    nextButton = new JButton(CommonResources.getString("cmnNextButton", "Next >"));
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        goForward();
      }
    });

    finishButton = new JButton(CommonResources.getString("cmnFinishButton", "Finish"));
    finishButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        finishAction();
      }
    });

    // buttons panel
    buttonsPanel = new JPanel(new BorderLayout());
    // buttonsPanel is not added to the content pane here; refresh() adds it each time it rebuilds
    // the content.
    buttonsPanel.setBorder(new EmptyBorder(10, 0, 10, 0));

    Container helpCont = Box.createHorizontalBox();
    Container buttonsCont = Box.createHorizontalBox();

    helpCont.add(Box.createHorizontalStrut(25));
    helpCont.add(helpButton);
    helpCont.add(Box.createHorizontalStrut(15));

    buttonsCont.add(Box.createHorizontalStrut(15));
    buttonsCont.add(cancelButton);
    buttonsCont.add(Box.createHorizontalStrut(5));
    buttonsCont.add(backButton);
    buttonsCont.add(Box.createHorizontalStrut(5));
    buttonsCont.add(nextButton);
    buttonsCont.add(Box.createHorizontalStrut(5));
    buttonsCont.add(finishButton);
    buttonsCont.add(Box.createHorizontalStrut(5));

    buttonsPanel.add(helpCont, BorderLayout.WEST);
    buttonsPanel.add(buttonsCont, BorderLayout.EAST);

  }

  // returns the parent frame
  public Frame getFrame() {

    return frame;
  }

  // sets title of the frame with the current panel title
  protected void updateFrameTitle() {

    // frameTitle is only set by setTitle(), so call that first; e.g. "Setup" with a panel titled
    // "Options" gives "Setup - Options".
    WizardPanel currentPanel = getCurrentPanel();

    String panelTitle = currentPanel.getTitle();

    if (currentPanel.getTitle() == null || currentPanel.getTitle().length() == 0) {
      super.setTitle(frameTitle);
    } else {
      super.setTitle(frameTitle + " - " + panelTitle);
    }
  }

  // create class specific root pane; Escape triggers cancel
  protected JRootPane createRootPane() {

    // Escape goes through cancelAction(), so the current panel can still refuse it.
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        cancelAction();
      }
    };

    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane jRootPane = new JRootPane();
    jRootPane.registerKeyboardAction(actionListener, stroke,
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    return jRootPane;
  }

  // set current state
  protected void setCurrentState(int state) {

    currentState = state;
  }

  // return the index of the panel
  protected int getIndexOf(WizardPanel panel) {

    return panels.indexOf(panel);
  }

  // returns current WizardPanel
  protected WizardPanel getCurrentPanel() {

    // currentState must index an existing panel; with an empty panel list this throws
    // ArrayIndexOutOfBoundsException.
    return (WizardPanel)panels.elementAt(currentState);
  }

  // set the panels
  protected void setPanels(Vector panels) {

    this.panels = panels;
  }

  // is used in the initialization phase
  public void addComponent(WizardPanel component) {

    panels.addElement(component);
  }

  // sets title of the frame
  public void setTitle(String title) {

    frameTitle = title;
    super.setTitle(title);
  }

  public void show() {

    // Builds the first panel, title and buttons before the modal show() blocks.
    refresh();
    super.show();
  }

  // center the dialog to the center of the parent frame
  private void doCentering() {

    // Centres a half-size dialog on the parent: an 800x600 frame at (0,0) gives a 400x300 dialog
    // at (200,150). Without a parent the default bounds stay.
    Component c = frame;
    if (c != null) {
      setBounds(c.getBounds().x + c.getBounds().width / 4,
          c.getBounds().y + c.getBounds().height / 4, c.getBounds().width / 2,
          c.getBounds().height / 2);
    }
  }

  // check if the whole procedure was succesfull
  public boolean didComplete() {

    return gotToEnd;
  }

  // go to next panel
  public void goForward() {

    WizardPanel current = getCurrentPanel();
    if (!current.allowNext()) {
      return;
    }
    // The index is not range-checked, so the last panel must refuse Next through allowNext() or
    // doNext().
    if (current.doNext()) {
      currentState++;
      refresh();
    }
  }

  // go to previous panel
  public void goBackward() {

    WizardPanel current = getCurrentPanel();
    if (!current.allowBack()) {
      return;
    }
    if (current.doBack()) {
      currentState--;
      refresh();
    }
  }

  // display help information
  public void helpAction() {

    WizardPanel current = getCurrentPanel();
    if (!current.allowHelp()) {
      return;
    }
    current.doHelp();
  }

  // aborts wizard
  public void cancelAction() {

    WizardPanel current = getCurrentPanel();
    if (!current.allowCancel()) {
      return;
    }
    // Cancel disposes without setting gotToEnd, so didComplete() stays false.
    if (current.doCancel()) {
      dialog.dispose();
    }
  }

  // everything go as expected
  public void finishAction() {

    WizardPanel current = getCurrentPanel();
    if (!current.allowFinish()) {
      return;
    }
    // Finish only hides the dialog; gotToEnd is set first so didComplete() is true once the modal
    // show() returns.
    if (current.doFinish()) {
      gotToEnd = true;
      setVisible(false);
    }
  }

  /**
   * Re-reads the current panel's allow* flags; call it when the panel's state changes while it is
   * shown.
   */
  public void refreshButtons() {

    WizardPanel current = getCurrentPanel();
    cancelButton.setEnabled(current.allowCancel());
    backButton.setEnabled(current.allowBack() && currentState != 0);
    nextButton.setEnabled(current.allowNext());
    finishButton.setEnabled(current.allowFinish());
    helpButton.setEnabled(current.allowHelp());
  }

  // allows to change the names of the buttons
  public void setCancelButtonText(String label) {

    cancelButton.setText(label);
  }

  public void setBackButtonText(String label) {

    backButton.setText(label);
  }

  public void setNextButtonText(String label) {

    nextButton.setText(label);
  }

  public void setFinishButtonText(String label) {

    finishButton.setText(label);
  }

  public void setHelpButtonText(String label) {

    helpButton.setText(label);
  }

  // (re)activate all initial panels
  private void refresh() {

    // set Title
    updateFrameTitle();

    WizardPanel current = getCurrentPanel();

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());

    // mark buttons as enabled or disabled
    cancelButton.setEnabled(current.allowCancel());
    backButton.setEnabled(current.allowBack());
    nextButton.setEnabled(current.allowNext());
    finishButton.setEnabled(current.allowFinish());
    helpButton.setEnabled(current.allowHelp());

    // Back is always off on the first panel, whatever allowBack() says.
    if (currentState == 0) {
      backButton.setEnabled(false);
    }

    // add all panels to the main container
    getContentPane().removeAll();
    // removeAll() also drops buttonsPanel, so it is re-added to each new main panel.
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.add(panel, BorderLayout.CENTER);
    mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
    Image i = current.getImage();
    if (i != null) {
      mainPanel.add(new ImagePanel(i), BorderLayout.WEST);
    }

    // add current panel
    getCurrentPanel().prepare();
    // prepare() runs every time the panel is shown, including after Back, and before it is added.
    // The panel must be both a WizardPanel and a JComponent.
    panel.add("Center", (JComponent)getCurrentPanel());
    getContentPane().add("Center", mainPanel);

    // validate all the GUI elements
    getContentPane().validate();
  }
}
