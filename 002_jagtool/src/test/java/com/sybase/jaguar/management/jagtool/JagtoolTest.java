package com.sybase.jaguar.management.jagtool;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** jagtool as its users run it: a JVM of its own, its output and its exit status. */
class JagtoolTest
{
  private int status;
  private String output;

  private void jagtool(String... args) throws Exception
  {
    List<String> command = new ArrayList<>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-Dorg.omg.CORBA.ORBClass=com.sybase.CORBA.ORB",
      "-Dorg.omg.CORBA.ORBSingletonClass=com.sybase.CORBA.ORB",
      "-cp", System.getProperty("java.class.path"), jagtool.class.getName()));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    status = p.waitFor();
  }

  @Test
  void helpListsTheVisibleCommands() throws Exception
  {
    jagtool("help");
    assertEquals(0, status, output);
    assertTrue(output.contains("usage: jagtool [-local [-server servername]]"), output);
    assertTrue(output.contains("help - "), output);
    assertTrue(output.contains("list - "), output);
    // hidden: the tool itself and conncache
    assertFalse(output.contains("jagtool - "), output);
    assertFalse(output.contains("conncache - "), output);

    jagtool("help", "LIST");
    assertEquals(0, status, output);
    assertTrue(output.contains("list - "), output);
    assertTrue(output.contains("usage: list "), output);
  }

  @Test
  void usageErrorsExitWithTwo() throws Exception
  {
    jagtool();
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);
    assertTrue(output.contains("For a list of commands use: jagtool help"), output);

    jagtool("nosuchcommand");
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);

    jagtool("-host", "127.0.0.1", "-port");
    assertEquals(2, status, output);
    assertTrue(output.contains("usage: jagtool"), output);

    // the help command's own usage error names the command
    jagtool("help", "nosuchcommand");
    assertEquals(2, status, output);
    assertTrue(output.contains("help: "), output);
    assertTrue(output.contains("usage: help"), output);
  }

  @Test
  void unreachableServerIsReported() throws Exception
  {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    jagtool("-host", "127.0.0.1", "-port", String.valueOf(port), "list", "Package");
    assertEquals(2, status, output);
    assertTrue(output.contains("Error: The server is not running or is unreachable"), output);
  }
}
