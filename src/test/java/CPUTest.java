/*
 * Drives the CPU window by dispatching button and checkbox events, then checks the Box registers,
 * the lit parts and the RTL states each step runs. Each test builds a new Box and window.
 * Afterwards every frame is disposed and the static bin flag is reset, because both outlive a
 * test. Runs go on the CPU's own thread, so the tests poll until it stops.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.Vector;
import java.util.function.Predicate;
import org.junit.After;
import org.junit.Test;

public class CPUTest
{
  private CPU cpu;

  /**
   * CPU's constructor hands theBox to its Breakpoints window, so the Box must be set first.
   */
  private void open(String program)
  {
    CPU.theBox = new Box(program);
    cpu = new CPU();
  }

  @After
  public void closeWindows()
  {
    CPU.bin = false;
    for (Frame frame : Frame.getFrames())
    {
      frame.dispose();
    }
  }

  /**
   * Searches nested containers depth first and returns the first component the predicate accepts,
   * or null.
   */
  private static Component find(Container container, Predicate<Component> wanted)
  {
    for (Component component : container.getComponents())
    {
      Component found = wanted.test(component) ? component
          : (component instanceof Container) ? find((Container) component, wanted) : null;
      if (found != null)
      {
        return found;
      }
    }
    return null;
  }

  private static Button button(Container container, String label)
  {
    return (Button) find(container, c -> c instanceof Button && ((Button) c).getLabel().equals(label));
  }

  private static void click(Container container, String label)
  {
    Button button = button(container, label);
    // The label becomes the command that CPU.actionPerformed compares.
    button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
  }

  private void step(int states)
  {
    for (int i = 0; i < states; i++)
    {
      click(cpu, "Step");
    }
  }

  private static int value(String bits)
  {
    return Integer.parseInt(bits, 2);
  }

  private void waitForStop() throws InterruptedException
  {
    long deadline = System.currentTimeMillis() + 20000;
    while (cpu.isRunning() && System.currentTimeMillis() < deadline)
    {
      Thread.sleep(20);
    }
    assertFalse(cpu.isRunning());
  }

  @Test
  public void stepsEachInstructionThroughItsStates()
  {
    open("ldac 1\n mvac\n add\n stac 65535\n jmpz 0\n clac\n jmpz 16\n inac\n inac\n");
    Box box = CPU.theBox;

    // FETCH1 reads PC and writes AR, so only those two parts light and only the first write marker
    // is placed.
    click(cpu, "Step");
    assertEquals(255, cpu.m2);
    assertEquals(255, cpu.m3);
    assertEquals(0, cpu.m4);
    assertTrue(cpu.dot1 > 0);
    assertEquals(0, cpu.dot3);

    Vector<String> states = new Vector<String>();
    states.add(cpu.currentRTL);
    states.add(cpu.realRTL);
    for (int i = 0; i < 7; i++)
    {
      click(cpu, "Step");
      states.add(cpu.currentRTL);
      states.add(cpu.realRTL);
    }
    assertArrayEquals(new String[] {
        "FETCH1", "AR <- PC",
        "FETCH2", "DR <- M, PC <- PC + 1",
        "FETCH3", "IR <- DR, AR <- PC",
        "LDAC1", "DR <- M, PC <- PC + 1, AR <- AR + 1",
        "LDAC2", "TR <- DR, DR <- M, PC <- PC + 1",
        "LDAC3", "AR <- DR,TR",
        "LDAC4", "DR <- M",
        "LDAC5", "AC <- DR"}, states.toArray());
    // ldac 1 loads from address 1, which holds its own low address byte, 1.
    assertEquals(1, value(box.AC));

    step(8);                                  // mvac, add
    assertEquals(2, value(box.AC));
    assertEquals(0, value(box.Z));
    assertEquals(255, cpu.m10);

    // STAC5 writes M while AR is 65535, so the value goes to the I/O port; the write path lights
    // and the read path does not.
    step(8);                                  // stac 65535
    assertEquals(2, value(box.IO));
    assertEquals(255, cpu.m15);
    assertEquals(255, cpu.m12);
    assertEquals(0, cpu.m11);

    // Z is 0, so jmpz runs JMPZN1 and JMPZN2, and PC moves from 9 past the two address bytes to
    // 11.
    step(5);                                  // jmpz 0, not taken
    assertEquals(11, value(box.PC));

    step(4 + 6);                              // clac, jmpz 16, taken
    assertEquals(16, value(box.PC));
    assertEquals(1, value(box.Z));

    // The taken jump skips the inac at 15, so this one is fetched from 16.
    step(4);                                  // inac
    assertEquals(1, value(box.AC));
    assertEquals(0, value(box.Z));
    assertEquals(16, cpu.simulationStartNumber);
  }

  @Test
  public void runStopsAtBreakpointsByLineAndByAddress() throws InterruptedException
  {
    open("clac\ninac\ninac\njump 1\n");
    click(cpu, "Breakpoints");
    Breakpoints breakpoints = null;
    for (Frame frame : Frame.getFrames())
    {
      if (frame instanceof Breakpoints && frame.isShowing())
      {
        breakpoints = (Breakpoints) frame;
      }
    }
    Choice type = (Choice) find(breakpoints, c -> c instanceof Choice);
    TextField entry = (TextField) find(breakpoints, c -> c instanceof TextField);
    List list = (List) find(breakpoints, c -> c instanceof List);

    type.select("Line");
    entry.setText("3");
    click(breakpoints, "Add");
    type.select("Address");
    entry.setText("3");
    click(breakpoints, "Add");
    entry.setText("");
    click(breakpoints, "Add");
    assertEquals(2, list.getItemCount());

    click(cpu, "Run");
    assertTrue(cpu.isRunning());
    assertFalse(button(breakpoints, "Add").isEnabled());
    // The run stops before fetching at 2, after clac and one inac.
    waitForStop();
    assertEquals(2, value(CPU.theBox.PC));
    assertEquals(1, value(CPU.theBox.AC));
    assertTrue(button(breakpoints, "Add").isEnabled());
    assertTrue(button(breakpoints, "Delete").isEnabled());

    // A run's first state never stops it, so this run leaves 2, runs the second inac and stops at
    // the address breakpoint 3.
    click(cpu, "Run");
    waitForStop();
    assertEquals(3, value(CPU.theBox.PC));
    assertEquals(2, value(CPU.theBox.AC));

    list.select(0);
    click(breakpoints, "Delete");
    assertEquals(1, list.getItemCount());
    assertFalse(breakpoints.hasBreakpoint(2));
    assertTrue(breakpoints.hasBreakpoint(3));

    click(cpu, "Run");
    assertEquals(255, cpu.m21);
    click(cpu, "Stop");
    assertFalse(cpu.isRunning());
    assertEquals(0, cpu.m21);
    assertTrue(button(breakpoints, "Add").isEnabled());
  }

  @Test
  public void showsValuesInHexadecimalOrBinary()
  {
    open("nop");
    // Hexadecimal by default: 16 bits give (16 + 3) / 4 = 4 digits, and 1 bit gives 1 digit.
    assertEquals("00FF", CPU.cv("0000000011111111"));
    assertEquals("1", CPU.cv("1"));

    Checkbox binary = (Checkbox) find(cpu, c -> c instanceof Checkbox && ((Checkbox) c).getLabel().equals("Binary"));
    // setState fires no listener, so the item event is dispatched by hand for itemStateChanged to
    // read the new state.
    binary.setState(true);
    binary.dispatchEvent(new ItemEvent(binary, ItemEvent.ITEM_STATE_CHANGED, binary, ItemEvent.SELECTED));
    assertEquals("0000000011111111", CPU.cv("0000000011111111"));
  }
}
