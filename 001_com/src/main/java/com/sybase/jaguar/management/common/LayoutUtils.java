/*
 * Supplies GridBagLayout constraints and insets for a form made of full-width rows or label/value
 * pairs, plus a helper that turns a character count into a field width scaled to the font. Label
 * constraints put a fixed-size component in column 0, and value constraints put a stretching
 * component in column 1 that ends the row. The Top, Middle and Bottom variants of each kind differ
 * only in their insets, so a stack laid out as top, middle rows, bottom gets a wider margin at its
 * outer edges. Every getter builds a new object, so a caller may change what it receives without
 * affecting later calls.
 */
package com.sybase.jaguar.management.common;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.UIManager;

public class LayoutUtils {

  // Used to get the pixel-per-character ratio (there's got to be a better
  // way...)
  private final static String CHAR_WIDTH_BASIS = "abcdefghijklmnopqrstuvwxyz"
      + "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

  // Used to get the maximum character width of Swing fields (there's got
  // to be a better way...)
  private final static String SWING_CHAR_WIDTH_BASIS = "mmmmmmmmmmm"
      + "mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm";

  /**
   * These two statics form a one-entry cache shared by every caller; a call with a different font
   * replaces it, so alternating between two fonts recomputes the ratio on each call.
   */
  private static Font _lastFont; // last font used for widthAdjustment

  private static float _widthAdjustment; // font dependent width adjustment

  public static int adjustFieldWidth(Font f, int numCharacters) {

    if (!(_lastFont != null && _lastFont.equals(f))) {

      // Lazily calculate the adjustment factor (does this need to be
      // pre-initialized?)
      _lastFont = f;
      FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
      // The ratio is the width of the mixed letters-and-digits string over the width of the run of
      // 'm' characters; for example, 310 px over 740 px gives about 0.419.
      _widthAdjustment = (float)fm.stringWidth(CHAR_WIDTH_BASIS)
          / (float)fm.stringWidth(SWING_CHAR_WIDTH_BASIS);
    }
    // Rounding up keeps any fraction: with a ratio of 0.419 and 20 characters, 8.38 becomes 9.
    return (int)Math.ceil(numCharacters * _widthAdjustment);
  }

  public static int adjustFieldWidth(int numCharacters) {

    // Measures with the look and feel's text field font, so the result follows whichever look and
    // feel is installed.
    return adjustFieldWidth(UIManager.getFont("TextField.font"),
        numCharacters);
  }

  /**
   * Unlike the variants below, this sets no gridx, so each component goes to the next free cell,
   * spans to the end of its row, and is padded 8 pixels on every side.
   */
  public static GridBagConstraints getDefaultConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(8, 8, 8, 8);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0f;
    gbc.weighty = 0.0f;
    return gbc;
  }

  public static GridBagConstraints getTopConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = getTopInsets();
    // Full-width rows take weight on both axes and fill both ways, so they absorb any extra space
    // in the container.
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    return gbc;
  }

  public static GridBagConstraints getMiddleConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = getMiddleInsets();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    return gbc;
  }

  public static GridBagConstraints getBottomConstraints() {

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.insets = getBottomInsets();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    return gbc;
  }

  public static GridBagConstraints getTopLabelConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getTopInsets();
    // Labels keep their natural size and zero weight, which leaves all horizontal growth to the
    // value column.
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    return gbc;
  }

  public static GridBagConstraints getMiddleLabelConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getMiddleInsets();
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    return gbc;
  }

  public static GridBagConstraints getBottomLabelConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = 1;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getBottomInsets();
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.weighty = 0;
    return gbc;
  }

  public static GridBagConstraints getTopValueConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    // REMAINDER makes the value the last cell of its row, so the next label starts a new row in
    // column 0.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getTopInsets();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    return gbc;
  }

  public static GridBagConstraints getMiddleValueConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getMiddleInsets();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    return gbc;
  }

  public static GridBagConstraints getBottomValueConstraints() {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridx = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = getBottomInsets();
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1.0;
    gbc.weighty = 0;
    return gbc;
  }

  public static Insets getTopInsets() {
    // Adjacent rows meet with 4 + 4 = 8 pixels between them, while the top and bottom edges of the
    // stack get 12.
    return new Insets(12, 12, 4, 12);
  }

  public static Insets getMiddleInsets() {
    return new Insets(4, 12, 4, 12);
  }

  public static Insets getBottomInsets() {
    return new Insets(4, 12, 12, 12);
  }

  public static Insets getSpaceInsets() {
    // The 20-pixel top gap sets a row further from the one above than the usual 8.
    return new Insets(20, 12, 4, 12);
  }
}
