/*
 * Draws a fixed 555 by 435 pixel diagram of the simulated CPU, with its memory, I/O and decoder,
 * onto a cached off-screen image, then copies that image to the screen. Each paint reads the
 * shared CPU object and the static CPU.theBox for status text, register values, colors and marker
 * positions. As a result, redrawing after the CPU changes its fields is enough to refresh the
 * view. paintCLK draws a separate clock trace straight onto whatever Graphics it is handed.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

class CPUCanvas extends Canvas {
   /**
    * The buffer starts out null, so the first paint allocates it once the component can create
    * images.
    */
   CPUCanvas(CPU cp) {
      cpu=cp;
      offScreenImage=null;
   }
   /**
    * The preferred size is the minimum size, which matches the buffer size, so the layout gives
    * the canvas exactly the area that paint fills.
    */
   public Dimension getPreferredSize() {
      return getMinimumSize();
   }
   public Dimension getMinimumSize() {
      return new Dimension(555,435);
   }
   /**
    * Dropping the buffer here makes the next paint build a fresh image.
    */
   public void invalidate() {
      super.invalidate();
      offScreenImage = null;
   }
   /**
    * Calls paint directly instead of the default update, which clears the background first and
    * would cause a flicker between the clear and the buffered draw.
    */
   public void update(Graphics g) {
      paint(g);
   }
   public void paint(Graphics g) {
      // The buffer is created lazily and then reused across paints until invalidate discards it.
      if(offScreenImage==null) 
         offScreenImage = createImage(555,435); 
      Graphics og = offScreenImage.getGraphics();
      // Copying the screen clip limits drawing in the buffer to the region being repainted.
      og.setClip(g.getClip());
      
      og.setColor(getBackground());
      og.fillRect(0,0,555,435);
      
      // Each color takes its red, green and blue parts from three CPU fields, so the CPU controls
      // highlighting by changing those numbers between repaints.
      Color arColor = new Color(cpu.m2,cpu.n2,cpu.o2);
      Color pcColor = new Color(cpu.m3,cpu.n3,cpu.o3);
      Color drColor = new Color(cpu.m4,cpu.n4,cpu.o4);
      Color trColor = new Color(cpu.m5,cpu.n5,cpu.o5);
      Color irColor = new Color(cpu.m6,cpu.n6,cpu.o6);
      Color rColor  = new Color(cpu.m7,cpu.n7,cpu.o7);
      Color acColor = new Color(cpu.m8,cpu.n8,cpu.o8);
      Color zColor  = new Color(cpu.m9,cpu.n9,cpu.o9);
      Color aluColor= new Color(cpu.m10,cpu.n10,cpu.o10);
      
      Color readColor =new Color(cpu.m11,cpu.n11,cpu.o11);
      Color writeColor=new Color(cpu.m12,cpu.n12,cpu.o12);
      
      Color line1Color = new Color(cpu.m13,cpu.n13,cpu.o13);
      Color line2Color = new Color(cpu.m14,cpu.n14,cpu.o14);
      
      Color ioColor    = new Color(cpu.m15,cpu.n15,cpu.o15);
      
      Color cuColor    = new Color(cpu.m21,cpu.n21,cpu.o21); 
      Color redColor   = new Color(255,0,0);
      
      Font boldFont=new Font("SansSerif",Font.BOLD,12);    
      Font smallFont=new Font("SansSerif",Font.PLAIN,9);    
      Font labelFont=new Font("SansSerif",Font.PLAIN,11);
      Font valueFont=new Font("SansSerif",Font.BOLD,12);
      Font tinyFont=new Font("SansSerif",Font.PLAIN,8);
      
      og.setColor(Color.black);
      
      og.setFont(labelFont);
      
      og.drawString("Current CPU Status:",20,30);
      og.drawString("Current RTL Statement:",20,45);
      og.drawString("Current Memory Location:",20,75);

      og.setFont(valueFont);
      // The text values start at x 149, just right of the labels at x 20.
      String cpuStatus=cpu.isRunning()  ? "Running" : "Stopped";
      og.drawString(cpuStatus,149,30);
      og.drawString(cpu.currentRTL,149,45);
      og.drawString(cpu.realRTL,20,60);
      og.drawString(String.valueOf(cpu.simulationStartNumber),149,75);
      
      // When blank is set, the heading reads ISA Registers and the AR, PC, DR, TR and IR values
      // are drawn in white. R, AC and Z keep their own colors.
      String rLabel = cpu.blank ? "ISA Registers" : "All Registers";
      og.setFont(labelFont);
      og.drawString(rLabel, 330, 15);
      
      // Draw Registers  
      og.setColor(cpu.blank ? Color.white : arColor);
      og.setFont(labelFont);
      og.drawString("AR: ",250,30);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.AR),270,30); 
      
      og.setColor(cpu.blank ? Color.white : pcColor);
      og.setFont(labelFont);
      og.drawString("PC: ",250,45);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.PC),270,45);    
      
      og.setColor(cpu.blank ? Color.white : drColor);
      og.setFont(labelFont);
      og.drawString("DR: ",250,60);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.DR),270,60);
      
      og.setColor(cpu.blank ? Color.white : trColor);
      og.setFont(labelFont);
      og.drawString("TR: ",250,75);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.TR),270,75);
      
      og.setColor(cpu.blank ? Color.white : irColor);
      og.setFont(labelFont);
      og.drawString("IR: ",400,30);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.IR),420,30);
      
      og.setColor(rColor);
      og.setFont(labelFont);
      og.drawString("R: ",400,45);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.R),420,45);
      
      og.setColor(acColor);
      og.setFont(labelFont);
      og.drawString("AC: ",400,60);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.AC),420,60);
      
      og.setColor(zColor);
      og.setFont(labelFont);
      og.drawString("Z: ",400,75);
      og.setFont(valueFont);
      og.drawString(CPU.cv(CPU.theBox.Z),420,75);
      
      // Draw I/O
      if(!CPU.bin)	{
	 // When bin is false, the I/O value is drawn 23 pixels further right, at x 455 instead of 432.
	 og.setColor(ioColor);
	 og.setFont(valueFont);
	 og.drawString(CPU.cv(CPU.theBox.IO),432+23,330);
      } else {
	 og.setColor(ioColor);
	 og.setFont(valueFont);
	 og.drawString(CPU.cv(CPU.theBox.IO),432,330);
      }
      
      // CPU Base ==================================================================
      
      og.setColor(Color.black);
      og.setFont(boldFont);
      og.drawString("CPU",93,372);
      // The outline spans x 48 to 179 and y 155 to 376, so the bus lines below start at its right
      // edge, x 179.
      og.drawRect  (48, 155,121+10, 200+21); // CPU
      
      // cpu component boxes
      og.setColor(Color.gray);
      og.drawRect(71,208,35,32); // ALU
      og.drawRect(71,174,35,32); // CU
      // The register column lists eight names, spaced 14 pixels apart from y 173 to 271.
      og.drawRect(139,160,27,120); // R
      
      og.setFont(smallFont);
      
      // Draw Registers
      
      og.setColor(Color.black);
      
      // R
      og.setColor(arColor);
      og.drawString("AR",144,173);
      
      og.setColor(pcColor);
      og.drawString("PC",144,187);
      
      og.setColor(drColor);
      og.drawString("DR",144,201);
      
      og.setColor(trColor);
      og.drawString("TR",144,215);
      
      og.setColor(irColor);
      og.drawString("IR",144,229);
      
      og.setColor(rColor);
      og.drawString("R",144,243);
      
      og.setColor(acColor);
      og.drawString("AC",144,257);
      
      og.setColor(zColor);
      og.drawString("Z",144,271);
      
      // ALU
      og.setColor(aluColor);
      og.drawString("ALU",77,229);
      // CU
      og.setColor(cuColor);
      og.drawString("CU",80,196);
      // read
      og.setFont(tinyFont);
      og.setColor(readColor);
      og.drawString("read",157,327);
      // write
      og.setColor(writeColor);
      og.drawString("write",157,340);
      
      og.setColor(cuColor);
      og.drawString("clock",54,327);
      
      // The clock wire leaves the CPU's left edge at x 48, runs down to y 396 and ends at x 65,
      // just before the CLK label.
      og.drawLine(48,324,25,324);
      og.drawLine(25,324,25,396);
      og.drawLine(25,396,65,396);
      
      //CLK
      og.setColor(cuColor);
      og.drawString("CLK",69,400);
      
      og.setColor(Color.black);
      og.setFont(smallFont);
      
      // AR -> A
      og.drawLine(179, 173, 192, 173);
      // The address bus passes through a label box from x 192 to 233 and continues to the memory's
      // left edge at x 420. A 3 pixel joint at x 246 branches down to the decoder's left edge at x
      // 264.
      og.drawRect(192, 162, 41, 22);
      og.drawString("A[15..0]",194,176);
      og.drawLine(233, 173, 420, 173);
      og.fillRect(245,172,3,3);
      og.drawLine(246,175, 246, 310);
      og.drawLine(246, 310, 264, 310);
      // DR -> D
      og.drawLine(179, 198, 192, 198);
      og.drawRect(192,188,41,22);
      og.drawString("D[7..0]",196,201);
      og.drawLine(233,198,420,198);
      // The data bus branches at x 359 and runs down to y 303 into the I/O box, which starts at x
      // 420.
      og.fillRect(358,197,3,3);
      og.drawLine(359, 198, 359, 303);
      og.drawLine(359,303,420,303);
      
      // MEMORY
      og.setFont(boldFont);
      og.drawString("M",455,252);
      og.drawRect(420,164,78,97);  // MEMORY
      
      // IO
      og.setFont(boldFont);
      og.drawString("I/O",455,369);
      og.drawRect(420,294,78,82);  // IO
      
      og.drawRect(264,294,50,59);  // DECODER
      og.setFont(smallFont);    
      og.drawString("Decoder",271,349);
      
      // read line
      og.setColor(line1Color);
      // Both lines run from the CPU edge to the decoder. Their colors come from the same fields
      // that the enable tests below compare with 255.
      og.drawLine(179, 324, 264, 324);
      // write line
      og.setColor(line2Color);
      og.drawLine(179, 338, 264, 338);
      
      // Memory enable, highlighted on an access to any address but 65535
      og.setColor(new Color(0,0,0));
      if ((cpu.m13==255 || cpu.m14==255) && CPU.theBox.ARint!=65535)
         og.setColor(new Color(255,0,0));
      og.drawLine(314,312, 332, 312);
      og.drawLine(332, 312, 332, 223);
      og.drawLine(332, 223, 419, 223);
      og.drawString("EN",300,316);
      
      // I/O enable, highlighted on an access to address 65535
      og.setColor(new Color(0,0,0));
      if ((cpu.m13==255 || cpu.m14==255) && CPU.theBox.ARint==65535)
         og.setColor(new Color(255,0,0));
      og.drawLine(314,324,420, 324);
      og.drawString("EN",300,327);
      
      // Draw the markers
      og.setColor(redColor);
      // Marker coordinates are shifted by 70 left and 40 up. A 6 by 6 square is drawn only when
      // both shifted values are positive. For example, dot1 100 and dot2 50 place it at 30, 10,
      // while dot1 70 gives 0 and draws nothing.
      if (    (cpu.dot1-70>0)
              && (cpu.dot2-40>0))
         og.fillRect(cpu.dot1-70,cpu.dot2-40,6,6);
      
      og.setColor(redColor);
      if ( ( cpu.dot3-70>0 )
              && (cpu.dot4-40>0))
         og.fillRect(cpu.dot3-70,cpu.dot4-40,6,6);
      
      og.setColor(redColor);
      if ( ( cpu.dot5-70>0 )
              && (cpu.dot6-40>0))
         og.fillRect(cpu.dot5-70,cpu.dot6-40,6,6);
      
      
      
      
      
      // The finished image is copied in one call, and only after that is the buffer's graphics
      // context released.
      g.drawImage(offScreenImage, 0, 0, this);
      og.dispose();
      
   }
   
   /**
    * The wire is red only when m21 is exactly 255. Any other value draws it black.
    */
   public void paintCLK(Graphics g) {
      // CLK
      if(cpu.m21==255)
	 g.setColor(Color.red);
      else 
	 g.setColor(Color.black);
      
      g.drawString("CLK",377,564);
      
      // A vertical trunk at x 355 runs from y 140 to 560. Seven horizontal taps spaced 60 pixels
      // apart join it, each marked with a 4 pixel dot except the top one at y 140.
      g.drawLine(355,140,355,560);
      
      g.drawLine(330,560,375,560);
      
      g.drawLine(320,500,355,500);
      
      g.drawLine(320,440,355,440);
      
      g.drawLine(320,380,355,380);
      
      g.drawLine(320,320,355,320);
      
      g.drawLine(320,260,355,260);
      
      g.drawLine(320,200,355,200);
      
      g.drawLine(320,140,355,140);
      
      g.fillOval(353,558,4,4);
      g.fillOval(353,498,4,4);
      g.fillOval(353,438,4,4);
      g.fillOval(353,378,4,4);
      g.fillOval(353,318,4,4);
      g.fillOval(353,258,4,4);
      g.fillOval(353,198,4,4);
      
      // A short vertical tick at the outer end of each tap alternates between the low level at the
      // bottom and the high level at the top.
      g.drawLine(330,550,330,560);  // low
      g.drawLine(320,490,320,500);
      g.drawLine(320,430,320,440);
      g.drawLine(320,370,320,380);
      g.drawLine(320,310,320,320);
      g.drawLine(320,250,320,260);
      g.drawLine(320,190,320,200);
      g.drawLine(320,130,320,140);  // high
      
      
   }
   /**
    * Shared with the simulation, which sets the fields read on each paint.
    */
   private final CPU cpu; 
   /**
    * Holds the off-screen image. It is null until the first paint and again after invalidate.
    */
   private Image offScreenImage;
}
