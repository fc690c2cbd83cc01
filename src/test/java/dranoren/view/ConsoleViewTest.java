/*
 * Starts ConsoleView in a separate JVM and checks what it prints. With no argument it prints
 * random 16 by 8 frames, and with a file the first frame is the file's own pattern. A missing or
 * malformed file gives a stack trace on standard error with exit status 0.
 */
package dranoren.view;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConsoleViewTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** Runs the console in its own JVM, as a user does. */
  private static Process start(String... args) throws Exception {
    // Uses the running JVM's java binary, with the location ConsoleView was loaded from as the
    // class path; the UTF-8 file encoding matches the UTF-8 reader, so the full-width characters
    // arrive intact.
    List<String> command = new ArrayList<>(Arrays.asList(
      new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dfile.encoding=UTF-8", "-cp",
      new File(ConsoleView.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
      ConsoleView.class.getName()));
    command.addAll(Arrays.asList(args));
    return new ProcessBuilder(command).start();
  }

  /** The rows of the first frame; the process is stopped after it, not left for all 100. */
  private static List<String> firstFrame(int height, String... args) throws Exception {
    Process process = start(args);
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
      List<String> rows = new ArrayList<>();
      while (rows.size() < height) {
        String line = reader.readLine();
        // Blank lines between frames are skipped, so only cell rows count toward the height.
        if (!line.isEmpty()) rows.add(line);
      }
      return rows;
    } finally {
      process.destroy();
    }
  }

  @Test
  public void animatesARandomWorldWithoutArgument() throws Exception {
    for (String row : firstFrame(8)) {
      assertTrue(row, row.matches("[■　]{16}"));
    }
  }

  @Test
  public void animatesTheGivenFile() throws Exception {
    File file = folder.newFile("blinker.lif");
    Files.write(file.toPath(), "00000/\n00000/\n01110/\n00000/\n00000/\n".getBytes(UTF_8));
    // A live cell prints as ■ and a dead one as a full-width space, one character per cell, and
    // the first frame is the file before any step.
    assertEquals(Arrays.asList("　　　　　", "　　■　　", "　　■　　", "　　■　　", "　　　　　"),
      firstFrame(5, file.getPath()));
  }

  @Test
  public void printsTheStackTraceOfAMissingOrMalformedFile() throws Exception {
    File malformed = folder.newFile("malformed.lif");
    Files.write(malformed.toPath(), "01/2/".getBytes(UTF_8));
    String[][] cases = {{new File(folder.getRoot(), "missing.lif").getPath(), "java.io.FileNotFoundException"},
      {malformed.getPath(), "java.io.IOException: format error"}};
    for (String[] each : cases) {
      Process process = start(each[0]);
      // readAllBytes returns once the process closes standard error; the exit status is still 0
      // for both failures.
      String error = new String(process.getErrorStream().readAllBytes(), UTF_8);
      assertEquals(0, process.waitFor());
      assertTrue(error, error.startsWith(each[1]));
    }
  }
}
