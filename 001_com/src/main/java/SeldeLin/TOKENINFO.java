/*
 * Holds twelve String fields describing a token and its slot, including hardware and firmware
 * versions, login type and state. The no-argument constructor leaves them all null.
 */
package SeldeLin;

final public class TOKENINFO
{
 public String TokenName;
 public String SlotDesc;
 public String SlotMfr;
 public String SlotHwVer;
 public String SlotFwVer;
 public String Model;
 public String SerialNum;
 public String TokenMfr;
 public String TokenHwVer;
 public String TokenFwVer;
 public String LoginType;
 public String State;

// default constructor
 public TOKENINFO()
  {
  } 

// constructor
 public TOKENINFO
 (
  String tokenName,
  String slotDesc,
  String slotMfr,
  String slotHwVer,
  String slotFwVer,
  String model,
  String serialNum,
  String tokenMfr,
  String tokenHwVer,
  String tokenFwVer,
  String loginType,
  String state
 )
  {
   // The twelve positional String arguments go into the fields in declaration order; the slot and
   // token version pairs sit side by side, so order matters at call sites.
   TokenName     = tokenName;
   SlotDesc      = slotDesc;
   SlotMfr       = slotMfr;
   SlotHwVer     = slotHwVer;
   SlotFwVer     = slotFwVer;
   Model         = model;
   SerialNum     = serialNum;
   TokenMfr      = tokenMfr;
   TokenHwVer    = tokenHwVer;
   TokenFwVer    = tokenFwVer;
   LoginType     = loginType;
   State         = state;
  } // constructor
}// TOKENINFO
