import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * <h3>CPU</h3><br><br>
 *
 * The CPU window and the simulator: runs the program in theBox one RTL
 * state at a time and draws it on a CPUCanvas.
 */
public class CPU extends Frame implements ActionListener, ItemListener, Runnable
{
  /**
   * Constructor for the CPU window; theBox must be set first.
   */
  public CPU()
  {
    super("CPU");

    canvas = new CPUCanvas(this);
    add(canvas, BorderLayout.CENTER);

    Panel controls = new Panel();
    String[] labels = {"Step", "Run", "Stop", "Breakpoints"};
    for (int i = 0; i < labels.length; i++)
    {
      Button button = new Button(labels[i]);
      button.addActionListener(this);
      controls.add(button);
    }
    binaryCheckbox = new Checkbox("Binary", bin);
    binaryCheckbox.addItemListener(this);
    controls.add(binaryCheckbox);
    isaCheckbox = new Checkbox("ISA registers", blank);
    isaCheckbox.addItemListener(this);
    controls.add(isaCheckbox);
    add(controls, BorderLayout.SOUTH);

    breakpoints = new Breakpoints(theBox, this, "Breakpoints");
    addWindowListener(new CPUClosure(this));

    setResizable(false);
    pack();
  }

  /**
   * Listen for action events on behalf of the CPU window's buttons.
   */
  public void actionPerformed(ActionEvent e)
  {
    String command = e.getActionCommand();

    if (command.equals("Step"))
    {
      step();
    }
    else if (command.equals("Run") && !isRunning())
    {
      runner = new Thread(this);
      // 255 draws the CU and clock in red while a run lasts; stopRun sets it back to 0.
      m21 = 255;
      breakpoints.disableComponents();
      runner.start();
    }
    else if (command.equals("Stop"))
    {
      stopRun();
    }
    else if (command.equals("Breakpoints"))
    {
      breakpoints.setVisible(true);
    }
  }

  /**
   * Listen for the Binary and ISA registers checkboxes.
   */
  public void itemStateChanged(ItemEvent e)
  {
    bin   = binaryCheckbox.getState();
    blank = isaCheckbox.getState();
    canvas.repaint();
  }

  /**
   * Run states until Stop, or until the next state is FETCH1 at a
   * breakpoint; the run's first state never stops it.
   */
  public void run()
  {
    Thread me = Thread.currentThread();
    boolean first = true;

    // The first state always runs, so pressing Run while stopped at a breakpoint moves on instead
    // of stopping at once.
    while (runner == me &&
           (first || !(nextRTL.equals("FETCH1") && breakpoints.hasBreakpoint(value(theBox.PC)))))
    {
      step();
      first = false;
      try
      {
        Thread.sleep(PAUSE);
      }
      catch (InterruptedException e)
      {
        break;
      }
    }
    // Stop has already cleared runner. This ends a run that reached a breakpoint or was
    // interrupted.
    if (runner == me)
    {
      stopRun();
    }
  }

  public boolean isRunning()
  {
    return runner != null;
  }

  /**
   * Stop a run and end the program.
   */
  public void closeWindow()
  {
    runner = null;
    System.exit(0);
  }

  /**
   * Run one RTL state on theBox and repaint.
   */
  public synchronized void step()
  {
    // step is synchronized because both the Step button and a run's thread call it. used and
    // written describe only this state.
    used.clear();
    written.clear();

    if (nextRTL.equals("FETCH1"))
    {
      // Set only when an instruction starts, so the shown location stays put through all its
      // states.
      simulationStartNumber = value(theBox.PC);
    }
    currentRTL = nextRTL;
    realRTL    = RTL.get(currentRTL);

    // The statements of a state read the old values, then all write together
    Vector<String>  targets = new Vector<String>();
    Vector<Integer> values  = new Vector<Integer>();
    for (String statement : realRTL.split(", "))
    {
      String[] sides = statement.split(" <- ");
      // A statement without " <- ", such as the lone Z or the empty NOP1, is skipped here.
      if (sides.length == 2)
      {
        targets.addElement(sides[0]);
        // Evaluated with the old values: in LDAC2, TR <- DR gets DR from before DR <- M.
        values.addElement(evaluate(sides[1]));
      }
    }
    // Writes wrap to each register's width before Z is taken: ADD with AC 200 and R 100 stores 44,
    // so Z is 0.
    for (int i = 0; i < targets.size(); i++)
    {
      set(targets.elementAt(i), values.elementAt(i));
    }
    // A lone Z: Z <- 1 if the new AC is 0, else 0
    if (realRTL.endsWith(", Z"))
    {
      set("Z", value(theBox.AC) == 0 ? 1 : 0);
    }

    // After FETCH3 comes the instruction's first state, after its last state FETCH1
    if (currentRTL.equals("FETCH3"))
    {
      int opcode  = value(theBox.IR);
      // Opcodes above 15 name no state, so they run as NOP.
      String name = (opcode < 16) ? AssemblyInstruction.MNEMONICS[opcode] : "NOP";
      if (opcode == 6 || opcode == 7)
      {
        // Y takes the jump and N skips the two address bytes. JMPZ goes Y when Z is 1, and JPNZ
        // when Z is 0.
        name += ((value(theBox.Z) == 1) == (opcode == 6)) ? "Y" : "N";
      }
      nextRTL = name + "1";
    }
    else
    {
      int last = currentRTL.length() - 1;
      // Example: LDAC3 becomes LDAC4. After LDAC5 comes LDAC6, which is not in RTL, so FETCH1
      // follows. This relies on state numbers having one digit.
      nextRTL = currentRTL.substring(0, last) + (char)(currentRTL.charAt(last) + 1);
      if (!RTL.containsKey(nextRTL))
      {
        nextRTL = "FETCH1";
      }
    }

    // Red is 255 for each part this state used, else 0.
    m2  = lit("AR");
    m3  = lit("PC");
    m4  = lit("DR");
    m5  = lit("TR");
    m6  = lit("IR");
    m7  = lit("R");
    m8  = lit("AC");
    m9  = lit("Z");
    m10 = lit("ALU");
    m11 = m13 = lit("read");
    m12 = m14 = lit("write");
    m15 = lit("IO");

    // A marker beside each of the first three parts written
    int[] dots = new int[6];
    // Only the first three writes get a marker. Unused slots stay 0, and the canvas hides them.
    for (int i = 0; i < written.size() && i < 3; i++)
    {
      int register = REGISTERS.indexOf(written.get(i));
      // The canvas takes the 70 and 40 off again. Example: writing AR gives (201, 206), drawn at
      // (131, 166). Each later register is 14 pixels lower, like the register labels.
      dots[2 * i]     = (register > -1 ? 131 : 502) + 70;
      dots[2 * i + 1] = (register > -1 ? 166 + 14 * register :
                         written.get(i).equals("M") ? 206 : 326) + 40;
    }
    dot1 = dots[0];
    dot2 = dots[1];
    dot3 = dots[2];
    dot4 = dots[3];
    dot5 = dots[4];
    dot6 = dots[5];

    canvas.repaint();
  }

  /**
   * Return the binary digits as they are when bin is set, else in
   * hexadecimal, one digit per 4 bits rounded up.
   */
  static String cv(String bits)
  {
    if (bin)
    {
      return bits;
    }
    // Example: 16 bits give 4 hex digits, 8 give 2 and Z's single bit gives 1, so "00001010" shows
    // as 0A.
    return String.format("%0" + (bits.length() + 3) / 4 + "X", value(bits));
  }

  private void stopRun()
  {
    m21 = 0;
    breakpoints.enableComponents();
    runner = null;
    canvas.repaint();
  }

  /**
   * Evaluate the right side of a statement: an operand, NOT and an operand,
   * or two operands with +, -, AND, OR or XOR between them.
   */
  private int evaluate(String expression)
  {
    String[] words = expression.split(" ");
    if (words[0].equals("NOT"))
    {
      // ~ gives a negative int, and set keeps only the register's width, so NOT 0 stores 11111111.
      return ~operand(words[1]);
    }
    int left = operand(words[0]);
    if (words.length == 1)
    {
      return left;
    }
    int right = operand(words[2]);
    switch (words[1])
    {
      case "+":   return left + right;
      // The result can go below 0: AC 0 minus R 1 gives -1, stored as 11111111.
      case "-":   return left - right;
      case "AND": return left & right;
      case "OR":  return left | right;
      default:    return left ^ right;
    }
  }

  /**
   * Return a number, the 16-bit DR,TR, a register, or M at AR (the I/O
   * port at 65535), marking what is read.
   */
  private int operand(String name)
  {
    if (Character.isDigit(name.charAt(0)))
    {
      return Integer.parseInt(name);
    }
    if (name.equals("DR,TR"))
    {
      // The low byte is fetched first and moved to TR, so DR holds the high byte. STAC 258 leaves
      // DR 1 and TR 2, giving 258.
      return (operand("DR") << 8) | operand("TR");
    }
    used.add(name);
    switch (name)
    {
      case "AR": return theBox.ARint;
      case "PC": return value(theBox.PC);
      case "DR": return value(theBox.DR);
      case "TR": return value(theBox.TR);
      case "IR": return value(theBox.IR);
      case "R":  return value(theBox.R);
      case "AC": return value(theBox.AC);
      case "Z":  return value(theBox.Z);
      default:
        used.add("read");
        // Address 65535 reads the I/O port, not memory.
        if (theBox.ARint == 65535)
        {
          used.add("IO");
          return value(theBox.IO);
        }
        return theBox.M[theBox.ARint];
    }
  }

  /**
   * Write a register, or M at AR (the I/O port at 65535), marking what is
   * written; values wrap at the register's width.
   */
  private void set(String name, int newValue)
  {
    used.add(name);
    switch (name)
    {
      // ARint follows AR at once, so later reads and writes of M use the new address.
      case "AR": theBox.AR = bits(newValue, 16); theBox.ARint = value(theBox.AR); break;
      case "PC": theBox.PC = bits(newValue, 16); break;
      case "DR": theBox.DR = bits(newValue, 8); break;
      case "TR": theBox.TR = bits(newValue, 8); break;
      case "IR": theBox.IR = bits(newValue, 8); break;
      case "R":  theBox.R  = bits(newValue, 8); break;
      case "AC": theBox.AC = bits(newValue, 8); break;
      case "Z":  theBox.Z  = bits(newValue, 1); used.add("ALU"); break; // Only ALU states set Z
      default:
        used.add("write");
        if (theBox.ARint == 65535)
        {
          // Renamed so the write is recorded as IO, not memory, and its marker follows.
          name = "IO";
          used.add(name);
          theBox.IO = bits(newValue, 8);
        }
        else
        {
          theBox.M[theBox.ARint] = newValue & 255;
        }
    }
    written.add(name);
  }

  private int lit(String part)
  {
    return used.contains(part) ? 255 : 0;
  }

  private static int value(String bits)
  {
    return Integer.parseInt(bits, 2);
  }

  private static String bits(int newValue, int width)
  {
    // Example: bits(300, 8) masks to 44, giving "00101100"; bits(-1, 8) gives "11111111".
    String digits = Integer.toBinaryString(newValue & ((1 << width) - 1));
    return "0".repeat(width - digits.length()) + digits;
  }

  // RTL states: names (several share the statements) and statements
  private static final Map<String, String> RTL = new HashMap<String, String>();
  static
  {
    String[] table = {
      "FETCH1",              "AR <- PC",
      "FETCH2",              "DR <- M, PC <- PC + 1",
      "FETCH3",              "IR <- DR, AR <- PC",
      "NOP1",                "",
      "LDAC1 STAC1",         "DR <- M, PC <- PC + 1, AR <- AR + 1",
      "LDAC2 STAC2",         "TR <- DR, DR <- M, PC <- PC + 1",
      "LDAC3 STAC3",         "AR <- DR,TR",
      "LDAC4",               "DR <- M",
      "LDAC5",               "AC <- DR",
      "STAC4",               "DR <- AC",
      "STAC5",               "M <- DR",
      "MVAC1",               "R <- AC",
      "MOVR1",               "AC <- R",
      "JUMP1 JMPZY1 JPNZY1", "DR <- M, AR <- AR + 1",
      "JUMP2 JMPZY2 JPNZY2", "TR <- DR, DR <- M",
      "JUMP3 JMPZY3 JPNZY3", "PC <- DR,TR",
      "JMPZN1 JMPZN2 JPNZN1 JPNZN2", "PC <- PC + 1",
      "ADD1",                "AC <- AC + R, Z",
      "SUB1",                "AC <- AC - R, Z",
      "INAC1",               "AC <- AC + 1, Z",
      "CLAC1",               "AC <- 0, Z <- 1",
      "AND1",                "AC <- AC AND R, Z",
      "OR1",                 "AC <- AC OR R, Z",
      "XOR1",                "AC <- AC XOR R, Z",
      "NOT1",                "AC <- NOT AC, Z"
    };
    for (int i = 0; i < table.length; i += 2)
    {
      for (String name : table[i].split(" "))
      {
        // Names listed together share one statement string, so LDAC1 and STAC1 run alike.
        RTL.put(name, table[i + 1]);
      }
    }
  }

  /**
   * This order sets each register's marker row.
   */
  private static final List<String> REGISTERS = List.of("AR", "PC", "DR", "TR", "IR", "R", "AC", "Z");
  private static final int PAUSE = 200;   // Milliseconds between the states of a run

  static Box theBox;             // The model
  static boolean bin;            // Values in binary, else hexadecimal
  boolean blank;                 // Only the ISA registers in the status panel

  String currentRTL = "";        // The last state's name
  String realRTL    = "";        // Its statements
  int simulationStartNumber;     // Where the current instruction was fetched from

  // Red, green and blue of each part drawn
  int m2, m3, m4, m5, m6, m7, m8, m9, m10, m11, m12, m13, m14, m15, m21;
  int n2, n3, n4, n5, n6, n7, n8, n9, n10, n11, n12, n13, n14, n15, n21;
  int o2, o3, o4, o5, o6, o7, o8, o9, o10, o11, o12, o13, o14, o15, o21;

  int dot1, dot2, dot3, dot4, dot5, dot6;   // Markers of the parts written

  private String nextRTL = "FETCH1";
  private Set<String> used = new HashSet<String>();        // Parts the last state used
  private Vector<String> written = new Vector<String>();   // Parts it wrote, in order
  /**
   * volatile so a run's thread sees runner cleared from the window's thread.
   */
  private volatile Thread runner;                          // The run's thread, if any

  private CPUCanvas canvas;
  private Breakpoints breakpoints;
  private Checkbox binaryCheckbox;
  private Checkbox isaCheckbox;
} // end of CPU class
