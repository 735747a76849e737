/*
 * Lists the smart-card readers, and for each reader holding a token prints its ATR and the library
 * names that SCBinder associates with that ATR and reader.
 */
package tools;

import br.com.jalvalor.pkcs.pkcs11.sc.LibName;
import br.com.jalvalor.pkcs.pkcs11.sc.SCBinder;
import br.com.jalvalor.pkcs.pkcs11.sc.SmartCard;

public class TokenTool {

  public TokenTool() {
  }

  public static void main(String[] args) throws Exception {

	  AddLicense.checkLicense();
	  
    // start is only called if the smart-card layer is not already running.
    if (!SmartCard.isStarted()) {

      SmartCard.start();
    }

    String[] leitores = SmartCard.getTerminals();

    I.I_2.I(145490);

    for (int i = 0; i < leitores.length; i++) {

      System.out.println(I.I_2.I(145509) + leitores[i]);

      try {

        // A reader without a token still has its name printed, but no ATR is read for it.
        if (!SmartCard.isTokenPresent(leitores[i])) {

          continue;
        }

        byte atr[] = SmartCard.getATR(leitores[i]);
        String strATR = SCBinder.toATRString(atr);
        System.out.println(I.I_2.I(145518) + strATR);

        LibName[] libNames =
            SCBinder.getInstance().getLibNames(atr, leitores[i]);

        // A null or empty result prints one fallback line instead of names.
        if (libNames != null && libNames.length > 0) {
          for (int j = 0; j < libNames.length; j++) {
            System.out.println(I.I_2.I(145525) + libNames[j].getLibName());
          }
        } else {
          System.out.println(I.I_2.I(145537));
        }

      } catch (Exception ex) {
        // An exception for one reader is printed and the loop goes on to the next reader.
        ex.printStackTrace();
      }

    }

  }
}
