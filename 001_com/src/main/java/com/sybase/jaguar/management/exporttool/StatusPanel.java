/*
 * Shows the progress and outcome of an export as the last page of the export wizard. prepare sets
 * a wait cursor and starts the exporter on a new thread, giving it this panel and the target file
 * name from the controller. The status-interface methods are how that exporter can report progress
 * back to the panel. deploymentCompleted and deploymentFailed set _finished, which swaps which of
 * Cancel and Finish is allowed. Both then restore the cursor, relabel Finish as Close and ask the
 * wizard to re-read the button states.
 */
package com.sybase.jaguar.management.exporttool;

import com.sybase.jaguar.importer.JStatusDialogInterface;
import com.sybase.jaguar.management.common.DefaultWizardPanel;
import com.sybase.jaguar.management.common.ExceptionHandler;
import com.sybase.jaguar.util.JException;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public class StatusPanel extends DefaultWizardPanel
    implements JStatusDialogInterface
{
  private ExportWizard _wizard;
  private ExportWizardController _controller;

  private JLabel _statusMsg;
  private JTextArea _statusArea;
  /**
   * Goes true once either outcome is reported and is never reset; allowCancel and allowFinish both
   * read it, so exactly one of the two buttons is enabled at any time.
   */
  private boolean _finished = false;
  private JProgressBar _progressbar;

  public StatusPanel(
    ExportWizard wizard,
    ExportWizardController controller )
  {
    _wizard = wizard;
    _controller = controller;
    initializeLayout();
  }

  /**
   * Each message ends up on its own line: a newline is added only when the text lacks one, so "a"
   * followed by "b\n" shows as two lines. Every message is also echoed to standard output.
   */
  public void addConsoleMsg(String consoleMsg)
  {
    _statusArea.append(consoleMsg);
    if( !consoleMsg.endsWith("\n") )
      _statusArea.append("\n");
    System.out.println(consoleMsg);
  }

  public boolean allowCancel()
  {
    return !_finished;
  }

  public boolean allowFinish()
  {
    return _finished;
  }

  public boolean allowHelp()
  {
    return true;
  }

  /**
   * Success message parts are filled from Globals and the controller, for example type, name and
   * then the full file path.
   */
  public void deploymentCompleted()
  {
    setStatusMsg(ETResources.getString(
      "etExportSuccess", "Export Successful"));
    addConsoleMsg(
      ETResources.getString(
        "etExportSuccessMsg",
        "{0} {1} was successfully exported to file "
          + "''{2}''",
        new String[]
        {
          Globals.getObjectType(),
          Globals.getObjectName(),
          _controller.getFullFileName()
        }));

    _finished = true;
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    _wizard.setFinishButtonText(
      ETResources.getString("etCloseButton", "Close"));
    // Needed after the _finished change, so the wizard re-queries allowCancel and allowFinish and
    // the Close label shows.
    _wizard.refreshButtons();
  }

  public void deploymentFailed(Exception e)
  {
    // Both branches pass the same arguments; the 3 is handed unchanged to ExceptionHandler.
    if( e instanceof JException )
    {
      ExceptionHandler.showException(
        _wizard.getFrame(),
        ETResources.getString("etExportFailed",
          "Export Failed"),
        ETResources.getString(
          "etExportFailedMsg",
          "A problem occurred while exporting to "
            + "file ''{0}''.",
          new Object[] { _controller.getFullFileName() }),
        3,
        e);
    }
    else
    {
      ExceptionHandler.showException(
        _wizard.getFrame(),
        ETResources.getString("etExportFailed",
          "Export Failed"),
        ETResources.getString(
          "etExportFailedMsg",
          "A problem occurred while exporting "
            + "to file ''{0}''.",
          new Object[] { _controller.getFullFileName() }),
        3,
        e);
    }

    // The dialog shows the detail, while the status line and console log get only the short
    // failure text.
    setStatusMsg(ETResources.getString(
      "etExportFailed", "Export Failed"));
    addConsoleMsg(ETResources.getString(
      "etExportFailed", "Export Failed"));
    _finished = true;
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    _wizard.setFinishButtonText(
      ETResources.getString("etCloseButton", "Close"));
    _wizard.refreshButtons();
  }

  public boolean doCancel()
  {
    _wizard.cancel();
    return true;
  }

  public boolean doFinish()
  {
    _wizard.finish();
    return true;
  }

  public boolean doHelp()
  {
    _wizard.showHelp();
    return true;
  }

  /**
   * Places the status label, then a progress bar, then a scrolled log, each in its own row
   * spanning the full width. Only the log gets weighty, so it alone takes any extra vertical
   * space.
   */
  private void initializeLayout()
  {
    setBorder(
      BorderFactory.createEmptyBorder(12, 12, 12, 12));

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    setLayout(layout);

    _statusMsg = new JLabel(
      ETResources.getString("etExporting", "Deploying..."));
    constraints.gridx = 0;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1.0;
    constraints.insets = new Insets(8, 0, 8, 0) ;
    layout.setConstraints( _statusMsg, constraints );
    add( _statusMsg );
    // The range is 0 to 100 with the value painted as a percentage, so setProgressBarValue expects
    // percentages; values outside the range are clamped by the bar's model.
    _progressbar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100 );
    _progressbar.setStringPainted(true);
    constraints.insets = new Insets(0, 0, 8, 0);
    layout.setConstraints( _progressbar, constraints );
    add( _progressbar );

    _statusArea = new JTextArea();
    _statusArea.setEditable(false);
    JScrollPane statusScroll =
      new JScrollPane(
        _statusArea,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);

    // Resets the bottom gap that was set for the bar, so the log reaches the panel border.
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 1.0;
    layout.setConstraints( statusScroll, constraints );
    add( statusScroll );
  }

  /**
   * Must run only once per export, because each call starts another exporter thread writing to the
   * same file.
   */
  public void prepare()
  {
    _wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    ExporterCallClass deployer =
      new ExporterCallClass(
        _controller.getRepository(),
        this,
        _controller.getFullFileName());
    Thread deployThread = new Thread(deployer);
    deployThread.start();
  }

  public void setProgressBarValue(int progvalue)
  {
    _progressbar.setValue(progvalue);
  }

  public void setStatusMsg(String statusMsg)
  {
    _statusMsg.setText(statusMsg);
  }
}
