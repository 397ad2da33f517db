import java.util.Vector;

/**
 * <h3>AssemblySource</h3><br><br>
 *
 * The instruction lines of a program, in order.
 */
public class AssemblySource
{
  /**
   * Return the line with that number, or null if it holds no instruction
   * or does not exist.
   */
  public AssemblySourceLine getSourceLineByLineNumber(int lineNumber)
  {
    // A linear search. Each line number is added at most once, so the first match is the only one.
    for (AssemblySourceLine line : lines)
    {
      if (line.getLineNumber() == lineNumber)
      {
        return line;
      }
    }
    return null;
  }

  /**
   * The live vector; AssemblyResults adds to it directly.
   */
  public Vector<AssemblySourceLine> getLines()
  {
    return lines;
  }

  private Vector<AssemblySourceLine> lines = new Vector<AssemblySourceLine>();
} // end of AssemblySource class
