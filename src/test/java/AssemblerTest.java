/*
 * Checks the assembler through Box and AssemblyInstruction: where each instruction lands and which
 * bytes reach memory, that a bad line is refused with its line number, and the limits of the
 * number parsers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import org.junit.Test;

public class AssemblerTest
{
  @Test
  public void placesEachInstructionAndLoadsItsBytes()
  {
    Box box = new Box("; counts\n\nclac\nSTAC 258 ; store\n  inac\njump 1\n");
    AssemblySource source = box.getAssemblyResults().getSource();

    assertNull(source.getSourceLineByLineNumber(1));
    assertNull(source.getSourceLineByLineNumber(2));
    assertEquals(0, source.getSourceLineByLineNumber(3).getAddress());
    assertEquals(1, source.getSourceLineByLineNumber(4).getAddress());
    assertEquals(4, source.getSourceLineByLineNumber(5).getAddress());
    assertEquals(5, source.getSourceLineByLineNumber(6).getAddress());
    assertNull(source.getSourceLineByLineNumber(7));
    // STAC 258 gives opcode 2, then 258 & 255 = 2 and 258 >> 8 = 1; jump 1 gives 5, 1, 0.
    assertArrayEquals(new int[] {11, 2, 2, 1, 10, 5, 1, 0, 0}, Arrays.copyOf(box.M, 9));
  }

  @Test
  public void refusesAWrongLineWithItsNumber()
  {
    String[] wrongLines = {"foo", "ldac", "ldac 65536", "nop 3"};
    for (String wrong : wrongLines)
    {
      try
      {
        new Box("nop\n" + wrong);
        fail(wrong);
      }
      catch (IllegalArgumentException e)
      {
        assertTrue(e.getMessage(), e.getMessage().startsWith("Line 2: "));
      }
    }
  }

  @Test
  public void readsWordsAndAddressesWithinTheirLimits()
  {
    assertEquals(0, AssemblyInstruction.toWordInteger("0"));
    assertEquals(255, AssemblyInstruction.toWordInteger("255"));
    assertEquals(-1, AssemblyInstruction.toWordInteger("256"));
    assertEquals(-1, AssemblyInstruction.toWordInteger("-1"));
    assertEquals(65535, AssemblyInstruction.toAddressInteger("65535"));
    assertEquals(-1, AssemblyInstruction.toAddressInteger("65536"));
    assertEquals(-1, AssemblyInstruction.toAddressInteger("12a"));
  }
}
