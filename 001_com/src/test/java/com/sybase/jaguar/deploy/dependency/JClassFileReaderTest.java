package com.sybase.jaguar.deploy.dependency;

import static org.junit.jupiter.api.Assertions.*;

import com.sybase.jaguar.deploy.dependency.javaclass.JClassFileAnalyser;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/**
 * The dependencies of a class file of this build (its version, and the method handles and
 * invoke dynamic constants of its lambda), as JClassFileReader's main reads a class file.
 */
class JClassFileReaderTest
{
  @Test
  void listsTheDependenciesOfAClassOfThisBuild() throws Exception {
    Hashtable classes = new Hashtable();
    new JClassFileAnalyser(getClass().getResourceAsStream("JClassFileReaderTest.class"), new JClassFileReader("target/classes"))
      .getDependentClasses(classes);
    assertTrue(classes.containsKey("SeldeLin._st_SeldeLinInterface"), () -> classes + " from " + SeldeLin.SeldeLinInterfaceHelper.class);
  }
}
