/*
 * Static helpers used across the system: number parsing that returns false or zero instead of
 * throwing, BigDecimal rounding, date differences, Spanish words for amounts, a Swing option
 * dialog with arrow-key focus, image scaling and JPEG output, OS detection, and checksum checks on
 * identifier strings. The methods share no state. The calls between them are the one-argument
 * overloads that delegate to their two-argument forms, getLetterOfNumber building on the recursive
 * getLetter, and saveScaleJPGImage writing through writeJpeg.
 */
package talledex.system.utl;

import java.awt.AWTKeyStroke;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import talledex.system.enu.TipoOS;

public class NsrTools
   {      
   
   /**
    * Accepts whatever Float.parseFloat accepts, including surrounding whitespace and exponents
    * such as "1e3". A null argument throws NullPointerException rather than returning false,
    * because parseFloat does not report null as NumberFormatException.
    */
   public static boolean isFloat(String valor)
      {
      try
         {
            Float.parseFloat(valor);
            return true;
         } 
      catch(NumberFormatException ex)
         {
            return false;
         }         
      }

   public static boolean isDouble(String valor)
      {
      try
         {
            Double.parseDouble(valor);
            return true;
         } 
    catch(NumberFormatException ex)
         {
            return false;
         }
      }

    /**
     * The range is that of int, so "2147483648" returns false. A null argument also returns false,
     * because parseInt reports null as NumberFormatException.
     */
    public static boolean isInteger(String valor)
      {
      try
         {
            Integer.parseInt(valor);
            return true;
         } 
      catch(NumberFormatException ex)
         {
            return false;
         }
      }

    /**
     * Zero comes back both for text that does not parse and for a real "0", so callers cannot tell
     * the two apart.
     */
    public static int convertInteger(String valor)
      {
      try
         {
            return Integer.parseInt(valor);
         } 
    catch(NumberFormatException ex)
         {
            return 0;
         }
      }

    public static double convertDouble(String valor)
      {
      try
         {
            return Double.parseDouble(valor);
         } 
      catch(NumberFormatException ex)
         {
            return 0;
         }
      }

    /**
     * The text is parsed as a float and then widened to double, so "0.1" comes back as
     * 0.10000000149011612 rather than 0.1.
     */
    public static double convertFloat(String valor)
      {
      try
         {
            return Float.parseFloat(valor);
         } 
    catch(NumberFormatException ex)
         {
            return 0;
         }
      }


    /**
     * Rounds the exact written decimal to decimales places with banker's rounding before
     * converting to double: "2.345" with 2 places gives 2.34, and "2.355" gives 2.36. A negative
     * decimales rounds to tens, hundreds and so on, so "2345" with -2 gives 2300.
     */
    public static double getDoubleValue(String valor,int decimales)
      {
      try
         {
         BigDecimal bigvalor = new BigDecimal(valor).setScale(decimales,RoundingMode.HALF_EVEN);        
         return bigvalor.doubleValue();
         } 
    catch(NumberFormatException ex)
         {
            return 0;
         }
      }

/**
 * Uses the same rounding as getDoubleValue, but the result is narrowed to float.
 */
public static float getFloatValue(String valor,int decimales)
      {
      try
         {
         BigDecimal bigvalor = new BigDecimal(valor).setScale(decimales,RoundingMode.HALF_EVEN);        
         return bigvalor.floatValue();
         } 
    catch(NumberFormatException ex)
         {
            return 0;
         }
      }

/**
 * Also works for negatives: -4 % 2 is 0, and -3 % 2 is -1, which is not 0.
 */
public static boolean isPar(int numero)
   {
   return numero%2 == 0;
   }

/**
 * Counts whole years by subtracting the years, then taking one off if the birth month and day have
 * not yet come this year. Example: with a year gap of 24, a birth day of 15 and today the 10th of
 * the same month, meses is 0 and dias is -5, so 23 is returned.
 */
public static int getAge(Date date_nac)
    {  
    Calendar today = Calendar.getInstance();
    Calendar birthday = Calendar.getInstance();
    birthday.setTime(date_nac);

    int anios = (today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR));
    int meses = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
    int dias = today.get(Calendar.DATE) - birthday.get(Calendar.DATE);
    if (meses < 0 || (meses == 0 && dias < 0)) 
        {
        anios--;
        }
   
    return anios;
   }

/**
 * Each map entry becomes a variable in a JavaScript engine, then the formula is evaluated and the
 * result is rounded to 8 decimals. Because the formula is upper-cased, variable keys must be
 * upper-case to match. EXP(a,b) is turned into Math.pow(a,b), that is, a raised to b. A
 * ScriptException is logged and gives 0.
 */
public static double evaluateFormulates(String formulates,Map<String,Object> vars)
   {
   try
      {
      ScriptEngineManager manager = new ScriptEngineManager();
      ScriptEngine engine = manager.getEngineByName("JavaScript");
      for(Iterator<Map.Entry<String,Object>> it = vars.entrySet().iterator(); it.hasNext();)
        {
        Map.Entry<String,Object> variable = it.next();
        engine.put(variable.getKey(),variable.getValue());        
        }
      // Upper-casing comes first so that exp and Exp are replaced as well. The Math.pow inserted
      // afterwards keeps the mixed case the engine needs.
      formulates = formulates.toUpperCase();
      formulates = formulates.replaceAll("EXP","Math.pow");
      Object resVal = engine.eval(formulates);
      // Rounding to 8 places with HALF_EVEN turns small binary errors into clean values, for
      // example 0.30000000000000004 into 0.3.
      BigDecimal bigresult = new BigDecimal(resVal.toString()).setScale(8,RoundingMode.HALF_EVEN);
      return bigresult.doubleValue();
      }
   catch(ScriptException ex)
      {
      Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE,null,ex);
      return 0;
      }
   }

/**
 * Returns -1, 0 or 1 by calendar day only. Both calendars have every time field cleared to
 * midnight first, so two instants on the same day compare as 0.
 */
public static int compareDates(java.util.Date fecha1,java.util.Date fecha2)
   {
   int valor = 0;
   Calendar calendario1 = new GregorianCalendar();
   Calendar calendario2 = new GregorianCalendar();
   calendario1.setTime(fecha1);
   calendario2.setTime(fecha2);

   // HOUR, HOUR_OF_DAY and AM_PM are all set to zero, so midnight results whichever of these
   // fields the calendar resolves the time from.
   calendario1.set(Calendar.MILLISECOND,0);
   calendario1.set(Calendar.SECOND,0);
   calendario1.set(Calendar.MINUTE,0);
   calendario1.set(Calendar.HOUR,0);
   calendario1.set(Calendar.HOUR_OF_DAY,0);
   calendario1.set(Calendar.AM_PM,0);

   calendario2.set(Calendar.MILLISECOND,0);
   calendario2.set(Calendar.SECOND,0);
   calendario2.set(Calendar.MINUTE,0);
   calendario2.set(Calendar.HOUR,0);
   calendario2.set(Calendar.HOUR_OF_DAY,0);
   calendario2.set(Calendar.AM_PM,0);

   if(calendario1.before(calendario2))
     { valor = -1; }
   else
   if(calendario1.after(calendario2))
     { valor = 1; }
   return valor;
   }

/**
 * Days from fecha1 up to the current time. The result is positive when fecha1 is in the past.
 */
public static int getDaysDiff(Date fecha1)
   {
   return getDaysDiff(fecha1,Calendar.getInstance().getTime());
   }

   /**
    * Returns fecha2 minus fecha1 in days, or 0 if either date is null. The millisecond gap is
    * divided by 86,400,000 and truncated toward zero, so a gap of 1.9 days counts as 1 and -1.9
    * counts as -1. The long result is cast to int.
    */
   public static int getDaysDiff(Date fecha1,Date fecha2)
   {
   long difd = 0;
   if(fecha1 != null && fecha2 != null)
      {
      Calendar cfecha1 = new GregorianCalendar();
      Calendar cfecha2 = new GregorianCalendar();
      cfecha1.setTime(fecha1);
      cfecha2.setTime(fecha2);
      cfecha1.set(Calendar.MILLISECOND,0);
      cfecha1.set(Calendar.SECOND,0);
      cfecha1.set(Calendar.MINUTE,0);
      cfecha1.set(Calendar.HOUR_OF_DAY,0);

      cfecha2.set(Calendar.MILLISECOND,0);
      cfecha2.set(Calendar.SECOND,0);
      cfecha2.set(Calendar.MINUTE,0);
      cfecha2.set(Calendar.HOUR_OF_DAY,0);
      long difms = cfecha2.getTimeInMillis() - cfecha1.getTimeInMillis();
      difd = (difms/(1000l * 60 * 60 * 24));
      }
   return (int)difd;
   }

   /**
    * Minutes from fecha1 up to the current time. The result is positive when fecha1 is in the
    * past.
    */
   public static int getMinsDiff(Date fecha1)
   {
   return getMinsDiff(fecha1,Calendar.getInstance().getTime());
   }

   /**
    * No calendar fields are cleared here. The raw millisecond gap is divided by 60,000 and
    * truncated, so 119 seconds give 1. Either date being null gives 0.
    */
   public static int getMinsDiff(Date fecha1,Date fecha2)
   {
   long difm = 0;
   if(fecha1 != null && fecha2 != null)
      {
      Calendar cfecha1 = new GregorianCalendar();
      Calendar cfecha2 = new GregorianCalendar();
      cfecha1.setTime(fecha1);
      cfecha2.setTime(fecha2);
      long difms = cfecha2.getTimeInMillis() - cfecha1.getTimeInMillis();
      difm = (difms/(1000l * 60));
      }
   return (int)difm;
   }

/**
 * Builds a JOptionPane and shows it as a modal dialog. The method blocks until the dialog closes
 * and returns the pane's value: the chosen element of options when options are supplied, or null
 * when the window is closed without a choice.
 */
public static Object optionDialog(java.awt.Component owner,String msg,
                                   String title,int opt_tipo,int tipo_msg,
                                   Object[] options,Object valor)
   {
    JOptionPane optionPane = new JOptionPane(msg,tipo_msg,opt_tipo,null,options,valor);
    JDialog dialog = optionPane.createDialog(owner,title);
    // Flechas derecha/izquierda mueven el foco entre las opciones
    Set<AWTKeyStroke> forwardKeys = new HashSet<>(dialog.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS)); 
            // The existing traversal keys, such as Tab, are copied into a new set, so they keep
            // working alongside the added arrow key.
            forwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0)); 
    dialog.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                              forwardKeys);     

    Set<AWTKeyStroke> backwardKeys = new HashSet<>(dialog.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS)); 
            backwardKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0)); 
    dialog.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                              backwardKeys);     
    // setVisible blocks here because createDialog makes a modal dialog. dispose then frees the
    // window before the value is read.
    dialog.setVisible(true);   
    dialog.dispose();   
    return optionPane.getValue();
   }

public static String getLetterOfNumber(double valor) 
   {
   return getLetterOfNumber(valor,null);
   }

/**
 * Writes an amount in Spanish words: the integer part from getLetter, then the currency, then
 * either " exactos" or " con <words> centavos". Example: 21.5 with "pesos" gives entero 21 and
 * fraccion 50, so the result is "veintiuno pesos con cincuenta centavos". A null currency leaves
 * an empty slot between the spaces.
 */
public static String getLetterOfNumber(double valor,String moneda) 
   {
   int entero = (int)valor;
   double decimales = (valor - entero);
   // The hundredths are rounded rather than truncated, so 1.15, stored as 1.1499999..., still
   // yields 15.
   int fraccion = (int)Math.round(decimales * 100);
   String szdecimales = " exactos";
   if(fraccion > 0)
   {
    szdecimales = " con "+getLetter(fraccion)+" centavos";
   }         
    return getLetter(entero)+" "+(moneda!=null?moneda:"")+szdecimales;
   }

/**
 * Splits valor into a millions group, a thousands group, and hundreds, tens and units digits. The
 * millions and thousands groups are spelled by recursion. Each piece is added with a leading
 * space, and the result is trimmed. Examples: 1500 gives "un mil quinientos", 115 gives "ciento
 * quince", 100 gives "cien" and 0 gives "cero".
 */
private static String getLetter(Integer valor) 
   {
   String[] unidades = {"cero", "uno", "dos", "tres", "cuatro", "cinco", "seis", "siete", "ocho", "nueve"};
   String[] decenas = {"X", "y", "veinte", "treinta", "cuarenta", "cincuenta", "sesenta", "setenta", "ochenta", "noventa"};
   String[] dieces = {"diez", "once", "doce", "trece", "catorce", "quince", "dieciseis", "diecisiete", "dieciocho", "diecinueve"};
   String[] centenas = {"x", "cien", "doscientos", "trescientos", "cuatrocientos", "quinientos", "seiscientos", "setecientos", "ochocientos", "novecientos"};
    
    int millon = valor/1000000;
    int mil =  valor/1000%1000;
    int centena = (valor/100)%10;
    int decena = (valor/10)%10;
    int unidad = (valor%10);
    String letras = "";

    if(millon == 1)  
      {
      letras = "un millón";
      }
    else
    if(millon > 1)
      {
      letras = letras + getLetter(millon)+" millones";
      }
    
    if(mil == 1)  
      {
      letras = letras + " un mil";
      }
    else
    if(mil > 0)    
    {
        letras = letras + " " + getLetter(mil)+" mil";
    }
    
        // A hundreds digit of 1 reads "cien" only when the last two digits are 00. Otherwise it
        // reads "ciento", as in 101 "ciento uno".
        if(centena == 1)
        { letras = letras + (valor % 100 == 0?" cien" : " ciento"); }
        else
        if(centena > 0)
        { letras = letras + " " + centenas[centena];    }

        // For 10 to 19 the word is chosen by the units digit. unidad is then cleared so that digit
        // is not spoken again. The same happens for 21 to 29, which form one word, as in 25
        // "veinticinco".
        if(decena == 1)
        {
            letras = letras + " " + dieces[valor % 10];
            unidad = 0;
        }
        else
        if(decena == 2 && unidad > 0)
        {
            letras = letras + " veinti" + unidades[unidad];
            unidad = 0;
        }
        else
        if(decena > 1)
        {
            letras = letras + " " + decenas[decena];    
            if(unidad > 0) {letras = letras + " y"; }
       }
            
        if(unidad > 0)
        { letras = letras + " " + unidades[unidad]; }
        else
        if(valor == 0)
        { letras = letras + unidades[0]; }

        return letras.trim();
   }

/**
 * Rounds up to the next multiple of dmultiplo, using BigDecimal built from the values' string
 * forms so decimal steps are exact. Example: 7.23 with multiple 0.05 leaves remainder 0.03, adds
 * 0.02 and gives 7.25. A value already on a multiple comes back unchanged. A negative value has a
 * negative remainder and is returned as is. A zero multiple makes remainder throw
 * ArithmeticException.
 */
public static double roundMultiple(Double dvalor,Double dmultiplo)
   {
   BigDecimal valor = new BigDecimal(dvalor.toString());
   BigDecimal multiplo = new BigDecimal(dmultiplo.toString());
   BigDecimal dif = valor.remainder(multiplo);
   if(dif.doubleValue() > 0)
      {  
      dif = multiplo.subtract(dif);
      valor = valor.add(dif);
      }
   return valor.doubleValue();
   }

/**
 * Scales by the smaller of the two ratios, so the image fits inside the requested box and keeps
 * its aspect ratio. For example, 800x600 into 400x400 uses 0.5 and gives 400x300. Ratios above 1
 * enlarge the image. Filtering with a null destination creates a new image.
 */
public static BufferedImage getScaleImage(BufferedImage image,int nueva_anchura,int nueva_altura)
   {
   double ratio1 = (double)nueva_anchura / image.getWidth();
   double ratio2 = (double)nueva_altura / image.getHeight();
   double ratio = ratio1 > ratio2?ratio2:ratio1;
   BufferedImageOp paso = new AffineTransformOp(AffineTransform.getScaleInstance(ratio,ratio),new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC));
   return paso.filter(image,null);
   }   

/**
 * Uses the same fit-inside bicubic scaling as getScaleImage, then encodes the result as JPEG bytes
 * in memory with ImageIO's default settings. An IOException is logged and gives null.
 */
public static byte[] getScaleJPGImage(BufferedImage image,int nueva_anchura,int nueva_altura)
   {
   try
      {
       double ratio1 = (double)nueva_anchura / image.getWidth();
       double ratio2 = (double)nueva_altura / image.getHeight();
       double ratio = ratio1 > ratio2?ratio2:ratio1;
       BufferedImageOp paso = new AffineTransformOp(AffineTransform.getScaleInstance(ratio,ratio),new RenderingHints(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC));
       BufferedImage newimage = paso.filter(image,null);
       // The bicubic filter gives an image with alpha, which ImageIO's JPEG writer refuses; it is
       // drawn onto an RGB buffer first, as saveScaleJPGImage does.
       BufferedImage rgbimage = new BufferedImage(newimage.getWidth(),newimage.getHeight(),BufferedImage.TYPE_INT_RGB);
       rgbimage.createGraphics().drawImage(newimage,0,0,null);
       ByteArrayOutputStream encoderOutputStream = new ByteArrayOutputStream();
       ImageIO.write(rgbimage,"jpg",encoderOutputStream); 
       return encoderOutputStream.toByteArray();
      }
   catch(IOException ex)
      {
      Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE,null,ex);
      return null;
      }
   }

/**
 * Stretches to exactly the given size, unless one side is below 1. In that case the missing side
 * is derived from the other and the source aspect ratio, adding 0.4 before truncating. Example: a
 * 1000x750 source with width 0 and height 300 gives 300 * 1.333 + 0.4, which is 400.4, so width
 * 400.
 */
public static boolean saveScaleJPGImage(BufferedImage sourceImage,File destFile,int scaledWidth,int scaledHeight)
   {
    try    
        {
        double aspectRatio = (double)sourceImage.getWidth() / sourceImage.getHeight();
        
        if(scaledWidth < 1) 
            {
            scaledWidth = (int)((scaledHeight * aspectRatio) + 0.4);
            }
        else 
            if(scaledHeight < 1) 
            {
            scaledHeight = (int)((scaledWidth / aspectRatio) + 0.4);
            }        

        Image scaledImage = sourceImage.getScaledInstance(scaledWidth,scaledHeight,BufferedImage.SCALE_AREA_AVERAGING);
        // getScaledInstance returns a plain Image, but writeJpeg needs a BufferedImage. So the
        // scaled image is drawn onto an RGB buffer, which has no alpha channel.
        BufferedImage bufferedScaledImage = new BufferedImage(scaledImage.getWidth(null),scaledImage.getHeight(null),BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedScaledImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.drawImage(scaledImage,0,0,scaledWidth,scaledHeight,null);
        destFile.createNewFile();
        // A quality of 1 asks the JPEG writer for its highest-quality, least-compressed setting.
        writeJpeg(bufferedScaledImage,destFile,1);
        return true;
        }
    catch(IOException ex)
        {
        Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE,null,ex);
        return false;
        }
   }

   /**
    * Writes with the first registered JPEG writer and an explicit compression quality from 0 to 1.
    * IOExceptions during the write are logged here and passed on to the caller. The finally block
    * disposes the writer and closes the file stream whenever they were created.
    */
   public static void writeJpeg(BufferedImage image,File destFile,float quality) throws IOException 
   {

        ImageWriter writer = null;
        FileImageOutputStream output = null;
        try 
        {
            writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            output = new FileImageOutputStream(destFile);
            writer.setOutput(output);
            IIOImage iioImage = new IIOImage(image,null,null);
            writer.write(null,iioImage,param);
        } 
        catch(IOException ex)
         {
            Logger.getLogger(NsrTools.class.getName()).log(Level.SEVERE,null,ex);   
            throw ex;
         } 
         finally 
        {
            if (writer != null) 
            {
                writer.dispose();                
            }
            if (output != null) 
            {
                output.close();
            }
        }
    }

/**
 * Matches substrings of the lower-cased os.name property in the order win, lin, mac, and returns
 * NONE when none match. A fixed locale keeps the lower-casing independent of the default locale.
 */
public static TipoOS getOS()
   {
   String osname = System.getProperty("os.name").toLowerCase(Locale.ITALY);
   if(osname.contains("win"))
      { return TipoOS.WINDOWS; }
   if(osname.contains("lin"))
      { return TipoOS.LINUX; }
   if(osname.contains("mac"))
      { return TipoOS.MAC; }
   return TipoOS.NONE;   
   }
      
/**
 * Mod-11 check. After hyphens are removed, the last character is the check digit, with 'K' meaning
 * 10. Each earlier digit is weighted by its position from the right, starting at 2, and the input
 * is valid when the check equals (11 - sum % 11) % 11. Example: "12-4" has sum 2*2 + 1*3 = 7, and
 * (11 - 7) % 11 = 4, so it is valid. "CF" in any case is accepted without a checksum.
 */
public static boolean isValidNit(String nit)
   {
   if(nit == null || nit.isEmpty())
       return false;
   if(nit.equalsIgnoreCase("CF"))
       { return true; }
   char[] digitos = nit.trim().toUpperCase().replace("-", "").toCharArray();
   int resultado = 0;
   int digito = 10;
   int len = digitos.length;
   // The check starts at 10 and stays 10 when the last character is 'K'. An input that is empty
   // after trimming keeps 10, while the expected value is 0, so it is rejected.
   if(len > 0 && digitos[len-1] != 'K')
       {
       digito = (digitos[digitos.length-1] - '0');
       }
   for(int i=len-2; i >= 0; i--)
       resultado += (digitos[i] - '0') * ((len-1-i)+1);
   return digito == ((11 - (resultado % 11)) 

                   % 11);
   }

/**
 * Accepts 13 digits, optionally split 4-5-4 by whitespace. With spaces removed, digits 0-7 are the
 * number, digit 8 is the check, digits 9-10 are the department and digits 11-12 are the
 * municipality. Both codes must be nonzero and within the table below, and the check must equal
 * the weighted digit sum mod 11.
 */
public static boolean isValidCUI(String cui)
   {
    if(cui == null || cui.isEmpty())
        return false;
    Pattern pattern = Pattern.compile("^[0-9]{4}\\s?[0-9]{5}\\s?[0-9]{4}$");
    Matcher matcher = pattern.matcher(cui);
    if (!matcher.find()){ return false; }
    cui = cui.replaceAll("\\s","");
    int depto = Integer.parseInt(cui.substring(9, 11)),
    muni = Integer.parseInt(cui.substring(11, 13)),
    verificador = Integer.parseInt(cui.substring(8, 9));

    // Entry n-1 is the highest municipality code allowed for department n. The table length, 22,
    // is the highest department accepted.
    Integer[] munisPorDepto = {17, 8, 16, 16, 13, 14, 19, 8, 24, 21, 9, 30, 32, 21, 8, 17, 14, 5, 11, 11, 7, 17};

    if(depto == 0 || muni == 0)
        { return false; }

    if(depto > munisPorDepto.length)
        {
        return false;
        }
    if(muni > munisPorDepto[depto-1])
        {
        return false;    
        }
    
    int total = 0;

    // The eight digits are weighted 2 through 9 from the left. Example: "12345678" sums to 240,
    // and 240 % 11 = 9, so the check digit must be 9.
    String szNumero = cui.substring(0, 8);
    for(int i = 0; i < szNumero.length(); i++)
        {
        total += Integer.parseInt(szNumero.substring(i,i+1)) * (i+2);
        }

    return (total % 11) == verificador;
   }
}
