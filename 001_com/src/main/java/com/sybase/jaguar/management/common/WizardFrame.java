package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A frame that steps the user through a sequence of panels.
 */
public class WizardFrame extends JFrame {
  /**
   * The frame.
   */
  private Frame frame;
  /**
   * The panel of wizard navigation buttons.
   */
  protected JPanel buttonsPanel;   
  /**
   * The Cancel button.
   */
  protected JButton cancelButton;
  /**
   * The Back button.
   */
  protected JButton backButton;
  /**
   * The Next button.
   */
  protected JButton nextButton;
  /**
   * The Finish button.
   */
  protected JButton finishButton;
  /**
   * The Help button.
   */
  protected JButton helpButton;
  /**
   * The title of the wizard frame.
   */
  private String frameTitle;
  /**
   * A vector of all of the panels for this wizard.
   */
  private Vector panels = new Vector();
  /**
   * The index of the currently active panel.
   */
  private int currentState;   
  /**
   * A value indicating whether the required sequence of panels has
   * been completed.
   */
  protected boolean gotToEnd = false;

  /**
   * Constructor.
   */
  protected WizardFrame() {
    // getFrame() returns this same object, so panels that need a Frame, such as a dialog owner,
    // get the wizard window itself.
    frame = this;
    // This builds the buttons and buttonsPanel but does not add them to the content pane;
    // refresh() attaches buttonsPanel every time it rebuilds the content.
    setupLayout();
  }

  /**
   * Constructor.
   *
   * @param panels A vector of panels for the sequence.
   */
  public WizardFrame(Vector panels) {
    // The no-argument constructor runs setupLayout() first, so the buttons exist before any panel
    // is set.
    this();
    // The caller's Vector is stored by reference, so later changes to it change the wizard's
    // sequence.
    setPanels(panels);
  }

  /**
   * Sets up the layout.
   */
  private void setupLayout() {
    getContentPane().setLayout(new BorderLayout());
    
    // Set up the default buttons.
    helpButton = new JButton(CommonResources.getString("cmnHelpButton","Help")); 
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          helpAction();
        }
      });
    cancelButton = new JButton(CommonResources.getString("cmnCancelButton","Cancel")); 
    cancelButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelAction();
        }
      });
    backButton = new JButton(CommonResources.getString("cmnBackButton","< Back")); 
    backButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          goBackward();
        }
      });
    nextButton = new JButton(CommonResources.getString("cmnNextButton","Next >"));
    nextButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          goForward();
        }
      });
    finishButton = new JButton(CommonResources.getString("cmnFinishButton","Finish"));
    finishButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          finishAction();
        }
      });
    buttonsPanel = new JPanel(new BorderLayout());
    buttonsPanel.setBorder(new EmptyBorder(10,0,10,0));
    Container left = Box.createHorizontalBox();
    Container right = Box.createHorizontalBox();

    // Create bottom button panel.
    left.add(Box.createHorizontalStrut(25));
    left.add(helpButton);
    left.add(Box.createHorizontalStrut(15));

    right.add(Box.createHorizontalStrut(15));
    right.add(cancelButton);
    right.add(Box.createHorizontalStrut(5));
    right.add(backButton);
    right.add(Box.createHorizontalStrut(5));
    right.add(nextButton);
    right.add(Box.createHorizontalStrut(5));
    right.add(finishButton);
    right.add(Box.createHorizontalStrut(5));

    buttonsPanel.add(left, BorderLayout.WEST);
    buttonsPanel.add(right, BorderLayout.EAST);      
  }
  
  /**
   * Gets the frame.
   *
   * @return The frame.
   */
  public Frame getFrame() {
    return frame;
  }

  /**
   * Updates the title of the frame using the title of the current panel.
   */
  protected void updateFrameTitle() {
    // The frame title is frameTitle plus the panel title. For example, "Deploy Wizard" and
    // "Connect" give "Deploy Wizard - Connect". A null or empty panel title leaves frameTitle
    // alone.
    WizardPanel panel = (WizardPanel)getCurrentPanel();
    String s = panel.getTitle();
    String sep = " - "; 
    if (frameTitle == null && s != null && s.length() > 0) {
      super.setTitle(s);
      return;
    }
    if ((panel.getTitle() == null) || (panel.getTitle().length() == 0)) {
      // super.setTitle is used so frameTitle keeps the base title; this class's setTitle would
      // store the combined title and the panel titles would stack up.
      super.setTitle(frameTitle);
      return;
    }
    super.setTitle(frameTitle+ sep +s);
  }

  /**
   * Creates the root pane for this frame.
   * Defines what happens when a user presses ESC.
   *
   * @return The root pane.
   */
  protected JRootPane createRootPane() {
    // Override ESCAPE button.
    ActionListener escape = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancelAction();
        }
      };
    // ESC goes through cancelAction(), so the current panel's allowCancel()/doCancel() can still
    // refuse the close.
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    JRootPane rootPane = new JRootPane();
    // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever component in the window has focus.
    rootPane.registerKeyboardAction(escape, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }

  /**
   * Sets the index value of the current state of the wizard. This
   * index value represents one of the component panels.
   *
   * @param i The index value of the current state of the wizard.
   */
  protected void setCurrentState(int i) {
    // There is no bounds check here; an index outside the panel list throws at the next
    // getCurrentPanel().
    currentState = i;
  }

  /**
   * Gets the index value of the given panel.
   *
   * @param panel The panel.
   * @return The index value associated with the panel.
   */
  protected int getIndexOf(WizardPanel panel) {
    return panels.indexOf(panel);
  }

  /**
   * Gets the current wizard panel.
   *
   * @return The current panel.
   */
  protected WizardPanel getCurrentPanel() {
    // Vector.elementAt throws ArrayIndexOutOfBoundsException when currentState is out of range,
    // including when there are no panels.
    return (WizardPanel)panels.elementAt(currentState);
  }
  
  /**
   * Sets the panels that will make up the wizard.
   *
   * @param panels A vector of all the panels that will make up the wizard.
   */
  protected void setPanels(Vector panels) {
    this.panels = panels;
  }

  /**
   * Adds a panel to the wizard.
   *
   * @param panel A property panel.
   */
  public void addComponent(WizardPanel panel) {
    panels.addElement(panel);
  }
  
  /**
   * Sets the title of the frame and updates the frame.
   *
   * @param title The new title of the frame.
   */
  public void setTitle(String title) {
    this.frameTitle = title;
    super.setTitle(title);
  }

  /**
   * Shows the wizard frame.
   */
  public void show() {
    // The content and buttons are built only in refresh(), so it must run before the frame first
    // appears.
    refresh();
    super.show();
  }

  /**
   * Determines whether the wizard got to the end of the prescribed
   * sequence of panels.
   *
   * @return True if the frame went to the end of the sequence of panels.
   */
  public boolean didComplete() {
    return gotToEnd;
  }
  
  /**
   * Go to the next panel.
   */
  public void goForward() {
    WizardPanel panel = getCurrentPanel();
    // allow* is checked again here because this method is public and can run when the button is
    // not the caller. A false from doNext() keeps the current panel. The index is not capped, so
    // the last panel must refuse Next.
    if (!panel.allowNext())
      return;
    if (panel.doNext()) {
      currentState++;
      refresh();
    }
  }

  /**
   * Go to the previous panel.
   */
  public void goBackward() {
    WizardPanel panel = getCurrentPanel();
    if (!panel.allowBack() || currentState == 0)
      return;
    // refresh() disables Back on the first panel, and this method also refuses Back there, so the
    // index never goes below 0.
    if (panel.doBack()) {
      currentState--;
      refresh();
    }
  }

  /**
   * Perform the Help action.
   */
  public void helpAction() {
    WizardPanel panel = getCurrentPanel();
    if (!panel.allowHelp())
      return;
    panel.doHelp();
  }

  /**
   * Performs the Cancel action.
   */
  public void cancelAction() {
    WizardPanel panel = getCurrentPanel();
    if (!panel.allowCancel())
      return;
    if (panel.doCancel()) {
      // The frame is disposed only when the panel agrees. A panel's doCancel() may already have
      // ended the application.
      dispose();
    }
  }

  /**
   * Performs the Finish action.
   */
  public void finishAction() {
    WizardPanel panel = getCurrentPanel();
    if (!panel.allowFinish())
      return;
    if (panel.doFinish()) {
      // The frame is hidden, not disposed, so didComplete() can still be read afterwards.
      gotToEnd = true;
      setVisible(false);
    }
  }

  /**
   * Refreshes the buttons.
   */
  public void refreshButtons() {
    WizardPanel panel = getCurrentPanel();
    cancelButton.setEnabled(panel.allowCancel());
    backButton.setEnabled(panel.allowBack() && currentState != 0);
    nextButton.setEnabled(panel.allowNext());
    finishButton.setEnabled(panel.allowFinish());
    helpButton.setEnabled(panel.allowHelp());
  }
 
  /**
   * Sets the text of the Cancel button.
   *
   * @param title The new title.
   */
  public void setCancelButtonText(String title) {
    cancelButton.setText(title);
  }

  /**
   * Sets the text of the Back button.
   *
   * @param title The new title.
   */
  public void setBackButtonText(String title) {
    backButton.setText(title);
  }

  /**
   * Sets the text of the Next button.
   *
   * @param title The new title.
   */
  public void setNextButtonText(String title) {
    nextButton.setText(title);
  }
  
  /**
   * Sets the text of the Finish button.
   *
   * @param title The new title.
   */
  public void setFinishButtonText(String title) {
    finishButton.setText(title);
  }

  /**
   * Sets the text of the Help button.
   *
   * @param title The new title.
   */
  public void setHelpButtonText(String title) {
    helpButton.setText(title);
  }

  /**
   * Refresh the title, content panel, buttons, and image.
   */
  private void refresh() {
    updateFrameTitle();
    WizardPanel current = getCurrentPanel();
    // A new holder panel is made on every refresh, and the current panel is moved into it.
    Container content = new JPanel();
    ((JPanel)content).setLayout(new BorderLayout());

    // Refresh the buttons.
    cancelButton.setEnabled(current.allowCancel()); 
    backButton.setEnabled(current.allowBack());
    nextButton.setEnabled(current.allowNext());
    finishButton.setEnabled(current.allowFinish());
    helpButton.setEnabled(current.allowHelp());
    // The first panel never gets Back, whatever its allowBack() says.
    if (currentState == 0)
      backButton.setEnabled(false);

    // Refresh the panel.
    getContentPane().removeAll();
    // buttonsPanel is the same instance each time; it moves into the newly built contentPanel.
    JPanel contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(content, BorderLayout.CENTER);
    contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
    Image image = ((WizardPanel)getCurrentPanel()).getImage();
    if (image != null)
      contentPanel.add(new ImagePanel(image), BorderLayout.WEST); 
    // prepare() runs after the title update and before the panel is added to the frame.
    getCurrentPanel().prepare();
    content.add(BorderLayout.CENTER, (JComponent)getCurrentPanel());
    getContentPane().add(BorderLayout.CENTER, contentPanel);
    // The component tree changed, so the window must be validated or it would not lay out the new
    // panel.
    getContentPane().validate();
  }     
}
