/*
 * Keeps a board ID and a list of numbered text descriptions for each of 15 slots, and saves or
 * loads them as text. The file has a "slot N" line (1-based), a "brdid X" line, and then "index
 * name" lines. readFromFile clears everything first. Afterwards, whether or not loading failed, it
 * queues InitCross and InitRack on the Swing event thread.
 */
package common;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Descriptions
{
  public int[] boardId; // ids for 15 slots
  /**
   * Each list holds Pair entries in the order they were added.
   */
  public ArrayList[] list; // descriptions for peripheral


  public Descriptions()
  {list = new ArrayList[15];
   boardId = new int[15];
   for(int i=0;i<15;i++)
   {boardId[i]=0;
    list[i]=new ArrayList();
   }
  }

  public void writeToFile(String filePathDescr)
  {int index;
   String value;

   // Called before writing, so the rack can update the stored descriptions first.
   Mux.rack.fillDesctiptions();

   try
   {
    FileWriter file=new FileWriter(filePathDescr);
    PrintWriter out=new PrintWriter(new BufferedWriter(file));

    for(int i=0;i<15;i++)
    {
      out.println("slot "+(i+1));
      out.println("brdid "+boardId[i]);

      for(int j=0;j<list[i].size();j++)
      {index=Mux.descriptions.getIndex(i,j);
       value=Mux.descriptions.getName(i,j);

       out.println(index+" "+value);
      }
    }
out.flush();
    out.close();
   }
   catch(IOException IOE)
   {System.out.println(IOE);
    JOptionPane.showMessageDialog(new JFrame(), IOE.toString());
   }
  }


  public void readFromFile(String filePathDescr)
  {String s;
   String[] parts;
   int slot, l;

   clearAll();
   BufferedReader input = null;
   try
   {
    FileReader file=new FileReader(filePathDescr);
    input =  new BufferedReader(file);
    slot = 0;
    while ((s = input.readLine()) != null)
    {
      l = s.length();
      if (l > 0)
      {
        // Splits at the first whitespace only. For example, "3 Main link A" gives "3" and "Main
        // link A", so names can contain spaces.
        parts = s.split("\\s", 2);
        parts[0] = parts[0].trim();
        parts[1] = parts[1].trim();

        if ((parts[0].length() > 0)  && (parts[1].length() > 0))
         if (parts[0].equalsIgnoreCase("slot"))
           slot = Integer.parseInt(parts[1]);
         else
           if (parts[0].equalsIgnoreCase("brdid") && (slot > 0))
           {
             // Converts the 1-based slot number from the file to an array index. Lines that come
             // before any "slot" line are ignored.
             boardId[slot - 1] = Integer.parseInt(parts[1]);
           }
           else
             if (slot > 0)
             { int index = Integer.parseInt(parts[0]);
               add(slot - 1, index, parts[1]);
             }
      }
    }
   }
   catch(FileNotFoundException ex) { System.out.println(ex); }
   catch(IOException ioEx) { System.out.println(ioEx);}
   catch(NumberFormatException e) {System.out.println(e);
     // A bad number stops reading, but the entries already read are kept.
     JOptionPane.showMessageDialog(new JFrame(), "Invalid descriptions in "+filePathDescr+": "+e.getMessage());}
   finally
   {try { if (input != null) input.close(); } catch(IOException ioEx) { System.out.println(ioEx); }
    // Runs even after a read error, so the displays always refresh.
    SwingUtilities.invokeLater(new InitCross());
    SwingUtilities.invokeLater(new InitRack());
   }
  }


  public void clearAll()
  { for(int i=0;i<15;i++)
    {list[i].clear();
     boardId[i]=0;
    }
  }


  public void add(int slot, int index, String name)
  {
    // Duplicate indexes are not merged, and each one is appended.
    list[slot].add(new Pair(index,name));
  }

  public int getIndex(int slot, int elem) {return ((Pair)list[slot].get(elem)).index;}
  public String getName(int slot, int elem) {return ((Pair)list[slot].get(elem)).name;}


  class Pair
  { int index; String name;
    Pair(int _index, String _name) {index=_index; name=_name;}
  }

}
