package com.sybase.CORBA.idl;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Reads IDL text into tokens (Definitions named by their text). "#include" reads the named file
 * through Storage; "#pragma prefix/version/ID" set the prefix of the following tokens and the
 * options' versionTable/idTable; other directives are skipped. A comment is kept on the next token,
 * passing over the keywords that start a definition, so that the definition's name (or first type
 * token) carries it: "<!-- name value -->" properties live in these comments.
 */
class Preprocessor {
  /**
   * Canonical paths of the files read; Storage reads each one once.
   */
  static Hashtable _include = new Hashtable();

  private static final String PASS =
    " module interface struct union enum exception typedef const attribute readonly oneway ";

  private Options _options;
  private List _tokens = List.EMPTY;
  private String _prefix = "";

  /**
   * name is a scoped name or an ".idl" file, found through Storage.lookupIDL.
   */
  Preprocessor(Options options, String name) throws IOException {
    _options = options;
    read(name);
  }

  /**
   * IDL text from a reader; scope names the text in messages.
   */
  Preprocessor(Options options, String scope, Reader reader) throws IOException {
    _options = options;
    scan(scope, reader);
  }

  List tokens() {
    return List.reverse(_tokens);
  }

  private void read(String name) throws IOException {
    String[] path = new String[1];
    Reader r = Storage.lookupIDL(name, path);
    scan(path[0] == null ? name : path[0], r);
  }

  private void scan(String file, Reader reader) throws IOException {
    StringBuffer b = new StringBuffer();
    char[] buf = new char[4096];
    for (int n; (n = reader.read(buf)) > 0;) b.append(buf, 0, n);
    reader.close();
    String s = b.toString();
    int n = s.length(), line = 1, i = 0;
    String comment = "";
    while (i < n) {
      char c = s.charAt(i);
      int start = i;
      if (c == '\n') {
        line++;
        i++;
        continue;
      }
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      }
      if (c == '#' || s.startsWith("//", i)) {
        int e = s.indexOf('\n', i);
        if (e == -1) e = n;
        if (c == '#') directive(s.substring(i + 1, e).trim());
        else comment = add(comment, s.substring(i + 2, e));
        i = e;
        continue;
      }
      if (s.startsWith("/*", i)) {
        int e = s.indexOf("*/", i + 2);
        if (e == -1) e = n;
        String body = s.substring(i + 2, e);
        comment = add(comment, body);
        for (int k = body.indexOf('\n'); k != -1; k = body.indexOf('\n', k + 1)) line++;
        i = Math.min(e + 2, n);
        continue;
      }
      if (nameStart(s, i)) {
        if (c == ':') i += 2;
        for (;;) {
          while (i < n && Character.isJavaIdentifierPart(s.charAt(i))) i++;
          if (s.startsWith("::", i) && nameStart(s, i + 2)) i += 2;
          else if (s.startsWith(".", i) && i + 1 < n && Character.isJavaIdentifierStart(s.charAt(i + 1))) i++;
          else break;
        }
      }
      else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
        boolean hex = s.startsWith("0x", i) || s.startsWith("0X", i);
        while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '.'
            || (!hex && (s.charAt(i) == '-' || s.charAt(i) == '+')
                && (s.charAt(i - 1) == 'e' || s.charAt(i - 1) == 'E'))))
          i++;
      }
      else if (c == '"' || c == '\'') {
        for (i++; i < n && s.charAt(i) != c; i++)
          if (s.charAt(i) == '\\') i++;
        i++;
      }
      else
        i++;
      String text = s.substring(start, Math.min(i, n));
      Definition t = new Definition(file, line, text, "");
      t._prefix = _prefix;
      if (PASS.indexOf(" " + text + " ") == -1) {
        t._comment = comment;
        comment = "";
      }
      _tokens = new List(t, _tokens);
    }
  }

  private static boolean nameStart(String s, int i) {
    if (s.startsWith("::", i)) i += 2;
    return i < s.length() && Character.isJavaIdentifierStart(s.charAt(i)) && s.charAt(i) != '$';
  }

  /**
   * Comment text without its leading '*' and '/' characters on each line.
   */
  private static String add(String comment, String body) {
    StringBuffer b = new StringBuffer();
    String[] lines = body.split("\n");
    for (int k = 0; k < lines.length; k++) {
      String t = lines[k].trim();
      int j = 0;
      while (j < t.length() && (t.charAt(j) == '*' || t.charAt(j) == '/')) j++;
      b.append(t.substring(j).trim()).append('\n');
    }
    String text = b.toString().trim();
    if (text.equals("")) return comment;
    return comment.equals("") ? text : comment + "\n" + text;
  }

  private void directive(String d) throws IOException {
    String[] w = d.split("\\s+");
    if (w[0].equals("include") && w.length > 1) {
      read(w[1].substring(1, w[1].length() - 1));
    }
    else if (w[0].equals("pragma") && w.length > 2) {
      if (w[1].equals("prefix"))
        _prefix = unquote(w[2]);
      else if (w[1].equals("version") && w.length > 3)
        _options.versionTable.put(Definition.global(w[2]), w[3]);
      else if (w[1].equals("ID") && w.length > 3)
        _options.idTable.put(Definition.global(w[2]), unquote(w[3]));
    }
  }

  private static String unquote(String s) {
    return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s;
  }
}
