package org.taldeTra.dialer.utils;

public abstract class PhoneNumberComparison {

   /**
    * Compare the invariable digits of two phone numbers. In the US almost all numbers have a number of area-code digits and
    * imbedded office-code digits, like '+1-(919)-000-0000'.  This class compares the invaraible at the end of the number
    * 'xxx-xxxx' and ignores the variable part or the front part 'x-(xxx)-xxx-'.
    * @param number1 the first phone number to compare
    * @param number2 the second phone number to compare
    * @return true if the non-variable maximum of 7 digits match otherwise false.
    */
   public static boolean compare(String number1, String number2) {
      int digitsMatched = 0;
      int iNumber1Pos = number1.length() - 1;
      int iNumber2Pos = number2.length() - 1;

      char[] n1 = number1.toCharArray();
      char[] n2 = number2.toCharArray();
      
      // Digits are compared from the right, skipping separators, so "+1-(919)-555-1234" matches
      // "555.1234".
      while (digitsMatched < MAX_DIGITS_TO_COMPARE) {
         while (iNumber1Pos>=0 && !Character.isDigit(n1[iNumber1Pos])) {--iNumber1Pos;}
         while (iNumber2Pos>=0 && !Character.isDigit(n2[iNumber2Pos])) {--iNumber2Pos;}
         // Running out of digits in either number returns false, so numbers with fewer than 7
         // digits never match, even when they are identical.
         if (iNumber1Pos >=0 && iNumber2Pos>=0 && n1[iNumber1Pos] == n2[iNumber2Pos])  {
            ++digitsMatched;
            --iNumber1Pos;
            --iNumber2Pos;
         } else 
            return false;
      }
      return true;
   }

   /**
    * The maximum digits to compare.
    */
   protected static final int MAX_DIGITS_TO_COMPARE = 7;


}
