package com.sybase.jaguar.deploy.dependency.javaclass;

import com.sybase.jaguar.deploy.dependency.JClassFileReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * JClassFileAnalyser reads in a java class file, parses the
 * constant pool and produces a list of dependent java class files.
 *
 */

public class JClassFileAnalyser implements ClassConstants {

   /**
    * ClassStream is null when the object is built from a name; readClass then opens it through
    * this reader.
    */
   JClassFileReader ClassFileReader;
   DataInputStream ClassStream;
   String ClassName;

   /* structure of classfiles stored here for analysis */
   int magic;
   int  minor_version;
   int major_version;
   int constant_pool_count;
   Constant [] constant_pool;
   int access_flags;
   int this_class;
   int super_class;
   /* end */

   public JClassFileAnalyser(String Classname, JClassFileReader fr) {
      ClassFileReader = fr;
      ClassName = Classname;
   }

   public JClassFileAnalyser(InputStream in, JClassFileReader fr) {
      ClassFileReader = fr;
      ClassStream = new DataInputStream(new BufferedInputStream(in));
   }

   /**
    * Parses only up to super_class; interfaces, fields and methods are never read. The stream is
    * left open.
    */
   public void readClass() throws IOException, ClassNotFoundException, ClassFormatError {
      // no stream given, look the class up through the reader
      if (ClassStream == null) {

         ClassStream = new DataInputStream(new BufferedInputStream(ClassFileReader.getInputStream(ClassName)));
      }
      int magic = ClassStream.readInt();
      if (magic != 0xCAFEBABE) {
        throw new ClassFormatError("Not a java class file - magic not found ");
      }
      minor_version = ClassStream.readUnsignedShort();
      major_version = ClassStream.readUnsignedShort();
      // Takes every version up to the one the running JDK writes (61 for Java 17).
      if (major_version > Runtime.version().feature() + 44) {
        throw new ClassFormatError("version number not valid");
      }
      constant_pool_count = ClassStream.readUnsignedShort();
      // Slot 0 is never filled; entries run from 1 to count-1.
      constant_pool = new Constant[constant_pool_count];
      byte tag;
      for (int i = 1; i < constant_pool.length; i++) {
         tag = ClassStream.readByte();
         switch (tag) {
         case 7: // class
                 constant_pool[i] = new ClassConstant(ClassStream);
         break;
         case 9: // field reference
                 constant_pool[i] = new FieldrefConstant(ClassStream);
         break;
         case 10: // method reference
                 constant_pool[i] = new MethodrefConstant(ClassStream);
         break;
         case 11: // interface method reference
                 constant_pool[i] = new InterfaceMethodrefConstant(ClassStream);
         break;
         case 8: // string
                 constant_pool[i] = new StringConstant(ClassStream);
         break;
         case 3: // integer
                 constant_pool[i] = new IntegerConstant(ClassStream);
         break;
         case 4: // float
                 constant_pool[i] = new FloatConstant(ClassStream);
         break;
         case 5: // long
                 constant_pool[i] = new LongConstant(ClassStream);
         break;
         case 6: // double
                 constant_pool[i] = new DoubleConstant(ClassStream);
         break;
         case 12: // name and type
                 constant_pool[i] = new NameAndTypeConstant(ClassStream);
         break;
         case 1: // utf8
                 constant_pool[i] = new Utf8Constant(ClassStream);
         break;
         case 15: // method handle, skipped as the ones below: only classes and names are used
                 constant_pool[i] = new Constant(tag, ClassStream, 3);
         break;
         case 16: // method type
         case 19: // module
         case 20: // package
                 constant_pool[i] = new Constant(tag, ClassStream, 2);
         break;
         case 17: // dynamic
         case 18: // invoke dynamic
                 constant_pool[i] = new Constant(tag, ClassStream, 4);
         break;
         default:
           // Tags other than those above end the parse.
           throw new ClassFormatError("Invalid constant type in constant pool: "+tag);
         }
         // Handle case where two slots are occupied by single constant.
         if(tag == 6 || tag == 5)
         {
            // A long or double takes two slots, and the second one stays null.
            i++;
         }
      }
      access_flags = ClassStream.readUnsignedShort();
      this_class = ClassStream.readUnsignedShort();
      super_class = ClassStream.readUnsignedShort();

   } // end of readClass()


   public String getThisClassName() {
     // The name is in internal form, so "a/b/C" becomes "a.b.C".
     int i = ((ClassConstant)constant_pool[this_class]).getNameIndex();
     Utf8Constant cnst = (Utf8Constant)constant_pool[i];
     String name = new String(cnst.getValue());
     // Replace all occurrences of '/' to '.'.
     name = name.replace('/','.');
     return name;
   }


   public String getSuperClassName() {
     int i = ((ClassConstant)constant_pool[super_class]).getNameIndex();
     Utf8Constant cnst = (Utf8Constant)constant_pool[i];
     String name = new String(cnst.getValue());
     // Replace all occurrences of '/' to '.'.
     name = name.replace('/','.');
     return name;
   }

  // Does the classname start with one of the standard prefixes
  // of the java platform or server classes?
  // Dependent classes of these are not analysed.
  // A few prefixes are excluded again and count as application classes.

  private boolean isStandardJavaClass(String classname) {
     // Matches by prefix, and the exceptions are checked last so they win: "com.sun.X" is
     // standard, "com.sun.cts.X" is not.
     boolean foundstandard = false;
     String[] stdcls = { "java.", "javax.", "BCD.", "CTS.", "CtsComponents.", "FenreTra.", "CtsServices.", "MJD.","SessionManager.","RenteFen.", "org.", "com.sun.", "com.sybase." };
     String[] exceptions = { "com.sybase.jaguar.test." , "com.sun.cts." , "com.sun.estore."  };
     for (int i = 0; i < stdcls.length; i++) {
       if (classname.startsWith(stdcls[i])) {
         foundstandard = true;
       }
     }
     for (int n = 0; n < exceptions.length; n++) {
       if (classname.startsWith(exceptions[n])) {
         foundstandard = false;
       }
     }
     return foundstandard;
  }

  // Analyse dependent class names by scanning the unqualified
  // class names in the constant pool. Also looks at method
  // signatures to get additional class dependencies, (searching the String
  // constant pool entries for descriptors). Checks existence of the
  // dependent classes through the JClassFileReader - as we traverse through
  // the class dependency tree.
  public void getDependentClasses(Hashtable classhash)
        throws IOException, ClassFormatError, ClassNotFoundException {

     // do not deploy standard j2ee/java classnames
     if (ClassName != null && isStandardJavaClass(ClassName)) {
       return;
     }
     boolean openedHere = (ClassStream == null);
     try {
       readClass();
     } finally {
       if (openedHere && ClassStream != null) {
         ClassStream.close();
       }
     }
     // Added before the pool is scanned, so a reference back to this class ends the recursion.
     classhash.put(getThisClassName(), getThisClassName());

     Constant constant;
     int i;
     byte tag;
     for (i = 1; i < constant_pool.length; i++) {
        constant = constant_pool[i];
	tag = constant.getTag();
        if (tag == 7) {
               int nameIndex = ((ClassConstant)constant).getNameIndex();
               if (nameIndex > 0 && nameIndex <= constant_pool_count-1 && nameIndex != this_class) {
                 Utf8Constant cnst = (Utf8Constant)constant_pool[nameIndex];
                 String name = new String(cnst.getValue());
                 name = name.replace('/','.');
                 // Array class entries such as "[Ljava.lang.String;" are skipped here.
                 if (!name.startsWith("[") && !isStandardJavaClass(name)) {
                  if (!classhash.containsKey(name)) {
                    (new JClassFileAnalyser(name, ClassFileReader)).getDependentClasses(classhash);
                  }
                 }
               }
        } 
       // Method descriptors in UTF8 entries may name additional classes,
       // e.g. (Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;)V
       if (tag == 1) {
          Utf8Constant cnst = (Utf8Constant)constant;
          String desc = new String(cnst.getValue());
          // Only method descriptors, which start with '(', are scanned; a bare field descriptor is
          // not.
          if (desc.length() > 0 && desc.charAt(0)=='(') {
               // searching for ; to get End classname and L to get Start classname  (Ljavax/servlet/http/HttpServletRequest;
	       analyseClassesInString(classhash, desc);
          }
       }  
       // Skips the null second slot of a long or double; getTag on it would throw.
       if(tag == 6 || tag == 5)
       {
          i++;
       }


	} // end for loop of constant_pool


    } // end of getDependentClasses()

    // analyseClassesInString() is called from getDependentClasses() for method descriptors in the constant pool
    private void analyseClassesInString(Hashtable classhash, String var_type)
              throws IOException, ClassFormatError, ClassNotFoundException {
	   int start = 0;
	   int end = 0;
	   String name;
	   // Takes each 'L'...';' pair as a class name, so "(Lcom/x/A;I)V" gives "com.x.A". Array
	   // element types are found too, because the search starts at the 'L', not the '['.
	   for(int i = 0; i < var_type.length();) {
	       start = var_type.indexOf('L',i);
	       if (start < 0) {
		 break;
               }
	       i = start;
	       end = var_type.indexOf(';', start);
	       // The search goes on from the ';', so an 'L' inside a class name is never taken as a
	       // new start.
	       i = end;
	       // get the name from the desc
	       name = var_type.substring(start+1, end);
	       name = name.replace('/','.');
               if (!name.startsWith("[") && !isStandardJavaClass(name)) {
			     if (!classhash.containsKey(name)) {
				  (new JClassFileAnalyser(name, ClassFileReader)).getDependentClasses(classhash);
			     }
	       }
	   } // end of for loop
    } // end of analyseClassesInString



}  // end of class
