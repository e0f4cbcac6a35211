/*
 * Builds a machine identifier from hardware serial numbers and turns it into a code mixed with a
 * caller's key. getSerial reads the identifier through getId, which asks the OSHI library for the
 * computer-system serial, the processor ID and the first non-empty disk serial. getIdWin collects
 * similar values through WMI queries. Both join their values the same way: the system serial, then
 * the processor ID, with the disk serial added only when the system serial is empty.
 */
package talledex.system.utl;

import java.util.logging.Level;
import java.util.logging.Logger;

import talledex.system.wmi.jWMI;

import oshi.SystemInfo;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;

public class SerialID
   {
   /**
    * Each WMI result is split into lines, and the first line is used for the enclosure and
    * processor values. An enclosure serial of "None" counts as absent. The disk serial is taken
    * from the line right after the line equal to the PHYSICALDRIVE0 tag. Any exception is logged
    * and gives an empty string.
    */
   private static String getIdWin()
       {
        try 
        {
         String nl = System.getProperty("line.separator");   
         String[] biosSerial = jWMI.getWMIValue("Select * from Win32_SystemEnclosure","SerialNumber").split(nl);
         String[] cpuSerial = jWMI.getWMIValue("Select * FROM Win32_Processor", "ProcessorId").split(nl);
         String[] hdSerial = jWMI.getWMIValue("SELECT SerialNumber FROM Win32_PhysicalMedia","Tag,SerialNumber").split(nl);
         String bios="";
         String cpu="";
         String hdd="";
         if(biosSerial != null && biosSerial.length > 0)
            {
            if(!biosSerial[0].equals("None"))
               { bios = biosSerial[0].trim(); }
            }
         if(cpuSerial != null && cpuSerial.length > 0)
            {
            cpu = cpuSerial[0].trim();
            }
         if(hdSerial != null && hdSerial.length > 0)
            {
            boolean find = false;   
            for(int i = 0; i < hdSerial.length; i++)
               {
               if(find)
                  { 
                  hdd = hdSerial[i].trim();
                  break;
                  }
                  else
                  {
                  if(hdSerial[i].equals("\\\\.\\PHYSICALDRIVE0"))
                     { find = true; }
                  }
               }
            }

        String serial = "";            
        if(bios.length() > 0)
            { serial = bios; }            

        if(cpu.length() > 0)
            { serial = serial + cpu; }            

        if(hdd.length() > 0 && bios.length() == 0)
            { serial = serial + hdd; }
      return serial;
     } 
  catch(Exception ex) 
    {
    Logger.getLogger(SerialID.class.getName()).log(Level.SEVERE,null,ex);   
    return ""; 
    }
      }
   
   private static String getId()
    {
    String serial = "";
    String bios="";
    String cpu="";
    String hdd="";
    SystemInfo si = new SystemInfo();
    HardwareAbstractionLayer hal = si.getHardware();
   
    bios = hal.getComputerSystem().getSerialNumber().trim(); 
    cpu = hal.getProcessor().getProcessorIdentifier().getProcessorID().trim();
    
    // Disks are tried in order and the first non-empty serial is kept. If every disk serial is
    // empty, hdd ends up empty.
    for(HWDiskStore disk: hal.getDiskStores())
        {
        hdd = disk.getSerial().trim();
        if(!hdd.isEmpty())
            {
           break;
            }
        }
if(bios.length() > 0)
            { serial = bios; }            

        if(cpu.length() > 0)
            { serial = serial + cpu; }            

        if(hdd.length() > 0 && bios.length() == 0)
            { serial = serial + hdd; }
       
    return serial;
    }

    /**
     * With a non-empty identifier, the key's characters are wrapped around it in turn: even
     * positions are prepended and odd ones appended. Example: key "abcd" on "X" gives "aX", "aXb",
     * "caXb" and then "caXbd". The result and tipo go to GenCod.getCodigo. An empty identifier is
     * returned as "" without that step.
     */
    public static String getSerial(String key,byte tipo)
       {
       String serial = SerialID.getId();
       if(serial.length() > 0)
          {
          for(int i = 0; i < key.length(); i++)
             {
             if(i % 2 == 0)
                serial = key.substring(i,i+1)+serial;
             else
                serial = serial+key.substring(i,i+1);
             }
          serial = GenCod.getCodigo(serial,tipo);
          }
       return serial;
       }
}
