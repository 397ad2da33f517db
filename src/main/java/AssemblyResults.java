/**
 * <h3>AssemblyResults</h3><br><br>
 *
 * The result of assembling a program's text. Instructions are placed in
 * order from address 0; text after ';' is a comment.
 */
public class AssemblyResults
{
  /**
   * Constructor; a wrong line stops the assembly with an
   * IllegalArgumentException that names the line.
   */
  public AssemblyResults(String text)
  {
    // \R matches \n, \r\n and \r; split drops trailing empty lines.
    String[] lines = text.split("\\R");
    int address = 0;

    for (int i = 0; i < lines.length; i++)
    {
      // i counts blank and comment lines too, so reported numbers match the file's lines.
      String line = lines[i];
      int commentStart = line.indexOf(';');
      if (commentStart > -1)
      {
        line = line.substring(0, commentStart);
      }
      // The comment is stripped first, so a line holding only a comment counts as blank.
      if (line.isBlank())
      {
        continue;
      }

      AssemblyInstruction instruction;
      try
      {
        instruction = new AssemblyInstruction(line);
      }
      catch (IllegalArgumentException e)
      {
        throw new IllegalArgumentException("Line " + (i + 1) + ": " + e.getMessage());
      }
      source.getLines().addElement(new AssemblySourceLine(i + 1, instruction, address));
      address += instruction.getBytes().length;
    }
  }

  public AssemblySource getSource()
  {
    return source;
  }

  /**
   * Its initializer runs before the constructor body adds lines to it.
   */
  private AssemblySource source = new AssemblySource();
} // end of AssemblyResults class
