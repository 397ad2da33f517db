import java.util.Arrays;

/**
 * <h3>AssemblyInstruction</h3><br><br>
 *
 * One instruction parsed from its text: a mnemonic and, for LDAC, STAC,
 * JUMP, JMPZ and JPNZ, one decimal address.
 */
public class AssemblyInstruction
{
  /**
   * Constructor; refuses a wrong text with an IllegalArgumentException.
   */
  public AssemblyInstruction(String text)
  {
    // Trimming first keeps leading spaces from giving an empty first word; an empty text still
    // yields "" and fails as an unknown mnemonic.
    String[] words = text.trim().split("\\s+");
    String mnemonic = words[0].toUpperCase();

    // The opcode is the mnemonic's index in MNEMONICS, so reordering that array changes every
    // opcode and how the CPU decodes it.
    opcode = Arrays.asList(MNEMONICS).indexOf(mnemonic);
    if (opcode == -1)
    {
      throw new IllegalArgumentException("unknown mnemonic " + words[0]);
    }

    // LDAC, STAC, JUMP, JMPZ and JPNZ take an address; the others none
    boolean takesAddress = (opcode == 1) || (opcode == 2) || (opcode >= 5 && opcode <= 7);
    // Extra or missing words are refused, so "NOP 3" and a bare "LDAC" both fail.
    if (words.length != (takesAddress ? 2 : 1))
    {
      throw new IllegalArgumentException(mnemonic +
          (takesAddress ? " takes one address" : " takes no address"));
    }
    if (takesAddress)
    {
      address = toAddressInteger(words[1]);
      if (address == -1)
      {
        throw new IllegalArgumentException("bad address " + words[1]);
      }
    }
  }

  /**
   * Return the instruction's bytes: the opcode, then any address low byte first.
   */
  public int[] getBytes()
  {
    if (address == -1)
    {
      return new int[] {opcode};
    }
    // Example: STAC 258 gives {2, 2, 1}, because 258 & 255 is 2 and 258 >> 8 is 1.
    return new int[] {opcode, address & 255, address >> 8};
  }

  /**
   * Return the text as a decimal 8-bit word (0..255); -1 if it is none.
   */
  public static int toWordInteger(String text)
  {
    return toInteger(text, 255);
  }

  /**
   * Return the text as a decimal address (0..65535); -1 if it is none.
   */
  public static int toAddressInteger(String text)
  {
    return toInteger(text, 65535);
  }

  private static int toInteger(String text, int max)
  {
    try
    {
      int value = Integer.parseInt(text.trim());
      // A valid value is never negative, which is what lets -1 mean failure.
      return (value >= 0 && value <= max) ? value : -1;
    }
    catch (NumberFormatException e)
    {
      return -1;
    }
  }

  // Mnemonics in opcode order
  static final String[] MNEMONICS = {"NOP", "LDAC", "STAC", "MVAC", "MOVR", "JUMP", "JMPZ", "JPNZ",
                                     "ADD", "SUB", "INAC", "CLAC", "AND", "OR", "XOR", "NOT"};

  private int opcode;
  /**
   * -1 means the instruction has no address; getBytes relies on it.
   */
  private int address = -1;
} // end of AssemblyInstruction class
