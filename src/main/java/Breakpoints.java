import java.awt.Button;
import java.awt.Choice;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * <h3>Breakpoints</h3><br><br>
 *
 * The Breakpoints class provides and displays a dialog box for specifying
 * breakpoints for a program to be simulated.
 */
public class Breakpoints extends Frame implements ActionListener
{
  /**
   * Constructor for the Breakpoints class.
   */
  public Breakpoints(Box modelIn, CPU cpuIn, String title)
  {
    super(title);

    // Set the parent model and the CPU
    model = modelIn;
    cpu   = cpuIn;

    // Set the Breakpoints frame layout manager
    this.setLayout(new GridBagLayout());

    // Create initial constraints
    GridBagConstraints c = new GridBagConstraints();
    c.anchor  = GridBagConstraints.WEST;
    c.fill    = GridBagConstraints.NONE;
    c.insets  = new Insets(5, 5, 0, 5);
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridx   = 0;
    c.gridy   = 0;
    c.gridwidth  = 10;
    c.gridheight = 2;

    // Create the Breakpoints label
    Label breakpointsLabel = new Label("Breakpoints:");
    breakpointsLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
    add(breakpointsLabel, c);

    // Set the constraints for the breakpoint list
    c.anchor  = GridBagConstraints.CENTER;
    c.fill    = GridBagConstraints.BOTH;
    c.insets  = new Insets(0, 5, 5, 5);
    c.gridx   = 0;
    c.gridy   = 2;
    c.gridwidth  = 9;
    c.gridheight = 9;

    // Create the Breakpoints list
    breakpointList = new List(5, true);
    add(breakpointList, c);

    // Set the constraints for the Delete button
    c.fill    = GridBagConstraints.BOTH;
    c.insets  = new Insets(5, 5, 5, 5);
    c.gridx   = 9;
    c.gridy   = 2;
    c.gridwidth  = 2;
    c.gridheight = 2;

    // Create the Delete button
    deleteButton = new Button ("Delete");
    deleteButton.addActionListener(this);
    add(deleteButton, c);

    // Set the constraints for the Add button
    c.gridx   = 9;
    c.gridy   = 6;
    c.gridwidth  = 2;
    c.gridheight = 2;

    // Create the Add button
    addButton = new Button("Add");
    addButton.addActionListener(this);
    add(addButton, c);

    // Create a panel to hold the choice of type
    // of breakpoint (line or address)
    Panel choicePanel = new Panel();
    // The entries must match addressChoiceString and lineChoiceString exactly, since
    // actionPerformed picks the breakpoint kind by comparing the selected item with them.
    breakpointTypeChoice = new Choice();
    breakpointTypeChoice.add(addressChoiceString);
    breakpointTypeChoice.add(lineChoiceString);
    choicePanel.add(breakpointTypeChoice);

  choicePanel.add(new Label(":"));

  // Set constraints for the choice panel
  c.anchor  = GridBagConstraints.WEST;
  c.fill    = GridBagConstraints.NONE;
  c.insets  = new Insets(5, 5, 5, 5);
  c.gridx   = 0;
  c.gridy   = 11;
  c.gridwidth  = 5;
  c.gridheight = 2;

  // Add the choice panel to the Breakpoints frame
  add(choicePanel, c);

  // Set the constraints for the breakpoint entry text field
  c.anchor  = GridBagConstraints.EAST;
  c.fill    = GridBagConstraints.HORIZONTAL;
  c.insets  = new Insets(5, 0, 5, 5);
  c.gridx   = 5;
  c.gridy   = 11;
  c.gridwidth  = GridBagConstraints.REMAINDER;
  c.gridheight = 2;

  // Create the breakpoint entry text field
  breakpointEntryText = new TextField(10);


  add(breakpointEntryText, c);

    // Hide the Breakpoints window if the close box is clicked
  addWindowListener(new WindowAdapter()
        {
          public void windowClosing(WindowEvent e)
          {
            setVisible(false);
          }
        });

    breakpointVector = new Vector();

    setResizable(false);
    pack();
  }

  /**
   * Listen for action events on behalf of the Breakpoints
   * object's buttons.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // If the Add button was pressed...
    if (source == addButton)
    {
      System.out.println("DEBUG ==> Pressed Add button");

      String breakpointTypeSelection = breakpointTypeChoice.getSelectedItem();
      String fieldText               = breakpointEntryText.getText();
      // Stays -1 when the entry is rejected or a line has no source line, which makes the later
      // check skip the add.
      int entryIntegerForAddress     = -1;

      System.out.println("DEBUG ==> Choice: " + breakpointTypeSelection);

      // If this is a line breakpoint...
      if (breakpointTypeSelection.equals(lineChoiceString))
      {
    // Get an integer for the text that was entered
    int entryIntegerForLine = AssemblyInstruction.toWordInteger(fieldText);
    System.out.println("DEBUG ==> Entered line " + entryIntegerForLine);

    // If the integer is valid, try to retrieve the address of the line
    if (entryIntegerForLine > -1)
    {
      AssemblySourceLine lineFound =
          model.getAssemblyResults().getSource().getSourceLineByLineNumber(entryIntegerForLine);
          System.out.println("DEBUG ==> Found line " + lineFound);
      // A line with no matching source line adds nothing and gives the user no message.
      if (lineFound != null)    {
        entryIntegerForAddress = lineFound.getAddress();
      System.out.println("DEBUG ==> Found address " + entryIntegerForAddress);
      }
    }
      }

      // Otherwise, use the address that was entered
      else if (breakpointTypeSelection.equals(addressChoiceString))
      {
    // Get an integer for the text that was entered
        entryIntegerForAddress = AssemblyInstruction.toAddressInteger(fieldText);
        System.out.println("DEBUG ==> Entered address " + entryIntegerForAddress);
      }

      // If the breakpoint is not already there, add it
      Integer entryIntegerObjectForAddress = new Integer(entryIntegerForAddress);
      // A negative address is never stored, and the indexOf test keeps each address in the vector
      // at most once.
      if ((entryIntegerForAddress > -1) &&
         (breakpointVector.indexOf(entryIntegerObjectForAddress) == -1) )
      {
        breakpointVector.addElement(entryIntegerObjectForAddress);
        System.out.println("DEBUG ==> Added breakpoint at address " + entryIntegerObjectForAddress);
        // The whole display list is rebuilt, so list rows always stay in the same order as
        // breakpointVector.
        refreshBreakpointList();
      }
    }

    // Otherwise, if the Delete button was pressed...
    else if (source == deleteButton)
    {
      // Rows in breakpointList line up one to one with breakpointVector, so a list index is also a
      // vector index.
      int[] indicesToDelete = breakpointList.getSelectedIndexes();

      // Delete the selected breakpoints
      while (indicesToDelete.length > 0) {

        String s = breakpointList.getItem(indicesToDelete[0]);
        System.out.println("DEBUG ==> List index to be deleted: " + indicesToDelete[0]);
        System.out.println("DEBUG ==> Item to be deleted: " + s);
      System.out.println("DEBUG ==> Delete breakpoint at address " +
                breakpointVector.elementAt(indicesToDelete[0]));

      // The vector element must be removed at the same index as the list row so the two stay
      // aligned.
      breakpointVector.removeElementAt(indicesToDelete[0]);
      breakpointList.remove(indicesToDelete[0]);

      indicesToDelete = breakpointList.getSelectedIndexes();
      }
    }
  }

  /**
   * Return true if breakpoints are saved at the address specified by the
   * integer argument; false, otherwise.
   */
  public boolean hasBreakpoint(int addressInteger)
  {
    // Without breakpoints the answer is false; otherwise the int is boxed so indexOf compares by
    // value.
    if (breakpointVector.isEmpty())
    {
      return false;
    }
    else
    {
      return (breakpointVector.indexOf(new Integer(addressInteger)) != -1);
    }
  }

  /**
   * Refresh the display list for breakpoints
   */
  public void refreshBreakpointList()
  {
    // Rows are rebuilt in vector order, so row i always shows element i; the Delete handler
    // depends on this.
    breakpointList.removeAll(); // remove the old entries

    for (int i = 0; i < breakpointVector.size(); i++)
    {
      int    intValue = ((Integer)breakpointVector.elementAt(i)).intValue();
      String s        = "Address " + intValue;
      breakpointList.add(s);
    }
  }

  /**
   * Remove all breakpoints.
   */
  public void removeAllBreakpoints()
  {
    // Both collections are cleared together so no list row is left without its vector entry.
    breakpointVector.removeAllElements();
    breakpointList.removeAll();
  }

  /**
   * Disable the Breakpoints frame's components
   */
  public void disableComponents()
  {
    // Only the Add and Delete buttons are disabled; the list, the choice and the text field stay
    // usable.
    addButton.setEnabled(false);
    deleteButton.setEnabled(false);
  }

  /**
   * Enable the Breakpoints frame's components
   */
  public void enableComponents()
  {
    addButton.setEnabled(true);
    deleteButton.setEnabled(true);
  }
    
    /**
     * Holds Integer addresses, none negative and none repeated, in the same order as
     * breakpointList rows.
     */
    private Vector breakpointVector;   // List of current breakpoints

  private Choice  breakpointTypeChoice;
  
  // Text field for entering a breakpoint line or address
  private TextField breakpointEntryText;

  private Button addButton;          // Add button
  private Button deleteButton;       // Delete button
  private List   breakpointList;     // Displayed list of breakpoints

  private static String lineChoiceString    = "Line";
    private static String addressChoiceString = "Address";

  private Box  model;               // Parent model
  private CPU cpu;                // Parent CPU
} // end of Breakpoints class
