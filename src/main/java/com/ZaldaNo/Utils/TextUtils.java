/*
 * Static helpers used across the program to split and join delimited strings, parse numbers
 * without throwing, format numbers, times, percentages and byte sizes, check and filter user text,
 * wrap text into lines, and pack integer lists behind a numeric checksum. Most parsing goes
 * through the lenient parseInt, so malformed pieces become zeros rather than exceptions. The
 * checksum path pairs add_checksum with check_checksum, and SplitInts2String and SplitString2Ints
 * wrap that pair around a semicolon-joined list. Decimal output goes through the StringFormat
 * overloads, which pin Locale.US.
 */
package com.ZaldaNo.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All members are static and every field is a constant, so nothing is kept between calls and
 * methods may be used in any order.
 */
public class TextUtils
{
    // SEPARATORS
    public static final char SEPARATOR_COMMA		= ',';
    public static final char SEPARATOR_SEMICOLON	= ';';
    public static final char SEPARATOR_PIPE		    = '|';
    public static final char SEPARATOR_SHARP		= '#';
    public static final char SEPARATOR_DOT		    = '.';
    public static final char SEPARATOR_AT		    = '@';
    public static final char SEPARATOR_DOLLAR		= '$';
    public static final char SEPARATOR_SPACE		= ' ';
    public static final char SEPARATOR_NEWLINE		= '\n';
    public static final char SEPARATOR_UNDERSCORE	= '_';
    public static final char SEPARATOR_X            = 'x';

    // CHECKSUM
    private static final String DIGESTS		= "ye7uOS6FD1afw0IozpcXZpQOy819u142800891338djagWtGSPOAKXVBQwAe92m";
    /**
     * simpledigest reduces its running seed modulo this value to pick a character from DIGESTS, so
     * every index lies between 0 and 62.
     */
    private static final long MAXD			= 63L;

    // CHARS LIKE é, ç, ...
    private static final String VALID_LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890 .";
    /**
     * FilterChars keeps a character only if it is in VALID_LETTERS or in this string; any other
     * character, including punctuation other than space and dot, is dropped.
     */
    private static final String VALID_LETTERS_EXTRA = "áéíóúàèìòùäëïöüâêîôûãõñçÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÎÔÛÃÕÑÇ€";

    public static boolean isEmpty(String s)
    {
        // Treats null and zero length alike; a string made only of spaces is not empty here.
        return (s == null || s.length() == 0);
    }

    public static String[] split(String s, char separator)
    {
        if (isEmpty(s)) return null;

        // Each known separator maps to a regex, with metacharacters escaped. String.split drops
        // trailing empty pieces, so "1,2,," gives two elements, while a leading separator keeps an
        // empty first element. Space and newline split on runs, so several blanks or a CRLF count
        // as one break.
        if (separator == SEPARATOR_COMMA) return s.split(",");
        else if (separator == SEPARATOR_PIPE) return s.split("\\|");
        else if (separator == SEPARATOR_SHARP) return s.split("#");
        else if (separator == SEPARATOR_DOT) return s.split("\\.");
        else if (separator == SEPARATOR_AT) return s.split("@");
        else if (separator == SEPARATOR_DOLLAR) return s.split("\\$");
        else if (separator == SEPARATOR_SEMICOLON) return s.split(";");
        else if (separator == SEPARATOR_SPACE) return s.split("\\s+");
        else if (separator == SEPARATOR_NEWLINE) return s.split("[\\r\\n]+");
        else if (separator == SEPARATOR_UNDERSCORE) return s.split("_");
        else if (separator == SEPARATOR_X) return s.split("x");

        // Any separator not listed above, like empty input, gives null, so callers must check the
        // result before using it.
        return null;
    }

    /**
     * Pads with empty strings so the caller can index up to minsize-1 without a bounds check:
     * "a,b" with minsize 4 gives a, b, "", "". Null or empty input becomes all empty strings;
     * longer results come back whole and are not cut.
     */
    public static String[] split(String s, char separator, int minsize)
    {
        String[] pieces =  split(s, separator);
        if (pieces == null) pieces = new String[0];

        if (pieces.length >= minsize) return pieces;
        else
        {
            // Padding the return
            String[] answer = new String[minsize];
            for (int n=0; n<minsize; n++)
            {
                if (n < pieces.length) answer[n] = pieces[n];
                else answer[n] = "";
            }

            return answer;
        }
    }

    /**
     * Each piece goes through the lenient parseInt, so "1,x,3" yields 1, 0, 3 instead of failing;
     * null is returned when split returns null.
     */
    public static int[] splitInts(String s, char separator)
    {
        try
        {
            String[] pieces = split(s, separator);
            if (pieces == null) return null;


            int[] answer = new int[pieces.length];
            for (int n=0; n<pieces.length; n++)
            {
                answer[n] = parseInt(pieces[n]);
            }
            return answer;

        }
        catch (Exception e)
        {
        }

        return null;
    }
    /**
     * Same parsing as splitInts, but boxes the values into a list.
     */
    public static ArrayList<Integer> splitIntsArray(String s, char separator)
    {
        try
        {
            String[] pieces = split(s, separator);
            if (pieces == null) return null;


            ArrayList<Integer> answer = new ArrayList<>();
            for (int n=0; n<pieces.length; n++)
            {
                answer.add(parseInt(pieces[n]));
            }
            return answer;

        }
        catch (Exception e)
        {
        }

        return null;
    }


    /**
     * Removes every occurrence of the separator from link and appends exactly one, so the pieces
     * can be concatenated without adding fields: "a,b" with ',' gives "ab,", and empty input gives
     * just ",".
     */
    public static String addSeparator(String link, char separator)
    {
        String answer;

        if (isEmpty(link)) answer = ""+separator;
        else
        {
            answer = link;

            int i = answer.indexOf(separator);
            if (i >= 0) answer = answer.replace(""+separator, "");

            answer += separator;
        }

        return answer;
    }

    /**
     * Appends to sb, putting the separator before the item unless sb is still empty; the item's
     * own separators are stripped first. Starting empty, adding "x" then "y,z" gives "x,yz". A
     * null link still appends the separator when sb already has content.
     */
    public static void addSeparator(StringBuilder sb, String link, char separator)
    {
        if (sb.length()>0) sb.append(separator);
        if (link != null)
        {
            String answer = link;

            int i = answer.indexOf(separator);
            if (i >= 0) answer = answer.replace(""+separator, "");

            sb.append(answer);
        }
    }

    /**
     * Builds a string of characters drawn from DIGESTS, at least one per input char. The seed
     * first takes in the sum of all chars, then each char is added again before it picks an index,
     * and when the seed is a multiple of 5 a second char is emitted. For "A": 13+65 = 78, then
     * 78+65 = 143, index 143 % 63 = 17, and 143 % 5 is 3, so one char. s must not be null, since
     * its length is read first.
     */
    public static String simpledigest(String s)
    {
        String answer = "";
        int size = s.length();
        long seed = 13L;

        for (int n=0; n<size; n++)
            seed += (long) s.charAt(n);

        // Create the Digest
        for (int n=0; n<size; n++)
        {
            long c = (long) s.charAt(n);
            seed += c;
            char s1 = DIGESTS.charAt( (int) (seed % MAXD));
            answer += s1;

            if ((seed % 5) == 0)
            {
                seed += (c * 2);
                char s2 = DIGESTS.charAt( (int) (seed % MAXD));
                answer += s2;
            }
        }

        return answer;
    }

    /**
     * Only printable ASCII (32 to 126) counts; other chars are ignored, so strings differing only
     * in those share a checksum. For "ab": first pass 13+97+98 = 208; then 'a' (97 % 3 = 1) adds
     * 97 % 29 = 10 and 'b' (98 % 3 = 2) adds 3, giving 221. The result is in 0..99998, and null or
     * empty gives 0.
     */
    public static int simplechecksum(String s)
    {
        if (isEmpty(s)) return 0;

        int size = s.length();
        long seed = 13L;

        // Add every printable ASCII char to the seed
        for (int n=0; n<size; n++)
        {
            long c = (long) s.charAt(n);

            if ((c>=32) && (c<127))
                seed+=c;
        }

        // Create the Digest
        for (int n=0; n<size; n++)
        {
            long c = (long) s.charAt(n);

            if ((c>=32) && (c<127))
            {
                if ((c % 3) == 0L)
                    seed += (c % 77L);
                else if ((c % 3) == 1L)
                    seed += (c % 29L);
                else
                    seed += 3L;
            }

        }

        return (int) (seed % 99999L);
    }

    /**
     * Prefixes the checksum and a dot, so "ab" becomes "221.ab"; check_checksum reverses this.
     */
    public static String add_checksum(String link)
    {
        if (link == null) return null;

        String answer = ""+TextUtils.simplechecksum(link);
        answer += "." + link;

        return answer;
    }

    /**
     * Splits at the first dot, so the payload may itself contain dots. The payload is returned
     * only when the decimal prefix equals the recomputed checksum; a missing dot, a non-numeric
     * prefix or a mismatch gives null, with parse errors caught below.
     */
    public static String check_checksum(String linkencrypted)
    {
        try
        {
            if (isEmpty(linkencrypted)) return null;

            int iflag = linkencrypted.indexOf('.');
            if (iflag < 0) return null;

            String link = linkencrypted.substring(iflag+1);

            int checksum = Integer.parseInt(linkencrypted.substring(0, iflag));
            int realchecksum = TextUtils.simplechecksum(link);

            if (checksum != realchecksum) return null;
            else return link;
        }
        catch (Exception e)
        {
        }

        return null;
    }


    /**
     * Parses like check_checksum and returns whatever follows the first dot; a non-numeric prefix
     * still makes Integer.parseInt throw, which ends in null.
     */
    public static String check_checksum_DEBUG(String linkencrypted)
    {
        try
        {
            if (isEmpty(linkencrypted)) return null;

            int iflag = linkencrypted.indexOf('.');
            if (iflag < 0) return null;

            String link = linkencrypted.substring(iflag+1);

            // The checksum is computed but not enforced
            Integer.parseInt(linkencrypted.substring(0, iflag));
            TextUtils.simplechecksum(link);

            return link;
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * A null or empty array gives "" rather than null; [3,4] with ';' gives "3;4".
     */
    public static String  IntsToString(int[] val, char separator)
    {
        if ((val != null) && (val.length != 0))
        {
            StringBuilder answer = new StringBuilder();
            for (int n=0; n< val.length; n++)
            {
                if (n>0)
                    answer.append(separator);

                answer.append(val[n]);
            }

            return answer.toString();
        }
        else return "";
    }

    /**
     * Unlike splitInts, empty input gives an empty array, not null. The separator must be one that
     * split handles, since its result is used without a null check.
     */
    public static int[] String2Ints(String s, char separator)
    {
        if (!isEmpty(s))
        {
            String[] ss = TextUtils.split(s, separator);

            if (ss.length>0)
            {
                int[] is = new int[ss.length];
                for (int n=0; n<ss.length; n++)
                    is[n] = parseInt(ss[n]);

                return is;
            }
        }

        return new int[0];
    }

    /**
     * Null elements are appended by StringBuilder as the text "null".
     */
    public static String  StringsToString(String[] val, char separator)
    {
        if ((val != null) && (val.length != 0))
        {
            StringBuilder answer = new StringBuilder();
            for (int n=0; n< val.length; n++)
            {
                if (n>0)
                    answer.append(separator);

                answer.append(val[n]);
            }

            return answer.toString();
        }
        else return "";
    }

    /**
     * Empty input gives an empty array; otherwise split's result is returned as is, which is null
     * for a separator split does not handle.
     */
    public static String[] String2Strings(String s, char separator)
    {
        if (!isEmpty(s))
        {
            return TextUtils.split(s, separator);
        }

        return new String[0];
    }

    /**
     * Comma is the default in both directions, so IntsToString(vals) and String2Ints(s)
     * round-trip: [1,2] gives "1,2" and back.
     */
    public static String IntsToString(int[] vals)
    {
        return IntsToString(vals, SEPARATOR_COMMA);
    }

    public static int[] String2Ints(String s)
    {
        return String2Ints(s, SEPARATOR_COMMA);
    }

    /**
     * Single digits skip NumberFormat, which is otherwise created on each call. Other values use
     * the default locale's integer format, so grouping marks depend on the device locale; under a
     * US locale 12345 becomes "12,345".
     */
    public static String intFormat(int n)
    {
        switch (n)
        {
            case 0: return "0";
            case 1: return "1";
            case 2: return "2";
            case 3: return "3";
            case 4: return "4";
            case 5: return "5";
            case 6: return "6";
            case 7: return "7";
            case 8: return "8";
            case 9: return "9";
            default:
                NumberFormat formatter = NumberFormat.getIntegerInstance();
                formatter.setMaximumFractionDigits(0);

                return formatter.format(n);
        }
    }

    /**
     * Below 10,000,000 the full value is shown; from there it is divided by 1,000,000 with integer
     * division and suffixed, so 25,600,000 becomes "25 M".
     */
    public static String longFormat(long n)
    {
        if (n < 10000000L) return intFormat((int) n);
        else return intFormat((int) (n/1000000L)) + " M";
    }

    /**
     * Never throws: null, empty or unparseable text gives 0. Strings of one to three plain digits
     * are decoded by hand; signs, spaces and longer strings fall through to Integer.parseInt, so
     * "-5" gives -5 and " 7" gives 0.
     */
    public static int parseInt(String s)
    {
        if ((s == null) || (s.length()==0)) return 0;

        if (s.length() == 1)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9'))
                return ((int) cs[0]) - ((int) '0');
        }
        else if (s.length() == 2)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9') &&
                    (cs[1] >= '0') && (cs[1] <= '9'))
                return (((int) cs[0]) - ((int) '0')) * 10 +
                        (((int) cs[1]) - ((int) '0'));

        }
        else if (s.length() == 3)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9') &&
                    (cs[1] >= '0') && (cs[1] <= '9') &&
                    (cs[2] >= '0') && (cs[2] <= '9'))
                return (((int) cs[0]) - ((int) '0')) * 100 +
                        (((int) cs[1]) - ((int) '0')) * 10 +
                        (((int) cs[2]) - ((int) '0'));

        }

        // Normal behaviour of the class
        try
        {
            return Integer.parseInt(s);
        }
        catch (Exception e)
        {

        }

        return 0;
    }

    /**
     * Same rules as parseInt but falls back to Long.parseLong, so values beyond the int range
     * parse; invalid text gives 0.
     */
    public static long parseLong(String s)
    {
        if ((s == null) || (s.length()==0)) return 0;

        if (s.length() == 1)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9'))
                return ((int) cs[0]) - ((int) '0');
        }
        else if (s.length() == 2)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9') &&
                    (cs[1] >= '0') && (cs[1] <= '9'))
                return (((int) cs[0]) - ((int) '0')) * 10 +
                        (((int) cs[1]) - ((int) '0'));

        }
        else if (s.length() == 3)
        {
            char[] cs = s.toCharArray();
            if ((cs[0] >= '0') && (cs[0] <= '9') &&
                    (cs[1] >= '0') && (cs[1] <= '9') &&
                    (cs[2] >= '0') && (cs[2] <= '9'))
                return (((int) cs[0]) - ((int) '0')) * 100 +
                        (((int) cs[1]) - ((int) '0')) * 10 +
                        (((int) cs[2]) - ((int) '0'));

        }

        // Normal behaviour of the class
        try
        {
            return Long.parseLong(s);
        }
        catch (Exception e)
        {

        }

        return 0;
    }

    /**
     * Shows minutes and seconds, adding hours only when there is at least one: 125 gives "02:05",
     * 3725 gives "1:02:05".
     */
    public static String timeFormat(int seconds)
    {
        return timeFormat0(seconds, false);
    }
    /**
     * Shows two-digit hours even when zero: 125 gives "00:02:05", 3725 gives "01:02:05".
     */
    public static String timeFormatHHMMSS(int seconds)
    {
        return timeFormat0(seconds, true);
    }

    /**
     * For 3725, minutes = 62 and secs = 5, then hours = 1 and minutes = 2. From 99 hours up the
     * big format falls back to the unpadded hours form.
     */
    private static String timeFormat0(int seconds, boolean bigformat)
    {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        int hours = 0;

        if (minutes >= 60)
        {
            hours = minutes/60;
            minutes -= (hours*60);

        }

        if (bigformat && (hours<99))
            return StringFormat("%02d:%02d:%02d", hours, minutes, secs);
        else if (hours > 0)
            return StringFormat("%d:%02d:%02d", hours, minutes, secs);
        else return StringFormat("%02d:%02d", minutes, secs);
    }

    /**
     * Zero total or zero amount gives "0", which also keeps a zero total out of the division, and
     * equal values give "100"; neither shortcut adds decimals. Otherwise amount*100/total is
     * computed in float: 1 of 3 gives "33.33" with 2 decimals and "33" with 0. Decimals outside
     * 0..4 leave the number empty, so only "%" remains when addPerc is set.
     */
    public static String percFormat(int total, int amount, int decimals, boolean addPerc)
    {
        String answer;
        if ((total == 0) || (amount==0)) answer = "0";
        else if (total == amount) answer = "100";
        else
        {
            float perc = (amount*100.00f)/total;

            if (decimals==0) answer = ""+Math.round(perc);
            else if (decimals==1) answer = StringFormat("%.01f", perc);
            else if (decimals==2) answer = StringFormat("%.02f", perc);
            else if (decimals==3) answer = StringFormat("%.03f", perc);
            else if (decimals==4) answer = StringFormat("%.04f", perc);
            else answer = "";
        }

        if (addPerc) answer += "%";

        return answer;
    }

    /**
     * Same rules as percFormat for long counts; the percentage is still computed in float.
     */
    public static String percFormatLong(long total, long amount, int decimals, boolean addPerc)
    {
        String answer;
        if ((total == 0) || (amount==0)) answer = "0";
        else if (total == amount) answer = "100";
        else
        {
            float perc = (amount*100.00f)/total;

            if (decimals==0) answer = ""+Math.round(perc);
            else if (decimals==1) answer = StringFormat("%.01f", perc);
            else if (decimals==2) answer = StringFormat("%.02f", perc);
            else if (decimals==3) answer = StringFormat("%.03f", perc);
            else if (decimals==4) answer = StringFormat("%.04f", perc);
            else answer = "";
        }

        if (addPerc) answer += "%";

        return answer;
    }

    /**
     * Formats a value that is already a percentage, with the same shortcuts for 0 and 100 and the
     * same 0..4 decimals rule.
     */
    public static String percFormat(float amount, int decimals, boolean addPerc)
    {
        String answer;
        if (amount == 0) answer = "0";
        else if (amount == 100) answer = "100";
        else
        {
            if (decimals==0) answer = ""+Math.round(amount);
            else if (decimals==1) answer = StringFormat("%.01f", amount);
            else if (decimals==2) answer = StringFormat("%.02f", amount);
            else if (decimals==3) answer = StringFormat("%.03f", amount);
            else if (decimals==4) answer = StringFormat("%.04f", amount);
            else answer = "";
        }

        if (addPerc) answer += "%";

        return answer;
    }

    /**
     * Up to 1024 bytes shows bytes, up to 1024*1024 shows whole Kb by integer division, and larger
     * sizes show Mb with two decimals: 500 gives "500 bytes", 2048 gives "2 Kb", 1048576 gives
     * "1024 Kb", 3145728 gives "3.00 Mb". Zero or negative gives "0".
     */
    public static String BytesSizeFormat(long size, boolean is_mb)
    {
        // 1073741824L = 1GB
        // 1048576L = 1Mb
        // 1024L = 1KB
        if (size<=0) return "0";
        else if (is_mb)
        {
            // MB
            double f = 1024L * 1024L;

            double g = size / f;

            // When is_mb is passed, tiny sizes show at least 0.01 Mb rather than 0.00.
            if (g<=0.01) g = 0.01;
            return StringFormat("%.02f Mb", (float) g);
        }
        else if (size<=1024L) return StringFormat("%d bytes", (int) size);
        else if (size<=(1024L*1024L))
        {
            // We keep it in KB
            int x = (int) (size / 1024L);
            return StringFormat("%d Kb", x);
        }
        else return BytesSizeFormat(size, true);



    }

    /**
     * Removes from both ends any char listed in s2, plus chars below 32 and above 1000; chars in
     * the middle are kept. "--ab--" with "-" gives "ab". s2 must not be null.
     */
    public static String StringTrim(String s1, String s2)
    {
        if (isEmpty(s1)) return "";

        String answer = new String(s1);

        while (answer.length()>0)
        {
            char c = answer.charAt(0);
            if ((s2.indexOf(c)<0) && (c >= 32) && (c <= 1000)) break;
            else answer = answer.substring(1);
        }

        while (answer.length()>0)
        {
            char c = answer.charAt(answer.length()-1);
            if ((s2.indexOf(c)<0) && (c >= 32) && (c <= 1000)) break;
            else answer = answer.substring(0, answer.length()-1);
        }

        return answer;
    }

    /**
     * Filters with no length cap.
     */
    public static String FilterChars(String n)
    {
        return FilterChars(n, 0);
    }

    /**
     * Drops every char not in the two allowed lists, then cuts to maxsize; maxsize 0 or less means
     * no limit. "Hé!llo" gives "Héllo".
     */
    public static String FilterChars(String s, int maxsize)
    {
        if (isEmpty(s)) return "";

        StringBuilder sb = new StringBuilder();
        for (int n=0; n<s.length(); n++)
        {
            char c = s.charAt(n);

            // Only keep valid chars
            if ((VALID_LETTERS.indexOf(c) >= 0) ||
                (VALID_LETTERS_EXTRA.indexOf(c) >= 0))
                sb.append(c);

        }

        String answer = sb.toString();

        // Check size
        if ((maxsize>0) && (answer.length()>maxsize))
            answer = answer.substring(0, maxsize);

        return answer;
    }

    /**
     * Trims surrounding whitespace before cutting, so only the kept text counts toward maxsize;
     * maxsize 0 or less means no limit.
     */
    public static String FilterStringSize(String s, int maxsize)
    {
        if (isEmpty(s)) return "";

        String answer = s.trim();

        // Check size
        if ((maxsize>0) && (answer.length()>maxsize))
            answer = answer.substring(0, maxsize);

        return answer;
    }

    /**
     * The caller's length bounds are checked first, then the pattern, which accepts only ASCII
     * letters and digits and by itself caps the length at 64, so a maxsize above 64 still rejects
     * longer names. The pattern is compiled on each call.
     */
    public static boolean IsValidNickName(String n, int minsize, int maxsize)
    {
        if (isEmpty(n)) return false;
        else if ((n.length()<minsize) || (n.length()>maxsize)) return false;
        else
        {
            Pattern pattern;

            String NICKNAME_PATTERN = "^[a-zA-Z0-9]{1,64}$";
            pattern = Pattern.compile(NICKNAME_PATTERN);

            Matcher matcher = pattern.matcher(n);

            if (!matcher.matches()) return false;
            else return true;
        }
    }

    /**
     * Passwords follow exactly the nickname rules, so symbols and spaces are rejected.
     */
    public static boolean IsValidPassword(String n, int minsize, int maxsize)
    {
        return IsValidNickName(n, minsize, maxsize);
    }

    public static boolean IsValidEmail(String n, int minsize, int maxsize)
    {
        if (isEmpty(n)) return false;
        else if ((n.length()<minsize) || (n.length()>maxsize)) return false;
        else
        {
            Pattern pattern;

            String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*(\\.[A-Za-z]{2,12})$";
            pattern = Pattern.compile(EMAIL_PATTERN);

            Matcher matcher = pattern.matcher(n);

            return matcher.matches();
        }
    }

    /**
     * Digits only, at most 16 by the pattern, within the caller's bounds.
     */
    public static boolean IsValidPin(String n, int minsize, int maxsize)
    {
        if (isEmpty(n)) return false;
        else if ((n.length()<minsize) || (n.length()>maxsize)) return false;
        else
        {
            Pattern pattern;

            String PIN_PATTERN = "^[0-9]{1,16}$";
            pattern = Pattern.compile(PIN_PATTERN);

            Matcher matcher = pattern.matcher(n);

            if (!matcher.matches()) return false;
            else return true;
        }

    }

    /**
     * Greedy word wrap: a word joins the current line while line, space and word fit in maxsize;
     * otherwise the line is stored and the word starts a new one. "aa bb cc" with maxsize 5 gives
     * "aa bb" and "cc". A word longer than maxsize stays whole on its own line. Splitting is on
     * single whitespace chars, so a double space yields an empty word that adds one more space.
     */
    public static ArrayList<String> LineSplit(String s, int maxsize)
    {
        if (isEmpty(s)) return null;

        String[] words = s.split("\\s");
        ArrayList<String> lines = new ArrayList<String>();

        // Add one by one the lines
        String line = "";

        for (int n=0; n<words.length; n++)
        {
            String word = words[n];

            // The line is empty
            if (line.length() == 0) line += word;
            else if ((line.length() + word.length() +1) <= maxsize)
                line += " " + word;
            else
            {
                lines.add(line);
                line = word;
            }
        }

        // The last line is stored after the loop, so the list always has at least one entry,
        // possibly empty.
        lines.add(line);

        return lines;
    }

    /**
     * Joins the wrapped lines with '\n'; newlines already in s count as whitespace for LineSplit.
     */
    public static String StringLineSplitSingle(String s, int maxsize)
    {
        if (isEmpty(s)) return "";

        ArrayList<String> lines = LineSplit(s, maxsize);
        StringBuilder answer = new StringBuilder();

        for (int n=0; n<lines.size(); n++)
        {
            if (n>0) answer.append('\n');
            answer.append(lines.get(n));
        }

        return answer.toString();
    }

    /**
     * Keeps the caller's own line breaks: each line is wrapped on its own, and the results are
     * rejoined with '\n'. Trailing newlines are dropped by split.
     */
    public static String StringLineSplit(String s, int maxsize)
    {
        if (isEmpty(s)) return "";

        String[] sss = s.split("\\n");
        if (sss == null) return "";

        StringBuilder sb = new StringBuilder();
        for (int n=0; n<sss.length; n++)
        {
            if (n>0) sb.append('\n');

            String line = StringLineSplitSingle(sss[n], maxsize);
            sb.append(line);
        }

        return sb.toString();
    }

    /**
     * Joins with ';' and, when asked, adds the checksum prefix: [1,2] gives "1;2", or "197.1;2"
     * with checksum (13+49+59+50 = 171, then 20, 3 and 3 added).
     */
    public static String SplitInts2String(int[] ints, boolean use_checksum)
    {
        if ((ints != null) && (ints.length!=0))
        {
            StringBuilder sb = new StringBuilder();
            for (int n=0; n<ints.length; n++)
            {
                if (n>0) sb.append(";");
                sb.append(ints[n]);
            }

            String answer = sb.toString();

            // This is the way to add the checksum
            if (use_checksum)
                answer = TextUtils.add_checksum(answer);

            return answer;
        }
        else return "";
    }

    /**
     * Reverses SplitInts2String, and use_checksum must match how the string was built. A wrong or
     * missing checksum gives null, and non-numeric entries become 0.
     */
    public static int[] SplitString2Ints(String s, boolean use_checksum)
    {
        if (isEmpty(s)) return null;

        // Check the checksum
        if (use_checksum)
            s = TextUtils.check_checksum(s);

        // Invalid checksum or nothing left
        if (isEmpty(s)) return null;

        String[] vals = s.split(";");
        int[] ints = new int[vals.length];

        for (int n=0; n<vals.length; n++)
            ints[n] = parseInt(vals[n]);

        return ints;
    }


    /**
     * True when var occurs anywhere in s, whatever surrounds it.
     */
    public static boolean str2varExists(String s, String var)
    {
        if (isEmpty(s) || isEmpty(var)) return false;

        // We search for the string
        int i = s.indexOf(var);
        if (i>=0) return true;
        else return false;
    }

    /**
     * Reads the value after the first occurrence of var, up to the next ';', or if none follows,
     * the next '|', else the end. For "hp=10;mp=5", var "mp=" gives 5 and "hp=" gives 10. A ';'
     * anywhere later takes precedence over an earlier '|'. A missing var gives 0.
     */
    public static int str2varInt(String s, String var)
    {
        if (isEmpty(s) || isEmpty(var)) return 0;

        // We search for the string
        int i = s.indexOf(var);
        if (i>=0) // Found
        {
            i += var.length();

            // Search for the limit
            int i2 = s.indexOf(";", i);
            if (i2<0) i2 = s.indexOf("|", i);

            String ss;
            if (i2>=0) ss = s.substring(i, i2);
            else ss = s.substring(i);

            // to INT
            return parseInt(ss);

        }

        return 0;
    }

    /**
     * Same lookup as str2varInt but returns the raw text, or "" when var is absent.
     */
    public static String str2varStr(String s, String var)
    {
        if (isEmpty(s) || isEmpty(var)) return "";

        String ss = "";

        // We search for the string
        int i = s.indexOf(var);
        if (i>=0) // Found
        {
            i += var.length();

            // Search for the limit
            int i2 = s.indexOf(";", i);
            if (i2<0) i2 = s.indexOf("|", i);

            if (i2>=0) ss = s.substring(i, i2);
            else ss = s.substring(i);
        }

        if (ss == null) ss = "";

        return ss;
    }

    /**
     * Returns everything after the first occurrence of var, without stopping at ';' or '|'.
     */
    public static String str2varStrEnd(String s, String var)
    {
        if (isEmpty(s) || isEmpty(var)) return "";

        String ss = "";

        // We search for the string
        int i = s.indexOf(var);
        if (i>=0) // Found
        {
            i += var.length();

            // We take the rest (from now to end)
            ss = s.substring(i);
        }

        if (ss == null) ss = "";

        return ss;
    }

    /**
     * ASCII letters and digits stay as they are, every other char becomes its decimal code, and
     * all entries are joined with dots: "ab c" gives "a.b.32.c". The output therefore holds only
     * ASCII letters, digits and dots.
     */
    public static String stringEncode(String val)
    {
        if ((val == null) || (val.length()==0)) return "";

        StringBuffer sb = new StringBuffer();

        try
        {
            // Alphanumeric chars as they are, others as their code, separated by dots
            for (int n=0; n<val.length(); n++)
            {
                if ((n>0)) sb.append(".");

                char ch = val.charAt(n);

                // Clear chars
                if (  ((ch >= '0') && (ch <= '9')) ||
                        ((ch >= 'a') && (ch <= 'z')) ||
                        ((ch >= 'A') && (ch <= 'Z')) )
                    sb.append(ch);
                else
                    sb.append(""+(int) ch);
            }
        }
        catch (Exception e)
        {

        }

        // The answer
        return sb.toString();
    }

    /**
     * Splits on dots; a one-char entry is taken literally and a longer one is read as a char code,
     * so "a.b.32.c" gives back "ab c". Empty entries are skipped, and codes that fail to parse
     * become '?'.
     */
    public static String stringDecode(String val)
    {
        if ((val == null) || (val.length()==0)) return "";

        StringBuffer sb = new StringBuffer();
        try
        {

            // One char each time
            String[] bytes = val.split("\\.");

            for (int n=0; n<bytes.length; n++)
            {
                String byteval = bytes[n];
                char c = '?';

                try
                {
                    if (byteval.length()==1) c = byteval.charAt(0);
                    else if (byteval.length()>=2) c = (char) Integer.parseInt(byteval);
                    else c = 0;
                }
                catch (Exception e) { }

                if (c != 0)
                    sb.append(c);


            }
        }
        catch (Exception e)
        {

        }

        return sb.toString();


    }


    /**
     * Every overload formats with Locale.US, so decimals always use a dot whatever the device
     * locale.
     */
    public static String StringFormat(String format, int i){ return String.format(Locale.US, format, i); }
    public static String StringFormat(String format,int i, String i2){ return String.format(Locale.US, format, i, i2); }

    public static String StringFormat(String format, float i){ return String.format(Locale.US, format, i); }
    public static String StringFormat(String format,float i, String i2){ return String.format(Locale.US, format, i, i2); }

    public static String StringFormat(String format, int i, int i2) { return String.format(Locale.US, format, i, i2); }
    public static String StringFormat(String format, int i, int i2, int i3) { return String.format(Locale.US, format, i, i2, i3); }

    public static String StringFormat(String format, int i, int i2, int i3, int i4, int i5, int i6) { return String.format(Locale.US, format, i, i2, i3, i4, i5, i6); }

    /**
     * Zero or negative qty, or empty s, gives "".
     */
    public static String RepeatString(int qty, String s)
    {
        if ((qty>0) && (!isEmpty(s)))
        {
            StringBuilder sb = new StringBuilder();
            for (int n=0; n<qty; n++)
                sb.append(s);

            return sb.toString();
        }
        else return "";
    }

    /**
     * A zero char is treated like empty input and gives "".
     */
    public static String RepeatChar(int qty, char s)
    {
        if ((qty>0) && (s!=0))
        {
            StringBuilder sb = new StringBuilder();
            for (int n=0; n<qty; n++)
                sb.append(s);

            return sb.toString();
        }
        else return "";
    }

    /**
     * Upper-cases the first char and lower-cases the rest: "hELLO" gives "Hello".
     */
    public static String Capitalize(String s)
    {
        if (isEmpty(s)) return "";
        else if (s.length()==1) return s.toUpperCase();
        else return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * Empty sorts before non-empty. Otherwise the parts are compared as numbers, padding the
     * shorter list with zeros: "1.10" is greater than "1.9", and "1.0" equals "1". Non-numeric
     * parts count as 0 through parseInt. The compareTo fallback may return values other than -1, 0
     * and 1.
     */
    public static int CompareVersionNumbers(String version1, String version2)
    {
        if (isEmpty(version1) && isEmpty(version2)) return 0;
        else if (isEmpty(version1)) return -1;
        else if (isEmpty(version2)) return 1;
        else if (version1.equals(version2)) return 0;

        // NUMBERS comparison
        else
        {
            int[] vals1 = TextUtils.splitInts(version1, '.');
            int[] vals2 = TextUtils.splitInts(version2, '.');

            if ((vals1 != null) && (vals2 != null))
            {
                for (int k = 0; k < Math.max(vals1.length, vals2.length); k++)
                {
                    int v1 = (k < vals1.length) ? vals1[k] : 0;
                    int v2 = (k < vals2.length) ? vals2[k] : 0;
                    if (v1 < v2) return -1;
                    else if (v1 > v2) return 1;
                }

                return 0;
            }
            else return version1.compareTo(version2);
        }
    }

    /**
     * String.getBytes here and new String in FromBase64 both use the platform default charset, so
     * non-ASCII text depends on it.
     */
    public static String ToBase64(String val)
    {
        if (TextUtils.isEmpty(val)) return "";
        else return MyBase64.encode(val.getBytes());
    }

    public static String FromBase64(String val)
    {
        if (TextUtils.isEmpty(val)) return "";
        else return new String(MyBase64.decode(val));
    }

    /**
     * stringEncode runs first so only ASCII reaches getBytes, keeping the bytes independent of the
     * default charset; FromBase64Unicode undoes the two steps in reverse order.
     */
    public static String ToBase64Unicode(String val)
    {
        if (TextUtils.isEmpty(val)) return "";
        else
        {
            val = stringEncode(val);
            return MyBase64.encode(val.getBytes());
        }
    }

    public static String FromBase64Unicode(String val)
    {
        if (TextUtils.isEmpty(val)) return "";
        else
        {
            String s = new String(MyBase64.decode(val));
            return stringDecode(s);
        }
    }

    /**
     * Null on either side gives false; otherwise the result is that of val.startsWith(compare).
     */
    public static boolean IsEqualStarting(String val, String compare)
    {
        if (val != null && compare != null)
            if (val.length() >= compare.length())
                return val.startsWith(compare);

        return false;
    }

    /**
     * Returns the string for qty 0, 1 or 2, and "+" followed by qty for anything else, including
     * negatives: qty 7 gives "+7".
     */
    public static String Oni(int qty, String z, String f, String m)
    {
        switch (qty)
        {
            case 0: return z;
            case 1: return f;
            case 2: return m;
            default: return "+"+qty;
        }
    }
    /**
     * Same mapping, extended to qty 3.
     */
    public static String Oni(int qty, String z, String f, String m, String r)
    {
        switch (qty)
        {
            case 0: return z;
            case 1: return f;
            case 2: return m;
            case 3: return r;
            default: return "+"+qty;
        }
    }
    /**
     * Same mapping, extended to qty 4.
     */
    public static String Oni(int qty, String z, String f, String m, String r, String c)
    {
        switch (qty)
        {
            case 0: return z;
            case 1: return f;
            case 2: return m;
            case 3: return r;
            case 4: return c;
            default: return "+"+qty;
        }
    }
    /**
     * Same mapping, extended to qty 5.
     */
    public static String Oni(int qty, String z, String f, String m, String r, String c, String t)
    {
        switch (qty)
        {
            case 0: return z;
            case 1: return f;
            case 2: return m;
            case 3: return r;
            case 4: return c;
            case 5: return t;
            default: return "+"+qty;
        }
    }

    /**
     * Digit value of c, or 0 for any other char.
     */
    public static int parseInt(char c)
    {
        if ((c >= '0') && (c <= '9'))
            return ((int) c) - ((int) '0');

        return 0;
    }
    
}
