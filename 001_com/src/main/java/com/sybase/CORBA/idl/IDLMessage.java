package com.sybase.CORBA.idl;

import com.sybase.jaguar.server.ErrorMessage;

/**
 * Messages of the IDL compiler; they stand in the server's message catalog.
 */
class IDLMessage {
  static void setLanguage(String language) {
    ErrorMessage.setLanguage(language);
  }

  static String getString(String key) {
    return ErrorMessage.getString(key);
  }
}
