/*
 * Shows a message with Yes and No buttons and reports which one closed the dialog, as one of the
 * *_OPTION codes. The static show methods build the dialog, give the Yes button focus once the
 * window opens, display it, and then read the stored choice. The buttons' action handler records
 * YES_OPTION or NO_OPTION and disposes the window. The message type only picks an optional
 * look-and-feel icon, placed to the left of the text.
 */
package com.sybase.jaguar.management.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class JYesNoDialog extends JBaseDialog implements ActionListener {

  public final static int CLOSED_OPTION = 1;

  public final static int YES_OPTION = 2;

  public final static int NO_OPTION = 3;

  public final static int PLAIN_MESSAGE = 1;

  public final static int INFORMATION_MESSAGE = 2;

  public final static int WARNING_MESSAGE = 3;

  public final static int ERROR_MESSAGE = 4;

  public final static int QUESTION_MESSAGE = 5;

  private JButton _yesButton;

  private JButton _noButton;

  /**
   * Stays CLOSED_OPTION unless a button is pressed, so closing the window any other way reports
   * CLOSED_OPTION.
   */
  private int _selectedOption = CLOSED_OPTION;

  public static int show(Frame parent, String title, String msg) {
    return show(parent, title, msg, QUESTION_MESSAGE);
  }

  public static int show(Frame parent, String title, String msg, int type) {

    final JYesNoDialog dialog = new JYesNoDialog(parent, title, msg, type);
    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        dialog._yesButton.requestFocus();
      }
    });
    // The choice is read as soon as this returns, so the result reflects the pressed button only
    // if show() blocks until the dialog is closed.
    dialog.show();
    return dialog.getSelectedOption();
  }

  private JYesNoDialog(Frame parent, String title, String msg, int type) {

    super(parent, title, true);

    JTextComponent messageText = new JMultiLineLabel();
    messageText.setText(msg);

    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    _yesButton = new JButton(CommonResources.getString("cmnYesButton", "Yes"));
    // Making Yes the default button lets the Enter key answer Yes.
    getRootPane().setDefaultButton(_yesButton);
    _noButton = new JButton(CommonResources.getString("cmnNoButton", "No"));
    _yesButton.addActionListener(this);
    _noButton.addActionListener(this);
    buttonsPanel.add(_yesButton);
    buttonsPanel.add(_noButton);

    JPanel contentPane = (JPanel)getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    contentPane.add(messageText, BorderLayout.CENTER);
    contentPane.add(buttonsPanel, BorderLayout.SOUTH);

    Icon icon = getIconForType(type);
    if (icon != null) {
      JLabel temp = new JLabel(icon);
      temp.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
      contentPane.add(temp, BorderLayout.WEST);
    }

    // pack() sizes the window from getPreferredSize(), which is overridden below, so the dialog
    // always comes out 360 by 120 whatever the length of the message.
    pack();
  }

  public Dimension getPreferredSize() {
    return new Dimension(360, 120);
  }

  public int getSelectedOption() {
    return _selectedOption;
  }

  public void actionPerformed(ActionEvent evt) {

    Object source = evt.getSource();
    // Only the two buttons set a result; events from any other source leave the option unchanged
    // and the window open.
    if (source == _yesButton) {
      _selectedOption = YES_OPTION;
      dispose();
    } else if (source == _noButton) {
      _selectedOption = NO_OPTION;
      dispose();
    }
  }

  protected Icon getIconForType(int type) {

    // PLAIN_MESSAGE and any unrecognised type fall through with null, and the constructor then
    // adds no icon label; UIManager also returns null when the current look and feel has no icon
    // under the key.
    Icon icon = null;
    if (type == INFORMATION_MESSAGE) {
      icon = UIManager.getIcon("OptionPane.informationIcon");
    } else if (type == WARNING_MESSAGE) {
      icon = UIManager.getIcon("OptionPane.warningIcon");
    } else if (type == ERROR_MESSAGE) {
      icon = UIManager.getIcon("OptionPane.errorIcon");
    } else if (type == QUESTION_MESSAGE) {
      icon = UIManager.getIcon("OptionPane.questionIcon");
    }
    return icon;
  }
}
