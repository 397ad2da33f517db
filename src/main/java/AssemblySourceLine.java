/**
 * <h3>AssemblySourceLine</h3><br><br>
 *
 * One program line that holds an instruction, with the address where the
 * instruction starts.
 */
public class AssemblySourceLine
{
  public AssemblySourceLine(int lineNumberIn, AssemblyInstruction instructionIn, int addressIn)
  {
    lineNumber  = lineNumberIn;
    instruction = instructionIn;
    address     = addressIn;
  }

  public int getLineNumber()
  {
    return lineNumber;
  }

  public AssemblyInstruction getInstruction()
  {
    return instruction;
  }

  public int getAddress()
  {
    return address;
  }

  private int lineNumber;                    // The file's first line is 1
  private AssemblyInstruction instruction;
  /**
   * Where the instruction's first byte goes; the next line's address is this plus 1 or 3.
   */
  private int address;
} // end of AssemblySourceLine class
