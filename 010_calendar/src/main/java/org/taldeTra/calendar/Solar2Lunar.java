/*
 * Converts a Gregorian date to a lunar year, month and day using two per-year tables indexed by
 * year minus 1840, then renders the result as localized text. Solar2LunarStr drives the flow: it
 * calls Solar2LunarInt, which stores its result in the public fields, and then reads those fields
 * to build the year and date strings from characters in the resource bundle. Because the fields
 * are shared instance state, they hold only the latest conversion. The string helpers reload the
 * bundle on every call.
 */
package org.taldeTra.calendar;

import java.util.Locale;
import java.util.ResourceBundle;

public class Solar2Lunar {
    /**
     * Results of the last Solar2LunarInt call. lun_mon ends in 1..12, and isLeapMonth marks the
     * leap copy of that month.
     */
    public int lun_year;
    public int lun_mon;
    public int lun_day;
    public boolean isLeapMonth;
    
    private ResourceBundle resourceBundle;
    private static final String RESOURCE = "org/taldeTra/calendar/resources";
    
    /**
     * Packed per-year values read bit by bit. Bit 15 flags a leap month, and bits 12-13 add 8 to
     * its number. The top four bits of the preceding entry give the base of that number. Each low
     * bit, consumed from bit 0 upward, makes a month 30 days rather than 29.
     */
    private static final int LunarMonth[] = {16037,50506,30027,35479,
          2731,21850,35669,2985,18258,51877,
          2853,51787,2381,31405,50538,1460,
          23465,52562,3474,15653,51789,2390,
          53941,2774,22228,36265,3785,20114,
          36134,9511,39511,2395,27482,50900,
          1876,22345,50835,2707,13611,35419,
          31085,35690,3498,23460,52041,3401,
          19093,50475,1325,10925,50506,28074,
          52644,3748,23882,35477,2711,13654,
          35509,2773,54994,1874,24229,50762,
          1611,19099,50518,1386,11097,51026,
          26450,52005,2853,23115,50347,685,
          9579,35689,32169,52626,3730,23845,
          51789,2646,17078,50613,1748,11945,
          52882,28306,36134,1323,23127,49846,
          2906,14036,36553,30537,50835,2707,
          25899,35419,2733,17770,52053,2980,
          11081,51859,31381,50477,1334,23213,
          50602,1458,15781,52554,3402,39573,
          2711,25942,35509,2773,18130,36517,
          3749,13898,35991,31387,50522,1386,
          23401,51026,2898,19237,50763,2635,
          54443,685,25965,35689,3497,19858,
          52517,11557,55885,2646,25270,34229,
          1749,24233,52882,3730,15654,35414,
          2647,54486,858,22229,50889,1865,
          18067,50475,1323,10843,50522,30058,
          52053,2980,23369,51859,2709,17709,
          35501,6837,54698,1490,28069,52554,
          3402,19605,50478,1366,10933,50610,
          26322,36517,26405,22091,35991,3243,
          13658,35542,31593,51026,2898,27429,
          51787,2635,21675,34139,1453,11114,
          52050,32146,52517,3365,23125,50349,
          1206,13749,36266,3785,56978,3730,
          27942,35414,2647,17622,34517,1877,1865};

    /**
     * Each entry holds three ASCII digits, read as a one-digit solar month and then a two-digit
     * day, marking where that year's lunar year starts. It shares the year-minus-1840 index with
     * LunarMonth.
     */
    private static final String NewMonth[] = {"203","123","210","130","218","207","127","215","205","124","212","201","220",
                       "208","129","217","206","126","214","203","123","210","130","218","208",
                       "127","215","205","125","211","131","219","209","129","217","206","126",
                       "213","202","122","210","130","218","208","128","215","204","124","212",
                       "131","121","209","130","217","206","126","213","202","122","210","131",
                       "219","208","129","216","204","125","213","202","122","210","130","218",
                       "206","126","214","203","123","211","201","220","208","128","216","205",
                       "124","213","202","123","210","130","217","206","126","214","204","124",
                       "211","131","219","208","127","215","205","125","213","202","122","210",
                       "129","217","206","127","214","203","124","212","131","218","208","128",
                       "215","205","125","213","202","121","209","130","217","206","127","215",
                       "203","123","211","131","218","207","128","216","205","125","213","202",
                       "220","209","129","217","206","127","215","204","123","210","131","219",
                       "207","128","216","205","124","212","201","122","209","129","218","207",
                       "126","214","203","123","210","131","219","208","128","216","205","125",
                       "212","201","122","210","129","217","206","126","213","203","123","211",
                       "131","219","208","128","215","204","124","212","201","122","210","130",
                       "217","206","126","214","202","123","211","201","219","208","128","215",
                       "204","124","212","202"};

    
    /**
     * Gregorian month length. For 1900, 1900 % 4 is 0, but 1900 % 100 is 0 and 1900 % 400 is 300,
     * so February gets 28 days; 2000 gives 29.
     */
    private static int CalcDaysNumberOfMonths(int iYear, int iMonth)
    {
       int iRetVal=31;
       
       if ( (iMonth==4) ||  (iMonth==6) || (iMonth==9) || (iMonth==11) )
       {
          iRetVal=30;
       } 
       else if ( iMonth == 2 )
       {
          if ( (iYear%4 > 0) || ( (iYear%100 == 0)&&(iYear%400 > 0) ) )
          { iRetVal=28; }
          else
          { iRetVal=29; }
       }
       return iRetVal;
    }
    
    public void Solar2LunarInt(int lun_year, int mon, int day)
    {
        int daysr;
        int lm;
        int lypos;
        int y, i;

        // Years before 1840 or past the end of the tables throw ArrayIndexOutOfBoundsException.
        lypos = lun_year - 1840;
        // Subtracting 48 turns each ASCII digit into its value. Here lm briefly holds the start
        // day and lun_mon the start month.
        lm = ((int)NewMonth[lypos].charAt(1)-48)*10
            +(int)NewMonth[lypos].charAt(2)-48;
        this.lun_mon = (int)NewMonth[lypos].charAt(0) - 48;
        // The date is on or after this year's start, so daysr counts the start day as 1. It then
        // adds whole solar months from the start month up to mon - 1, giving the day number within
        // the lunar year.
        if(this.lun_mon<mon || (this.lun_mon==mon && lm<=day)) {
            daysr = day - lm + 1;
            while((this.lun_mon<mon))
            {
                daysr = daysr + CalcDaysNumberOfMonths(lun_year, this.lun_mon);
                this.lun_mon = this.lun_mon + 1;
            }
            
        }
        else {
            // The date falls before this year's start, so it belongs to the previous lunar year.
            // The count runs from that year's start through December. A February date first gets
            // January's 31 days added, so it lands after December.
            if(mon==2)
                day = day + CalcDaysNumberOfMonths(lun_year, 1);
            lypos = lypos - 1;
            lun_year = lun_year - 1;
            lm = ((int)NewMonth[lypos].charAt(1)-48)*10
                +(int)NewMonth[lypos].charAt(2)-48;
            this.lun_mon = (int)NewMonth[lypos].charAt(0) - 48;
            daysr = day - lm + 1;
            while((this.lun_mon<13))
            {
                daysr = daysr + CalcDaysNumberOfMonths(lun_year, this.lun_mon);
                this.lun_mon = this.lun_mon + 1;
            }
        }
        
        // lm is reused here as the leap month number, or 0 when there is none.
        y = LunarMonth[lypos];
        if((y&0x8000)>0) /* leap month exists */
        {
            lm = (LunarMonth[lypos - 1]&0xf000)>>12;
            if( (y&0x3000)>0)
                lm = lm + 8;
        }
        else
            lm = 0;
        this.isLeapMonth = false;
        i = 1;
        // Removes lunar months of 29 + (y & 1) days each. When i equals lm, the regular month is
        // removed and the flag is set without advancing i, so the next pass removes the leap copy.
        // The i != 12 guard stops at the twelfth month unless that month is the leap month,
        // leaving any surplus days in month 12.
        while(daysr>29+(y&1) && (lm==12||i!=12) )
        {
            daysr = daysr - 29 - (y&1);
            if(i==lm)
            {
                this.isLeapMonth = true;
                lm = 0;
            }
            else
            {
                this.isLeapMonth = false;
                i = i + 1;
            }
            y>>=1;
        }
        // The parameter lun_year shadows the field, so the field receives the year after any
        // decrement made above.
        this.lun_mon = i;
        this.lun_day = daysr;
        this.lun_year = lun_year;
    }

    public String GetLunarYearStr(int y)
    {
        resourceBundle = ResourceBundle.getBundle(RESOURCE);
        String animalStr, yearStr ;

        animalStr = resourceBundle.getString("animalStr");
        yearStr = resourceBundle.getString("yearStr");
        
        // Offset into the twelve-year cycle. For 2024, (2024 - 4) % 12 = 4, so the fifth character
        // of animalStr is used.
        int index = (y-4)%12;

        return animalStr.substring(index,index+1) + yearStr;
    }

    public String GetLunarDateStr(int ml, int dl, boolean isLeap)
    {
        resourceBundle = ResourceBundle.getBundle(RESOURCE);
        String LunMonthStr, dayStrHi, cnum, czhen, cmonth, cleap, tmp = "";

        LunMonthStr = resourceBundle.getString("LunMonthStr");
        dayStrHi = resourceBundle.getString("dayStrHi");
        cnum =  resourceBundle.getString("cnum");
        czhen =  resourceBundle.getString("czhen");

        cmonth =  resourceBundle.getString("cmonth");
        cleap =  resourceBundle.getString("cleap");

         // Day 1 uses the first characters of both strings. Days 20 and 30 take dayStrHi at index
         // 2 or 3 plus cnum from index 9 onward. Other days split dl - 1 into tens and units, so
         // day 15 gives dayStrHi[1] + cnum[4].
         if(dl == 1)
         {

                tmp = dayStrHi.substring(0,1) + cnum.substring(0,1); 
         }
         else  if ( ( dl == 20 ) || (dl==30) )
         {
                int i= dl/10;
                tmp = dayStrHi.substring(i,i+1) + cnum.substring(9);
             
         }
         else
         {               
                int i = (dl - 1)/10;
                tmp = dayStrHi.substring(i,i+1);
                i = (dl - 1)%10;
                tmp = tmp + cnum.substring(i,i+1);
        }

        // A leap month's text puts cleap before cmonth and shows no month number. Regular months
        // take one character of LunMonthStr for months 1-10, and two characters for 11 (indices
        // 10-11) and 12 (indices 12-13).
        if(isLeap)
        {
            tmp = cleap + cmonth + tmp;
        }
        else
        {
            if (ml<=10)
            {
                tmp =  LunMonthStr.substring(ml - 1, ml) + cmonth + tmp;
            }
            else if (ml == 11)
                tmp =  LunMonthStr.substring(10,12) + cmonth+ tmp;
            else if (ml== 12)
                tmp =  LunMonthStr.substring(12,14) + cmonth+ tmp;
         }
        return  tmp;

    }

    public String Solar2LunarStr(int year, int mon, int day) 
    {
        // Lunar text is shown only in Chinese, whose bundles hold the lunar words; otherwise the
        // lunar fields are left unchanged.
        if(!"zh".equals(java.util.Locale.getDefault().getLanguage()))
            return "";
        // This call must run first, because the string helpers read the fields it sets.
        Solar2LunarInt(year, mon, day);
        return GetLunarYearStr(lun_year) + GetLunarDateStr(lun_mon, lun_day, isLeapMonth);
    }
}
