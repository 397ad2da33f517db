import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * <h3>Box</h3><br><br>
 *
 * The model of the simulated CPU: its registers as strings of binary
 * digits, the I/O port and the 64K memory loaded with the assembled program.
 * Its main method starts the program: java Box program.asm
 */
public class Box
{
  /**
   * Constructor; assembles the program's text into memory from address 0.
   */
  public Box(String programText)
  {
    assemblyResults = new AssemblyResults(programText);

    for (AssemblySourceLine line : assemblyResults.getSource().getLines())
    {
      int[] bytes = line.getInstruction().getBytes();
      // Each line's bytes go to the address the assembler gave it. Cells no line covers stay 0,
      // which decodes as NOP.
      System.arraycopy(bytes, 0, M, line.getAddress(), bytes.length);
    }
  }

  public AssemblyResults getAssemblyResults()
  {
    return assemblyResults;
  }

  /**
   * Assemble the file named on the command line and open the CPU window.
   */
  public static void main(String[] args)
  {
    if (args.length == 0)
    {
      System.out.println("Usage: java Box program.asm");
      System.exit(1);
    }
    try
    {
      // theBox must be set before new CPU(), whose constructor hands it to Breakpoints.
      CPU.theBox = new Box(new String(Files.readAllBytes(Paths.get(args[0]))));
    }
    catch (IOException e)
    {
      System.out.println("Cannot read " + args[0]);
      System.exit(1);
    }
    catch (IllegalArgumentException e)
    {
      // Exiting here keeps the window from opening without a program.
      System.out.println(e.getMessage());
      System.exit(1);
    }
    new CPU().setVisible(true);
  }

  /**
   * AR and PC hold 16 digits, IO and the other registers 8, and Z one. CPU's set keeps these
   * widths.
   */
  public String AR = "0000000000000000";
  public String PC = "0000000000000000";
  public String DR = "00000000";
  public String TR = "00000000";
  public String IR = "00000000";
  public String R  = "00000000";
  public String AC = "00000000";
  public String Z  = "0";
  public String IO = "00000000";   // The I/O port at address 65535
  /**
   * CPU's set keeps this equal to AR, so memory is indexed without parsing the digits.
   */
  public int ARint = 0;            // AR's value

  /**
   * Each cell holds 0..255.
   */
  int[] M = new int[65536];       // Memory

  private AssemblyResults assemblyResults;
} // end of Box class
